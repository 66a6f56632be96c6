/*
 * Lists the user's delivery addresses and lets the user add, edit or delete them or set a default.
 * With the boolean "address" extra set, it also works as a picker that returns the tapped address
 * as its result. ManageAddressHelper carries the requests and reports back through the
 * ManageAddressView callbacks, which close the progress bar and patch the shared addressInfoList
 * in place. The list reloads whenever the screen starts again once prepared, so changes made on
 * the add and edit screens show on return.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.AddressAdp;
import com.renvolio.vt.youlucky.bean.AddressInfo;
import com.renvolio.vt.youlucky.presenters.ManageAddressHelper;
import com.renvolio.vt.youlucky.presenters.interfaceview.ManageAddressView;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.view.AlertWidget;

import java.util.List;

public class ManageAddressActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, ManageAddressView {

    /**
     * Picker-mode flag; only in this mode does tapping a row's content return that address to the
     * caller.
     */
    private boolean isForChoose;

    private ManageAddressHelper helper;

    private IRecyclerView recyclerView;

    /**
     * The same list is handed to the adapter, so in-place changes appear after
     * notifyDataSetChanged.
     */
    private List<AddressInfo> addressInfoList;

    private AddressAdp adpAddress;

    private AlertWidget alertWidgetDel;

    /**
     * A new dialog on each call (AlertWidget keeps the listener it first showed), so it deletes the
     * address tapped last.
     */
    private void delAddress(final AddressInfo addressInfo) {
        alertWidgetDel = new AlertWidget(this);
        alertWidgetDel.setTitle(getString(R.string.txt_del_address));
        alertWidgetDel.setContent(getString(R.string.txt_sure_del_address));
        alertWidgetDel.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The outcome arrives in onAddressDel.
                helper.delAddress(addressInfo);
            }
        });
        alertWidgetDel.show();
    }

    /**
     * position is the data index, already shifted past the header rows. Once the server accepts,
     * every other row loses its default flag (the helper has marked the chosen one); a refusal
     * leaves the rows as they are.
     */
    @Override
    public void onAddressDefaultChanged(boolean success, int position) {
        closeBar();
        if (!success) {
            return;
        }
        for (int i = 0; i < addressInfoList.size(); i++) {
            if (i == position) {
                continue;
            }
            addressInfoList.get(i).setDefault(false);
        }
        adpAddress.notifyDataSetChanged();
    }

    @Override
    public void onAddressDel(boolean success, AddressInfo addressInfo) {
        closeBar();
        if (success) {
            // Removes the same object that was handed to the helper, then refreshes the rows.
            addressInfoList.remove(addressInfo);
            adpAddress.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindChildListeners() {
        getImgRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddAddressActivity.class, null, false);
            }
        });
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_receiving_address);
        showBackImgLeft();
        setImgRightBg(R.mipmap.ic_add);
        isForChoose = getIntent().getBooleanExtra("address", false);
        recyclerView.setRefreshEnabled(false);
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);
        helper = new ManageAddressHelper(this, this);
        onReloadData(false);
    }

    @Override
    public void onGetAddressList(boolean success, List<AddressInfo> addressInfoList) {
        if (success) {
            isShowContent(true);
            this.addressInfoList = addressInfoList;
            // A new adapter is built for each loaded list, with an empty-state view for when there
            // are no addresses.
            adpAddress = new AddressAdp(this.addressInfoList);
            adpAddress.setEmptyView(IRecyclerViewUtil.getEmptyView(this, R.mipmap.ic_empty_address, R.string.txt_empty_address, R.string.txt_empty_expand_address));
            adpAddress.setOnItemChildClickListener(this);
            recyclerView.setIAdapter(adpAddress);
        } else {
            isShowError(true);
        }
    }

    @Override
    protected int onGetChildView() {
        return R.layout.refresh_list_only;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // the list has two leading header rows
        position = position - 2;
        final AddressInfo addressInfo = (AddressInfo) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.content:
                if (!isForChoose) {
                    return;
                }
                Intent intent = new Intent();
                // Returns the chosen address to the caller under the "address" key with RESULT_OK.
                intent.putExtra("address", addressInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.txtEdit:
                Bundle bundle = new Bundle();
                // The edit screen receives the address keyed by the AddressInfo class's simple
                // name.
                bundle.putSerializable(AddressInfo.class.getSimpleName(), addressInfo);
                startActivity(EditAddressActivity.class, bundle, false);
                break;
            case R.id.txtDel:
                delAddress(addressInfo);
                break;
            case R.id.lltSetDefault:
                // Tapping set-default on the current default sends no request.
                if (addressInfo.getIsdefault()) {
                    return;
                }
                // The bar is closed in onAddressDefaultChanged, which also clears the previous
                // default.
                showBar();
                helper.setDefaultAddress(position, addressInfo);
                break;
        }
    }

    @Override
    protected void onReloadData(boolean isShowSwipeLoading) {
        showBar();
        helper.getAddressList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads only once isPrepared reports true; the first load comes from onChildViewCreated.
        if (isPrepared()) {
            onReloadData(false);
        }
    }
}

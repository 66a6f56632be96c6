/*
 * Lists bank accounts fetched from the backend and lets the user pick one. Tapping an item posts a
 * CommonEvent of type SELECT_BANK_ACCOUNT_EVENT with that account on the default EventBus, then
 * closes the screen. Any subscriber to that event receives the choice. The list is requested when
 * the screen is created and again on each reload.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.BankAccountAdp;
import com.renvolio.vt.youlucky.bean.BankAccountInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BankAccountListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BankAccountAdp bankAccountAdp;
    /**
     * Kept as a field so the click listener reads the item at the tapped position from the same
     * list the adapter shows.
     */
    private List<BankAccountInfo> bankAccountInfoList;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_bank_account_list;
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt("选择账户");
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);
        onReloadData(false);
    }

    @Override
    protected void onReloadData(boolean pullRefresh) {
        showBar();
        // The null map means the request carries no parameters.
        HttpRequest.request("https://api.shopbackend.example/ics_app/shop/withdrawcash/opt/list", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // The TypeToken gives Gson the generic List type, so the response is expected to
                // be a JSON array of accounts.
                bankAccountInfoList = new Gson().fromJson(response, new TypeToken<List<BankAccountInfo>>() {
                }.getType());
                // Each successful load builds a new adapter and listener, replacing the previous
                // ones.
                bankAccountAdp = new BankAccountAdp(getActivity(), bankAccountInfoList);
                recyclerView.setAdapter(bankAccountAdp);
                bankAccountAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // This is a plain RecyclerView with no header rows, so position indexes
                        // the list directly. The event is posted before finish().
                        EventBus.getDefault().post(new CommonEvent<BankAccountInfo>(CommonEvent.SELECT_BANK_ACCOUNT_EVENT, bankAccountInfoList.get(position)));
                        finish();
                    }
                });
            }
        });
    }
}

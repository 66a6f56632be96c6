/*
 * Shows the shopping cart and leaves loading, selection, submission and item changes to a
 * ShoppingCartHelper, reacting to the ShoppingCartView callbacks that the helper invokes. Each
 * successful load builds a new adapter that uses the helper as its child-click listener. Every
 * change recomputes the buy button count and the total from the helper. Loads run only after a
 * login check in onChildViewCreated, onStart and onVisible; the last two also require the base
 * fragment to be prepared, and they show the login view when the user is logged out.
 */
package com.renvolio.vt.youlucky.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.ShoppingCartAdp;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.presenters.ShoppingCartHelper;
import com.renvolio.vt.youlucky.presenters.interfaceview.ShoppingCartView;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;

import java.util.List;

public class ShoppingCartFragment extends BaseFragment implements OnRefreshListener, ShoppingCartView {
    private IRecyclerView recyclerView;
    private CheckBox chkBoxAll;
    private TextView txtAmount;
    private Button btnBuy;

    private ShoppingCartHelper helperShoppingCart;
    private ShoppingCartAdp adpShoppingCart;

    /**
     * 设置购买数量及总价
     */
    private void setCheckBuyNumAndAmount() {
        // The count and total come from the helper; until it exists, the button is built with 0
        // and the amount text with "0.0".
        btnBuy.setText(getString(R.string.txt_to_pay_with_count, helperShoppingCart != null ? helperShoppingCart.getNum() : 0));
        txtAmount.setText(getString(R.string.txt_amount_with_symbol, String.valueOf(helperShoppingCart != null ? helperShoppingCart.getAmount() : 0.0)));
    }

    @Override
    public String getTitle() {
        return MyApp.getInstance().getString(R.string.txt_shopping_cart);
    }

    @Override
    protected void onBindChildListeners() {
        recyclerView.setOnRefreshListener(this);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helperShoppingCart != null) {
                    helperShoppingCart.submit();
                }
            }
        });
        chkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Forwards the box's new state to helper.checkAll; the unchecking in onReloadData
                // also reaches this listener when the box was checked.
                if (helperShoppingCart != null) {
                    helperShoppingCart.checkAll(isChecked);
                }
            }
        });
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = Util.findViewById(getChildView(), R.id.recyclerView);
        chkBoxAll = Util.findViewById(getChildView(), R.id.chkBoxAll);
        txtAmount = Util.findViewById(getChildView(), R.id.txtAmount);
        btnBuy = Util.findViewById(getChildView(), R.id.btnBuy);
    }

    @Override
    public void onCheckedStatusChanged() {
        // Rows are redrawn only when the utility reports that the list can take a change
        // notification, but the totals are updated in both cases.
        if (IRecyclerViewUtil.canNotifyChanged(recyclerView)) {
            adpShoppingCart.notifyDataSetChanged();
        }
        setCheckBuyNumAndAmount();
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(getTitle());

        IRecyclerViewUtil.setVerticalLinearLayoutManager(getContext(), recyclerView);

        helperShoppingCart = new ShoppingCartHelper(this);
        // The initial load runs only for a logged-in user; otherwise nothing is requested here.
        if (isLogin(false)) {
            onReloadData(false);
        }
    }

    @Override
    public void onGetGoodsList(boolean isSuccess, List<PinnedHeaderEntity> headerEntities) {
        if (isSuccess) {
            isShowContent(true);
            // A new adapter is built for each load and shares the helper for data and row child
            // clicks; onGoodsDel notifies it, so it must exist before a deletion is reported.
            adpShoppingCart = new ShoppingCartAdp(getContext(), helperShoppingCart, headerEntities);
            adpShoppingCart.setOnItemChildClickListener(helperShoppingCart);
            adpShoppingCart.setEmptyView(IRecyclerViewUtil.getEmptyView(getContext(), 0, 0, 0));
            recyclerView.setIAdapter(adpShoppingCart);
            recyclerView.setRefreshing(false);
            setCheckBuyNumAndAmount();
        } else {
            // On failure the error view is shown and the refresh spinner is stopped.
            isShowError(true);
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onGoodsDel() {
        adpShoppingCart.notifyDataSetChanged();
        setCheckBuyNumAndAmount();
    }

    @Override
    public void onGoodsNumberChanged() {
        // Closes the progress bar and updates the totals without redrawing any rows.
        closeBar();
        setCheckBuyNumAndAmount();
    }

    @Override
    public void onRefresh() {
        onReloadData(true);
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // Unchecks select-all before reloading; a programmatic change fires the checked listener,
        // so a box that was checked also sends checkAll(false) to the helper.
        chkBoxAll.setChecked(false);
        if (!isRefresh) {
            showBar();
        }
        if (helperShoppingCart != null) {
            helperShoppingCart.getGoodsList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On each start, once the views are ready, a logged-in user gets a fresh load and anyone
        // else gets the login view.
        if (isPrepared()) {
            if (isLogin(false)) {
                isShowContent(true);
                onReloadData(false);
            } else {
                isShowLogin(true);
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (isPrepared()) {
            if (isLogin(false)) {
                isShowContent(true);
                onReloadData(false);
            } else {
                isShowLogin(true);
            }
        }
    }

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

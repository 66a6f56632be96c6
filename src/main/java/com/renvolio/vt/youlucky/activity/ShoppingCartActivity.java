/*
 * Shows the cart's goods grouped under pinned headers and hands loading, checking, submitting and
 * the running totals to a ShoppingCartHelper, which reports back through the ShoppingCartView
 * callbacks on this activity. Listener setup touches the bound widgets, so it relies on
 * onBindChildViews having filled them first. onChildViewCreated creates the helper and starts the
 * first load, and onStart loads again once isPrepared reports true. Each callback that changes
 * quantities, deletions or check states ends by rewriting the pay button count and the amount
 * text.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.ShoppingCartAdp;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.presenters.ShoppingCartHelper;
import com.renvolio.vt.youlucky.presenters.interfaceview.ShoppingCartView;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;

import java.util.List;

/**
 * 购物车
 */

public class ShoppingCartActivity extends BaseActivity implements OnRefreshListener, ShoppingCartView {
    @Override
    protected void onBindChildListeners() {
        // Pull-to-refresh comes back through onRefresh, which reloads with isRefresh true so the
        // blocking progress bar is not shown.
        recyclerView.setOnRefreshListener(this);

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is only created in onChildViewCreated, so a tap before that does
                // nothing.
                if (helperShoppingCart != null) {
                    helperShoppingCart.submit();
                }
            }
        });

        chkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (helperShoppingCart != null) {
                    // This also fires when code calls setChecked and the state changes, so the
                    // reset in onReloadData clears every item's check through the helper.
                    helperShoppingCart.checkAll(isChecked);
                }
            }
        });
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findById(R.id.recyclerView);
        chkBoxAll = findById(R.id.chkBoxAll);
        txtAmount = findById(R.id.txtAmount);
        btnBuy = findById(R.id.btnBuy);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_shopping_cart);
        showBackImgLeft();
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);
        helperShoppingCart = new ShoppingCartHelper(this);
        // Writes the totals before any goods arrive, giving the helper's starting count and
        // amount.
        setCheckBuyNumAndAmount();
        onReloadData(false);
    }

    @Override
    public void onGetGoodsList(boolean isSuccess, List<PinnedHeaderEntity> list) {
        if (isSuccess) {
            isShowContent(true);
            // Each successful load builds a fresh adapter and replaces the previous one; item
            // child clicks go straight to the helper.
            adpShoppingCart = new ShoppingCartAdp(this, helperShoppingCart, list);
            adpShoppingCart.setEmptyView(IRecyclerViewUtil.getEmptyView(this, 0, 0, 0));
            recyclerView.setIAdapter(adpShoppingCart);
            recyclerView.setRefreshing(false);
            adpShoppingCart.setOnItemChildClickListener(helperShoppingCart);
            setCheckBuyNumAndAmount();
        } else {
            // On failure the error state replaces the content, and the refresh spinner is stopped
            // on both paths.
            isShowError(true);
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // Select-all is cleared before every load, so a reloaded list never starts out all
        // selected.
        chkBoxAll.setChecked(false);
        if (!isRefresh) {
            showBar();
        }
        if (helperShoppingCart != null) {
            // The helper fetches asynchronously and answers through onGetGoodsList.
            helperShoppingCart.getGoodsList();
        }
    }

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public void onRefresh() {
        onReloadData(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen comes back into view, but only after isPrepared reports
        // true.
        if (isPrepared()) {
            onReloadData(false);
        }
    }


    private IRecyclerView recyclerView;
    private CheckBox chkBoxAll;
    private TextView txtAmount;
    private Button btnBuy;

    private ShoppingCartHelper helperShoppingCart;
    private ShoppingCartAdp adpShoppingCart;

    @Override
    public void onGoodsNumberChanged() {
        // Hides the progress bar and recomputes the totals from the helper.
        closeBar();
        setCheckBuyNumAndAmount();
    }

    @Override
    public void onGoodsDel() {
        // Expects adpShoppingCart to be set, meaning a successful onGetGoodsList has already run.
        adpShoppingCart.notifyDataSetChanged();
        setCheckBuyNumAndAmount();
    }

    @Override
    public void onCheckedStatusChanged() {
        // The adapter is refreshed only when the util says the RecyclerView can accept it. The
        // totals are updated either way.
        if (IRecyclerViewUtil.canNotifyChanged(recyclerView)) {
            adpShoppingCart.notifyDataSetChanged();
        }
        setCheckBuyNumAndAmount();
    }

    /*
    设置结算数量和金额
     */
    private void setCheckBuyNumAndAmount() {
        // With no helper the button shows a count of 0, and the amount shows "0.0" because
        // String.valueOf(0D) gives "0.0". A total of 12.5 shows as "12.5", with no padding to two
        // decimals.
        btnBuy.setText(getString(R.string.txt_to_pay_with_count, helperShoppingCart != null ? helperShoppingCart.getNum() : 0));
        txtAmount.setText(getString(R.string.txt_amount_with_symbol, String.valueOf(helperShoppingCart != null ? helperShoppingCart.getAmount() : 0D)));
    }
}

/*
 * Shows the page confirming that a withdrawal application was submitted; any click passed to
 * onClick closes it.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;

/**
 * 提现申请成功页面
 */
public class PickUpCashSuccessActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onBindChildListeners() {

    }

    @Override
    protected void onBindChildViews() {

    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_pick_up_cash_success;
    }

    /**
     * Every view routed here closes the page, whatever its id.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onReloadData(boolean isShowPageBar) {

    }
}

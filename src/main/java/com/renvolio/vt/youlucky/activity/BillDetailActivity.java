/*
 * Shows a static bill-detail layout with a back image. It binds no views, sets no listeners and
 * loads no data, even on reload.
 */
package com.renvolio.vt.youlucky.activity;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;

public class BillDetailActivity extends BaseActivity {

    @Override
    protected int onGetChildView() {
        return R.layout.activity_bill_detail;
    }

    @Override
    protected void onBindChildViews() {
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    protected void onReloadData(boolean pullRefresh) {
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
    }
}

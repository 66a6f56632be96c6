/*
 * Shows the progress of one refund request and lets the user submit the courier company and
 * tracking number for the returned goods. The refund id arrives as the intent's string extra and
 * is kept in keyId; without it the screen closes. onReloadData fetches the progress list and the
 * refund detail, fills in the texts and shows btnCtrl only when the detail allows adding shipping
 * info. Tapping btnCtrl opens a lazily built dialog whose confirm button checks both fields and
 * calls saveDelivery.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.ReturnGoodsProgressAdp;
import com.renvolio.vt.youlucky.bean.AftermarketDetailInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ReturnGoodsDetailActivity extends BaseActivity {

    private RecyclerView recyclerViewProgress;
    private TextView txtGoodsStatus, txtGoodsNumber, txtGoodsName;
    private Button btnCtrl;

    private ReturnGoodsProgressAdp returnGoodsProgressAdp;
    /**
     * Refund id used by both the progress request and saveDelivery. It is set in
     * onChildViewCreated before the first load.
     */
    private String keyId;
    private EditText edtTxtCompany, edtTxtNumber;
    private AlertWidget alertWidgetDelivery;




    /**
     * Posts the courier company and number against keyId. The bar closes on both outcomes, and
     * success only shows a toast without reloading the progress.
     */
    private void saveDelivery(String company, String number){
        Map<String, String> param = new HashMap<>();
        param.put("refundId", keyId);
        param.put("expressFirm", company);
        param.put("expressNum", number);
        showBar();
        HttpRequest.request("https://api.shop.example/ics_app/shop/refund/opt/expressnum", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                ToastUtil.show(R.string.success_submit);
            }
        });
    }

    /**
     * Reuses a single AlertWidget. The first call inflates alert_delivery_info with show(layout)
     * and binds its fields and buttons once; later calls only show it again. The early return
     * keeps a second tap from reopening a dialog that is already visible.
     */
    private void showInputDeliverAlert(){
        if (alertWidgetDelivery != null && alertWidgetDelivery.isDialogShow()) {
            return;
        }
        if(alertWidgetDelivery == null){
            alertWidgetDelivery = new AlertWidget(this);
            alertWidgetDelivery.show(R.layout.alert_delivery_info);

            // The input fields live in the dialog's window, not the activity layout, so they are
            // found through getWindow() after the layout has been shown.
            edtTxtCompany = alertWidgetDelivery.getWindow().findViewById(R.id.edtTxtCompany);
            edtTxtNumber = alertWidgetDelivery.getWindow().findViewById(R.id.edtTxtNumber);

            Button btnCancel = alertWidgetDelivery.getWindow().findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertWidgetDelivery.close();
                }
            });

            Button btnSure = alertWidgetDelivery.getWindow().findViewById(R.id.btnSure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String company = edtTxtCompany.getText().toString().trim();
                    String number = edtTxtNumber.getText().toString().trim();
                    // Both fields must be non-empty; on the first missing one the dialog stays
                    // open and a toast explains what is missing.
                    if(!ValidatorUtil.isValidString(company)){
                        ToastUtil.show("请填写快递公司！");
                        return;
                    }
                    if(!ValidatorUtil.isValidString(number)){
                        ToastUtil.show("请填写快递单号！");
                        return;
                    }
                    // The dialog closes before the request, so the progress bar from saveDelivery
                    // is not hidden behind it.
                    alertWidgetDelivery.close();
                    saveDelivery(company, number);
                }
            });
        }
        alertWidgetDelivery.show();
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        keyId = getStringExtra();
        // Without a refund id neither request can be formed, so the activity finishes and skips
        // the list setup and the load.
        if(keyId == null){
            finish();
            return;
        }
        // The layout manager is set up before onReloadData assigns an adapter to the list.
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerViewProgress, android.R.color.transparent, 0);
        onReloadData(false);
    }

    @Override
    protected void onBindChildViews() {
        txtGoodsStatus = findViewById(R.id.txtGoodsStatus);
        txtGoodsNumber = findViewById(R.id.txtGoodsNumber);
        txtGoodsName = findViewById(R.id.txtGoodsName);
        btnCtrl = findViewById(R.id.btnCtrl);
        recyclerViewProgress = findViewById(R.id.recyclerViewProgress);
    }

    @Override
    protected void onBindChildListeners() {
        btnCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDeliverAlert();
            }
        });
    }

    @Override
    protected void onReloadData(boolean loadMore) {
        showBar();
        Map<String, String> param = new HashMap<>();
        param.put("refundId", keyId);
        HttpRequest.request("https://api.shop.example/ics_app/shop/refund/opt/getprogress", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                AftermarketDetailInfo aftermarketDetailInfo = new Gson().fromJson(response, AftermarketDetailInfo.class);
                // A new adapter is built on every load, replacing the previous one with the latest
                // progress list.
                returnGoodsProgressAdp = new ReturnGoodsProgressAdp(aftermarketDetailInfo.getProgress());
                recyclerViewProgress.setAdapter(returnGoodsProgressAdp);

                txtGoodsName.setText(aftermarketDetailInfo.getDetail().getSpuName());
                txtGoodsNumber.setText(aftermarketDetailInfo.getDetail().getOrderNum());
                txtGoodsStatus.setText(aftermarketDetailInfo.getDetail().getStatusDetail());
                // GONE removes the button from the layout, so the delivery dialog can only be
                // opened when the detail allows adding shipping info.
                btnCtrl.setVisibility(aftermarketDetailInfo.getDetail().isShowAddExpress() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_return_goods_detail;
    }
}

/*
 * Shows the outcome of a lucky draw or discount promotion tied to one order, using two chained
 * network requests. onChildViewCreated takes the order number from the launching intent, hides the
 * content and calls onReloadData, which fetches the order's promotion info and forwards five of
 * its fields to either the draw-result or the discount-result endpoint. Whichever answers stores
 * the parsed result in activityResultInfo and calls initView, which writes the amount and at most
 * two prize lines and reveals a more link when there are further lines. That link opens a dialog
 * listing every line, built from the same shared result.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ActivityInfo;
import com.renvolio.vt.youlucky.bean.ActivityResultInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtMoney;
    private TextView txtDraw1;
    private TextView txtDraw2;
    private TextView txtMore;
    /**
     * Set only by a successful result request; initView and showActivityAll both read it, so
     * neither may run before a result has arrived.
     */
    private ActivityResultInfo activityResultInfo;
    private String orderNum;
    /**
     * Built once on first use and then reused, so later opens show the list from that first build.
     */
    private AlertWidget alertWidgetActivity;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_result_activity;
    }

    @Override
    protected void onReloadData(boolean isShowBar) {
        // The loading bar is shown whatever isShowBar says, and a failure in this or the follow-up
        // request switches the screen to its error state.
        showBar();
        final Map<String, String> params = new HashMap<>();
        params.put("order_num", orderNum);
        HttpRequest.request("https://api.shop.example/ics_app/shop/activity/info", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                ActivityResultActivity.this.isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                ActivityInfo activityInfo = new Gson().fromJson(response, ActivityInfo.class);
                final Map<String, String> paramActivities = new HashMap<>();
                paramActivities.put("itemId", activityInfo.getItemId());
                paramActivities.put("name", activityInfo.getName());
                paramActivities.put("orderId", activityInfo.getOrderId());
                paramActivities.put("qty", activityInfo.getQty());
                paramActivities.put("sourceType", activityInfo.getSourceType());
                // Source type "11" means a draw; every other value, including null, takes the
                // discount path, so a new promotion type would land there unless it is added here.
                if("11".equals(activityInfo.getSourceType())){
                    //抽奖
                    getLucky(paramActivities);
                }else{
                    //折扣
                    getDiscount(paramActivities);
                }
            }
        });
    }

    /**
     * 抽奖
     */
    private void getLucky(final Map<String, String> paramActivities) {
        HttpRequest.request("https://api.shop.example/ics_app/shop/activity/draw/result", paramActivities, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                ActivityResultActivity.this.isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                // Content is made visible before initView fills it, and activityResultInfo must be
                // assigned before initView runs because initView reads it.
                ActivityResultActivity.this.isShowContent(true);
                activityResultInfo = new Gson().fromJson(response, ActivityResultInfo.class);
                initView();
            }
        });
    }

    /**
     * 折扣
     */
    private void getDiscount(final Map<String, String> paramActivities) {
        HttpRequest.request("https://api.shop.example/ics_app/shop/activity/discount/result", paramActivities, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                ActivityResultActivity.this.isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                ActivityResultActivity.this.isShowContent(true);
                activityResultInfo = new Gson().fromJson(response, ActivityResultInfo.class);
                initView();
            }
        });
    }

    private void initView(){
        txtMoney.setText(activityResultInfo.getMoney() + "元");

        if(ValidatorUtil.isValidList(activityResultInfo.getDetails())){
            // Only the first two details get their own text views; the size check stops early,
            // e.g. with one detail i=0 writes txtDraw1 and at i=1 the test 2 > 1 breaks, leaving
            // txtDraw2 untouched.
            for (int i = 0; i < 2; i++) {
                if(i + 1 > activityResultInfo.getDetails().size()){
                    break;
                }
                ActivityResultInfo.Detail detail = activityResultInfo.getDetails().get(i);
                switch(i){
                    case 0 :
                        txtDraw1.setText(detail.getName() + "：" + detail.getCount() + "个");
                        break;
                    case 1 :
                        txtDraw2.setText(detail.getName() + "：" + detail.getCount() + "个");
                        break;
                }
            }
            // With three or more details, e.g. size 3, the third and later lines are reachable
            // only through the more link.
            if(activityResultInfo.getDetails().size()>2){
                txtMore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onBindChildViews() {
        txtMoney = findViewById(R.id.txtMoney);
        txtDraw1 = findViewById(R.id.txtDraw1);
        txtDraw2 = findViewById(R.id.txtDraw2);
        txtMore = findViewById(R.id.txtMore);
    }

    @Override
    protected void onBindChildListeners() {

    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setStatusBarTrans();
        orderNum = getStringExtra();
        // Without an order number there is nothing to query, so the screen closes at once.
        if(orderNum == null){
            finish();
            return;
        }
        // Content stays hidden until one of the result requests succeeds.
        isShowContent(false);
        onReloadData(false);
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBuy:
                //回到主tab
                MyApp.getInstance().getMainActivity().checkMain();
                MyApp.getInstance().removeAllActivityWithoutMain();
                break;
            case R.id.txtMore:
                showActivityAll();
                break;
        }
    }

    private void showActivityAll() {
        // An already shown dialog is closed first and, since the reference is kept, the same
        // instance is shown again below rather than rebuilt.
        if(alertWidgetActivity != null){
            alertWidgetActivity.close();
        }

        if (alertWidgetActivity == null) {
            alertWidgetActivity = new AlertWidget(this);
            // One menu entry per detail, formatted like the inline prize lines as name, full-width
            // colon, count and the unit 个.
            String[] arr = new String[activityResultInfo.getDetails().size()];

            for (int i = 0; i < activityResultInfo.getDetails().size(); i++) {
                ActivityResultInfo.Detail detail = activityResultInfo.getDetails().get(i);
                arr[i] = detail.getName() + "：" + detail.getCount() + "个";
            }
            alertWidgetActivity.setTitle("中奖详情");
            alertWidgetActivity.setMenu(arr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }
        alertWidgetActivity.show();
    }
}

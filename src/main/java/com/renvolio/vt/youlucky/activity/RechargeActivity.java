/*
 * Lets a signed-in user top up an account balance. On creation it fetches the available payment
 * methods and turns each one into a colored button; tapping a button records its code in payType
 * and starts a two-step request chain. generateRecharge checks the typed amount and asks the
 * server for a recharge order. payOrder then sends that order's key and number to a payment
 * gateway and hands the returned data to PayManager for the chosen channel. payType is the shared
 * state tying these steps together, so a button tap must set it before generateRecharge runs.
 */
package com.renvolio.vt.youlucky.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.GenerateRechargeOrderInfo;
import com.renvolio.vt.youlucky.bean.PayTypeInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.pay.PayManager;
import com.renvolio.vt.youlucky.common.pay.PayType;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BaseActivity {
    private LinearLayout lltPayType;
    private EditText edtMoney;

    /**
     * Payment code from the last tapped button. It is read by generateRecharge's request, by
     * payOrder's request and by the switch that picks the payment channel.
     */
    private String payType;


    // 生成充值订单
    private void generateRecharge(){
        // The bar is shown before validation, so the early return below has to close it again.
        showBar();
        final String money = edtMoney.getText().toString().trim();
        // Stays 0 when parsing fails, so empty or non-numeric text such as "abc" falls into the
        // zero check just like "0" or "0.00".
        double moneyDouble = 0f;
        try{
            moneyDouble = Double.parseDouble(money);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(moneyDouble == 0f){
            ToastUtil.show("请输入充值金额！");
            closeBar();
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("payType", payType);
        // The trimmed text is sent as typed, not the parsed double, so "10.50" goes out as
        // "10.50".
        param.put("totalFee", money);
        HttpRequest.request("https://api.shop.example/ics_app/shop/recharge/opt/generate", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                // The bar stays open here; payOrder's callbacks close it once the gateway answers.
                GenerateRechargeOrderInfo rechargeOrderInfo = new Gson().fromJson(response, GenerateRechargeOrderInfo.class);
                payOrder(rechargeOrderInfo, money);
            }
        });
    }

    /**
     * Builds one full-width button per payment method, with 20dp margins on the top and sides and
     * the server's text and background colors. It returns null for the "deposit" code, which the
     * caller skips. Color.parseColor throws IllegalArgumentException if either color string is not
     * in a format it accepts, such as "#RRGGBB".
     */
    private Button getBtn(final PayTypeInfo payTypeInfo){
        if("deposit".equals(payTypeInfo.getPayment_code())){// 屏蔽预付款
            return null;
        }
        Button button = new Button(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(Util.dip2px(20), Util.dip2px(20), Util.dip2px(20), 0);
        button.setLayoutParams(lp);
        button.setTextSize(16f);
        button.setText(payTypeInfo.getPayment_name());
        button.setTextColor(Color.parseColor(payTypeInfo.getColor()));
        button.setBackgroundColor(Color.parseColor(payTypeInfo.getBackground()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three listed codes set payType; for any other code the tap returns
                // without starting a request.
                switch (payTypeInfo.getPayment_code()){
                    case "deposit":
                        payType = "deposit";
                        break;
                    case "alipay":
                        payType = "alipay";
                        break;
                    case "wxpay":
                        payType = "wxpay";
                        break;
                    default:
                        // any other code leaves no pay type to pay by
                        return;
                }
                generateRecharge();
            }
        });
        return button;
    }

    /**
     * Second request of the chain. It posts the order key and number from generateRecharge's
     * response, the same amount string, the current payType and the account id, then launches
     * payment with the returned data.
     */
    private void payOrder(GenerateRechargeOrderInfo rechargeOrderInfo, String money){
        Map<String, String> param = new HashMap<>();
        param.put("attach", "deposit");
        param.put("body", "示例商城账号充值");
        param.put("order_key_id", rechargeOrderInfo.getKeyId());
        param.put("order_num", rechargeOrderInfo.getNum());
        param.put("pay_type", payType);
        param.put("total_fee", money);
        // The account id comes from the user info MyApp holds when the order is paid.
        param.put("uid", MyApp.getInstance().getUserInfo().getAccountId());
        HttpRequest.request("https://api.shop.example/ics_app/shop/ipay/b2c/mobile/gateway", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String errMsg, int errCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String code, String data) {
                closeBar();
                // The gateway response is passed unchanged to PayManager as its payment data; a
                // payType other than "wxpay" or "alipay" launches nothing. Each payment outcome
                // only shows a toast, and the screen stays open.
                switch (payType){
                    case "wxpay":
                        PayManager wx = new PayManager(RechargeActivity.this, PayType.WECHAT,
                                data,
                                new PayManager.OnPayListener() {
                                    @Override
                                    public void onPaySuccess() {
                                        ToastUtil.show("支付成功！");
                                    }

                                    @Override
                                    public void onPayFailed() {
                                        ToastUtil.show("支付失败！");
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        ToastUtil.show("支付取消！");
                                    }
                                });

                        wx.toPay();
                        break;
                    case "alipay":
                        PayManager ali = new PayManager(RechargeActivity.this, PayType.ALIPAY,
                                data,
                                new PayManager.OnPayListener() {
                                    @Override
                                    public void onPaySuccess() {
                                        ToastUtil.show("支付成功！");
                                    }

                                    @Override
                                    public void onPayFailed() {
                                        ToastUtil.show("支付失败！");
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        ToastUtil.show("支付取消！");
                                    }
                                });
                        ali.toPay();
                        break;
                }
                closeBar();
            }
        });
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_account_recharge);
        // Loads payment methods at once, so lltPayType and edtMoney must already be bound by
        // onBindChildViews.
        onReloadData(false);
    }

    @Override
    protected void onBindChildViews() {
        lltPayType = findViewById(R.id.lltPayType);
        edtMoney = findViewById(R.id.edtMoney);
    }

    @Override
    protected void onBindChildListeners() {

    }

    /**
     * Requests the payment-method list with no parameters. On error it shows the base class's
     * error view; on success it shows the content view and appends each method's button to
     * lltPayType in server order.
     */
    @Override
    protected void onReloadData(boolean loadMore) {
        showBar();
        HttpRequest.request("https://api.shop.example/ics_app/shop/ipay/b2c/mobile/payway", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // TypeToken keeps the List<PayTypeInfo> element type that erasure would drop, so
                // Gson builds PayTypeInfo objects rather than generic maps.
                List<PayTypeInfo> payTypeInfoList = new Gson().fromJson(response, new TypeToken<List<PayTypeInfo>>() {}.getType());
                for(PayTypeInfo payTypeInfo : payTypeInfoList){
                    Button btn = getBtn(payTypeInfo);
                    if(btn != null){
                        lltPayType.addView(btn);
                    }
                }
            }
        });
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_recharge;
    }
}

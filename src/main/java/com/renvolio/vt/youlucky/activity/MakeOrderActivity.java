/*
 * Shared base for an order-confirmation screen. A subclass calls getPayType, which parses the
 * payment methods into payTypeInfoList and then calls onGetPayTypeSuccess; after that,
 * initHeaderFooter can build the header and footer views, with one button per payment method. A
 * payment button stores its code in payType and calls the matching abstract hook. The subclass
 * then places the order and passes the result to payOrder, which posts to the payment gateway and,
 * keyed on the same payType, hands the response to PayManager or goes straight to the success
 * screen. A picked address returns through onActivityResult into addressInfo and initAddress.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.AddressInfo;
import com.renvolio.vt.youlucky.bean.MakeOrderInfo;
import com.renvolio.vt.youlucky.bean.PayTypeInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.pay.PayManager;
import com.renvolio.vt.youlucky.common.pay.PayType;
import com.renvolio.vt.youlucky.utils.TextViewWriterUtil;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract  class MakeOrderActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Display names of the delivery ways, paired by index with deliveryWayValues, so entry i of
     * each array describes the same way.
     */
    protected String[] deliveryWayNames = new String[]{
            "快递",
            "EMS",
            "平邮",
            "自提"
    };
    /**
     * Codes for the delivery ways, in the same order as deliveryWayNames.
     */
    protected String[] deliveryWayValues = new String[]{
            "0",
            "1",
            "2",
            "3"
    };



    //实例全局
    protected int deliveryChooseIndex = -1;
    /**
     * Payment code of the last pressed payment button, set in the getBtn listeners and read by
     * payOrder to pick the payment path; it stays null until a button is pressed.
     */
    protected String payType;
    protected RecyclerView recyclerView;
    /**
     * The header holds the address and the footer holds the payment buttons and totals; both stay
     * null until initHeaderFooter runs.
     */
    protected View viewHeader,viewFooter,rltDeliveryWay;
    protected TextView txtName,txtPhone,txtAddress,txtDeliveryWay,txtNum,txtDeliveryCost,txtAmount;
    /**
     * Delivery-way picker, built on first tap and then reused.
     */
    private AlertWidget alertDelivery;
    protected EditText edtTxtRemarks;
    /**
     * Currently chosen shipping address, replaced by onActivityResult when an address comes back
     * with RESULT_OK.
     */
    protected AddressInfo addressInfo;
    /**
     * Filled by getPayType from the server response; initHeaderFooter iterates it, so it must be
     * set before that call.
     */
    public List<PayTypeInfo> payTypeInfoList;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_make_order;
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
        setTitleTxt(R.string.txt_make_order);
        showBackImgLeft();
        // Content stays hidden until a subclass has loaded its data and calls isShowContent(true).
        isShowContent(false);
    }

    @Override
    public void onClick(View v) {
        // Only the delivery-way row reacts here; any other id falls through with no action.
        switch (v.getId()){
            case R.id.rltDeliveryWay:
                alertDeliveryWays();
                break;
        }
    }

    /**
     * 初始化header和footer
     */
    public void initHeaderFooter(){
        // Both views are inflated with a null parent, so they get no layout params from a parent;
        // subclasses attach them to an adapter as header and footer.
        viewHeader = LayoutInflater.from(this).inflate(R.layout.adp_make_order_address, null);
        viewFooter = LayoutInflater.from(this).inflate(R.layout.adp_make_order_footer, null);

        LinearLayout lttPayType = viewFooter.findViewById(R.id.lttPayType);
        // Buttons are added in the order the server listed the methods; each fills the width with
        // 20dp left, top and right margins, so they stack with 20dp gaps.
        for (PayTypeInfo payTypeInfo : payTypeInfoList) {
            Button btn = getBtn(payTypeInfo);
            lttPayType.addView(btn);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Util.dip2px(20),Util.dip2px(20),Util.dip2px(20),0);
            btn.setLayoutParams(layoutParams);
        }

        rltDeliveryWay = viewFooter.findViewById(R.id.rltDeliveryWay);
        txtDeliveryWay = viewFooter.findViewById(R.id.txtDeliveryWay);
        // The label starts on the first way while deliveryChooseIndex is still -1 until the user
        // picks one.
        txtDeliveryWay.setText(deliveryWayNames[0]);
        edtTxtRemarks = viewFooter.findViewById(R.id.edtTxtRemarks);
        txtNum = viewFooter.findViewById(R.id.txtNum);
        txtDeliveryCost = viewFooter.findViewById(R.id.txtDeliveryCost);
        txtAmount = viewFooter.findViewById(R.id.txtAmount);
        txtName = viewHeader.findViewById(R.id.txtName);
        txtPhone = viewHeader.findViewById(R.id.txtPhone);
        txtAddress = viewHeader.findViewById(R.id.txtAddress);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed color string from the
     * server. A code other than wxpay, alipay or deposit still gets a button, but that button has
     * no click listener.
     */
    public  Button getBtn(final PayTypeInfo payTypeInfo){
        Button button = new Button(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Util.dip2px(20),Util.dip2px(20),Util.dip2px(20),0);
        button.setTextSize(16);
        button.setText(payTypeInfo.getPayment_name());
        button.setTextColor(Color.parseColor(payTypeInfo.getColor()));
        button.setBackgroundColor(Color.parseColor(payTypeInfo.getBackground()));
        switch (payTypeInfo.getPayment_code()){
            case "wxpay":
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code is stored before the hook runs because payOrder later reads
                        // payType to choose between WeChat, Alipay and deposit handling.
                        payType = payTypeInfo.getPayment_code();
                        onClickWXPay();
                    }
                });
                break;
            case "alipay":
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = payTypeInfo.getPayment_code();
                        onClickAliPay();
                    }
                });
                break;
            case "deposit":
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = payTypeInfo.getPayment_code();
                        onClickDepositPay();
                    }
                });
                break;

        }

        return button;
    }

    /**
     * 选择配送方式
     */
    private void alertDeliveryWays(){
        // The dialog is created once, so later taps reuse the same dialog and listener.
        if(alertDelivery == null){
            alertDelivery = new AlertWidget(this);
            alertDelivery.setTitle(getString(R.string.txt_plz_choose_delivery_way));
            alertDelivery.setMenu(deliveryWayNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row, an index into deliveryWayNames, so the label shows
                    // the chosen name.
                    deliveryChooseIndex = which;
                    TextViewWriterUtil.writeValue(txtDeliveryWay,deliveryWayNames[deliveryChooseIndex]);
                }
            });
        }
        alertDelivery.show();
    }


    /**
     * Called whenever addressInfo may have changed, to refresh the address header and anything
     * that depends on the address.
     */
    public abstract void initAddress();

    /**
     * Each hook is called by its payment button after payType has been set.
     */
    public abstract void onClickWXPay();
    public abstract void onClickAliPay();
    public abstract void onClickDepositPay();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the returned intent must carry an AddressInfo under
        // "address"; any other result leaves addressInfo unchanged.
        switch (resultCode){
            case RESULT_OK:
                addressInfo = (AddressInfo)data.getSerializableExtra("address");
                initAddress();
                break;
        }
    }

    /**
     * 提示缺少收货地址
     */
    protected void alertNoAddress(){
        // A new dialog is built on each call; it can't be dismissed by back or an outside tap, and
        // its OK button opens AddAddressActivity.
        AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle(getString(R.string.txt_alert_title));
        alertWidget.setContent(getString(R.string.hint_make_order_empty_address));
        alertWidget.setOKListener(getString(R.string.txt_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(AddAddressActivity.class,null,true);
            }
        });
        alertWidget.setCancelable(false);
        alertWidget.show();
    }

    /**
     * 库存校验失败提示，关闭后退出页面
     */
    protected void alertStockError(String error){
        // Declared final so the OK listener can close this same dialog before finishing the
        // activity.
        final AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle(getString(R.string.txt_alert_title));
        alertWidget.setContent(error);
        alertWidget.setOKListener(getString(R.string.txt_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertWidget.close();
                // Finishing the screen ends the order flow after a failed stock check.
                finish();
            }
        });
        alertWidget.setCancelable(false);
        alertWidget.show();
    }
    //获取支付方式
    public void getPayType(){
        // The request carries no parameters.
        HashMap<String,String> hashMap = null;
        String url = "https://api.shop.example/ics_app/shop/ipay/b2c/mobile/payway";
        HttpRequest.request(url, hashMap, getRequestTag(), new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String url, int errorCode) {
                // On a network failure payTypeInfoList keeps its previous value and the subclass
                // decides what to show.
                onGetPayTypeError();

            }

            @Override
            public void onSuccess(String url, final String response) {
                Gson gson = new Gson();
                // The response is a JSON array of payment methods, and parsing it replaces the
                // whole list before the subclass hook runs.
                payTypeInfoList = gson.fromJson(response, new TypeToken<List<PayTypeInfo>>(){}.getType());
                onGetPayTypeSuccess();
            }
        });
    }
    public abstract void onGetPayTypeSuccess();
    public abstract void onGetPayTypeError();
    //调用支付
    public void payOrder(final MakeOrderInfo makeOrderInfo){
        //支付
        HashMap<String,String> hashMap = new HashMap<>();
        // The amount and order number come from the order the subclass just created, and uid is
        // the logged-in user's account id.
        hashMap.put("attach","order");
        hashMap.put("body",makeOrderInfo.getBody());
        hashMap.put("order_key_id",makeOrderInfo.getProductId());
        hashMap.put("order_num",makeOrderInfo.getOrderNum());
        hashMap.put("pay_type",payType);//支付类型
        hashMap.put("total_fee",makeOrderInfo.getTotalFee());//金额
        hashMap.put("uid", MyApp.getInstance().getUserInfo().getAccountId());//账户
        String url = "https://api.shop.example/ics_app/shop/ipay/b2c/mobile/gateway";
        HttpRequest.request(url, hashMap, getRequestTag(), new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String errTxt, int errCode) {
                // A network failure only closes the progress bar, with no other feedback.
                closeBar();
            }

            @Override
            public void onSuccess(String url, final String res) {
                closeBar();
                // wxpay and alipay hand the raw gateway response to PayManager as WECHAT or
                // ALIPAY. deposit counts as paid once the gateway succeeds and goes straight to
                // the success screen. Any other code does nothing beyond closing the bar.
                switch (payType){
                    case "wxpay":
                        PayManager payManager = new PayManager(MakeOrderActivity.this, PayType.WECHAT, res, new PayManager.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                // On success the order number goes to PaySuccessActivity, and
                                // finish removes this form from the back stack.
                                startActivity(makeOrderInfo.getOrderNum(),PaySuccessActivity.class);
                                finish();
                            }

                            @Override
                            public void onPayFailed() {
                                // Failure and cancel only show a toast, and the screen stays open.
                                ToastUtil.show("支付失败！");
                            }

                            @Override
                            public void onPayCancel() {
                                ToastUtil.show("支付取消！");
                            }
                        });
                        payManager.toPay();
                        break;
                    case "alipay":
                        PayManager payManager1 = new PayManager(MakeOrderActivity.this, PayType.ALIPAY, res, new PayManager.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                startActivity(makeOrderInfo.getOrderNum(),PaySuccessActivity.class);
                                finish();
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
                        payManager1.toPay();

                        break;
                    case "deposit":
                        startActivity(makeOrderInfo.getOrderNum(),PaySuccessActivity.class);
                        finish();
                        break;
                }
            }
        });
    }


}

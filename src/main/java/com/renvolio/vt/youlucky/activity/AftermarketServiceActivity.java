/*
 * Lets the user file an after-sales request for one item of an order. The OrderDetailInfo passed
 * in the launching intent supplies the item, its bought and already refunded quantities and
 * whether a return-or-exchange choice applies. initView works out how many units may still be
 * claimed and closes the screen if none remain; when getGoodsActivity names a draw or discount
 * promotion it hides the quantity buttons and shows a notice. The add and reduce buttons keep
 * returnNum between 1 and returnNumMax, and submit validates the contact fields and posts the
 * request, announcing success through EventBus before closing.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.OrderDetailInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.renvolio.vt.youlucky.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 售后
 */
public class AftermarketServiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgGoods;
    private TextView txtGoodsName;
    private TextView txtGoodsNum;
    private TextView txtGoodsMoney;
    private TextView txtReturnsGoodsNum;
    private ImageView imgAdd;
    private ImageView imgReduce;
    private ClearEditText edtContactPerson;
    private ClearEditText edtContactPhone;
    private ClearEditText edtDesc;
    private Button btnSubmit;
    private ImageLoader imageLoader;
    private OrderDetailInfo orderInfoItem;
    /**
     * Units to claim, shown in txtReturnsGoodsNum and kept in step with it; returnNumMax is the
     * ceiling, set once in initView.
     */
    private int returnNum;
    private int returnNumMax;
    private View lltType;
    private RadioGroup radioGroupType;


    @Override
    protected int onGetChildView() {
        return R.layout.activity_aftermarket_service;
    }

    @Override
    protected void onReloadData(boolean isShowBar) {

    }

    @Override
    protected void onBindChildViews() {
        imgGoods = findViewById(R.id.imgGoods);
        txtGoodsName = findViewById(R.id.txtGoodsName);
        txtGoodsNum = findViewById(R.id.txtGoodsNum);
        txtGoodsMoney = findViewById(R.id.txtGoodsMoney);
        txtReturnsGoodsNum = findViewById(R.id.txtReturnsGoodsNum);
        imgAdd = findViewById(R.id.imgAdd);
        imgReduce = findViewById(R.id.imgReduce);
        edtContactPerson = findViewById(R.id.edtContactPerson);
        edtContactPhone = findViewById(R.id.edtContactPhone);
        edtDesc = findViewById(R.id.edtDesc);
        btnSubmit = findViewById(R.id.btnSubmit);
        lltType = findViewById(R.id.lltType);
        radioGroupType = findViewById(R.id.radioGroupType);
    }

    @Override
    protected void onBindChildListeners() {

    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt("售后申请");
        orderInfoItem = getSerializableExtra(OrderDetailInfo.class);
        if (orderInfoItem == null) {
            finish();
            return;
        }
        imageLoader = new ImageLoader(this);
        initView();
    }

    private void initView() {
        // The return-or-exchange picker appears only when the order allows it; submit sends
        // refundType under the same condition.
        lltType.setVisibility(orderInfoItem.isShowRefundType() ? View.VISIBLE : View.GONE);
        // Claimable units are bought minus already refunded, e.g. qty "5" with refundQty 2 gives
        // 3; qty is a string, so it is parsed first.
        returnNum = Integer.parseInt(orderInfoItem.getGoodsAftermarket().getQty()) - orderInfoItem.getGoodsAftermarket().getRefundQty();
        if (returnNum <= 0) {
            // finish only schedules closing, so the toast after it still appears.
            finish();
            ToastUtil.show("没有可申请售后的商品了！");
            return;
        }
        // The starting count is also the maximum, so the user can only lower it and raise it back.
        returnNumMax = returnNum;
        imageLoader.load(imgGoods, orderInfoItem.getGoodsAftermarket().getTitlePic());
        txtGoodsMoney.setText(orderInfoItem.getGoodsAftermarket().getMoney());
        txtGoodsName.setText(orderInfoItem.getGoodsAftermarket().getSpuName());
        // Quantity and spec text are joined directly with no separator.
        txtGoodsNum.setText(orderInfoItem.getGoodsAftermarket().getQty() + orderInfoItem.getGoodsAftermarket().getSpecInfo());
        txtReturnsGoodsNum.setText(String.valueOf(returnNum));

        String s = getGoodsActivity();
        if (s != null) {
            // With a promotion the buttons are disabled and hidden, so the full remaining count is
            // what gets submitted.
            imgAdd.setEnabled(false);
            imgReduce.setEnabled(false);
            imgAdd.setVisibility(View.GONE);
            imgReduce.setVisibility(View.GONE);
            final AlertWidget alertWidget = new AlertWidget(this);
            alertWidget.setTitle("提示");
            alertWidget.setContent("此订单参与了" + s + "活动，无法修改售后数量！");
            alertWidget.setOKListener("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertWidget.close();
                }
            });
            alertWidget.show();
        }
    }

    private String getGoodsActivity() {
        String sourceType = orderInfoItem.getConsignorType();
        String name = null;
        // A name is returned only when isCanChangeRefundQty is true and the consignor type is "11"
        // (draw) or "12" (discount); any other case returns null and leaves the quantity buttons
        // active.
        if (orderInfoItem.isCanChangeRefundQty()) {
            switch (sourceType) {
                //抽奖
                case "11":
                    name = "幸运抽奖";
                    break;
                //折扣
                case "12":
                    name = "幸运折扣";
                    break;
            }
        }
        return name;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAdd:
                // Clamps at the maximum, e.g. with max 3 a tap at 3 leaves 3; the text is
                // rewritten either way.
                if (returnNum + 1 <= returnNumMax) {
                    returnNum++;
                }
                txtReturnsGoodsNum.setText(String.valueOf(returnNum));
                break;
            case R.id.imgReduce:
                // Never goes below 1: at 1 the test 0 > 0 fails and the count stays.
                if (returnNum - 1 > 0) {
                    returnNum--;
                }
                txtReturnsGoodsNum.setText(String.valueOf(returnNum));
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        String contactPerson = edtContactPerson.getText().toString().trim();
        String contactPhone = edtContactPhone.getText().toString().trim();
        String desc = edtDesc.getText().toString().trim();

        if (!ValidatorUtil.isValidString(contactPerson)) {
            ToastUtil.show("请填写联系人！");
            return;
        }
        if (!ValidatorUtil.isValidString(contactPhone)) {
            ToastUtil.show("请填写联系方式！");
            return;
        }
        if (!ValidatorUtil.isValidString(desc)) {
            ToastUtil.show("请填写售后说明！");
            return;
        }
        // The bar is shown only after validation passes, and both callbacks close it.
        showBar();
        Map<String, String> params = new HashMap<>();
        params.put("contact", contactPerson);
        params.put("contactTel", contactPhone);
        params.put("orderConsignorType", this.orderInfoItem.getConsignorType());
        params.put("detail", desc);
        params.put("orderId", this.orderInfoItem.getKeyId());
        params.put("orderItem", this.orderInfoItem.getGoodsAftermarket().getKeyId());
        params.put("orderNum", this.orderInfoItem.getNum());
        params.put("orderQty", this.orderInfoItem.getGoodsAftermarket().getQty());
        params.put("orderStatus", this.orderInfoItem.getStatus());
        // Quantity is read from the label, which always matches returnNum because every change
        // writes both.
        params.put("qty", txtReturnsGoodsNum.getText().toString());
        if(orderInfoItem.isShowRefundType()){
            int radioButtonId = radioGroupType.getCheckedRadioButtonId();
            String returnType = "";
            // Change maps to "2" and return to "1"; with nothing checked the id matches neither
            // case and an empty refundType is sent.
            switch (radioButtonId){
                case R.id.radioBtnChange :
                    returnType = "2";
                    break;
                case R.id.radioBtnReturn :
                    returnType = "1";
                    break;
            }
            params.put("refundType", returnType);
        }
        HttpRequest.request("https://api.shop.example/ics_app/shop/refund/opt/save", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A network failure keeps the form open for another try.
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                // notify other screens that an aftermarket request was saved
                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.AFTERMARKET_SERVICE_APPLY_SUCCESS_EVENT));
                finish();
            }
        });
    }
}

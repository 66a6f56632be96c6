/*
 * Order-confirmation screen for buying one item directly. It reads spuid, skuid and qty from the
 * launching intent, then chains three requests: a stock check, the base class's payment-method
 * list, and the buy-now item details, before it shows the content. With the item and an address
 * loaded, it fills the shared header and footer and computes delivery cost and total; the address
 * header opens the address manager. Any payment button places the order through makeOrder,
 * broadcasts the new cart count and passes the created order to payOrder.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.BuyImmediatelyMakeOrderAdp;
import com.renvolio.vt.youlucky.bean.AddressInfo;
import com.renvolio.vt.youlucky.bean.BuyImmediatelyMakeOrderInfo;
import com.renvolio.vt.youlucky.bean.MakeOrderInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.ShoppingCartNumChangedEvent;
import com.renvolio.vt.youlucky.utils.ArithUtil;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.TextViewWriterUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MakeOrderBuyImmediatelyActivity extends MakeOrderActivity {
    //实例全局
    private String spuid,skuid,qtyInCart;
    /**
     * Server description of the item and its default address; set by initGoods and read by
     * initView, initAddress, initFooterView and makeOrder.
     */
    private BuyImmediatelyMakeOrderInfo buyImmediatelyMakeOrderInfo;
    /**
     * Computed by initFooterView and sent as freight and totalMoney when the order is placed.
     */
    private double deliveryCost,amount;

    @Override
    protected void onChildViewCreated() {
        super.onChildViewCreated();
        spuid = getIntent().getStringExtra("spuid");
        skuid = getIntent().getStringExtra("skuid");
        qtyInCart = getIntent().getStringExtra("qty");
        Util.log("spuid:" + spuid);
        Util.log("skuid:" + skuid);
        Util.log("qtyInCart:" + qtyInCart);

        // If any extra is missing or invalid, the screen closes before any request is made.
        if(
                !ValidatorUtil.isValidString(spuid)
                        ||!ValidatorUtil.isValidString(skuid)
                        ||!ValidatorUtil.isValidString(qtyInCart)
                ){
            finish();
            return;
        }
        onReloadData(false);
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // A reload restarts the whole chain from the stock check; isRefresh is not used.
        showBar();
        validateStock();
    }



    /**
     * 初始化商品
     */
    private void initGoods(){
        HashMap<String, String> hashMap = new HashMap<>();
        // num is the quantity from the intent, and uid is the user's id.
        hashMap.put("num", qtyInCart);
        hashMap.put("skuid",skuid);
        hashMap.put("spuid",spuid);
        hashMap.put("uid",MyApp.getInstance().getUserInfo().getId());
        String url = "https://api.shop.example/ics_app/shop/order/opt/buynow";
        HttpRequest.request(url, hashMap, getRequestTag(), new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);

            }

            @Override
            public void onSuccess(String url, final String response) {
                // Content is shown before parsing. When there is no address the user is prompted
                // to add one and initView does not run, so the header and footer are not built.
                isShowContent(true);
                Gson gson = new Gson();
                buyImmediatelyMakeOrderInfo = gson.fromJson(response, BuyImmediatelyMakeOrderInfo.class);
                if(buyImmediatelyMakeOrderInfo.getAddr() == null){
                    alertNoAddress();
                }else{
                    initView();
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // The header and footer are built first because the adapter attaches them below, and the
        // payment buttons in the footer need payTypeInfoList from the earlier step.
        initHeaderFooter();
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this,recyclerView, R.color.windowColor,1);
        List<BuyImmediatelyMakeOrderInfo.ItemInfo> arraylist = new ArrayList<>();
        // The adapter gets a one-item list plus the quantity string.
        arraylist.add(buyImmediatelyMakeOrderInfo.getIteminfo());
        BaseQuickAdapter<BuyImmediatelyMakeOrderInfo.ItemInfo, BaseViewHolder> buyImmediatelyMakeOrderAdp = new BuyImmediatelyMakeOrderAdp(this,arraylist,qtyInCart);
        recyclerView.setAdapter(buyImmediatelyMakeOrderAdp);
        // Clearing first means that if initView runs again after a reload, the header and footer
        // are not added twice.
        buyImmediatelyMakeOrderAdp.removeAllHeaderView();
        buyImmediatelyMakeOrderAdp.removeAllFooterView();
        viewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAlert = new Intent(MakeOrderBuyImmediatelyActivity.this, ManageAddressActivity.class);
                intentAlert.putExtra("address", true);
                // The picked address comes back through the base onActivityResult, which calls
                // initAddress; request code 0 is not checked there.
                startActivityForResult(intentAlert, 0);
            }
        });
        buyImmediatelyMakeOrderAdp.addHeaderView(viewHeader);
        buyImmediatelyMakeOrderAdp.addFooterView(viewFooter);

        // initAddress already ends with initFooterView, so the footer is computed twice on this
        // path.
        initAddress();
        initFooterView();
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 初始化地址
     */
    @Override
    public void initAddress(){
        // The server's default address is used only when none has been picked, so a picked address
        // survives a reload.
        if (addressInfo == null){
            addressInfo = buyImmediatelyMakeOrderInfo.getAddr();
        }
         if (addressInfo != null){
            TextViewWriterUtil.writeValue(txtName,addressInfo.getName());
            TextViewWriterUtil.writeValue(txtPhone,addressInfo.getTel());
            TextViewWriterUtil.writeValue(txtAddress,addressInfo.getLocation() + addressInfo.getAddress());

        }
        //更新Footer
        initFooterView();
    }

    /**
     * 初始化FooterView
     */
    private void initFooterView(){
        // parseInt throws NumberFormatException if the quantity extra is not an integer.
        int num = Integer.parseInt(qtyInCart);
        double price = buyImmediatelyMakeOrderInfo.getIteminfo().getSkuitem().getCurPrice();
        // Example: price 12.5 and num 3 give total 37.5; if the delivery cost for that provider,
        // city and total is 5.0, amount is round(42.5, 2) = 42.5.
        double total = ArithUtil.mul(price,num);
        deliveryCost = Util.getDeliveryCost(buyImmediatelyMakeOrderInfo.getIteminfo().getSpuitem().getProviderId(),
                addressInfo.getCityId(),total);
        // A cost above zero is shown with the currency text; zero or less shows the free-delivery
        // text, and both are wrapped by the parentheses format.
        TextViewWriterUtil.writeValue(txtDeliveryCost,
                getString(R.string.txt_value_with_parentheses,
                        deliveryCost > 0 ? getString(R.string.txt_delivery_cost_with_symbol,String.valueOf(deliveryCost)):getString(R.string.txt_free_delivery)));
        amount = ArithUtil.round(ArithUtil.add(total,deliveryCost),2);

        TextViewWriterUtil.writeValue(txtNum, getString(R.string.txt_total_goods_num_with_symbol, num));
        TextViewWriterUtil.writeValue(txtAmount,getString(R.string.txt_amount_with_symbol, String.valueOf(amount)));

    }


    /**
     * 验证库存
     */
    private void validateStock(){
        HashMap<String, String> hashMap = new HashMap<>();
        // The quantity is sent as qtyInCart here, while initGoods sends it as num.
        hashMap.put("qtyInCart",qtyInCart);
        hashMap.put("skuid",skuid);
        hashMap.put("spuid",spuid);
        String url = "https://api.shop.example/ics_app/shop/order/opt/tobuynowcheck";
        // The full listener separates a server rejection, whose message is shown before the screen
        // closes, from a network error, which shows the error view.
        HttpRequest.request(url, hashMap, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onSuccess(String url, String response) {
                // Once stock passes, the base class fetches payment methods and then calls
                // onGetPayTypeSuccess, which loads the item.
                getPayType();
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                closeBar();
                alertStockError(msg);
            }

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }
        });
    }

    /**
     * 提交订单
     */
    private void makeOrder(){
        showBar();
        Map<String,String> hashMap = new HashMap<>();
        hashMap.put("consignorId",buyImmediatelyMakeOrderInfo.getIteminfo().getSpuitem().getProviderId());
        hashMap.put("contact",addressInfo.getName());
        hashMap.put("contactTel",addressInfo.getTel());
        // deliveryType is taken from the first entry of deliveryWayValues.
        hashMap.put("deliveryType",deliveryWayValues[0]);
        hashMap.put("district",addressInfo.getDistrictId());
        hashMap.put("address",addressInfo.getLocation() + addressInfo.getAddress());
        // freight and totalMoney are the values initFooterView last computed, turned into text by
        // String.valueOf.
        hashMap.put("freight",String.valueOf(deliveryCost));
        hashMap.put("message",edtTxtRemarks.getText().toString());
        hashMap.put("pay_type",payType);//支付类型
        hashMap.put("qty",qtyInCart);
        hashMap.put("skuid",skuid);
        hashMap.put("specinfo",buyImmediatelyMakeOrderInfo.getIteminfo().getSpecinfo());
        hashMap.put("spuid", spuid);
        hashMap.put("totalMoney",String.valueOf(amount));
        String url = "https://api.shop.example/ics_app/shop/order/opt/buynowgener";
        HttpRequest.request(url, hashMap, getRequestTag(), new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, final String response) {
                closeBar();
                Gson gson = new Gson();
                final MakeOrderInfo makeOrderInfo = gson.fromJson(response, MakeOrderInfo.class);
                // The server returns the new cart count, and it is posted for any EventBus
                // subscriber.
                EventBus.getDefault().post(new ShoppingCartNumChangedEvent(String.valueOf(makeOrderInfo.getCartnum())));
                // payOrder reads the payType set by the button that started this order.
                payOrder(makeOrderInfo);

            }
        });
    }


    /**
     * 支付方式按钮的回调
     */
    @Override
    public void onClickWXPay(){
        // All three payment buttons take the same path; only payType tells them apart.
        makeOrder();
    }
    @Override
    public void onClickAliPay(){
        makeOrder();
    }
    @Override
    public void onClickDepositPay(){
        makeOrder();
    }
    @Override
    public void onGetPayTypeSuccess(){
        // Item details are fetched only after payment methods arrive, because initView builds the
        // payment buttons from that list.
        initGoods();
    }
    @Override
    public void onGetPayTypeError(){
        // A failed payment-method request shows the error view, and the item is never loaded.
        isShowError(true);
    }
}

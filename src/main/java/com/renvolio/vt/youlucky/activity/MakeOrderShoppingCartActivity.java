/*
 * Checkout screen for items picked from the shopping cart, grouped into one sub-order per
 * provider. Loading runs as a chain: onChildViewCreated reads the cart ids, onReloadData starts
 * validateStock, a successful check replaces ids and calls getPayType, and onGetPayTypeSuccess
 * fetches the preorder through initGoods. initGoods then either alerts that no address exists or
 * builds the list in initView. The steps share ids, shoppingCartMakeOrderInfo and the inherited
 * addressInfo. initFooterView writes each provider's freight and subtotal back into the preorder
 * groups, and makeOrder sends those values, so the footer must be computed before a pay button
 * submits.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.ShoppingCartMakeOrderAdp;
import com.renvolio.vt.youlucky.bean.MakeOrderInfo;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.bean.ShoppingCartMakeOrderInfo;
import com.renvolio.vt.youlucky.bean.ShoppingCartOrderCondition;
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

public class MakeOrderShoppingCartActivity extends MakeOrderActivity {

    /**
     * Cart item ids taken from the launching intent, overwritten by the stock-check reply and then
     * sent with the preorder request.
     */
    private String ids;

    /**
     * Parsed preorder reply; null until initGoods succeeds, then read by initView, initAddress,
     * initFooterView and makeOrder.
     */
    private ShoppingCartMakeOrderInfo shoppingCartMakeOrderInfo;

    /**
     * Sums goods count and money over all providers and fills the footer; addressInfo must be set
     * because its city id drives the freight lookup. Example: a provider with goods 2 × 3.5 and 1
     * × 10 gets orderMoney 17.0 and adds 3 to totalNum, and its freight is looked up from that
     * 17.0.
     */
    private void initFooterView() {
        int totalNum = 0;
        double totalMoney = 0;
        double deliveryCost = 0;
        for (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList orderGoodsInfoList : shoppingCartMakeOrderInfo.getList().getPreorder()) {
            double orderMoney = 0;
            List<ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList.OrderGoodsInfo> goodsInfos = orderGoodsInfoList.getShopCarts();
            for (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList.OrderGoodsInfo orderGoodsInfo : goodsInfos) {
                // Quantity and price are both parsed before any sum changes, so a row with either
                // value unparsable adds nothing to the count or the money.
                try {
                    int num = Integer.parseInt(orderGoodsInfo.getItemQty());
                    double itemPrice = Double.parseDouble(orderGoodsInfo.getPrice());
                    double price = ArithUtil.mul(num, itemPrice);
                    totalMoney = ArithUtil.add(totalMoney, price);
                    orderMoney = ArithUtil.add(orderMoney, price);
                    totalNum += num;
                } catch (NumberFormatException e) {
                    // goods with unparsable quantity or price are skipped
                }
            }
            // Freight and subtotal are stored on the group because makeOrder sends them as each
            // sub-order's freight and totalMoney.
            orderGoodsInfoList.setDeliveryCost(Util.getDeliveryCost(orderGoodsInfoList.getProviderId(), addressInfo.getCityId(), orderMoney));
            orderGoodsInfoList.setTotalMoney(orderMoney);
            // The same per-provider lookup is summed into the screen-wide delivery figure.
            deliveryCost += Util.getDeliveryCost(orderGoodsInfoList.getProviderId(), addressInfo.getCityId(), orderMoney);
        }
        TextViewWriterUtil.writeValue(txtNum, getString(R.string.txt_total_goods_num_with_symbol, totalNum));
        // Rounded to two decimals before display and before being added to the goods total; a sum
        // of 0 shows the free-delivery text instead of an amount.
        deliveryCost = ArithUtil.round(deliveryCost, 2);
        String strDeliveryCost = "";
        if(deliveryCost > 0) {
            strDeliveryCost = getString(R.string.txt_delivery_cost_with_symbol, String.valueOf(deliveryCost));
        } else {
            strDeliveryCost = getString(R.string.txt_free_delivery);
        }
        TextViewWriterUtil.writeValue(txtDeliveryCost, getString(R.string.txt_value_with_parentheses, strDeliveryCost));
        // Grand total is goods plus freight, e.g. 17.0 of goods with 5.0 freight shows 22.0.
        totalMoney = ArithUtil.add(deliveryCost, totalMoney);
        TextViewWriterUtil.writeValue(txtAmount, getString(R.string.txt_amount_with_symbol, String.valueOf(totalMoney)));
    }

    /**
     * Posts the current ids and the user id to fetch the preorder; a network error switches to the
     * error view.
     */
    private void initGoods() {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        map.put("uid", MyApp.getInstance().getUserInfo().getId());
        HttpRequest.request("https://api.shopmall.example/ics_app/shop/shoppingcart/opt/goblance", map, getRequestTag(), new HttpResponseSimpleListener() {

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                shoppingCartMakeOrderInfo = new Gson().fromJson(response, ShoppingCartMakeOrderInfo.class);
                // Without a default address the list is not built and the user is alerted instead.
                if (shoppingCartMakeOrderInfo.getDefaddr() == null) {
                    alertNoAddress();
                } else {
                    initView();
                }
            }
        });
    }

    /**
     * Flattens the preorder into adapter rows: a type-1 row per provider followed by a type-2 row
     * per goods item, so providers with 3 and 1 items give 6 rows. It then attaches the header and
     * footer views, fills the address and recomputes the footer.
     */
    private void initView() {
        initHeaderFooter();
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView, R.color.windowColor, 1);
        List<PinnedHeaderEntity<Object>> datas = new ArrayList<>();
        for (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList orderGoodsInfoList : shoppingCartMakeOrderInfo.getList().getPreorder()) {
            datas.add(new PinnedHeaderEntity<Object>(orderGoodsInfoList, 1, orderGoodsInfoList.getProviderName()));
            List<ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList.OrderGoodsInfo> goodsInfos = orderGoodsInfoList.getShopCarts();
            for (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList.OrderGoodsInfo orderGoodsInfo : goodsInfos) {
                datas.add(new PinnedHeaderEntity<Object>(orderGoodsInfo, 2, orderGoodsInfo.getSpuName()));
            }
        }
        BaseQuickAdapter<PinnedHeaderEntity<Object>, BaseViewHolder> adapter = new ShoppingCartMakeOrderAdp(this, datas);
        recyclerView.setAdapter(adapter);
        adapter.removeAllHeaderView();
        adapter.removeAllFooterView();
        // Tapping the address header opens the address list in picker mode, with the "address"
        // extra set to true and request code 0.
        viewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MakeOrderShoppingCartActivity.this, ManageAddressActivity.class);
                intent.putExtra("address", true);
                startActivityForResult(intent, 0);
            }
        });
        adapter.addHeaderView(viewHeader);
        adapter.addFooterView(viewFooter);
        // initAddress fills the address views and also ends by recomputing the footer.
        initAddress();
        initFooterView();
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Builds one ShoppingCartOrderCondition with one SimpleOrder per provider group and posts it
     * as JSON; contact, phone, district and the full address come from addressInfo, and payType
     * from the inherited field.
     */
    private void makeOrder() {
        showBar();
        ShoppingCartOrderCondition condition = new ShoppingCartOrderCondition();
        condition.setAddress(addressInfo.getLocation() + addressInfo.getAddress());
        condition.setContact(addressInfo.getName());
        condition.setContactTel(addressInfo.getTel());
        condition.setDistrict(addressInfo.getDistrictId());
        condition.setPayType(payType);
        List<ShoppingCartOrderCondition.SimpleOrder> simpleOrders = new ArrayList<>();
        condition.setSimpleorders(simpleOrders);
        for (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList orderGoodsInfoList : shoppingCartMakeOrderInfo.getList().getPreorder()) {
            ShoppingCartOrderCondition.SimpleOrder simpleOrder = new ShoppingCartOrderCondition.SimpleOrder();
            simpleOrder.setConsignorId(orderGoodsInfoList.getProviderId());
            simpleOrder.setConsignorName(orderGoodsInfoList.getProviderName());
            simpleOrder.setConsignorType(orderGoodsInfoList.getSourceType());
            // Every sub-order uses the first configured delivery way.
            simpleOrder.setDeliveryType(deliveryWayValues[0]);
            simpleOrder.setFreight(orderGoodsInfoList.getDeliveryCost());
            // Joins the group's cart key ids with dashes, e.g. 11 and 12 become "11-12"; the
            // trailing dash is dropped next, which needs at least one goods row in the group.
            StringBuffer ids = new StringBuffer();
            for (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList.OrderGoodsInfo orderGoodsInfo : orderGoodsInfoList.getShopCarts()) {
                ids.append(orderGoodsInfo.getKeyId());
                ids.append("-");
            }
            ids.deleteCharAt(ids.length() - 1);
            simpleOrder.setIds(ids.toString());
            // The same remark text is attached to every sub-order.
            simpleOrder.setMessage(edtTxtRemarks.getText().toString().trim());
            simpleOrder.setTotalMoney(orderGoodsInfoList.getTotalMoney());
            simpleOrders.add(simpleOrder);
        }

        String jsonObject = new Gson().toJson(condition);
        Util.log("json:" + jsonObject);
        HttpRequest.payLoad("https://api.shopmall.example/ics_app/shop/order/opt/generate", jsonObject, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                MakeOrderInfo makeOrderInfo = new Gson().fromJson(response, MakeOrderInfo.class);
                // The reply carries the cart count left after ordering; it is broadcast so
                // subscribers can refresh it before payment starts.
                EventBus.getDefault().post(new ShoppingCartNumChangedEvent(String.valueOf(makeOrderInfo.getCartnum())));
                payOrder(makeOrderInfo);
            }
        });

    }

    /**
     * Asks the server to check stock for the ids. It uses the full listener so that a
     * service-level error shows a stock alert instead of the error view.
     */
    private void validateStock() {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        map.put("uid", MyApp.getInstance().getUserInfo().getId());
        HttpRequest.request("https://api.shopmall.example/ics_app/shop/shoppingcart/opt/goblanceitemscheck", map, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                // The reply body becomes the ids that initGoods sends.
                ids = response;
                getPayType();
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                closeBar();
                alertStockError(msg);
            }
        });
    }

    /**
     * Uses the preorder's default address only when no address has been chosen yet, then
     * recomputes the footer because freight depends on the address's city.
     */
    @Override
    public void initAddress() {
        if (addressInfo == null) {
            addressInfo = shoppingCartMakeOrderInfo.getDefaddr();
        }
        if (addressInfo != null) {
            TextViewWriterUtil.writeValue(txtName, addressInfo.getName());
            TextViewWriterUtil.writeValue(txtPhone, addressInfo.getTel());
            TextViewWriterUtil.writeValue(txtAddress, addressInfo.getLocation() + addressInfo.getAddress());
        }
        initFooterView();
    }

    @Override
    protected void onChildViewCreated() {
        super.onChildViewCreated();
        ids = getIntent().getStringExtra("ids");
        // Without ids there is nothing to check out, so the screen closes.
        if (!ValidatorUtil.isValidString(ids)) {
            finish();
        } else {
            onReloadData(false);
        }
    }

    /**
     * All three pay buttons run makeOrder; the method it sends comes from the inherited payType
     * field.
     */
    @Override
    public void onClickAliPay() {
        makeOrder();
    }

    @Override
    public void onClickDepositPay() {
        makeOrder();
    }

    @Override
    public void onClickWXPay() {
        makeOrder();
    }

    @Override
    public void onGetPayTypeError() {
        isShowError(true);
    }

    @Override
    public void onGetPayTypeSuccess() {
        initGoods();
    }

    /**
     * A reload restarts the whole chain from the stock check.
     */
    @Override
    protected void onReloadData(boolean isShowSwipeLoading) {
        showBar();
        validateStock();
    }
}

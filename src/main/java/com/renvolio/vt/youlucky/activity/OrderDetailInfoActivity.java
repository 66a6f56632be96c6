/*
 * Shows one order, fetched by the id passed in the intent, and offers the actions that the order's
 * flags allow. onChildViewCreated registers on EventBus and calls onReloadData, whose success
 * parses the reply into orderInfoItem and calls initView. initView fills the text fields, rebuilds
 * the goods list and then lets setFooterView pick button visibility from the flags on
 * orderInfoItem. Closing and confirming receipt patch orderInfoItem locally and rerun initView,
 * delete finishes the screen, and each of the three posts a CommonEvent carrying the order id.
 * Paying first loads and caches the pay-way list, shows it as a menu, then sends the order to the
 * gateway and hands the reply to PayManager.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.GoodsInOrderAdp;
import com.renvolio.vt.youlucky.bean.OrderDetailInfo;
import com.renvolio.vt.youlucky.bean.OrderInfoItem;
import com.renvolio.vt.youlucky.bean.PayTypeInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.common.pay.PayManager;
import com.renvolio.vt.youlucky.common.pay.PayType;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单详情
 */
public class OrderDetailInfoActivity extends BaseActivity {

    private TextView txtOrderNum;//订单号
    private TextView txtOrderStatus;//订单状态
    private View rltDeliveryNum;//运单号布局
    private TextView txtName;//姓名
    private TextView txtPhone;//电话
    private TextView txtAddress;//地址
    private RecyclerView recyclerViewGoods;//商品列表
    private TextView txtPayType;//支付方式
    private TextView txtDeliveryType;//配送方式
    private TextView txtDeliveryOrderNum;//配送单号
    private TextView txtDeliveryCost;//运费
    private TextView txtRealPay;//实付款
    private Button btnLogistics;//查看物流
    private Button btnReceipt;//确认收货
    private Button btnDel;//删除订单
    private Button btnPay;//支付
    private Button btnCancel;//取消订单
    private Button btnComment;//评价

    /**
     * Id from the intent, sent by the detail and close requests and carried by every posted event,
     * while delete and receipt send orderInfoItem.getKeyId() instead.
     */
    private String orderId;
    /**
     * Null until the first detail request succeeds, and every button handler and initView read it,
     * so they depend on that load having happened.
     */
    private OrderDetailInfo orderInfoItem;

    /**
     * Pay ways from the server, where null means not fetched yet; it is filled on the first pay
     * tap and reused for later taps.
     */
    public List<PayTypeInfo> payTypeInfoList;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_order_info_detail;
    }

    @Override
    protected void onBindChildViews() {
        txtOrderNum = findViewById(R.id.txtOrderNum);
        txtOrderStatus = findViewById(R.id.txtOrderStatus);
        rltDeliveryNum = findViewById(R.id.rltDeliveryNum);
        txtName = findViewById(R.id.txtName);
        txtPhone = findViewById(R.id.txtPhone);
        txtAddress = findViewById(R.id.txtAddress);
        recyclerViewGoods = findViewById(R.id.recyclerViewGoods);
        txtPayType = findViewById(R.id.txtPayType);
        txtDeliveryType = findViewById(R.id.txtDeliveryType);
        txtDeliveryOrderNum = findViewById(R.id.txtDeliveryOrderNum);
        txtDeliveryCost = findViewById(R.id.txtDeliveryCost);
        txtRealPay = findViewById(R.id.txtRealPay);
        btnLogistics = findViewById(R.id.btnLogistics);
        btnReceipt = findViewById(R.id.btnReceipt);
        btnDel = findViewById(R.id.btnDel);
        btnPay = findViewById(R.id.btnPay);
        btnCancel = findViewById(R.id.btnCancel);
        btnComment = findViewById(R.id.btnComment);
    }

    @Override
    protected void onBindChildListeners() {

    }


    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_order_detail);
        // A null id ends the screen before EventBus registration and before any request is made.
        orderId = getStringExtra();
        if (orderId == null) {
            finish();
            return;
        }
        // Content stays hidden until the detail request answers, and success shows it while a
        // network error shows the error view.
        isShowContent(false);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        onReloadData(false);
    }

    /**
     * Only a successful after-sale application triggers a refetch, so the goods list is redrawn
     * with the server's new item states, and other event types are ignored.
     */
    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        switch (event.getEvent()) {
            case CommonEvent.AFTERMARKET_SERVICE_APPLY_SUCCESS_EVENT:
                onReloadData(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onReloadData(boolean soft) {
        showBar();
        Map<String, String> data = new HashMap<>();
        data.put("orderId", orderId);
        HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/detail", data, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // Parsing replaces the whole object, so any flags patched locally by close or
                // receive are dropped in favour of the server's values.
                orderInfoItem = new Gson().fromJson(response, OrderDetailInfo.class);
                initView();
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // On failure orderInfoItem keeps its previous value, which is still null if this
                // was the first load.
                isShowError(true);
            }

        });
    }

    //取消付款
    private void close() {
        AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle("关闭订单");
        alertWidget.setContent("确认关闭订单吗？");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showBar();
                Map<String, String> data = new HashMap<>();
                data.put("orderId", orderId);
                HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/close", data, getRequestTag(), new HttpResponseSimpleListener() {
                    @Override
                    public void onSuccess(String url, String response) {
                        closeBar();
                        // The event is posted before the local patch, and it carries the intent's
                        // orderId.
                        EventBus.getDefault().post(new CommonEvent<String>(CommonEvent.BILL_CLOSE_EVENT, orderId));
                        // Buttons are reset and only delete is re-enabled, the status is set
                        // locally, and initView redraws from these values without a second detail
                        // request.
                        orderInfoItem.resetBtns();
                        orderInfoItem.setShowDeleteBtn(true);
                        orderInfoItem.setStatus("7");
                        initView();
                    }

                    @Override
                    public void onNetError(String url, int errorCode) {
                        closeBar();
                    }

                });
            }
        });
        alertWidget.show();
    }

    //删除订单
    private void del() {
        AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle("删除订单");
        alertWidget.setContent("确认要删除订单吗？");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showBar();
                Map<String, String> data = new HashMap<>();
                // The server key id from the loaded order is sent here, not the intent's orderId,
                // although the posted event still carries orderId.
                data.put("orderId", orderInfoItem.getKeyId());
                HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/del", data, getRequestTag(), new HttpResponseSimpleListener() {
                    @Override
                    public void onSuccess(String url, String response) {
                        closeBar();
                        EventBus.getDefault().post(new CommonEvent<String>(CommonEvent.BILL_DEL_EVENT, orderId));
                        // After a delete nothing is left to show, so the screen closes instead of
                        // redrawing.
                        finish();
                    }

                    @Override
                    public void onNetError(String url, int errorCode) {
                        closeBar();
                    }

                });
            }
        });
        alertWidget.show();
    }

    //确认收货
    private void receive() {
        AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle("确认收货");
        alertWidget.setContent("确认要确认收货吗？");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showBar();
                Map<String, String> data = new HashMap<>();
                data.put("orderId", orderInfoItem.getKeyId());
                HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/confirmReceive", data, getRequestTag(), new HttpResponseSimpleListener() {
                    @Override
                    public void onSuccess(String url, String response) {
                        closeBar();
                        EventBus.getDefault().post(new CommonEvent<String>(CommonEvent.BILL_RECEIVED_EVENT, orderId));
                        // After receipt only the delete and comment buttons stay enabled, and the
                        // local status change is redrawn by initView.
                        orderInfoItem.resetBtns();
                        orderInfoItem.setShowDeleteBtn(true);
                        orderInfoItem.setShowCommentBtn(true);
                        orderInfoItem.setStatus("4");
                        initView();
                    }

                    @Override
                    public void onNetError(String url, int errorCode) {
                        closeBar();
                    }

                });
            }
        });
        alertWidget.show();
    }

    private void initView() {
        txtOrderNum.setText("订单号：" + orderInfoItem.getNum());
        txtName.setText(orderInfoItem.getContact());
        txtPhone.setText(orderInfoItem.getContactTel());
        txtAddress.setText(orderInfoItem.getAddress());
        txtDeliveryCost.setText(orderInfoItem.getFreight());
        // The tracking-number row is shown only when ValidatorUtil accepts the express number, and
        // otherwise it is collapsed with GONE.
        if (ValidatorUtil.isValidString(orderInfoItem.getExpressNum())) {
            rltDeliveryNum.setVisibility(View.VISIBLE);
            txtDeliveryOrderNum.setText(orderInfoItem.getExpressNum());
        } else {
            rltDeliveryNum.setVisibility(View.GONE);
        }
        txtRealPay.setText("¥" + orderInfoItem.getRealPayment());
        txtDeliveryType.setText(orderInfoItem.getDeliveryTypeDetail());
        txtPayType.setText(orderInfoItem.getPayDetail());
        txtOrderStatus.setText(orderInfoItem.getStatusShow());
        // A layout manager and a new adapter are set on each initView call, so a reload or a local
        // patch rebuilds the whole list with the current status.
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerViewGoods);
        BaseQuickAdapter<OrderInfoItem.GoodsInOrder, BaseViewHolder> goodsInOrderAdp = new GoodsInOrderAdp(this, orderInfoItem.getItems(), orderInfoItem.getStatus());
        goodsInOrderAdp.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btnAftermarket:
                        // The tapped goods entry is stored on orderInfoItem, and the whole order
                        // object is passed to the after-sale screen, which reads it from there.
                        orderInfoItem.setGoodsAftermarket(orderInfoItem.getItems().get(position));
                        startActivity(orderInfoItem, AftermarketServiceActivity.class);
                        break;
                }
            }
        });
        recyclerViewGoods.setAdapter(goodsInOrderAdp);
        setFooterView();
    }

    private void setFooterView() {
        // Each button is visible only when its flag is true, and GONE otherwise so it takes no
        // space in the footer.
        btnLogistics.setVisibility(orderInfoItem.isShowExpressBtn() ? View.VISIBLE : View.GONE);
        btnReceipt.setVisibility(orderInfoItem.isShowConfirmReceivedBtn() ? View.VISIBLE : View.GONE);
        btnDel.setVisibility(orderInfoItem.isShowDeleteBtn() ? View.VISIBLE : View.GONE);
        btnPay.setVisibility(orderInfoItem.isShowPayBtn() ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(orderInfoItem.isShowCancelPayBtn() ? View.VISIBLE : View.GONE);
        btnComment.setVisibility(orderInfoItem.isShowCommentBtn() ? View.VISIBLE : View.GONE);
        // Listeners are set again on every initView, each replacing the last, and they read
        // orderInfoItem when clicked rather than when they are set.
        btnLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking page address is built from the express firm id and the express
                // number and opened in WebActivity.
                startActivity("http://m.kuaidi100.com/index_all.html?type=" + orderInfoItem.getExpressFirmId() +"&postid=" +  orderInfoItem.getExpressNum(), WebActivity.class);
            }
        });
        btnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receive();
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayType(orderInfoItem);
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toComment();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    //支付
    public void getPayType(final OrderDetailInfo item) {
        // Only the first tap fetches the list, and after a network error the list stays null, so
        // the next tap tries again.
        if (payTypeInfoList == null) {
            showBar();
            HttpRequest.request("https://api.shop.example/ics_app/shop/ipay/b2c/mobile/payway", null, getRequestTag(), new HttpResponseSimpleListener() {
                @Override
                public void onSuccess(String url, String response) {
                    closeBar();
                    payTypeInfoList = new Gson().fromJson(response, new TypeToken<List<PayTypeInfo>>() {
                    }.getType());
                    showPayType(item);
                }

                @Override
                public void onNetError(String url, int errorCode) {
                    closeBar();
                }
            });
        } else {
            showPayType(item);
        }
    }

    private void showPayType(final OrderDetailInfo item) {
        AlertWidget alertWidget = new AlertWidget(getActivity());
        alertWidget.setTitle("选择支付方式");
        // Names are copied in list order, so the menu index which lines up with payTypes.
        final String[] payTypes = new String[payTypeInfoList.size()];
        for (int i = 0; i < payTypeInfoList.size(); i++) {
            payTypes[i] = payTypeInfoList.get(i).getPayment_name();
        }
        alertWidget.setMenu(payTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = payTypes[which];
                // The chosen name is matched back to its PayTypeInfo and the first match wins, so
                // with duplicate names the first entry's code is used.
                for (PayTypeInfo payTypeInfo : payTypeInfoList) {
                    if (payTypeInfo.getPayment_name().equals(name)) {
                        payOrder(payTypeInfo.getPayment_code(), item);
                        return;
                    }
                }
            }
        });
        alertWidget.show();
    }

    private void payOrder(final String payType, final OrderDetailInfo item) {
        showBar();
        Map<String, String> data = new HashMap<>();
        data.put("attach", "order");
        // The subject is the first item's SPU name with "等" appended when there are more items,
        // e.g. three items with "X" first give "X等".
        String subject = item.getItems().get(0).getSpuName();
        if (item.getItems().size() > 1) {
            subject = subject + "等";
        }
        data.put("body", subject);
        data.put("order_key_id", item.getKeyId());
        data.put("order_num", item.getNum());
        data.put("pay_type", payType);
        // total_fee comes from getTotalMoney, not from the real-payment value shown in txtRealPay.
        data.put("total_fee", item.getTotalMoney());
        // The uid is the account id of the user held by MyApp.
        data.put("uid", MyApp.getInstance().getUserInfo().getAccountId());
        HttpRequest.request("https://api.shop.example/ics_app/shop/ipay/b2c/mobile/gateway", data, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String msg, String data) {
                closeBar();
                // A code other than the three cases only closes the progress bar, with nothing
                // else done.
                switch (payType) {
                    case "alipay":
                        new PayManager(getActivity(), PayType.ALIPAY, data, new PayManager.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                startActivity(item.getNum(), PaySuccessActivity.class);
                            }

                            @Override
                            public void onPayCancel() {
                                ToastUtil.show("支付取消！");
                            }

                            @Override
                            public void onPayFailed() {
                                ToastUtil.show("支付失败！");
                            }
                        }).toPay();
                        break;
                    case "wxpay":
                        // This branch has the same callbacks as the one above, and only the
                        // PayType passed to PayManager differs.
                        new PayManager(getActivity(), PayType.WECHAT, data, new PayManager.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                startActivity(item.getNum(), PaySuccessActivity.class);
                            }

                            @Override
                            public void onPayCancel() {
                                ToastUtil.show("支付取消！");
                            }

                            @Override
                            public void onPayFailed() {
                                ToastUtil.show("支付失败！");
                            }
                        }).toPay();
                        break;
                    case "deposit":
                        // A deposit payment opens the success screen straight away, with no SDK
                        // step and no callback.
                        startActivity(item.getNum(), PaySuccessActivity.class);
                        break;
                }
            }

            @Override
            public void onNetError(String msg, int status) {
                closeBar();
            }

        });
    }

    private void toComment() {
        // The review screen gets the intent's orderId.
        startActivity(orderId, WaitCommentActivity.class);
    }
}

/*
 * Binds an order list in which each order shows as a header row with its status, one content row
 * per goods item, and a footer row with the total and action buttons; convert picks the binding by
 * item type. Footer buttons open a tracking page, open the comment screen, or show a confirm
 * dialog that sends the order's key id to the server and, on success, posts a CommonEvent on the
 * default EventBus. Paying loads the payment types once into payTypeInfoList, which every row
 * shares, shows them as a menu, requests payment data for the chosen code, and then either hands
 * that data to PayManager or opens the success screen.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.DialogInterface;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.PaySuccessActivity;
import com.renvolio.vt.youlucky.activity.WaitCommentActivity;
import com.renvolio.vt.youlucky.activity.WebActivity;
import com.renvolio.vt.youlucky.bean.OrderInfoItem;
import com.renvolio.vt.youlucky.bean.OrderInfoMultiItemEntity;
import com.renvolio.vt.youlucky.bean.PayTypeInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.common.pay.PayManager;
import com.renvolio.vt.youlucky.common.pay.PayType;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Each row is an OrderInfoMultiItemEntity whose getItemType picks the layout. The fragment is kept
 * to read strings and to start screens, and it supplies the activity for dialogs, the request tag
 * and the progress bar.
 */
public class OrderInfoAdp extends BaseMultiItemQuickAdapter<OrderInfoMultiItemEntity, BaseViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_FOOTER = 3;

    private ImageLoader imageLoader;
    private BaseFragment baseFragment;
    /**
     * Null until getPayType's first successful load. After that, every row's pay button reuses the
     * list without a new request.
     */
    public List<PayTypeInfo> payTypeInfoList;

    /**
     * The item types are registered here, before any bind, so convert finds a layout for each of
     * the three constants.
     */
    public OrderInfoAdp(BaseFragment baseFragment, List<OrderInfoMultiItemEntity> list) {
        super(list);
        this.baseFragment = baseFragment;
        imageLoader = new ImageLoader(baseFragment);
        addItemsType();
    }

    private void addItemsType() {
        addItemType(TYPE_HEADER, R.layout.adp_make_order_content_header);
        addItemType(TYPE_CONTENT, R.layout.adp_make_order_content);
        addItemType(TYPE_FOOTER, R.layout.adp_order_item_bottom);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoMultiItemEntity item) {
        // A type other than 1, 2 or 3 matches no case, so that row's views are left unbound.
        switch (item.getItemType()) {
            case TYPE_HEADER:
                setHeaderView(helper, item);
                break;
            case TYPE_CONTENT:
                setContentView(helper, item);
                break;
            case TYPE_FOOTER:
                setFooterView(helper, item);
                break;
        }
    }

    private void setHeaderView(BaseViewHolder helper, OrderInfoMultiItemEntity item) {
        helper.setText(R.id.txtHeader, item.getOrderInfoItem().getStatusShow());
    }

    /**
     * Content rows read the goods item, not the order. Price and quantity are each put into a
     * string resource that takes one argument.
     */
    private void setContentView(BaseViewHolder helper, OrderInfoMultiItemEntity item) {
        helper.setText(R.id.txtName, item.getGoodsInOrder().getSpuName());
        helper.setText(R.id.txtSpec, item.getGoodsInOrder().getSpecInfo());
        helper.setText(R.id.txtPrice, baseFragment.getString(R.string.txt_price_with_symbol, item.getGoodsInOrder().getPrice()));
        helper.setText(R.id.txtNum, baseFragment.getString(R.string.num_unit_with_symbol, item.getGoodsInOrder().getQty()));
        imageLoader.load(helper.getView(R.id.imgGoods), item.getGoodsInOrder().getTitlePic());

    }

    /**
     * Each bind sets all six buttons' visibility from the order's flags and installs new
     * listeners. A recycled footer therefore keeps neither the flags nor the captured item of the
     * order it showed before.
     */
    private void setFooterView(BaseViewHolder helper, final OrderInfoMultiItemEntity item) {
        // The total is the raw getTotalMoney string after a fixed prefix, with no number
        // formatting.
        helper.setText(R.id.txtOrderItemAmount, "总价：¥" + item.getOrderInfoItem().getTotalMoney());
        helper.setVisible(R.id.btnLogistics, item.getOrderInfoItem().isShowExpressBtn());
        helper.setVisible(R.id.btnReceipt, item.getOrderInfoItem().isShowConfirmReceivedBtn());
        helper.setVisible(R.id.btnDel, item.getOrderInfoItem().isShowDeleteBtn());
        helper.setVisible(R.id.btnPay, item.getOrderInfoItem().isShowPayBtn());
        helper.setVisible(R.id.btnCancel, item.getOrderInfoItem().isShowCancelPayBtn());
        helper.setVisible(R.id.btnComment, item.getOrderInfoItem().isShowCommentBtn());
        helper.getView(R.id.btnLogistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking page address takes the order's express firm id and express number
                // as query parameters and is opened in WebActivity.
                String url = "http://m.kuaidi100.com/index_all.html?type=" + item.getOrderInfoItem().getExpressFirmId() + "&postid=" + item.getOrderInfoItem().getExpressNum();
                baseFragment.startActivity(url, WebActivity.class);
            }
        });
        helper.getView(R.id.btnReceipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receive(item);
            }
        });
        helper.getView(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del(item);
            }
        });
        helper.getView(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayType(item);
            }
        });
        helper.getView(R.id.btnComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toComment(item);
            }
        });
        helper.getView(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(item);
            }
        });
    }

    /**
     * The request starts only when the dialog's OK button is pressed. The adapter does not change
     * its own rows here, so the list updates only through code that handles the posted event.
     */
    private void close(final OrderInfoMultiItemEntity item) {
        AlertWidget alertWidget = new AlertWidget(this.baseFragment.getActivity());
        alertWidget.setTitle("关闭订单");
        alertWidget.setContent("确认关闭订单吗？");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress bar is shown before the request and closed in both callbacks, so a
                // network error leaves no spinner and also shows no message.
                baseFragment.showBar();
                Map<String, String> params = new HashMap<>();
                params.put("orderId", item.getOrderInfoItem().getKeyId());
                HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/close", params, baseFragment.getRequestTag(), new HttpResponseSimpleListener() {
                    @Override
                    public void onNetError(String url, int errorCode) {
                        baseFragment.closeBar();
                    }

                    @Override
                    public void onSuccess(String url, String response) {
                        baseFragment.closeBar();
                        // The payload is the order key id, which other screens match their rows by.
                        EventBus.getDefault().post(new CommonEvent<>(CommonEvent.BILL_CLOSE_EVENT, item.getOrderInfoItem().getKeyId()));
                    }
                });
            }
        });
        alertWidget.show();
    }

    /**
     * Uses the same confirm, request and event steps as close, but calls the confirm-receive
     * endpoint and posts BILL_RECEIVED_EVENT with the order key id.
     */
    private void receive(final OrderInfoMultiItemEntity item) {
        AlertWidget alertWidget = new AlertWidget(this.baseFragment.getActivity());
        alertWidget.setTitle("确认收货");
        alertWidget.setContent("确认要确认收货吗？");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                baseFragment.showBar();
                Map<String, String> params = new HashMap<>();
                params.put("orderId", item.getOrderInfoItem().getKeyId());
                HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/confirmReceive", params, baseFragment.getRequestTag(), new HttpResponseSimpleListener() {
                    @Override
                    public void onNetError(String url, int errorCode) {
                        baseFragment.closeBar();
                    }

                    @Override
                    public void onSuccess(String url, String response) {
                        baseFragment.closeBar();
                        EventBus.getDefault().post(new CommonEvent<>(CommonEvent.BILL_RECEIVED_EVENT, item.getOrderInfoItem().getKeyId()));
                    }
                });
            }
        });
        alertWidget.show();
    }


    /**
     * Uses the same confirm, request and event steps as close, but calls the delete endpoint and
     * posts BILL_DEL_EVENT with the order key id.
     */
    private void del(final OrderInfoMultiItemEntity item) {
        AlertWidget alertWidget = new AlertWidget(this.baseFragment.getActivity());
        alertWidget.setTitle("删除订单");
        alertWidget.setContent("确认要删除订单吗？");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                baseFragment.showBar();
                Map<String, String> params = new HashMap<>();
                params.put("orderId", item.getOrderInfoItem().getKeyId());
                HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/del", params, baseFragment.getRequestTag(), new HttpResponseSimpleListener() {
                    @Override
                    public void onNetError(String url, int errorCode) {
                        baseFragment.closeBar();
                    }

                    @Override
                    public void onSuccess(String url, String response) {
                        baseFragment.closeBar();
                        EventBus.getDefault().post(new CommonEvent<>(CommonEvent.BILL_DEL_EVENT, item.getOrderInfoItem().getKeyId()));
                    }
                });
            }
        });
        alertWidget.show();
    }


    /**
     * The comment screen receives the order's key id as its start argument.
     */
    private void toComment(OrderInfoMultiItemEntity item) {
        baseFragment.startActivity(item.getOrderInfoItem().getKeyId(), WaitCommentActivity.class);
    }


    public void getPayType(final OrderInfoMultiItemEntity item) {
        // A failed load leaves the list null, so the next tap on a pay button sends the request
        // again.
        if (payTypeInfoList == null) {
            baseFragment.showBar();
            HttpRequest.request("https://api.shop.example/ics_app/shop/ipay/b2c/mobile/payway", null, baseFragment.getRequestTag(), new HttpResponseSimpleListener() {
                @Override
                public void onNetError(String url, int errorCode) {
                    baseFragment.closeBar();
                }

                @Override
                public void onSuccess(String url, String response) {
                    baseFragment.closeBar();
                    // The response is parsed as a JSON array of PayTypeInfo. The menu opens only
                    // after parsing, so on this path showPayType gets the list just loaded.
                    payTypeInfoList = new Gson().fromJson(response, new TypeToken<List<PayTypeInfo>>() {
                    }.getType());
                    showPayType(item);
                }
            });
        } else {
            showPayType(item);
        }
    }

    private void showPayType(final OrderInfoMultiItemEntity item) {
        AlertWidget alertWidget = new AlertWidget(baseFragment.getActivity());
        alertWidget.setTitle("选择支付方式");

        // Menu entries follow the list order. For example, with types named A and B, tapping the
        // second entry gives which = 1 and the name B.
        final String[] payTypes = new String[payTypeInfoList.size()];
        for (int i = 0; i < payTypeInfoList.size(); i++) {
            payTypes[i] = payTypeInfoList.get(i).getPayment_name();
        }
        alertWidget.setMenu(payTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedPayType = payTypes[which];
                // The chosen name is matched back to the first PayTypeInfo with an equal name, and
                // that entry's payment code is what payOrder sends. If two types share a name, the
                // earlier one is used.
                for (PayTypeInfo payTypeInfo : payTypeInfoList) {
                    if (payTypeInfo.getPayment_name().equals(selectedPayType)) {
                        payOrder(payTypeInfo.getPayment_code(), item);
                        break;
                    }
                }
            }
        });

        alertWidget.show();
    }

    private void payOrder(final String payType, final OrderInfoMultiItemEntity item) {
        baseFragment.showBar();
        Map<String, String> params = new HashMap<>();
        params.put("attach", "order");
        // The payment description is the first goods item's name, with a suffix character added
        // when the order has more than one item; for example, three items give the first name plus
        // that suffix. An order with no items fails at get(0), and the cast requires each item to
        // be a GoodsInOrder.
        String body = ((OrderInfoItem.GoodsInOrder) item.getOrderInfoItem().getItems().get(0)).getSpuName();
        if (item.getOrderInfoItem().getItems().size() > 1) {
            body += "等";
        }
        params.put("body", body);
        params.put("order_key_id", item.getOrderInfoItem().getKeyId());
        params.put("order_num", item.getOrderInfoItem().getNum());
        params.put("pay_type", payType);
        // The total is sent as the same string the footer shows. The uid comes from the app's
        // current user info, which must be present.
        params.put("total_fee", item.getOrderInfoItem().getTotalMoney());
        params.put("uid", MyApp.getInstance().getUserInfo().getAccountId());

        HttpRequest.request("https://api.shop.example/ics_app/shop/ipay/b2c/mobile/gateway", params, baseFragment.getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String message, int statusCode) {
                baseFragment.closeBar();
            }

            @Override
            public void onSuccess(String msg, String data) {
                baseFragment.closeBar();
                // The branch is chosen by the payment code picked in the menu, not by the
                // response. A code other than the three handled here only closes the bar.
                switch (payType) {
                    case "wxpay":
                        // The gateway response is passed to PayManager unchanged, and the host
                        // activity must be a BaseActivity. Success opens PaySuccessActivity with
                        // the order number, while failure and cancel only show a toast.
                        new PayManager((BaseActivity) baseFragment.getActivity(), PayType.WECHAT, data, new PayManager.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                baseFragment.startActivity(item.getOrderInfoItem().getNum(), PaySuccessActivity.class);
                            }

                            @Override
                            public void onPayFailed() {
                                ToastUtil.show("支付失败！");
                            }

                            @Override
                            public void onPayCancel() {
                                ToastUtil.show("支付取消！");
                            }
                        }).toPay();
                        break;
                    case "alipay":
                        // Works like the wxpay branch, but with PayType.ALIPAY and the same three
                        // outcomes.
                        new PayManager((BaseActivity) baseFragment.getActivity(), PayType.ALIPAY, data, new PayManager.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                baseFragment.startActivity(item.getOrderInfoItem().getNum(), PaySuccessActivity.class);
                            }

                            @Override
                            public void onPayFailed() {
                                ToastUtil.show("支付失败！");
                            }

                            @Override
                            public void onPayCancel() {
                                ToastUtil.show("支付取消！");
                            }
                        }).toPay();
                        break;
                    case "deposit":
                        // For deposit there is no client-side payment step: a successful gateway
                        // request goes straight to the success screen with the order number.
                        baseFragment.startActivity(item.getOrderInfoItem().getNum(), PaySuccessActivity.class);
                        break;
                }
            }
        });
    }
}

/*
 * Displays a user's orders as a flat multi-type list: prepareData turns each order into a header
 * row, one row per goods line and a footer with the summed quantity, all tagged with the order's
 * key id. The filter comes from the "type" argument; onReloadData fetches the first page and
 * builds a new adapter, while onLoadMore appends later pages to the same list. EventBus events
 * carrying an order id update rows in place: closing and receiving change the shared order item's
 * status and buttons, and deleting removes every row of that order.
 */
package com.renvolio.vt.youlucky.fragment;

import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.OrderDetailInfoActivity;
import com.renvolio.vt.youlucky.adp.OrderInfoAdp;
import com.renvolio.vt.youlucky.bean.OrderInfoItem;
import com.renvolio.vt.youlucky.bean.OrderInfoItemList;
import com.renvolio.vt.youlucky.bean.OrderInfoMultiItemEntity;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class BaseBillFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener  {
    public IRecyclerView recyclerView;
    public OrderInfoAdp adpOrderInfo;
    /**
     * Server filter read from the "type" argument; read again in onVisible right before the first
     * load.
     */
    private String type;
    /**
     * Flattened rows backing adpOrderInfo; null until the first page arrives, which the event
     * handler checks for.
     */
    public List<OrderInfoMultiItemEntity> orderInfoMultiItemEntityList;

    @Override
    public String getTitle() {
        return MyApp.getInstance().getString(R.string.txt_all);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.refresh_list_only;
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = Util.findViewById(getChildView(), R.id.recyclerView);
    }

    @Override
    protected void onBindChildListeners() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void onChildViewCreated() {
        // Without arguments there is no filter, so the hosting activity is closed and neither the
        // layout manager nor the EventBus registration is set up.
        if (null == getArguments()) {
            getActivity().finish();
            return;
        }
        type = getArguments().getString("type");

        IRecyclerViewUtil.setVerticalLinearLayoutManager(getContext(), recyclerView);

        // Pairs with the unregister in onDestroy; from here on onCommonEvent receives bill events.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        switch (event.getEvent()) {
            case CommonEvent.BILL_CLOSE_EVENT:
                // Events arriving before the first page loads are ignored, since there are no rows
                // to update.
                if (null == adpOrderInfo || null == orderInfoMultiItemEntityList) {
                    return;
                }

                // The event object is the order id, matched against each row's belongId.
                String orderId = (String) event.getObject();
                for (OrderInfoMultiItemEntity orderInfoMultiItemEntity : orderInfoMultiItemEntityList) {
                    // Header, goods and footer rows of one order all hold the same OrderInfoItem,
                    // so each matching row applies the update to that one object and every row of
                    // the order shows it.
                    if (orderInfoMultiItemEntity.getBelongId().equals(orderId)
                            && null != orderInfoMultiItemEntity.getOrderInfoItem()) {
                        orderInfoMultiItemEntity.getOrderInfoItem().resetBtns();
                        orderInfoMultiItemEntity.getOrderInfoItem().setShowDeleteBtn(true);
                        // A closed order shows only the delete button and takes status "7".
                        orderInfoMultiItemEntity.getOrderInfoItem().setStatus("7");
                    }
                }
                adpOrderInfo.notifyDataSetChanged();
                break;
            case CommonEvent.BILL_RECEIVED_EVENT:
                if (null == adpOrderInfo || null == orderInfoMultiItemEntityList) {
                    return;
                }

                orderId = (String) event.getObject();
                for (OrderInfoMultiItemEntity orderInfoMultiItemEntity : orderInfoMultiItemEntityList) {
                    if (orderInfoMultiItemEntity.getBelongId().equals(orderId)
                            && null != orderInfoMultiItemEntity.getOrderInfoItem()) {
                        orderInfoMultiItemEntity.getOrderInfoItem().resetBtns();
                        orderInfoMultiItemEntity.getOrderInfoItem().setShowDeleteBtn(true);
                        orderInfoMultiItemEntity.getOrderInfoItem().setShowCommentBtn(true);
                        // A received order shows the delete and comment buttons and takes status
                        // "4".
                        orderInfoMultiItemEntity.getOrderInfoItem().setStatus("4");
                    }
                }
                adpOrderInfo.notifyDataSetChanged();
                break;
            case CommonEvent.BILL_DEL_EVENT:
                if (null == adpOrderInfo || null == orderInfoMultiItemEntityList) {
                    return;
                }

                orderId = (String) event.getObject();
                // Matching rows are gathered first and removed after the loop, because removing
                // from the list inside the for-each loop would throw
                // ConcurrentModificationException.
                List<OrderInfoMultiItemEntity> deleteList = new ArrayList<>();
                for (OrderInfoMultiItemEntity orderInfoMultiItemEntity : orderInfoMultiItemEntityList) {
                    if (orderInfoMultiItemEntity.getBelongId().equals(orderId)) {
                        deleteList.add(orderInfoMultiItemEntity);
                    }
                }
                // Removes the header, goods and footer rows of the order together, since all of
                // them carry its belongId.
                orderInfoMultiItemEntityList.removeAll(deleteList);
                adpOrderInfo.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        onReloadData(true);
    }

    @Override
    public void onLoadMore() {
        Map<String, String> param = new HashMap<>();
        param.put("filter", type);
        param.put("uid", MyApp.getInstance().getUserInfo().getId());
        // Unlike onReloadData, the page counter is not reset here, so this requests whatever page
        // the recycler view is on.
        param.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shop-backend.example/ics_app/shop/order/opt/list/normal", param,
                getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                OrderInfoItemList orderInfoItemList = new Gson().fromJson(response, OrderInfoItemList.class);
                // prepareData appends to the existing list, which the current adapter already
                // holds, so only a notify is needed.
                prepareData(orderInfoItemList);
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, orderInfoItemList.getPages());
                adpOrderInfo.notifyDataSetChanged();
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // Stops the loading indicator; previously loaded orders stay.
                recyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (isFirstLoad()) {
            type = getArguments().getString("type");
            onReloadData(false);
        }
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    protected void onReloadData(boolean refresh) {
        setFirstLoad(false);
        // Only the initial load (refresh false) shows the progress bar.
        if (!refresh) {
            showBar();
        }

        // Resetting paging first makes the page parameter below the first page and lets load-more
        // continue from there.
        recyclerView.resetPage();

        Map<String, String> param = new HashMap<>();
        param.put("filter", type);
        param.put("uid", MyApp.getInstance().getUserInfo().getId());
        param.put("page", String.valueOf(recyclerView.getCurrentPage()));

        HttpRequest.request("https://api.shop-backend.example/ics_app/shop/order/opt/list/normal", param,
                getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                OrderInfoItemList orderInfoItemList = new Gson().fromJson(response, OrderInfoItemList.class);
                // A fresh list replaces earlier rows, so a refresh drops any pages loaded before
                // it.
                orderInfoMultiItemEntityList = new ArrayList<>();
                prepareData(orderInfoItemList);
                adpOrderInfo = new OrderInfoAdp(BaseBillFragment.this, orderInfoMultiItemEntityList);
                adpOrderInfo.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The click position is two more than the row's index in the list; every
                        // row type carries its order, so tapping any row opens that order's detail
                        // screen.
                        startActivity(orderInfoMultiItemEntityList.get(position - 2).getOrderInfoItem().getKeyId(), OrderDetailInfoActivity.class);
                    }
                });
                recyclerView.setIAdapter(adpOrderInfo);
                // Passes the server's total page count to the recycler helper after the adapter is
                // attached.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, orderInfoItemList.getPages());
            }

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
                recyclerView.setRefreshing(false);
            }
        });
    }

    // Flattens each order into a title row (1), one row per goods (2) and a tail row (3) with the total quantity
    private void prepareData(OrderInfoItemList orderInfoItemList) {

        // Example: an order with goods quantities "2" and "3" adds four rows, namely a header, two
        // goods rows and a footer with qty 5; an order with no goods adds only a header and a
        // footer with qty 0.
        for (int m = 0; m < orderInfoItemList.getRows().size(); m++) {
            OrderInfoItem orderInfoItem = orderInfoItemList.getRows().get(m);
            OrderInfoMultiItemEntity orderInfoMultiItemTitle = new OrderInfoMultiItemEntity();
            orderInfoMultiItemTitle.setItemType(OrderInfoAdp.TYPE_HEADER);
            orderInfoMultiItemTitle.setOrderInfoItem(orderInfoItem);
            orderInfoMultiItemTitle.setBelongId(orderInfoItem.getKeyId());
            orderInfoMultiItemEntityList.add(orderInfoMultiItemTitle);

            int sumQty = 0;
            for (OrderInfoItem.GoodsInOrder goodsInOrder : orderInfoItem.getItems()) {
                OrderInfoMultiItemEntity multiItemGoods = new OrderInfoMultiItemEntity();
                multiItemGoods.setGoodsInOrder(goodsInOrder);
                multiItemGoods.setOrderInfoItem(orderInfoItem);
                // Quantities arrive as strings; a value that is not a whole number makes
                // Integer.parseInt throw NumberFormatException, and the page is not built.
                sumQty = sumQty + Integer.parseInt(goodsInOrder.getQty());
                multiItemGoods.setItemType(OrderInfoAdp.TYPE_CONTENT);
                multiItemGoods.setBelongId(orderInfoItem.getKeyId());
                orderInfoMultiItemEntityList.add(multiItemGoods);
            }

            OrderInfoMultiItemEntity orderInfoMultiItemTail = new OrderInfoMultiItemEntity();
            orderInfoMultiItemTail.setItemType(OrderInfoAdp.TYPE_FOOTER);
            orderInfoMultiItemTail.setOrderInfoItem(orderInfoItem);
            orderInfoMultiItemTail.setQty(sumQty);
            orderInfoMultiItemTail.setOrderInfoItem(orderInfoItem);
            orderInfoMultiItemTail.setBelongId(orderInfoItem.getKeyId());
            orderInfoMultiItemEntityList.add(orderInfoMultiItemTail);
        }
    }
}

/*
 * Paged list of goods awaiting review for the order ID passed in the intent. A first load or a
 * refresh resets paging, fetches a page and builds a new adapter; load-more fetches the current
 * page and appends it to the same list. The comment button opens CommentActivity with the tapped
 * item. A COMMENT_EVENT on EventBus removes the matching item from the list. The EventBus
 * registration made in onChildViewCreated is released in onDestroy.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.WaitCommentAdp;
import com.renvolio.vt.youlucky.bean.CommentGoodsInfo;
import com.renvolio.vt.youlucky.bean.PageInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 待评价
 */

public class WaitCommentActivity extends BaseActivity implements OnLoadRefreshListener {
    @Override
    protected void onReloadData(boolean isRefresh) {
        // Only a first load shows the blocking bar; pull-to-refresh uses the list's own spinner.
        if (!isRefresh) {
            showBar();
        }
        // Paging is reset before getCurrentPage is read, so this request always asks for the first
        // page.
        recyclerView.resetPage();
        Map<String, String> map = new HashMap<>();
        // A missing order ID is sent as "0".
        map.put("orderId", orderId == null ? "0" : orderId);
        map.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shopapp.example/ics_app/shop/order/opt/comments", map, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed first load shows the error state. A failed refresh only stops the
                // spinner and keeps the old rows.
                if (!isRefresh) {
                    isShowError(true);
                } else {
                    recyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // Gson builds a PageInfo of CommentGoodsInfo from the TypeToken, but the variable
                // is declared raw, so getRows is used unchecked.
                PageInfo pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<CommentGoodsInfo>>() {
                }.getType());
                // This list object is passed to the adapter and later changed by onLoadMore and
                // onCommonEvent, each of which then calls notifyDataSetChanged.
                list = pageInfo.getRows();
                waitCommentAdp = new WaitCommentAdp(WaitCommentActivity.this, list);
                waitCommentAdp.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.btnComment:
                                // 列表前有两个头部视图，需减去偏移
                                startActivity((Serializable) list.get(position - 2), CommentActivity.class);
                                break;
                        }
                    }
                });
                recyclerView.setIAdapter(waitCommentAdp);
                // The total page count from the response decides the list's pull and load-more
                // state.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
            }
        });
    }

    @Override
    protected void onBindChildListeners() {
        // One registration sends both refresh and load-more to this activity.
        recyclerView.setOnAllListener(this);
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findById(R.id.recyclerView);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        // The order ID may be null here; requests then send "0".
        orderId = getStringExtra();
        setTitleTxt(R.string.txt_wait_comment);
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);
        // Registered before the first load and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        onReloadData(false);

    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_wait_comment;
    }


    private IRecyclerView recyclerView;
    private WaitCommentAdp waitCommentAdp;
    private List<CommentGoodsInfo> list;
    private String orderId;

    @Override
    public void onRefresh() {
        onReloadData(true);
    }

    @Subscribe
    public void onCommonEvent(CommonEvent commonEvent) {
        switch (commonEvent.getEvent()) {
            // Only event 30003 is handled, and its object must be a CommentGoodsInfo. Events
            // arriving before a non-empty list has loaded are ignored.
            case CommonEvent.COMMENT_EVENT:
                if (ValidatorUtil.isValidList(list)) {
                    // The event object is cast to CommentGoodsInfo and matched by keyId using
                    // equals, so every list item needs a non-null keyId. With rows [A, B, C] and
                    // an event for B, the list becomes [A, C].
                    String key = ((CommentGoodsInfo) commonEvent.getObject()).getKeyId();
                    CommentGoodsInfo existGoodsInfo = null;
                    for (CommentGoodsInfo goodsInfo : list) {
                        if (goodsInfo.getKeyId().equals(key)) {
                            existGoodsInfo = goodsInfo;
                            break;
                        }
                    }
                    if (existGoodsInfo != null) {
                        list.remove(existGoodsInfo);
                    }
                    // The adapter is notified even when no row matched, which leaves the display
                    // unchanged.
                    if (waitCommentAdp != null) {
                        waitCommentAdp.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Unlike onReloadData, paging is not reset; the page to request comes from the list's
        // current page.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId == null ? "0" : orderId);
        map.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shopapp.example/ics_app/shop/order/opt/comments", map, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed load-more only stops the spinner, leaving the loaded rows in place.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String response) {
                PageInfo pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<CommentGoodsInfo>>() {
                }.getType());
                // Expects list and waitCommentAdp to exist from an earlier successful load; the
                // new rows are appended after the existing ones.
                list.addAll(pageInfo.getRows());
                waitCommentAdp.notifyDataSetChanged();
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

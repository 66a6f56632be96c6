/*
 * Shows the user's return and refund records in a paged pull-to-refresh list loaded from the
 * refund list endpoint. onChildViewCreated sets up the vertical layout and starts the first load
 * with the progress bar. A pull-to-refresh calls onReloadData(true) and a scroll to the end calls
 * onLoadMore. onReloadData resets the page counter, replaces the shared list and builds a fresh
 * adapter, while onLoadMore appends the next page to that same list and notifies the adapter, so a
 * reload must have succeeded before more pages can be appended. Tapping a row opens
 * ReturnGoodsDetailActivity with that record's key id.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.ReturnGoodsAdp;
import com.renvolio.vt.youlucky.bean.AftermarketGoodsInfo;
import com.renvolio.vt.youlucky.bean.PageInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  ReturnGoodsListActivity extends BaseActivity implements OnLoadRefreshListener {
    private IRecyclerView recyclerView;
    private ReturnGoodsAdp returnGoodsAdp;
    /**
     * Shared by both loaders: it is replaced on reload, appended to on load-more, and read by the
     * item click handler.
     */
    private List<AftermarketGoodsInfo> aftermarketGoodsInfoList;


    protected void onBindChildListeners() {

        // One listener object receives both the refresh and the load-more callbacks from the view.
        recyclerView.setOnAllListener(this);
    }

    protected void onBindChildViews() {
        recyclerView = findById(R.id.recyclerView);

    }

    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_return_goods);
        showBackImgLeft();

        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView , android.R.color.transparent, Util.dip2px(10));
        onReloadData(false);
    }

    public void onLoadMore() {
        Map<String, String> params = new HashMap();
        // Asks for whatever page the view's counter holds at this moment; onReloadData resets that
        // counter before its own request.
        params.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.mall.example/ics_app/shop/refund/opt/list", params, getRequestTag(), new HttpResponseSimpleListener() {
            public void onNetError(String url, int errorCode) {
                // A failed page only stops the indicator, and the rows already shown stay.
                recyclerView.setRefreshing(false);
            }

            public void onSuccess(String url, String response) {
                PageInfo<AftermarketGoodsInfo> pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<AftermarketGoodsInfo>>() {}.getType());
                aftermarketGoodsInfoList.addAll(pageInfo.getRows());
                // Passes the total page count so the helper can decide whether the view may load
                // further pages.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
                returnGoodsAdp.notifyDataSetChanged();
            }
        });
    }

    public void onRefresh() {
        onReloadData(true);
    }

    protected void onReloadData(final boolean isRefresh) {
        // Starting again from the counter's first page makes a reload discard earlier pages rather
        // than add to them.
        recyclerView.resetPage();
        // Only the first load shows the progress bar. A pull-to-refresh already has its own
        // indicator, and on failure it only stops that indicator instead of switching to the error
        // view.
        if(!isRefresh)
            showBar();
        Map<String, String> params = new HashMap();
        params.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.mall.example/ics_app/shop/refund/opt/list", params, getRequestTag(), new HttpResponseSimpleListener() {
            public void onNetError(String url, int errorCode) {
                if (isRefresh) {
                    recyclerView.setRefreshing(false);
                }else
                    isShowError(true);
            }

            public void onSuccess(String url, String response) {
                isShowContent(true);
                PageInfo<AftermarketGoodsInfo> pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<AftermarketGoodsInfo>>() {}.getType());
                aftermarketGoodsInfoList = pageInfo.getRows();
                returnGoodsAdp=new ReturnGoodsAdp(getActivity(),aftermarketGoodsInfoList)  ;
                returnGoodsAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The list index is the reported position less two, so position 2 opens
                        // the first record and position 3 the second.
                        startActivity(aftermarketGoodsInfoList.get(position - 2).getKeyId(), ReturnGoodsDetailActivity.class);
                    }
                });
                recyclerView.setIAdapter(returnGoodsAdp);
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
            }
        });
    }

    protected int onGetChildView() {
        return R.layout.activity_return_goods_list;
    }
}

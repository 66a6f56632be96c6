/*
 * Shows a paged list of activities fetched from one endpoint, and opens a detail screen when a
 * row's child view is tapped. The first page is loaded when the view is created and again on every
 * later onStart once the activity is prepared. onReloadData fetches the begin page, replaces
 * activityInfoList and builds a new adapter around it. onLoadMore appends further pages to that
 * same list. Both paths hand the response's total page count to
 * IRecyclerViewUtil.judgePullRefreshStatus, which sets the list's pull and refresh state.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.WaitOpenPrizeAdp;
import com.renvolio.vt.youlucky.bean.ActivityInfo;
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

public class WaitOpenPrizeActivity extends BaseActivity implements OnLoadRefreshListener {

    /**
     * List view that drives both pull-to-refresh and load-more, and keeps the page counters that
     * the requests read.
     */
    private IRecyclerView recyclerView;

    private WaitOpenPrizeAdp waitOpenPrizeAdp;
    /**
     * Rows currently shown; replaced on each reload and grown by each load-more page.
     */
    private List<ActivityInfo> activityInfoList;

    @Override
    protected void onBindChildListeners() {
        // This activity acts as both refresh and load-more listener, so onRefresh and onLoadMore
        // are called from here.
        recyclerView.setOnAllListener(this);
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findById(R.id.recyclerView);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_wait_open_prize_activity);

        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);

        // Initial load with isRefresh false, so the progress bar is shown and a failure switches
        // to the error view.
        onReloadData(false);
    }

    /**
     * Appends the page from getCurrentPage() to the current list. It relies on an earlier successful
     * onReloadData, the only place activityInfoList and waitOpenPrizeAdp are set. On a network
     * error it only stops the indicator.
     */
    @Override
    public void onLoadMore() {
        Map<String, String> map = new HashMap<>();
         map.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shop-host.example/ics_app/shop/activity/pending", map, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // On failure nothing is appended and the current page counter is left unchanged.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String response) {
                // The response is expected to be a PageInfo whose rows are ActivityInfo and whose
                // page count drives the paging state.
                PageInfo pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<ActivityInfo>>() {}.getType());

                activityInfoList.addAll(pageInfo.getRows());
                waitOpenPrizeAdp.notifyDataSetChanged();

                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull to refresh reuses the full reload with isRefresh true, so the list's own spinner
        // stands in for the progress bar.
        onReloadData(true);
    }

    @Override
    protected void onReloadData(final boolean isRefresh) {
        // The progress bar is only for a first or restart load; during a pull refresh the list
        // already shows its own indicator.
        if (!isRefresh) {
            showBar();
        }

        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(recyclerView.getBeginPage()));
        HttpRequest.request("https://api.shop-host.example/ics_app/shop/activity/pending", map, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed first load replaces the content with the error view, while a failed
                // refresh only stops the spinner and keeps the old rows.
                if (!isRefresh) {
                    isShowError(true);
                } else {
                    recyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(String url, String response) {
                // The list is rebuilt from the begin page, so the view's page counter is reset
                // before the new data goes in.
                recyclerView.resetPage();

                PageInfo pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<ActivityInfo>>() {}.getType());

                // This field is replaced with the new page's rows; onLoadMore later appends to it
                // and notifies the adapter.
                activityInfoList = pageInfo.getRows();

                isShowContent(true);
                // A new adapter is built on every successful reload, for example each time onStart
                // fires, instead of updating the old one.
                waitOpenPrizeAdp = new WaitOpenPrizeAdp(getActivity(), activityInfoList);
                waitOpenPrizeAdp.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // skip the list's two header views
                        ActivityInfo activityInfo = activityInfoList.get(position - 2);

                        // Rows whose source type equals "13" open OpenPrizeActivity, and all other
                        // rows open ActivityResultActivity; both receive the row's order number.
                        if ("13".equals(activityInfo.getSourceType())) {
                            startActivity(activityInfo.getOrderNum(), OpenPrizeActivity.class);
                        } else {
                            startActivity(activityInfo.getOrderNum(), ActivityResultActivity.class);
                        }
                    }
                });
                recyclerView.setIAdapter(waitOpenPrizeAdp);

                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs only once the activity is prepared, so the first onStart does not start a
        // second request next to the one in onChildViewCreated.
        if (isPrepared()) {
            onReloadData(false);
        }
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_wait_open_prize;
    }
}

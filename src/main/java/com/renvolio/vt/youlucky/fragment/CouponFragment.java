/*
 * Shows a paged list of coupons for one category in an IRecyclerView, loaded from the
 * vouchersDetails endpoint. onReloadData fetches page 1, builds a new list and CouponAdp, and
 * resets the view's page counter. onLoadMore requests the counter's current page and appends to
 * that same list, so a successful first load must come before any load-more. Loading starts the
 * first time the fragment becomes visible and runs again on pull-to-refresh.
 */
package com.renvolio.vt.youlucky.fragment;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadRefreshListener;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.CouponAdp;
import com.renvolio.vt.youlucky.bean.CouponInfo;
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

public class CouponFragment extends BaseFragment implements OnLoadRefreshListener {
    // 需要传进来的字段
    private String type;
    private IRecyclerView recyclerView;

    private List<CouponInfo> couponInfoList;

    private CouponAdp couponAdp;


    /**
     * Stores the category directly in the field, where it serves both as the tab title and as the
     * ctype request filter.
     */
    public static CouponFragment getInstance(String type) {
        CouponFragment couponFragment = new CouponFragment();
        couponFragment.type = type;
        return couponFragment;
    }

    @Override
    public String getTitle() {
        return type;
    }

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_coupon;
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onBindChildListeners() {
        recyclerView.setOnAllListener(this);
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onChildViewCreated() {
        IRecyclerViewUtil.setVerticalLinearLayoutManager(getActivity(), recyclerView);
    }


    @Override
    protected void onReloadData(final boolean isRefresh) {
        // Clearing the first-load flag keeps onVisible from fetching again when the tab reappears.
        // A pull-to-refresh has its own indicator, so the loading bar is shown only for
        // non-refresh loads.
        setFirstLoad(false);
        if (!isRefresh)
        showBar();

        Map<String, String> params = new HashMap<>();
        // The category "全部" is sent as an empty ctype, and any other category is sent as is.
        params.put("ctype", "全部".equals(type)?"":type);
        params.put("page","1");
        HttpRequest.request("https://api.app.example/ics_app/shop/iwithdraw/opt/vouchersDetails", params, getRequestTag(), new HttpResponseSimpleListener(){

            @Override
            public void onNetError(String url, int errorCode) {
                // A failed first load shows the error view, while a failed refresh only stops the
                // refresh spinner.
                if (!isRefresh) {
                    isShowError(true);
                } else {
                    recyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);

                // This response is always page 1, so the page counter that onLoadMore reads is
                // reset here.
                recyclerView.resetPage();

                PageInfo<CouponInfo> couponInfoPageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<CouponInfo>>(){}.getType());
                // Replaces the list and the adapter instead of updating them. onLoadMore appends
                // to this list and notifies this adapter, so both exist only after this point.
                couponInfoList = couponInfoPageInfo.getRows();
                couponAdp = new CouponAdp(getActivity(), couponInfoList);
                recyclerView.setIAdapter(couponAdp);

                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, couponInfoPageInfo.getPages());
            }
        });

    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (isFirstLoad())
            onReloadData(false);
    }

    @Override
    public void onRefresh() {
        onReloadData(true);
    }


    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        params.put("ctype", "全部".equals(type)?"":type);
        params.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.app.example/ics_app/shop/iwithdraw/opt/vouchersDetails", params, getRequestTag(),
                new HttpResponseSimpleListener(){

            @Override
            public void onNetError(String url, int errorCode) {
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                PageInfo<CouponInfo> couponInfopageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<CouponInfo>>(){}.getType());
                // Appends to the list from the last reload success and redraws through the same
                // adapter.
                couponInfoList.addAll(couponInfopageInfo.getRows());
                couponAdp.notifyDataSetChanged();
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, couponInfopageInfo.getPages());
            }
        });

    }
}

/*
 * Shows the lucky-draw goods in a two-column grid, loaded from a paged list endpoint with a sort
 * order picked by three filter tabs. The first time the fragment is visible it calls onReloadData,
 * which calls getGoodsList to fetch page 1 and rebuild the adapter. onLoadMore then appends later
 * pages to the same goodsInfoList, so it depends on an earlier successful first load. filterType
 * is shared state: tab clicks change it and reload, and both requests send it as the px parameter.
 * Pull-to-refresh reloads page 1 without showBar or the error view.
 */
package com.renvolio.vt.youlucky.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.adp.GoodsListAdp;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.common.GridSpaceItemDecoration;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuckyDrawFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private IRecyclerView recyclerView;
    private List<GoodsInfo> goodsInfoList;
    private GoodsListAdp goodsListAdp;
    private TextView txtDefaultFilter, txtSaleVolumeFilter, txtPriceFilter;
    private View lltPriceFilter;
    private Drawable drawableUp, drawableDown;

    /**
     * Direction used the next time the price tab is toggled; it starts ascending to match
     * currentPriceFilterType.
     */
    private boolean isUpPrice = true;
    //当前选择的是否是价格排序过滤器
    private boolean isCheckPriceFilter;

    /**
     * Sort values sent as the px request parameter; filterType always holds one of these four.
     */
    private final String FILTER_VALUE_DEFALT = "item_no desc";
    private final String FILTER_VALUE_SALE_VOLUME = "sales desc";
    private final String FILTER_VALUE_PRICE_UP = "price asc";
    private final String FILTER_VALUE_PRICE_DOWN = "price desc";

    //当前选择的筛选类型
    private String filterType = FILTER_VALUE_DEFALT;
    //记录当前选择的价格的类型
    private String currentPriceFilterType = FILTER_VALUE_PRICE_UP;

    /**
     * Always fetches page 1 and replaces the whole list and adapter; isRefresh only decides
     * whether a failure shows the error view.
     */
    private void getGoodsList(boolean isRefresh) {

        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("parentId", "0");
        params.put("type", "draw");
        params.put("px", filterType);

        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproductds", params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed pull-to-refresh keeps the old list on screen, while a failed tab or
                // first load shows the error view.
                recyclerView.setRefreshing(false);
                if (!isRefresh) isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                // Resets paging so the next onLoadMore starts after this fresh page 1.
                recyclerView.resetPage();

                isShowContent(true);
                goodsInfoList = new Gson().fromJson(Util.getListString(response, null), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                goodsListAdp = new GoodsListAdp(getActivity(), goodsInfoList, MyApp.getInstance().getFreigthInfoMap());
                goodsListAdp.setOnItemClickListener(LuckyDrawFragment.this);
                goodsListAdp.bindToRecyclerView(recyclerView);
                //设置空布局
                goodsListAdp.setEmptyView(R.layout.item_empty);
                recyclerView.setIAdapter(goodsListAdp);

                // The total page count from the response decides whether more pages can still be
                // loaded.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                // Server-side errors get the same handling as network failures.
                onNetError(url, status);
            }
        });

    }

    /**
     * Resets all three tab labels to the dark color before the chosen one is highlighted.
     */
    private void setAllUnCheck() {
        txtDefaultFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtPriceFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
    }

    @Override
    public String getTitle() {
        return getString(R.string.txt_lucky_draw);
    }

    @Override
    protected void onBindChildListeners() {
        txtDefaultFilter.setOnClickListener(this);
        txtSaleVolumeFilter.setOnClickListener(this);
        lltPriceFilter.setOnClickListener(this);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void onBindChildViews() {
        txtDefaultFilter = findViewById(R.id.txtDefaultFilter);
        txtSaleVolumeFilter = findViewById(R.id.txtSaleVolumeFilter);
        txtPriceFilter = findViewById(R.id.txtPriceFilter);
        lltPriceFilter = findViewById(R.id.lltPriceFilter);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(getTitle());

        // Keeps the content hidden until the first successful load calls isShowContent(true).
        isShowContent(false);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(getResources().getColor(R.color.windowColor), Util.dip2px(4), getResources().getDimensionPixelSize(R.dimen.marginSmall)));
        // setCompoundDrawables draws with the bounds already set on the drawable, so each arrow
        // gets bounds from its own minimum size here.
        drawableUp = getResources().getDrawable(R.mipmap.ic_up_red);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        drawableDown = getResources().getDrawable(R.mipmap.ic_down_red);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDefaultFilter: {
                // Tapping the tab that is already active returns early, so no duplicate request is
                // sent.
                if (FILTER_VALUE_DEFALT.equals(filterType)) return;
                filterType = FILTER_VALUE_DEFALT;
                setAllUnCheck();
                txtDefaultFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Clearing this makes the next price tap reuse the last direction instead of
                // flipping it.
                isCheckPriceFilter = false;
                onReloadData(false);
                break;
            }
            case R.id.txtSaleVolumeFilter: {
                if (FILTER_VALUE_SALE_VOLUME.equals(filterType)) return;
                filterType = FILTER_VALUE_SALE_VOLUME;
                setAllUnCheck();
                txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                isCheckPriceFilter = false;
                onReloadData(false);
                break;
            }
            case R.id.lltPriceFilter: {
                setAllUnCheck();
                txtPriceFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Only a tap on the price tab while it is already active flips the direction. For
                // example, from the start the first tap sorts by price asc; the next tap sets
                // isUpPrice to false, sends price desc and shows the down arrow.
                if (isCheckPriceFilter) {
                    isUpPrice = !isUpPrice;
                    currentPriceFilterType = isUpPrice ? FILTER_VALUE_PRICE_UP : FILTER_VALUE_PRICE_DOWN;
                    txtPriceFilter.setCompoundDrawables(null, null, isUpPrice ? drawableUp : drawableDown, null);
                }
                filterType = currentPriceFilterType;
                isCheckPriceFilter = true;
                onReloadData(false);
                break;
            }
        }
    }

    /**
     * Subtracts two from the reported position before reading the adapter item, so a tap reported
     * at position 2 opens item 0; that item's key id is passed as spuid to the detail screen.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //跳到商品详情
        Bundle bundle = new Bundle();
        //多加一个偏移量
        bundle.putString("spuid", ((GoodsInfo) adapter.getItem(position - 2)).getKeyId());
        startActivity(GoodsDetailInfoActivity.class, bundle, false);
    }

    /**
     * Requests the page that the IRecyclerView currently tracks, with the same filter, and appends
     * the result to goodsInfoList, which exists only after getGoodsList has succeeded once.
     */
    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(recyclerView.getCurrentPage()));
        params.put("parentId", "0");
        params.put("type", "draw");
        params.put("px", filterType);

        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproductds", params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed page only stops the indicator and leaves the list unchanged.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String response) {
                List<GoodsInfo> cacheList = new Gson().fromJson(Util.getListString(response, null), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                // Adds in place to the list the adapter was built with, so notifyDataSetChanged
                // shows the new rows.
                goodsInfoList.addAll(cacheList);
                goodsListAdp.notifyDataSetChanged();
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                onNetError(url, status);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Passes true so that neither showBar nor the error view is used during a pull.
        onReloadData(true);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_list_by_classification;
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // Clearing the first-load flag stops onVisible from loading again after a tab click or a
        // refresh.
        setFirstLoad(false);
        if (!isRefresh) showBar();
        getGoodsList(isRefresh);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads data lazily, only the first time the fragment becomes visible.
        if (isFirstLoad()) {
            setFirstLoad(false);
            onReloadData(false);
        }
    }

    /**
     * Fragment进行了返回事件
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

}

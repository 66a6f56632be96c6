/*
 * Shows a two-column grid of recommended goods from the shop's product list endpoint, with an
 * optional top banner and three sort controls (default, sales and price). The first time the
 * fragment becomes visible, onVisible calls onReloadData, which calls getGoodsList. That method
 * fetches page 1 and rebuilds the adapter around a new goodsInfoList, and onLoadMore then appends
 * later pages to that same list. The sort choice is kept in filterType and sent as "px" by both
 * requests, and onClick changes it and reloads from page 1.
 */
package com.renvolio.vt.youlucky.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.adp.GoodsListAdp;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.bean.GoodsListPageInfo;
import com.renvolio.vt.youlucky.common.GridSpaceItemDecoration;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private ImageLoader imageLoader;

    private IRecyclerView recyclerView;
    private View lltPriceFilter;
    private TextView txtDefaultFilter;
    private TextView txtSaleVolumeFilter;
    private TextView txtPriceFilter;
    /**
     * Direction of the price sort; it flips only when the price control is clicked while price
     * sorting is already selected.
     */
    private boolean isUpPrice = true;
    private ImageView imgBanner;

    private Drawable drawableUp;
    private Drawable drawableDown;

    /**
     * True while price sorting is active; the default and sales clicks clear it, so the next price
     * click reuses the stored direction instead of flipping it.
     */
    private boolean isCheckPriceFilter;

    private final String FILTER_VALUE_DEFALT = "item_no desc";
    private final String FILTER_VALUE_SALE_VOLUME = "sales desc";
    private final String FILTER_VALUE_PRICE_UP = "price asc";
    private final String FILTER_VALUE_PRICE_DOWN = "price desc";
    private final String PARAMS_TYPE = "recommend";

    /**
     * Sort value sent as "px"; it starts at the default sort, so a first click on the default
     * control does nothing.
     */
    private String filterType = FILTER_VALUE_DEFALT;
    /**
     * Last chosen price direction, kept while another sort is selected so that returning to price
     * sends the same direction again.
     */
    private String currentPriceFilterType = FILTER_VALUE_PRICE_UP;

    /**
     * Rows shown by the adapter; each first-page load replaces this list, and onLoadMore appends
     * to it.
     */
    private List<GoodsInfo> goodsInfoList;

    private GoodsListAdp goodsListAdp;

    /**
     * 获取商品列表
     */
    private void getGoodsList(final boolean isRefresh) {
        // Always requests page 1 with the current sort; on success the page counter is reset and a
        // new adapter is built, so every sort change starts over from the top of the list.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("parentId", "0");
        params.put("type", PARAMS_TYPE);
        params.put("px", filterType);
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproductds", params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onSuccess(String url, String response) {
                recyclerView.resetPage();
                isShowContent(true);
                GoodsListPageInfo pageInfo = new Gson().fromJson(response, GoodsListPageInfo.class);
                // The banner is shown only when the response both enables it and supplies one;
                // otherwise it is removed from the layout.
                if (pageInfo.isShowBanner() && pageInfo.getTopBanner() != null) {
                    imgBanner.setVisibility(View.VISIBLE);
                    imageLoader.load(imgBanner, pageInfo.getTopBanner().getUrl(), ImageView.ScaleType.FIT_XY);
                } else {
                    imgBanner.setVisibility(View.GONE);
                }
                goodsInfoList = pageInfo.getRows();
                // Each successful first-page load builds a new adapter over the new list, passing
                // the app-wide freight info map, and registers this fragment for item clicks.
                goodsListAdp = new GoodsListAdp(getActivity(), goodsInfoList, MyApp.getInstance().getFreigthInfoMap());
                goodsListAdp.setOnItemClickListener(RecommendFragment.this);

                // Binding comes before setEmptyView because the layout-id form of setEmptyView
                // inflates the empty view against the bound RecyclerView.
                goodsListAdp.bindToRecyclerView(recyclerView);
                goodsListAdp.setEmptyView(R.layout.item_empty);
                recyclerView.setIAdapter(goodsListAdp);
                // The total page count parsed from the raw response sets the list's pull and
                // load-more state for the pages still to come.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // Stops the refresh spinner; the error view replaces the content only for
                // non-refresh loads, so a failed pull-to-refresh keeps the rows already shown.
                recyclerView.setRefreshing(false);
                if (!isRefresh) {
                    isShowError(true);
                }
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                // Server-reported errors take the same path as network errors.
                onNetError(url, status);
            }
        });
    }

    /**
     * Resets all three sort labels to the dark colour before the chosen one is highlighted.
     */
    private void setAllUnCheck() {
        txtDefaultFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtPriceFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
    }

    @Override
    public String getTitle() {
        return getString(R.string.txt_recommend);
    }

    @Override
    protected void onBindChildListeners() {
        txtDefaultFilter.setOnClickListener(this);
        txtSaleVolumeFilter.setOnClickListener(this);
        lltPriceFilter.setOnClickListener(this);

        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void onBindChildViews() {
        txtDefaultFilter = findViewById(R.id.txtDefaultFilter);
        txtSaleVolumeFilter = findViewById(R.id.txtSaleVolumeFilter);
        txtPriceFilter = findViewById(R.id.txtPriceFilter);
        lltPriceFilter = findViewById(R.id.lltPriceFilter);
        imgBanner = findViewById(R.id.imgBanner);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onChildViewCreated() {
        imageLoader = new ImageLoader(this);
        setTitleTxt(getTitle());
        isShowContent(false);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(getResources().getColor(R.color.windowColor), Util.dip2px(4f), getResources().getDimensionPixelSize(R.dimen.marginSmall)));

        // Bounds are set here because setCompoundDrawables draws each drawable with its own
        // bounds, and the arrow would not appear without them.
        drawableUp = getResources().getDrawable(R.mipmap.ic_up_red);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        drawableDown = getResources().getDrawable(R.mipmap.ic_down_red);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDefaultFilter:
                // Re-selecting the active sort returns early, so the same request is not sent
                // again.
                if (FILTER_VALUE_DEFALT.equals(filterType)) {
                    return;
                }
                filterType = FILTER_VALUE_DEFALT;
                setAllUnCheck();
                txtDefaultFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                isCheckPriceFilter = false;
                onReloadData(false);
                break;
            case R.id.txtSaleVolumeFilter:
                if (FILTER_VALUE_SALE_VOLUME.equals(filterType)) {
                    return;
                }
                filterType = FILTER_VALUE_SALE_VOLUME;
                setAllUnCheck();
                txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                isCheckPriceFilter = false;
                onReloadData(false);
                break;
            case R.id.lltPriceFilter:
                // Worked example: the first price click sends "price asc" without toggling; a
                // second click sets isUpPrice to false, sends "price desc" and shows the down
                // arrow; choosing sales and then price again sends "price desc" unchanged.
                setAllUnCheck();
                txtPriceFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        Bundle bundle = new Bundle();
        // The click position runs two ahead of the adapter data, so i - 2 indexes the goods list;
        // position 2 opens the first item, and its key id is passed as "spuid".
        bundle.putString("spuid", ((GoodsInfo) adapter.getItem(i - 2)).getKeyId());
        startActivity(GoodsDetailInfoActivity.class, bundle, false);
    }

    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        // Requests the page the list view reports as current, using the same sort, then appends to
        // goodsInfoList and notifies goodsListAdp; both must already exist from a successful
        // getGoodsList.
        params.put("page", String.valueOf(recyclerView.getCurrentPage()));
        params.put("parentId", "0");
        params.put("type", PARAMS_TYPE);
        params.put("px", filterType);
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproductds", params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onSuccess(String url, String response) {
                // Only the list part of the response is parsed here, whereas the first page is
                // read as a full page object that includes the banner.
                List<GoodsInfo> infos = new Gson().fromJson(Util.getListString(response, null), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                for (GoodsInfo goodsInfo : infos) {
                    goodsInfoList.add(goodsInfo);
                }
                goodsListAdp.notifyDataSetChanged();
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // A failed page load only stops the spinner; no error view is shown, and the
                // loaded rows stay.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                onNetError(url, status);
            }
        });
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // Marks the first load as done, so onVisible does not start a second initial load.
        setFirstLoad(false);
        // The progress bar is skipped for pull refreshes, which show their own spinner.
        if (!isRefresh) {
            showBar();
        }
        getGoodsList(isRefresh);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_list_by_classification_new;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The list loads only the first time the fragment becomes visible; later visits keep the
        // current list and sort.
        if (isFirstLoad()) {
            setFirstLoad(false);
            onReloadData(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

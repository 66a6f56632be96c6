/*
 * Shows the lucky-discount goods in a two-column IRecyclerView, with an optional top banner and
 * three sort controls: default, sales and price. Each sort tap sets filterType, recolors the
 * controls and reloads, and that value is sent as the px parameter. getGoodsList fetches page 1,
 * parses a GoodsListPageInfo, shows or hides the banner and builds a new GoodsListAdp. onLoadMore
 * requests the view's current page and appends to the same list, so it depends on a prior
 * first-page success. Tapping a goods item opens its detail screen by key id.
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

public class LuckyDiscountFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private TextView txtDefaultFilter;
    private TextView txtSaleVolumeFilter;
    private TextView txtPriceFilter;
    private View lltPriceFilter;
    private ImageView imgBanner;
    private IRecyclerView recyclerView;

    private GoodsListAdp goodsListAdp;
    private List<GoodsInfo> goodsInfoList;

    private ImageLoader imageLoader;
    private Drawable drawableUp, drawableDown;
    private boolean isCheckPriceFilter; // 是否已经选择价格过滤条件
    private boolean isUpPrice = true;  // 价格过滤条件是否选择价格向上

    // 过滤条件常量值
    private final String FILTER_VALUE_DEFALT = "item_no desc";
    private final String FILTER_VALUE_SALE_VOLUME = "sales desc";
    private final String FILTER_VALUE_PRICE_UP = "price asc";
    private final String FILTER_VALUE_PRICE_DOWN = "price desc";

    // 当前过滤的条件
    private String filterType = FILTER_VALUE_DEFALT;
    /**
     * Remembers the last price direction, so returning to price after another sort keeps it. It
     * starts ascending to match the initial isUpPrice of true.
     */
    private String currentPriceFilterType = FILTER_VALUE_PRICE_UP;

    @Override
    public String getTitle() {
        return getString(R.string.txt_lucky_discount);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_list_by_classification_new;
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
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(getResources().getColor(R.color.windowColor),
                Util.dip2px(4), getResources().getDimensionPixelSize(R.dimen.marginSmall));
        recyclerView.addItemDecoration(gridSpaceItemDecoration);

        drawableUp = getResources().getDrawable(R.mipmap.ic_up_red);
        // setCompoundDrawables draws a drawable at its bounds, so each arrow gets its minimum size
        // here before the price control uses it.
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        drawableDown = getResources().getDrawable(R.mipmap.ic_down_red);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        setFirstLoad(false);
        if (!isRefresh) {
            showBar();
        }
        getGoodsList(isRefresh);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads only on the first visibility. Later visits keep the current list until a sort tap
        // reloads it.
        if (isFirstLoad()) {
            setFirstLoad(false);
            onReloadData(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDefaultFilter:
                // Tapping the sort that is already active returns early, so no duplicate request
                // is made. The price control has no such check because its repeated taps flip the
                // direction.
                if (FILTER_VALUE_DEFALT.equals(filterType)) {
                    return;
                }
                filterType = FILTER_VALUE_DEFALT;
                setAllUnCheck();
                txtDefaultFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Leaving price clears the flag, so the next price tap selects price again in its
                // remembered direction instead of flipping it.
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
                setAllUnCheck();
                txtPriceFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Only a tap while price is already active flips the direction. Traced from the
                // start: the first tap sends price asc with no flip, the second flips to price
                // desc with the down arrow, and the third returns to price asc.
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
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Bundle params = new Bundle();
        // The clicked position is reduced by 2 before lookup, so position 2 maps to the first
        // goods item. Its key id goes to the detail activity as spuid.
        params.putString("spuid", ((GoodsInfo)baseQuickAdapter.getItem(i-2)).getKeyId());
        startActivity(GoodsDetailInfoActivity.class, params, false);
    }

    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        // The parameters match getGoodsList except for the page, which comes from the view's
        // counter. Every sort change reloads page 1 first, so the appended pages follow the sort
        // the list was built with.
        params.put("page", String.valueOf(recyclerView.getCurrentPage()));
        params.put("parentId","0");
        params.put("type", "drawdiscount");
        params.put("px", filterType);

        HttpRequest.request("https://api.app.example/ics_app/m/shop/cate/opt/listproductds", params, getRequestTag(),
                new HttpRequest.HttpResponseListener() {
                    @Override
                    public void onNetError(String url, int errorCode) {
                        recyclerView.setRefreshing(false);
                    }

                    @Override
                    public void onWebServiceError(String url, int status, String msg, String response) {
                        // Server-reported errors take the same path as network errors and only
                        // stop the spinner.
                        onNetError(url, status);
                    }

                    @Override
                    public void onSuccess(String url, String response) {
                        // The rows are read through Util.getListString as a plain list rather than
                        // a page object, then appended to the list from the last first-page load.
                        List<GoodsInfo> nextPageList = new Gson().fromJson(Util.getListString(response, null), new TypeToken<List<GoodsInfo>>(){}.getType());
                        goodsInfoList.addAll(nextPageList);
                        goodsListAdp.notifyDataSetChanged();
                        IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
                    }
                });
    }
    //获取商品列表
    private void getGoodsList(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("parentId","0");
        params.put("type","drawdiscount");
        params.put("px", filterType);

        HttpRequest.request("https://api.app.example/ics_app/m/shop/cate/opt/listproductds", params, getRequestTag(),
                new HttpRequest.HttpResponseListener() {
                    @Override
                    public void onNetError(String url, int errorCode) {
                        // The spinner is stopped in every case, but the error view replaces the
                        // content only for non-refresh loads, which covers the first visit and
                        // every sort tap.
                        recyclerView.setRefreshing(false);
                        if (!isRefresh) {
                            isShowError(true);
                        }
                    }

                    @Override
                    public void onWebServiceError(String url, int status, String msg, String response) {
                        onNetError(url, status);
                    }

                    @Override
                    public void onSuccess(String url, String response) {
                        // This response is page 1, so the page counter is reset before onLoadMore
                        // reads it.
                        recyclerView.resetPage();
                        isShowContent(true);

                        GoodsListPageInfo goodsListPageInfo = new Gson().fromJson(response, GoodsListPageInfo.class);

                        // The banner is shown only when the server flags it and also supplies one.
                        // Otherwise GONE removes it from the layout.
                        if (goodsListPageInfo.isShowBanner() && goodsListPageInfo.getTopBanner() != null) {
                            imgBanner.setVisibility(View.VISIBLE);
                            imageLoader.load(imgBanner, goodsListPageInfo.getTopBanner().getUrl(), ImageView.ScaleType.FIT_XY);
                        } else {
                            imgBanner.setVisibility(View.GONE);
                        }

                        // A new list and adapter replace the old ones on every first-page load,
                        // including each sort change.
                        goodsInfoList = goodsListPageInfo.getRows();

                        goodsListAdp = new GoodsListAdp(getActivity(), goodsInfoList, MyApp.getInstance().getFreigthInfoMap());
                        goodsListAdp.setOnItemClickListener(LuckyDiscountFragment.this);
                        // Binding comes before setEmptyView, which in BaseQuickAdapter inflates
                        // the empty layout against the bound RecyclerView.
                        goodsListAdp.bindToRecyclerView(recyclerView);
                        goodsListAdp.setEmptyView(R.layout.item_empty);

                        recyclerView.setIAdapter(goodsListAdp);

                        IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
                    }
                });
    }

    // 所有的过滤条件设置为未选择
    private void setAllUnCheck() {
        // Resets all three labels to the dark color; the caller then colors only the chosen one.
        txtDefaultFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtPriceFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
    }
}

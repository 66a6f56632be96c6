/*
 * Shows a two-column grid of goods for one type passed in through the launching intent, sorted by
 * a filter bar and extended page by page. onChildViewCreated reads the type and sets up the grid,
 * then onReloadData calls getGoodsList, which requests page 1 and builds a fresh adapter around
 * the returned rows. onLoadMore sends the same type and sort for the recycler's current page and
 * appends to that same list, so it relies on a successful first load having set goodsInfoList and
 * goodsListAdp. onClick changes filterType and reloads from page 1.
 */
package com.renvolio.vt.youlucky.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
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

public class GoodsListByLuckyClassificationActivity extends BaseActivity implements
        View.OnClickListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Backing list owned by the current adapter; onLoadMore appends to it in place, so it must
     * stay the instance handed to GoodsListAdp.
     */
    private List<GoodsInfo> goodsInfoList;
    private GoodsListAdp goodsListAdp;

    private IRecyclerView recyclerView;

    private TextView txtDefaultFilter;
    private TextView txtSaleVolumeFilter;
    private TextView txtPriceFilter;
    private View lltPriceFilter;
    /**
     * Direction of the price sort; it only flips when the price filter is clicked while already
     * selected.
     */
    private boolean isUpPrice = true;
    /**
     * True while price is the active sort; the default and sales filters clear it so the next
     * price click reselects without toggling.
     */
    private boolean isCheckPriceFilter;

    private Drawable drawableUp;
    private Drawable drawableDown;

    private ImageLoader imageLoader;

    private ImageView imgBanner;
    private String goodsType;

    /**
     * These four values are sent verbatim as the "px" request parameter, each a field name
     * followed by asc or desc.
     */
    private final String FILTER_VALUE_DEFALT = "item_no desc";//升序：asc,降序：desc

    private final String FILTER_VALUE_SALE_VOLUME = "sales desc";
    private final String FILTER_VALUE_PRICE_UP = "price asc";
    private final String FILTER_VALUE_PRICE_DOWN = "price desc";

    private String filterType = FILTER_VALUE_DEFALT;
    /**
     * Remembered price direction, reused when price is reselected after another filter, so leaving
     * and returning keeps "price desc" if that was last chosen.
     */
    private String currentPriceFilterType = FILTER_VALUE_PRICE_UP;

    @Override
    protected void onReloadData(boolean isRefresh) {
        // Only a full reload shows the progress bar; a refresh relies on the recycler's own
        // indicator.
        if (!isRefresh) {
            showBar();
        }
        getGoodsList(isRefresh);
    }

    private void getGoodsList(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // The page counter is reset before the request so a later onLoadMore continues from the
        // first page.
        recyclerView.resetPage();
        params.put("page", "1");
        params.put("parentId", "0");
        params.put("type", goodsType);
        params.put("px", filterType);
        String url = "https://api.shop.example/ics_app/m/shop/cate/opt/listproductds";
        HttpRequest.request(url, params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                recyclerView.setRefreshing(false);
                // A failed refresh keeps the current content; only a full reload switches to the
                // error view.
                if (!isRefresh) {
                    isShowError(true);
                }
            }

            @Override
            public void onSuccess(String url, String response) {
                // Reset again on success, so a load-more that moved the counter while this request
                // was in flight does not leave it past page 1.
                recyclerView.resetPage();
                isShowContent(true);
                Gson gson = new Gson();
                GoodsListPageInfo goodsListPageInfo = gson.fromJson(response, GoodsListPageInfo.class);

                // The banner is shown only when the server both flags it and supplies one;
                // otherwise it is hidden so a banner from an earlier sort does not linger.
                if (goodsListPageInfo.isShowBanner() && goodsListPageInfo.getTopBanner()!=null) {
                    imgBanner.setVisibility(View.VISIBLE);
                    imageLoader.load(imgBanner, goodsListPageInfo.getTopBanner().getUrl(), ImageView.ScaleType.FIT_XY);

                } else {
                    imgBanner.setVisibility(View.GONE);
                }

                goodsInfoList = goodsListPageInfo.getRows();
                // A new adapter is built on every first-page load, replacing the old list and
                // click binding; the freight map comes from the app-wide store that MainActivity
                // fills.
                goodsListAdp = new GoodsListAdp(GoodsListByLuckyClassificationActivity.this, goodsInfoList, MyApp.getInstance().getFreigthInfoMap());
                goodsListAdp.setOnItemClickListener(GoodsListByLuckyClassificationActivity.this);
                goodsListAdp.bindToRecyclerView(recyclerView);
                goodsListAdp.setEmptyView(R.layout.item_empty);
                recyclerView.setIAdapter(goodsListAdp);

                // Total pages here come from the parsed page object, whereas onLoadMore reads them
                // from the raw response through Util.getTotalPage.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, goodsListPageInfo.getPages());

            }

            @Override
            public void onWebServiceError(String url, int status, String msg,
                                          String response) {
                onNetError(url, status);
            }
        });
    }

    private void setAllUnCheck() {
        txtDefaultFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtPriceFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDefaultFilter:
                // Clicking the already active default sort does nothing, so no redundant request
                // is sent; the same holds for sales below.
                if (!FILTER_VALUE_DEFALT.equals(filterType)) {
                    filterType = FILTER_VALUE_DEFALT;
                    setAllUnCheck();
                    txtDefaultFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                    isCheckPriceFilter = false;
                    onReloadData(false);
                }

                break;
            case R.id.txtSaleVolumeFilter:
                if (!FILTER_VALUE_SALE_VOLUME.equals(filterType)) {
                    filterType = FILTER_VALUE_SALE_VOLUME;
                    setAllUnCheck();
                    txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                    isCheckPriceFilter = false;
                    onReloadData(false);
                }

                break;
            case R.id.lltPriceFilter:
                setAllUnCheck();
                txtPriceFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                // First click on price (after another filter) applies currentPriceFilterType
                // unchanged. Example: start at "price asc"; click price gives "price asc"; click
                // again flips isUpPrice to false, giving "price desc" and the down arrow.
                if (isCheckPriceFilter) {//在已经是选中状态下 点击排序按钮改变当前排序值
                    isUpPrice = !isUpPrice;
                    currentPriceFilterType = isUpPrice ? FILTER_VALUE_PRICE_UP : FILTER_VALUE_PRICE_DOWN;
                    Drawable d = isUpPrice ? drawableUp : drawableDown;
                    txtPriceFilter.setCompoundDrawables(null, null, d, null);
                }
                // Unlike the other two filters, price always reloads, even when the direction did
                // not change.
                filterType = currentPriceFilterType;
                isCheckPriceFilter = true;

                onReloadData(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The click position is shifted back by two before lookup, so position 2 maps to the first
        // goods item.
        GoodsInfo goodsInfo = (GoodsInfo) adapter.getItem(position - 2);
        bundle.putString("spuid", goodsInfo.getKeyId());
        startActivity(GoodsDetailInfoActivity.class, bundle, false);
    }

    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        // Uses the recycler's page counter, which getGoodsList resets to the start.
        params.put("page", String.valueOf(recyclerView.getCurrentPage()));
        params.put("parentId", "0");
        params.put("type", goodsType);
        params.put("px", filterType);

        String url = "https://api.shop.example/ics_app/m/shop/cate/opt/listproductds";
        HttpRequest.request(url, params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                recyclerView.setRefreshing(false);

            }

            @Override
            public void onSuccess(String url, String response) {
                Gson gson = new Gson();
                // Only the list portion of the response is parsed here, unlike the first page,
                // which is parsed as a whole GoodsListPageInfo.
                String data = Util.getListString(response, null);
                List<GoodsInfo> temp = gson.fromJson(data,
                        new TypeToken<List<GoodsInfo>>() {
                        }.getType());

                // Appending to the shared list and notifying the existing adapter keeps earlier
                // pages visible.
                goodsInfoList.addAll(temp);
                goodsListAdp.notifyDataSetChanged();
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onWebServiceError(String url, int status, String msg,
                                          String response) {
                onNetError(url, status);
            }
        });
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
        setTitleTxt(R.string.txt_goods_list);

        showBackImgLeft();


        isShowContent(false);

        // Pull-to-refresh is off; new data comes only from filter clicks and load-more.
        recyclerView.setRefreshEnabled(false);

        goodsType = getStringExtra();
        // Without a goods type there is nothing to query, so the activity closes before any view
        // setup or request.
        if (goodsType == null) {
            finish();
            return;
        }
        imageLoader = new ImageLoader(this);


        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));// 一行显示几列

        recyclerView.addItemDecoration(new GridSpaceItemDecoration(getResources().getColor(R.color.windowColor), Util.dip2px(4), getResources().getDimensionPixelSize(R.dimen.marginSmall)));

        drawableUp = getResources().getDrawable(R.mipmap.ic_up_red);
        // setCompoundDrawables draws using the drawable's own bounds, so both arrows need bounds
        // set here or they would not appear.
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());

        drawableDown = getResources().getDrawable(R.mipmap.ic_down_red);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

        onReloadData(false);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_list_by_classification_new;
    }
}

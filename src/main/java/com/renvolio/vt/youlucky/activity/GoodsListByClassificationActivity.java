/*
 * Shows a two-column grid of goods for the category id passed in the intent, sortable by default
 * order, sales or price. getGoodsList loads page 1 and builds a new adapter over goodsInfoList.
 * onLoadMore requests the recycler's current page and appends to that same list, so it relies on a
 * first load having succeeded. The sort labels set filterType, which both requests send as "px",
 * then reload from page 1. Pull to refresh reloads through onReloadData(true), which skips the
 * progress bar. Tapping an item opens its detail screen with the item's key id.
 */
package com.renvolio.vt.youlucky.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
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

/**
 * 根据分类显示商品列表
 *
 */
public class GoodsListByClassificationActivity extends BaseActivity
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private IRecyclerView recyclerView;
    /**
     * Arrow icons for the price label. They get bounds in onChildViewCreated because
     * setCompoundDrawables draws a drawable only inside its bounds.
     */
    private Drawable drawableUp, drawableDown;
    /*判断价格排序的图标要显示哪个*/
    private boolean  isUpPrice = true;
    /*是否已点击价格筛选按钮*/
    private boolean  isCheckPriceFilter;
    private TextView txtDefaultFilter, txtSaleVolumeFilter, txtPriceFilter;
    private View lltPriceFilter;
    private GoodsListAdp goodsListAdp;
    /**
     * Items shown in the grid. The list is replaced on every page-1 load and extended in place by
     * onLoadMore. goodsListAdp is built over this same list, so notifyDataSetChanged picks up
     * appended pages.
     */
    private List<GoodsInfo> goodsInfoList;

    /*菜单分类*/
    private String parentId;
    /*默认排序*/
    final private String FILTER_VALUE_DEFALT = "item_no desc";
    /*按销量降序*/
    final private String FILTER_VALUE_SALE_VOLUME = "sales desc";
    /*按价格升序*/
    final private String FILTER_VALUE_PRICE_UP = "price asc";
    /*按价格降序*/
    final private String FILTER_VALUE_PRICE_DOWN = "price desc";
    /*过滤条件类型*/
    private String filterType = FILTER_VALUE_DEFALT;
    /**
     * Price order used on the next price tap. It starts ascending and changes only when price is
     * tapped while price sorting is already active, so returning to price from another sort reuses
     * the last direction.
     */
    private String currentPriceFilterType = FILTER_VALUE_PRICE_UP;

    /**
     * 获得商品列表
     */
    private void getGoodsList(final boolean isPullRefresh) {
        // The page is reset before the request so that a load-more started meanwhile counts from
        // page 1; it is reset again on success.
        recyclerView.resetPage();

        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("parentId", parentId);
        map.put("type", "self_agent-public");
        map.put("px", filterType);

        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproductds", map, getRequestTag(), new HttpRequest.HttpResponseListener() {

            @Override
            public void onNetError(String url, int errorCode) {
                recyclerView.setRefreshing(false);
                // A failed pull refresh only stops the spinner and keeps the current list; any
                // other failed load switches to the error view.
                if (!isPullRefresh) {
                    isShowError(true);
                }

            }

            @Override
            public void onSuccess(String url, String response) {
                recyclerView.resetPage();
                isShowContent(true);

                // Util.getListString extracts the list part of the response, and Gson parses it
                // into GoodsInfo objects using a TypeToken, since List<GoodsInfo> cannot be named
                // as a class.
                goodsInfoList = new Gson().fromJson(Util.getListString(response, null),
                        new TypeToken<List<GoodsInfo>>() {
                        }.getType());

                // A new adapter is built on every page-1 load over the new list, together with the
                // application's freight info map.
                goodsListAdp =
                        new GoodsListAdp(GoodsListByClassificationActivity.this,
                                goodsInfoList, MyApp.getInstance().getFreigthInfoMap());

                goodsListAdp.setOnItemClickListener(GoodsListByClassificationActivity.this);
                goodsListAdp.bindToRecyclerView(recyclerView);
                // The item_empty layout is shown when the parsed list has no entries.
                goodsListAdp.setEmptyView(R.layout.item_empty);

                recyclerView.setIAdapter(goodsListAdp);
                // After the adapter is attached, the response's total page count is passed with
                // the recycler to judgePullRefreshStatus.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                // Server-reported errors take the same path as network errors, with the status
                // passed as the error code.
                onNetError(url, status);

            }

        });

    }

    /**
     * 全部设为不选中
     */
    private void setAllUnCheck() {
        // All three sort labels are set to the dark colour so that the caller can then highlight
        // only the chosen one.
        txtDefaultFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.txtColorDark));
        txtPriceFilter.setTextColor(getResources().getColor(R.color.txtColorDark));

    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_list_by_classification;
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
    protected void onBindChildListeners() {
        txtDefaultFilter.setOnClickListener(this);
        txtSaleVolumeFilter.setOnClickListener(this);
        lltPriceFilter.setOnClickListener(this);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_goods_list);
        showBackImgLeft();

        // Content stays hidden until the first load, whose callbacks switch to the content or the
        // error view.
        isShowContent(false);

        parentId = getIntent().getStringExtra("parentId");
        // Without a parentId there is nothing to query, so the screen closes before any layout
        // setup or request.
        if (parentId == null) {
            finish();
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(
                getResources().getColor(R.color.windowColor),
                Util.dip2px(4.0F), getResources().getDimensionPixelSize(R.dimen.marginSmall)));


        // Both drawables are loaded and sized here once and reused on every price toggle.
        drawableUp = getResources().getDrawable(R.mipmap.ic_up_red);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        drawableDown = getResources().getDrawable(R.mipmap.ic_down_red);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

        // First load, with the progress bar shown.
        onReloadData(false);

    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        //下拉刷新时不显示加载对话框
        if (!isRefresh) {
            showBar();
        }
        getGoodsList(isRefresh);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtDefaultFilter:
                // Tapping the sort that is already active returns at once, so the same list is not
                // reloaded.
                if (FILTER_VALUE_DEFALT.equals(filterType)) {
                    return;
                }
                filterType = FILTER_VALUE_DEFALT;
                setAllUnCheck();
                txtDefaultFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Clearing the flag makes the next price tap reselect price without flipping its
                // direction.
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
                // Example: starting from default, the first price tap leaves isUpPrice true and
                // sends "price asc". A second tap flips isUpPrice to false, shows the down arrow
                // and sends "price desc". Tapping sales and then price sends "price desc" again,
                // because the flag was cleared in between.
                if (isCheckPriceFilter) {
                    isUpPrice = !isUpPrice;
                    currentPriceFilterType = isUpPrice ? FILTER_VALUE_PRICE_UP : FILTER_VALUE_PRICE_DOWN;
                    txtPriceFilter.setCompoundDrawables(null, null, isUpPrice?drawableUp:drawableDown, null);
                }
                // Unlike the other labels, price reloads on every tap, because each tap after the
                // first reverses the order.
                filterType = currentPriceFilterType;
                isCheckPriceFilter = true;
                onReloadData(false);
                break;

            case R.id.txtSearch:
                startActivity(SearchActivity.class);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // Two is subtracted from the clicked position before the item is looked up, so position 2
        // reads item 0. That item's key id is passed as "spuid".
        bundle.putString("spuid", ((GoodsInfo)adapter.getItem(position-2)).getKeyId());
        startActivity(GoodsDetailInfoActivity.class, bundle, false);

    }

    @Override
    public void onLoadMore() {
        Map<String, String> map = new HashMap<>();
        // The page comes from the recycler, which getGoodsList resets, so loading continues from
        // page 1 under the current sort.
        map.put("page", String.valueOf(recyclerView.getCurrentPage()));
        map.put("parentId", parentId);
        map.put("type", "self_agent-public");
        map.put("px", filterType);

        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproductds", map, getRequestTag(), new HttpRequest.HttpResponseListener() {

            @Override
            public void onNetError(String url, int errorCode) {
                // A failed page only stops the refresh indicator; items already loaded stay in the
                // grid.
                recyclerView.setRefreshing(false);

            }

            @Override
            public void onSuccess(String url, String response) {
                List<GoodsInfo> goodsList = new Gson().fromJson(Util.getListString(response, null),
                        new TypeToken<List<GoodsInfo>>() {
                        }.getType());

                // Appends to the list the adapter holds. This needs an earlier successful page-1
                // load, since only that sets goodsInfoList and goodsListAdp.
                goodsInfoList.addAll(goodsList);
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
        // Pull to refresh reloads page 1 under the current sort without the progress bar.
        onReloadData(true);

    }
}

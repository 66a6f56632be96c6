/*
 * Lists the goods of one group in a two-column grid that the user can sort by default order, sales
 * or price. Every first-page load, whether from start-up, a sort change or pull-to-refresh, goes
 * through onReloadData to getGoodsList. That method fetches page 1 and builds a new adapter over a
 * freshly parsed list. onLoadMore then fetches later pages with the same group id and sort key and
 * appends them to that list. filterType is the sort key that both requests send as "px", and
 * isCheckPriceFilter records whether the price sort is the active one.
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

public class GoodsListByGroupClassificationActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private View lltPriceFilter;
    private TextView txtDefaultFilter, txtSaleVolumeFilter, txtPriceFilter;
    private IRecyclerView recyclerView;

    private String groupId;

    /**
     * Current price direction. It is kept while another sort is active, so coming back to price
     * reuses the last direction.
     */
    private boolean isUpPrice = true;

    private Drawable drawableUp, drawableDown;

    private GoodsListAdp goodsListAdp;
    private List<GoodsInfo> goodsInfoList;

    private final String FILTER_VALUE_DEFALT = "item_no desc";
    private final String FILTER_VALUE_SALE_VOLUME = "sales desc";
    private final String FILTER_VALUE_PRICE_UP = "price asc";
    private final String FILTER_VALUE_PRICE_DOWN = "price desc";
    /**
     * Sort key sent in the "px" parameter; it is always one of the four constants above and starts
     * on the default order.
     */
    private String filterType = FILTER_VALUE_DEFALT;
    /**
     * Price order applied whenever price becomes the active sort; it follows isUpPrice.
     */
    private String currentPriceFilterType = FILTER_VALUE_PRICE_UP;

    /**
     * True only while the price sort is selected. A price tap flips the direction only when this
     * is already true.
     */
    private boolean isCheckPriceFilter;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_list_by_classification;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSearch://搜索
                startActivity(SearchActivity.class);
                break;
            case R.id.txtDefaultFilter:
                // Returns early if this sort is already active, so a repeated tap does not fetch
                // the list again.
                if (FILTER_VALUE_DEFALT.equals(filterType)) return;
                filterType = FILTER_VALUE_DEFALT;
                setAllUnCheck();
                txtDefaultFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                isCheckPriceFilter = false;
                onReloadData(false);
                break;
            case R.id.txtSaleVolumeFilter:
                if (FILTER_VALUE_SALE_VOLUME.equals(filterType)) return;
                filterType = FILTER_VALUE_SALE_VOLUME;
                setAllUnCheck();
                txtSaleVolumeFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                isCheckPriceFilter = false;
                onReloadData(false);
                break;
            // Unlike the other two sorts, price never returns early, so each tap reloads. Trace
            // from the start (isUpPrice true, flag false): the first tap keeps "price asc" and
            // sets the flag. The second tap flips to "price desc" and shows the down arrow.
            // Tapping sales and then price again keeps "price desc", because the sales tap cleared
            // the flag.
            case R.id.lltPriceFilter:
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

    /**
     * Always loads page 1 and replaces the whole list and adapter; isRefresh only decides whether
     * a failure shows the error view.
     */
    private void getGoodsList(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        // Resets paging before the request so the list starts again from page one.
        recyclerView.resetPage();
        map.put("page", "1");
        map.put("groupid", groupId);
        map.put("px", filterType);
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/item/opt/group", map, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                recyclerView.setRefreshing(false);
                if (!isRefresh)
                    isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                recyclerView.resetPage();
                isShowContent(true);
                goodsInfoList = new Gson().fromJson(Util.getListString(response, null), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                // A new adapter is built on each first-page load, bound to the list, given the
                // empty view and installed. onLoadMore later appends to goodsInfoList and notifies
                // this same adapter.
                goodsListAdp = new GoodsListAdp(GoodsListByGroupClassificationActivity.this, goodsInfoList, MyApp.getInstance().getFreigthInfoMap());
                goodsListAdp.setOnItemClickListener(GoodsListByGroupClassificationActivity.this);
                goodsListAdp.bindToRecyclerView(recyclerView);
                goodsListAdp.setEmptyView(R.layout.item_empty);
                recyclerView.setIAdapter(goodsListAdp);

                // Passes the total page count from the response so the list can decide whether
                // more pages remain.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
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
        setTitleTxt(R.string.txt_goods_list);
        showBackImgLeft();
        isShowContent(false);
        groupId = getStringExtra();
        // Without a group id there is nothing to load, so the screen closes before any request is
        // made.
        if (groupId == null) {
            finish();
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns, with a 4dp gap drawn in the window colour plus the small margin dimension.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(getResources().getColor(R.color.windowColor), Util.dip2px(4), getResources().getDimensionPixelSize(R.dimen.marginSmall)));

        // Bounds are set here because setCompoundDrawables draws each drawable at its own bounds;
        // without them the price arrow would not appear.
        drawableUp = getResources().getDrawable(R.mipmap.ic_up_red);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        drawableDown = getResources().getDrawable(R.mipmap.ic_down_red);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

        onReloadData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // Subtracts two from the reported position before reading the item. The item's key id is
        // passed to the detail screen as "spuid".
        bundle.putString("spuid", ((GoodsInfo) adapter.getItem(position-2)).getKeyId());
        startActivity(GoodsDetailInfoActivity.class, bundle, false);
    }

    @Override
    public void onLoadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(recyclerView.getCurrentPage()));
        map.put("groupid", groupId);
        map.put("px", filterType);

        HttpRequest.request("https://api.shop.example/ics_app/m/shop/item/opt/group", map, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed page leaves the list unchanged and shows no error view.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String response) {
                List<GoodsInfo> list = new Gson().fromJson(Util.getListString(response, null), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                goodsInfoList.addAll(list);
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
        onReloadData(true);
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // The full-screen progress bar is shown only for loads not started by pull-to-refresh;
        // onRefresh passes true.
        if (!isRefresh) showBar();
        getGoodsList(isRefresh);
    }

}

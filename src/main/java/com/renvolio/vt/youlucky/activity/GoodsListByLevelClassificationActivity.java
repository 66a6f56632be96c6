/*
 * Lists the goods of a first-level category in a two-column grid, with a tab bar of its child
 * categories above it and the same default, sales and price sorting as the group list. Each reload
 * sends two independent requests. getLevelChildren rebuilds the tabs from the child categories
 * through initLevelTab. getGoodsList fetches page 1 for level1Id, level2Id and the sort key,
 * replacing the list and its adapter. Selecting a tab changes level2Id and fetches only the goods
 * again, not the tabs. onLoadMore appends later pages with the same parameters into the list the
 * last first-page load created.
 */
package com.renvolio.vt.youlucky.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.GoodsListAdp;
import com.renvolio.vt.youlucky.adp.MyPagerAdapter;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.bean.SecondClassification;
import com.renvolio.vt.youlucky.common.GridSpaceItemDecoration;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.fragment.BaseLevelFragment;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.WrapContentHeightViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListByLevelClassificationActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private View lltPriceFilter;
    private TextView txtDefaultFilter, txtSaleVolumeFilter, txtPriceFilter;
    private IRecyclerView recyclerView;
    private SlidingTabLayout tabBar;
    private WrapContentHeightViewPager viewPager;

    private String level1Id;

    /**
     * Current price direction. It is kept while another sort is active, so returning to the price
     * sort reuses it.
     */
    private boolean isUpPrice = true;

    private Drawable drawableUp, drawableDown;

    private GoodsListAdp goodsListAdp;
    private List<GoodsInfo> goodsInfoList;
    /**
     * Rebuilt on each initLevelTab call, holding one fragment per child category in list order.
     */
    private List<BaseFragment> fragmentList;
    /**
     * Parsed from the child-category response; tab index n maps to element n.
     */
    private List<SecondClassification> secondClassificationList;

    private final String FILTER_VALUE_DEFALT = "item_no desc";
    private final String FILTER_VALUE_SALE_VOLUME = "sales desc";
    private final String FILTER_VALUE_PRICE_UP = "price asc";
    private final String FILTER_VALUE_PRICE_DOWN = "price desc";
    private String filterType = FILTER_VALUE_DEFALT;
    private String currentPriceFilterType = FILTER_VALUE_PRICE_UP;

    /**
     * Child category used to filter goods, sent as "level2Id". It starts at "0" until a tab is
     * selected, and it picks which tab initLevelTab reopens.
     */
    private String level2Id = "0";

    /**
     * True only while the price sort is selected; a price tap flips the direction only when this
     * is already true.
     */
    private boolean isCheckPriceFilter;
    /**
     * Fragment that initLevelTab last marked visible.
     */
    private BaseFragment currentFragment;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_list_by_classification_level;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSearch://搜索
                startActivity(SearchActivity.class);
                break;
            case R.id.txtDefaultFilter:
                // Returns early if this sort is already active, so a repeated tap does not fetch
                // again.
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
            // Price never returns early. The first tap after another sort keeps the remembered
            // direction, for example "price asc". Each further tap flips it, for example to "price
            // desc" with the down arrow.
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
     * Always loads page 1 with both category ids and the sort key, and replaces the list and
     * adapter. onPageSelected also calls it directly, with false.
     */
    private void getGoodsList(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        recyclerView.resetPage();
        map.put("page", "1");
        map.put("level1Id", level1Id);
        map.put("level2Id", level2Id);
        map.put("px", filterType);
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproducts/fromlevel2", map, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed pull-to-refresh keeps the current list; only a non-refresh load shows
                // the error view.
                recyclerView.setRefreshing(false);
                if (!isRefresh)
                    isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                recyclerView.resetPage();
                isShowContent(true);
                // A new adapter is installed on each first-page load; onLoadMore later appends to
                // this list and notifies this adapter.
                goodsInfoList = new Gson().fromJson(Util.getListString(response, null), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                goodsListAdp = new GoodsListAdp(GoodsListByLevelClassificationActivity.this, goodsInfoList, MyApp.getInstance().getFreigthInfoMap());
                goodsListAdp.setOnItemClickListener(GoodsListByLevelClassificationActivity.this);
                goodsListAdp.bindToRecyclerView(recyclerView);
                goodsListAdp.setEmptyView(R.layout.item_empty);
                recyclerView.setIAdapter(goodsListAdp);

                // Passes the total page count from the response so the list can decide whether
                // more pages remain.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, Util.getTotalPage(response));
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                // Server-side errors are handled as network errors, with the status used as the
                // error code.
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

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lets the wrap-content pager adjust its height to the newly selected page before
                // the goods reload.
                viewPager.resetHeight(position);
                // Stores the selected child's getLevel1Id() as text, for example 57 becomes "57".
                // Both the goods request and the next tab rebuild read this value.
                level2Id = secondClassificationList.get(position).getLevel1Id() + "";
                showBar();
                // Calls getGoodsList directly rather than onReloadData, so a tab change does not
                // fetch the child categories again.
                getGoodsList(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onBindChildViews() {
        txtDefaultFilter = findViewById(R.id.txtDefaultFilter);
        txtSaleVolumeFilter = findViewById(R.id.txtSaleVolumeFilter);
        txtPriceFilter = findViewById(R.id.txtPriceFilter);
        lltPriceFilter = findViewById(R.id.lltPriceFilter);
        recyclerView = findViewById(R.id.recyclerView);
        viewPager = findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.tabBar);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_goods_list);
        showBackImgLeft();
        isShowContent(false);
        level1Id = getStringExtra();
        // Without a first-level id there is nothing to load, so the screen closes.
        if (level1Id == null) {
            finish();
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(getResources().getColor(R.color.windowColor), Util.dip2px(4), getResources().getDimensionPixelSize(R.dimen.marginSmall)));

        // Bounds are needed because setCompoundDrawables draws each drawable at its own bounds.
        drawableUp = getResources().getDrawable(R.mipmap.ic_up_red);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        drawableDown = getResources().getDrawable(R.mipmap.ic_down_red);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

        onReloadData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // Subtracts two from the reported position before reading the item, and passes that item's
        // key id to the detail screen as "spuid".
        bundle.putString("spuid", ((GoodsInfo) adapter.getItem(position-2)).getKeyId());
        startActivity(GoodsDetailInfoActivity.class, bundle, false);
    }

    @Override
    public void onLoadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(recyclerView.getCurrentPage()));
        map.put("level1Id", level1Id);
        map.put("level2Id", level2Id);
        map.put("px", filterType);

        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/listproducts/fromlevel2", map, getRequestTag(), new HttpRequest.HttpResponseListener() {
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
        // The progress bar is skipped for pull-to-refresh. Both requests start without waiting for
        // each other, so the tabs and goods can arrive in either order.
        if (!isRefresh) showBar();
        getLevelChildren();
        getGoodsList(isRefresh);
    }

    /**
     * 一级分类及一级下面的子分类
     */
    private void getLevelChildren() {
        Map<String, String> map = new HashMap<>();
        // Asks for the children of level1Id. The response is parsed as a plain JSON array, unlike
        // the goods responses, which go through Util.getListString.
        map.put("parentId", level1Id);
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/childcate", map, getRequestTag(), new HttpRequest.HttpResponseListener() {

            @Override
            public void onNetError(String url, int errorCode) {
                // Any failure here shows the error view, even during a pull-to-refresh.
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                secondClassificationList = new Gson().fromJson(response, new TypeToken<List<SecondClassification>>() {
                }.getType());
                // Every success rebuilds all tabs and fragments from the new list.
                initLevelTab();
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                onNetError(url, status);
            }
        });
    }

    /**
     * Builds one fragment per child category and binds the pager and tab bar to them. Runs again
     * on every reload and replaces the previous fragments, staying on the tab of level2Id.
     */
    private void initLevelTab() {
        fragmentList = new ArrayList<>();
        int size = secondClassificationList.size();
        // Stays 0 when no child matches level2Id. On the first load with "0", the first tab opens
        // unless some child's getLevel1Id() is 0.
        int current = 0;
        for (int index = 0; index < size; index++) {
            BaseLevelFragment fragment = BaseLevelFragment.getInstance(secondClassificationList.get(index).getCateName(), secondClassificationList.get(index).getCates(),
                    viewPager, index);
            fragmentList.add(fragment);
            // Compares as text because level2Id holds the id in the same string form that
            // onPageSelected stores.
            if (level2Id.equals(secondClassificationList.get(index).getLevel1Id() + "")) {
                current = index;
            }
        }
        MyPagerAdapter mFragmentPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(mFragmentPagerAdapter);
        // The limit equals the page count, so every page stays alive and switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(size);
        // The tab bar is attached after the adapter is set, so it reads the new pages.
        tabBar.setViewPager(viewPager);
        // An empty child list leaves no fragment to mark visible, so this step is skipped.
        if (size > 0) {
            // The page is marked visible directly, without waiting for a page-change callback.
            currentFragment = fragmentList.get(current);
            currentFragment.onVisible();
        }
        // The new adapter starts on the first page; a later tab comes back through
        // onPageSelected, which loads its goods again.
        viewPager.setCurrentItem(current);
    }
}

/*
 * Shows the user's current and next membership rank and, when the server allows an upgrade, how to
 * reach it. onReloadData fetches the rank info, then initView picks one of three layouts: no
 * upgrade section, progress bars toward an automatic upgrade, or a paged two-column grid of
 * upgrade goods. getGoodsList feeds the grid; it replaces the rows for the begin page and appends
 * the pages that onLoadMore requests. Pull-to-refresh is off, so load-more is the only paging
 * gesture. userLevelInfo must be loaded before getGoodsList runs, because its rank id is a request
 * parameter.
 */
package com.renvolio.vt.youlucky.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.GoodsListNewAdp;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.bean.GoodsListPageInfo;
import com.renvolio.vt.youlucky.bean.UserLevelInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLevelActivity extends BaseActivity implements OnLoadMoreListener {
    private UserLevelInfo userLevelInfo;
    private TextView txtCurrentLevel, txtNextLevel;
    private View lltUpgrade, lltUpgradeCondition, lltUpgradeBuy;
    private IRecyclerView recyclerViewGoods;
    private GoodsListNewAdp goodsListAdp;
    /**
     * The adapter holds this same list. It is created from the first response, and later pages
     * change it in place so the adapter sees the new rows.
     */
    private List<GoodsInfo> goodsInfoList;
    private AnimDownloadProgressButton shareProgress, incomeProgress;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_my_level;
    }

    @Override
    protected void onBindChildViews() {
        txtCurrentLevel = findViewById(R.id.txtCurrentLevel);
        txtNextLevel = findViewById(R.id.txtNextLevel);
        lltUpgrade = findViewById(R.id.lltUpgrade);
        lltUpgradeCondition = findViewById(R.id.lltUpgradeCondition);
        lltUpgradeBuy = findViewById(R.id.lltUpgradeBuy);
        recyclerViewGoods = findViewById(R.id.recyclerViewGoods);
        shareProgress = findViewById(R.id.shareProgress);
        incomeProgress = findViewById(R.id.incomeProgress);
    }

    @Override
    protected void onChildViewCreated() {
        recyclerViewGoods.setRefreshEnabled(false);
        showBackImgLeft();
        setTitleTxt(R.string.txt_my_level);
        onReloadData(false);
    }

    @Override
    protected void onBindChildListeners() {
        recyclerViewGoods.setOnLoadMoreListener(this);
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        String url = "https://api.shop.example/ics_app/shop/rank/mine";
        showBar();
        HttpRequest.request(url, null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                // The content stays hidden here; initView, or the first goods page it requests,
                // shows it.
                userLevelInfo = new Gson().fromJson(response, UserLevelInfo.class);
                txtCurrentLevel.setText(userLevelInfo.getRankName());
                txtNextLevel.setText(userLevelInfo.getNextRankName());
                initView();
            }

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }
        });
    }

    private void initView() {
        // There are three cases: no upgrade shows the content at once, auto upgrade shows
        // progress, and otherwise the content waits until the first goods page returns.
        if (userLevelInfo.isShowUpgrade()) {
            lltUpgrade.setVisibility(View.VISIBLE);
            if (userLevelInfo.isAutoUpgrade()) {
                lltUpgradeCondition.setVisibility(View.VISIBLE);
                lltUpgradeBuy.setVisibility(View.GONE);
                setAutoView();
            } else {
                lltUpgradeCondition.setVisibility(View.GONE);
                lltUpgradeBuy.setVisibility(View.VISIBLE);
                getGoodsList(recyclerViewGoods.getBeginPage());
            }
        } else {
            isShowContent(true);
            lltUpgrade.setVisibility(View.GONE);
        }
    }

    private void setAutoView() {
        isShowContent(true);
        // Each bar is scaled to its target; for example, 3 of 10 members gives a bar 30% full
        // labelled "3/10".
        shareProgress.setMaxProgress(userLevelInfo.getAutoUpgradeMemberCount());
        shareProgress.setProgress(userLevelInfo.getCurrentMemberCount());
        shareProgress.setState(AnimDownloadProgressButton.DOWNLOADING);
        shareProgress.setCurrentText(userLevelInfo.getCurrentMemberCount() + "/" + userLevelInfo.getAutoUpgradeMemberCount());
        incomeProgress.setMaxProgress(userLevelInfo.getAutoUpgradeIncome());
        incomeProgress.setProgress(userLevelInfo.getCurrentIncome());
        incomeProgress.setState(AnimDownloadProgressButton.DOWNLOADING);
        incomeProgress.setCurrentText(userLevelInfo.getCurrentIncome() + "/" + userLevelInfo.getAutoUpgradeIncome());
    }


    private void getGoodsList(final int page) {
        String url = "https://api.shop.example/ics_app/shop/rank/upgrade/items";
        Map<String, String> params = new HashMap<>();
        // userLevelInfo is set before any call, because the first call comes from initView and
        // later ones from load-more on the grid that call creates.
        params.put("memberRankId", userLevelInfo.getRankId());
        params.put("page", String.valueOf(page));
        // Pages are fixed at 20 rows.
        params.put("pageSize", "20");
        HttpRequest.request(url, params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                GoodsListPageInfo goodsListPageInfo = new Gson().fromJson(response, GoodsListPageInfo.class);
                // The begin page clears and refills the existing list rather than reassigning it,
                // so the adapter keeps pointing at the same list; later pages append.
                if (page == recyclerViewGoods.getBeginPage()) {
                    if (goodsInfoList == null) {
                        goodsInfoList = goodsListPageInfo.getRows();
                    } else {
                        goodsInfoList.clear();
                        goodsInfoList.addAll(goodsListPageInfo.getRows());
                    }
                } else {
                    goodsInfoList.addAll(goodsListPageInfo.getRows());
                }
                if (goodsListAdp == null) {
                    goodsListAdp = new GoodsListNewAdp(getActivity(), goodsInfoList);
                    goodsListAdp.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Bundle bundle = new Bundle();
                            // Clicked positions are offset by two from list indices, so position 2
                            // opens the first goods item.
                            bundle.putString("spuid",goodsInfoList.get(position-2).getKeyId());
                            startActivity(GoodsDetailInfoActivity.class,bundle,false);
                        }
                    });
                    // The adapter and two-column layout are set up only on the first success;
                    // later responses just notify the existing adapter.
                    recyclerViewGoods.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                    recyclerViewGoods.setIAdapter(goodsListAdp);
                } else {
                    goodsListAdp.notifyDataSetChanged();
                }
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerViewGoods, goodsListPageInfo.getPages());
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // A failed begin page replaces the screen with the error view; a failed later page
                // only stops the loading indicator, so the rows already shown stay.
                if (page == recyclerViewGoods.getBeginPage()) {
                    isShowError(true);
                } else {
                    recyclerViewGoods.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Loads the page the recycler view reports as current; unless that equals the begin page,
        // getGoodsList appends the rows.
        getGoodsList(recyclerViewGoods.getCurrentPage());
    }

}

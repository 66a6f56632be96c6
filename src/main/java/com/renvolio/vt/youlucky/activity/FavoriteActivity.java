/*
 * Lists the user's favorite goods page by page in an IRecyclerView with pull-to-refresh and
 * load-more. onReloadData resets to the first page, fetches it and rebuilds both the list and the
 * adapter. onLoadMore fetches the recycler's current page and appends it to that same list, so it
 * relies on an earlier successful reload. Row buttons either cancel a favorite on the server and
 * drop it locally, or open the goods detail screen. After each page, judgePullRefreshStatus is
 * passed the total page count to set the recycler's state.
 */
package com.renvolio.vt.youlucky.activity;

import android.os.Bundle;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.FavoriteAdp;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.bean.PageInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseActivity implements OnLoadRefreshListener {

    private IRecyclerView recyclerView;

    /**
     * Backing list shared by the adapter, onLoadMore and cancelFavorite; it is replaced on each
     * reload and appended to on load more.
     */
    private List<GoodsInfo> goodsInfoList;
    private FavoriteAdp favoriteAdp;

    @Override
    protected void onBindChildViews() {
        recyclerView = findById(R.id.recyclerView);
    }

    @Override
    protected void onBindChildListeners() {
        recyclerView.setOnAllListener(this);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt("收藏");
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);

        onReloadData(false);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_favorite;
    }

    @Override
    protected void onReloadData(boolean bShowLoad) {
        // The progress bar is shown only when called with false, as on the first load; a
        // pull-to-refresh passes true.
        if (!bShowLoad) {
            showBar();
        }

        // Resetting first makes getCurrentPage below return the first page, so a refresh always
        // starts over.
        recyclerView.resetPage();

        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shop.example/ics_app/shop/favorite/opt/list", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
                // Stops the pull indicator in case this call came from onRefresh.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // IRecyclerView按页码加载数据
                PageInfo<GoodsInfo> pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<GoodsInfo>>() {
                }.getType());
                goodsInfoList = pageInfo.getRows();
                // A fresh adapter and click listener are built on every reload, so the listener's
                // positions refer to the list just loaded.
                favoriteAdp = new FavoriteAdp(getActivity(), goodsInfoList);
                favoriteAdp.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.txtCancel:
                                cancelFavorite(position);
                                break;

                            case R.id.txtDetail:
                                Bundle bundle = new Bundle();
                                // Positions are shifted down by two before indexing the list, so
                                // position 2 reads goodsInfoList index 0; cancelFavorite uses the
                                // same offset.
                                bundle.putString("spuid", goodsInfoList.get(position - 2).getKeyId());
                                startActivity(GoodsDetailInfoActivity.class, bundle, false);
                                break;
                        }
                    }
                });
                recyclerView.setIAdapter(favoriteAdp);
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
            }
        });
    }

    @Override
    public void onRefresh() {
        onReloadData(true);
    }

    @Override
    public void onLoadMore() {
        final Map<String, String> param = new HashMap<>();
        // The page is not reset here; the recycler's current page is requested and its rows are
        // appended.
        param.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shop.example/ics_app/shop/favorite/opt/list", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, String response) {
                PageInfo<GoodsInfo> pageInfo = new Gson().fromJson(response, new TypeToken<PageInfo<GoodsInfo>>() {
                }.getType());
                goodsInfoList.addAll(pageInfo.getRows());
                // Rows are added to the list the adapter was built with, and then the adapter is
                // notified.
                favoriteAdp.notifyDataSetChanged();
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, pageInfo.getPages());
            }
        });
    }

    /**
     * position is final so the callback can use it. The item is removed only after the server
     * confirms, using the same minus-two offset; e.g. position 5 removes index 3.
     */
    private void cancelFavorite(final int position) {
        showBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("itemId", goodsInfoList.get(position - 2).getKeyId());
        HttpRequest.request("https://api.shop.example/ics_app/shop/favorite/opt/cancel", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                ToastUtil.show("已取消收藏！");
                goodsInfoList.remove(position - 2);
                favoriteAdp.notifyDataSetChanged();
            }
        });
    }
}

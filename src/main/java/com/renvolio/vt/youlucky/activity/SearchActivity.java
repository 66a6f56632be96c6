/*
 * Runs product searches from a search box. While the box is empty it shows saved search history as
 * clickable labels, and once results arrive it shows a two-column grid of matching goods. Each
 * text change starts a live search. A submitted search or a tapped label also records the keywords
 * in history and shows the progress bar. Every search cancels requests still pending under the
 * activity's tag and stores its keywords in searching, so an answer for older keywords is dropped.
 */
package com.renvolio.vt.youlucky.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.labels.LabelsView;
import com.renvolio.vt.youlucky.BaseSearchActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.GoodsListNewAdp;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.common.GridSpaceItemDecoration;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchActivity extends BaseSearchActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private GoodsListNewAdp goodsListNewAdp;
    /**
     * Backs the current adapter; each accepted search result replaces it, and the item click
     * handler reads from it.
     */
    private List<GoodsInfo> goodsInfoList;
    private View lltHistory;
    private LabelsView labelsView;
    /**
     * The keywords of the search whose answer is awaited; null once the box is cleared.
     */
    private String searching;


    /**
     * 获取热门搜索词
     */
    private void getSearchHot() {
        // A failed request changes nothing; on success the hot words replace whatever labels are
        // shown.
        HttpRequest.request("https://api.mall.example/ics_app/m/shop/item/opt/search/word", null, getRequestTag(), new HttpResponseSimpleListener() {

            @Override
            public void onSuccess(String url, String response) {
                List<String> tagList = new Gson().fromJson(response, new TypeToken<List<String>>() {
                }.getType());
                initTags(tagList);
            }

            @Override
            public void onNetError(String url, int errorCode) {
            }
        });
    }

    /**
     * 显示标签列表，列表为空时隐藏
     */
    private void initTags(final List<String> tagList) {
        if (ValidatorUtil.isValidList(tagList)) {
            lltHistory.setVisibility(View.VISIBLE);
            // The handler reads from the list it was built with, so each label searches its own
            // text and, through onSearch, also saves that text to history.
            labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    onSearch(tagList.get(position));
                }
            });
            labelsView.setLabels(tagList, new LabelsView.LabelTextProvider<String>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, String data) {
                    return data;
                }
            });
        } else
            lltHistory.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    protected void onBindChildListeners() {
        // The history panel and label views that initTags uses are looked up here alongside the
        // list.
        recyclerView = findById(R.id.recyclerView);
        lltHistory = findById(R.id.lltHistory);
        labelsView = findById(R.id.labelsView);
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findById(R.id.recyclerView);
    }


    @Override
    protected void onChildViewCreated() {
        // The box starts empty, so the saved history is shown first.
        initTags(Util.getHistorySearch());
        initSearch((EditText) findById(R.id.edtSearch));



        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // The gaps between the two columns are drawn in the window colour, with a 4dp spacing and
        // the small margin dimension.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(getResources().getColor(R.color.windowColor), Util.dip2px(4), getResources().getDimensionPixelSize(R.dimen.marginSmall)));

    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_search;
    }

    /**
     * Nothing to reload here, because results come only from user input.
     */
    @Override
    protected void onReloadData(boolean isRefresh) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCancel://取消
                finish();
                break;
            case R.id.txtClearHistory://清空历史
                Util.clearHistorySearch();
                // With the history cleared, passing null hides the history panel.
                initTags(null);
                break;
        }
    }

    @Override
    public void onSearchTextChanged(String keywords) {

        // Each non-empty edit runs a live search without the progress bar and without saving
        // history. Clearing the text drops a search still under way and brings the history panel
        // back.
        if (ValidatorUtil.isValidString(keywords)) {
            lltHistory.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            search(keywords, false);
        } else {
            // Cancelling and clearing searching together means neither a pending answer nor one
            // already delivered can refill the hidden grid.
            cancelByTag(getRequestTag());
            searching = null;
            initTags(Util.getHistorySearch());
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 取消当前请求后搜索
     *  @param isShowBar 是否显示进度条
     */
    private void search(String keywords, boolean isShowBar) {
        // Cancelling first keeps only the newest request running; for example, typing "ab" then
        // "abc" drops the request for "ab".
        cancelByTag(getRequestTag());
        searching = keywords;
        if(isShowBar)
        showBar();
        Map<String, String> params = new HashMap();
        params.put("stext", keywords);
        HttpRequest.request("https://api.mall.example/ics_app/m/shop/item/opt/search", params, getRequestTag(), new HttpResponseSimpleListener() {

                                public void onNetError(String url, int errorCode) {
                                    // The bar is closed on every outcome, even when this search
                                    // did not show it.
                                    closeBar();
                                }

                                public void onSuccess(String url, String response) {
                                    closeBar();
                                    // An answer that was past cancelling when a newer search
                                    // began or the box was cleared is dropped.
                                    if (!keywords.equals(searching)) {
                                        return;
                                    }
                                    // Each accepted answer builds a new adapter over a new list
                                    // rather than updating the old one.
                                    goodsInfoList = new Gson().fromJson(response, new TypeToken<List<GoodsInfo>>() {}.getType());
                                    goodsListNewAdp = new GoodsListNewAdp(getApplicationContext(), goodsInfoList);
                                    goodsListNewAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            Bundle mBundle = new Bundle();
                                            mBundle.putString("spuid", goodsInfoList.get(position).getKeyId());
                                            // Starts the detail screen from whichever activity is
                                            // on top, passing the tapped item's key id under
                                            // "spuid".
                                            MyApp.getInstance().getTopActivity().startActivity(GoodsDetailInfoActivity.class, mBundle, false);
                                        }
                                    });
                                    recyclerView.setAdapter(goodsListNewAdp);

                                    lltHistory.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
        );
    }

    @Override
    public void onSearch(String keywords) {
        // Saving to history happens before the request, so the keywords are kept whether the
        // search succeeds or not.
        Util.putHistorySearch(keywords);
        search(keywords, true);
    }
}

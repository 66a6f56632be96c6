/*
 * Shows a paged list of income records fetched from the incomerecord endpoint, filtered by the
 * public type field that callers set. The first load runs when the fragment first becomes visible:
 * getList requests page 1, replaces incomeInfoList and builds a fresh SaleIncomeAdp.
 * Pull-to-refresh repeats that path, while load-more requests the recycler view's current page and
 * appends to the same list the adapter holds. Both requests send the same ctype mapping and pass
 * the server's page count to IRecyclerViewUtil.
 */
package com.renvolio.vt.youlucky.fragment;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.SaleIncomeAdp;
import com.renvolio.vt.youlucky.bean.IncomeInfo;
import com.renvolio.vt.youlucky.bean.PageInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class BaseAccountListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public IRecyclerView recyclerView;
    public SaleIncomeAdp saleIncomeAdp;
    private List<IncomeInfo> incomeInfoList;

    /**
     * Filter and title in one; it must be set before the first load, because both requests read it
     * and getTitle returns it.
     */
    public String type;

    @Override
    protected void onChildViewCreated() {
        IRecyclerViewUtil.setVerticalLinearLayoutManager(getContext(), recyclerView);
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = Util.findViewById(getChildView(), R.id.recyclerView);
    }

    @Override
    protected void onBindChildListeners() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        onReloadData(true);
    }

    @Override
    public void onLoadMore() {
        Map<String, String> param = new HashMap<>();
        // The literal "全部" is sent as an empty ctype; any other type is sent unchanged.
        param.put("ctype", "全部".equals(type) ? "" : type);
        param.put("page", String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shop-backend.example/ics_app/shop/iwithdraw/opt/incomerecord", param,
                getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                PageInfo<IncomeInfo> incomeInfoPageInfo =
                        new Gson().fromJson(response, new TypeToken<PageInfo<IncomeInfo>>(){}.getType());
                // Appends to the list the adapter was built with in getList, so
                // notifyDataSetChanged shows the new rows without a new adapter.
                incomeInfoList.addAll(incomeInfoPageInfo.getRows());
                saleIncomeAdp.notifyDataSetChanged();
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, incomeInfoPageInfo.getPages());
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // Stops the refresh indicator; rows already loaded stay.
                recyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_sale_income_list;
    }

    @Override
    public String getTitle() {
        return type;
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    public void onVisible() {
        super.onVisible();

        if (isFirstLoad()) {
            onReloadData(false);
        }
    }

    @Override
    protected void onReloadData(boolean refresh) {
        // Cleared here so onVisible does not trigger a second initial load.
        setFirstLoad(false);
        // Only the initial load (refresh false) shows the progress bar; a pull-to-refresh skips
        // it.
        if (!refresh) {
            showBar();
        }
        getList();
    }

    private void getList() {

        Map<String, String> param = new HashMap<>();
        param.put("ctype", "全部".equals(type) ? "" : type);
        param.put("page", "1");

        HttpRequest.request("https://api.shop-backend.example/ics_app/shop/iwithdraw/opt/incomerecord", param,
                getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                PageInfo<IncomeInfo> incomeInfoPageInfo =
                        new Gson().fromJson(response, new TypeToken<PageInfo<IncomeInfo>>(){}.getType());
                incomeInfoList = incomeInfoPageInfo.getRows();
                // Each successful first-page load swaps in a new adapter over the new list,
                // discarding any earlier pages.
                saleIncomeAdp = new SaleIncomeAdp(getActivity(), incomeInfoList);

                recyclerView.setIAdapter(saleIncomeAdp);
                // Paging restarts along with the list, so later load-more calls read the page
                // counter from its reset value.
                recyclerView.resetPage();

                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, incomeInfoPageInfo.getPages());
            }

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
                recyclerView.setRefreshing(false);
            }
        });
    }

}

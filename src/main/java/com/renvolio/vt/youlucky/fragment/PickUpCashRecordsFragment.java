/*
 * Shows a paged list of withdrawal-application records filtered by one status string. The first
 * time the fragment becomes visible, onReloadData fetches page 1 and creates a new list and
 * adapter. Pull-to-refresh repeats that reload. Load-more fetches the page the recycler view
 * reports and appends its rows to the same list. Load-more depends on a list and adapter built by
 * an earlier successful reload.
 */
package com.renvolio.vt.youlucky.fragment;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadRefreshListener;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.PickupCashRecordsAdp;
import com.renvolio.vt.youlucky.bean.PageInfo;
import com.renvolio.vt.youlucky.bean.PickUpCashRecordInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickUpCashRecordsFragment extends BaseFragment implements OnLoadRefreshListener {

    private IRecyclerView recyclerView;

    private String type;
    private List<PickUpCashRecordInfo> pickUpCashRecordInfoList;
    private PickupCashRecordsAdp pickupCashRecordsAdp;

    /**
     * The type is kept in a field and serves both as the status filter sent to the server and as
     * the key for the title.
     */
    public static PickUpCashRecordsFragment getInstance(String type) {
        PickUpCashRecordsFragment pickUpCashRecordsFragment = new PickUpCashRecordsFragment();
        pickUpCashRecordsFragment.type = type;
        return pickUpCashRecordsFragment;
    }

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_pick_up_cash_records;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Each status code maps to a label, for example "1" gives 待发放. The empty string means every
     * status, and any other value gives an empty title.
     */
    @Override
    public String getTitle() {
        String title = "";
        switch (type) {
            case "0":
                title = "待审核";
                break;
            case "1":
                title = "待发放";
                break;
            case "2":
                title = "成功";
                break;
            case "3":
                title = "驳回";
                break;
            case "":
                title = "全部";
                break;
        }
        return title;
    }

    /**
     * This returns false, so the title is not shown when the fragment is first set up.
     */
    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    protected void onBindChildListeners() {
        recyclerView.setOnAllListener(this);

    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findViewById(R.id.recyclerView);

    }

    @Override
    protected void onChildViewCreated() {
        IRecyclerViewUtil.setVerticalLinearLayoutManager(getActivity(),recyclerView);

    }

    /**
     * The page number comes from the recycler view's own counter, which the reload resets.
     */
    @Override
    public void onLoadMore() {
        Map<String,String> params = new HashMap<>();
        params.put("status",type);
        params.put("page",String.valueOf(recyclerView.getCurrentPage()));
        HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/applyrecord", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                PageInfo<PickUpCashRecordInfo> pageInfo = new Gson().fromJson(response,
                        new TypeToken<PageInfo<PickUpCashRecordInfo>>(){}.getType());

                // New rows are appended to the list the adapter already holds, so
                // notifyDataSetChanged is enough to show them.
                pickUpCashRecordInfoList.addAll(pageInfo.getRows());

                pickupCashRecordsAdp.notifyDataSetChanged();

                // The server's total page count goes to the helper, which sets the pull and load
                // state of the list.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView,pageInfo.getPages());
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // On a load-more error only the refresh indicator stops; the rows already loaded
                // stay as they are.
                recyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        onReloadData(true);
    }

    @Override
    protected void onReloadData(final boolean isRefresh) {
        // Clearing the first-load flag stops onVisible from starting this reload again.
        setFirstLoad(false);
        // A pull-to-refresh already shows its own indicator, so the progress bar appears only for
        // the first load.
        if (!isRefresh) {
            showBar();
        }
        Map<String,String> params = new HashMap<>();
        params.put("status",type);
        params.put("page","1");
        HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/applyrecord", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // Resetting the page counter lets later load-more calls continue after page 1
                // again.
                recyclerView.resetPage();

                PageInfo<PickUpCashRecordInfo> pageInfo = new Gson().fromJson(response,
                        new TypeToken<PageInfo<PickUpCashRecordInfo>>(){}.getType());

                // The list is replaced, not cleared, and a new adapter is made around it, which
                // drops all pages appended earlier.
                pickUpCashRecordInfoList = pageInfo.getRows();

                pickupCashRecordsAdp = new PickupCashRecordsAdp(getActivity(), pickUpCashRecordInfoList);

                recyclerView.setIAdapter(pickupCashRecordsAdp);

                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView,pageInfo.getPages());
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // A failed first load shows the error view, while a failed refresh only stops the
                // indicator and keeps the old rows.
                if (!isRefresh) {
                    isShowError(true);
                } else {
                    recyclerView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Data is loaded only on the first visible call; after that only refresh and load-more
        // fetch new data.
        if (isFirstLoad()) {
            onReloadData(false);
        }
    }

}

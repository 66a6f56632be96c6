/*
 * Last step of the address picker. It lists the areas for the "areaid" passed in the intent. A tap
 * posts a ChooseDistrictEvent with that area and closes this screen. The province and city screens
 * subscribe to that event and finish themselves, so one tap returns past the whole picker chain.
 * This screen only posts events and never registers on the EventBus itself.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.AreaAdp;
import com.renvolio.vt.youlucky.bean.AreaInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.ChooseDistrictEvent;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChooseDistrictActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Read from the intent extra "areaid", which ChooseCityActivity fills with the tapped city's
     * key id, and sent as the request's "areaid".
     */
    private String areaId;
    private AreaAdp adpArea;
    private IRecyclerView recyclerView;

    @Override
    protected int onGetChildView() {
        return R.layout.refresh_list_only;
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_choose_district);
        showBackImgLeft();
        areaId = getIntent().getStringExtra("areaid");
        // Pull-to-refresh is off, so the list comes from a single request.
        recyclerView.setRefreshEnabled(false);
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);
        onReloadData(false);
    }

    @Override
    protected void onReloadData(boolean pullRefresh) {
        showBar();
        Map<String, String> param = new HashMap<>();
        param.put("areaid", areaId);
        HttpRequest.request("https://api.shopbackend.example/ics_app/shop/address/opt/getarea", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);

                List<AreaInfo> areaInfoList = new Gson().fromJson(response, new TypeToken<List<AreaInfo>>() {
                }.getType());
                // This is the only picker screen that passes true as the second AreaAdp argument.
                adpArea = new AreaAdp(areaInfoList, true);
                adpArea.setOnItemClickListener(ChooseDistrictActivity.this);
                recyclerView.setIAdapter(adpArea);
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, recyclerView.getCurrentPage());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With two header rows, position 3 maps to item 1. A failed cast or an out-of-range index
        // is printed, and the tap is ignored without posting or closing.
        try {
            // the IRecyclerView's two header views are counted in the position
            AreaInfo areaInfo = (AreaInfo) adapter.getItem(position - 2);
            // The event is posted before finish(), carrying the chosen area to every registered
            // subscriber.
            EventBus.getDefault().post(new ChooseDistrictEvent(areaInfo));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Only super is called here, matching onChildViewCreated, which makes no EventBus call.
        super.onDestroy();
    }
}

/*
 * First step of the address picker. It requests areas for the fixed id "0" and shows them in a
 * non-refreshing list. A tap posts a ChooseProvinceEvent and opens ChooseCityActivity with the
 * tapped area's key id. The screen registers on the default EventBus when created and unregisters
 * when destroyed. It finishes when a ChooseDistrictEvent arrives, so it stays beneath the city and
 * district screens until the final choice.
 */
package com.renvolio.vt.youlucky.activity;

import android.os.Bundle;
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
import com.renvolio.vt.youlucky.common.event.ChooseProvinceEvent;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChooseProvinceActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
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
        setTitleTxt(R.string.txt_choose_province);
        showBackImgLeft();
        // Registered at creation so the ChooseDistrictEvent posted later from the district screen
        // reaches this screen while it sits in the back stack.
        EventBus.getDefault().register(this);
        recyclerView.setRefreshEnabled(false);
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);
        onReloadData(false);
    }

    @Override
    protected void onReloadData(boolean pullRefresh) {
        showBar();
        Map<String, String> param = new HashMap<>();
        // The area id is fixed at "0" rather than read from the intent, so this screen needs no
        // extra.
        param.put("areaid", "0");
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
                // Each successful load builds a new adapter and sets this activity as its click
                // listener.
                adpArea = new AreaAdp(areaInfoList);
                adpArea.setOnItemClickListener(ChooseProvinceActivity.this);
                recyclerView.setIAdapter(adpArea);
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, recyclerView.getCurrentPage());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With two header rows, position 2 maps to item 0. A failed cast or an out-of-range index
        // is printed, and the tap is ignored.
        try {
            Bundle bundle = new Bundle();
            // the IRecyclerView's two header views are counted in the position
            AreaInfo areaInfo = (AreaInfo) adapter.getItem(position - 2);
            EventBus.getDefault().post(new ChooseProvinceEvent(areaInfo));
            // "areaid" is the key ChooseCityActivity reads from its intent to request the next
            // level.
            bundle.putSerializable("areaid", areaInfo.getKeyId());
            startActivity(ChooseCityActivity.class, bundle, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onChooseDistrictEvent(ChooseDistrictEvent chooseDistrictEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus.getDefault().register(this) call in onChildViewCreated.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Middle step of an address picker. It lists the areas for the "areaid" passed in the intent. A
 * tap posts a ChooseCityEvent and opens ChooseDistrictActivity with the tapped area's key id. The
 * screen stays subscribed to the EventBus until it is destroyed. A ChooseDistrictEvent closes it,
 * so this screen stays beneath the district screen until a district is picked.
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
import com.renvolio.vt.youlucky.common.event.ChooseCityEvent;
import com.renvolio.vt.youlucky.common.event.ChooseDistrictEvent;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChooseCityActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Read from the intent extra "areaid" and sent unchanged as the request's "areaid" parameter.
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
        setTitleTxt(R.string.txt_choose_city);
        showBackImgLeft();
        areaId = getIntent().getStringExtra("areaid");
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep both calls together.
        EventBus.getDefault().register(this);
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
                // The one-argument AreaAdp constructor is used here; the district screen passes
                // true as a second argument.
                adpArea = new AreaAdp(areaInfoList);
                adpArea.setOnItemClickListener(ChooseCityActivity.this);
                recyclerView.setIAdapter(adpArea);
                // Hands the list and its current page to the shared helper that sets the list's
                // refresh state.
                IRecyclerViewUtil.judgePullRefreshStatus(recyclerView, recyclerView.getCurrentPage());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With two header rows, position 2 maps to item 0. Any exception, such as a failed cast or
        // an index out of range from tapping a header, is printed and the tap is ignored.
        try {
            Bundle bundle = new Bundle();
            // the IRecyclerView's two header views are counted in the position
            AreaInfo areaInfo = (AreaInfo) adapter.getItem(position - 2);
            EventBus.getDefault().post(new ChooseCityEvent(areaInfo));
            // Uses the same "areaid" key this screen reads, so the district screen requests areas
            // for the tapped area's key id.
            bundle.putSerializable("areaid", areaInfo.getKeyId());
            startActivity(ChooseDistrictActivity.class, bundle, false);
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
        EventBus.getDefault().unregister(this);
    }
}

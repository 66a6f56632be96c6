/*
 * Shows a list of team members fetched from the shop's myteam endpoint. After the base class binds
 * the RecyclerView, onChildViewCreated sets the title, back button and layout manager and then
 * starts the first load. Each load shows the progress bar and requests the list. On a network
 * error it switches to the error state; on success it parses the JSON array with Gson into
 * TeamMemberInfo objects and hands them to a new MyTeamAdp.
 */
package com.renvolio.vt.youlucky.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.MyTeamAdp;
import com.renvolio.vt.youlucky.bean.TeamMemberInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyTeamActivity extends BaseActivity {
    private RecyclerView recyclerViewTeam;

    @Override
    protected void onBindChildViews() {
        recyclerViewTeam = findViewById(R.id.recyclerViewTeam);
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_my_team);
        // The layout manager is set before the first load so that the adapter attached in
        // onSuccess can lay out rows straight away.
        IRecyclerViewUtil.setVerticalLinearLayoutManager(this,recyclerViewTeam);
        onReloadData(false);
    }

    @Override
    protected void onReloadData(boolean isReresher) {
        showBar();
        String url = "https://api.shop.example/ics_app/shop/distrib/opt/myteam";
        HttpRequest.request(url,null,getRequestTag(),new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                List<TeamMemberInfo> list = new Gson().fromJson(response,new TypeToken<List<TeamMemberInfo>>(){}.getType());
                // A new adapter is built for each response, replacing any rows from an earlier
                // load.
                recyclerViewTeam.setAdapter(new MyTeamAdp(list));
            }
        });
    }
}

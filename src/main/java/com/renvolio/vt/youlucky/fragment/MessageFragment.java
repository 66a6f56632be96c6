/*
 * Shows the message list screen and loads it only the first time the fragment becomes visible; the
 * list is always built from an empty ArrayList, so the message_empty layout is what appears.
 */
package com.renvolio.vt.youlucky.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.MessageListAdp;
import com.renvolio.vt.youlucky.bean.MessageInfo;

import java.util.ArrayList;

/**
 * 消息
 */

public class MessageFragment extends BaseFragment {

    private MessageListAdp msgListAdp;
    private RecyclerView recyclerView;

    /**
     * Installs a new adapter on each call; bindToRecyclerView comes first because setEmptyView
     * with a layout id inflates that layout against the bound RecyclerView.
     */
    private void getMessageList(boolean isRefresh) {
        isShowContent(true);
        ArrayList<MessageInfo> list = new ArrayList<>(0);
        msgListAdp = new MessageListAdp(getActivity(), list);
        msgListAdp.bindToRecyclerView(recyclerView);
        msgListAdp.setEmptyView(R.layout.message_empty);
        recyclerView.setAdapter(msgListAdp);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_message_list;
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
        setTitleTxt(getTitle());
        isShowContent(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public String getTitle() {
        return getString(R.string.txt_message);
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // Clears the first-load flag here as well, so a load started any other way stops onVisible
        // from loading again.
        setFirstLoad(false);
        if (!isRefresh) {
            showBar();
        }
        getMessageList(false);
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // Loads only on the first visible event; later visits keep the existing list.
        if (isFirstLoad()) {
            setFirstLoad(false);
            onReloadData(false);
        }
    }
}

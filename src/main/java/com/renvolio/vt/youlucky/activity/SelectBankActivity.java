/*
 * Lets the user pick an opening bank from a list of key-value entries passed in the launching
 * intent, and returns the choice by posting an event rather than a result. A missing list closes
 * the screen at once. Tapping a row posts a CommonEvent of type SELECT_OPENING_BANK_EVENT carrying
 * that entry, then closes the screen.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.SelectKeyValueAdp;
import com.renvolio.vt.youlucky.bean.KeyValueInfo;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.utils.IRecyclerViewUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * #选择银行
 */
public class SelectBankActivity extends BaseActivity {
    private RecyclerView recyclerView;

    @Override
    protected void onBindChildViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    protected void onChildViewCreated() {
        showBackImgLeft();
        // The list arrives as a serializable extra; without it there is nothing to choose from.
        final List<KeyValueInfo> keyValueInfoList = (List<KeyValueInfo>) getSerializableExtra();
        if (keyValueInfoList == null) {
            finish();
            return;
        }

        IRecyclerViewUtil.setVerticalLinearLayoutManager(this, recyclerView);

        SelectKeyValueAdp adp = new SelectKeyValueAdp(keyValueInfoList);
        adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any subscriber on the default EventBus receives the chosen entry, and the screen
                // closes right after posting.
                EventBus.getDefault().post(new CommonEvent(CommonEvent.SELECT_OPENING_BANK_EVENT, keyValueInfoList.get(position)));
                finish();
            }
        });
        recyclerView.setAdapter(adp);
    }

    @Override
    protected int onGetChildView() {
        return  R.layout.activity_select_bank;
    }

    @Override
    protected void onBindChildListeners() {

    }

    @Override
    protected void onReloadData(boolean isRefresh) {

    }
}

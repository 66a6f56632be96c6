/*
 * Fills the adp_wait_open_prize row with an activity's name, order number and order date, each
 * after a fixed label. It registers btnOpen so that its taps go to the item-child click listener.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ActivityInfo;

import java.util.List;

/**
 * 待开奖活动列表Adp
 */

public class WaitOpenPrizeAdp extends CNBaseAdp<ActivityInfo> {

    public WaitOpenPrizeAdp(Context context, List<ActivityInfo> data) {
        super(context, R.layout.adp_wait_open_prize, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ActivityInfo info) {
        baseViewHolder.setText(R.id.txtName, info.getName());
        // The labels are string literals in code, not resources, so changing them means editing
        // here.
        baseViewHolder.setText(R.id.txtNumber, "单号：" + info.getOrderNum());
        baseViewHolder.setText(R.id.txtDate, "下单日期：" + info.getOrderDate());

        baseViewHolder.addOnClickListener(R.id.btnOpen);
    }
}

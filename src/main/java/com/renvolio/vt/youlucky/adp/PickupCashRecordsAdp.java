/*
 * Binds one row per PickUpCashRecordInfo, writing its friendly status, its time and its applied
 * amount, as the bean returns them, into the row's three text views. The layout, context and list
 * are passed up to CNBaseAdp.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.PickUpCashRecordInfo;

import java.util.List;

public class PickupCashRecordsAdp extends CNBaseAdp<PickUpCashRecordInfo> {
    public PickupCashRecordsAdp(Context context, @Nullable List<PickUpCashRecordInfo> data) {
        super(context, R.layout.adp_pickup_cash_records, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PickUpCashRecordInfo item) {
        helper.setText(R.id.txtStatus, item.getStatusFriendly());
        helper.setText(R.id.txtDate, item.getTabTime());
        helper.setText(R.id.txtMoney, item.getApplyMoney());
    }
}

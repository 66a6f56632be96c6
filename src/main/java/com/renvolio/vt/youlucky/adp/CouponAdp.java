/*
 * Shows coupons with type, time and amount, using the layout of the cash pickup records list.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.CouponInfo;

import java.util.List;

public class CouponAdp extends CNBaseAdp<CouponInfo> {
    public CouponAdp(Context context, @Nullable List<CouponInfo> data) {
        // The context constructor gives an empty list the default empty view and image.
        super(context, R.layout.adp_pickup_cash_records, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfo info) {
        // The values are set directly as text, so each getter must return a CharSequence or a
        // string resource id.
        helper.setText(R.id.txtStatus, info.getCtype());
        helper.setText(R.id.txtDate, info.getTabTime());
        helper.setText(R.id.txtMoney, info.getMoney());

    }
}

/*
 * Binds one row per IncomeInfo, showing its time, its ctype value and its money exactly as the
 * bean returns them as strings. The layout and context go to CNBaseAdp.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.IncomeInfo;

import java.util.List;

public class SaleIncomeAdp extends CNBaseAdp<IncomeInfo> {
    public SaleIncomeAdp(Context context, @Nullable List<IncomeInfo> data) {
        super(context, R.layout.adp_sale_income, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IncomeInfo item) {
        helper.setText(R.id.txtDate, item.getTabTime());
        helper.setText(R.id.txtType, item.getCtype());
        helper.setText(R.id.txtMoney, item.getMoney());
    }
}

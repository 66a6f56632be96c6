/*
 * Shows each bank account's payment type, bank name and branch in one row.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.BankAccountInfo;

import java.util.List;

public class BankAccountAdp extends CNBaseAdp<BankAccountInfo> {

    /**
     * Uses the CNBaseAdp constructor that takes a context, so an empty list shows the empty view
     * with the default image.
     */
    public BankAccountAdp(Context context, @Nullable List<BankAccountInfo> data) {
        super(context, R.layout.adp_bank_account, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankAccountInfo info) {
        helper.setText(R.id.txtType, info.getPayTypeName());
        helper.setText(R.id.txtName, info.getBankName());
        helper.setText(R.id.txtSub, info.getSubbranch());
    }
}

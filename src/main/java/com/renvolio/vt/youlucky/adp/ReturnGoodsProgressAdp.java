/*
 * Binds each step of an after-sale progress list to one row, showing the step's time and using its
 * comments text as the status. No context is needed because nothing here loads images or reads
 * resources.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.AftermarketDetailInfo;

import java.util.List;

public class ReturnGoodsProgressAdp extends BaseQuickAdapter<AftermarketDetailInfo.AftermarketProgress, BaseViewHolder> {

    public ReturnGoodsProgressAdp( @Nullable List<AftermarketDetailInfo.AftermarketProgress> data) {
        super(R.layout.adp_return_goods_progress, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AftermarketDetailInfo.AftermarketProgress item) {
        helper.setText(R.id.txtDate, item.getTabTime());
        helper.setText(R.id.txtStatus, item.getComments());
    }
}

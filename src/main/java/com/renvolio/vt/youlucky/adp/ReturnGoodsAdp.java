/*
 * Binds one row per after-sale goods entry: the title picture through ImageLoader, the name, the
 * quantity with a unit suffix, the refund amount after a currency sign, and the status detail. The
 * ImageLoader is built once from the given context and reused on every bind.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.AftermarketGoodsInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class ReturnGoodsAdp extends BaseQuickAdapter<AftermarketGoodsInfo, BaseViewHolder> {

    private ImageLoader imageLoader;

    public ReturnGoodsAdp(Context context, @Nullable List<AftermarketGoodsInfo> data) {
        super(R.layout.adp_return_goods, data);
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, AftermarketGoodsInfo item) {

        imageLoader.load(helper.getView(R.id.imgGoods), item.getTitlePic());

        helper.setText(R.id.txtName, item.getSpuName());
        // For example, a quantity of 2 shows as the digit 2 followed by the unit character; the
        // refund amount is shown unformatted.
        helper.setText(R.id.txtNum, item.getQty() + "件");
        helper.setText(R.id.txtMoney, "¥" + item.getRefundMoney());
        helper.setText(R.id.txtStatus, item.getStatusDetail());
    }
}

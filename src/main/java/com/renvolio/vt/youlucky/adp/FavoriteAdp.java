/*
 * Shows favourite goods with picture, name and price, plus cancel and detail buttons whose taps
 * reach the item-child click listener. An empty list shows a fixed message.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class FavoriteAdp extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

    private ImageLoader imageLoader;

    public FavoriteAdp(Context context, @Nullable List<GoodsInfo> data) {
        super(R.layout.adp_favorite, data);

        imageLoader = new ImageLoader(context);

        // Called from the constructor so the empty view exists before any data arrives.
        setEmptyView(context);
    }

    /**
     * Public, so callers can rebuild the empty view; each call inflates a new view and replaces
     * the last one.
     */
    public void setEmptyView(Context context) {
        setEmptyView(LayoutInflater.from(context).inflate(R.layout.item_empty, null));
        ((TextView) getEmptyView().findViewById(R.id.txtEmpty)).setText("暂无收藏的商品");
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo res) {
        imageLoader.load(helper.getView(R.id.imgGoods), res.getTitlePic());

        helper.setText(R.id.txtName, res.getItemName())
                .setText(R.id.txtPrice, "¥" + res.getPrice())
                .addOnClickListener(R.id.txtCancel)
                .addOnClickListener(R.id.txtDetail);
    }
}

/*
 * Binds home-page content items as goods cells with picture, name and price, using the image
 * loader's default scaling.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.HomePageInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class LuckGoodsAdp extends BaseQuickAdapter<HomePageInfo.Content, BaseViewHolder> {
    private ImageLoader imageLoader;

    public LuckGoodsAdp(Context context, @Nullable List data) {
        super(R.layout.adp_luck_goods, data);
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageInfo.Content item) {
        imageLoader.load(helper.getView(R.id.imgGoods), item.getPic());
        helper.setText(R.id.txtName, item.getName());
        // The price gets a literal yen sign here instead of going through the price string
        // resource the other goods lists use. Changes to that resource therefore do not reach this
        // list.
        helper.setText(R.id.txtPrice, "¥" + item.getPrice());
    }
}

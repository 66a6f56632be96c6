/*
 * Binds image navigation entries from home-page content; each shows a picture stretched with
 * FIT_XY and its name text in the item_img_nav layout. Items are not checked for null, so a null
 * entry in the list would throw during bind.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.HomePageInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class ImgNavAdp extends BaseQuickAdapter<HomePageInfo.Content, BaseViewHolder> {
    private ImageLoader imageLoader;

    public ImgNavAdp(Context context, @Nullable List<HomePageInfo.Content> data) {
        super(R.layout.item_img_nav, data);
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageInfo.Content item) {
        imageLoader.load(helper.getView(R.id.imgNav), item.getPic(), ImageView.ScaleType.FIT_XY);
        helper.setText(R.id.txtImgNavName, item.getName());
    }
}

/*
 * Binds home-page content items as category cells with an icon and a name, stretching each picture
 * to fill its image view with FIT_XY.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.HomePageInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class IconCateAdp extends BaseQuickAdapter<HomePageInfo.Content, BaseViewHolder> {
    private ImageLoader imageLoader;

    public IconCateAdp(Context context, @Nullable List<HomePageInfo.Content> data) {
        super(R.layout.adp_icon_cate, data);
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageInfo.Content item) {
        imageLoader.load(helper.getView(R.id.imgIcon), item.getPic(), ImageView.ScaleType.FIT_XY);
        helper.setText(R.id.txtName, item.getName());
        // The cell background is set to white in code on every bind. This overrides whatever
        // background the layout gives the root view.
        helper.itemView.setBackgroundColor(Color.WHITE);
    }
}

/*
 * Shows a brand grid in which every row loads the same fixed image, stretched to fill the view,
 * whatever the item holds.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class BrandAdp extends BaseQuickAdapter {

    private ImageLoader imageLoader;

    public BrandAdp(Context context, @Nullable List data) {
        super(R.layout.adp_brand, data);

        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The item is never read; FIT_XY stretches the image to the view's bounds without keeping
        // its aspect ratio.
        imageLoader.load(helper.getView(R.id.imgBrand), "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1563353318495&di=7fc884a6b4f0f087f4afb24b44b326a6&imgtype=0&src=http%3A%2F%2Fpic2.cxtuku.com%2F00%2F00%2F70%2Fb3075c319440.jpg", ImageView.ScaleType.FIT_XY);
    }
}

/*
 * Shows third-level categories as tiles, each with the category picture and its name.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class CateLevel3Adp extends BaseQuickAdapter<ClassificationInfo, BaseViewHolder> {

    private ImageLoader imageLoader;

    public CateLevel3Adp(Context context, @Nullable List<ClassificationInfo> data) {
        super(R.layout.item_classification_content, data);

        // One loader is created per adapter from the given context and shared by all rows.
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassificationInfo item) {
        // CENTER_INSIDE scales the picture down to fit without cropping and never scales it up.
        imageLoader.load(helper.getView(R.id.imgGoods), item.getCatePic(), ImageView.ScaleType.CENTER_INSIDE);

        helper.setText(R.id.txtGoods, item.getCateName());
    }
}

/*
 * Binds goods that are waiting for a comment to the adp_wait_comment row. Each row shows the title
 * picture, the name followed directly by the spec text, and the price with a "¥" prefix.
 * btnComment is registered as a child click target, so its taps reach the adapter's item-child
 * click listener.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.CommentGoodsInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

/**
 * 待评价Adp
 */

public class WaitCommentAdp extends BaseQuickAdapter<CommentGoodsInfo, BaseViewHolder> {
    private ImageLoader imageLoader;

    public WaitCommentAdp(Context context, @Nullable List data) {
        super(R.layout.adp_wait_comment, data);
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommentGoodsInfo commentGoodsInfo) {
        imageLoader.load((ImageView) baseViewHolder.getView(R.id.imgGoods), commentGoodsInfo.getTitlePic());
        // Name and spec are joined with no separator, and a null part shows as the text "null".
        baseViewHolder.setText(R.id.txtName, commentGoodsInfo.getSpuName() + commentGoodsInfo.getSpecInfo());
        // With a price of "0.01" this shows "¥0.01".
        baseViewHolder.setText(R.id.txtPrice, "¥" + commentGoodsInfo.getPrice());

        baseViewHolder.addOnClickListener(R.id.btnComment);
    }
}

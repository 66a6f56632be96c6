/*
 * Binds home-page content items as goods cards in the shared goods-list layout. The freight and
 * source-type texts arrive already formatted on each item, so each tag shows that text or is
 * hidden when the text is empty.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.HomePageInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class HomeGoodsListAdp extends BaseQuickAdapter<HomePageInfo.Content, BaseViewHolder> {
    private Context context;
    private ImageLoader imageLoader;

    public HomeGoodsListAdp(Context context, List data) {
        super(R.layout.adp_goods_list, data);
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageInfo.Content item) {
        // A null item leaves the recycled row as it was.
        if (item != null) {
            // Pictures are center-cropped and a default image is passed to the loader, where the
            // other goods lists use center-inside.
            imageLoader.load(helper.getView(R.id.imgGoods), item.getPic(), R.mipmap.ic_default_535,
                    ImageView.ScaleType.CENTER_CROP);
            // TextUtils.isEmpty treats null and "" alike, so a missing value and an empty one both
            // hide the tag.
            if (TextUtils.isEmpty(item.getFreight())) {
                helper.getView(R.id.txtDeliveryTag).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.txtDeliveryTag).setVisibility(View.VISIBLE);
                helper.setText(R.id.txtDeliveryTag, item.getFreight());
            }
            helper.setText(R.id.txtName, item.getName());
            helper.setText(R.id.txtPrice, context.getString(R.string.txt_price_with_symbol, item.getPrice()));

            if (TextUtils.isEmpty(item.getSourceType())) {
                helper.getView(R.id.txtSourceTypeTag).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.txtSourceTypeTag).setVisibility(View.VISIBLE);
                helper.setText(R.id.txtSourceTypeTag, item.getSourceType());
            }

            // The sold-out image shows when stock is zero or less.
            helper.setVisible(R.id.imgSQ, item.getStock() <= 0);
        }
    }
}

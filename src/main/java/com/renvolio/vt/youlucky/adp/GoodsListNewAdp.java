/*
 * Binds goods rows into the same layout as the freight-map list, but takes the delivery tag text
 * and the source-tag visibility straight from each item. The constructor installs an empty view
 * with a fixed message, which the list shows when it has no data.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class GoodsListNewAdp extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    private Context context;
    private ImageLoader imageLoader;

    public GoodsListNewAdp(Context context, List<GoodsInfo> data) {
        super(R.layout.adp_goods_list, data);
        this.context = context;
        imageLoader = new ImageLoader(context);
        setEmptyView();
    }

    public void setEmptyView() {
        // The empty layout is inflated without a parent. It must be set before getEmptyView can
        // find txtEmpty, and each call replaces the empty view with a new one.
        setEmptyView(LayoutInflater.from(context).inflate(R.layout.item_empty, null));
        TextView txtEmpty = getEmptyView().findViewById(R.id.txtEmpty);
        txtEmpty.setText("暂无相应的商品");
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        if (item != null) {
            imageLoader.load(helper.getView(R.id.imgGoods), item.getTitlePic(),
                    ImageView.ScaleType.CENTER_INSIDE);
            // This bind never changes the delivery tag's visibility, so the tag keeps the layout's
            // own setting.
            helper.setText(R.id.txtDeliveryTag, item.getFreight());
            helper.setText(R.id.txtName, item.getItemName());
            helper.setText(R.id.txtPrice, context.getString(R.string.txt_price_with_symbol, item.getPrice()));
            // The source tag shows only for source type "0". Its text is whatever the layout
            // holds, because this bind never sets it.
            helper.getView(R.id.txtSourceTypeTag).setVisibility("0".equals(item.getSourceType()) ? View.VISIBLE : View.GONE);
            helper.setVisible(R.id.imgSQ, item.getStock() <= 0);
        }
    }
}

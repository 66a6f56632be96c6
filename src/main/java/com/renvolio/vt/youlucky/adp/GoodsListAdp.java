/*
 * Binds goods rows with picture, name, price, a source tag, a sold-out mark and a delivery tag.
 * The delivery tag comes from the caller's freight map: it is looked up by the item's provider id,
 * and by the key "0" when that id has no entry. The map is read again on every bind, so changes
 * the caller makes to it show after the next rebind.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.FreightInfo;
import com.renvolio.vt.youlucky.bean.GoodsInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.utils.Util;

import java.util.List;
import java.util.Map;

public class GoodsListAdp extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    private Context context;
    private ImageLoader imageLoader;
    private Map<String, FreightInfo> freightInfoMap;

    public GoodsListAdp(Context context, List data, Map<String, FreightInfo> freightInfoMap) {
        super(R.layout.adp_goods_list, data);
        this.context = context;
        this.freightInfoMap = freightInfoMap;
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        // A null item is skipped entirely, so the recycled row keeps whatever it showed before.
        if (item != null) {
            imageLoader.load(helper.getView(R.id.imgGoods), item.getTitlePic(),
                    ImageView.ScaleType.CENTER_INSIDE);
            // The tag is hidden first so a recycled row never keeps an earlier item's tag. The
            // branches below turn it back on only when it applies.
            helper.getView(R.id.txtDeliveryTag).setVisibility(View.GONE);
            FreightInfo freightInfo = freightInfoMap.get(item.getProviderId());
            if (freightInfo == null) {
                freightInfo = freightInfoMap.get("0");
            }
            if (freightInfo != null) {
                // Type "1" means free delivery. Otherwise the full-free text shows only when the
                // full-free value, parsed as a number, is above zero: "99" shows it and "0" leaves
                // it hidden. A null or non-numeric value makes parseDouble throw.
                if ("1".equals(freightInfo.getType())) {
                    helper.getView(R.id.txtDeliveryTag).setVisibility(View.VISIBLE);
                    helper.setText(R.id.txtDeliveryTag, context.getString(R.string.txt_free_delivery));
                } else {
                    if (Double.parseDouble(freightInfo.getFullFree()) > 0) {
                        helper.getView(R.id.txtDeliveryTag).setVisibility(View.VISIBLE);
                        helper.setText(R.id.txtDeliveryTag, context.getString(R.string.txt_full_free_delivery));
                    }
                }
            }
            helper.setText(R.id.txtName, item.getItemName());
            helper.setText(R.id.txtPrice, context.getString(R.string.txt_price_with_symbol, item.getPrice()));
            // Util maps the source type to a label, and a null or empty label hides the tag.
            String goodsFromType = Util.getGoodsFromType(item.getSourceType());
            helper.setText(R.id.txtSourceTypeTag, goodsFromType);
            if (goodsFromType == null || goodsFromType.equals("")) {
                helper.getView(R.id.txtSourceTypeTag).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.txtSourceTypeTag).setVisibility(View.VISIBLE);
            }

            // The sold-out image shows when stock is zero or below.
            helper.setVisible(R.id.imgSQ, item.getStock() <= 0);
        }
    }
}

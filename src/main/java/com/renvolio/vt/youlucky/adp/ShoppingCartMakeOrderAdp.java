/*
 * Turns a flat list of pinned-header entries on the checkout screen into two kinds of row: a
 * provider header row and a goods row. addItemTypes ties each type constant to its layout. convert
 * then switches on the holder's view type to decide which bean the entry's payload is cast to
 * before it fills in the texts and the image. The list must therefore pair header entries with
 * OrderGoodsInfoList payloads and data entries with OrderGoodsInfo payloads, or the cast in
 * convert throws ClassCastException.
 */
package com.renvolio.vt.youlucky.adp;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MakeOrderActivity;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.bean.ShoppingCartMakeOrderInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

/**
 * 购物车结算列表Adp
 */

public class ShoppingCartMakeOrderAdp extends BaseHeaderAdp<PinnedHeaderEntity<Object>> {
    /**
     * The activity is used both to resolve formatted string resources and as the context for the
     * image loader.
     */
    private MakeOrderActivity activity;
    private ImageLoader imageLoader;

    /**
     * One ImageLoader is built here and shared by every row this adapter binds.
     */
    public ShoppingCartMakeOrderAdp(MakeOrderActivity activity, List data) {
        super(data);
        this.activity = activity;
        imageLoader = new ImageLoader(activity);
    }

    @Override
    protected void addItemTypes() {
        // 1: 商家头部, 2: 商品内容
        addItemType(TYPE_HEADER, R.layout.adp_make_order_content_header);
        addItemType(TYPE_DATA, R.layout.adp_make_order_content);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PinnedHeaderEntity<Object> data) {
        // A view type other than the two registered ones matches no case, so that row is left as
        // it was.
        switch (baseViewHolder.getItemViewType()){
            case TYPE_HEADER:
                ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList headerData =
                        (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList) data.getData();
                baseViewHolder.setText(R.id.txtHeader, headerData.getProviderName());
                break;
            case TYPE_DATA:
                ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList.OrderGoodsInfo itemData =
                        (ShoppingCartMakeOrderInfo.OrderData.OrderGoodsInfoList.OrderGoodsInfo) data.getData();
                baseViewHolder.setText(R.id.txtName, itemData.getSpuName());
                baseViewHolder.setText(R.id.txtSpec, itemData.getSpecInfo());
                // The price is passed as a format argument to a string resource rather than
                // concatenated, so the symbol and its placement come from resources.
                baseViewHolder.setText(R.id.txtPrice,
                        activity.getString(R.string.txt_price_with_symbol, itemData.getPrice()));
                baseViewHolder.setText(R.id.txtNum,
                        activity.getString(R.string.num_unit_with_symbol, itemData.getItemQty()));
                // The image view is fetched through the holder and handed to the loader along with
                // getItemImages, the image source for that goods row.
                imageLoader.load((ImageView) baseViewHolder.getView(R.id.imgGoods), itemData.getItemImages());
                break;
        }
    }
}

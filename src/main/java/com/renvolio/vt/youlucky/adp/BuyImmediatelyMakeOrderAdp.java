/*
 * Lists the goods of a buy-now order on the order screen, with name, spec, unit price, a quantity
 * and a picture. The quantity is one value passed in at construction and is shown on every row.
 */
package com.renvolio.vt.youlucky.adp;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MakeOrderActivity;
import com.renvolio.vt.youlucky.bean.BuyImmediatelyMakeOrderInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class BuyImmediatelyMakeOrderAdp extends BaseQuickAdapter<BuyImmediatelyMakeOrderInfo.ItemInfo, BaseViewHolder> {

    /**
     * The activity supplies the string resources used to format the price and quantity.
     */
    private MakeOrderActivity activity;
    /**
     * One quantity string is shared by all rows, so this adapter suits a single-item order.
     */
    private String num;

    private ImageLoader imageLoader;

    public BuyImmediatelyMakeOrderAdp(MakeOrderActivity activity, List data, String num) {
        super(R.layout.adp_make_order_content, data);

        this.activity = activity;
        this.num = num;
        // Image loader tied to the activity's context and reused for every row.
        imageLoader = new ImageLoader(activity);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuyImmediatelyMakeOrderInfo.ItemInfo item) {
        helper.setText(R.id.txtName, item.getSpuitem().getItemName())
                .setText(R.id.txtSpec, item.getSpecinfo())
                .setText(R.id.txtPrice, activity.getString(R.string.txt_price_with_symbol, item.getSpuitem().getPrice()))
                .setText(R.id.txtNum, activity.getString(R.string.num_unit_with_symbol, num));
        // Name and price come from the nested spu item, while the spec is read from the row item
        // itself.
        imageLoader.load(helper.getView(R.id.imgGoods), item.getSpuitem().getTitlePic());
    }
}

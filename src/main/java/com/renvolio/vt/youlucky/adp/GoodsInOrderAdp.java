/*
 * Binds the goods lines of one order: name, price, quantity with spec text, picture and an
 * after-sales button. The order status given to the constructor is shared by every row and,
 * together with each line's remaining quantity, decides whether that button shows. Clicks on the
 * button go through the adapter's child-click listener.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.OrderInfoItem;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class GoodsInOrderAdp extends BaseQuickAdapter<OrderInfoItem.GoodsInOrder, BaseViewHolder> {
    private ImageLoader imageLoader;
    private String status;

    public GoodsInOrderAdp(Context context, @Nullable List<OrderInfoItem.GoodsInOrder> data, String status) {
        super(R.layout.adp_goods_in_order, data);
        imageLoader = new ImageLoader(context);
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoItem.GoodsInOrder item) {
        helper.setText(R.id.txtName, item.getSpuName());
        helper.setText(R.id.txtPrice, MyApp.getInstance().getString(R.string.txt_price_with_symbol, item.getPrice()));
        // Quantity and spec text are joined with no separator.
        helper.setText(R.id.txtNum, item.getQty() + item.getSpecInfo());
        helper.setVisible(R.id.btnAftermarket, isShowAftermarket(item));
        helper.addOnClickListener(R.id.btnAftermarket);
        imageLoader.load(helper.getView(R.id.imgGoods), item.getTitlePic());
    }

    private boolean isShowAftermarket(OrderInfoItem.GoodsInOrder item) {
        if ("1".equals(status) || "2".equals(status) || "4".equals(status)) {
            // Shown only for status "1", "2" or "4" while some quantity is left after refunds. A
            // qty of "3" with refundQty 3 gives 0 and hides the button, while refundQty 1 gives 2
            // and shows it. A non-numeric qty makes parseDouble throw.
            return Double.parseDouble(item.getQty()) - item.getRefundQty() > 0;
        }
        return false;
    }
}

/*
 * Shows a shopping cart as pinned-header rows: one header row per provider, with its name and a
 * checkbox, and one goods row per cart item, with a checkbox, quantity stepper, image and delete
 * action. Each row's PinnedHeaderEntity payload is cast according to the view type, so header rows
 * must carry a ShoppingCart.Provider and goods rows a ShoppingCart.GoodsInCart. Checkbox and
 * quantity changes go to listeners that ShoppingCartHelper builds for that provider or goods item,
 * and taps on the content and delete views go through the adapter's child click listener.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.bean.ShoppingCart;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.presenters.ShoppingCartHelper;

import java.util.List;

import ren.qinc.numberbutton.NumberButton;

public class ShoppingCartAdp extends BaseHeaderAdp<PinnedHeaderEntity<Object>> {
    private ImageLoader imageLoader;
    private ShoppingCartHelper helperShoppingCart;
    private Context context;


    /**
     * The list is raw-typed, so nothing checks at compile time that its elements are
     * PinnedHeaderEntity values. A wrong element fails at the casts in convert.
     */
    public ShoppingCartAdp(Context context, ShoppingCartHelper helperShoppingCart, List data) {
        super(data);
        this.context = context;
        this.helperShoppingCart = helperShoppingCart;
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void addItemTypes() {
        // 1: shop header row, 2: goods row
        addItemType(TYPE_HEADER, R.layout.item_shopping_cart_header);
        addItemType(TYPE_DATA, R.layout.item_shopping_cart_content);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(BaseViewHolder helper, PinnedHeaderEntity<Object> item) {
        // The view type, not the payload's class, decides which cast runs, so a header entity
        // carrying goods data throws ClassCastException.
        switch (helper.getItemViewType()) {
            case TYPE_HEADER:
                ShoppingCart.Provider provider = (ShoppingCart.Provider) item.getData();
                helper.setText(R.id.txtHeader, provider.getUser_name());
                // A recycled row still holds the listener of the row it showed before, so it is
                // taken off before the checked state is set.
                helper.setOnCheckedChangeListener(R.id.chkBoxSelect, null);
                helper.setChecked(R.id.chkBoxSelect, provider.isChecked());
                helper.setOnCheckedChangeListener(R.id.chkBoxSelect, helperShoppingCart.getMultiGoodsCheckChangedListener(provider));
                break;
            case TYPE_DATA:
                ShoppingCart.GoodsInCart goods = (ShoppingCart.GoodsInCart) item.getData();
                helper.setText(R.id.txtName, goods.getSpuName());
                helper.setText(R.id.txtSpec, goods.getSpecInfo());
                helper.setText(R.id.txtPrice, context.getString(R.string.txt_price_with_symbol, goods.getPrice()));
                // As in the header case, the listener is detached so restoring the saved checked
                // state does not report a change to the helper. It is attached again after the
                // click targets are registered.
                helper.setOnCheckedChangeListener(R.id.chkBoxSelect, null);
                helper.setChecked(R.id.chkBoxSelect, goods.isChecked());
                // Taps on these two views are not handled here; BaseQuickAdapter passes them to
                // its item child click listener together with the view id.
                helper.addOnClickListener(R.id.content);
                helper.addOnClickListener(R.id.txtDel);
                helper.setOnCheckedChangeListener(R.id.chkBoxSelect, helperShoppingCart.getSingleGoodsCheckChangedListener(goods));
                NumberButton numberButton = helper.getView(R.id.numberBtn);
                // The stepper is capped at 200 and limited by the item's stock. The current count
                // is parsed from the quantity string, so a non-numeric value throws
                // NumberFormatException.
                numberButton.setBuyMax(200);
                numberButton.setCurrentNumber(Integer.parseInt(goods.getItemQty()));
                numberButton.setInventory(goods.getStock());
                // The listener is built for this goods item on every bind, so a recycled row
                // reports changes for the item it now shows.
                numberButton.setOnNumberChangedByUserListener(helperShoppingCart.getOnNumberChangedByUserListener(goods));
                imageLoader.load(helper.getView(R.id.imgGoods), goods.getItemImages());
                break;
        }
    }
}

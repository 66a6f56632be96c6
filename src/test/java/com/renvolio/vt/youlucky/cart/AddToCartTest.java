/*
 * Checks adding to the cart from the goods detail page. The chosen spec and quantity are sent to
 * the server, and the cart count it returns shows on the cart tab's badge and on the detail page.
 * The second test covers the refusals: with no user the page opens login, a spec without stock is
 * refused, and the server holds a line to its SKU's stock and refuses activity goods.
 */
package com.renvolio.vt.youlucky.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.LoginActivity;

import org.junit.Test;

/**
 * Add to cart: ChooseSpecPop's chosen SKU and quantity go to the server, whose cart count reaches
 * the cart tab's badge.
 */
public class AddToCartTest extends ShopFlow {

    @Test
    public void theChosenSkuGoesToTheCartAndItsCountToTheCartTab() throws Exception {
        logIn();
        // The badge is fetched before the detail page opens, so the same view can be watched for
        // the count.
        TextView badge = badge(main());
        GoodsDetailInfoActivity detail = detail("1005");
        detail.findViewById(R.id.btnAddCart).performClick();
        chooseSpec(1, 1);
        // Two taps of plus raise the quantity from 1 to 3, which matches the badge's 3.
        plus(pop().findViewById(R.id.numberBtn), 2);
        pop().findViewById(R.id.btnBuyImmediately).performClick();
        waitUntil(() -> "3".contentEquals(badge.getText()));
        assertEquals("3", text(detail.findViewById(R.id.txtShoppingCartNum)));

        // The same SKU again raises its line.
        detail.findViewById(R.id.btnAddCart).performClick();
        // The pop keeps its last SKU and quantity, so this adds another 3, giving 6 on the same
        // single line.
        pop().findViewById(R.id.btnBuyImmediately).performClick();
        waitUntil(() -> "6".contentEquals(badge.getText()));
        assertEquals(1, cartSize());
        assertEquals("5012", line(0, "skuId"));
        assertEquals("6", line(0, "itemQty"));
        assertEquals("黑色 L", line(0, "specInfo"));
    }

    @Test
    public void stockLoginAndActivityGoodsRules() throws Exception {
        main();
        GoodsDetailInfoActivity anonymous = detail("1005");
        anonymous.findViewById(R.id.btnAddCart).performClick();
        // With no user, add to cart starts LoginActivity instead of opening the spec pop.
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        logIn();
        GoodsDetailInfoActivity detail = detail("1005");
        detail.findViewById(R.id.btnAddCart).performClick();
        chooseSpec(0, 1);
        chooseSpec(1, 2);
        pop().findViewById(R.id.btnBuyImmediately).performClick();
        // This spec choice has too little stock. The server refuses it with the product's name in
        // the toast, and the cart stays empty.
        waitUntil(() -> "纯棉圆领T恤 库存不足".equals(toast()));
        assertEquals(0, cartSize());

        // Held to the SKU's stock (30), and no cart for activity goods.
        assertEquals(30, server("/shop/shoppingcart/opt/addto", "spuId", "1005", "skuId", "5011", "itemQty", "50").getAsInt());
        assertEquals(30, server("/shop/shoppingcart/opt/addto", "spuId", "1005", "skuId", "5011", "itemQty", "1").getAsInt());
        assertEquals("活动商品不能加入购物车", msg("/shop/shoppingcart/opt/addto", "spuId", "2001", "skuId", "5041", "itemQty", "1"));
    }
}

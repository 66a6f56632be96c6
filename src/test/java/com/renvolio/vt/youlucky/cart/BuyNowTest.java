/*
 * Checks buy now from the spec pop. It opens the order page for the chosen SKU and quantity, and
 * paying creates the order but does not touch the cart. The order page's list is searched by text
 * with find() and row(), because its product, address and payment rows sit in one RecyclerView.
 * The second test opens the order page with more than the stock and then checks the server's own
 * quantity and spec rules directly.
 */
package com.renvolio.vt.youlucky.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.MakeOrderBuyImmediatelyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Buy now: the spec pop's buy button opens the order page for that SKU; paying creates the order
 * and leaves the cart as it was.
 */
public class BuyNowTest extends ShopFlow {

    @Test
    public void buyNowMakesAnOrderForTheSkuAndLeavesTheCart() throws Exception {
        logIn();
        main();
        // A different item is put in the cart first, so the test can show that buying now leaves
        // the cart unchanged.
        server("/shop/shoppingcart/opt/addto", "spuId", "1002", "skuId", "5005", "itemQty", "1");
        GoodsDetailInfoActivity detail = detail("1005");
        detail.findViewById(R.id.btnBuy).performClick();
        // One tap of plus makes the quantity 2.
        plus(pop().findViewById(R.id.numberBtn), 1);
        pop().findViewById(R.id.btnBuyImmediately).performClick();
        MakeOrderBuyImmediatelyActivity order = next(detail, MakeOrderBuyImmediatelyActivity.class);
        View list = order.findViewById(R.id.recyclerView);
        waitUntil(() -> find(list, "支付宝") != null);
        assertTrue(row(list, "纯棉圆领T恤") != null && row(list, "黑色 M") != null && row(list, "张三") != null);
        View footer = row(list, "支付宝");
        assertEquals("（运费 ¥6.0）", text(footer.findViewById(R.id.txtDeliveryCost)));
        // 144.0 = 2 × 69.0 for the items + 6.0 freight to the seeded Beijing address.
        assertEquals("合计：¥144.0", text(footer.findViewById(R.id.txtAmount)));

        // Alipay (the stand-in) answers unpaid.
        find(list, "支付宝").performClick();
        waitUntil(() -> "支付取消！".equals(toast()));
        assertFalse(order.isFinishing());
        assertEquals(2, unpaidOrders());
        // The SKU's stock falls from 30 to 28 as soon as the order is made, even though it is
        // unpaid; "11-31" is that SKU's key in the item's maps.
        assertEquals(28, server("/m/shop/item/opt/getoneitem", "spuid", "1005").getAsJsonObject().getAsJsonObject("maps")
                .getAsJsonObject("11-31").get("stock").getAsInt());
        // The cart still holds only the item added above, with quantity 1.
        assertEquals(1, cartSize());
        assertEquals("1", line(0, "itemQty"));
    }

    @Test
    public void moreThanTheStockClosesThePage() throws Exception {
        logIn();
        main();
        MakeOrderBuyImmediatelyActivity order = start(MakeOrderBuyImmediatelyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakeOrderBuyImmediatelyActivity.class)
                        .putExtra("spuid", "1005").putExtra("skuid", "5011").putExtra("qty", "31"));
        // 31 is one more than the SKU's stock of 30, so the page opens an alert instead of the
        // order.
        waitUntil(() -> alert("纯棉圆领T恤 库存不足") != null);
        tap(alert("纯棉圆领T恤 库存不足").getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(order.isFinishing());
        // The server checks the quantity and the spec on its own: 0 is outside 1 to 200, and SKU
        // 5001 is not a spec of item 1005.
        assertEquals("购买数量应在1到200之间", msg("/shop/order/opt/tobuynowcheck", "spuid", "1005", "skuid", "5011", "qtyInCart", "0"));
        assertEquals("商品规格不存在", msg("/shop/order/opt/tobuynowcheck", "spuid", "1005", "skuid", "5001", "qtyInCart", "1"));
    }
}

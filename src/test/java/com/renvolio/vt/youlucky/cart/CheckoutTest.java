/*
 * Checks checkout from the cart against the server. Lines are chosen on the cart screen, or keyIds
 * are passed straight to the order screen through checkout. They are previewed with address, piece
 * count, freight and total, then paid from the balance. After paying, the test reads the balance,
 * order counts, cart size and tab badge from the server and the main screen. A second test covers
 * the two alerts that stop checkout before any order is placed.
 */
package com.renvolio.vt.youlucky.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.AddAddressActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.MakeOrderShoppingCartActivity;
import com.renvolio.vt.youlucky.activity.PaySuccessActivity;
import com.renvolio.vt.youlucky.activity.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Checkout from the cart: stock check, pay types, the preview by provider with the default
 * address and freight, then the orders and the balance payment.
 */
public class CheckoutTest extends ShopFlow {

    /**
     * Starts the order screen with the "ids" extra, in the same form the cart's buy button passes:
     * keyIds joined by "-".
     */
    private MakeOrderShoppingCartActivity checkout(String ids) {
        return start(MakeOrderShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakeOrderShoppingCartActivity.class).putExtra("ids", ids));
    }

    @Test
    public void theChosenLinesBecomeOrdersPaidFromTheBalance() throws Exception {
        logIn();
        fillCart();
        MainActivity main = main();
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        View lines = cart.findViewById(R.id.recyclerView);
        waitUntil(() -> row(lines, "快充数据线") != null);
        // Choosing all and then unchoosing the phone leaves 2 T-shirts and 3 cables, so the
        // preview shows both providers but no phone row.
        tap(cart.findViewById(R.id.chkBoxAll));
        tap(row(lines, "示例智能手机X1").findViewById(R.id.chkBoxSelect));
        cart.findViewById(R.id.btnBuy).performClick();

        MakeOrderShoppingCartActivity order = next(cart, MakeOrderShoppingCartActivity.class);
        View list = order.findViewById(R.id.recyclerView);
        // The balance-pay button sits in the list's footer row, which also holds the piece count,
        // freight and total read below.
        waitUntil(() -> find(list, "余额支付") != null);
        assertTrue(row(list, "示例自营") != null && row(list, "示例优选") != null && row(list, "示例智能手机X1") == null);
        View footer = row(list, "余额支付");
        assertEquals("北京市北京市朝阳区建国路1号", text(row(list, "张三").findViewById(R.id.txtAddress)));
        assertEquals("共5件商品", text(footer.findViewById(R.id.txtNum)));
        // 2 × 69 of 示例自营 to Beijing pays 6 freight; 示例优选 delivers free.
        assertEquals("（运费 ¥6.0）", text(footer.findViewById(R.id.txtDeliveryCost)));
        // 2 × 69 + 3 × 29 + 6 freight = 138 + 87 + 6 = 231.
        assertEquals("合计：¥231.0", text(footer.findViewById(R.id.txtAmount)));

        // Paying from the balance closes the order screen and opens the success screen with the
        // same amount. 769.00 is the balance left after the 231 payment, and only the unchosen
        // phone stays in the cart and on the badge.
        find(list, "余额支付").performClick();
        waitUntil(order::isFinishing);
        PaySuccessActivity paid = next(order, PaySuccessActivity.class);
        waitUntil(() -> text(paid.findViewById(R.id.txtAmount)).equals("订单金额：231.00"));
        assertEquals("769.00", me().get("predeposit").getAsString());
        assertEquals(3, me().getAsJsonObject("orderCount").get("waitSend").getAsInt());
        assertEquals(1, cartSize());
        assertEquals("1", text(badge(main)));
    }

    @Test
    public void aStockShortfallClosesThePageAndNoAddressAsksForOne() throws Exception {
        logIn();
        main();
        // The cart gets 30 T-shirts of spec 5011, then a buy-now order of one more of that spec is
        // placed. The 30 in the cart then exceed the stock the server reports, so the order screen
        // shows the shortfall alert, and its neutral button closes the page.
        server("/shop/shoppingcart/opt/addto", "spuId", "1005", "skuId", "5011", "itemQty", "30");
        server("/shop/order/opt/buynowgener", "spuid", "1005", "skuid", "5011", "qty", "1", "pay_type", "deposit", "contact", "张三",
                "contactTel", "13800138000", "district", "110105", "address", "北京市北京市朝阳区建国路1号", "freight", "6.0", "totalMoney", "75.0");
        MakeOrderShoppingCartActivity order = checkout(line(0, "keyId"));
        waitUntil(() -> alert("纯棉圆领T恤 库存不足") != null);
        tap(alert("纯棉圆领T恤 库存不足").getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(order.isFinishing());

        // A freshly registered user has no address, so checking out one cable asks for one, and
        // the alert's neutral button opens AddAddressActivity.
        logInNewUser("13900139000");
        server("/shop/shoppingcart/opt/addto", "spuId", "1002", "skuId", "5005", "itemQty", "1");
        MakeOrderShoppingCartActivity noAddress = checkout(line(0, "keyId"));
        waitUntil(() -> alert("您还没有收货地址，请先设置收货地址") != null);
        tap(alert("您还没有收货地址，请先设置收货地址").getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(AddAddressActivity.class.getName(), shadowOf(noAddress).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.renvolio.vt.youlucky.lucky;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.cart.ShopFlow;

import org.robolectric.RuntimeEnvironment;

/**
 * What the lucky activity tests share: paid orders of lucky goods made through the server's own
 * buy-now and pay endpoints, and the balance.
 */
public abstract class LuckyFlow extends ShopFlow {
    /** Lucky goods of 示例优选 (free delivery): a draw, a discount and three cards, with a SKU and its price. */
    static final String[] DRAW = {"2002", "5043", "49"}, DISCOUNT = {"2004", "5047", "399"}, CARDS = {"2006", "5051", "359"};

    /** Buys qty of the goods now to the seeded address, paying with the balance if pay; returns MakeOrderInfo. */
    static JsonObject order(String[] goods, int qty, boolean pay) throws Exception {
        String total = String.valueOf(Integer.parseInt(goods[2]) * qty);
        JsonObject made = server("/shop/order/opt/buynowgener", "spuid", goods[0], "skuid", goods[1], "qty", String.valueOf(qty),
                "address", "建国路1号", "contact", "张三", "contactTel", SEEDED_MOBILE, "district", "110105", "pay_type", "deposit",
                "freight", "0", "totalMoney", total).getAsJsonObject();
        if (pay) {
            server("/shop/ipay/b2c/mobile/gateway", "attach", "order", "pay_type", "deposit", "order_num", made.get("orderNum").getAsString(),
                    "order_key_id", made.get("productId").getAsString(), "total_fee", total);
        }
        return made;
    }

    static String paid(String[] goods, int qty) throws Exception {
        return order(goods, qty, true).get("orderNum").getAsString();
    }

    static String balance() throws Exception {
        return server("/shop/client/opt/info").getAsJsonObject().get("predeposit").getAsString();
    }

    static JsonArray pending() throws Exception {
        return server("/shop/activity/pending", "page", "1").getAsJsonObject().getAsJsonArray("rows");
    }

    /** The screen opened with an order number, as the app opens it. */
    <T extends Activity> T open(Class<T> screen, String orderNum) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(screen.getSimpleName(), orderNum));
    }
}

package com.renvolio.vt.youlucky.lucky;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.MyApp;

import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the lucky activity tests share: paid orders of lucky goods made through the server's own
 * buy-now and pay endpoints, and the balance.
 */
public abstract class LuckyFlow extends AppTest {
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

    /** The msg of the server's reply to the logged-in user's request (for the refused ones). */
    static String msg(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url("https://api.shop.example/ics_app" + path).post(form.build())
                .header("jtoken", MyApp.getInstance().getUserInfo().getToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("msg").getAsString();
        }
    }

    /** The screen opened with an order number, as the app opens it. */
    <T extends Activity> T open(Class<T> screen, String orderNum) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(screen.getSimpleName(), orderNum));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

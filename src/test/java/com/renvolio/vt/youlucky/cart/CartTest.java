package com.renvolio.vt.youlucky.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.MakeOrderShoppingCartActivity;
import com.renvolio.vt.youlucky.activity.ShoppingCartActivity;
import com.renvolio.vt.youlucky.fragment.ShoppingCartFragment;

import androidx.fragment.app.Fragment;

import org.junit.Test;

/**
 * The cart: the cart tab and the cart screen list the lines by provider; quantity, delete, the
 * chosen lines' total and buy.
 */
public class CartTest extends ShopFlow {

    /** Two T-shirts (69) and a phone (1999) of 示例自营, three cables (29) of 示例优选. */
    private static void fillCart() throws Exception {
        server("/shop/shoppingcart/opt/addto", "spuId", "1005", "skuId", "5011", "itemQty", "2");
        server("/shop/shoppingcart/opt/addto", "spuId", "1001", "skuId", "5001", "itemQty", "1");
        server("/shop/shoppingcart/opt/addto", "spuId", "1002", "skuId", "5005", "itemQty", "3");
    }

    private static JsonArray lines() throws Exception {
        return server("/shop/shoppingcart/opt/info").getAsJsonObject().getAsJsonArray("items");
    }

    @Test
    public void theCartTabChoosesChangesDeletesAndBuys() throws Exception {
        logIn();
        fillCart();
        MainActivity main = main();
        ((ViewGroup) main.findViewById(R.id.tabBar)).getChildAt(3).performClick();
        View cart = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingCartFragment) {
                cart = f.getView();
            }
        }
        ViewGroup list = cart.findViewById(R.id.recyclerView);
        TextView buy = cart.findViewById(R.id.btnBuy), amount = cart.findViewById(R.id.txtAmount);
        waitUntil(() -> row(list, "快充数据线") != null);
        assertEquals("去结算(0)", buy.getText().toString());
        View shirts = row(list, "纯棉圆领T恤");
        shirts.findViewById(R.id.chkBoxSelect).performClick();
        assertEquals("去结算(2)", buy.getText().toString());
        assertEquals("合计：¥138.0", amount.getText().toString());
        row(list, "示例优选").findViewById(R.id.chkBoxSelect).performClick();
        assertEquals("合计：¥225.0", amount.getText().toString());

        plus(row(list, "纯棉圆领T恤").findViewById(R.id.numberBtn), 1);
        waitUntil(() -> "去结算(6)".contentEquals(buy.getText()));
        assertEquals("合计：¥294.0", amount.getText().toString());
        assertEquals("3", lines().get(0).getAsJsonObject().get("itemQty").getAsString());

        row(list, "快充数据线").findViewById(R.id.txtDel).performClick();
        waitUntil(() -> row(list, "快充数据线") == null);
        assertNull(row(list, "示例优选"));
        assertEquals("去结算(3)", buy.getText().toString());
        assertEquals(2, lines().size());
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabBar)).getChildAt(3)).getChildAt(1);
        assertEquals("4", badge.getText().toString());

        cart.findViewById(R.id.chkBoxAll).performClick();
        assertEquals("合计：¥2206.0", amount.getText().toString());
        buy.performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(MakeOrderShoppingCartActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(lines().get(0).getAsJsonObject().get("keyId").getAsString() + "-"
                + lines().get(1).getAsJsonObject().get("keyId").getAsString(), order.getStringExtra("ids"));
    }

    @Test
    public void theCartScreenFromTheDetailAndTheQuantityRules() throws Exception {
        logIn();
        fillCart();
        main();
        GoodsDetailInfoActivity detail = detail("1005");
        detail.findViewById(R.id.lltShoppingCart).performClick();
        ShoppingCartActivity screen = next(detail, ShoppingCartActivity.class);
        ViewGroup list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, "示例智能手机X1") != null);
        screen.findViewById(R.id.btnBuy).performClick();
        assertEquals("请选择要结算的商品", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Held to stock (30) and 200.
        String shirts = lines().get(0).getAsJsonObject().get("keyId").getAsString();
        assertEquals("纯棉圆领T恤 库存不足", msg("/shop/shoppingcart/opt/updateqty", "id", shirts, "qty", "31"));
        assertEquals("购买数量至少为1", msg("/shop/shoppingcart/opt/updateqty", "id", shirts, "qty", "0"));
        assertEquals("2", lines().get(0).getAsJsonObject().get("itemQty").getAsString());
        assertEquals("购物车中没有该商品", msg("/shop/shoppingcart/opt/remove", "keyId", "1"));
    }
}

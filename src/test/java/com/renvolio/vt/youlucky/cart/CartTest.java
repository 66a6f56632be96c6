/*
 * Drives the shopping cart through the running app against the server that ShopFlow talks to. Each
 * test logs in, fills the cart with fillCart, and opens either the main screen's cart tab or the
 * cart screen. It then checks the count on the buy button and the total against the lines the
 * server holds. cartTab finds the tab's fragment view after a tap, so that its list, buy button
 * and total can be read. line, cartSize and msg read or probe the server's copy of the cart
 * directly.
 */
package com.renvolio.vt.youlucky.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.MakeOrderShoppingCartActivity;
import com.renvolio.vt.youlucky.activity.ShoppingCartActivity;
import com.renvolio.vt.youlucky.fragment.ShoppingCartFragment;

import org.junit.Test;

/**
 * The cart: the cart tab and the cart screen list the lines by provider; quantity, delete, the
 * chosen lines' total and buy.
 */
public class CartTest extends ShopFlow {

    @Test
    public void theCartTabChoosesChangesDeletesAndBuys() throws Exception {
        logIn();
        fillCart();
        MainActivity main = main();
        View cart = cartTab(main);
        View list = cart.findViewById(R.id.recyclerView), buy = cart.findViewById(R.id.btnBuy), amount = cart.findViewById(R.id.txtAmount);
        // The list fills asynchronously, so the test waits for the cable row before reading any
        // choice; nothing is chosen yet, so the count is 0.
        waitUntil(() -> row(list, "快充数据线") != null);
        assertEquals("去结算(0)", text(buy));
        // Choosing the T-shirt line counts its 2 pieces and totals 2 × 69 = 138.
        tap(row(list, "纯棉圆领T恤").findViewById(R.id.chkBoxSelect));
        assertEquals("去结算(2)", text(buy));
        assertEquals("合计：¥138.0", text(amount));
        // Tapping the provider row's box chooses the lines under 示例优选, adding 3 × 29 = 87 for 225.
        tap(row(list, "示例优选").findViewById(R.id.chkBoxSelect));
        assertEquals("合计：¥225.0", text(amount));

        // One tap on plus raises the T-shirts to 3, so the count becomes 3 + 3 = 6 and the total 3
        // × 69 + 87 = 294. The server's first line also shows quantity 3, so the change is saved,
        // not only shown.
        plus(row(list, "纯棉圆领T恤").findViewById(R.id.numberBtn), 1);
        waitUntil(() -> "去结算(6)".equals(text(buy)));
        assertEquals("合计：¥294.0", text(amount));
        assertEquals("3", line(0, "itemQty"));

        // The cable is the only line of 示例优选, so deleting it also removes the provider row. The
        // count falls to the 3 T-shirts, the server keeps 2 lines, and the tab badge shows 3 + 1
        // phone = 4 pieces.
        tap(row(list, "快充数据线").findViewById(R.id.txtDel));
        waitUntil(() -> row(list, "快充数据线") == null);
        assertNull(row(list, "示例优选"));
        assertEquals("去结算(3)", text(buy));
        assertEquals(2, cartSize());
        assertEquals("4", text(badge(main)));

        // Choosing all adds the phone: 207 + 1999 = 2206. Buy then starts the order screen with
        // the chosen lines' keyIds joined by "-" in the server's line order.
        tap(cart.findViewById(R.id.chkBoxAll));
        assertEquals("合计：¥2206.0", text(amount));
        buy.performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(MakeOrderShoppingCartActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(line(0, "keyId") + "-" + line(1, "keyId"), order.getStringExtra("ids"));
    }

    @Test
    public void deletingALineLeavesTheOtherLinesChoicesAsTheyWere() throws Exception {
        logIn();
        fillCart();
        View cart = cartTab(main());
        View list = cart.findViewById(R.id.recyclerView), buy = cart.findViewById(R.id.btnBuy);
        waitUntil(() -> row(list, "快充数据线") != null);
        // Before the delete, 2 T-shirts and 3 cables are chosen, 5 pieces.
        tap(row(list, "纯棉圆领T恤").findViewById(R.id.chkBoxSelect));
        tap(row(list, "示例优选").findViewById(R.id.chkBoxSelect));
        assertEquals("去结算(5)", text(buy));
        // The rows below the deleted one show other lines now, each with its own choice.
        tap(row(list, "纯棉圆领T恤").findViewById(R.id.txtDel));
        // After the T-shirt row goes, only the 3 cables stay counted, 3 × 29 = 87. The phone now
        // sits in a row where a chosen line was, and it must still be unchosen.
        waitUntil(() -> row(list, "纯棉圆领T恤") == null);
        assertEquals("去结算(3)", text(buy));
        assertEquals("合计：¥87.0", text(cart.findViewById(R.id.txtAmount)));
        assertFalse(((CheckBox) row(list, "示例智能手机X1").findViewById(R.id.chkBoxSelect)).isChecked());
    }

    /**
     * Taps the fourth tab, index 3, then scans the fragment manager. It returns the view of the
     * last ShoppingCartFragment found, or null when none is attached.
     */
    private static View cartTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabBar)).getChildAt(3).performClick();
        View cart = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            cart = f instanceof ShoppingCartFragment ? f.getView() : cart;
        }
        return cart;
    }

    @Test
    public void theCartScreenFromTheDetailAndTheQuantityRules() throws Exception {
        logIn();
        fillCart();
        main();
        GoodsDetailInfoActivity detail = detail("1005");
        detail.findViewById(R.id.lltShoppingCart).performClick();
        ShoppingCartActivity screen = next(detail, ShoppingCartActivity.class);
        // The cart screen opened from the detail of goods 1005 loads the same server cart; with no
        // line chosen, buy only shows a toast and starts no screen.
        waitUntil(() -> row(screen.findViewById(R.id.recyclerView), "示例智能手机X1") != null);
        screen.findViewById(R.id.btnBuy).performClick();
        assertEquals("请选择要结算的商品", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Held to stock (30) and 200, at least 1.
        assertEquals("纯棉圆领T恤 库存不足", msg("/shop/shoppingcart/opt/updateqty", "id", line(0, "keyId"), "qty", "31"));
        // A quantity of 0 is refused too, and the first line keeps its 2 pieces after both
        // refusals.
        assertEquals("购买数量至少为1", msg("/shop/shoppingcart/opt/updateqty", "id", line(0, "keyId"), "qty", "0"));
        assertEquals("2", line(0, "itemQty"));
        // Removing keyId "1" is refused with the server's not-in-cart message.
        assertEquals("购物车中没有该商品", msg("/shop/shoppingcart/opt/remove", "keyId", "1"));
    }
}

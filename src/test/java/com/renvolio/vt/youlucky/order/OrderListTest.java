/*
 * Checks the order screen as reached from the entries on the My tab. Each entry must open the
 * screen's ViewPager on its own tab, and each tab must list the orders in that state. Each order's
 * footer row must show the buttons its state allows, and the list's actions (cancel, delete,
 * track, receive, comment, pay) must update the rows and the server together. The last test calls
 * the server endpoints directly, checking which state moves it refuses and how it pages the list.
 */
package com.renvolio.vt.youlucky.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.OrderInfoActivity;
import com.renvolio.vt.youlucky.activity.PaySuccessActivity;
import com.renvolio.vt.youlucky.activity.WebActivity;

import org.junit.Test;

/**
 * Order lists: the My tab's order entries open the order screen on their tab, each tab lists its
 * orders with the buttons their state allows, and the buttons' actions.
 */
public class OrderListTest extends OrderFlow {

    @Test
    public void theMyTabEntriesOpenTheirTabsWithEachOrdersButtons() throws Exception {
        View my = myTab();
        // The entries and expected names are paired by index with the pager tabs 0 to 3: all,
        // unpaid, paid, sent.
        int[] entries = {R.id.rltOrder, R.id.txtWaitPay, R.id.txtWaitSend, R.id.txtWaitReceipt};
        String[] shown = {"快充数据线 纯棉圆领T恤 商务长袖衬衫 不粘炒锅 陶瓷餐具套装", "快充数据线", "纯棉圆领T恤", "商务长袖衬衫"};
        ViewGroup all = null;
        for (int i = 0; i < 4; i++) {
            my.findViewById(entries[i]).performClick();
            orders = next(main, OrderInfoActivity.class);
            assertEquals(i, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
            // FragmentPagerAdapter tags each page fragment as "android:switcher:<pager
            // id>:<position>", so this tag finds the fragment of tab i.
            ViewGroup list = list(orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i));
            waitUntil(() -> list.getChildCount() > 3);
            assertEquals(shown[i], names(list));
            // The all tab's list is kept for the button checks that follow the loop.
            all = i == 0 ? list : all;
        }
        // The buttons that each order's state allows, under its last goods row.
        assertEquals("110000 000000 001100 000011", buttons(row(all, "快充数据线", 1)) + " " + buttons(row(all, "纯棉圆领T恤", 1)) + " "
                + buttons(row(all, "商务长袖衬衫", 1)) + " " + buttons(row(all, "陶瓷餐具套装", 1)));
        assertEquals("总价：¥58.00", text(row(all, "快充数据线", 1), R.id.txtOrderItemAmount));
        assertEquals("待付款", text(row(all, "快充数据线", -1), R.id.txtHeader));
    }

    @Test
    public void cancelDeleteTrackReceiveAndCommentFromTheList() throws Exception {
        ViewGroup list = allOrders(() -> null);
        // Offset 1 reaches the footer row, where the buttons sit, and each action asks for
        // confirmation in a titled dialog.
        row(list, "快充数据线", 1).findViewById(R.id.btnCancel).performClick();
        ok("关闭订单");
        waitUntil(() -> "已关闭".equals(text(row(list, "快充数据线", -1), R.id.txtHeader)));
        assertEquals("000001", buttons(row(list, "快充数据线", 1)));
        assertEquals("7", order("40004").get("status").getAsString());

        row(list, "快充数据线", 1).findViewById(R.id.btnDel).performClick();
        ok("删除订单");
        // After delete the order's rows are gone from the list, and the server no longer finds
        // 40004.
        waitUntil(() -> row(list, "快充数据线") == null);
        assertEquals("订单不存在", msg("/shop/order/opt/detail", "orderId", "40004"));

        row(list, "商务长袖衬衫", 1).findViewById(R.id.btnLogistics).performClick();
        // Tracking from the list opens the web screen itself, which loads the express tracking
        // page for the shipment's number.
        WebActivity web = next(orders, WebActivity.class);
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000000002",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        row(list, "商务长袖衬衫", 1).findViewById(R.id.btnReceipt).performClick();
        ok("确认收货");
        waitUntil(() -> "已完成".equals(text(row(list, "商务长袖衬衫", -1), R.id.txtHeader)));
        assertEquals("000011", buttons(row(list, "商务长袖衬衫", 1)));
        assertEquals("4", order("40002").get("status").getAsString());

        row(list, "商务长袖衬衫", 1).findViewById(R.id.btnComment).performClick();
        // The comment button starts the waiting-for-comment screen with the order id as its extra.
        // This only reads the intent; the screen is not started here.
        assertEquals("40002", shadowOf(orders).getNextStartedActivity().getStringExtra("WaitCommentActivity"));
    }

    @Test
    public void payFromTheListOffersThePayTypesAndPaysByBalance() throws Exception {
        ViewGroup list = allOrders(() -> null);
        touch(row(list, "快充数据线", 1).findViewById(R.id.btnPay));
        waitUntil(() -> dialog("选择支付方式") != null);
        // The pay-type chooser is a list dialog, with balance first among its three entries.
        ListView types = dialog("选择支付方式").getListView();
        assertEquals("余额支付", types.getAdapter().getItem(0).toString());
        assertEquals(3, types.getAdapter().getCount());
        shadowOf(dialog("选择支付方式")).clickOnItem(0);
        // Paying by balance is asynchronous, so the test waits until a screen has been started.
        waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals("2024031020000040004", next(orders, PaySuccessActivity.class).getIntent().getStringExtra("PaySuccessActivity"));
        assertEquals("1", order("40004").get("status").getAsString());
        // The balance drops by the order's ¥58.00 total: 1000.00 − 58.00 = 942.00.
        assertEquals("942.00", server("/shop/client/opt/info").getAsJsonObject().get("predeposit").getAsString());
    }

    @Test
    public void theServerMovesOrdersOnlyFromTheirStates() throws Exception {
        logIn();
        // Each state move is refused from the wrong state: closing a paid order, receiving an
        // unpaid one, and deleting a sent one.
        assertEquals("只有待付款的订单可以取消", msg("/shop/order/opt/close", "orderId", "40003"));
        assertEquals("该订单不是待收货订单", msg("/shop/order/opt/confirmReceive", "orderId", "40004"));
        assertEquals("该订单还不能删除", msg("/shop/order/opt/del", "orderId", "40002"));
        assertEquals("订单不存在", msg("/shop/order/opt/close", "orderId", "1"));
        assertEquals("订单类型不正确", msg("/shop/order/opt/list/normal", "filter", "x"));
        // All of the user's orders fit on one page, so page 2 is empty and the list reports 1
        // page.
        JsonObject second = server("/shop/order/opt/list/normal", "filter", "all", "page", "2").getAsJsonObject();
        assertEquals(0, second.getAsJsonArray("rows").size());
        assertEquals(1, second.get("pages").getAsInt());
    }
}

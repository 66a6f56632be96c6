/*
 * Checks the list of received goods still waiting for a comment and how a comment removes an item
 * from it. Both tests drive the screens: they open the waiting list, open a comment screen from
 * one row, submit, and then check the list and the server. The server is read through the shared
 * helpers: `waiting` returns the waiting rows for an order id, and `"0"` asks for every order. The
 * second test first confirms receipt of order 40002 on the server, so that order offers a comment.
 * It also calls the comment endpoint directly to check the server's refusals.
 */
package com.renvolio.vt.youlucky.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.CommentActivity;
import com.renvolio.vt.youlucky.activity.WaitCommentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Comments: the received goods not yet commented, of all orders or of one; a comment takes the
 * item off the list.
 */
public class CommentTest extends OrderFlow {

    /**
     * Reads the server's waiting-for-comment rows, either for one order or, with "0", for all
     * orders.
     */
    private static JsonArray waiting(String orderId) throws Exception {
        return server("/shop/order/opt/comments", "orderId", orderId).getAsJsonObject().getAsJsonArray("rows");
    }

    @Test
    public void theWaitingForCommentEntryListsTheItemsAndACommentTakesOneOff() throws Exception {
        myTab().findViewById(R.id.txtWaitComment).performClick();
        WaitCommentActivity wait = next(main, WaitCommentActivity.class);
        ViewGroup list = wait.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so the test waits for rows to appear before reading
        // names.
        waitUntil(() -> list.getChildCount() > 3);
        // Only the received order 40001 has goods waiting, and it shows both of its items.
        assertEquals("不粘炒锅标准装 陶瓷餐具套装标准装", names(list));

        row(list, "不粘炒锅标准装").findViewById(R.id.btnComment).performClick();
        CommentActivity comment = next(wait, CommentActivity.class);
        assertEquals("不粘炒锅标准装 1件", text(comment, R.id.txtName) + " " + text(comment, R.id.txtNum));
        comment.findViewById(R.id.btnSubmit).performClick();
        // An empty comment is stopped on the client with a toast, and the screen stays open.
        assertEquals("请填写评论内容！", toast());
        ((EditText) comment.findViewById(R.id.edtComment)).setText("  受热均匀，不粘锅  ");
        comment.findViewById(R.id.btnSubmit).performClick();
        waitUntil(comment::isFinishing);
        assertEquals("评价成功！", toast());
        // The list refreshes itself after the comment, leaving only the other item of the order.
        waitUntil(() -> "陶瓷餐具套装标准装".equals(names(list)));
        // Across all orders one item is still waiting: 2 waiting items minus the 1 just commented.
        assertEquals(1, waiting("0").size());
        // The server marks the commented item with "1" in the order's detail.
        assertEquals("1", order("40001").getAsJsonArray("items").get(0).getAsJsonObject().get("commented").getAsString());
    }

    @Test
    public void oneOrdersItemsAndTheCommentRules() throws Exception {
        // Receipt of 40002 is confirmed on the server before the list opens, so the list shows it
        // as received. Offset 1 picks the order's footer row, which holds the comment button.
        ViewGroup orderList = allOrders(() -> server("/shop/order/opt/confirmReceive", "orderId", "40002"));
        row(orderList, "商务长袖衬衫", 1).findViewById(R.id.btnComment).performClick();
        WaitCommentActivity wait = next(orders, WaitCommentActivity.class);
        ViewGroup list = wait.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 3);
        assertEquals("商务长袖衬衫白色 L", names(list));
        // With 40002 received, all orders now wait on 3 items: the 2 of 40001 plus the 1 of 40002.
        assertEquals(3, waiting("0").size());

        // The server refuses a comment on an item whose order has not been received.
        assertEquals("确认收货后才能评价", msg("/shop/order/opt/comment/do", "itemId", "41004", "content", "好"));
        // Content that is only a blank counts as empty on the server too.
        assertEquals("请输入评论内容", msg("/shop/order/opt/comment/do", "itemId", "41003", "content", " "));
        assertEquals("订单商品不存在", msg("/shop/order/opt/comment/do", "itemId", "1", "content", "好"));
        row(list, "商务长袖衬衫白色 L").findViewById(R.id.btnComment).performClick();
        CommentActivity comment = next(wait, CommentActivity.class);
        ((EditText) comment.findViewById(R.id.edtComment)).setText("合身");
        comment.findViewById(R.id.btnSubmit).performClick();
        waitUntil(comment::isFinishing);
        // The order list behind takes the comment's event as no order of its own.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.msg.contains("ClassCastException")));
        // The list held only this order's one item, so no row with a name remains.
        assertEquals("", names(list));
        // A second comment on the same item is refused.
        assertEquals("该商品已评价", msg("/shop/order/opt/comment/do", "itemId", "41003", "content", "好"));
        // Nothing of 40002 waits any more.
        assertEquals(0, waiting("40002").size());
    }
}

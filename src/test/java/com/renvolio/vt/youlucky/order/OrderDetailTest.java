/*
 * Opens an order's detail screen from a row of the all-orders list and checks that the fields and
 * buttons match what the server holds. Each action taken on the detail screen (confirm receipt,
 * delete, cancel) is then checked in three places: the detail screen, the list behind it, and the
 * server. The helpers `detail`, `row`, `buttons` and `text` come from `OrderFlow`. Button
 * visibility is encoded as six digits in the order pay, cancel, track, receipt, comment, delete.
 * The last test draws the goods list onto a shadow canvas to check that each goods row has a
 * one-pixel divider directly below it.
 */
package com.renvolio.vt.youlucky.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.OrderDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Order detail: a row of the order list opens it, it shows the order as the server holds it, and
 * the list follows its actions.
 */
public class OrderDetailTest extends OrderFlow {
    /**
     * Holds the list opened by the current test, so the wait lambdas can reach it.
     */
    private ViewGroup list;

    @Test
    public void aRowOpensItsDetailWhoseReceiptAndDeleteTheListFollows() throws Exception {
        // Nothing needs preparing before the list opens, so the callable returns null.
        OrderDetailInfoActivity detail = detail(list = allOrders(() -> null), "商务长袖衬衫");
        assertEquals("订单号：2024030509300040002", text(detail, R.id.txtOrderNum));
        assertEquals("待收货", text(detail, R.id.txtOrderStatus));
        assertEquals("张三 13800138000 北京市北京市朝阳区建国路1号", text(detail, R.id.txtName) + " " + text(detail, R.id.txtPhone)
                + " " + text(detail, R.id.txtAddress));
        assertEquals("余额支付 快递 SF1000000002 6.0 ¥175.00", text(detail, R.id.txtPayType) + " " + text(detail, R.id.txtDeliveryType)
                + " " + text(detail, R.id.txtDeliveryOrderNum) + " " + text(detail, R.id.txtDeliveryCost) + " " + text(detail, R.id.txtRealPay));
        assertEquals("商务长袖衬衫", names(detail.findViewById(R.id.recyclerViewGoods)));
        // 001100 means only track and confirm receipt show, matching a sent order.
        assertEquals("001100", buttons(detail.getWindow().getDecorView()));

        detail.findViewById(R.id.btnLogistics).performClick();
        // The logistics button starts the web screen, passing the tracking address under the extra
        // keyed by the web screen's simple class name.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000000002",
                shadowOf(detail).getNextStartedActivity().getStringExtra(WebActivity.class.getSimpleName()));

        detail.findViewById(R.id.btnReceipt).performClick();
        ok("确认收货");
        waitUntil(() -> "已完成".equals(text(detail, R.id.txtOrderStatus)));
        // After receipt only comment and delete remain (000011), and the server's status becomes
        // 4.
        assertEquals("000011", buttons(detail.getWindow().getDecorView()));
        assertEquals("4", order("40002").get("status").getAsString());
        // Offset -1 is the header row above the order's first goods row, which shows the state.
        waitUntil(() -> "已完成".equals(text(row(list, "商务长袖衬衫", -1), R.id.txtHeader)));
        assertEquals("000011", buttons(row(list, "商务长袖衬衫", 1)));

        detail.findViewById(R.id.btnDel).performClick();
        ok("删除订单");
        waitUntil(detail::isFinishing);
        // Deleting finishes the detail screen and removes the order's rows from the list behind
        // it.
        waitUntil(() -> row(list, "商务长袖衬衫") == null);
        assertEquals("订单不存在", msg("/shop/order/opt/detail", "orderId", "40002"));
    }

    @Test
    public void theDetailsCancelReachesTheList() throws Exception {
        OrderDetailInfoActivity detail = detail(list = allOrders(() -> null), "快充数据线");
        assertEquals("支付宝 包邮 ¥58.00", text(detail, R.id.txtPayType) + " " + text(detail, R.id.txtDeliveryCost) + " " + text(detail, R.id.txtRealPay));
        // The delivery-number row is hidden for an order that has not been sent.
        assertEquals(View.GONE, detail.findViewById(R.id.rltDeliveryNum).getVisibility());
        // An unpaid order offers pay and cancel (110000); once closed it offers only delete
        // (000001).
        assertEquals("110000", buttons(detail.getWindow().getDecorView()));
        detail.findViewById(R.id.btnCancel).performClick();
        ok("关闭订单");
        waitUntil(() -> "已关闭".equals(text(detail, R.id.txtOrderStatus)));
        assertEquals("000001", buttons(detail.getWindow().getDecorView()));
        waitUntil(() -> "已关闭".equals(text(row(list, "快充数据线", -1), R.id.txtHeader)));
        assertEquals("7", order("40004").get("status").getAsString());
    }

    @Test
    public void eachGoodsRowOfTheDetailHasItsDividerLineUnderIt() throws Exception {
        OrderDetailInfoActivity detail = detail(list = allOrders(() -> null), "不粘炒锅");
        ViewGroup goods = detail.findViewById(R.id.recyclerViewGoods);
        assertEquals("不粘炒锅 陶瓷餐具套装", names(goods));
        // Drawing onto a Robolectric canvas records each rectangle and its paint, so the dividers
        // can be read back.
        Canvas canvas = new Canvas();
        goods.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        StringBuilder lines = new StringBuilder(), under = new StringBuilder();
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            // Only rectangles painted with the divider colour are kept, in drawing order.
            if (drawn.getDrawnRect(i).paint.getColor() == detail.getResources().getColor(R.color.dividerLightGray)) {
                lines.append(drawn.getDrawnRect(i).top).append("-").append(drawn.getDrawnRect(i).bottom).append(" ");
            }
        }
        for (int i = 0; i < goods.getChildCount(); i++) {
            // Expected output: one span per child, from the child's bottom to one pixel below it.
            // For example, a child with bottom 120 gives "120.0-121.0 ". Both strings list the
            // spans top down, so the rows must be drawn in child order.
            under.append((float) goods.getChildAt(i).getBottom()).append("-").append(goods.getChildAt(i).getBottom() + 1f).append(" ");
        }
        assertEquals(under.toString(), lines.toString());
    }
}

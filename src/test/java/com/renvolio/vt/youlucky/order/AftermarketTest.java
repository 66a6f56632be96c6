/*
 * Requests after-sale service from an order's detail, built on OrderFlow's order list and detail
 * helpers. The first test opens a request from a goods row, where the quantity stepper stays
 * between 1 and the quantity left. It fills the form step by step through its validation toasts
 * and submits an exchange. It then checks the server's record and first progress entry, and that
 * the reloaded detail offers one item fewer. The second test checks which rows show the request
 * button and how the save endpoint validates direct calls.
 */
package com.renvolio.vt.youlucky.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.AftermarketServiceActivity;
import com.renvolio.vt.youlucky.activity.OrderDetailInfoActivity;

import org.junit.Test;

/**
 * After-sale requests: a goods row of the order detail opens the request while its order's state
 * and the quantity left allow; the server records it with its progress.
 */
public class AftermarketTest extends OrderFlow {

    @Test
    public void aGoodsRowRequestsAnExchangeOfAQuantityHeldToWhatIsLeft() throws Exception {
        OrderDetailInfoActivity detail = detail(allOrders(() -> null), "纯棉圆领T恤");
        ViewGroup goods = detail.findViewById(R.id.recyclerViewGoods);
        row(goods, "纯棉圆领T恤").findViewById(R.id.btnAftermarket).performClick();
        AftermarketServiceActivity request = next(detail, AftermarketServiceActivity.class);
        // The stepper starts at the 2 still open for this row, and adding cannot pass it.
        assertEquals("2", text(request, R.id.txtReturnsGoodsNum));
        request.findViewById(R.id.imgAdd).performClick();
        assertEquals("2", text(request, R.id.txtReturnsGoodsNum));
        request.findViewById(R.id.imgReduce).performClick();
        // Two taps down from 2 leave 1, so the stepper stops at 1.
        request.findViewById(R.id.imgReduce).performClick();
        assertEquals("1", text(request, R.id.txtReturnsGoodsNum));
        request.findViewById(R.id.btnSubmit).performClick();
        // The missing contact is reported at once, before any request.
        assertEquals("请填写联系人！", toast());
        ((EditText) request.findViewById(R.id.edtContactPerson)).setText("张三");
        ((EditText) request.findViewById(R.id.edtContactPhone)).setText("13800138000");
        ((EditText) request.findViewById(R.id.edtDesc)).setText("尺码偏小，换L码");
        request.findViewById(R.id.btnSubmit).performClick();
        // The missing return-or-exchange choice is reported only after a wait.
        waitUntil(() -> "请选择退货或换货".equals(toast()));
        ((RadioButton) request.findViewById(R.id.radioBtnChange)).setChecked(true);
        // A reload replaces the adapter, so this reference lets the later wait detect the new
        // list.
        Object shownGoods = ((RecyclerView) goods).getAdapter();
        request.findViewById(R.id.btnSubmit).performClick();
        // A successful submit finishes the request screen.
        waitUntil(request::isFinishing);

        JsonObject refund = server("/shop/refund/opt/list").getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        // The record's fields are joined into one string, so a single assert shows them all.
        assertEquals("纯棉圆领T恤 1 69.00 换货 待审核", refund.get("spuName").getAsString() + " " + refund.get("qty").getAsString() + " "
                + refund.get("refundMoney").getAsString() + " " + refund.get("ctypeDetail").getAsString() + " " + refund.get("statusDetail").getAsString());
        assertEquals("提交换货申请，等待商家审核", server("/shop/refund/opt/getprogress", "refundId", refund.get("keyId").getAsString())
                .getAsJsonObject().getAsJsonArray("progress").get(0).getAsJsonObject().get("comments").getAsString());
        // The detail reloads: one left to request.
        waitUntil(() -> ((RecyclerView) goods).getAdapter() != shownGoods);
        row(goods, "纯棉圆领T恤").findViewById(R.id.btnAftermarket).performClick();
        // The next request starts at 1, the quantity left after one of the two was requested.
        assertEquals("1", text(next(detail, AftermarketServiceActivity.class), R.id.txtReturnsGoodsNum));
    }

    @Test
    public void theOrdersStateAndTheQuantityLeftAllowARequest() throws Exception {
        ViewGroup list = allOrders(() -> null);
        ViewGroup received = detail(list, "不粘炒锅").findViewById(R.id.recyclerViewGoods);
        assertTrue(shown(row(received, "不粘炒锅"), R.id.btnAftermarket));
        // In the same received order, another goods row shows no request button.
        assertFalse(shown(row(received, "陶瓷餐具套装"), R.id.btnAftermarket));
        ViewGroup unpaid = detail(list, "快充数据线").findViewById(R.id.recyclerViewGoods);
        // An unpaid order offers no after-sale request.
        assertFalse(shown(row(unpaid, "快充数据线"), R.id.btnAftermarket));

        // Form fields go as flat name and value pairs: index 13 is the quantity's value and index
        // 5 the contact's.
        String[] form = {"orderId", "40003", "orderItem", "41004", "contact", "张三", "contactTel", "13800138000", "detail", "破损", "refundType", "1", "qty", "3"};
        assertEquals("售后数量应在1到2之间", msg("/shop/refund/opt/save", form));
        form[13] = "0";
        assertEquals("售后数量应在1到2之间", msg("/shop/refund/opt/save", form));
        form[5] = " ";
        // With the quantity still 0, the blank contact is the error reported, so the contact is
        // checked before the quantity.
        assertEquals("请输入联系人", msg("/shop/refund/opt/save", form));
        // This item has no quantity left to request.
        assertEquals("没有可申请售后的商品了", msg("/shop/refund/opt/save", "orderId", "40001", "orderItem", "41002", "contact", "张三",
                "contactTel", "1", "detail", "破损", "refundType", "1", "qty", "1"));
        // With only the ids sent, the order's state is still the error reported, so the state
        // check runs before the form fields.
        assertEquals("该订单不能申请售后", msg("/shop/refund/opt/save", "orderId", "40004", "orderItem", "41005"));
    }
}

/*
 * Checks after-sale returns: the request list opened from the My tab, a request's progress screen,
 * and the express form that records the shipment of the goods sent back. A submitted form moves
 * request 60001 to awaiting the merchant's receipt, adds a progress step, and removes the form
 * offer. The second test logs in as a user with two approved requests. It then checks that the
 * number goes to the request shown on screen, even when the server last served the other request.
 * The last test checks the server's refusals on the express and progress endpoints directly.
 */
package com.renvolio.vt.youlucky.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ReturnGoodsDetailActivity;
import com.renvolio.vt.youlucky.activity.ReturnGoodsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Returns: the My tab's returns entry lists the after-sale requests; a request's progress takes
 * the express firm and number of the goods sent back.
 */
public class ReturnsTest extends OrderFlow {

    /**
     * Reads request 60001's detail and progress steps from the server.
     */
    private static JsonObject progress() throws Exception {
        return server("/shop/refund/opt/getprogress", "refundId", "60001").getAsJsonObject();
    }

    @Test
    public void theReturnsEntryListsTheRequestsAndTheSentBackGoodsNumberIsKept() throws Exception {
        myTab().findViewById(R.id.txtReturnsGoods).performClick();
        ReturnGoodsListActivity returns = next(main, ReturnGoodsListActivity.class);
        ViewGroup list = returns.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, "陶瓷餐具套装") != null);
        View row = row(list, "陶瓷餐具套装");
        // The row shows the request's quantity, refund amount and state.
        assertEquals("2件 ¥478.00 待寄回商品", text(row, R.id.txtNum) + " " + text(row, R.id.txtMoney) + " " + text(row, R.id.txtStatus));

        row.performClick();
        ReturnGoodsDetailActivity detail = next(returns, ReturnGoodsDetailActivity.class);
        waitUntil(() -> text(detail, R.id.txtGoodsName).length() > 0);
        assertEquals("陶瓷餐具套装 2024030110000040001 待寄回商品", text(detail, R.id.txtGoodsName) + " " + text(detail, R.id.txtGoodsNumber)
                + " " + text(detail, R.id.txtGoodsStatus));
        ViewGroup steps = detail.findViewById(R.id.recyclerViewProgress);
        assertEquals("商家已同意退货，请寄回商品", text(steps.getChildAt(0), R.id.txtStatus));
        // Two progress steps exist before anything is sent back, with the approval step on top.
        assertEquals(2, steps.getChildCount());

        Dialog form = expressForm(detail);
        form.findViewById(R.id.btnSure).performClick();
        // The company is checked before the number, so an empty form reports the company first.
        assertEquals("请填写快递公司！", toast());
        ((EditText) form.findViewById(R.id.edtTxtCompany)).setText("顺丰速运");
        form.findViewById(R.id.btnSure).performClick();
        assertEquals("请填写快递单号！", toast());
        ((EditText) form.findViewById(R.id.edtTxtNumber)).setText(" SF2000000001 ");
        form.findViewById(R.id.btnSure).performClick();
        waitUntil(() -> "提交成功".equals(toast()));
        JsonObject now = progress();
        assertEquals("商家待收货", now.getAsJsonObject("detail").get("statusDetail").getAsString());
        // The new step comes first, and the number is stored without its surrounding spaces.
        assertEquals("已寄回商品：顺丰速运 SF2000000001", now.getAsJsonArray("progress").get(0).getAsJsonObject().get("comments").getAsString());
        // Once the number is in, the request no longer offers the express form.
        assertFalse(now.getAsJsonObject("detail").get("showAddExpress").getAsBoolean());
    }

    @Test
    public void theExpressNumberGoesToTheRequestOnScreen() throws Exception {
        logInAs("13700000007"); // two approved requests, 77001 and 77002
        ReturnGoodsDetailActivity detail = start(ReturnGoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReturnGoodsDetailActivity.class).putExtra(ReturnGoodsDetailActivity.class.getSimpleName(), "77001"));
        // Waits until the screen has loaded request 77001, identified by its order number.
        waitUntil(() -> "O17001".equals(text(detail, R.id.txtGoodsNumber)));
        // Reading 77002 on the server in between checks that the submission is tied to the
        // screen's request, not to the last request the server served.
        server("/shop/refund/opt/getprogress", "refundId", "77002"); // the other one, looked at on another phone
        Dialog form = expressForm(detail);
        ((EditText) form.findViewById(R.id.edtTxtCompany)).setText("顺丰速运");
        ((EditText) form.findViewById(R.id.edtTxtNumber)).setText("SF3");
        form.findViewById(R.id.btnSure).performClick();
        waitUntil(() -> "提交成功".equals(toast()));
        JsonObject shown = server("/shop/refund/opt/getprogress", "refundId", "77001").getAsJsonObject();
        assertEquals("已寄回商品：顺丰速运 SF3", shown.getAsJsonArray("progress").get(0).getAsJsonObject().get("comments").getAsString());
    }

    /** Opens the express form of the request's detail. */
    private static Dialog expressForm(ReturnGoodsDetailActivity detail) {
        // Clicking the control button shows the form dialog.
        detail.findViewById(R.id.btnCtrl).performClick();
        Dialog form = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last shown dialog that holds the company field, so the newest form wins;
            // returns null if no form is showing.
            form = d.isShowing() && d.findViewById(R.id.edtTxtCompany) != null ? d : form;
        }
        return form;
    }

    @Test
    public void onlyAnApprovedRequestTakesAnExpressNumber() throws Exception {
        logIn();
        // A missing express number is refused.
        assertEquals("请输入快递单号", msg("/shop/refund/opt/expressnum", "expressFirm", "顺丰速运"));
        assertEquals("售后申请不存在", msg("/shop/refund/opt/getprogress", "refundId", "1"));
        // Without a refund id the number goes to the user's one request awaiting return. After
        // that none is left, so a second number is refused.
        server("/shop/refund/opt/expressnum", "expressFirm", "顺丰速运", "expressNum", "SF1");
        assertEquals("没有待寄回商品的售后申请", msg("/shop/refund/opt/expressnum", "expressFirm", "顺丰速运", "expressNum", "SF2"));
        // The one accepted number adds a step to the two existing ones, making 3.
        assertEquals(3, progress().getAsJsonArray("progress").size());
    }
}

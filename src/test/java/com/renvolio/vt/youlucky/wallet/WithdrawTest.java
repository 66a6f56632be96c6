/*
 * Checks withdrawing to a bank account through PickUpCashActivity: choosing among registered
 * accounts, what happens with none, and the checks on amount and withdraw password. Accounts are
 * registered straight on the server with addBankAccount() before the screen opens, and results are
 * read back from the server once the screen finishes.
 */
package com.renvolio.vt.youlucky.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.BankAccountListActivity;
import com.renvolio.vt.youlucky.activity.MyAccountActivity;
import com.renvolio.vt.youlucky.activity.PickUpCashActivity;
import com.renvolio.vt.youlucky.activity.PickUpCashSuccessActivity;

import org.junit.Test;

/**
 * Withdrawing the balance to a bank account, from the My tab's withdraw entry.
 */
public class WithdrawTest extends WalletScreens {

    @Test
    public void withdrawsToTheBankAccountPickedFromTheList() throws Exception {
        openMyTab();
        addBankAccount("6222020200001234567", "中国工商银行");
        addBankAccount("6217000010002000300", "中国建设银行");
        PickUpCashActivity pick = tap(R.id.rltWithdrawCashSetting, PickUpCashActivity.class);
        assertEquals("¥1000.00", text(pick, R.id.txtBalance));
        // With two accounts registered, the screen opens on the first one added.
        assertEquals("6222020200001234567", text(pick, R.id.txtNumber));
        pick.findViewById(R.id.txtSelectAccount).performClick();
        BankAccountListActivity list = next(pick, BankAccountListActivity.class);
        // Tapping row 1 closes the list and puts the second account's bank on the withdraw screen.
        row(list.findViewById(R.id.recyclerView), 1).performClick();
        assertTrue(list.isFinishing());
        assertEquals("中国建设银行", text(pick, R.id.txtBank));
        type(pick, R.id.edtMoney, "120");
        type(pick, R.id.edtPwd, "666666");
        pick.findViewById(R.id.btnSubmit).performClick();
        // The confirm dialog shows the amount as 120.0; only its OK sends the request, after which
        // the screen finishes and the success screen opens.
        ok("申请提现金额（120.0元）");
        waitUntil(pick::isFinishing);
        next(pick, PickUpCashSuccessActivity.class);

        JsonObject info = server("/shop/client/opt/info").getAsJsonObject();
        // The predeposit stays 1000.00 while the available part drops by the 120 withdrawn to
        // 880.00.
        assertEquals("1000.00", info.get("predeposit").getAsString());
        assertEquals("880.00", info.get("predepositAvailable").getAsString());
        JsonObject record = server("/shop/iwithdraw/opt/applyrecord", "status", "0").getAsJsonObject()
                .getAsJsonArray("rows").get(0).getAsJsonObject();
        // The new request comes first among the records for status 0, with 120.00 and a
        // pending-review status text.
        assertEquals("120.00", record.get("applyMoney").getAsString());
        assertEquals("待审核", record.get("statusFriendly").getAsString());
    }

    @Test
    public void withoutAnAccountItOffersBinding() throws Exception {
        openMyTab();
        // tap() is not used: it waits until no dialog shows, and this screen opens with the
        // binding prompt.
        main.findViewById(R.id.rltWithdrawCashSetting).performClick();
        PickUpCashActivity pick = next(main, PickUpCashActivity.class);
        ok("您尚未绑定提现账户，请先进行绑定操作");
        // Confirming the prompt opens MyAccountActivity and finishes the withdraw screen.
        next(pick, MyAccountActivity.class);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void theAmountAndTheWithdrawPasswordAreChecked() throws Exception {
        openMyTab();
        addBankAccount("6222020200001234567", "中国工商银行");
        PickUpCashActivity pick = tap(R.id.rltWithdrawCashSetting, PickUpCashActivity.class);
        pick.findViewById(R.id.btnSubmit).performClick();
        waitForToast("请输入提现金额！");
        // 1000.5 exceeds the 1000.00 balance, but the password check comes first; only once a
        // password is typed does the balance check refuse it.
        type(pick, R.id.edtMoney, "1000.5");
        pick.findViewById(R.id.btnSubmit).performClick();
        waitForToast("请输入提现密码！");
        type(pick, R.id.edtPwd, "111111");
        pick.findViewById(R.id.btnSubmit).performClick();
        waitForToast("提现金额不能大于余额！");
        type(pick, R.id.edtMoney, "100");
        pick.findViewById(R.id.btnSubmit).performClick();
        // 100 passes the screen's checks, so the wrong password is refused only by the server
        // after confirming, and the available balance stays 1000.00.
        ok("申请提现金额（100.0元）");
        waitForToast("提现密码错误");
        assertEquals("1000.00", server("/shop/client/opt/info").getAsJsonObject().get("predepositAvailable").getAsString());
        // Sent directly with the right password, the server still refuses an amount one cent over
        // the balance and an account number never registered, both with status 400.
        assertEquals(400, status("/shop/iwithdraw/opt/apply", "password", "666666", "money", "1000.01", "payType", "bank",
                "accountNo", "6222020200001234567"));
        assertEquals(400, status("/shop/iwithdraw/opt/apply", "password", "666666", "money", "10", "payType", "bank",
                "accountNo", "6200000000000000000"));
    }
}

/*
 * Drives MyAccountActivity from the My tab to check how the withdrawal bank account is registered,
 * edited and validated. The first test picks a bank in SelectBankActivity and saves, then reopens
 * the screen to change the branch, reading the result back from the test server after each save.
 * The second submits incomplete and malformed forms in turn, expecting one toast per step and no
 * account on the server.
 */
package com.renvolio.vt.youlucky.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.MyAccountActivity;
import com.renvolio.vt.youlucky.activity.SelectBankActivity;

import org.junit.Test;

/**
 * The bank account that withdrawals go to, from the My tab's account entry.
 */
public class BankAccountTest extends WalletScreens {

    @Test
    public void registersTheFirstAccountWithTheChosenBankThenSavesChanges() throws Exception {
        openMyTab();
        MyAccountActivity account = tap(R.id.rltMyAccount, MyAccountActivity.class);
        assertEquals("", text(account, R.id.edtNumber));
        account.findViewById(R.id.lltBank).performClick();
        // Tapping row 1 of the bank list finishes that screen and puts the chosen bank's name into
        // txtBank on the account screen.
        SelectBankActivity banks = next(account, SelectBankActivity.class);
        row(banks.findViewById(R.id.recyclerView), 1).performClick();
        assertTrue(banks.isFinishing());
        assertEquals("中国建设银行", text(account, R.id.txtBank));
        type(account, R.id.edtNumber, "6217000010002000300");
        type(account, R.id.edtName, "张三");
        type(account, R.id.edtBranchBank, "朝阳支行");
        account.findViewById(R.id.btnSubmit).performClick();
        waitForToast("保存成功");
        assertTrue(account.isFinishing());
        // The server's default account, read after the success toast, holds the typed number and
        // chosen bank, so the save reached the server and not just the screen.
        JsonObject saved = server("/shop/iwithdraw/opt/selectdefault").getAsJsonObject();
        assertEquals("6217000010002000300", saved.get("accountNo").getAsString());
        assertEquals("中国建设银行", saved.get("bankName").getAsString());

        // Reopening from the My tab loads the saved account, so the number field starts filled and
        // this second submit is an edit.
        MyAccountActivity again = tap(R.id.rltMyAccount, MyAccountActivity.class);
        assertEquals("6217000010002000300", text(again, R.id.edtNumber));
        type(again, R.id.edtBranchBank, "国贸支行");
        again.findViewById(R.id.btnSubmit).performClick();
        // Waiting for the same success toast would pass at once on the first save's toast, so the
        // screen finishing is awaited instead.
        waitUntil(again::isFinishing);
        JsonArray accounts = server("/shop/withdrawcash/opt/list").getAsJsonArray();
        // A single account after the edit shows the branch change updated the existing account
        // rather than registering a second one.
        assertEquals(1, accounts.size());
        assertEquals("国贸支行", accounts.get(0).getAsJsonObject().get("subbranch").getAsString());
    }

    @Test
    public void aMissingFieldOrAMalformedCardNumberSavesNothing() throws Exception {
        openMyTab();
        MyAccountActivity account = tap(R.id.rltMyAccount, MyAccountActivity.class);
        account.findViewById(R.id.btnSubmit).performClick();
        waitForToast("请输入账号！");
        type(account, R.id.edtNumber, "12345");
        type(account, R.id.edtName, "张三");
        account.findViewById(R.id.btnSubmit).performClick();
        waitForToast("请选择开户行！");
        // The bank is typed straight into txtBank, skipping the bank list, which is enough to get
        // past the bank check.
        type(account, R.id.txtBank, "中国银行");
        type(account, R.id.edtBranchBank, "朝阳支行");
        account.findViewById(R.id.btnSubmit).performClick();
        // With every field now filled, the five-digit number is the only thing left to refuse.
        waitForToast("银行卡号格式不正确");
        assertEquals(0, server("/shop/withdrawcash/opt/list").getAsJsonArray().size());
    }
}

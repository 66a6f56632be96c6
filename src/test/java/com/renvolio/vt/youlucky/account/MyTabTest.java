/*
 * Checks the My tab for the second seeded user: every field and order badge filled from the
 * server, and each entry row opening its screen with the expected type extra. The About us test
 * checks the version shown. It also checks that a call first asks for the phone permission, and
 * that once it is granted each contact row starts a call to its number.
 */
package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.AboutUsActivity;

import org.junit.Test;

/** Jobs: the My tab logged in, and about us. */
public class MyTabTest extends AccountTestBase {

    @Test
    public void theMyTabShowsTheUserFromTheServerAndOpensEachEntry() throws Exception {
        logInAs(SECOND_MOBILE);
        View my = myTab().getView();
        // Only this field is waited for; the assertions below take the other fields as already set
        // by the time it shows.
        waitUntil(() -> text(my.findViewById(R.id.txtRealBalance)).equals("实际余额：¥300.50"));
        assertEquals("可用余额：¥200.50", text(my.findViewById(R.id.txtBalance)));
        assertEquals("六号会员", text(my.findViewById(R.id.txtNickname)));
        assertEquals("银卡会员", text(my.findViewById(R.id.txtLevel)));
        assertEquals("银卡会员", text(my.findViewById(R.id.txtMyLevel)));
        assertEquals("16001", text(my.findViewById(R.id.txtIdentity)));
        assertEquals(SECOND_MOBILE, text(my.findViewById(R.id.txtPhone)));
        assertEquals("2024-06-06", text(my.findViewById(R.id.txtRegisterDate)));
        // Each badge appends its text if visible and a dash if hidden, so 11211 means all five
        // show, with 2 in the third one, the wait-receipt badge.
        StringBuilder badges = new StringBuilder();
        for (int id : new int[] {R.id.txtWaitPayNum, R.id.txtWaitSendNum, R.id.txtWaitReceiptNum, R.id.txtWaitCommentNum, R.id.txtReturnsGoodsNum}) {
            badges.append(my.findViewById(id).getVisibility() == View.VISIBLE ? text(my.findViewById(id)) : "-");
        }
        assertEquals("11211", badges.toString());

        // Triples of row id, expected activity simple name and expected type extra. The four order
        // rows pass types 0 to 3; the rest expect 0, which getIntExtra also returns when no extra
        // is sent.
        Object[] entries = {R.id.rltOrder, "OrderInfoActivity", 0, R.id.txtWaitPay, "OrderInfoActivity", 1,
                R.id.txtWaitSend, "OrderInfoActivity", 2, R.id.txtWaitReceipt, "OrderInfoActivity", 3,
                R.id.txtWaitComment, "WaitCommentActivity", 0, R.id.txtReturnsGoods, "ReturnGoodsListActivity", 0,
                R.id.rltUserInfo, "UpdateUserInfoActivity", 0, R.id.rltMyLevel, "MyLevelActivity", 0,
                R.id.rltMyTeam, "MyTeamActivity", 0, R.id.rltShareCode, "MyShareCodeActivity", 0,
                R.id.rltMyAccount, "MyAccountActivity", 0, R.id.rltBill, "SaleIncomeActivity", 0,
                R.id.rltRecharge, "RechargeActivity", 0, R.id.rltWithdrawCashSetting, "PickUpCashActivity", 0,
                R.id.rltAlreadyFavorite, "FavoriteActivity", 0, R.id.rltManageAddress, "ManageAddressActivity", 0,
                R.id.rltAboutUs, "AboutUsActivity", 0, R.id.rltSetting, "SettingActivity", 0};
        for (int i = 0; i < entries.length; i += 3) {
            my.findViewById((Integer) entries[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's recorded list, so each
            // row's check sees its own start.
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals("com.renvolio.vt.youlucky.activity." + entries[i + 1], intent.getComponent().getClassName());
            assertEquals(entries[i + 2], intent.getIntExtra("type", 0));
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndCallsTheServiceNumbers() {
        AboutUsActivity about = start(AboutUsActivity.class, null);
        assertEquals("1.0.2", text(about.findViewById(R.id.txtVersion)));
        // Without the phone permission a tap asks for it and calls no one.
        tap(about, R.id.rltMyContact1);
        // Before the grant, the tap only records a permission request, seen both as the last
        // request and as the started permission intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(about).getNextStartedActivity().getAction());
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        int[] rows = {R.id.rltMyContact1, R.id.rltMyContact2};
        String[] numbers = {"tel:4000000001", "tel:4000000002"};
        // rows and numbers are matched by index; each tap must start an ACTION_CALL whose data is
        // that row's tel: number.
        for (int i = 0; i < rows.length; i++) {
            tap(about, rows[i]);
            Intent call = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i], call.getDataString());
        }
    }
}

package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.AboutUsActivity;
import com.renvolio.vt.youlucky.activity.FavoriteActivity;
import com.renvolio.vt.youlucky.activity.ManageAddressActivity;
import com.renvolio.vt.youlucky.activity.MyAccountActivity;
import com.renvolio.vt.youlucky.activity.MyLevelActivity;
import com.renvolio.vt.youlucky.activity.MyShareCodeActivity;
import com.renvolio.vt.youlucky.activity.MyTeamActivity;
import com.renvolio.vt.youlucky.activity.OrderInfoActivity;
import com.renvolio.vt.youlucky.activity.PickUpCashActivity;
import com.renvolio.vt.youlucky.activity.RechargeActivity;
import com.renvolio.vt.youlucky.activity.ReturnGoodsListActivity;
import com.renvolio.vt.youlucky.activity.SaleIncomeActivity;
import com.renvolio.vt.youlucky.activity.SettingActivity;
import com.renvolio.vt.youlucky.activity.UpdateUserInfoActivity;
import com.renvolio.vt.youlucky.activity.WaitCommentActivity;

import org.junit.Test;

/** Jobs: the My tab logged in, and about us. */
public class MyTabTest extends AccountTestBase {

    @Test
    public void theMyTabShowsTheUserFromTheServerAndOpensEachEntry() throws Exception {
        logInAs(SECOND_MOBILE);
        View my = myTab().getView();
        waitUntil(() -> text(my.findViewById(R.id.txtRealBalance)).equals("实际余额：¥300.50"));
        assertEquals("可用余额：¥200.50", text(my.findViewById(R.id.txtBalance)));
        assertEquals("六号会员", text(my.findViewById(R.id.txtNickname)));
        assertEquals("银卡会员", text(my.findViewById(R.id.txtLevel)));
        assertEquals("银卡会员", text(my.findViewById(R.id.txtMyLevel)));
        assertEquals("16001", text(my.findViewById(R.id.txtIdentity)));
        assertEquals(SECOND_MOBILE, text(my.findViewById(R.id.txtPhone)));
        assertEquals("2024-06-06", text(my.findViewById(R.id.txtRegisterDate)));
        int[] badges = {R.id.txtWaitPayNum, R.id.txtWaitSendNum, R.id.txtWaitReceiptNum, R.id.txtWaitCommentNum, R.id.txtReturnsGoodsNum};
        String[] counts = {"1", "1", "2", "1", "1"};
        for (int i = 0; i < badges.length; i++) {
            assertEquals(View.VISIBLE, my.findViewById(badges[i]).getVisibility());
            assertEquals(counts[i], text(my.findViewById(badges[i])));
        }

        Object[] entries = {R.id.rltOrder, OrderInfoActivity.class, 0, R.id.txtWaitPay, OrderInfoActivity.class, 1,
                R.id.txtWaitSend, OrderInfoActivity.class, 2, R.id.txtWaitReceipt, OrderInfoActivity.class, 3,
                R.id.txtWaitComment, WaitCommentActivity.class, 0, R.id.txtReturnsGoods, ReturnGoodsListActivity.class, 0,
                R.id.rltUserInfo, UpdateUserInfoActivity.class, 0, R.id.rltMyLevel, MyLevelActivity.class, 0,
                R.id.rltMyTeam, MyTeamActivity.class, 0, R.id.rltShareCode, MyShareCodeActivity.class, 0,
                R.id.rltMyAccount, MyAccountActivity.class, 0, R.id.rltBill, SaleIncomeActivity.class, 0,
                R.id.rltRecharge, RechargeActivity.class, 0, R.id.rltWithdrawCashSetting, PickUpCashActivity.class, 0,
                R.id.rltAlreadyFavorite, FavoriteActivity.class, 0, R.id.rltManageAddress, ManageAddressActivity.class, 0,
                R.id.rltAboutUs, AboutUsActivity.class, 0, R.id.rltSetting, SettingActivity.class, 0};
        for (int i = 0; i < entries.length; i += 3) {
            my.findViewById((Integer) entries[i]).performClick();
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(((Class<?>) entries[i + 1]).getName(), intent.getComponent().getClassName());
            assertEquals(entries[i + 2], intent.getIntExtra("type", 0));
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndCallsTheServiceNumbers() {
        AboutUsActivity about = start(AboutUsActivity.class, null);
        assertEquals("1.0.2", text(about.findViewById(R.id.txtVersion)));
        int[] rows = {R.id.rltMyContact1, R.id.rltMyContact2};
        String[] numbers = {"tel:4000000001", "tel:4000000002"};
        for (int i = 0; i < rows.length; i++) {
            tap(about, rows[i]);
            Intent call = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i], call.getDataString());
        }
    }
}

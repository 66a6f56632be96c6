/*
 * Covers the My tab's membership screens against the test server: the level screen before and
 * after three users register with the seeded user's share code, the direct and indirect team
 * counts built from registrations, and the share code screen with its share popup. register()
 * talks straight to the server, so each screen is reopened through tap() to see the change.
 */
package com.renvolio.vt.youlucky.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.MyLevelActivity;
import com.renvolio.vt.youlucky.activity.MyShareCodeActivity;
import com.renvolio.vt.youlucky.activity.MyTeamActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Membership from the My tab: the level and what raises it, the team registered with the user's
 * share code, and the share code itself.
 */
public class TeamTest extends WalletScreens {

    @Test
    public void levelShowsProgressToTheNextRankThenTheGoodsThatRaiseIt() throws Exception {
        openMyTab();
        MyLevelActivity level = tap(R.id.rltMyLevel, MyLevelActivity.class);
        assertEquals("普通会员", text(level, R.id.txtCurrentLevel));
        assertEquals("银卡会员", text(level, R.id.txtNextLevel));
        assertEquals("0/3", text(level, R.id.shareProgress));
        // The share count reads 0/3 while income already passes its 500 mark; the three
        // registrations below fill the share count.
        assertEquals("520.0/500", text(level, R.id.incomeProgress));

        // Every register() call uses the seeded user's code SC10001, taking the share count from 0
        // to 3.
        for (String mobile : new String[] {"13900000001", "13900000002", "13900000003"}) register(mobile, "SC10001");
        MyLevelActivity raised = tap(R.id.rltMyLevel, MyLevelActivity.class);
        assertEquals("银卡会员", text(raised, R.id.txtCurrentLevel));
        assertEquals("金卡会员", text(raised, R.id.txtNextLevel));
        RecyclerView goods = raised.findViewById(R.id.recyclerViewGoods);
        // The two goods sit at adapter positions 2 and 3, after the header rows dataRows() leaves
        // out; position 2 is the first.
        assertEquals(2, dataRows(goods));
        row(goods, 2).performClick();
        // The test reads the intent Robolectric recorded instead of opening the detail screen,
        // checking its target and the goods' spuid extra.
        Intent detail = shadowOf(raised).getNextStartedActivity();
        assertEquals(GoodsDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("spuid"));
        // The server itself reports the raised rank, not only the screen.
        assertEquals("银卡会员", server("/shop/rank/mine").getAsJsonObject().get("rankName").getAsString());
    }

    @Test
    public void teamCountsDirectAndIndirectReferrals() throws Exception {
        openMyTab();
        // Of the four registrations, the first uses the seeded code, the second the same code in
        // lower case, the third the first new user's code and the fourth none; the expected 2
        // direct and 1 indirect show the lower-case code counts as the seeded user's and the empty
        // one counts for no one.
        String first = register("13900000001", "SC10001");
        register("13900000002", "sc10001");
        register("13900000003", first);
        register("13900000004", "");
        MyTeamActivity team = tap(R.id.rltMyTeam, MyTeamActivity.class);
        RecyclerView members = team.findViewById(R.id.recyclerViewTeam);
        assertEquals(Arrays.asList("直属会员", "2人"), texts(row(members, 0)));
        assertEquals(Arrays.asList("间接会员", "1人"), texts(row(members, 1)));
    }

    @Test
    public void shareCodeShowsAndItsImageGoesToWeChat() throws Exception {
        openMyTab();
        MyShareCodeActivity share = tap(R.id.rltShareCode, MyShareCodeActivity.class);
        assertEquals("SC10001", text(share, R.id.txtShareCode));
        assertEquals("示例用户", text(share, R.id.txtNickname));
        // The right image opens a share popup; tapping lltFriend tries to send the image to
        // WeChat, and with no WeChat client installed under Robolectric a toast says so.
        share.getImgRight().performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.lltFriend).performClick();
        waitForToast("未安装微信客户端！");
    }
}

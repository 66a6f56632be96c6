/*
 * Checks the wallet's record screens, each a tab bar over a pager with one list per tab. A test
 * waits for the tab titles, finds a page's list through the fragment the pager has tagged, then
 * counts its data rows and reads a row's texts. The income test also scrolls to the end to load a
 * second page, and the coupon screen is started directly after logging in.
 */
package com.renvolio.vt.youlucky.wallet;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.CouponActivity;
import com.renvolio.vt.youlucky.activity.PickupCashRecordsActivity;
import com.renvolio.vt.youlucky.activity.SaleIncomeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The wallet's records: income by type (the My tab's bill entry), withdraw requests by status (from
 * the income screen's title) and coupons by type; each type or status is a tab of its own list.
 */
public class RecordsTest extends WalletScreens {

    @Test
    public void incomeByTypeComesInPagesOfTwenty() throws Exception {
        openMyTab();
        SaleIncomeActivity income = tap(R.id.rltBill, SaleIncomeActivity.class);
        waitUntil(() -> tabs(income).equals(Arrays.asList("全部", "销售收益", "推荐奖励")));
        RecyclerView all = list(income, 0);
        // dataRows subtracts the refresh header, header and footer, so 20 means a full first page
        // of income records.
        waitUntil(() -> dataRows(all) == 20);
        // Adapter position 2 is the first data row, after the refresh header at 0 and the header
        // at 1.
        assertEquals(Arrays.asList("推荐奖励", "2024-03-22", "20.00"), texts(row(all, 2)));
        // Scrolling to the last adapter position, the footer, brings in the next page; one more
        // record arrives, 21 in all.
        all.smoothScrollToPosition(all.getAdapter().getItemCount() - 1);
        waitUntil(() -> dataRows(all) == 21);

        // Tab 2 is the third title; its own list holds just one record, the same one seen first in
        // the full list.
        tab(income, 2);
        RecyclerView reward = list(income, 2);
        waitUntil(() -> dataRows(reward) == 1);
        assertEquals(Arrays.asList("推荐奖励", "2024-03-22", "20.00"), texts(row(reward, 2)));
    }

    @Test
    public void withdrawRecordsByStatusFromTheIncomeScreen() throws Exception {
        openMyTab();
        SaleIncomeActivity income = tap(R.id.rltBill, SaleIncomeActivity.class);
        // The withdraw records open from the income screen's right title text, not from a My tab
        // entry.
        income.getTxtTitleRight().performClick();
        PickupCashRecordsActivity records = next(income, PickupCashRecordsActivity.class);
        // Unlike the income and coupon screens, these five titles are compared without waiting.
        assertEquals(Arrays.asList("全部", "待审核", "待发放", "成功", "驳回"), tabs(records));
        RecyclerView all = list(records, 0);
        waitUntil(() -> dataRows(all) == 2);
        assertEquals(Arrays.asList("驳回", "2024-03-15", "50.00"), texts(row(all, 2)));
        // Tab 3 lists one of the two records shown under the first tab.
        tab(records, 3);
        RecyclerView done = list(records, 3);
        waitUntil(() -> dataRows(done) == 1);
        assertEquals(Arrays.asList("成功", "2024-03-10", "100.00"), texts(row(done, 2)));
    }

    @Test
    public void couponsByType() throws Exception {
        logIn();
        // CouponActivity is started straight after logIn(), without going through the My tab.
        CouponActivity coupons = start(CouponActivity.class, null);
        waitUntil(() -> tabs(coupons).equals(Arrays.asList("全部", "满减券", "运费券")));
        waitUntil(() -> dataRows(list(coupons, 0)) == 2);
        tab(coupons, 2);
        RecyclerView freight = list(coupons, 2);
        waitUntil(() -> dataRows(freight) == 1);
        assertEquals(Arrays.asList("运费券", "2024-03-10", "10.00"), texts(row(freight, 2)));
    }

    /**
     * texts() walks the tab bar depth first, so the titles come back in display order.
     */
    private static List<String> tabs(FragmentActivity screen) {
        return texts(screen.findViewById(R.id.tabBar));
    }

    /**
     * The tab bar's first child holds the tab views, so index picks a tab as laid out, counting
     * from 0.
     */
    private static void tab(FragmentActivity screen, int index) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabBar)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** The list on a page of the screen's pager. */
    private static RecyclerView list(FragmentActivity screen, int page) throws Exception {
        // The tag matches the name FragmentPagerAdapter gives a page's fragment: the switcher
        // prefix, the pager's id and the page index.
        String tag = "android:switcher:" + R.id.viewPager + ":" + page;
        // A page the pager has not yet created has no fragment, so the lookup is retried until it
        // appears.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }
}

/*
 * Hosts four order-list fragments in a ViewPager with sliding tabs, and each fragment gets a
 * "type" argument ("all", "waitPay", "waitSend", "waitReceive") in the page order the PAGE_
 * constants name. The intent's "type" int picks the starting page. currentFragment follows the
 * selected page and gets the first chance to handle the back key.
 */
package com.renvolio.vt.youlucky.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.MyPagerAdapter;
import com.renvolio.vt.youlucky.fragment.AllOrderInfoFragment;
import com.renvolio.vt.youlucky.fragment.WaitPayOrderInfoFragment;
import com.renvolio.vt.youlucky.fragment.WaitReceiptOrderInfoFragment;
import com.renvolio.vt.youlucky.fragment.WaitSendOrderInfoFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderInfoActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabBar;

    /**
     * These are indexes into fragmentList, so the order of the adds in init must match them.
     */
    public static final int PAGE_ALL = 0;
    public static final int PAGE_WAIT_PAY = 1;
    public static final int PAGE_WAIT_SEND = 2;
    public static final int PAGE_WAIT_RECEIPT = 3;
    private int page;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void onBindChildViews() {
        viewPager = findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.tabBar);
    }

    @Override
    protected void onBindChildListeners() {
        // Only page selection is handled, keeping currentFragment in step so onBackPressed asks
        // the fragment that is showing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = fragmentList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_order);
        showBackImgLeft();
        // The page defaults to PAGE_ALL when the intent has no "type" int.
        page = getIntent().getIntExtra("type", PAGE_ALL);
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onReloadData(boolean soft) {

    }

    private List<BaseFragment> fragmentList;
    private BaseFragment currentFragment;

    private void init() {
        fragmentList = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("type", "all");
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "waitPay");
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "waitSend");
        Bundle bundle4 = new Bundle();
        bundle4.putString("type", "waitReceive");
        fragmentList.add(BaseFragment.getInstance(AllOrderInfoFragment.class, bundle));
        fragmentList.add(BaseFragment.getInstance(WaitPayOrderInfoFragment.class, bundle2));
        fragmentList.add(BaseFragment.getInstance(WaitSendOrderInfoFragment.class, bundle3));
        fragmentList.add(BaseFragment.getInstance(WaitReceiptOrderInfoFragment.class, bundle4));
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(myPagerAdapter);
        // A limit of 4 with four pages keeps every fragment alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        tabBar.setViewPager(viewPager);
        // The starting fragment is told directly that it is visible, before the pager is moved to
        // its page.
        currentFragment = fragmentList.get(page);
        currentFragment.onVisible();
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true consumes the back press, and otherwise the default handling
        // runs.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean hasWindowFocus() {
        return true;
    }
}

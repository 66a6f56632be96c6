/*
 * Shows withdrawal records as five pages of PickUpCashRecordsFragment in a ViewPager with sliding
 * tabs. The pages are created with the arguments "" and "0" to "3". The page currently shown gets
 * back presses first. The right title button opens SaleIncomeActivity.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.MyPagerAdapter;
import com.renvolio.vt.youlucky.fragment.PickUpCashRecordsFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class PickupCashRecordsActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabBar;
    private List<BaseFragment> fragmentList;
    private BaseFragment currentFragment;

    /**
     * The order of fragmentList sets the tab order, and the same list index is used in
     * onPageSelected to find the current fragment.
     */
    private void init() {
        fragmentList = new ArrayList<>();
        fragmentList.add(PickUpCashRecordsFragment.getInstance(""));
        fragmentList.add(PickUpCashRecordsFragment.getInstance("0"));
        fragmentList.add(PickUpCashRecordsFragment.getInstance("1"));
        fragmentList.add(PickUpCashRecordsFragment.getInstance("2"));
        fragmentList.add(PickUpCashRecordsFragment.getInstance("3"));
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so all five fragments stay alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabBar.setViewPager(viewPager);
        // The first page is made current and told it is visible directly, before any page-change
        // callback has run.
        currentFragment = fragmentList.get(0);
        currentFragment.onVisible();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // If the current fragment returns true it has handled the back press, and the activity
        // stays open.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onBindChildListeners() {
        getTxtTitleRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SaleIncomeActivity.class, null, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only tracks which fragment gets back presses; onVisible is not called on pages
                // reached by swiping.
                currentFragment = fragmentList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onBindChildViews() {
        viewPager = findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.tabBar);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_pickup_cash_records);
        setTxtTitleRight(R.string.txt_sale_income);
        showBackImgLeft();
        init();
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_sale_income;
    }

    @Override
    protected void onReloadData(boolean isShowPageBar) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean hasWindowFocus() {
        return true;
    }
}

/*
 * Loads the list of coupon types from the server and builds one CouponFragment tab per type, plus
 * a leading tab, in a ViewPager bound to a sliding tab bar. Content stays hidden until the type
 * request succeeds, and the error view is shown if it fails. currentFragment tracks the visible
 * page so that a back press can be offered to it first.
 */
package com.renvolio.vt.youlucky.activity;

import androidx.viewpager.widget.ViewPager;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.MyPagerAdapter;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.fragment.CouponFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private SlidingTabLayout tabBar;
    private ViewPager viewPager;

    private List<String> typeList;
    private List<BaseFragment> fragmentList;
    /**
     * Fragment of the visible page; it stays null until init runs, which is why onBackPressed
     * checks it.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onBindChildViews() {
        viewPager = findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.tabBar);
    }

    @Override
    protected void onBindChildListeners() {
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
        showBackImgLeft();
        setTitleTxt(R.string.txt_coupon);

        // Content is hidden until the type list arrives; onReloadData then shows either the
        // content or the error view.
        isShowContent(false);
        onReloadData(false);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void onReloadData(boolean bShowLoad) {
        HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/vouchersTypes", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                typeList = new Gson().fromJson(response, new TypeToken<List<String>>() {
                }.getType());
                // A fixed label is inserted at index 0, so the server's types start at page 1;
                // e.g. a response with two types yields three tabs.
                typeList.add(0, "全部");

                init();
            }
        });
    }

    private void init() {
        fragmentList = new ArrayList<BaseFragment>();
        for (String type : typeList) {
            fragmentList.add(CouponFragment.getInstance(type));
        }

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the number of pages, so every fragment is kept once created and
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(typeList.size());
        tabBar.setViewPager(viewPager);
        // The page listener only runs on a page change, so the first page is assigned and marked
        // visible here directly.
        currentFragment = fragmentList.get(0);
        currentFragment.onVisible();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // The empty branch means the fragment handled back itself; otherwise the activity's
        // default back handling runs.
        if (currentFragment != null && currentFragment.onBackPressed()) {

        } else {
            super.onBackPressed();
        }
    }
}

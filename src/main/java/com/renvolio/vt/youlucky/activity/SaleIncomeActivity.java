/*
 * Shows sales income as a tab strip over a pager, with one IncomeFragment per income type.
 * onChildViewCreated hides the content and calls onReloadData. That method fetches the list of
 * type names, puts "全部" in front and hands off to init, which builds the fragments, adapter and
 * tabs. currentFragment follows the selected page, so a back press goes first to that fragment and
 * closes the activity only when the fragment does not consume it. The right-hand title text opens
 * the cash withdrawal records.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.MyPagerAdapter;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.fragment.IncomeFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售收益
 */
public class SaleIncomeActivity extends BaseActivity {
    /**
     * Set to the first fragment in init and then updated on each page selection. It is null until
     * the first load succeeds, which onBackPressed checks.
     */
    private BaseFragment currentFragment;
    private SlidingTabLayout tabBar;
    private ViewPager viewPager;
    private List<BaseFragment> fragmentList;
    private List<String> typeList;


    private void init() {
        fragmentList = new ArrayList();

        for (String type : typeList)
            fragmentList.add(IncomeFragment.getInstance(type));

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Keeping as many off-screen pages as there are types keeps every income fragment alive;
        // for example, three types give a limit of three.
        viewPager.setOffscreenPageLimit(typeList.size());
        tabBar.setViewPager(viewPager);

        // The first fragment is marked current and told it is visible here directly, rather than
        // relying on the page listener for page 0.
        currentFragment = fragmentList.get(0);
        currentFragment.onVisible();
        viewPager.setCurrentItem(0);
    }

    public void onBackPressed() {
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onBindChildListeners() {
        getTxtTitleRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PickupCashRecordsActivity.class,null,true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            public void onPageSelected(int position) {
                currentFragment = fragmentList.get(position);
            }

            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override
    protected void onBindChildViews() {
        viewPager = findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.tabBar);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_sale_income);
        showBackImgLeft();
        setTxtTitleRight(R.string.txt_pickup_cash_records);
        isShowContent(false);
        onReloadData(false);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_sale_income;
    }

    /**
     * 始终视为拥有窗口焦点
     */
    public boolean hasWindowFocus() {
        return true;
    }

    @Override
    protected void onReloadData(boolean isRefresh) {


        // The type request takes no parameters, and isRefresh is ignored, so every reload runs the
        // same way.
        Map<String, String> params = new HashMap();
        HttpRequest.request("https://api.mall.example/ics_app/shop/iwithdraw/opt/incomeTypes", params, getRequestTag(), new HttpResponseSimpleListener() {
            public void onNetError(String url, int errorCode) {
                    isShowError(true);
            }

            public void onSuccess(String url, String response) {
                    isShowContent(true);
                typeList = new Gson().fromJson(response, new TypeToken<List<String>>() {
                }.getType());
                // The combined "全部" tab is prepended, so a reply of two types yields three tabs
                // with "全部" at index 0.
                typeList.add(0, "全部");

                init();


            }
        });
    }
}

/*
 * Serves a fixed list of fragments to a view pager, and each page takes its title from its
 * fragment.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<? extends BaseFragment> fragmentList;

    public MyPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // When ValidatorUtil rejects the list, the pager sees zero pages.
        if (ValidatorUtil.isValidList(fragmentList)) {
            return fragmentList.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds or null check here, so this relies on the pager asking only for
        // positions below getCount.
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list, a position past the end or a null title all give an empty title instead of
        // throwing.
        if (fragmentList != null && position < fragmentList.size()
                && fragmentList.get(position).getTitle() != null) {
            return fragmentList.get(position).getTitle();
        }
        return "";
    }
}

/*
 * Account list fragment whose factory stores the given category in the type field inherited from
 * BaseAccountListFragment.
 */
package com.renvolio.vt.youlucky.fragment;

/**
 * 收入类型
 *
 */
public class IncomeFragment extends BaseAccountListFragment {

    public static IncomeFragment getInstance(String type) {
        IncomeFragment incomeFragment = new IncomeFragment();
        incomeFragment.type = type;
        return incomeFragment;
    }

}

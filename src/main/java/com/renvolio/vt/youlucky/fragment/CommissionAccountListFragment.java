/*
 * Adds nothing to BaseAccountListFragment; it inherits the whole income-record list behaviour.
 */
package com.renvolio.vt.youlucky.fragment;

public class CommissionAccountListFragment extends BaseAccountListFragment {
}

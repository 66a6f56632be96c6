/*
 * Inherits all order-list loading from BaseBillFragment and only sets its title to the txt_all
 * string resource.
 */
package com.renvolio.vt.youlucky.fragment;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;

public class AllOrderInfoFragment extends BaseBillFragment {

    @Override
    public String getTitle() {
        return MyApp.getInstance().getString(R.string.txt_all);
    }
}

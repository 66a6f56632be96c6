/*
 * Inherits all behaviour from BaseBillFragment and only supplies its title, the txt_wait_receipt
 * string.
 */
package com.renvolio.vt.youlucky.fragment;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;

public class WaitReceiptOrderInfoFragment extends BaseBillFragment {
    @Override
    public String getTitle() {
        return MyApp.getInstance().getString(R.string.txt_wait_receipt);
    }
}

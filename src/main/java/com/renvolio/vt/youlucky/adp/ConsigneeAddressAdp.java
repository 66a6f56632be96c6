/*
 * Adapter for consignee address rows that binds no data: each row keeps whatever the inflated
 * layout shows.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;

import java.util.List;

public class ConsigneeAddressAdp extends BaseQuickAdapter {
    public ConsigneeAddressAdp(List data) {
        super(R.layout.adp_consignee_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

    }

    /**
     * With this empty override, the base adapter's own binding, including its call to convert,
     * never runs for any row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}

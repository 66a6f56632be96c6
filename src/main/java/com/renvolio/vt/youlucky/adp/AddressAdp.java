/*
 * Binds each saved address to a row with its name, full address, phone and default-address icon.
 * Taps on the default toggle, edit, delete and the row body are reported through the adapter's
 * item-child click listener.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.AddressInfo;

import java.util.List;

public class AddressAdp extends BaseQuickAdapter<AddressInfo, BaseViewHolder> {
    public AddressAdp(@Nullable List<AddressInfo> data) {
        super(R.layout.adp_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressInfo item) {
        // The address line joins province, city, area and street with no separators. The icon is
        // the red check when getIsdefault() is true and the empty check otherwise.
        helper.setText(R.id.txtName, item.getName())
                .setText(R.id.txtAddress, item.getProviceVal() + item.getCityVal() + item.getAreaVal() + item.getAddress())
                .setText(R.id.txtPhone, item.getTel())
                .setImageResource(R.id.imgDefault, item.getIsdefault() ? R.mipmap.ic_checked_red : R.mipmap.ic_uncheck)
                .addOnClickListener(R.id.lltSetDefault)
                .addOnClickListener(R.id.txtEdit)
                .addOnClickListener(R.id.txtDel)
                .addOnClickListener(R.id.content);
    }
}

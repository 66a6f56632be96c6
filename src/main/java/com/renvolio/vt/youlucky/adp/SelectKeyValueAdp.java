/*
 * Binds key-value options to a list in which each row shows only the value. The key is not
 * displayed, and no context is passed to CNBaseAdp.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.KeyValueInfo;

import java.util.List;

public class SelectKeyValueAdp extends CNBaseAdp<KeyValueInfo> {
    public SelectKeyValueAdp( @Nullable List<KeyValueInfo> data) {
        super(R.layout.adp_select_key_value, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValueInfo item) {
        helper.setText(R.id.txtValue, item.getValue());
    }
}

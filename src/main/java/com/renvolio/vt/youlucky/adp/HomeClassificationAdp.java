/*
 * Shows categories as plain text rows, one category name per row, using the shared single-text
 * layout. Items are bound without a null check, so the list must not hold null entries.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;

import java.util.List;

public class HomeClassificationAdp extends BaseQuickAdapter<ClassificationInfo, BaseViewHolder> {
    public HomeClassificationAdp(@Nullable List data) {
        super(R.layout.item_txt, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassificationInfo item) {
        helper.setText(R.id.txtName, item.getCateName());
    }
}

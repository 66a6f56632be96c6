/*
 * Lists area entries by name for drilling down through regions. At the district level the right
 * arrow is hidden, since no further level follows.
 */
package com.renvolio.vt.youlucky.adp;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.AreaInfo;

import java.util.List;

public class AreaAdp extends BaseQuickAdapter<AreaInfo, BaseViewHolder> {

    /**
     * Set once in the constructor; when true, every row hides its arrow.
     */
    private boolean isDistrict;

    /**
     * Defaults to the non-district mode, so rows keep the arrow from the layout.
     */
    public AreaAdp(@Nullable List data) {
        this(data, false);
    }

    public AreaAdp(@Nullable List data, boolean isDistrict) {
        super(R.layout.adp_area, data);

        this.isDistrict = isDistrict;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaInfo item) {
        helper.setText(R.id.txtName, item.getDistrictName());

        // The arrow is only ever hidden, never shown again, which relies on a new adapter per
        // level rather than flipping this flag.
        if (isDistrict) {
            helper.getView(R.id.imgRightArrow).setVisibility(View.GONE);
        }
    }
}

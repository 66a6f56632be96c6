/*
 * Lists team members, and each row shows a name and a member count.
 */
package com.renvolio.vt.youlucky.adp;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.TeamMemberInfo;

import java.util.List;

public class MyTeamAdp extends BaseQuickAdapter<TeamMemberInfo, BaseViewHolder> {

    public MyTeamAdp(@Nullable List<TeamMemberInfo> data) {
        super(R.layout.adp_my_team, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMemberInfo item) {
        helper.setText(R.id.txtName, item.getName());
        // The count is joined to the "人" suffix, so a count of 5 shows "5人".
        helper.setText(R.id.txtCount, item.getCount() + "人");
    }
}

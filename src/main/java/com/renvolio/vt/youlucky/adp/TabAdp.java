/*
 * Feeds the vertical tab layout one text-only tab per classification entry. The tab count follows
 * the list size, each title comes from the entry's cateName, and badges and icons are null. The
 * background depends only on position: position 0 gets the selected drawable and every other
 * position gets the normal one.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;

import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;

public class TabAdp implements TabAdapter {

	private Context						context;
	private List<ClassificationInfo>	classificationInfoList;

	public TabAdp(Context context, List<ClassificationInfo> classificationInfoList) {
		this.context = context;
		this.classificationInfoList = classificationInfoList;
	}

	@Override
	public int getBackground(int position) {
		// Only the first position is given the selected background; getBackground never looks at
		// which tab is currently chosen.
		if (position == 0) {
			return R.drawable.bg_tab_selected;
		}
		return R.drawable.bg_tab_normal;
	}

	@Override
	public q.rorbin.verticaltablayout.widget.ITabView.TabBadge getBadge(int position) {
		return null;
	}

	@Override
	public q.rorbin.verticaltablayout.widget.ITabView.TabIcon getIcon(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list yields zero tabs instead of a NullPointerException.
		if (classificationInfoList == null) {
			return 0;
		}
		return classificationInfoList.size();
	}

	@Override
	public q.rorbin.verticaltablayout.widget.ITabView.TabTitle getTitle(int position) {
		q.rorbin.verticaltablayout.widget.ITabView.TabTitle.Builder builder = new q.rorbin.verticaltablayout.widget.ITabView.TabTitle.Builder();
		builder.setContent(classificationInfoList.get(position).getCateName());
		builder.setTextSize(13);
		// Two colors are passed, red first and dark second, and both are resolved from color
		// resource ids through the context.
		builder.setTextColor(context.getResources().getColor(R.color.txtColorRed),
				context.getResources().getColor(R.color.txtColorDark));
		return builder.build();
	}

}

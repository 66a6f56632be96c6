package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;

import java.util.List;

import q.rorbin.verticaltablayout.c.a_2;

public class TabAdp implements a_2 {

	private Context						context;
	private List<ClassificationInfo>	classificationInfoList;

	public TabAdp(Context context, List<ClassificationInfo> classificationInfoList) {
		this.context = context;
		this.classificationInfoList = classificationInfoList;
	}

	@Override
	public int getBackground(int position) {
		// Only the first tab gets the selected background, whichever tab is selected later.
		if (position == 0) {
			return R.drawable.bg_tab_selected;
		}
		return R.drawable.bg_tab_normal;
	}

	@Override
	public q.rorbin.verticaltablayout.widget.a_2.b_2 getBadge(int position) {
		return null;
	}

	@Override
	public q.rorbin.verticaltablayout.widget.a_2.c_2 getIcon(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list counts as no tabs.
		if (classificationInfoList == null) {
			return 0;
		}
		return classificationInfoList.size();
	}

	@Override
	public q.rorbin.verticaltablayout.widget.a_2.d getTitle(int position) {
		// position must be below getCount(), because the name is read from the category at that
		// index.
		q.rorbin.verticaltablayout.widget.a_2.d.a_3 builder = new q.rorbin.verticaltablayout.widget.a_2.d.a_3();
		builder.a(classificationInfoList.get(position).getCateName());
		builder.a(13);
		builder.a(context.getResources().getColor(R.color.txtColorRed),
				context.getResources().getColor(R.color.txtColorDark));
		return builder.a();
	}

}

package com.renvolio.vt.youlucky.view.tabGround;

import android.view.View;

import com.renvolio.vt.youlucky.bean.SpecInfo.SpecInfoTagContent;

import java.util.List;

/**
 * The choice in one spec row. At most one tag of
 * the row is chosen; clicking the chosen tag again clears the choice. A tag whose TagBean amount
 * (stock) is 0 or less is banned and can't be chosen. Each TagView is coloured as banned, chosen
 * or default. Equality is identity, as it is used as a Map key per row.
 */
public class OneTagLabel extends TagFactory<TagBean<SpecInfoTagContent>> {
    private final List<TagBean> mTagBeans;
    private final List<View> mTagViews;
    private final TagContainerLayout.ViewColor mBanColor, mDefaultColor, mClickColor;
    private int mClickPosition = -1;

    public OneTagLabel(List<TagBean> tagBeans, List<View> tagViews, TagContainerLayout.ViewColor banColor,
                       TagContainerLayout.ViewColor defaultColor, TagContainerLayout.ViewColor clickColor) {
        mTagBeans = tagBeans;
        mTagViews = tagViews;
        mBanColor = banColor;
        mDefaultColor = defaultColor;
        mClickColor = clickColor;
        refresh();
    }

    private boolean isBan(int position) {
        return mTagBeans.get(position).getAmount() <= 0;
    }

    private void refresh() {
        for (int i = 0; i < mTagViews.size(); i++) {
            TagView tagView = (TagView) mTagViews.get(i);
            tagView.setIsClick(i == mClickPosition);
            tagView.setViewColor(isBan(i) ? mBanColor : i == mClickPosition ? mClickColor : mDefaultColor);
        }
    }

    @Override
    public ClickStatus onColorTagClick(int position) {
        if (position < 0 || position >= mTagBeans.size()) {
            return ClickStatus.UNCLICK;
        }
        if (isBan(position)) {
            return ClickStatus.BAN;
        }
        mClickPosition = mClickPosition == position ? -1 : position;
        refresh();
        return ClickStatus.CLICK;
    }

    /** A row has one dimension only, so this is the same as onColorTagClick. */
    @Override
    public ClickStatus onSizeTagClick(int position) {
        return onColorTagClick(position);
    }

    /** The chosen tag's bean, or null when none is chosen. */
    @SuppressWarnings("unchecked")
    @Override
    public TagBean<SpecInfoTagContent> getClickObject() {
        return mClickPosition < 0 ? null : (TagBean<SpecInfoTagContent>) mTagBeans.get(mClickPosition);
    }
}

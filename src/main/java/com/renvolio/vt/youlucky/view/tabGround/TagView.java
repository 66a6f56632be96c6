/*
 * Builds one tag as a centred 13sp text view with fixed padding. Whenever setViewColor is given a
 * colour set, it repaints the tag as a rounded, bordered box with matching text colour. The chosen
 * flag is kept apart from the drawing and is only stored and read back.
 */
package com.renvolio.vt.youlucky.view.tabGround;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout, drawn as a bordered
 * box in the colours of a TagContainerLayout.ViewColor, with a chosen state set by OneTagLabel.
 */
public class TagView extends TextView {
    private boolean isClick;

    public interface OnTagOnlyClickListener {
        void onTagClick(TagView tagView, int position, String tag);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = dp(12), v = dp(5);
        setPadding(h, v, h, v);
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public boolean getIsClick() {
        return isClick;
    }

    void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    void setViewColor(TagContainerLayout.ViewColor color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color.backgroundColor);
        // Math.max keeps the border at least one pixel wide: at density 1, dp(0.5f) truncates 0.5
        // to 0, so the stroke becomes 1px; at density 3 it truncates 1.5 to 1.
        background.setStroke(Math.max(1, dp(0.5f)), color.borderColor);
        background.setCornerRadius(dp(3));
        setBackground(background);
        setTextColor(color.textColor);
    }
}

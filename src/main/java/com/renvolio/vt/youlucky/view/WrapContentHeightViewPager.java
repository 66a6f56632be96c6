/*
 * The height comes from one registered page view. Pages register their views with
 * setViewForPosition, and resetHeight picks which position counts. Each of these requests a
 * layout, so onMeasure measures that view again. While no view is registered for the current
 * position, the parent's height spec is used as given.
 */
package com.renvolio.vt.youlucky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager as tall as the view
 * that its current page registered with setViewForPosition.
 */
public class WrapContentHeightViewPager extends ViewPager {
    private final Map<Integer, View> mViews = new HashMap<>();
    private int mCurrentPosition;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = mViews.get(mCurrentPosition);
        if (view != null) {
            // The view is measured with unlimited height to get its natural height, which becomes
            // the pager's exact height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Makes the page at position the one the height follows and measures again. */
    public void resetHeight(int position) {
        mCurrentPosition = position;
        requestLayout();
    }

    public void setViewForPosition(View view, int position) {
        mViews.put(position, view);
        // A view registered for any other page takes effect only once resetHeight selects its
        // position.
        if (position == mCurrentPosition) {
            requestLayout();
        }
    }
}

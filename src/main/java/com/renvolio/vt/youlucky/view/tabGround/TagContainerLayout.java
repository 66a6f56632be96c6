/*
 * setTags rebuilds the children from a list of strings, one TagView each, and keeps them in tag
 * order for callers that colour or select them. Measuring and layout share arrange: onMeasure runs
 * it without placing anything to learn the wrapped height, and onLayout runs it again to place
 * each child. A click passes the view, its index and its text to whichever listener is set at that
 * moment.
 */
package com.renvolio.vt.youlucky.view.tabGround;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one TagView per tag in rows that
 * wrap at the layout's width, and reports tag clicks to an OnTagOnlyClickListener.
 */
public class TagContainerLayout extends ViewGroup {
    private final List<View> mChildViews = new ArrayList<>();
    private TagView.OnTagOnlyClickListener mOnTagClickListener;

    /** Background, border and text colour of a tag. */
    public static class ViewColor {
        final int backgroundColor, borderColor, textColor;

        public ViewColor(int backgroundColor, int borderColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.borderColor = borderColor;
            this.textColor = textColor;
        }
    }

    public TagContainerLayout(Context context) {
        super(context);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> tags) {
        // Old views are removed from both the layout and mChildViews, so indexes start again at 0
        // and match getAllChildViews.
        removeAllViews();
        mChildViews.clear();
        for (int i = 0; i < tags.size(); i++) {
            final TagView tagView = new TagView(getContext(), tags.get(i));
            // The index and text are captured for each view, so every listener reports its own
            // tag.
            final int position = i;
            final String tag = tags.get(i);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, tag);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mChildViews.add(tagView);
        }
    }

    /** The TagViews in tag order. */
    public List<View> getAllChildViews() {
        return mChildViews;
    }

    public void setOnTagClickListener(TagView.OnTagOnlyClickListener listener) {
        mOnTagClickListener = listener;
    }

    private int gap() {
        // This is 8 dp in pixels, used between tags in a row and between rows; for example, 16 px
        // at density 2.
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    /** Places the children in wrapping rows (only when place is true) and returns the height. */
    private int arrange(int width, boolean place) {
        int gap = gap(), left = getPaddingLeft(), right = width - getPaddingRight();
        int x = left, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child wraps only if it would pass the right edge and is not first in its row, so
            // an over-wide child sits alone on its row. Example: 300 px wide, no padding, gap 16,
            // three 120 px tags: the first goes at 0 and the second at 136; for the third, 272+120
            // exceeds 300, so it starts the next row.
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        // The height is the last row's top plus its tallest child plus bottom padding; with no
        // visible children it is just the two paddings.
        return y + rowHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children may be at most the inner width wide, unless the parent sets no width limit, in
        // which case that spec is passed on as is.
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST);
        measureChildren(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The width spec's size is taken whatever its mode; the height is the wrapped content
        // height, limited by resolveSize to what the parent allows.
        setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row breaks are recomputed from the width actually given, and children are placed
        // relative to this view.
        arrange(r - l, true);
    }
}

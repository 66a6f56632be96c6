/*
 * Separates RecyclerView items with a solid colour gap of size pixels. getItemOffsets reserves the
 * space after each item, and onDraw paints a ColorDrawable into that space. The orientation passed
 * in decides whether the gap sits to the right of items or below them.
 */
package com.renvolio.vt.youlucky.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One drawable serves every gap; only its bounds change for each child.
     */
    private final Drawable mDivider;
    private final int mSize;
    private final int mOrientation;

    public LinearSpaceItemDecoration(int color, int size, int orientation) {
        mDivider = new ColorDrawable(color);
        mSize = size;
        mOrientation = orientation;
    }

    /**
     * Only LinearLayout.HORIZONTAL selects a gap on the right; any other value is treated as
     * vertical.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, mSize, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }

    /**
     * Vertical example: a child with bottom 300, bottomMargin 8 and size 2 gets a strip from y 308
     * to 310, spanning the parent's width inside its padding.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            // Every attached child gets its gap painted, the last one included.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mSize;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        } else {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mSize;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

}

/*
 * Spaces out the items of a grid-style RecyclerView and paints those gaps in one solid color.
 * getItemOffsets reserves mSizeV below each item except those in the last row, and splits the
 * horizontal gap mSizeH across a row so the columns stay near equal in width. Its row and column
 * checks handle GridLayoutManager and StaggeredGridLayoutManager in either orientation. onDraw
 * then fills the space next to each attached child with the shared ColorDrawable, bottom strips
 * first and then right-side strips.
 */
package com.renvolio.vt.youlucky.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single ColorDrawable is reused for every strip. setBounds is called before each draw, so
     * the bounds from one child never carry over to the next.
     */
    private Drawable mDivider;
    private int mSizeV;
    private int mSizeH;

    public GridSpaceItemDecoration(@ColorInt int color, int verticalSpaceSize, int horSpaceSize) {
        mDivider = new ColorDrawable(color);
        mSizeV = verticalSpaceSize;
        mSizeH = horSpaceSize;
    }

    /**
     * 画出水平分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        //拿到子view的数量
        int childCount = parent.getChildCount();
        // Only the children currently attached to the parent are visited, so strips are drawn for
        // the views laid out now, not for every adapter item.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            //拿到子view的layoutParams:主要是用来拿到外边距相关参数
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The right edge adds mSizeH so each bottom strip also covers the column gap beside
            // the child, filling the corner where it crosses a vertical strip.
            final int right = child.getRight() + params.rightMargin + mSizeH;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mSizeV;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 画出垂直分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        //拿到子view的数量
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            //拿到子view的layoutParams:主要是用来拿到外边距相关参数
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Each vertical strip starts at the child's right edge plus its right margin and is
            // mSizeH wide, the column gap.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mSizeH;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //获取每行的span数量
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // spanCount stays -1 for any other layout manager. The checks and offset math below are
        // written around the positive span count that only the two grid managers supply.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isFirstColum(RecyclerView parent, int pos, int spanCount, int
            childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Example: with 3 spans, positions 0, 3 and 6 are the first-column items. Only the
            // position is used; span sizes from a SpanSizeLookup are not consulted.
            if (pos % spanCount == 0) {//如果是第一列，则不需要绘制左边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos % spanCount == 0)//如果是第一列，则不需要绘制左边
                    return true;
            } else {
                // In horizontal staggered grids, the first spanCount positions make the first column.
                if (pos < spanCount)
                    return true;
            }
        }
        return false;
    }

    private boolean isLastColum(RecyclerView parent, int pos, int spanCount,
                                int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Example: with 3 spans, positions 2, 5 and 8 end their rows.
            if ((pos + 1) % spanCount == 0)//如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)//如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // In horizontal staggered grids the last column starts at the first index of the
                // final group of spanCount items. Example: 8 items and 3 spans give a cutoff of 6,
                // so positions 6 and 7 form the last column.
                childCount = (childCount - 1) - (childCount - 1) % spanCount;
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The cutoff is the first position of the last row. Example: 7 items and 3 spans give a
            // cutoff of 6, so only position 6 loses its bottom gap; 6 items give 3, so 3 to 5 do.
            childCount = (childCount - 1) - (childCount - 1) % spanCount;
            if (pos >= childCount)//如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            //StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = (childCount - 1) - (childCount - 1) % spanCount;
                if (pos >= childCount)
                    return true;
            } else {
                // In horizontal staggered grids each column holds spanCount consecutive positions,
                // so the position with (pos + 1) % spanCount == 0 is the bottom one. With 3 spans,
                // that is positions 2, 5 and 8.
                if ((pos + 1) % spanCount == 0) {//如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        //拿到每个item在列表中的位置
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        //拿到每行的span数量
        int spanCount = getSpanCount(parent);
        //拿到子view的数量
        int childCount = parent.getAdapter().getItemCount();
        // Each item gets width of horizontal offset in total. Example: mSizeH 30 with 3 spans
        // gives width 20. The middle column gets 10 and 10, the first gets 0 and 20, and the last
        // gets 20 and 0, so every gap adds up to 30 (20+10 and 10+20). Integer division can round
        // a value down by one.
        int width = mSizeH * (spanCount - 1) / spanCount;
        //每隔Item所要留下的空间
        int left = width / 2;
        //底部空间默认为竖直间距
        int bottom = mSizeV;
        int right = left;

        if (isLastRaw(parent, itemPosition, spanCount, childCount))//如果是最后一行，则不需要绘制底部
        {
            bottom = 0;
        }
        if (isLastColum(parent, itemPosition, spanCount, childCount))//如果是最后一列，则不需要绘制右边
        {
            left = width;
            right = 0;
        }
        // This check runs after the last-column check and overrides it. With a single span an item
        // is both first and last, and width is 0, so either branch yields zero offsets.
        if (isFirstColum(parent, itemPosition, spanCount, childCount)) {
            left = 0;
            right = width;
        }
        // The top offset is always 0; the vertical gap comes only from the bottom offset of the
        // row above.
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing in onDraw paints the strips before the item views, so they appear beneath the
        // items.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }
}

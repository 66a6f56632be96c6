// Stand-in for PagerGridLayoutManager (com.gcssloop.widget): lays items out in pages of rows x columns,
// the pages side by side and scrolled horizontally; reports the page count and the current page.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int VERTICAL = 0, HORIZONTAL = 1;
    private final int rows, columns, perPage;
    private int offset, pageCount = -1, page = -1;
    private PageListener listener;

    /** Pages always follow one another horizontally here, whatever the orientation. */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        perPage = rows * columns;
    }

    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override
    public boolean canScrollHorizontally() {
        // True even when VERTICAL was given, and vertical scrolling is never offered, whereas the
        // library scrolls along the orientation passed to the constructor.
        return true;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /** Without an exact height the view is as tall as rows times the first item's height. */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int w = View.MeasureSpec.getSize(widthSpec), h = View.MeasureSpec.getSize(heightSpec);
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View v = recycler.getViewForPosition(0);
            v.measure(View.MeasureSpec.makeMeasureSpec((w - getPaddingLeft() - getPaddingRight()) / columns, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            h = v.getMeasuredHeight() * rows + getPaddingTop() + getPaddingBottom();
            recycler.recycleView(v);
        }
        setMeasuredDimension(w, h);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxOffset() {
        return Math.max(0, (getItemCount() + perPage - 1) / perPage - 1) * pageWidth();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        offset = Math.min(offset, maxOffset());
        fill(recycler);
        int pages = (getItemCount() + perPage - 1) / perPage;
        if (pages != pageCount) {
            pageCount = pages;
            if (listener != null) listener.onPageSizeChanged(pages);
        }
        updatePage();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int next = Math.max(0, Math.min(offset + dx, maxOffset()));
        dx = next - offset;
        offset = next;
        fill(recycler);
        updatePage();
        return dx;
    }

    @Override
    public void scrollToPosition(int position) {
        offset = Math.min(position / perPage * pageWidth(), maxOffset());
        requestLayout();
    }

    /** Lays out the page under the left edge and its two neighbours. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pw = pageWidth();
        if (pw > 0) {
            int iw = pw / columns, ih = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
            int current = offset / pw;
            int last = Math.min(getItemCount(), (current + 2) * perPage);
            for (int i = Math.max(0, current - 1) * perPage; i < last; i++) {
                View v = recycler.getViewForPosition(i);
                addView(v);
                v.measure(View.MeasureSpec.makeMeasureSpec(iw, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(ih, View.MeasureSpec.EXACTLY));
                int cell = i % perPage;
                int l = getPaddingLeft() + i / perPage * pw + cell % columns * iw - offset;
                int t = getPaddingTop() + cell / columns * ih;
                layoutDecorated(v, l, t, l + iw, t + ih);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void updatePage() {
        int pw = pageWidth();
        int p = pw > 0 ? (offset + pw / 2) / pw : 0;
        if (p != page && getItemCount() > 0) {
            page = p;
            if (listener != null) listener.onPageSelect(p);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(Integer.signum(distanceTo(targetPosition)), 0);
    }

    /** Horizontal distance from the current offset to the start of the page holding position. */
    int distanceTo(int position) {
        return position / perPage * pageWidth() - offset;
    }

    /** First position of the page nearest the current offset. */
    int nearestPagePosition() {
        int pw = pageWidth();
        return pw > 0 ? (offset + pw / 2) / pw * perPage : 0;
    }

    /** First position of the page a fling towards vx ends on. */
    int flingPagePosition(int velocityX) {
        int pw = pageWidth();
        if (pw <= 0 || getItemCount() == 0) return RecyclerView.NO_POSITION;
        int p = offset / pw + (velocityX > 0 ? 1 : 0);
        return Math.min(p * perPage, (getItemCount() - 1) / perPage * perPage);
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }
}

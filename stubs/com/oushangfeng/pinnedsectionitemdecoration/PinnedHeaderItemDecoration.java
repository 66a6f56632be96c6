// Stand-in for PinnedHeaderItemDecoration (com.oushangfeng.pinnedsectionitemdecoration): draws the header
// row of the section at the top of the list pinned over it, pushed up by the next section's header.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The pinned header is only drawn here, so taps on it reach the row underneath; the library can
 * also make a pinned header clickable.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int headerType;
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder header;
    private int boundPosition = -1;

    private PinnedHeaderItemDecoration(int headerType) {
        this.headerType = headerType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter a = parent.getAdapter();
        if (a == null || parent.getChildCount() == 0) return;
        if (a != adapter) {
            adapter = a;
            header = null;
            boundPosition = -1;
            a.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    boundPosition = -1;
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    boundPosition = -1;
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    boundPosition = -1;
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    boundPosition = -1;
                }
            });
        }
        int pos = parent.getChildAdapterPosition(parent.getChildAt(0));
        while (pos >= 0 && a.getItemViewType(pos) != headerType) pos--;
        if (pos < 0) return;
        if (header == null) header = a.createViewHolder(parent, headerType);
        View v = header.itemView;
        if (pos != boundPosition) {
            a.bindViewHolder(header, pos);
            boundPosition = pos;
            int w = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, w, v.getMeasuredHeight());
        }
        int top = parent.getPaddingTop();
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p > pos && a.getItemViewType(p) == headerType) {
                top = Math.min(top, child.getTop() - v.getHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        v.draw(c);
        c.restore();
    }

    /**
     * Only the header type can be set here; the library's Builder also takes options such as
     * header click listeners and dividers.
     */
    public static class Builder {
        private final int headerType;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(headerType);
        }
    }
}

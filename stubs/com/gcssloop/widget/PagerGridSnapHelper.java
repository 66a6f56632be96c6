// Stand-in for PagerGridSnapHelper (com.gcssloop.widget): snaps a PagerGridLayoutManager to whole pages.
package com.gcssloop.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View targetView) {
        // Y is always 0 and fling uses only velocityX, so only sideways paging snaps here; the
        // library's grid manager can also page vertically.
        return new int[]{((PagerGridLayoutManager) lm).distanceTo(lm.getPosition(targetView)), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        return lm instanceof PagerGridLayoutManager ? lm.findViewByPosition(((PagerGridLayoutManager) lm).nearestPagePosition()) : null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        return lm instanceof PagerGridLayoutManager ? ((PagerGridLayoutManager) lm).flingPagePosition(velocityX) : RecyclerView.NO_POSITION;
    }
}

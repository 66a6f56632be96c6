// Stand-in for RelativePopupWindow (com.labo.kaji.relativepopupwindow): a PopupWindow placed relative to an
// anchor view by a vertical and a horizontal position.
package com.labo.kaji.relativepopupwindow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        View root = anchor.getRootView();
        content.measure(spec(getWidth(), root.getWidth()), spec(getHeight(), root.getHeight()));
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int aw = anchor.getWidth(), ah = anchor.getHeight();
        int y;
        switch (vertPos) {
            case VerticalPosition.ABOVE: y = -ah - h; break;
            case VerticalPosition.ALIGN_TOP: y = -ah; break;
            case VerticalPosition.ALIGN_BOTTOM: y = -h; break;
            case VerticalPosition.CENTER: y = -(ah + h) / 2; break;
            default: y = 0;
        }
        int x;
        switch (horizPos) {
            case HorizontalPosition.LEFT: x = -w; break;
            case HorizontalPosition.RIGHT: x = aw; break;
            case HorizontalPosition.ALIGN_RIGHT: x = aw - w; break;
            case HorizontalPosition.CENTER: x = (aw - w) / 2; break;
            default: x = 0;
        }
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int spec(int size, int max) {
        if (size >= 0) return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(max, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** Where the popup goes vertically: BELOW the anchor by default. */
    public static final class VerticalPosition {
        public static final int CENTER = 0, ABOVE = 1, BELOW = 2, ALIGN_TOP = 3, ALIGN_BOTTOM = 4;
    }

    /** Where the popup goes horizontally: ALIGN_LEFT with the anchor by default. */
    public static final class HorizontalPosition {
        public static final int CENTER = 0, LEFT = 1, RIGHT = 2, ALIGN_LEFT = 3, ALIGN_RIGHT = 4;
    }
}

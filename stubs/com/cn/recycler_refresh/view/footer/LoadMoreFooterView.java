// Stand-in for the IRecyclerView fork's LoadMoreFooterView: the last row of the list, showing the
// load-more state.
package com.cn.recycler_refresh.view.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private final TextView text;
    private Status status;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        text.setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        text.setText(status == Status.LOADING ? "加载中…" : "没有更多了");
    }

    public Status getStatus() {
        return status;
    }
}

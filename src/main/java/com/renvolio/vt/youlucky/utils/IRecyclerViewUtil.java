/*
 * Static helpers for list screens built on RecyclerView. They check whether it is safe to notify
 * an adapter, inflate an empty-state view, update the refresh indicator and load-more footer after
 * a page arrives, and attach a vertical linear layout with a divider decoration. The helpers share
 * no state; each one acts only on the view passed to it.
 */
package com.renvolio.vt.youlucky.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.cn.recycler_refresh.view.footer.LoadMoreFooterView;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.LinearSpaceItemDecoration;

public class IRecyclerViewUtil {
    /**
     * 检查刷新状态，判断是否刷新
     *
     * @param recyclerView
     * @return
     */
    public static boolean canNotifyChanged(RecyclerView recyclerView) {
        // Notifying the adapter while RecyclerView computes a layout
        // throws, so callers should wait for this to return true.
        int scrollState = recyclerView.getScrollState();
        return scrollState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout();
    }

    /**
     * 设置empty标签
     *
     * @param icon
     * @param tip
     * @param rechargeTip
     * @return
     */
    public static View getEmptyView(Context mContext, int icon, int tip, int rechargeTip) {
        // The view is inflated with no parent. Any argument passed as 0 leaves that part of
        // item_empty as defined in the layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_empty, null);
        if (icon != 0) {
            ImageView imgEmpty = Util.findViewById(view, R.id.imgEmpty);
            imgEmpty.setImageResource(icon);
        }
        if (tip != 0) {
            TextView txtEmpty = Util.findViewById(view, R.id.txtEmpty);
            txtEmpty.setText(mContext.getString(tip));
        }
        if (rechargeTip != 0) {
            TextView txtEmptyExpand = Util.findViewById(view, R.id.txtEmptyExpand);
            txtEmptyExpand.setText(mContext.getString(rechargeTip));
        }
        return view;
    }

    /**
     * 判断下拉刷新状态
     *
     * @param recyclerView
     * @param totalPaging
     */
    public static void judgePullRefreshStatus(IRecyclerView recyclerView, int totalPaging) {
        if (recyclerView == null) {
            return;
        }
        // Ends the pull-down refresh indicator before the footer is updated.
        recyclerView.setRefreshing(false);
        // With totalPaging 3, a current page of 3 shows the end footer and disables loading more,
        // while a current page of 2 hides the footer and keeps loading enabled.
        if (recyclerView.getCurrentPage() >= totalPaging) {
            recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            recyclerView.setLoadMoreEnabled(true);
        }
        // The page counter advances on every call, whichever branch ran.
        recyclerView.increasePage();
    }

    /**
     * 设置 线性布局
     */
    public static void setVerticalLinearLayoutManager(Context context, RecyclerView recyclerView) {
        // Same as the overload below with color dividerLightGray and width 1. Each call adds one
        // more item decoration, so calling it twice on the same list stacks dividers.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // 设置分割线
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration(context.getResources().getColor(R.color.dividerLightGray), 1, LinearLayout.VERTICAL));
    }

    /**
     * 设置 线性布局，分割线颜色colorId，分割线宽度w
     */
    public static void setVerticalLinearLayoutManager(Context context, RecyclerView recyclerView, int colorId, int w) {
        // colorId is a color resource id that is resolved here, not a color value.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration(context.getResources().getColor(colorId), w, LinearLayout.VERTICAL));
    }
}

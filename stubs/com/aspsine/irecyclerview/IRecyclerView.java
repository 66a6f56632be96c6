// Stand-in for the IRecyclerView fork (com.aspsine.irecyclerview with paging members): a
// RecyclerView whose adapter is wrapped with a pull-to-refresh header row, a header container row
// and a load-more footer row, so item positions run 2 ahead of the wrapped adapter's. It keeps the
// page counter the list screens page with.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.recycler_refresh.view.footer.LoadMoreFooterView;

public class IRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int BEGIN_PAGE = 1;

    private final FrameLayout refreshHeader;
    private final LinearLayout headerContainer;
    private final LoadMoreFooterView loadMoreFooterView;
    private final int refreshHeight;
    private Wrapper wrapper;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private int currentPage = BEGIN_PAGE;
    private float lastY;
    private int pulled;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = new FrameLayout(context);
        refreshHeader.addView(new ProgressBar(context), new FrameLayout.LayoutParams(refreshHeight / 2, refreshHeight / 2, Gravity.CENTER));
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIAdapter(Adapter adapter) {
        if (wrapper != null) {
            wrapper.inner.unregisterAdapterDataObserver(wrapper.observer);
        }
        wrapper = new Wrapper(adapter);
        setAdapter(wrapper);
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public void addHeaderView(View header) {
        headerContainer.addView(header);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnAllListener(OnLoadRefreshListener listener) {
        onRefreshListener = listener;
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadMoreStatus(LoadMoreFooterView.Status status) {
        loadMoreFooterView.setStatus(status);
    }

    /**
     * true shows the refresh header and calls OnRefreshListener.onRefresh, as a pull does. false
     * hides it and also ends a load-more still marked as loading, so a failed page can be retried.
     */
    public void setRefreshing(boolean refresh) {
        if (!refresh) {
            refreshing = false;
            setRefreshHeaderHeight(0);
            if (loadMoreFooterView.getStatus() == LoadMoreFooterView.Status.LOADING) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        } else if (refreshEnabled && !refreshing) {
            refreshing = true;
            setRefreshHeaderHeight(refreshHeight);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    }

    public int getBeginPage() {
        return BEGIN_PAGE;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void resetPage() {
        currentPage = BEGIN_PAGE;
    }

    /** Called after a page has arrived, so getCurrentPage names the next page to ask for. */
    public void increasePage() {
        currentPage++;
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(height, 0);
        refreshHeader.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
            pulled = 0;
        }
        return super.onInterceptTouchEvent(e);
    }

    /** Dragging down at the top of the list grows the refresh header; letting go past its height refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int dy = (int) (e.getY() - lastY);
                    lastY = e.getY();
                    if (pulled > 0 || (dy > 0 && isAtTop())) {
                        pulled = Math.max(pulled + dy / 2, 0);
                        setRefreshHeaderHeight(pulled);
                        if (pulled > 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulled > 0) {
                        boolean refresh = pulled >= refreshHeight && e.getActionMasked() == MotionEvent.ACTION_UP;
                        pulled = 0;
                        setRefreshHeaderHeight(0);
                        if (refresh) {
                            setRefreshing(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private boolean isAtTop() {
        return getChildCount() == 0 || (getChildLayoutPosition(getChildAt(0)) == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    /** When a scroll comes to rest with the footer row on screen, the next page is asked for. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || onLoadMoreListener == null || !loadMoreEnabled || refreshing
                || layoutManager == null || getChildCount() == 0
                || loadMoreFooterView.getStatus() != LoadMoreFooterView.Status.GONE) {
            return;
        }
        if (getChildLayoutPosition(getChildAt(getChildCount() - 1)) == layoutManager.getItemCount() - 1) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            onLoadMoreListener.onLoadMore();
        }
    }

    private class Wrapper extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 2, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 2, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 2, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        Wrapper(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        private boolean isOwnRow(int position) {
            return position < 2 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            }
            return position == getItemCount() - 1 ? TYPE_LOAD_MORE_FOOTER : inner.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View own = viewType == TYPE_REFRESH_HEADER ? refreshHeader
                    : viewType == TYPE_HEADER ? headerContainer
                    : viewType == TYPE_LOAD_MORE_FOOTER ? loadMoreFooterView : null;
            if (own == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            return new ViewHolder(own) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isOwnRow(position)) {
                inner.onBindViewHolder(holder, position - 2);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isOwnRow(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}

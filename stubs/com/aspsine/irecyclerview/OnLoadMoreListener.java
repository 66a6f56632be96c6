// Stand-in for the IRecyclerView fork's load-more listener.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}

// Stand-in for the IRecyclerView fork's combined refresh and load-more listener.
package com.aspsine.irecyclerview;

public interface OnLoadRefreshListener extends OnRefreshListener, OnLoadMoreListener {
}

// Stand-in for the IRecyclerView fork's pull-to-refresh listener.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}

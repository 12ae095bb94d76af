// Stand-in for the LRecyclerView library (com.github.jdsjlzx.interfaces): told when the user pulls to refresh.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}

/*
 * Copies each scroll delta from the RecyclerView this listener is attached to onto a second
 * RecyclerView by calling scrollBy with the same dx and dy, unless that second view is the one
 * scrolling.
 */
package com.welratix.mingqu.tool.slide;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSyncListener extends RecyclerView.OnScrollListener {
    private final RecyclerView otherRecyclerView;

    public RecyclerViewSyncListener(RecyclerView otherRecyclerView) {
        this.otherRecyclerView = otherRecyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 判断是哪个 RecyclerView 滑动了，然后同步另一个 RecyclerView
        if (recyclerView != otherRecyclerView) {
            otherRecyclerView.scrollBy(dx, dy);
        }
    }


}

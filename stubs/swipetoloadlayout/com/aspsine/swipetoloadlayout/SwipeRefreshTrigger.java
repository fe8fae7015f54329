// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served here): the trigger interfaces its
// headers implement. Written from the callers.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}

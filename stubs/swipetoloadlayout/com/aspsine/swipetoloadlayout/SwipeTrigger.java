// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served here): the trigger interfaces its
// headers implement. Written from the callers.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}

// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served here): a plain image view with no
// pinch zoom; it keeps the scale it is set to and the listeners. Written from the callers.
package com.github.chrisbanes.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}

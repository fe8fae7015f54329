// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served here): a plain image view with no
// pinch zoom; it keeps the scale it is set to and the listeners. Written from the callers.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MINIMUM_SCALE = 1f;

    private OnScaleChangedListener scaleChangedListener;
    private OnViewDragListener viewDragListener;
    private float scale = MINIMUM_SCALE;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        viewDragListener = listener;
    }

    public float getMinimumScale() {
        return MINIMUM_SCALE;
    }

    public void setScale(float scale, boolean animate) {
        this.scale = Math.max(MINIMUM_SCALE, scale);
    }
}

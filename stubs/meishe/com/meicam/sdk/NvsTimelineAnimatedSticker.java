// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

import android.graphics.PointF;

/** An installed sticker package placed on the timeline from inPoint for duration, with its transform. */
public class NvsTimelineAnimatedSticker {
    final long inPoint;
    final long duration;
    final String packageId;
    final PointF translation = new PointF();
    float scale = 1f;
    float rotationZ;
    boolean horizontalFlip;

    NvsTimelineAnimatedSticker(long inPoint, long duration, String packageId) {
        this.inPoint = inPoint;
        this.duration = duration;
        this.packageId = packageId;
    }

    public void setTranslation(PointF value) {
        translation.set(value);
    }

    public void setScale(float value) {
        scale = value;
    }

    public void setRotationZ(float value) {
        rotationZ = value;
    }

    public void setHorizontalFlip(boolean value) {
        horizontalFlip = value;
    }
}

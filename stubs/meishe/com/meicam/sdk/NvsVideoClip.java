// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

public class NvsVideoClip extends NvsClip {
    NvsVideoClip(String filePath, long trimIn, long trimOut) {
        super(filePath, trimIn, trimOut);
    }

    public void changeSpeed(double newSpeed) {
        if (newSpeed > 0) speed = newSpeed;
    }
}

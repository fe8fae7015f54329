// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

/** A media file placed on a track: its trim range in the file and its speed. */
public class NvsClip {
    final String filePath;
    final long trimIn;
    final long trimOut;
    double speed = 1.0;
    long inPoint = -1;

    NvsClip(String filePath, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    /** Length on the timeline in microseconds. */
    long timelineDuration() {
        return (long) ((trimOut - trimIn) / speed);
    }
}

// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    public NvsAudioClip appendClip(String filePath, long trimIn, long trimOut) {
        NvsAudioClip clip = new NvsAudioClip(filePath, trimIn, trimOut);
        clips.add(clip);
        return clip;
    }

    /** Places a clip at inPoint on the track; the track is as long as its furthest clip end. */
    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        NvsAudioClip clip = new NvsAudioClip(filePath, trimIn, trimOut);
        clip.inPoint = inPoint;
        clips.add(clip);
        return clip;
    }
}

// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

public class NvsVideoTrack extends NvsTrack {
    public NvsVideoClip appendClip(String filePath) {
        NvsVideoClip clip = new NvsVideoClip(filePath, 0, fileDurationUs(filePath));
        clips.add(clip);
        return clip;
    }
}

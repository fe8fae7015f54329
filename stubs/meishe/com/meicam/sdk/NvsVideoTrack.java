// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsVideoTrack extends NvsTrack {
    /** Index of the clip a transition follows -> the installed transition package. */
    final Map<Integer, String> transitions = new HashMap<>();

    public NvsVideoClip appendClip(String filePath) {
        NvsVideoClip clip = new NvsVideoClip(filePath, 0, fileDurationUs(filePath));
        clips.add(clip);
        return clip;
    }

    /** Sets the transition between clip srcClipIndex and the next one (null clears it). */
    public void setPackagedTransition(int srcClipIndex, String packageId) {
        if (packageId == null) transitions.remove(srcClipIndex);
        else transitions.put(srcClipIndex, packageId);
    }
}

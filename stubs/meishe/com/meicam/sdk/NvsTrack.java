// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

/** Clips placed one after another; a file's length is read from its metadata (0 when unreadable). */
public class NvsTrack {
    final List<NvsClip> clips = new ArrayList<>();
    /** The track's gain on its left and right channel (1 leaves the sound as it is). */
    float leftVolumeGain = 1f;
    float rightVolumeGain = 1f;

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        this.leftVolumeGain = leftVolumeGain;
        this.rightVolumeGain = rightVolumeGain;
    }

    static long fileDurationUs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000L;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public long getDuration() {
        long total = 0;
        for (NvsClip clip : clips) {
            total = clip.inPoint >= 0 ? Math.max(total, clip.inPoint + clip.timelineDuration()) : total + clip.timelineDuration();
        }
        return total;
    }
}

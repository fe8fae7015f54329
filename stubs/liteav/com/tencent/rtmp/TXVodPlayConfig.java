// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. Written from the callers.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    float maxBufferSizeMb;
    float maxPreloadSizeMb;
    int firstStartPlayBufferTimeMs;
    int nextStartPlayBufferTimeMs;
    int progressIntervalMs = 500;
    int mediaType;
    long preferredResolution;
    boolean enableAccurateSeek;

    public void setMaxBufferSize(float sizeMb) {
        maxBufferSizeMb = sizeMb;
    }

    public void setMaxPreloadSize(float sizeMb) {
        maxPreloadSizeMb = sizeMb;
    }

    public void setFirstStartPlayBufferTime(int ms) {
        firstStartPlayBufferTimeMs = ms;
    }

    public void setNextStartPlayBufferTime(int ms) {
        nextStartPlayBufferTimeMs = ms;
    }

    public void setProgressInterval(int ms) {
        progressIntervalMs = ms;
    }

    public void setMediaType(int type) {
        mediaType = type;
    }

    public void setPreferredResolution(long pixels) {
        preferredResolution = pixels;
    }

    public void setEnableAccurateSeek(boolean enable) {
        enableAccurateSeek = enable;
    }
}

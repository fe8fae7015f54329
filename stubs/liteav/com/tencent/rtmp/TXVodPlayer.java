// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. This VOD player shows no picture: it reports prepared, begin and first frame once
// playing, then progress on a clock while playing; the duration is known only for local files, and only
// then are progress and the end reported.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Nothing is decoded or shown. The view, render mode, hardware decoding, mute, bitrate index and
 * every config setting but progressInterval are only stored. Position is a clock: basePositionMs,
 * plus the time since playingSince while playing. seek moves that clock without any event, and
 * onNetStatus is never called. session guards the posted reports, so stopPlay or a new
 * startVodPlay drops the prepared and first-frame events of an older one.
 */
public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private TXCloudVideoView view;
    private int renderMode;
    private int bitrateIndex = -1;
    private boolean hardwareDecode;
    private boolean autoPlay = true;
    private boolean loop;
    private boolean mute;
    private float startTimeSec;
    private int session;
    private boolean started;
    private boolean prepared;
    private boolean wantPlay;
    private boolean playing;
    private boolean firstFrameSent;
    private long durationMs;
    private long basePositionMs;
    private long playingSince;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setBitrateIndex(int index) {
        bitrateIndex = index;
    }

    /** Start position, in seconds, for the next startVodPlay. */
    public void setStartTime(float seconds) {
        startTimeSec = seconds;
    }

    public int startVodPlay(String url) {
        stopPlay(false);
        if (url == null || url.isEmpty()) return -1;
        started = true;
        wantPlay = autoPlay;
        durationMs = localDurationMs(url);
        basePositionMs = (long) (startTimeSec * 1000);
        startTimeSec = 0;
        int current = session;
        handler.post(() -> {
            if (current != session) return;
            prepared = true;
            emit(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            if (wantPlay) startPlaying();
        });
        return 0;
    }

    public void resume() {
        if (!started) return;
        if (!prepared) {
            wantPlay = true;
        } else if (!playing) {
            startPlaying();
        }
    }

    public void pause() {
        wantPlay = false;
        if (!playing) return;
        basePositionMs = positionMs();
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void seek(float seconds) {
        basePositionMs = Math.max(0, (long) (seconds * 1000));
        playingSince = SystemClock.uptimeMillis();
    }

    public void seek(float seconds, boolean accurate) {
        seek(seconds);
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        handler.removeCallbacks(tick);
        started = prepared = wantPlay = playing = firstFrameSent = false;
        basePositionMs = 0;
        return 0;
    }

    public float getCurrentPlaybackTime() {
        return positionMs() / 1000f;
    }

    /** Seconds; 0 while the duration is unknown. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    private void startPlaying() {
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        int current = session;
        handler.post(() -> {
            if (current != session || firstFrameSent) return;
            firstFrameSent = true;
            emit(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            emit(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        });
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, config.progressIntervalMs);
    }

    private long positionMs() {
        return playing ? basePositionMs + SystemClock.uptimeMillis() - playingSince : basePositionMs;
    }

    private void tick() {
        if (!playing) return;
        long position = positionMs();
        boolean ended = durationMs > 0 && position >= durationMs;
        if (ended && loop) {
            basePositionMs = 0;
            playingSince = SystemClock.uptimeMillis();
            position = 0;
            ended = false;
        }
        if (ended) {
            basePositionMs = durationMs;
            playing = false;
            position = durationMs;
        }
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        if (durationMs > 0) emit(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        if (ended) {
            emit(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        } else {
            handler.postDelayed(tick, config.progressIntervalMs);
        }
    }

    private void emit(int event, Bundle param) {
        if (listener != null) listener.onPlayEvent(this, event, param);
    }

    /**
     * A failed metadata read counts as an unknown duration, 0, the same as a network URL.
     */
    private static long localDurationMs(String url) {
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url.startsWith("/") ? url : null;
        if (path == null) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. This player shows no picture: once started it reports that video is playing.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Settings such as the view, rotation, fill mode, volume and the pause flags are only stored and
 * never applied, whereas the SDK's player renders and plays the stream. No callback other than
 * onVideoPlaying and onStreamSwitched ever comes. Each start or stop bumps session, so a posted
 * onVideoPlaying or onStreamSwitched is dropped once a later start or stopPlay has come.
 */
public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    private static final int OK = 0;
    private static final int INVALID_PARAMETER = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private Object renderView;
    private V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private String url;
    private boolean playing;
    private boolean audioPaused;
    private boolean videoPaused;
    private int volume = 100;
    private int session;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return OK;
    }

    @Override
    public int setRenderView(TextureView view) {
        renderView = view;
        return OK;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        this.rotation = rotation;
        return OK;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        fillMode = mode;
        return OK;
    }

    @Override
    public int startLivePlay(String url) {
        if (url == null || url.isEmpty()) return INVALID_PARAMETER;
        this.url = url;
        playing = true;
        int current = ++session;
        handler.post(() -> {
            if (current == session && observer != null) observer.onVideoPlaying(this, true, new Bundle());
        });
        return OK;
    }

    @Override
    public int switchStream(String url) {
        if (url == null || url.isEmpty() || !playing) return INVALID_PARAMETER;
        this.url = url;
        int current = session;
        handler.post(() -> {
            if (current == session && observer != null) observer.onStreamSwitched(this, url, OK);
        });
        return OK;
    }

    @Override
    public int stopPlay() {
        session++;
        playing = false;
        return OK;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    @Override
    public int pauseAudio() {
        audioPaused = true;
        return OK;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        return OK;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        return OK;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        return OK;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        this.volume = volume;
        return OK;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return minTime > 0 && maxTime >= minTime ? OK : INVALID_PARAMETER;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return OK;
    }
}

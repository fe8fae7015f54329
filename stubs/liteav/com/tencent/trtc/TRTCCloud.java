// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. The room engine joins no real room: enterRoom reports the room as entered,
// exitRoom as left; local and remote video show nothing. It serves one application: the SDKAppID that the
// system property mingqu.txAppId names; a room of any other application is not entered (onEnterRoom -1).
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TRTCCloudListener> listeners = new ArrayList<>();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudDef.TRTCParams roomParams;
    private TXCloudVideoView localView;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCRenderParams localRenderParams;
    private boolean encoderMirror;
    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private int audioCaptureVolume = 100;
    private boolean volumeEvaluation;
    private Object videoProcessListener;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    private TRTCCloud() {
    }

    public void addListener(TRTCCloudListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(TRTCCloudListener listener) {
        listeners.remove(listener);
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        roomParams = params;
        long requestedAt = SystemClock.elapsedRealtime();
        boolean served = String.valueOf(params.sdkAppId).equals(System.getProperty("mingqu.txAppId"));
        handler.post(() -> {
            long elapsed = served ? SystemClock.elapsedRealtime() - requestedAt : -1;
            for (TRTCCloudListener l : new ArrayList<>(listeners)) l.onEnterRoom(elapsed);
        });
    }

    public void exitRoom() {
        if (roomParams == null) return;
        roomParams = null;
        remoteViews.clear();
        handler.post(() -> {
            for (TRTCCloudListener l : new ArrayList<>(listeners)) l.onExitRoom(0);
        });
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localView = view;
    }

    public void updateLocalView(TXCloudVideoView view) {
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        localVideoMuted = mute;
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioCaptureVolume(int volume) {
        audioCaptureVolume = volume;
    }

    public void enableAudioVolumeEvaluation(boolean enable, TRTCCloudDef.TRTCAudioVolumeEvaluateParams params) {
        volumeEvaluation = enable;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void updateRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    /** Frames are never produced here, so the listener is only kept. */
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, Object listener) {
        videoProcessListener = listener;
        return 0;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }
}

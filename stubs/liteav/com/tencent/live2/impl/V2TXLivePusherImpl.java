// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. This pusher opens no camera or microphone and sends nothing: startPush reports
// connecting, then connected. While its camera is on with custom video processing, a "GL" thread hands the
// observer plain frames (blank textures, 5 a second), as the camera would.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is captured, encoded or sent, whereas the SDK's pusher streams from camera and
 * microphone. Views, mirroring, fill mode, quality, properties and the microphone flag are only
 * stored, and onError and statistics never come. startPush and stopPush bump session, so the
 * posted connect reports are dropped after a later push, stopPush or release.
 */
public class V2TXLivePusherImpl extends V2TXLivePusher {
    private static final int OK = 0;
    private static final int INVALID_PARAMETER = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final V2TXLiveDef.V2TXLiveMode mode;
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, Object> properties = new HashMap<>();
    private volatile V2TXLivePusherObserver observer;
    private Object renderView;
    private V2TXLiveDef.V2TXLiveMirrorType renderMirror = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private boolean encoderMirror;
    private V2TXLiveDef.V2TXLiveVideoEncoderParam videoQuality;
    private volatile boolean customVideoProcess;
    private volatile boolean cameraOn;
    private boolean microphoneOn;
    private String pushUrl;
    private int session;
    private Thread frames;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) {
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
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType type) {
        renderMirror = type;
        return OK;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        fillMode = mode;
        return OK;
    }

    @Override
    public int setEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
        return OK;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        if (param == null) return INVALID_PARAMETER;
        videoQuality = param;
        return OK;
    }

    @Override
    public int setProperty(String key, Object value) {
        if (key == null) return INVALID_PARAMETER;
        properties.put(key, value);
        return OK;
    }

    @Override
    public int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat format,
            V2TXLiveDef.V2TXLiveBufferType type) {
        // The format and type arguments are ignored: frames are always 720×1280 2D textures with
        // ids 1 and 2, and the dst the observer fills is dropped. The SDK instead hands over the
        // format and buffer type asked for and sends dst on.
        customVideoProcess = enable;
        startFrames();
        return OK;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        deviceManager.switchCamera(frontCamera);
        cameraOn = true;
        startFrames();
        return OK;
    }

    @Override
    public int stopCamera() {
        cameraOn = false;
        return OK;
    }

    @Override
    public int startMicrophone() {
        microphoneOn = true;
        return OK;
    }

    @Override
    public int stopMicrophone() {
        microphoneOn = false;
        return OK;
    }

    @Override
    public int startPush(String url) {
        if (url == null || url.isEmpty()) return INVALID_PARAMETER;
        pushUrl = url;
        int current = ++session;
        handler.post(() -> {
            if (current != session || observer == null) return;
            observer.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting", new Bundle());
            observer.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected", new Bundle());
        });
        return OK;
    }

    @Override
    public int stopPush() {
        session++;
        pushUrl = null;
        return OK;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public void release() {
        stopPush();
        cameraOn = microphoneOn = false;
        observer = null;
    }

    /** The frame thread, while the camera is on with custom processing: GL context created, frames, destroyed. */
    private synchronized void startFrames() {
        if (!cameraOn || !customVideoProcess || frames != null) return;
        frames = new Thread(() -> {
            V2TXLivePusherObserver o = observer;
            if (o != null) o.onGLContextCreated();
            int texture = 1;
            while (cameraOn && customVideoProcess && observer == o && o != null) {
                V2TXLiveDef.V2TXLiveVideoFrame src = frame(texture), dst = frame(texture + 1);
                o.onProcessVideoFrame(src, dst);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (o != null) o.onGLContextDestroyed();
            synchronized (this) {
                frames = null;
            }
        }, "liteav-pusher-gl");
        frames.setDaemon(true);
        frames.start();
    }

    private V2TXLiveDef.V2TXLiveVideoFrame frame(int texture) {
        V2TXLiveDef.V2TXLiveVideoFrame f = new V2TXLiveDef.V2TXLiveVideoFrame();
        f.pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D;
        f.bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture;
        f.texture = new V2TXLiveDef.V2TXLiveTexture();
        f.texture.textureId = texture;
        f.width = 720;
        f.height = 1280;
        return f;
    }
}

// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. Written from the callers.
package com.tencent.live2;

import android.view.TextureView;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class V2TXLivePusher {
    public abstract void setObserver(V2TXLivePusherObserver observer);

    public abstract int setRenderView(TXCloudVideoView view);

    public abstract int setRenderView(TextureView view);

    public abstract int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType type);

    public abstract int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    public abstract int setEncoderMirror(boolean mirror);

    public abstract int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);

    public abstract int setProperty(String key, Object value);

    public abstract int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat format,
            V2TXLiveDef.V2TXLiveBufferType type);

    public abstract int startCamera(boolean frontCamera);

    public abstract int stopCamera();

    public abstract int startMicrophone();

    public abstract int stopMicrophone();

    public abstract int startPush(String url);

    public abstract int stopPush();

    public abstract TXDeviceManager getDeviceManager();

    public abstract void release();
}

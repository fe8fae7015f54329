// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. The device manager keeps which camera was asked for and the capture setting.
package com.tencent.liteav.device;

public class TXDeviceManager {
    public enum TXCameraCaptureMode { TXCameraResolutionStrategyHighQuality }

    public static class TXCameraCaptureParam {
        public TXCameraCaptureMode mode;
    }

    private boolean frontCamera = true;
    private TXCameraCaptureParam captureParam;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int switchCamera(boolean front) {
        frontCamera = front;
        return 0;
    }

    public void setCameraCapturerParam(TXCameraCaptureParam param) {
        captureParam = param;
    }
}

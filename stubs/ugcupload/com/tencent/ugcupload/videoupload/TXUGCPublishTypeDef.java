// Stand-in for the Tencent UGC video upload module (com.tencent.ugcupload, not served here): "publishing" PUTs the
// local video to the VOD host that the system property stubs.storageUrl names (the backend stand-in serves it back).
package com.tencent.ugcupload.videoupload;

public class TXUGCPublishTypeDef {
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;

        @Override
        public String toString() {
            return "TXPublishResult{retCode=" + retCode + ", descMsg=" + descMsg + ", videoId=" + videoId
                    + ", videoURL=" + videoURL + "}";
        }
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}

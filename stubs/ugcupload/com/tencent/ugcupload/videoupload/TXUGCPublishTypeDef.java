// Stand-in for the Tencent UGC video upload module (com.tencent.ugcupload, not served here): "publishing" copies
// the local video into a folder under the app cache dir and hands back an id derived from the path and a file: URL.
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

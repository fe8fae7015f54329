// Stand-in for the face verification SDK. No verification server is reachable here: the login goes through, and
// every check finishes as not passed (the result the app reads, with its description).
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                String openApiNonce, String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode,
                String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();
    private Bundle data;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    /**
     * Calls onLoginSuccess before returning, without reading the bundle or the Context, so
     * onLoginFailed never fires here; the SDK itself checks the input and can report a failed
     * login.
     */
    public void initAdvSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener loginListener) {
        this.data = data;
        loginListener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener resultListener) {
        // The result arrives before this method returns, and no camera page is opened, unlike the
        // SDK.
        resultListener.onFinish(new WbFaceVerifyResult(false, new WbFaceError("人脸核验未通过")));
    }

    public void release() {
        data = null;
    }
}

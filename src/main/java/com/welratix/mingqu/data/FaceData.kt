/*
 * Starts a face verification through WbCloudFaceVerifySdk and reports the outcome through
 * FaceBack. startFace copies request fields from the JSON object into the SDK input data, adds
 * display and upload options to a Bundle and initializes the SDK. Verification starts only after
 * login succeeds. Each result, success or failure at either stage, goes to back.onSure with 0 or
 * 1, and the SDK instance is released afterwards.
 */
package com.welratix.mingqu.data

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus

object FaceData {

     fun startFace(activity: FragmentActivity,d: JSONObject,back:FaceBack) {
        // faceId
        var faceId = JsonTools.getDataStr(d,"faceid")
        // 订单号
        var orderNo = JsonTools.getDataStr(d,"orderno")
        // appId
        var appId = JsonTools.getDataStr(d,"appid")
        var version = JsonTools.getDataStr(d,"version")
        var nonce = JsonTools.getDataStr(d,"nonce")
        var userId = JsonTools.getDataStr(d,"userid")

        var sign = JsonTools.getDataStr(d,"sign")

        var licence =  JsonTools.getDataStr(d,"licence")
        // InputData is positional and every argument except the mode is a string, so the order
        // faceId, orderNo, appId, version, nonce, userId, sign, mode, licence must stay aligned
        // with the SDK constructor, because a swap would still compile.
        val inputData = WbCloudFaceVerifySdk.InputData(
            faceId,
            orderNo,
            appId,
            version,
            nonce,
            userId,
            sign,
            FaceVerifyStatus.Mode.GRADE,
            licence
        )

        val data = Bundle()
        data.putString("colorMode", "white")
        // 结果页文案
        data.putString("customerTipsInUpload","已提交审核，请等待结果")
        data.putSerializable("inputData", inputData)
        data.putInt("uiType",1)
        data.putString("compareType","idCard")
        // 视频上传
        data.putBoolean("videoUpload", false)
        data.putBoolean("videoCheck", false)
        data.putBoolean("playVoice", true)
        WbCloudFaceVerifySdk.getInstance()
            .initAdvSdk(activity, data, object : WbCloudFaceVerifyLoginListener {
                override fun onLoginSuccess() {
                    //登录成功才会回调,登录失败不回调 初始化成功以后开始刷脸
                    WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity) {
                        LogTools.getInstance().debug("=========onLoginSuccess=======" + it+"=")

                        // Success reports type 0 with an empty message, and failure reports type 1
                        // with the SDK error's desc.
                        if (it.isSuccess) {
                            back.onSure(0,"")
                        }else{
                            val error = it.error
                            back.onSure(1,error.desc)
                        }
                        // The release runs once the result is delivered in both branches, so the
                        // instance is not held between verifications.
                        WbCloudFaceVerifySdk.getInstance().release()
                    }
                }

                /**
                 * 登录异常
                 *
                 */
                override fun onLoginFailed(error: WbFaceError?) {
                    // Login failure logs, reports the error through back and releases.
                    LogTools.getInstance().debug("=========onLoginFailed=======" + error+"=")
                    back.onSure(1, error?.desc ?: "")

                    WbCloudFaceVerifySdk.getInstance().release()
                }
            })

    }
    /**
     * Type 0 means verified, and 1 means failure with a message that is empty when login failed
     * without an error object.
     */
    interface FaceBack{
        fun onSure(type:Int,message:String)
    }
}

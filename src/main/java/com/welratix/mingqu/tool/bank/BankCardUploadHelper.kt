/*
 * Turns a bank card image into recognition data in two network steps. The image, from the album or
 * a captured file, is uploaded through TXRequest, and the returned image address is sent as
 * image_url in a PayRequest. Callback.onUploadStarted fires before any network work. Each result
 * that comes back then leads to either onOcrSuccess or onRecognizeFailed. The loading indicator is
 * shown at both steps and dismissed either in the recognition response or in fail.
 */
package com.welratix.mingqu.tool.bank

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool

/**
 * 银行卡图片上传与识别：图片（相册或拍照）上传到 COS 后，以图片地址请求银行卡识别。
 */
class BankCardUploadHelper(
    private val context: FragmentActivity,
    private val request: MyNetRequest,
    private val callback: Callback,
) {
    interface Callback {
        fun onUploadStarted()
        fun onOcrSuccess(data: JSONObject)
        fun onRecognizeFailed()
    }

    fun pickFromAlbum() {
        PictureTool.pickImage(1, true, object : PictureTool.PictureBack {
            // The picked image's path and size go into the same upload path that a camera shot
            // uses.
            override fun onSure(type: Int, url: String, size: String) {
                uploadFromLocalPath(url, size)
            }
        })
    }

    fun uploadFromLocalPath(path: String, size: String) {
        callback.onUploadStarted()
        request.showLoading()
        TXRequest.ensureInitialized(context)
        TXRequest.upImageWithResult(SUB_CODE_BANK_CARD, path, size, object : TXRequest.TXImageBack {
            override fun onSure(type: Int, progress: Int, url: String) {
                // Only type 0 with a non-blank address counts as uploaded; any other type, or an
                // empty address, ends in fail with the upload message, and the progress value is
                // ignored.
                if (type == 0 && url.isNotBlank()) {
                    requestOcr(url)
                } else {
                    fail("图片上传失败")
                }
            }
        })
    }

    private fun requestOcr(imageUrl: String) {
        request.showLoading()
        PayRequest(request) { json, ok ->
            request.dismissLoading()
            val data = DataRequest.getData(json)
            // A successful flag is not enough: an empty data object is also treated as a failed
            // recognition.
            if (ok && data.isNotEmpty()) {
                callback.onOcrSuccess(data)
            } else {
                // The server's message field is shown when it is non-blank; otherwise the default
                // prompt asks the user to shoot again.
                fail(JsonTools.getDataStr(json, "message").ifBlank { "识别失败，请重新拍摄" })
            }
        }.requestData(REQUEST_TAG_OCR, hashMapOf("image_url" to imageUrl))
    }

    /**
     * Shared failure exit for both steps: it dismisses loading, shows the toast and notifies the
     * callback.
     */
    private fun fail(message: String) {
        request.dismissLoading()
        ToastTool.setBottomToast(message)
        callback.onRecognizeFailed()
    }

    companion object {
        /** PayRequest tag of the bank-card recognition (getBankCardsInfo). */
        private const val REQUEST_TAG_OCR = 31
        /**
         * Passed as the first argument of every bank card upload in upImageWithResult.
         */
        private const val SUB_CODE_BANK_CARD = "3118"
    }
}

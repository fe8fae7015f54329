/*
 * Runs the ID-card part of a real-name verification screen. For each card face it may show a
 * one-time guide, then picks a photo, uploads it and posts the uploaded URL for OCR. It then
 * writes the recognized fields and the image into the binding. The OCR reply comes back through
 * the shared HttpListener, so the host must pass responses to handleOcrResponse. The two verified
 * flags are the shared state: the server reply sets them, delete clicks clear them and
 * resetVerifyState seeds them. Changes from OCR or delete are reported through Callback.
 */
package com.welratix.mingqu.tool.identity

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityRealNameBinding
import com.welratix.mingqu.dialog.profile.OtherDataDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.IdCardUtil
import com.blankj.utilcode.util.SPStaticUtils

/**
 * 实名认证页身份证识别与上传。
 *
 * 正反面各自上传 -> OCR -> 结果回显到页面。
 */
class IdCardUploadHelper(
    private val activity: FragmentActivity,
    private val binding: ActivityRealNameBinding,
    private val request: MyNetRequest,
    private val listener: HttpListener,
    private val callback: Callback
) {

    interface Callback {
        fun onIdCardStateChanged()
    }

    /**
     * Ties each card face to the value sent as "side" and to the request tag that lets a reply be
     * mapped back to its face.
     */
    enum class Side(val apiValue: String, val requestTag: Int) {
        FRONT("front", REQUEST_TAG_OCR_FRONT),
        BACK("back", REQUEST_TAG_OCR_BACK);

        companion object {
            /**
             * Returns null for any tag other than the two OCR tags.
             */
            fun fromRequestTag(tag: Int): Side? = entries.find { it.requestTag == tag }
        }
    }

    /**
     * Changed only by a server reply, resetVerifyState or a delete click; a successful upload
     * alone never sets it.
     */
    var frontVerified: Boolean = false
        private set

    var backVerified: Boolean = false
        private set

    /**
     * Seeds both flags, for example from an already loaded record; it touches no view and does not
     * fire the callback.
     */
    fun resetVerifyState(front: Boolean, back: Boolean) {
        frontVerified = front
        backVerified = back
    }

    /**
     * Without this call the delete icons have no click handler.
     */
    fun bindDeleteClicks() {
        binding.ivDeleteIdFront.setOnClickListener { clearIdCardSide(isFront = true) }
        binding.ivDeleteIdBack.setOnClickListener { clearIdCardSide(isFront = false) }
    }

    fun onIdCardClick(isFront: Boolean) {
        val side = if (isFront) Side.FRONT else Side.BACK
        // The guide flag is stored per user and per side, so the guide shows once for each. The
        // dialog's callback both marks it shown and opens the album.
        if (hasShownGuide(side)) {
            openAlbum(side)
        } else {
            OtherDataDialog.idCardUploadGuideDialog(activity, isFront) {
                markGuideShown(side)
                openAlbum(side)
            }
        }
    }

    private fun openAlbum(side: Side) {
        PictureTool.pickImage(
            1,
            true,
            object : PictureTool.PictureBack {
                // The side captured in this closure decides which sub code and which OCR request
                // follow.
                override fun onSure(type: Int, url: String, size: String) {
                    uploadImage(side, url, size)
                }
            }
        )
    }

    private fun uploadImage(side: Side, localPath: String, size: String) {
        request.showLoading()
        // Each face uploads under its own sub code: "3116" for front, "3117" for back.
        val path = if (side == Side.FRONT) SUB_CODE_FRONT else SUB_CODE_BACK
        TXRequest.upImage(path, localPath, size, object : TXRequest.TXBack {
            override fun onSure(type: Int, progress: Int) {
                // The uploaded URL is read from the static TXRequest.avatar at completion. Any
                // type other than 0 or 1 is ignored and leaves the loading indicator up.
                when (type) {
                    1 -> {
                        request.dismissLoading()
                        ToastTool.setBottomToast("图片上传失败")
                    }
                    0 -> requestOcr(side, TXRequest.avatar)
                }
            }
        })
    }

    private fun requestOcr(side: Side, imageUrl: String) {
        // Stops before sending an OCR request with an empty image_url and clears the loading left
        // by the upload.
        if (imageUrl.isBlank()) {
            request.dismissLoading()
            ToastTool.setBottomToast("图片地址无效")
            return
        }
        request.showLoading()
        val params = HashMap<String, Any>()
        params["side"] = side.apiValue
        params["image_url"] = imageUrl
        // The side's tag is the only link between this request and handleOcrResponse.
        request.jsonRequestPosts(side.requestTag, Url.getIdCardInfo, params, listener)
    }

    /**
     * Returns false for other tags so the caller can handle its own requests. For either OCR tag
     * it returns true, even on failure, meaning the reply is consumed. A nonzero code returns
     * without a toast.
     */
    fun handleOcrResponse(model: HttpModel, jsonObject: JSONObject): Boolean {
        if (model.tag != REQUEST_TAG_OCR_FRONT && model.tag != REQUEST_TAG_OCR_BACK) {
            return false
        }
        request.dismissLoading()
        if (DataRequest.getCode(jsonObject) != 0) {
            return true
        }
        val data = JsonTools.getData(jsonObject, "data")
        // The envelope code can be 0 while recognition still fails; the server message, or a
        // fallback, is then shown.
        if (!data.getBooleanValue("success", false)) {
            val msg = JsonTools.getDataStr(data, "message").takeIf { it.isNotBlank() } ?: "识别失败"
            ToastTool.setBottomToast(msg)
            return true
        }

        // The reply carries flags for both faces, so one side's reply can update the other. A
        // missing key keeps the current value.
        frontVerified = data.getBooleanValue("front_verified", frontVerified)
        backVerified = data.getBooleanValue("back_verified", backVerified)

        // Cannot be null here, since the tag was checked above.
        val side = Side.fromRequestTag(model.tag) ?: return true
        applyOcrResult(side, data)
        // Fires after flags and views are updated, so the host sees the new state.
        callback.onIdCardStateChanged()

        val msg = JsonTools.getDataStr(data, "message").takeIf { it.isNotBlank() } ?: "识别成功"
        ToastTool.setBottomToast(msg)
        return true
    }

    fun applyIdentityDetail(data: JSONObject) {
        // Falls back to the _encrypt field when the plain one is blank, and shows that value as it
        // is.
        val realName = JsonTools.getDataStr(data, "real_name")
            .ifBlank { JsonTools.getDataStr(data, "real_name_encrypt") }
        val idNumber = JsonTools.getDataStr(data, "id_number")
            .ifBlank { JsonTools.getDataStr(data, "id_number_encrypt") }

        // The name is written even when blank, while the ID number keeps its previous text if the
        // new one is blank.
        binding.tvNameValue.text = realName
        if (idNumber.isNotBlank()) {
            binding.tvIdNumValue.text = IdCardUtil.normalizeMainlandId(idNumber)
        }

        binding.tvValidityValue.text = formatValidity(
            JsonTools.getDataStr(data, "id_start"),
            JsonTools.getDataStr(data, "id_exp")
        )

        val frontUrl = JsonTools.getDataStr(data, "front_view")
        val backUrl = JsonTools.getDataStr(data, "back_view")
        if (frontUrl.isNotBlank()) {
            showUploadedImage(binding.ivIdFront, frontUrl, isFront = true)
        }
        if (backUrl.isNotBlank()) {
            showUploadedImage(binding.ivIdBack, backUrl, isFront = false)
        }
    }

    private fun applyOcrResult(side: Side, data: JSONObject) {
        // Unlike applyIdentityDetail, each field is written only when non-blank, so a partial OCR
        // result keeps the text already shown.
        when (side) {
            Side.FRONT -> {
                val realName = JsonTools.getDataStr(data, "real_name")
                val idNumber = JsonTools.getDataStr(data, "id_number")
                if (realName.isNotBlank()) {
                    binding.tvNameValue.text = realName
                }
                if (idNumber.isNotBlank()) {
                    binding.tvIdNumValue.text = IdCardUtil.normalizeMainlandId(idNumber)
                }
                val frontUrl = JsonTools.getDataStr(data, "front_view")
                if (frontUrl.isNotBlank()) {
                    showUploadedImage(binding.ivIdFront, frontUrl, isFront = true)
                }
            }
            Side.BACK -> {
                val validity = formatValidity(
                    JsonTools.getDataStr(data, "id_start"),
                    JsonTools.getDataStr(data, "id_exp")
                )
                if (validity.isNotBlank()) {
                    binding.tvValidityValue.text = validity
                }
                val backUrl = JsonTools.getDataStr(data, "back_view")
                if (backUrl.isNotBlank()) {
                    showUploadedImage(binding.ivIdBack, backUrl, isFront = false)
                }
            }
        }
    }

    fun setUploadSectionVisible(visible: Boolean) {
        binding.layoutUploadIdCard.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 正反面均已识别通过。 */
    fun isBothVerified(): Boolean = frontVerified && backVerified

    private fun showUploadedImage(imageView: ImageView, url: String, isFront: Boolean) {
        val placeholder = if (isFront) R.mipmap.ic_id_card_front else R.mipmap.ic_id_card_back
        GlideUtil.loadImage(url, imageView, placeholder)
        // The uploaded photo is cropped to fill; clearIdCardSide restores FIT_CENTER for the
        // placeholder.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        deleteButton(isFront).visibility = View.VISIBLE
    }

    /**
     * Resets only the local flag and this face's views (front: name and ID number, back:
     * validity); no request is sent.
     */
    private fun clearIdCardSide(isFront: Boolean) {
        if (isFront) {
            frontVerified = false
            binding.ivIdFront.setImageResource(R.mipmap.ic_id_card_front)
            binding.ivIdFront.scaleType = ImageView.ScaleType.FIT_CENTER
            binding.ivDeleteIdFront.visibility = View.GONE
            binding.tvNameValue.text = ""
            binding.tvIdNumValue.text = ""
        } else {
            backVerified = false
            binding.ivIdBack.setImageResource(R.mipmap.ic_id_card_back)
            binding.ivIdBack.scaleType = ImageView.ScaleType.FIT_CENTER
            binding.ivDeleteIdBack.visibility = View.GONE
            binding.tvValidityValue.text = ""
        }
        callback.onIdCardStateChanged()
    }

    private fun deleteButton(isFront: Boolean): ImageView {
        return if (isFront) binding.ivDeleteIdFront else binding.ivDeleteIdBack
    }

    private fun hasShownGuide(side: Side): Boolean {
        return SPStaticUtils.getBoolean(guideKey(side), false)
    }

    private fun markGuideShown(side: Side) {
        SPStaticUtils.put(guideKey(side), true)
    }

    private fun guideKey(side: Side): String {
        // Including the user id makes another account on the same device see the guide again, e.g.
        // user 42 front gives "id_card_guide_42_front".
        return "id_card_guide_${UserInfo.userId}_${side.apiValue}"
    }

    companion object {
        /**
         * These must differ from the tags of other requests sharing the listener, since
         * handleOcrResponse claims any reply carrying them.
         */
        const val REQUEST_TAG_OCR_FRONT = 31
        const val REQUEST_TAG_OCR_BACK = 32
        const val SUB_CODE_FRONT = "3116"
        const val SUB_CODE_BACK = "3117"

        /**
         * Start "S" and expiry "E" give "S-E". If only one is present it is returned alone, and
         * both blank give "".
         */
        fun formatValidity(idStart: String, idExp: String): String {
            return when {
                idStart.isBlank() && idExp.isBlank() -> ""
                idStart.isBlank() -> idExp
                idExp.isBlank() -> idStart
                else -> "$idStart-$idExp"
            }
        }
    }
}

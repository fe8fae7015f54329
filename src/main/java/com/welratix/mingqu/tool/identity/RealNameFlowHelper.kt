/*
 * Runs the ID-card upload flow on a real-name screen. Tapping a card side shows a guide dialog
 * once per side, then asks for permission, picks an image, uploads it through TXRequest and posts
 * the returned URL to the OCR endpoint. onReceive routes the OCR reply by request tag, updates the
 * two verified flags and fills that side's text and image views. The helper keeps per-side
 * verified and guide-shown flags. bindUploadClicks must run before taps do anything, and
 * onOcrChanged fires after each successful recognition and each clear so the host can refresh.
 */
package com.welratix.mingqu.tool.identity

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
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
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.text.IdCardUtil

/**
 * 实名认证：上传身份证照片 → 调 OCR 接口 → 回填界面。
 */
class RealNameFlowHelper(
    private val activity: FragmentActivity,
    private val binding: ActivityRealNameBinding,
    private val onOcrChanged: () -> Unit = {},
) : HttpListener {

    // apiValue is sent as "side" in the OCR body, and requestTag routes the reply back in
    // onReceive. The tags must stay distinct, because fromRequestTag returns the first match.
    private enum class Side(val apiValue: String, val requestTag: Int) {
        FRONT("front", REQUEST_TAG_OCR_FRONT),
        BACK("back", REQUEST_TAG_OCR_BACK);

        companion object {
            /**
             * Maps 31 to FRONT and 32 to BACK; any other tag, such as 99, gives null.
             */
            fun fromRequestTag(tag: Int): Side? = entries.find { it.requestTag == tag }
        }
    }

    // The upload and OCR steps share this object, so the loading shown before upload is dismissed
    // by whichever step ends the flow.
    private val request = MyNetRequest(activity)

    // The setters are private, so these flags change only through resetVerifyState, OCR replies
    // and clearIdCardSide.
    var frontVerified = false
        private set
    var backVerified = false
        private set

    // Held only in memory, so each side's guide shows at most once per helper instance, and only
    // if the dialog runs its callback.
    private var frontGuideShown = false
    private var backGuideShown = false

    // Seeds the flags, for example from server detail, without touching any view.
    fun resetVerifyState(front: Boolean, back: Boolean) {
        frontVerified = front
        backVerified = back
    }

    fun setUploadSectionVisible(visible: Boolean) {
        binding.layoutUploadIdCard.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // True only when both sides are verified.
    fun isBothVerified(): Boolean = frontVerified && backVerified

    /** 绑定正反面上传与删除点击 */
    fun bindUploadClicks() {
        binding.layoutIdFront.setOnClickListener { onIdCardClick(isFront = true) }
        binding.layoutIdBack.setOnClickListener { onIdCardClick(isFront = false) }
        binding.ivDeleteIdFront.setOnClickListener { clearIdCardSide(isFront = true) }
        binding.ivDeleteIdBack.setOnClickListener { clearIdCardSide(isFront = false) }
    }

    /** 用接口详情回填姓名/证件号/有效期 */
    fun applyIdentityDetail(data: JSONObject) {
        // Falls back to the encrypted field when the plain one is blank. The name view is written
        // even if both are blank, which clears it. The ID number view keeps its old text when no
        // number comes back.
        val realName = JsonTools.getDataStr(data, "real_name")
            .ifBlank { JsonTools.getDataStr(data, "real_name_encrypt") }
        val idNumber = JsonTools.getDataStr(data, "id_number")
            .ifBlank { JsonTools.getDataStr(data, "id_number_encrypt") }
        binding.tvNameValue.text = realName
        if (idNumber.isNotBlank()) {
            binding.tvIdNumValue.text = IdCardUtil.normalizeMainlandId(idNumber)
        }
        binding.tvValidityValue.text = formatValidity(
            JsonTools.getDataStr(data, "id_start"),
            JsonTools.getDataStr(data, "id_exp"),
        )
    }

    companion object {
        const val REQUEST_TAG_OCR_FRONT = 31
        const val REQUEST_TAG_OCR_BACK = 32
        const val SUB_CODE_FRONT = "3116"
        const val SUB_CODE_BACK = "3117"

        /** 判断是否需要展示上传身份证区块 */
        fun needUploadIdCard(data: JSONObject): Boolean {
            // An explicit flag wins; if its value is null, the default true applies.
            if (data.containsKey("need_upload_id_card")) {
                return data.getBooleanValue("need_upload_id_card", true)
            }
            // Without the flag, a "verified" status means no upload is needed.
            if (JsonTools.getDataStr(data, "real_name_status") == "verified") {
                return false
            }
            // Otherwise an upload is needed unless is_verify is true; a missing is_verify counts
            // as false.
            return !data.getBooleanValue("is_verify", false)
        }

        /**
         * Examples: "2020.01.01" with "" gives "2020.01.01"; "2020.01.01" with "2040.01.01" gives
         * "2020.01.01-2040.01.01"; two blanks give "".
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

    // ---------- 上传身份证 ----------

    private fun onIdCardClick(isFront: Boolean) {
        val side = if (isFront) Side.FRONT else Side.BACK
        // 每一面首次点击先弹上传指引，回调里再打开相册
        if (!hasShownGuide(side)) {
            // The guide is marked shown only inside the dialog callback, which then goes straight
            // on to the album.
            OtherDataDialog.idCardUploadGuideDialog(activity, isFront) {
                markGuideShown(side)
                openAlbum(side)
            }
            return
        }
        openAlbum(side)
    }

    private fun hasShownGuide(side: Side): Boolean = when (side) {
        Side.FRONT -> frontGuideShown
        Side.BACK -> backGuideShown
    }

    private fun markGuideShown(side: Side) {
        when (side) {
            Side.FRONT -> frontGuideShown = true
            Side.BACK -> backGuideShown = true
        }
    }

    private fun openAlbum(side: Side) {
        // The picker opens only from the permission callback's onSure. The chosen local path and
        // size go straight to the upload.
        PermissionTool.cameraPhotoPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                PictureTool.pickImage(1, true, object : PictureTool.PictureBack {
                    override fun onSure(type: Int, url: String, size: String) {
                        uploadImage(side, url, size)
                    }
                })
            }
        })
    }

    private fun uploadImage(side: Side, localPath: String, size: String) {
        request.showLoading()
        // The sub code selects the upload category for the side.
        val subCode = if (side == Side.FRONT) SUB_CODE_FRONT else SUB_CODE_BACK
        TXRequest.upImage(subCode, localPath, size, object : TXRequest.TXBack {
            override fun onSure(type: Int, progress: Int) {
                when (type) {
                    // On type 0 the URL is read from the shared TXRequest.avatar field, not from
                    // the callback, and loading stays visible into the OCR request. Type 1 ends
                    // the flow with a toast. Other types are ignored.
                    0 -> requestOcr(side, TXRequest.avatar)
                    1 -> {
                        request.dismissLoading()
                        ToastTool.setBottomToast("图片上传失败")
                    }
                }
            }
        })
    }

    // ---------- OCR ----------

    private fun requestOcr(side: Side, imageUrl: String) {
        // A blank URL ends the flow here and dismisses the loading shown by uploadImage.
        if (imageUrl.isBlank()) {
            request.dismissLoading()
            ToastTool.setBottomToast("图片地址无效")
            return
        }
        request.showLoading()
        val map = hashMapOf<String, Any>(
            "side" to side.apiValue,
            "image_url" to imageUrl,
        )
        // The side's tag lets onReceive tell front replies from back replies.
        request.jsonRequestPosts(side.requestTag, Url.getIdCardInfo, map, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--RealNameFlowHelper--$json" }

        // Replies with other tags are ignored, and the loading indicator is left as it is.
        if (model.tag != Side.FRONT.requestTag && model.tag != Side.BACK.requestTag) {
            return
        }

        request.dismissLoading()
        // A non-zero code returns silently, after the loading has been dismissed.
        if (DataRequest.getCode(json) != 0) {
            return
        }

        val data = JsonTools.getData(json, "data")
        // success false or missing shows the server message, or "识别失败" if it is blank.
        if (!data.getBooleanValue("success", false)) {
            val msg = JsonTools.getDataStr(data, "message")
            ToastTool.setBottomToast(msg.ifBlank { "识别失败" })
            return
        }

        // Each flag takes the server value when present and keeps its current value otherwise, so
        // a back-side reply can also change frontVerified.
        frontVerified = data.getBooleanValue("front_verified", frontVerified)
        backVerified = data.getBooleanValue("back_verified", backVerified)

        // Never null after the tag check above. The null check still guards the view updates and
        // callbacks.
        val side = Side.fromRequestTag(model.tag)
        if (side != null) {
            applyOcrResult(side, data)

            onOcrChanged()

            val message = JsonTools.getDataStr(data, "message")
            ToastTool.setBottomToast(message.ifBlank { "识别成功" })
        }
    }

    // A transport failure only hides the loading; flags and views are left unchanged.
    override fun onFailure(info: String) {
        request.dismissLoading()
    }

    // Only non-blank values overwrite the views, so a partial result keeps the earlier text and
    // image.
    private fun applyOcrResult(side: Side, data: JSONObject) {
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
                val frontView = JsonTools.getDataStr(data, "front_view")
                if (frontView.isNotBlank()) {
                    showUploadedImage(binding.ivIdFront, frontView, isFront = true)
                }
            }
            Side.BACK -> {
                val idStart = JsonTools.getDataStr(data, "id_start")
                val idExp = JsonTools.getDataStr(data, "id_exp")
                val validity = formatValidity(idStart, idExp)
                if (validity.isNotBlank()) {
                    binding.tvValidityValue.text = validity
                }
                val backView = JsonTools.getDataStr(data, "back_view")
                if (backView.isNotBlank()) {
                    showUploadedImage(binding.ivIdBack, backView, isFront = false)
                }
            }
        }
    }

    private fun showUploadedImage(imageView: ImageView, url: String, isFront: Boolean) {
        val placeholder = if (isFront) {
            R.mipmap.ic_id_card_front
        } else {
            R.mipmap.ic_id_card_back
        }
        GlideUtil.loadImage(url, imageView, placeholder)
        // Uploaded photos are center-cropped; clearIdCardSide restores FIT_CENTER for the
        // placeholder.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The delete button appears only once an uploaded image is shown.
        deleteButton(isFront).visibility = View.VISIBLE
    }

    // Resets only local flags and views, with no server call. The front clears the name and ID
    // number; the back clears the validity.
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
        onOcrChanged()
    }

    private fun deleteButton(isFront: Boolean): ImageView =
        if (isFront) binding.ivDeleteIdFront else binding.ivDeleteIdBack

}

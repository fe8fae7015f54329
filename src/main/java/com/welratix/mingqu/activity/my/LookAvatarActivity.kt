/*
 * Shows the current user's avatar full screen and lets the user save it to the photo album or
 * replace it. The displayed image is kept in the bitmap field. It is taken from
 * UserInfo.userAvatarBmp when one is cached, or filled in by Glide's callback otherwise, and Save
 * writes that field. Replacing runs a chain: a permission check, then the PictureTool picker, then
 * a crop whose UCrop result arrives in onActivityResult. That handler decodes the cropped image,
 * caches it in UserInfo, hands its path to TXRequest.upImage and finishes with result code 3.
 */
package com.welratix.mingqu.activity.my

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityLookAvatarBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.AdvancedUriUtils
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.file.UriPathUtils
import com.welratix.mingqu.tool.image.BitmapSizeUtils
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.ImageCrop
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.blankj.utilcode.util.ImageUtils
import com.yalantis.ucrop.UCrop

class LookAvatarActivity : BaseActivity<ActivityLookAvatarBinding>() {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, LookAvatarActivity::class.java))
        }
    }

    /**
     * The image Save writes. It stays null until Glide's callback fires when there is no cached
     * avatar.
     */
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
    }

    private fun initLogin() {
        viewBind?.let {
            setTopBar(it.ivBack)
            it.ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(it.tvSave, "#1AFFFFFF", 24f)
            DrawableTool.strokeRound(it.tvChange, "#1AFFFFFF", 24f)
            //替换头像
            it.tvChange.setOnClickListener {
                upPickImage()
            }
            // A Bitmap cached by an earlier crop takes precedence over loading the userAvatar URL.
            if (UserInfo.userAvatarBmp != null){
                bitmap = UserInfo.userAvatarBmp
                 it.ivAvatar.setImageBitmap(UserInfo.userAvatarBmp)
           }else{
                GlideUtil.loadImageBitmap(UserInfo.userAvatar, it.ivAvatar) { b -> bitmap = b }
            }

            it.tvSave.setOnClickListener {
                // save2Album returns the saved file or null. The toast appears only for a non-null
                // file, so a failed save shows nothing.
                val savedFile = ImageUtils.save2Album(bitmap, "鸣趣头像", Bitmap.CompressFormat.JPEG)
                if (savedFile != null) ToastTool.setCenterToast("保存成功")
            }
        }
    }


    /**
     * 选择图片
     */
    private fun upPickImage() {
        PermissionTool.cameraPhotoPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                PictureTool.pickImage(
                    1,
                    true,
                    object : PictureTool.PictureBack {
                        override fun onSure(type: Int, url: String, size: String) {
                            // The picked path is turned into a Uri by AdvancedUriUtils; if that
                            // gives null, cropRawPhoto receives null.
                            val safeUri = AdvancedUriUtils.getSafeUri(activity, url)
                            ImageCrop.cropRawPhoto(safeUri?.uri, activity)
                        }
                    })
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any canceled result reopens the picker, including a canceled crop, and this runs before
        // the request-code checks below.
        if (resultCode == Activity.RESULT_CANCELED) {
            upPickImage()
        }
        when {
            // Every crop result except RESULT_ERROR counts as success. A null data Intent or null
            // output Uri skips the whole branch and leaves the activity open.
            requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR -> {
                val resultUri = data?.let { UCrop.getOutput(it) }
                resultUri?.let {
                    val outputStream = this.contentResolver.openInputStream(it)
                    // `use` closes the stream after decoding. The Bitmap is stored in
                    // UserInfo.userAvatarBmp, which initLogin checks first the next time this
                    // screen opens.
                    val bitmap: Bitmap = outputStream.use { stream -> ImageUtils.getBitmap(stream) }
                    UserInfo.userAvatarBmp = bitmap
                    
                    // The decoded Bitmap's memory size, as a string, goes along with the file
                    // path. If the Uri has no resolvable path the upload is skipped, but the
                    // activity still returns result code 3.
                    val size = BitmapSizeUtils.getBitmapMemorySize(bitmap).toString()
                    val path = UriPathUtils.getPath(activity, it)
                    path?.let {
                        TXRequest.upImage("3082", it,size)
                    }
                    setResult(3, Intent())
                    finish()
                }
            }

            // A crop error only writes the data Intent to the debug log and keeps the activity
            // open.
            requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR -> {
                data?.let { UCrop.getError(it) }
                LogTools.getInstance().debug("=====error=====${data}")
            }
        }
    }

}

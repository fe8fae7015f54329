/*
 * Shows a centered dialog with an image code picture and an input field, and sends the user's
 * actions to a DialogCallback. The change button calls leftButton(0) and leaves the dialog open.
 * The confirm button closes the dialog and then passes the typed text to rightButton. The picture
 * arrives as a Base64 string, which is decoded to bytes and loaded by Glide. Each call replaces
 * the dialog and ivCode fields on this instance.
 */
package com.welratix.mingqu.dialog.login

import android.util.Base64
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.callback.DialogCallback
import com.welratix.mingqu.dialog.common.AppDialog
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.liys.dialoglib.LDialog

class ImageCodeDialog {
    var dialog: LDialog? = null
    var ivCode: ImageView? = null

    //弹出获取验证码Dialog
    fun codeDialog(context: FragmentActivity, imageCode: String, callback: DialogCallback) {
        val theme = R.layout.dialog_image_code

        dialog = AppDialog.create(context,theme)
        dialog?.run {
            // Sets the width to the screen width minus 64dp. For example, a 1080px screen at
            // density 3 gives 1080 - 192 = 888px.
            setWidthPX(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(64f))
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(true)
            show()
            val text = getView<EditText>(R.id.image_code_edit)
            setOnClickListener({ v, tag ->
                callback.leftButton(0)
            }, R.id.image_code_change)
            setOnClickListener({ v, tag ->
                dismiss()
                // The field is read after dismiss(), through the EditText reference taken when the
                // dialog was shown.
                callback.rightButton(0, text.text.toString())
            }, R.id.image_code_button)
            ivCode = getView(R.id.image_code)

            // An empty string leaves the ImageView without an image. A non-empty string must be
            // valid Base64, or Base64.decode throws IllegalArgumentException.
            if (imageCode != ""){
                val bitmapArray: ByteArray = Base64.decode(imageCode, Base64.DEFAULT)
                Glide.with(context).load(bitmapArray).into(ivCode!!)
            }
        }

    }
}

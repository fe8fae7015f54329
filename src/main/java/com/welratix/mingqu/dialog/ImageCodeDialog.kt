/*
 * Shows a centered dialog with an image decoded from a Base64 string, a text field and two
 * tappable texts, and reports taps to the caller's DialogCallback. The change text calls
 * leftButton(0) and leaves the dialog open. The button dismisses the dialog and passes the typed
 * text to rightButton(0, text). The dialog and image view stay in the public fields after
 * codeDialog returns.
 */
package com.welratix.mingqu.dialog

import android.util.Base64
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.callback.DialogCallback
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.liys.dialoglib.LDialog

class ImageCodeDialog {
    var dialog: LDialog? = null
    var ivCode: ImageView? = null

    fun codeDialog(context: FragmentActivity, imageCode: String, callback: DialogCallback) {
        dialog = LDialog.newInstance(context, R.layout.dialog_image_code)
        dialog?.let {
            // Width is screen width minus 64dp, e.g. a 1080px screen at density 3 gives 1080 - 192
            // = 888px.
            it.setWidthPX(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(64f))
            it.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
            it.setAnimations("default")
            it.setOnTouchOutside(true)
            it.show()
            val tvChange = it.getView<TextView>(R.id.image_code_change)
            val etCode = it.getView<EditText>(R.id.image_code_edit)
            val tvButton = it.getView<TextView>(R.id.image_code_button)
            tvChange.setOnClickListener {
                callback.leftButton(0)
            }
            tvButton.setOnClickListener { _ ->
                it.dismiss()
                callback.rightButton(0, etCode.text.toString())
            }
            ivCode = it.getView(R.id.image_code)
            // An empty string skips decoding, so the image view keeps its layout content.
            if (imageCode != "") {
                val base64 = Base64.decode(imageCode, 0)
                Glide.with(context).load(base64).into(ivCode!!)
            }
        }
    }
}

/*
 * Shows the caller's layout as a bottom sheet and returns the already-shown LDialog so the caller
 * can wire up its own picker views.
 */
package com.welratix.mingqu.dialog

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.liys.dialoglib.LDialog

object TimeDialog {

    fun pickerCustomDialog(c: FragmentActivity, layoutId: Int): LDialog {
        val dialog = LDialog.newInstance(c, layoutId)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return dialog
    }
}

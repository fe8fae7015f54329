/*
 * Stores message and recommendation switches in SharedPreferences through SPStaticUtils, keeps a
 * list of open dialogs, and binds SwitchCompat widgets to a callback. Each switch property reads
 * its key again on every get, so the backing field only mirrors the last read or write.
 * msgBannerSet defaults to false and the other switches default to true.
 */
package com.welratix.mingqu.data

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.dialog.HintDialog
import com.blankj.utilcode.util.SPStaticUtils
import com.liys.dialoglib.LDialog

object SwitchData {

    //是否显示消息推送横幅
    var msgBannerSet = false
        get() {
            // The stored value is re-read on every access, so a write to the same key from
            // elsewhere is picked up here too.
            field = SPStaticUtils.getBoolean("msgBannerSet", false)
            return field
        }
        set(value) {
            // The value is written to storage before the field is updated. The same pattern
            // repeats for every switch property below.
            SPStaticUtils.put("msgBannerSet", value)
            field = value
        }

    //当前打开的弹窗
    var dialogList = mutableListOf<LDialog>()

    //是否显示消息免打扰 (默认显示)
    var noDisturb = true
        get() {
            field = SPStaticUtils.getBoolean("noDisturb", true)
            return field
        }
        set(value) {
            SPStaticUtils.put("noDisturb", value)
            field = value
        }

    //是否显示内容推荐 (默认显示)
    var contentRecommend = true
        get() {
            field = SPStaticUtils.getBoolean("contentRecommend", true)
            return field
        }
        set(value) {
            SPStaticUtils.put("contentRecommend", value)
            field = value
        }

    //是否显示广告推送 (默认显示)
    var advertisementPush = true
        get() {
            field = SPStaticUtils.getBoolean("advertisementPush", true)
            return field
        }
        set(value) {
            SPStaticUtils.put("advertisementPush", value)
            field = value
        }

    //是否显示私信横幅 (默认显示)
    var privateMessage = true
        get() {
            field = SPStaticUtils.getBoolean("privateMessage", true)
            return field
        }
        set(value) {
            SPStaticUtils.put("privateMessage", value)
            field = value
        }

    //是否显示广告推荐 (默认显示)
    var adRecommend = true
        get() {
            field = SPStaticUtils.getBoolean("adRecommend", true)
            return field
        }
        set(value) {
            SPStaticUtils.put("adRecommend", value)
            field = value
        }

    fun initDialog(a: FragmentActivity, layoutId: Int): LDialog {
        val dialog = LDialog.newInstance(a, layoutId)
        // The dialog is added when created and removed on dismiss, so the list holds only this
        // helper's dialogs that have not yet been dismissed.
        dialogList.add(dialog)
        dialog.setOnDismissListener {
            dialogList.remove(dialog)
        }
        return dialog
    }

    fun checkBack(
        switch: SwitchCompat,
        isCheck: Boolean,
        back: HintDialog.SwitchBack
    ){
        // The initial state is set before the new listener is attached. The isPressed check then
        // ignores any change made in code, so back.onSure only receives changes the user makes by
        // touch. Example: a later call with isCheck false flips the switch without invoking the
        // callback.
        switch.isChecked = isCheck
        switch.setOnCheckedChangeListener { buttonView, isCheck ->
            if (buttonView.isPressed) {
                back.onSure( isCheck)
            }
        }
    }
}

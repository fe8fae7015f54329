/*
 * Shows the bottom-sheet menu for one chat message and turns each tap into a coded call on the
 * DialogBack given to init. barrageSetDialog picks the entries to show from the anonymous flag and
 * the pin state. Choosing pin opens a second sheet, cached in setUpDialog, that asks for the pin
 * duration and sends the message data with duration fields added. Until init runs, taps only close
 * the sheets, because every callback call is a safe call.
 */
package com.welratix.mingqu.dialog.live.barrage

import android.view.Gravity
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.liys.dialoglib.LDialog
import com.welratix.mingqu.R
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool

/**
 * Long-press menu of a chat message: @ the sender (callback 1), report (3), pin (4, the message with its
 * duration) or unpin (5, the msgId).
 */
class LiveBarrageDialogModule(private val activity: FragmentActivity) {
    /**
     * Receives every menu result; while it is null, taps close the sheets and nothing else
     * happens.
     */
    private var callBack: LiveDialog.DialogBack? = null
    private var isAnonymous = false
    /**
     * Cached duration sheet; the dismiss listener clears it, so each new pin after a dismissal
     * builds a fresh sheet.
     */
    private var setUpDialog: LDialog? = null

    fun init(back: LiveDialog.DialogBack) {
        callBack = back
    }

    fun setAnonymous(anonymous: Boolean) {
        isAnonymous = anonymous
    }

    /**
     * @param isTop -1: no pin entry (the viewer may not pin), 1: can pin, 0: already pinned.
     */
    fun barrageSetDialog(data: JSONObject, isTop: Int) {
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_barrage_set)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        // In anonymous mode an @ would reveal the sender's nickname.
        dialog.setGone(R.id.tv_user_appoint, !isAnonymous)
        // Whether the pin entry appears depends only on isTop, which rules out -1; the label uses
        // the unpin wording for 0 and the pin wording otherwise.
        dialog.setGone(R.id.tv_barrage_top, isTop != -1)
        dialog.setText(R.id.tv_barrage_top, if (isTop == 0) "取消置顶" else "置顶")
        dialog.setOnClickListener({ v, _ ->
            dialog.dismiss()
            when (v.id) {
                R.id.tv_user_appoint -> callBack?.onSure(1, JsonTools.getDataStr(data, "nickname"))
                R.id.tv_barrage_report -> callBack?.onSure(3, data.toString())
                R.id.tv_barrage_top -> {
                    if (isTop == 0) {
                        callBack?.onSure(5, JsonTools.getDataStr(data, "msgId"))
                    } else {
                        showSetUpDialog(data)
                    }
                }
            }
        }, R.id.tv_user_appoint, R.id.tv_barrage_report, R.id.tv_barrage_top)
        dialog.show()
    }

    fun getSetUpDialog(): LDialog {
        return setUpDialog ?: SwitchData.initDialog(activity, R.layout.dialog_barrage_set_up).also {
            it.setGravity(Gravity.BOTTOM)
            it.setAnimations("bottom")
            it.setOnTouchOutside(true)
            // Clearing the cache on dismiss keeps getSetUpDialog from handing back a dialog that
            // has already closed.
            it.setOnDismissListener { _ -> setUpDialog = null }
            setUpDialog = it
        }
    }

    /** Pin duration: the whole live, or a number of minutes or seconds. */
    private fun showSetUpDialog(data: JSONObject) {
        val dialog = getSetUpDialog()
        val group = dialog.getView<RadioGroup>(R.id.set_up_group)
        // Each opening resets the choice to the whole-live option.
        group.check(R.id.radio_all)
        // A repeated call replaces the previous click listener, so confirm always sends the data
        // of the latest message.
        dialog.getView<TextView>(R.id.tv_confirm).setOnClickListener {
            val item = JSONObject(data)
            when (group.checkedRadioButtonId) {
                R.id.radio_minute, R.id.radio_second -> {
                    val minute = group.checkedRadioButtonId == R.id.radio_minute
                    val edit = dialog.getView<EditText>(if (minute) R.id.edit_minute else R.id.edit_second)
                    // Blank, non-numeric, zero or negative input keeps the sheet open and shows a
                    // toast. For example, " 15 " with the minute option sends duration_type minute
                    // and duration_value 15.
                    val value = edit.text.toString().trim().toIntOrNull()
                    if (value == null || value <= 0) {
                        ToastTool.setCenterToast("请输入置顶时长")
                        return@setOnClickListener
                    }
                    item["duration_type"] = if (minute) "minute" else "second"
                    item["duration_value"] = value.toString()
                }

                else -> item["duration_type"] = "all"
            }
            dialog.dismiss()
            callBack?.onSure(4, item.toString())
        }
        dialog.show()
    }
}

/*
 * Stateless helpers that build and show one-off LDialog popups from a FragmentActivity: like and
 * follow stats, a profile actions sheet, unfollow and block confirmations, a service phone prompt
 * and a list of agreement links. Each click handler dismisses the dialog before acting. It then
 * reports the choice through a HintBack code, a lambda or a WebActivity launch, and the cancel
 * buttons only dismiss. Nothing is kept between calls, so every call creates a new dialog.
 */
package com.welratix.mingqu.dialog

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.json.JsonTools
import com.liys.dialoglib.LDialog

object OtherDataDialog {
    /**
     * Centered, with outside taps set not to close it; the got-it button is its close button, and
     * the like count is formatted into a sentence.
     */
    fun userGainLikeDialog(c: FragmentActivity, likeNum: String){
        val dialog = LDialog.newInstance(c, R.layout.dialog_user_gain_like)
        dialog.setGravity(Gravity.CENTER).setAnimations("default")
            .setOnTouchOutside(false)
            .setCancelBtn(R.id.tv_got_it)
            .setText(R.id.tv_like_num,"当前总共获得${likeNum}个赞")
            .show()
    }

    /**
     * The data fields total_like, total_follow and total_fans are copied as strings into their
     * three text views.
     */
    fun gainLikeDialog(c: FragmentActivity,data: JSONObject){
        val dialog = LDialog.newInstance(c, R.layout.dialog_gain_like)
        dialog.setGravity(Gravity.CENTER).setAnimations("default")
            .setOnTouchOutside(false)
            .setCancelBtn(R.id.tv_got_it)
            .setText(R.id.tv_like_num,JsonTools.getDataStr(data,"total_like"))
            .setText(R.id.tv_follow_num,JsonTools.getDataStr(data,"total_follow"))
            .setText(R.id.tv_fans_num,JsonTools.getDataStr(data,"total_fans"))
            .show()
    }

    fun otherMoreDialog(c: FragmentActivity,tv:TextView,callback:HintDialog.HintBack){
        val dialog = LDialog.newInstance(c, R.layout.dialog_other_more)
        // setCanceledOnTouchOutside(true) runs after setOnTouchOutside(false), so it is the last
        // setting applied for outside taps.
        dialog.setGravity(Gravity.BOTTOM).setAnimations("bottom")
            .setOnTouchOutside(false)
            .apply { setCanceledOnTouchOutside(true) }
            .setOnClickListener({ v, _ ->
                dialog.dismiss()
                // The callback gets a code for each row: unfollow 0, block 1, send message 2;
                // tv_cancel sends nothing.
                when(v.id){
                    R.id.tv_cancel ->{   }
                    R.id.layout_unfollow ->{
                        callback.onSure("0")
                    }
                    R.id.layout_user_block ->{
                        callback.onSure("1")
                    }
                    R.id.layout_send_message ->{
                        callback.onSure("2")
                    }
                }
            }, R.id.tv_cancel, R.id.layout_unfollow,R.id.layout_user_block,
                R.id.layout_send_message)
        val state = tv.text.toString()
        // The unfollow row's visibility follows the caller's follow label: the flag is true only
        // when the text reads 已关注 or 互相关注, and setGone receives that flag.
        val gone = state == "已关注" || state == "互相关注"
        dialog.setGone(R.id.layout_unfollow,gone)
        dialog.show()
    }

    fun unfollowDialog(c: FragmentActivity,callback:HintDialog.HintBack){
        val dialog = LDialog.newInstance(c, R.layout.dialog_unfollow)
        dialog.setGravity(Gravity.BOTTOM).setAnimations("bottom")
            .setOnTouchOutside(false)
            .apply { setCanceledOnTouchOutside(true) }
            .setOnClickListener({ v, _ ->
                dialog.dismiss()
                // Only the unfollow button confirms, with code 0; tv_cancel just closes the
                // dialog.
                if(v.id == R.id.tv_unfollow){
                    callback.onSure("0")
                }
            }, R.id.tv_cancel, R.id.tv_unfollow).show()
    }

    fun userBlockDialog(c: FragmentActivity,callback:HintDialog.HintBack){
        val dialog = LDialog.newInstance(c, R.layout.dialog_user_block)
        dialog.setGravity(Gravity.BOTTOM).setAnimations("bottom")
            .setOnTouchOutside(false)
            .apply { setCanceledOnTouchOutside(true) }
            .setOnClickListener({ v, _ ->
                dialog.dismiss()
                // Same pattern as unfollowDialog: only the block button confirms, with code 0.
                if(v.id == R.id.tv_user_block){
                    callback.onSure("0")
                }
            }, R.id.tv_cancel, R.id.tv_user_block).show()
    }

    //客服电话
    fun servicePhoneDialog(c: FragmentActivity, onConfirm: () -> Unit) {
        // Reuses the unfollow layout. tv_unfollow is relabelled in black with AppData.servicePhone
        // and becomes the confirm button that runs onConfirm.
        val dialog = LDialog.newInstance(c, R.layout.dialog_unfollow)
        dialog.setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(true)
            .apply { setCanceledOnTouchOutside(true) }
            .setText(R.id.tv_unfollow, "星语客服：${AppData.servicePhone}")
            .setTextColor(R.id.tv_unfollow, Color.BLACK)
            .setOnClickListener({ v, _ ->
                dialog.dismiss()
                if (v.id == R.id.tv_unfollow) {
                    onConfirm.invoke()
                }
            }, R.id.tv_cancel, R.id.tv_unfollow)
            .show()
    }

    fun agreementDialog(c: FragmentActivity){
        val dialog = LDialog.newInstance(c, R.layout.dialog_real_name_agreement)
        dialog.setGravity(Gravity.BOTTOM).setAnimations("bottom")
            .setOnTouchOutside(true)
            .setOnClickListener({ v, _ ->
                dialog.dismiss()
                // Each agreement row opens WebActivity with its own page number, while tv_cancel
                // and any other id only close the dialog.
                when(v.id){
                    R.id.tv_agreement_one -> { WebActivity.webIntent(c,4) }
                    R.id.tv_agreement_two -> { WebActivity.webIntent(c,9) }
                    R.id.tv_agreement_three -> { WebActivity.webIntent(c, 10) }
                    R.id.tv_agreement_four -> { WebActivity.webIntent(c, 8) }
                    R.id.tv_agreement_five -> { WebActivity.webIntent(c, 11) }
                    else -> {}
                }
            }, R.id.tv_cancel, R.id.tv_agreement_one,R.id.tv_agreement_two,R.id.tv_agreement_three,
                R.id.tv_agreement_four,R.id.tv_agreement_five).show()
    }
}

/*
 * Builds and shows the profile-related popups through AppDialog: like-count notices, the bottom
 * menu on another user's page, confirmation sheets, a service-phone sheet, an ID-card upload
 * guide, an agreement list and a payment-authorization prompt. Each function creates a dialog from
 * a layout, sets its gravity, animation and outside-touch behaviour, fills in texts, registers one
 * click listener for a list of view ids and then shows it. Choices go back to the caller either as
 * string codes through HintDialog.HintBack.onSure or through plain lambdas. The only shared state
 * is specialFollowSwitch. otherMoreDialog sets it when the menu opens, and the dismiss listener
 * clears it, so applySpecialFollowChecked only reaches the switch while that menu is on screen.
 */
package com.welratix.mingqu.dialog.profile

import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.activity.webview.WebHtmlActivity
import com.welratix.mingqu.adapter.mine.AgreementAdapter
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.share.ShareDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.liys.dialoglib.LDialog
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

object OtherDataDialog {

    /** 其他页 more 弹窗内「特别关注」开关；为 null 时表示弹窗未打开 */
    private var specialFollowSwitch: SwitchView? = null

    /** 同步弹窗内「特别关注」开关的选中状态 */
    fun applySpecialFollowChecked(checked: Boolean) {
        // The safe call makes this a no-op when no more-menu is open, for example when the
        // caller's follow request finishes after the user has closed the sheet.
        specialFollowSwitch?.isChecked = checked
    }

    /**
     * Centered notice that cannot be closed by tapping outside; likeNum is inserted into the
     * sentence unchanged, so an empty string gives a sentence with no number.
     */
    fun userGainLikeDialog(c: FragmentActivity, likeNum: String) {
        val customDialog = AppDialog.create(c, R.layout.dialog_user_gain_like)
        customDialog.setGravity(Gravity.CENTER)
        customDialog.setAnimations("default")
        customDialog.setOnTouchOutside(false)

        customDialog.setCancelBtn(R.id.tv_got_it)

        customDialog.setText(R.id.tv_like_num, "当前总共获得" + likeNum + "个赞")

        customDialog.show()
    }

    /**
     * Each count is read as a string from data under total_like, total_follow and total_fans and
     * shown as it is, without any formatting.
     */
    fun gainLikeDialog(c: FragmentActivity, data: JSONObject) {
        val customDialog = AppDialog.create(c, R.layout.dialog_gain_like)
        customDialog.setGravity(Gravity.CENTER)
        customDialog.setAnimations("default")
        customDialog.setOnTouchOutside(false)

        customDialog.setCancelBtn(R.id.tv_got_it)
        customDialog.setText(R.id.tv_like_num, JsonTools.getDataStr(data, "total_like"))
        customDialog.setText(R.id.tv_follow_num, JsonTools.getDataStr(data, "total_follow"))
        customDialog.setText(R.id.tv_fans_num, JsonTools.getDataStr(data, "total_fans"))

        customDialog.show()
    }

    /**
     * Reported codes are "0" for unfollow, "1" for the block row (its label depends on
     * isBlockedByMe), "2" for send message and "3" when the special-follow switch is released.
     * Sharing is handled here by opening ShareDialog with the user's avatar, id, uuid and nick
     * name, and the caller gets no callback for it.
     */
    fun otherMoreDialog(
        c: FragmentActivity, tv: TextView, callback: HintDialog.HintBack,
        isBlockedByMe: Boolean = false, isSpecialFollow: Boolean,
        userId: String,
        avatar: String = "",
        nickName: String = "",
        uuid: String = "",
    ) {
        val customDialog = AppDialog.create(c, R.layout.dialog_other_more)
        customDialog.setGravity(Gravity.BOTTOM)
        val surface = customDialog.getView<View>(R.id.other_more_surface)
        AppDialog.drawBottomSurfaceInWindow(customDialog, surface)
        customDialog.setAnimations("bottom")
        customDialog.setOnTouchOutside(false)
        customDialog.setCanceledOnTouchOutside(true)

        // Every registered id dismisses the sheet before the when runs; tv_cancel has no branch,
        // so it only closes the dialog.
        customDialog.setOnClickListener({ view: View, _: LDialog? ->
            customDialog.dismiss()
            when (view.id) {
                R.id.layout_unfollow -> callback.onSure("0")
                R.id.layout_user_block -> callback.onSure("1")
                R.id.layout_send_message -> callback.onSure("2")
                R.id.layout_share_chat -> {
                    ShareDialog(c).shareChatDialog(
                        avatar,
                        userId,
                        "share_card_user",
                        "分享名片",
                        uuid,
                        nickName
                    )
                }
            }
        }, R.id.tv_cancel, R.id.layout_unfollow, R.id.layout_user_block, R.id.layout_send_message, R.id.layout_share_chat)

        // 根据关注状态设置菜单项可见性
        val followText = tv.text.toString()
        // The follow state is inferred from the caller's button label: only the exact texts "已关注"
        // or "互相关注" count as following, so any other label, including an empty one, gives false.
        val isFollowing = followText == "已关注" || followText == "互相关注"
        // The unfollow row and the special-follow row share the same isFollowing flag, so they are
        // always shown or hidden together.
        customDialog.setGone(R.id.layout_unfollow, isFollowing)
        customDialog.setGone(R.id.layout_special_follow, isFollowing)
        customDialog.setText(R.id.tv_user_block, if (isBlockedByMe) "解除拉黑" else "拉黑")
        val specialFollowSwitchView = customDialog.getView(R.id.switch_special_follow) as SwitchView
        specialFollowSwitchView.isChecked = isSpecialFollow
        // Kept in the object so that applySpecialFollowChecked can reflect the result of the
        // caller's request on this switch.
        specialFollowSwitch = specialFollowSwitchView
        // Returning true consumes every touch, so the switch's own touch handling never runs and
        // it does not flip itself. The checked state changes only through
        // applySpecialFollowChecked, after the caller has handled code "3", which fires once per
        // ACTION_UP.
        specialFollowSwitchView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                callback.onSure("3")
            }
            true
        }
        // Dropping the reference on dismiss prevents later updates from touching a view that is no
        // longer shown.
        customDialog.setOnDismissListener { _ -> specialFollowSwitch = null }

        customDialog.show()
    }

    /**
     * Bottom confirmation sheet; only tv_unfollow reports "0", and cancel just closes it.
     */
    fun unfollowDialog(c: FragmentActivity, callback: HintDialog.HintBack) {
        val customDialog = AppDialog.create(c, R.layout.dialog_unfollow)
        customDialog.setGravity(Gravity.BOTTOM)
        val surface = customDialog.getView<View>(R.id.unfollow_surface)
        AppDialog.drawBottomSurfaceInWindow(customDialog, surface)
        customDialog.setAnimations("bottom")
        customDialog.setOnTouchOutside(false)
        customDialog.setCanceledOnTouchOutside(true)

        customDialog.setOnClickListener({ view: View, _: LDialog? ->
            customDialog.dismiss()
            when (view.id) {
                R.id.tv_unfollow -> callback.onSure("0")
            }
        }, R.id.tv_cancel, R.id.tv_unfollow)

        customDialog.show()
    }

    /**
     * Same pattern as unfollowDialog: tv_user_block reports "0", and tv_cancel only dismisses.
     */
    fun userBlockDialog(c: FragmentActivity, callback: HintDialog.HintBack) {
        val customDialog = AppDialog.create(c, R.layout.dialog_user_block)
        customDialog.setGravity(Gravity.BOTTOM)
        customDialog.setAnimations("bottom")
        customDialog.setOnTouchOutside(false)
        customDialog.setCanceledOnTouchOutside(true)

        customDialog.setOnClickListener({ view: View, _: LDialog? ->
            customDialog.dismiss()
            when (view.id) {
                R.id.tv_user_block -> callback.onSure("0")
            }
        }, R.id.tv_cancel, R.id.tv_user_block)

        customDialog.show()
    }

    /** 鸣趣客服弹窗（文案为客服热线） */
    fun servicePhoneDialog(c: FragmentActivity, onConfirm: () -> Unit) {
        // Reuses the unfollow layout. It relabels its action row with the service phone from
        // AppData and sets the text to black, so tapping that row calls onConfirm instead of
        // unfollowing.
        val dialog = AppDialog.create(c, R.layout.dialog_unfollow)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.setText(R.id.tv_unfollow, "鸣趣客服：${AppData.getServicePhone()}")
        dialog.setTextColor(R.id.tv_unfollow, Color.BLACK)

        dialog.setOnClickListener({ view: View, _: LDialog? ->
            dialog.dismiss()
            when (view.id) {
                R.id.tv_unfollow -> onConfirm()
            }
        }, R.id.tv_cancel, R.id.tv_unfollow)

        dialog.show()
    }

    /** 鸣趣 — 身份证上传引导弹窗 */
    fun idCardUploadGuideDialog(c: FragmentActivity, isFront: Boolean, onUpload: () -> Unit) {
        val dialog = AppDialog.create(c, R.layout.dialog_id_card_upload_guide)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.setText(R.id.tv_title, if (isFront) "上传身份证人像面" else "上传身份证国徽面")
        dialog.setImageResource(
            R.id.iv_demo,
            if (isFront) R.mipmap.ic_id_card_demo_front else R.mipmap.ic_id_card_demo_back
        )

        // Gives the upload button an outlined rounded background with colour #1C1C1E and radius
        // 24.
        DrawableTool.strokeRound(dialog.getView(R.id.tv_upload), "#1C1C1E", 24f)

        dialog.setOnClickListener({ view: View, _: LDialog? ->
            when (view.id) {
                R.id.iv_close -> dialog.dismiss()
                R.id.tv_upload -> {
                    dialog.dismiss()
                    onUpload()
                }
            }
        }, R.id.iv_close, R.id.tv_upload)

        dialog.show()
    }

    /** 鸣趣 — 协议列表弹窗（1：实名认证，2：支付，其他：连连） */
    fun agreementDialog(c: FragmentActivity, scene: Int) {
        // The list order is the display order, and the adapter's click index is used to look up
        // the tapped name in this same list.
        val dataList = when (scene) {
            1 -> listOf(
                "实名认证服务协议",
                "人脸验证协议"
            )
            2 -> listOf(
                "鸣趣支付服务协议",
                "鸣趣支付服务隐私协议",
                "连连服务协议+隐私政策",
                "连连技术服务用户协议+隐私政策"
            )
            else -> listOf(
                "连连技术服务用户协议+隐私政策",
                "连连服务协议+隐私政策"
            )
        }

        val customDialog = AppDialog.create(c, R.layout.dialog_real_name_agreement)
        customDialog.setGravity(Gravity.BOTTOM)
        customDialog.setAnimations("bottom")
        customDialog.setOnTouchOutside(true)

        val adapter = AgreementAdapter(dataList.toMutableList())
        val recyclerView = customDialog.getView(R.id.recycle_agreement) as RecyclerView
        // The item count is passed along with the manager setup so the helper can size the list
        // for exactly these rows.
        RecyclerViewTool.setLinearLayoutManager(recyclerView, c, dataList.size)
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { _, _, i ->
            customDialog.dismiss()
            val name = dataList[i]
            // The tapped name is mapped to a type number. Values up to 100 are passed to
            // WebActivity as an agreement type, while 101 and 102 open fixed HTML pages. Example:
            // with scene 2, tapping index 2 gives the third name, which maps to 102 and opens
            // WebHtmlActivity with the second fixed URL. Names not in the table fall back to 1.
            val type = when (name) {
                "实名认证服务协议" -> 4
                "快捷支付服务协议" -> 15
                "人脸验证协议" -> 9
                "连连技术服务用户协议+隐私政策" -> 101
                "鸣趣支付服务协议" -> 8
                "连连服务协议+隐私政策" -> 102
                "鸣趣支付服务隐私协议" -> 11
                else -> 1
            }
            when {
                type <= 100 -> WebActivity.webIntent(c, type)
                else -> {
                    val header: String
                    val url: String
                    when (type) {
                        101 -> {
                            header = "技术服务用户协议"
                            url = "https://oss-mpay-static.lianlianpay.com/recon_statement_ossa053a2c27245404199885886164b2dcd.html"
                        }
                        102 -> {
                            header = "连连服务协议"
                            url = "https://oss-mpay-static.lianlianpay.com/recon_statement_oss7d6b5e850dfe4d20ab3f7e791f2e40d0.html"
                        }
                        else -> { header = ""; url = "" }
                    }
                    WebHtmlActivity.webIntent(c, header, url, false, true)
                }
            }
        }

        customDialog.show()
    }

    /** 连连代扣免密支付授权书 */
    fun papAgreeSignDialog(c: FragmentActivity) {
        val request = MyNetRequest(c)
        PayRequest(request) { returnData, isSuccess ->
            if (isSuccess) {
                val data = JsonTools.getData(returnData, "data")
                val signUrl = JsonTools.getDataStr(data, "pap_agree_gateway_url")
                if (signUrl.isEmpty()) {
                    ToastTool.setBottomToast("获取签约地址失败")
                    return@PayRequest
                }
                showPapAgreeSignDialog(c, signUrl)
            }
        }.requestData(52)
    }

    /**
     * Centered prompt with a single sign button that dismisses the dialog and opens signUrl in
     * WebHtmlActivity; tapping outside is the only other way to close it.
     */
    private fun showPapAgreeSignDialog(c: FragmentActivity, signUrl: String) {
        val customDialog = AppDialog.create(c, R.layout.dialog_pap_agree_sign)
        customDialog.setGravity(Gravity.CENTER)
        customDialog.setAnimations("default")
        customDialog.setOnTouchOutside(true)

        DrawableTool.strokeRound(customDialog.getView(R.id.tv_sign), "#1C1C1E", 24f)

        customDialog.setOnClickListener({ _: View, _: LDialog? ->
            customDialog.dismiss()
            WebHtmlActivity.webIntent(c, "连连免密支付授权协议", signUrl)
        }, R.id.tv_sign)

        customDialog.show()
    }

    /**
     * Bottom confirmation for deleting a system message: tv_submit reports "0", and tv_cancel only
     * dismisses.
     */
    fun systemMsgDeleteDialog(c: FragmentActivity, callback: HintDialog.HintBack) {
        val customDialog = AppDialog.create(c, R.layout.tui_dialog_system_msg_delete)
        customDialog.setGravity(Gravity.BOTTOM)
        customDialog.setAnimations("bottom")
        customDialog.setOnTouchOutside(false)
        customDialog.setCanceledOnTouchOutside(true)

        customDialog.setOnClickListener({ view: View, _: LDialog? ->
            customDialog.dismiss()
            when (view.id) {
                R.id.tv_submit -> callback.onSure("0")
            }
        }, R.id.tv_cancel, R.id.tv_submit)

        customDialog.show()
    }
}

/*
 * Builds the app's share and invite dialogs on LDialog. Each method creates, configures, shows and
 * wires a fresh dialog in a single call. Taps either go back to the caller as string codes through
 * HintDialog.HintBack or MessCallback, or are handled directly by opening another dialog, starting
 * InviteUserActivity, calling DataRequest, copying to the clipboard or saving an image. The
 * activity passed to the constructor is the only state shared across methods. Several methods fill
 * views only after show() has been called.
 */
package com.welratix.mingqu.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.InviteUserActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.fragment.home.friend.MyFriendFragment
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.QrCodeTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog

class ShareDialog(private val activity: FragmentActivity) {

    /**
     * type "1" marks the work as shareable; any other value makes every option routed through
     * isDismiss show a toast instead of closing. isUser switches between viewer options (not
     * interested, report) and owner options (edit, delete). t is parsed with toInt for editing, so
     * a non-numeric t throws NumberFormatException.
     */
    fun dialog(
        workId: String,
        type: String,
        t: String,
        isUser: Boolean,
        b: HintDialog.HintBack
    ) {
        val dialog = LDialog.newInstance(activity, R.layout.dialog_share)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.iv_close)
        val isWorksTrial = type == "1"
        dialog.setOnClickListener(
            { v, _ ->
                when (v.id) {
                    // The share codes here are "0", "1", "2", "6" and "3"; copy-link sends "6",
                    // unlike the live dialog below.
                    R.id.tv_my_friend -> isDismiss(isWorksTrial, dialog, b, "0")
                    R.id.tv_wechat -> isDismiss(isWorksTrial, dialog, b, "1")
                    R.id.tv_moment -> isDismiss(isWorksTrial, dialog, b, "2")
                    R.id.tv_copy_link -> isDismiss(isWorksTrial, dialog, b, "6")
                    R.id.tv_not_interested -> isDismiss(isWorksTrial, dialog, b, "3")
                    R.id.tv_report -> {  //举报
                        val videoDialog = VideoDialog(activity)
                        // The report dialog's int type becomes the code passed on, and its str is
                        // sent as the report content. reportWorks runs whether or not isDismiss
                        // closed the dialog.
                        videoDialog.getReportType(0, object : CommentDialog.DialogBack {
                            override fun onSure(type: Int, str: String) {
                                isDismiss(isWorksTrial, dialog, b, type.toString())
                                DataRequest.reportWorks(workId, str)
                            }
                        })
                    }
                    // Editing bypasses isDismiss, so it is offered regardless of the work's review
                    // state, and the share dialog closes before the edit flow opens.
                    R.id.tv_work_edit -> {
                        dialog.dismiss()
                        DataRequest.isClearWork = true
                        val videoDialog = VideoDialog(activity)
                        videoDialog.modifyWorks(t.toInt())
                    }
                    R.id.tv_work_delete -> {
                        //删除作品
                        val videoDialog = VideoDialog(activity)
                        videoDialog.deleteWork(object : VideoDialog.DialogBack {
                            override fun onSure(type: Int, str: String) {
                                // true is passed instead of isWorksTrial, so a confirmed delete
                                // always closes the dialog and reports "4".
                                isDismiss(true, dialog, b, "4")
                                DataRequest.deleteWorks()
                            }
                        })
                    }
                }
            },
            R.id.tv_my_friend,
            R.id.tv_wechat,
            R.id.tv_moment,
            R.id.tv_copy_link,
            R.id.tv_not_interested,
            R.id.tv_report,
            R.id.tv_work_edit,
            R.id.tv_work_delete
        )
        // The viewer pair and the owner pair take opposite flags, so isUser decides which pair is
        // gone.
        dialog.setGone(R.id.tv_not_interested, !isUser)
        dialog.setGone(R.id.tv_report, !isUser)
        dialog.setGone(R.id.tv_work_edit, isUser)
        dialog.setGone(R.id.tv_work_delete, isUser)
        dialog.show()
    }

    /**
     * b decides the outcome. When true, the dialog is dismissed before the callback gets str. When
     * false, only a toast appears, the dialog stays open and the callback is never called.
     */
    fun isDismiss(b: Boolean, dialog: LDialog, b1: HintDialog.HintBack, str: String) {
        if (b) {
            dialog.dismiss()
            b1.onSure(str)
        } else {
            ToastTool.setCenterToast("视频审核中，无法分享")
        }
    }

    /**
     * 直播分享dialog
     *
     */
    fun dialog(role: String, back: MessCallback, anchorId: String = "") {
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_live_share)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_my_friend -> back.onBack("0")
                    R.id.tv_wechat -> back.onBack("1")
                    R.id.tv_moment -> back.onBack("2")
                    R.id.tv_copy_link -> back.onBack("3")
                    R.id.tv_live_definition -> definitionDialog()
                    R.id.tv_live_unlike -> back.onBack("4")
                    R.id.tv_live_report -> back.onBack("5")
                    R.id.tv_live_manage -> {
                        val startLiveDialog = StartLiveDialog(activity)
                        startLiveDialog.liveManageDialog(anchorId)
                    }
                }
            },
            R.id.tv_my_friend,
            R.id.tv_wechat,
            R.id.tv_moment,
            R.id.tv_copy_link,
            R.id.tv_live_unlike,
            R.id.tv_live_definition,
            R.id.tv_live_report,
            R.id.tv_live_manage
        )
        // The manage row's container is gone unless role is "3", while the manage button and its
        // divider are gone for role "2".
        dialog.setGone(R.id.layout_live_manage, role != "3")
        dialog.setGone(R.id.view_line, role == "2")
        dialog.setGone(R.id.tv_live_manage, role == "2")
        dialog.show()
    }

    /**
     * 清晰度dialog
     *
     */
    private fun definitionDialog() {
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_live_definition)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(false)
        dialog.setCancelBtn(R.id.tv_cancel, R.id.tv_live_recommend)
        dialog.show()
    }

    /**
     * 分享选择好友
     *
     */
    fun shareFriendDialog(array: JSONArray) {
        val dialog = LDialog.newInstance(activity, R.layout.dialog_share_friend)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_hid)
        dialog.show()

        val fragment = ArrayList<Fragment>()
        // Builds two MyFriendFragment pages with type argument 0 and 1. Their order must match the
        // two tab titles given to AppView.tabInit below.
        for (i in 0..1) {
            val friendFragment = MyFriendFragment()
            val bundle = Bundle()
            bundle.putInt("type", i)
            friendFragment.arguments = bundle
            fragment.add(friendFragment)
        }
        val viewPager2 = dialog.getView(R.id.viewPager2_name) as ViewPager2
        viewPager2.isSaveEnabled = false
        // With two pages this is 1, which keeps the other page alive while swiping.
        viewPager2.offscreenPageLimit = fragment.size - 1
        viewPager2.adapter =
            ViewPagerAdapter(activity.supportFragmentManager, dialog.lifecycle, fragment)
        viewPager2.setCurrentItem(0, false)

        val titleBar = dialog.getView(R.id.tab_friend) as CommonTabLayout
        AppView.tabInit(arrayOf("我的好友", "我的关注"), titleBar, viewPager2, false)
    }

    /**
     * onDismiss runs on every dismissal, whether from the invite button, the close button or any
     * other path.
     */
    fun inviteUserDialog(data: JSONObject, onDismiss: () -> Unit) {
        val dialog = LDialog.newInstance(activity, R.layout.dialog_invite_user)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()
            InviteUserActivity.onNewIntent(activity, data)
        }, R.id.tv_invite_bt)
        dialog.setOnDismissListener {
            onDismiss()
        }
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()

        dialog.setText(
            R.id.tv_invite_diamond,
            JsonTools.getDataStr(data, "inviter_diamond") + "鸣钻"
        )
        // Only the first coupon is shown; an empty list leaves the layout's own text in
        // tv_invite_coupon.
        val couponArray = JsonTools.getList(data, "inviter_coupons")
        if (couponArray.isNotEmpty()) {
            val couponJson = couponArray.getJSONObject(0)
            val couponName = JsonTools.getDataStr(couponJson, "name")
            dialog.setText(R.id.tv_invite_coupon, couponName)
        }
    }

    /**
     * Reuses the invite layout but swaps in different images and reveals the diamond and coupon
     * buttons, which report "1" and "2". The invite button opens InviteUserActivity with data
     * instead.
     */
    fun inviteRewardDialog(array: JSONArray, data: JSONObject, back: MessCallback) {
        val dialog = LDialog.newInstance(activity, R.layout.dialog_invite_user)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener({ v, _ ->
            dialog.dismiss()
            when (v.id) {
                R.id.tv_invite_bt -> InviteUserActivity.onNewIntent(activity, data)
                R.id.tv_diamond_bt -> back.onBack("1")
                R.id.tv_coupon_bt -> back.onBack("2")
            }
        }, R.id.tv_invite_bt, R.id.tv_diamond_bt, R.id.tv_coupon_bt)
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()

        dialog.setImageResource(R.id.iv_invite_bg, R.mipmap.bg_invite_more_dialog)
        dialog.setImageResource(R.id.iv_invite_title, R.mipmap.ic_invite_user_more_title)
        dialog.setImageResource(R.id.tv_invite_bt, R.mipmap.ic_invite_user_more)

        // array is read by position: element 0 supplies the diamond amount and element 1 the
        // coupon name. With fewer than two elements, both texts keep the layout's defaults.
        if (array.size > 1) {
            val diamondJson = array.getJSONObject(0)
            val diamond = JsonTools.getDataStr(diamondJson, "diamond_amount")
            val tvDiamond = dialog.getView(R.id.tv_invite_diamond) as TextView
            // Clears any padding on the text views before new text is written into them.
            AppView.setPadding(tvDiamond, 0, 0, 0, 0)
            tvDiamond.text = "$diamond" + "鸣钻"

            val couponJson = array.getJSONObject(1)
            val couponName = JsonTools.getDataStr(couponJson, "coupon_name")
            val tvCouponName = dialog.getView(R.id.tv_invite_coupon) as TextView
            AppView.setPadding(tvCouponName, 0, 0, 0, 0)
            tvCouponName.text = couponName
        }

        val tvDiamond = dialog.getView(R.id.tv_diamond_bt) as TextView
        tvDiamond.visibility = View.VISIBLE
        DrawableTool.ovalStroke(tvDiamond, "#FFFF3535", 17f)

        val tvCoupon = dialog.getView(R.id.tv_coupon_bt) as TextView
        tvCoupon.visibility = View.VISIBLE
        DrawableTool.ovalStroke(tvCoupon, "#FFFF3535", 17f)
    }

    fun inviteShareDialog(data: JSONObject) {
        val dialog = LDialog.newInstance(activity, R.layout.dialog_invite_share)
        // link is read once and used for the on-screen QR code, the saved image and the copy
        // action. When it is empty, no QR code is drawn and copy puts an empty string on the
        // clipboard.
        val link = JsonTools.getDataStr(data, "link")
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.setBgColor("#990A0A0A")
        dialog.setOnClickListener({ v, _ ->
            if (v.id == R.id.tv_download) {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.view_invite_user, null)
                if (link.isNotEmpty()) {
                    val codeBitmap = QrCodeTool.encodeQrBitmapWhite(link, 200)
                    view.findViewById<ImageView>(R.id.iv_invite_code).setImageBitmap(codeBitmap)
                }
                val invBitmap = QrCodeTool.convertViewToBitmap(view)
                if (invBitmap != null) {
                    val saved = ImageUtils.save2Album(invBitmap, "鸣趣邀请分享", Bitmap.CompressFormat.PNG)
                    ToastTool.setCenterToast(if (saved != null) "保存成功" else "保存失败")
                } else {
                    ToastTool.setCenterToast("保存失败")
                }
                dialog.dismiss()
            } else {
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_wechat -> ShareTool.wxShare(activity, "1", data)
                    R.id.tv_moment -> ShareTool.wxShare(activity, "2", data)
                    R.id.tv_copy_link -> {
                        ClipboardUtils.copyText(link)
                        ToastTool.setCenterToast("复制成功")
                    }
                }
            }
        }, R.id.tv_wechat, R.id.tv_moment, R.id.tv_copy_link, R.id.tv_download)
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()
        if (link.isNotEmpty()) {
            // The on-screen QR code is 54dp, converted to pixels for the encoder.
            val codeBitmap = QrCodeTool.encodeQrBitmap(link, SizeUtils.dp2px(54f))
            val ivQrCode = dialog.getView(R.id.iv_qr_code) as ImageView
            ivQrCode.setImageBitmap(codeBitmap)
        }
    }

}

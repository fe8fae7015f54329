/*
 * Builds and shows the app's popups on a FragmentActivity, mostly through LDialog layouts, and
 * reports the user's choice back as a string code through HintBack. Each public method creates a
 * new dialog, configures gravity, animation and touch rules, fills texts from a DialogBean or
 * fixed strings, then wires button listeners that dismiss and call back. Some state is shared
 * across calls: the collect/no-collect bottom notices and their auto-dismiss countdown are held in
 * fields so dismissDialog can close them. Two loading indicators are also held in fields,
 * loadDialog and _loadingDialog, and dismissLoading clears both.
 */
package com.welratix.mingqu.dialog

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.system.IntentSystem
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.CountDownTime
import com.blankj.utilcode.util.PermissionUtils
import com.liys.dialoglib.LDialog

object HintDialog {
    /**
     * Receives the chosen option as a string code whose meaning depends on the dialog, for example
     * "0" for confirm and "1" for cancel in the two-button prompts.
     */
    interface HintBack {
        fun onSure(str: String)
    }

    interface SwitchBack {
        fun onSure(isChecked: Boolean)
    }

    /**
     * Holds the currently shown bottom notice so dismissDialog can close it; dialogTime is the one
     * countdown shared by both notices, so starting a new one replaces the previous timer
     * reference.
     */
    private var collectDialog: LDialog? = null
    private var noCollectDialog: LDialog? = null
    private var dialogTime: CountDownTime? = null

    /**
     * Separate loading indicator created by loadDialog; it is independent of loadDialog the field,
     * and dismissLoading clears both.
     */
    private var _loadingDialog: LoadingDialog? = null

    // 展示收藏资源弹窗
    fun collectDialog(c: FragmentActivity) {
        // Closes any earlier notice and cancels its timer first, so at most one notice is tracked;
        // otherwise the old reference would be overwritten while still showing.
        dismissDialog()
        collectDialog = LDialog.newInstance(
            c,
            R.layout.dialog_collect
        )
        collectDialog?.run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(false)
            setCanceledOnTouchOutside(true)
            setMaskValue(0.0f)
            show()
            // The timer is given this dialog directly, and the touch-through flag lets taps
            // outside the notice reach the activity beneath it while it is visible.
            startTime(collectDialog)
            setCollectDialogTouchThrough(collectDialog)
        }
    }

    // 未收藏弹窗
    fun noCollectDialog(c: FragmentActivity) {
        dismissDialog()
        noCollectDialog = LDialog.newInstance(
            c,
            R.layout.dialog_no_collect
        )
        noCollectDialog?.run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(false)
            setCanceledOnTouchOutside(true)
            setMaskValue(0.0f)
            show()
            startTime(noCollectDialog)
            setCollectDialogTouchThrough(noCollectDialog)
        }
    }

    private fun startTime(dialog: LDialog?) {
        // onFinish dismisses the dialog captured when the timer was created, not whichever field
        // is current; onTick is empty because nothing updates per tick.
        dialogTime = object : CountDownTime(2L) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                dialogTime?.cancel()
                dialog?.dismiss()
            }
        }
        dialogTime?.start()
    }

    // 设置弹窗不拦截点击事件
    private fun setCollectDialogTouchThrough(dialog: LDialog?) {
        dialog?.let {
            it.window?.let { window ->
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                )
            }
        }
    }

    // 销毁弹窗
    fun dismissDialog() {
        // Each reference is nulled after dismissing, so calling this repeatedly does no harm;
        // cancelling dialogTime stops a pending auto-dismiss for a dialog that is already closed.
        collectDialog?.dismiss()
        collectDialog = null
        noCollectDialog?.dismiss()
        noCollectDialog = null
        dialogTime?.cancel()
        dialogTime = null
    }

    /**
     * Reports "0" for confirm, "1" for cancel, and "-1" when the dialog closes any other way, such
     * as the back key.
     */
    fun dialog(
        c: FragmentActivity,
        b: DialogBean,
        hintBack: HintBack
    ) {
        // Tells button dismissals apart from other dismissals: onClick sets it before dismiss(),
        // so the dismiss listener sees true and does not also report "-1".
        var clicked = false
        val dialog = LDialog.newInstance(c, R.layout.dialog_hit)
        dialog.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            // Only tv_cancel and tv_confirm are registered; the when has no branch for any other
            // id.
            setOnClickListener(
                object : LDialog.OnClickListener {
                    override fun onClick(view: View, dialog: LDialog) {
                        clicked = true
                        dismiss()
                        when (view.id) {
                            R.id.tv_confirm -> {
                                hintBack.onSure("0")
                            }
                            R.id.tv_cancel -> {
                                hintBack.onSure("1")
                            }
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm
            )
            // 消失监听
            setOnDismissListener { dialog: DialogInterface? ->
                if (!clicked) {
                    hintBack.onSure("-1")
                }
            }
            DrawableTool.strokeRound(
                getView<View>(R.id.tv_confirm),
                "#1C1C1E",
                24f
            )
            // DialogBean maps as title → tv_title, text → tv_content, top → confirm label, bottom
            // → cancel label.
            setText(R.id.tv_title, b.title)
            setText(R.id.tv_content, b.text)
            setText(R.id.tv_confirm, b.top)
            setText(R.id.tv_cancel, b.bottom)
            show()
        }
    }

    /**
     * Uses SwitchData.initDialog for the dialog instead of LDialog.newInstance, and has no dismiss
     * listener, so closing without a button reports nothing.
     */
    fun horizontalDialog(
        c: FragmentActivity,
        b: DialogBean,
        hintBack: HintBack
    ) {
        SwitchData.initDialog(
            c, R.layout.dialog_horizontal_hit
        ).run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setOnClickListener(
                object : LDialog.OnClickListener {
                    override fun onClick(view: View, dialog: LDialog) {
                        dismiss()
                        when (view.id) {
                            R.id.tv_confirm -> {
                                hintBack.onSure("0")
                            }
                            R.id.tv_cancel -> {
                                hintBack.onSure("1")
                            }
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm
            )
            setText(R.id.tv_confirm, b.top)
            setText(R.id.tv_cancel, b.bottom)
            getView<TextView>(R.id.tv_title).run {
                text = b.title
                // With no body text, the title drops to size 14 and the content view is hidden,
                // which gives a title-only prompt.
                if (b.text.isEmpty()) {
                    setTextSize(14f)
                }
            }
            getView<TextView>(R.id.tv_content).run {
                text = b.text
                if (b.text.isEmpty()) {
                    visibility = View.GONE
                }
                // Comparing with true means only an explicit true centers the content.
                if (b.center == true) {
                    gravity = Gravity.CENTER
                }
            }
            getView<TextView>(R.id.tv_confirm).run {
                DrawableTool.strokeRound(
                    this, if (b.type == 1) "#1C1C1E" else "#FE3469", 35f,
                )
                // An empty label hides its button, which allows single-button layouts; for
                // example, bottom = "" leaves only confirm.
                visibility =
                    if (b.top.isEmpty()) View.GONE else View.VISIBLE
                text = b.top
            }
            getView<TextView>(R.id.tv_cancel).run {
                DrawableTool.strokeRound(this, "#F4F4F4", 35f)
                visibility =
                    if (b.bottom.isEmpty()) View.GONE else View.VISIBLE
                text = b.bottom
            }
            show()
        }
    }

    // 跳转系统设置弹窗
    fun systemDialog(c: FragmentActivity, b: DialogBean, l: ActivityResultLauncher<Intent>?) {
        // b.type selects the action: 0 requests camera, 1 images, 3 video, each opening the
        // matching IntentSystem picker with l once granted; 2 opens the unknown-app-sources
        // settings with no permission request.
        val dialog = LDialog.newInstance(c, R.layout.dialog_hit)
        dialog.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setCancelBtn(R.id.tv_cancel)
            setOnTouchOutside(false)
            show()
            setText(R.id.tv_title, b.title)
            setText(R.id.tv_content, b.text)
            setText(R.id.tv_cancel, b.bottom)
            // One callback serves all permission requests; on grant it launches the picker
            // matching b.type, and denial does nothing.
            val o: PermissionUtils.SimpleCallback = object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // Type 2 has no branch here because it never goes through a permission
                    // request.
                    when (b.type) {
                        0 -> {
                            IntentSystem.intentCamera(l)
                        }
                        1 -> {
                            IntentSystem.intentPhotos(l)
                        }
                        3 -> {
                            IntentSystem.intentVideo(l)
                        }
                    }
                }

                override fun onDenied() {
                }
            }
            getView<TextView>(R.id.tv_confirm).run {
                DrawableTool.strokeRound(
                    this,
                    "#1C1C1E",
                    24f
                )
                text = b.top
                setOnClickListener(View.OnClickListener { view: View ->
                    when (b.type) {
                        0 -> {
                            PermissionUtils.permission(
                                Manifest.permission.CAMERA
                            ).callback(o).request()
                        }
                        1 -> {
                            // From API 33 the media-specific permission is requested in place of
                            // READ_EXTERNAL_STORAGE.
                            if (Build.VERSION.SDK_INT >= 33) {
                                PermissionUtils.permission(
                                    Manifest.permission.READ_MEDIA_IMAGES
                                ).callback(o).request()
                            } else {
                                PermissionUtils.permission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ).callback(o).request()
                            }
                        }
                        2 -> {
                            val intent = Intent()
                            intent.data = Uri.parse(
                                "package:" + view.context.packageName
                            )
                            // Together with the "package:" URI, this action opens the settings
                            // page for this app's install-unknown-apps permission.
                            intent.action =
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                            view.context.startActivity(intent)
                        }
                        3 -> {
                            if (Build.VERSION.SDK_INT >= 33) {
                                PermissionUtils.permission(
                                    Manifest.permission.READ_MEDIA_VIDEO
                                ).callback(o).request()
                            } else {
                                PermissionUtils.permission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ).callback(o).request()
                            }
                        }
                    }
                    // Runs for every type right after the request starts, so the permission result
                    // arrives after the dialog is gone; the callback still holds b and l.
                    dialog.dismiss()
                })
            }
        }
    }

    /**
     * Agreement prompt with fixed texts: "0" when the user agrees, "1" for cancel.
     */
    fun startDialog(c: FragmentActivity, hintBack: HintBack) {
        val dialog = LDialog.newInstance(c, R.layout.dialog_hit)
        dialog.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setOnClickListener(
                object : LDialog.OnClickListener {
                    override fun onClick(view: View, dialog: LDialog) {
                        dismiss()
                        when (view.id) {
                            R.id.tv_confirm -> {
                                hintBack.onSure("0")
                            }
                            R.id.tv_cancel -> {
                                hintBack.onSure("1")
                            }
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm
            )
            setText(R.id.tv_title, "温馨提示")
            getView<TextView>(R.id.tv_confirm).run {
                DrawableTool.strokeRound(
                    this, "#1C1C1E", 24f
                )
                text = "同意"
            }
            getView<TextView>(R.id.tv_content).run {
                // LinkMovementMethod is needed for the clickable spans to react to taps, and the
                // transparent highlight stops a colored flash on the tapped link.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
                val span = SpanUtil.create()
                span.addSection("欢迎使用鸣趣，在你使用的时候，需要连接网络，产生的流量费用请咨询当地运营商。在使用鸣趣前，请认真阅读")
                // The two agreement links sit between plain sections; the numbers 1 and 2 are
                // passed to EditTextUtils.onClick to tell the links apart.
                EditTextUtils.onClick(
                    c, span, "《用户协议》", 1, "#1C1C1E"
                )
                span.addSection("和")
                EditTextUtils.onClick(
                    c, span, "《隐私政策》", 2, "#1C1C1E"
                )
                span.addSection("。你需要同意并接受全部条款后再开始我们的服务")
                // Renders the built sections into this content TextView.
                span.showIn(span, this)
            }
            show()
        }
    }

    // 登录弹窗
    fun loginHitDialog(c: FragmentActivity, hintBack: HintBack) {
        // Reports "0" for tv_login and "1" for tv_close; tv_close is also registered as the cancel
        // button.
        LDialog.newInstance(
            c, R.layout.dialog_login_hit
        ).run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setCancelBtn(R.id.tv_close)
            setOnTouchOutside(false)
            setOnClickListener(
                object : LDialog.OnClickListener {
                    override fun onClick(view: View, dialog: LDialog) {
                        dismiss()
                        when (view.id) {
                            R.id.tv_login -> {
                                hintBack.onSure("0")
                            }
                            R.id.tv_close -> {
                                hintBack.onSure("1")
                            }
                        }
                    }
                }, R.id.tv_login, R.id.tv_close
            )
            show()
            // Runs after show() and fills the agreement line through EditTextUtils, with null for
            // the third argument.
            EditTextUtils.agreementLogin(
                c,
                getView<TextView>(R.id.tv_agreement_login),
                null,
                "#1C1C1E"
            )
            DrawableTool.strokeRound(
                getView<TextView>(R.id.tv_login),
                "#1C1C1E",
                24f
            )
        }
    }

    // 获取验证码弹窗
    fun codeHitDialog(c: FragmentActivity, phone: String) {
        // Informational only, with no callback; the phone number is shown in bold inside the first
        // checklist item, and tapping outside is allowed.
        val dialog = LDialog.newInstance(
            c,
            R.layout.dialog_code_hit
        )
        dialog.run {
            setGravity(Gravity.BOTTOM)
            setAnimations("default")
            setOnTouchOutside(true)
            show()
            val span = SpanUtil.create()
            span.addSection("1、请确认手机号 ")
            span.addBoldSection(phone, "#1C1C1E")
            span.addSection("是否填写正确\n")
            span.addSection("2、检查短信是否被安全软件拦截\n")
            span.addSection("3、检查此手机号是否欠费停机\n")
            span.addSection("4、检查此手机号是否在本手机上\n")
            span.addSection("5、检查此手机是否开启了飞行模式\n")
            span.addSection(
                "6、中国电信用户，可在微信公众号“天翼防骚\n" +
                        "扰”查询拦截状态"
            )
            span.showIn(span, getView(R.id.tv_content))
        }
    }

    /**
     * Returns the dialog while it is still showing; HintDialog keeps no reference to it, so
     * dismissing it is up to the caller.
     */
    fun permissionDialog(c: FragmentActivity, permission: String, des: String?): LDialog {
        val dialog = LDialog.newInstance(c, R.layout.dialog_permission_explain)
        val permissionName = permissionToName(permission)
        dialog.run {
            setGravity(Gravity.TOP)
            setAnimations("top")
            setOnTouchOutside(false)
            show()
        }
        // The title is built from permissionToName; for example, CAMERA gives "相机权限说明".
        dialog.setText(R.id.tv_title, "${permissionName}权限说明")
        dialog.setText(R.id.tv_permission, des)
        return dialog
    }

    /**
     * Several permissions share one label, and any permission not listed falls back to the generic
     * "权限".
     */
    private fun permissionToName(permission: String): String {
        return when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                "定位"
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                "定位"
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                "视频与照片"
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                "视频与照片"
            }
            Manifest.permission.READ_MEDIA_IMAGES -> {
                "视频与照片"
            }
            Manifest.permission.RECORD_AUDIO -> {
                "麦克风"
            }
            Manifest.permission.CAMERA -> {
                "相机"
            }
            else -> {
                "权限"
            }
        }
    }

    // 获取图片和选择弹窗
    fun photoAlbumDialog(c: FragmentActivity, back: HintBack) {
        // run returns this, so dialog holds the shown LDialog for the option listeners below.
        val dialog = LDialog.newInstance(
            c, R.layout.dialog_photo_album
        ).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.tv_cancel)
            show()
            this
        }
        // Each option reports its code before dismissing: tv_photo gives "0" and tv_album gives
        // "1"; the cancel button reports nothing.
        dialog.getView<TextView>(R.id.tv_photo).setOnClickListener {
            back.onSure("0")
            dialog.dismiss()
        }
        dialog.getView<TextView>(R.id.tv_album).setOnClickListener {
            back.onSure("1")
            dialog.dismiss()
        }
    }

    // 选择是否展示位置信息弹窗
    fun showLocationDialog(c: FragmentActivity, back: HintBack) {
        val dialog = LDialog.newInstance(
            c, R.layout.dialog_show_location
        ).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.tv_cancel)
            show()
            this
        }
        // tv_show reports "1" and tv_hide reports "0", the reverse order of the photo dialog.
        dialog.getView<TextView>(R.id.tv_show).setOnClickListener {
            back.onSure("1")
            dialog.dismiss()
        }
        dialog.getView<TextView>(R.id.tv_hide).setOnClickListener {
            back.onSure("0")
            dialog.dismiss()
        }
    }

    /**
     * Reports "1", "2" or "3" for tv_boy, tv_girl or tv_no_show; the cancel button reports
     * nothing.
     */
    fun sexDialog(c: FragmentActivity, back: HintBack) {
        val dialog = LDialog.newInstance(
            c, R.layout.dialog_sex
        ).run {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.tv_cancel)
            show()
            this
        }
        dialog.getView<TextView>(R.id.tv_boy).setOnClickListener {
            back.onSure("1")
            dialog.dismiss()
        }
        dialog.getView<TextView>(R.id.tv_girl).setOnClickListener {
            back.onSure("2")
            dialog.dismiss()
        }
        dialog.getView<TextView>(R.id.tv_no_show).setOnClickListener {
            back.onSure("3")
            dialog.dismiss()
        }
    }

    /**
     * LDialog-based loading indicator; loadingShow checks only this one, not _loadingDialog.
     */
    private var loadDialog: LDialog? = null

    // 展示loading
    fun loading(c: FragmentActivity) {
        // The previous indicator is dismissed before it is replaced, so repeated calls do not
        // stack dialogs.
        loadDialog?.dismiss()
        loadDialog = null
        loadDialog = LDialog.newInstance(
            c,
            R.layout.dialog_loading
        )
        loadDialog?.run {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setCanceledOnTouchOutside(true)
            setMaskValue(0.0f)
            show()
        }
    }

    // loading是否在显示
    fun loadingShow(): Boolean {
        // A null field counts as not showing.
        return loadDialog?.isShowing ?: false
    }

    // 隐藏loading
    fun dismissLoading() {
        // Clears both loading mechanisms, so whichever one was shown is closed by this single
        // call.
        loadDialog?.dismiss()
        loadDialog = null

        _loadingDialog?.dismiss()
        _loadingDialog = null
    }

    // 加载框
    fun loadDialog(c: FragmentActivity) {
        try {
            // Returns without showing anything for a finishing or destroyed activity, since adding
            // a dialog window to it would fail.
            if (c.isFinishing || c.isDestroyed) {
                return
            }
            _loadingDialog?.dismiss()
            _loadingDialog = null
            _loadingDialog = LoadingDialog(c)
            _loadingDialog?.show()
        } catch (e: Exception) {
            // A failure is logged and the reference cleared, so later calls do not act on a dialog
            // that never appeared.
            Log.e("HintDialog", "显示 loading dialog 失败: ${e.message}")
            _loadingDialog = null
        }
    }
    // 取消loading
    fun getLoadingDialog() {
        // Only dismisses; the reference stays until dismissLoading or the next loadDialog replaces
        // it.
        _loadingDialog?.dismiss()
    }
}

/*
 * Builds and shows the app's prompts, sheets and loading overlays on a FragmentActivity through
 * AppDialog.create and LDialog, and maps button taps to HintBack string codes. Most dialogs are
 * local to their call and close themselves on a tap, a timer, a focus return or a lifecycle stop.
 * A few are kept in fields of this singleton object so later calls can reach them: the two reading
 * prompts share one CountDownTime in dialogTime, and the two loading overlays live in loadDialog
 * and _loadingDialog. Each path that stores a dialog dismisses the stored one before creating
 * another, so at most one of each kind stays referenced.
 */
package com.welratix.mingqu.dialog.common

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.WebHtmlActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.system.IntentSystem
import com.welratix.mingqu.tool.system.SystemBarInsets
import com.welratix.mingqu.tool.system.WorkDetailSystemBars
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.CountDownTime
import com.blankj.utilcode.util.PermissionUtils
import com.liys.dialoglib.LDialog

/**
 * 弹窗
 */
object HintDialog {

    /**
     * Loading overlay from loading(); cleared by loading() and dismissLoading(), and read by
     * loadingShow().
     */
    private var loadDialog: LDialog? = null
    /**
     * Kept so dismissDialog() can close this prompt early; its timer or a tap can also close it.
     */
    private var collectDialog: LDialog? = null
    /**
     * Same role as collectDialog for the leave-reading prompt; because both show paths call
     * dismissDialog() first, only one of the two is kept at a time.
     */
    private var noCollectDialog: LDialog? = null
    /**
     * Shared auto-close timer for the two reading prompts; startTime replaces it and
     * dismissDialog() cancels and clears it.
     */
    internal var dialogTime: CountDownTime? = null
    /**
     * Lottie loading overlay from loadDialog(); its own dismiss listener clears it only while it
     * is still the current instance.
     */
    private var _loadingDialog: LDialog? = null


    /*阅读收藏*/
    fun collectDialog(c: FragmentActivity) {
        // Skips the prompt on a finishing or destroyed activity, where adding a dialog window can
        // fail.
        if (c.isFinishing || c.isDestroyed) return
        // Closes any open reading prompt and cancels the shared timer before a new one is built.
        dismissDialog()
        // 使用 navigationBarColor 让弹窗background铺满导航栏区域，用于 workdetail 阅读页面
        collectDialog = AppDialog.create(c, R.layout.dialog_collect, ContextCompat.getColor(c, R.color.color_1C1E), false, false, 0, false)

        // Bottom sheet with no mask, so the reading page stays fully visible behind it.
        collectDialog?.let {
            it.setGravity(Gravity.BOTTOM)
            it.animations = "bottom"
            it.setOnTouchOutside(false)
            it.isCanceledOnTouchOutside = true
            it.maskValue = 0.0f
            it.show()

            // Both steps run after show(): the timer closes the sheet on its own, and the touch
            // flag lets taps outside the sheet reach the page.
            startTime(collectDialog)
            setCollectDialogTouchThrough(collectDialog)
            // The system bars are restored on every close, whether the timer, a tap or
            // dismissDialog() caused it.
            it.setOnDismissListener {
                // dialog消失后恢复背景
                WorkDetailSystemBars.restoreAfterDialogDismiss(c)
            }
        }
    }

    /*阅读退出收藏*/
    fun noCollectDialog(c: FragmentActivity) {
        // Same flow as collectDialog, using the leave-reading layout and the noCollectDialog
        // field.
        if (c.isFinishing || c.isDestroyed) return
        dismissDialog()
        // 使用 navigationBarColor 让弹窗background铺满导航栏区域，用于 workdetail 阅读页面
        noCollectDialog = AppDialog.create(c, R.layout.dialog_no_collect, ContextCompat.getColor(c, R.color.color_1C1E), false, false, 0, false)

        noCollectDialog?.let {
            it.setGravity(Gravity.BOTTOM)
            it.animations = "bottom"
            it.setOnTouchOutside(false)
            it.isCanceledOnTouchOutside = true
            it.maskValue = 0.0f
            it.show()
            // Uses the same shared timer and touch pass-through as the collect prompt.
            startTime(noCollectDialog)
            setCollectDialogTouchThrough(noCollectDialog)
            it.setOnDismissListener {
                // dialog消失后恢复背景
                WorkDetailSystemBars.restoreAfterDialogDismiss(c)
            }
        }
    }

    /**
     * Builds a CountDownTime of 2 and stores it in dialogTime so dismissDialog() can cancel it;
     * onFinish closes the dialog captured here, not whatever the fields hold at that moment.
     */
    private fun startTime(dialog: LDialog?) {
        dialogTime = object : CountDownTime(2L) {

            // Ticks are ignored; only the end of the count matters.
            override fun onTick(time: Long) {}

            // Cancels the stored timer first, then closes the captured dialog; a null dialog is
            // skipped.
            override fun onFinish() {
                dialogTime?.cancel()
                dialog?.dismiss()
            }
        }
        dialogTime?.start()
    }

    private fun setCollectDialogTouchThrough(dialog: LDialog?) {
        // With FLAG_NOT_TOUCH_MODAL, touches outside the dialog's bounds go to the window behind
        // it; passing the same flag as the mask changes only that bit.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
    }


    /**
     * Every step tolerates null, so with nothing open this only resets the fields; the loading
     * overlays are left untouched.
     */
    fun dismissDialog() {
        collectDialog?.dismiss()
        collectDialog = null

        noCollectDialog?.dismiss()
        noCollectDialog = null
        dialogTime?.cancel()
        dialogTime = null
    }

    /**
     * Declared as a fun interface so callers can pass a lambda; codes used here are "0" confirm,
     * "1" cancel, "-1" dismissed, and list-style sheets use their own codes.
     */
    fun interface HintBack {
        fun onSure(type: String)
    }

    interface SwitchBack {
        fun onSure(isChecked: Boolean)
    }

    /**
     * Centered two-button prompt filled from a DialogBean: title, text, and top/bottom as
     * confirm/cancel labels.
     */
    fun dialog(c: FragmentActivity, b: DialogBean, callback: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setOnTouchOutside(false)

        // Each button closes the dialog first and then reports its code.
        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_confirm -> callback.onSure("0")
                    R.id.tv_cancel -> callback.onSure("1")
                }
            }, R.id.tv_cancel, R.id.tv_confirm
        )
        // Fires on every close, including after a button tap, so callers also get "-1" after "0"
        // or "1" and must tolerate the extra call.
        dialog.setOnDismissListener {
            callback.onSure("-1")
        }

        // Gives the confirm button a rounded stroke of radius 24 in the given color.
        DrawableTool.strokeRound(dialog.getView(R.id.tv_confirm), "#1C1C1E", 24f)

        dialog.setText(R.id.tv_title, b.title)
        dialog.setText(R.id.tv_content, b.text)
        dialog.setText(R.id.tv_confirm, b.top)
        dialog.setText(R.id.tv_cancel, b.bottom)

        val textView = dialog.getView<TextView>(R.id.tv_content)
        // Only center == true centers the body text; any other value leaves it aligned to START.
        textView.gravity = if (b.center == true)
            Gravity.CENTER else Gravity.START

        dialog.show()
    }

    /**
     * Same as dialog(), but the body comes from content, which can carry spans, instead of b.text.
     */
    fun dialogWithContent(
        c: FragmentActivity,
        b: DialogBean,
        content: CharSequence,
        callback: HintBack
    ) {
        // Button codes and the "-1" dismiss callback behave exactly as in dialog().
        val dialog = AppDialog.create(c, R.layout.dialog_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setOnTouchOutside(false)

        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_confirm -> callback.onSure("0")
                    R.id.tv_cancel -> callback.onSure("1")
                }
            }, R.id.tv_cancel, R.id.tv_confirm
        )
        dialog.setOnDismissListener {
            callback.onSure("-1")
        }

        DrawableTool.strokeRound(dialog.getView(R.id.tv_confirm), "#1C1C1E", 24f)

        dialog.setText(R.id.tv_title, b.title)
        dialog.setText(R.id.tv_content, content)
        dialog.setText(R.id.tv_confirm, b.top)
        val textView = dialog.getView<TextView>(R.id.tv_content)
        textView.gravity = if (b.center == true)
            Gravity.CENTER else Gravity.START
        dialog.setText(R.id.tv_cancel, b.bottom)

        dialog.show()
    }

    /**
     * Confirm prompt whose confirm button stays disabled and dimmed, showing "top（Ns）", until a
     * countdown of seconds ends; cancel works at once.
     */
    fun countdownConfirmDialog(
        c: FragmentActivity,
        b: DialogBean,
        content: CharSequence,
        seconds: Long = 10,
        callback: HintBack
    ) {
        val dialog = AppDialog.create(c, R.layout.dialog_hit)
        // Declared before the helper and the listeners so all of them can capture it; it is
        // assigned further down.
        var countDownTime: CountDownTime? = null

        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setOnTouchOutside(false)
        val confirmView = dialog.getView(R.id.tv_confirm) as TextView

        // Unlocks confirm and restores its plain label; it cancels and clears the timer, so a
        // second call from onFinish only repeats the same state.
        fun enableConfirmButton() {
            countDownTime?.cancel()
            countDownTime = null
            confirmView.isEnabled = true
            confirmView.alpha = 1f
            confirmView.text = b.top
        }

        // Kept apart from the value onTick receives, so the label counts whole seconds on its own.
        var remainingSeconds = seconds
        confirmView.isEnabled = false
        confirmView.alpha = 0.3f
        // Initial label, for example "top（10s）" with the default of 10.
        confirmView.text = "${b.top}（${remainingSeconds}s）"

        DrawableTool.strokeRound(confirmView, "#1C1C1E", 24f)

        dialog.setOnClickListener(
            { v, _ ->
                if (v.id == R.id.tv_confirm && !confirmView.isEnabled) {
                    return@setOnClickListener
                }

                dialog.dismiss()
                when (v.id) {
                    R.id.tv_confirm -> callback.onSure("0")
                    R.id.tv_cancel -> callback.onSure("1")
                }
            }, R.id.tv_cancel, R.id.tv_confirm
        )
        // Stops the timer so no later tick writes to a closed dialog, then reports "-1" as the
        // other prompts do.
        dialog.setOnDismissListener {
            countDownTime?.cancel()
            countDownTime = null
            callback.onSure("-1")
        }

        dialog.setText(R.id.tv_title, b.title)
        val textView = dialog.getView<TextView>(R.id.tv_content)
        // The body is always START-aligned here; b.center is not read.
        textView.gravity = Gravity.START
        dialog.setText(R.id.tv_content, content)
        dialog.setText(R.id.tv_cancel, b.bottom)

        // The first tick is skipped; each later tick lowers remainingSeconds by one. With seconds
        // = 3 the label goes 3s, 2s, 1s, and the third counted tick reaches 0 and unlocks the
        // button.
        var firstTick = true
        countDownTime = object : CountDownTime(seconds) {
            override fun onTick(time: Long) {
                // 首次 tick 不计数
                if (firstTick) {
                    firstTick = false
                    return
                }

                remainingSeconds -= 1
                // Unlocks as soon as the count reaches zero, without waiting for onFinish.
                if (remainingSeconds <= 0) {
                    enableConfirmButton()
                    return
                }

                dialog.setText(R.id.tv_confirm, "${b.top}（${remainingSeconds}s）")
            }

            // Also unlocks when the timer ends, whichever comes first.
            override fun onFinish() {
                enableConfirmButton()
            }
        }
        // Started before show(), so the count begins as the dialog appears.
        countDownTime?.start()

        dialog.show()
    }

    /*阻塞提示*/
    fun blockingDialog(c: FragmentActivity, b: DialogBean, callback: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.isCancelable = false
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_confirm -> callback.onSure("0")
                    R.id.tv_cancel -> callback.onSure("1")
                }
            }, R.id.tv_cancel, R.id.tv_confirm
        )

        DrawableTool.strokeRound(dialog.getView(R.id.tv_confirm), "#1C1C1E", 24f)

        dialog.setText(R.id.tv_title, b.title)
        dialog.setText(R.id.tv_content, b.text)
        dialog.setText(R.id.tv_confirm, b.top)
        dialog.setText(R.id.tv_cancel, b.bottom)

        dialog.show()
    }

    /**
     * Side-by-side buttons version; it returns the dialog so the caller can close it, and sends no
     * callback on a close other than a button tap.
     */
    fun horizontalDialog(
        c: FragmentActivity,
        b: DialogBean,
        callback: HintBack
    ): LDialog {
        val dialog = AppDialog.create(c, R.layout.dialog_horizontal_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_confirm -> callback.onSure("0")
                    R.id.tv_cancel -> callback.onSure("1")
                }
            }, R.id.tv_cancel, R.id.tv_confirm
        )

        dialog.setText(R.id.tv_title, b.title)
        // An empty body shrinks the title to 14sp and hides the content view, so the title stands
        // alone.
        if (b.text.isEmpty()) {
            dialog.getView<TextView>(R.id.tv_title).textSize = 14f
        }
        dialog.setText(R.id.tv_content, b.text)
        if (b.text.isEmpty()) {
            dialog.setGone(R.id.tv_content,false)
        }
        if (b.center == true) {
            val textContent = dialog.getView<TextView>(R.id.tv_content)
            textContent.gravity = Gravity.CENTER
        }

        val textView = dialog.getView<TextView>(R.id.tv_confirm)
        // type 1 gets the dark stroke; every other type gets the second color.
        DrawableTool.strokeRound(textView, if (b.type==1)"#1C1C1E" else "#FE3469", 35f)

        // An empty label hides its button, so a one-button dialog comes from leaving top or bottom
        // empty.
        dialog.setGone(R.id.tv_confirm, b.top.isNotEmpty())
        dialog.setText(R.id.tv_confirm, b.top)


        val view = dialog.getView<TextView>(R.id.tv_cancel)
        DrawableTool.strokeRound(view, "#F4F4F4", 35f)
        dialog.setGone(R.id.tv_cancel, b.bottom.isNotEmpty())
        dialog.setText(R.id.tv_cancel, b.bottom)

        dialog.show()
        return dialog
    }

    /**
     * Spanned-text prompt with a fixed title; lBt labels the left (cancel) button and rBt the
     * right (confirm) button, and an empty label hides its button.
     */
    fun spanHintDialog(
        c: FragmentActivity,
        sb: SpannableStringBuilder,
        lBt: String,
        rBt: String,
        callback: HintBack
    ) {
        val dialog = AppDialog.create(c, R.layout.dialog_horizontal_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                // Only confirm reports "0"; the left button just closes the dialog.
                if (v.id == R.id.tv_confirm) {
                    callback.onSure("0")
                }
            }, R.id.tv_cancel, R.id.tv_confirm
        )

        dialog.setText(R.id.tv_title, "提示")
        dialog.setText(R.id.tv_content, sb)
        val textContent = dialog.getView<TextView>(R.id.tv_content)
        textContent.gravity = Gravity.CENTER

        val textView = dialog.getView<TextView>(R.id.tv_confirm)
        DrawableTool.strokeRound(textView, "#1C1C1E", 35f)

        dialog.setGone(R.id.tv_confirm, rBt.isNotEmpty())
        dialog.setText(R.id.tv_confirm, rBt)


        val view = dialog.getView<TextView>(R.id.tv_cancel)
        DrawableTool.strokeRound(view, "#F4F4F4", 35f)
        dialog.setGone(R.id.tv_cancel, lBt.isNotEmpty())
        dialog.setText(R.id.tv_cancel, lBt)

        dialog.show()
    }


    /*系统设置*/
    fun systemDialog(c: FragmentActivity, b: DialogBean, l: ActivityResultLauncher<Intent>) {
        val dialog = AppDialog.create(c, R.layout.dialog_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.setOnTouchOutside(false)
        // Shown before the texts are filled; the views already exist once it is created.
        dialog.show()

        dialog.setText(R.id.tv_title, b.title)
        dialog.setText(R.id.tv_content, b.text)
        dialog.setText(R.id.tv_cancel, b.bottom)

        // Shared by every permission request below; a denial does nothing, so the user only sees
        // the dialog close.
        val permission = object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                when (b.type) {
                    0 -> IntentSystem.intentCamera(l)
                    1 -> IntentSystem.intentPhotos(l)
                    3 -> IntentSystem.intentVideo(l)
                }
            }

            override fun onDenied() {

            }
        }

        val view = dialog.getView<TextView>(R.id.tv_confirm)

        DrawableTool.strokeRound(view, "#1C1C1E", 24f)

        dialog.setText(R.id.tv_confirm, b.top)
        dialog.setOnClickListener({ _, _ ->
            when (b.type) {
                // The dialog closes right after the request starts, without waiting for the
                // result; a type outside 0 to 3 only closes it.
                0 -> PermissionUtils.permission(Manifest.permission.CAMERA)
                    .callback(permission).request()

                // API 33 and later use the per-media read permissions; older releases use
                // READ_EXTERNAL_STORAGE.
                1 -> if (Build.VERSION.SDK_INT >= 33) {
                    PermissionUtils.permission(Manifest.permission.READ_MEDIA_IMAGES)
                        .callback(permission).request()
                } else {
                    PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(permission).request()
                }

                2 -> {
                    // 打开"安装未知应用"设置页
                    val intent = Intent()
                    // A "package:" URI opens this app's own entry on the unknown-sources settings
                    // screen; no runtime permission is involved.
                    intent.data = Uri.parse("package:" + view.context.packageName)
                    intent.action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                    view.context.startActivity(intent)
                }

                3 -> if (Build.VERSION.SDK_INT >= 33) {
                    PermissionUtils.permission(Manifest.permission.READ_MEDIA_VIDEO)
                        .callback(permission).request()
                } else {
                    PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(permission).request()
                }
            }
            dialog.dismiss()
        }, R.id.tv_confirm)
    }

    /*启动时弹窗*/
    fun startDialog(c: FragmentActivity, callback: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_confirm -> callback.onSure("0")
                    R.id.tv_cancel -> callback.onSure("1")
                }
            }, R.id.tv_cancel, R.id.tv_confirm
        )

        dialog.setText(R.id.tv_title, "温馨提示")
        val view = dialog.getView<TextView>(R.id.tv_confirm)
        DrawableTool.strokeRound(view, "#1C1C1E", 24f)
        dialog.setText(R.id.tv_confirm, "同意")
        val textView = dialog.getView<TextView>(R.id.tv_content)
        //需要声明setMovementMethod，否则不能继续点击
        textView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tap highlight on the link spans.
        textView.highlightColor = Color.TRANSPARENT

        SpanUtil.create().let {
            it.addSection("欢迎使用鸣趣，在你使用的时候，需要连接网络，产生的流量费用请咨询当地运营商。在使用鸣趣前，请认真阅读")
            // Agreement links take ids 1 and 2 so EditTextUtils can tell which document to open.
            EditTextUtils.onClick(c, it, "《用户协议》", 1, "#1C1C1E")
            it.addSection("和")
            EditTextUtils.onClick(c, it, "《隐私政策》", 2, "#1C1C1E")
            it.addSection("。你需要同意并接受全部条款后再开始我们的服务")
            it.showIn(it, textView)
        }

        dialog.show()
    }

    /**
     * Login prompt: tv_login reports "0", tv_close reports "1", and the agreement text is wired
     * after show().
     */
    fun loginHitDialog(c: FragmentActivity, callback: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_login_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setCancelBtn(R.id.tv_close)
        dialog.setOnTouchOutside(false)
        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                when (v.id) {
                    R.id.tv_login -> callback.onSure("0")
                    R.id.tv_close -> {callback.onSure("1");}
                }
            }, R.id.tv_login, R.id.tv_close
        )
      
        dialog.show()
      
        val tvAgreement = dialog.getView<TextView>(R.id.tv_agreement_login)
        EditTextUtils.agreementLogin(c, tvAgreement, null, "#1C1C1E")

        DrawableTool.strokeRound(dialog.getView<TextView>(R.id.tv_login), "#1C1C1E", 24f)
    }

    /**
     * Consent prompt for the given agreement URL; only confirm reports "0", and cancel closes it
     * through setCancelBtn with no callback.
     */
    fun signAccountDialog(c: FragmentActivity, url: String, callback: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_hit)
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.setOnTouchOutside(false)

        dialog.setOnClickListener(
            { v, _ ->
                dialog.dismiss()
                if (v.id == R.id.tv_confirm) {
                    callback.onSure("0")
                }
            }, R.id.tv_confirm
        )

        dialog.show()

        val textView = dialog.getView<TextView>(R.id.tv_content)
        dialog.setGravity(Gravity.CENTER)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT


        SpanUtil.create().let {

            it.addSection("请阅读并同意")
            // Tapping the link opens url in WebHtmlActivity while the dialog stays open.
            it.addOnClickSection("《灵活就业合作伙伴协议》", "#FF0080FF", object: SpanUtil.SpanBuilder.UnderCallBack{
                override fun oneBackup() {
                    WebHtmlActivity.webIntent(c, "", url)
                }
            })
            it.addSection("，用于从鸣趣APP内获得的各项收入提现")
            it.showIn(it, textView)
        }

        val view = dialog.getView<TextView>(R.id.tv_confirm)
        DrawableTool.strokeRound(view, "#1C1C1E", 35f)

        dialog.setText(R.id.tv_confirm, "同意并确认")
        dialog.setText(R.id.tv_cancel, "不同意")

        dialog.setText(R.id.tv_title, "同意协议")
    }


    /*短信提示*/
    fun codeHitDialog(c: FragmentActivity,phone : String) {

        AppView.setNavBar(c, 0)
        val dialog = AppDialog.create(c, R.layout.dialog_code_hit)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.animations = "default"
        dialog.setOnTouchOutside(true)
        dialog.show()

        SpanUtil.create().let {

            it.addSection("1、请确认手机号 ")
            it.addBoldSection(phone, "#1C1C1E")
            it.addSection("是否填写正确\n")

            it.addSection("2、检查短信是否被安全软件拦截\n")
            it.addSection("3、检查此手机号是否欠费停机\n")
            it.addSection("4、检查此手机号是否在本手机上\n")
            it.addSection("5、检查此手机是否开启了飞行模式\n")
            it.addSection("6、中国电信用户，可在微信公众号“天翼防骚\n扰”查询拦截状态")

            val view = dialog.getView<TextView>(R.id.tv_content)
            it.showIn(it, view)
        }
    }


    /*权限说明*/
    fun permissionDialog(c: FragmentActivity, permission: String, des : String?): LDialog {

        val dialog = AppDialog.create(c, R.layout.dialog_permission_explain, null, false)
        // Unknown permissions get the generic label from permissionToName.
        val name = permissionToName(permission)

        dialog.setGravity(Gravity.TOP)
        dialog.animations = "top"
        dialog.setOnTouchOutside(false)

        dialog.window?.apply {
            // Not focusable and not touchable, so the banner never takes focus or taps from the
            // system prompt or the activity; dimming is cleared as well.
            addFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        dialog.setText(R.id.tv_title, "${name}权限说明")
        dialog.setText(R.id.tv_permission, des)
        dialog.show()

        // 按内容高度调整弹窗
        AppDialog.wrapContentHeight(dialog)

        // 获取 Activity DecorView 的 ViewTreeObserver
        val decorView = c.window.decorView
        // Captured once so the same observer can be checked with isAlive and detached on dismiss.
        val viewTreeObserver = decorView.viewTreeObserver

        // 记录是否曾经失去过焦点
        var hasLostFocus = false

        // Window 焦点变化监听器：失去焦点后重新获得焦点时关闭弹窗
        val focusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                // A focus gain that comes before any loss is ignored; the banner closes only on
                // the return after a loss, for example when the system permission prompt closes.
                hasLostFocus = true
            } else if (hasLostFocus) {
                dialog.dismiss()
            }
        }

        // Activity 生命周期观察者
        val lifecycleObserver = object : DefaultLifecycleObserver {
            // Leaving the screen or destroying it also closes the banner, so it never outlives its
            // activity.
            override fun onStop(owner: LifecycleOwner) {
                dialog.dismiss()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                dialog.dismiss()
            }
        }

        viewTreeObserver.addOnWindowFocusChangeListener(focusChangeListener)
        c.lifecycle.addObserver(lifecycleObserver)

        // Detaches both listeners on close; removing from a dead ViewTreeObserver throws, hence
        // the isAlive check.
        dialog.setOnDismissListener {
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnWindowFocusChangeListener(focusChangeListener)
            }
            c.lifecycle.removeObserver(lifecycleObserver)
        }

        return dialog
    }

    /**
     * 权限转中文名
     */
    private fun permissionToName(permission: String): String = when (permission) {
        Manifest.permission.CAMERA -> "相机"
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_IMAGES -> "视频与照片"
        Manifest.permission.RECORD_AUDIO -> "麦克风"
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION -> "定位"
        else -> "权限"
    }


    /*图库取照片弹窗*/
    fun photoAlbumDialog(c: FragmentActivity, back: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_photo_album)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.animations = "bottom"
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.show()

        dialog.setOnClickListener({ _, _ ->
            back.onSure("0")
            dialog.dismiss()
        }, R.id.tv_photo)

        dialog.setOnClickListener({ _, _ ->
            back.onSure("1")
            dialog.dismiss()
        }, R.id.tv_album)
    }

    /*是否有关显示位置弹窗*/
    fun showLocationDialog(c: FragmentActivity, back: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_show_location)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.animations = "bottom"
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.show()

        dialog.setOnClickListener({ _, _ ->
            back.onSure("1")
            dialog.dismiss()
        }, R.id.tv_show)

        dialog.setOnClickListener({ _, _ ->
            back.onSure("0")
            dialog.dismiss()
        }, R.id.tv_hide)
    }

    /**
     * Calls exactly one of onContinue or onCancel: isActionHandled is set before dismiss(), so the
     * dismiss listener only calls onCancel for closes without a tap, such as an outside tap or
     * back.
     */
    fun showChatLocationPermissionDialog(
        c: FragmentActivity,
        onContinue: () -> Unit,
        onCancel: () -> Unit
    ) {
        if (c.isFinishing || c.isDestroyed) return

        val dialog = AppDialog.create(c, R.layout.dialog_chat_location_permission)
        var isActionHandled = false
        dialog.setGravity(Gravity.CENTER)
        dialog.animations = "default"
        dialog.setOnTouchOutside(true)
        dialog.maskValue = 0.7f
        dialog.setOnClickListener(
            { view, _ ->
                if (isActionHandled) return@setOnClickListener
                isActionHandled = true
                dialog.dismiss()
                when (view.id) {
                    R.id.tv_location_continue -> onContinue()
                    else -> onCancel()
                }
            },
            R.id.tv_location_later,
            R.id.tv_location_continue
        )

        dialog.setOnDismissListener {
            if (!isActionHandled) {
                isActionHandled = true
                onCancel()
            }
        }

        dialog.show()
        // Window dimming is applied after show(), once the window has been set up.
        dialog.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.6f)
        }
    }

    /*性别选择弹窗*/
    fun sexDialog(c: FragmentActivity, back: HintBack) {
        val dialog = AppDialog.create(c, R.layout.dialog_sex)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.animations = "bottom"
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.show()

        dialog.setOnClickListener({ _, _ ->
            back.onSure("1")
            dialog.dismiss()
        }, R.id.tv_boy)

        dialog.setOnClickListener({ _, _ ->
            back.onSure("2")
            dialog.dismiss()
        }, R.id.tv_girl)

        dialog.setOnClickListener({ _, _ ->
            back.onSure("3")
            dialog.dismiss()
        }, R.id.tv_no_show)
    }


    /**
     * Simple loading overlay with no mask; it replaces any previous overlay held in loadDialog.
     */
    fun loading(c: FragmentActivity) {
        loadDialog?.dismiss()
        loadDialog = null

        loadDialog = AppDialog.create(c, R.layout.dialog_loading, null, false)

        loadDialog?.let {
            it.setGravity(Gravity.CENTER)
            it.animations = "default"
            it.setOnTouchOutside(false)
            it.isCanceledOnTouchOutside = true
            it.maskValue = 0.0f
            it.show()
        }
    }

    /**
     * False when no overlay was created or it has been cleared.
     */
    fun loadingShow() = loadDialog?.isShowing ?: false

    /**
     * Closes both loading variants, so callers need not know which one is showing.
     */
    fun dismissLoading() {
        loadDialog?.dismiss()
        loadDialog = null

        _loadingDialog?.dismiss()
        _loadingDialog = null
    }


    /**
     * Lottie loading overlay using the navigation bar's background color; any exception is logged
     * and the field cleared, so a failed attempt leaves nothing stored.
     */
    fun loadDialog(c: FragmentActivity) {
        try {
            if (c.isFinishing || c.isDestroyed) return
            _loadingDialog?.dismiss()
            _loadingDialog = null

            // 使用导航栏背景色作为弹窗背景色
            _loadingDialog = AppDialog.create(c, R.layout.dialog_loading, SystemBarInsets.navigationBarBackground(c.window).buttonColor)

            _loadingDialog?.let { dialog ->
                dialog.setGravity(Gravity.CENTER)
                dialog.animations = "default"
                dialog.setOnTouchOutside(false)
                dialog.isCanceledOnTouchOutside = false
                dialog.maskValue = 0.3f
                // The decor view is made transparent so only the layout's own background shows.
                dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

                // dialog消失时停止动画
                dialog.setOnDismissListener {
                    // Stops the animation and rewinds it to the start whenever the overlay closes.
                    val lottieView = dialog.getView<LottieAnimationView>(R.id.lav_loading)
                    lottieView.cancelAnimation()
                    lottieView.progress = 0f
                    // 只有当前dialog是记录的_loadingDialog时才清空，避免快速创建/销毁时的竞态条件
                    if (_loadingDialog === dialog) {
                        _loadingDialog = null
                    }
                }

                dialog.show()

                val lottieView = dialog.getView<LottieAnimationView>(R.id.lav_loading)
                // Playback starts after show(), once the view is attached.
                lottieView.playAnimation()
            }
        } catch (e: Exception) {
            Log.e("HintDialog", "显示 loading dialog 失败: ${e.message}")
            _loadingDialog = null
        }
    }


    /**
     * Dismisses _loadingDialog without clearing it here; the dismiss listener set in loadDialog()
     * does the clearing.
     */
    fun getLoadingDialog() {
        _loadingDialog?.dismiss()
    }
}

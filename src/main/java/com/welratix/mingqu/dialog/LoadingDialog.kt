/*
 * Shows a non-cancelable, transparent loading overlay that plays a Lottie animation while visible
 * and resets it on close. show skips display when its context is a FragmentActivity that is
 * finishing. It applies a light 0.3 dim and lets touches outside the dialog reach the windows
 * behind it. Both show and dismiss log and swallow any exception instead of throwing.
 */
package com.welratix.mingqu.dialog

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.log.LogTools

class LoadingDialog(context: Context) : Dialog(context, R.style.TransparentLoadingDialog) {

    init {
        // 设置不可取消
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // 设置布局
        setContentView(R.layout.dialog_loading)

        // 设置窗口背景为透明
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun show() {
        try {
            // Activity 已结束时不显示dialog
            val activity = context as? FragmentActivity
            // A context that is not a FragmentActivity is always shown, because the finishing
            // check cannot be made for it.
            if (activity == null || !activity.isFinishing) {
                // 在显示前就设置背景为完全透明
                window?.apply {
                    // 先设置完全透明的背景
                    setBackgroundDrawableResource(android.R.color.transparent)
                    decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    // 设置遮罩为非常轻的黑色
                    setDimAmount(0.3f)
                    // 让底部元素可以交互
                    setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    )
                }

                // The same window settings are applied before super.show, again right after it,
                // and once more on the next UI message, so each stage ends with the same dim and a
                // transparent background.
                super.show()

                // 显示后再次确保透明背景
                window?.apply {
                    setBackgroundDrawableResource(android.R.color.transparent)
                    decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    setDimAmount(0.3f)
                    setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    )

                    // 在下一次消息循环中再次设置遮罩和透明背景
                    decorView.post {
                        setDimAmount(0.3f)
                        setBackgroundDrawableResource(android.R.color.transparent)
                        decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    }
                }

                // 开始播放动画
                findViewById<LottieAnimationView>(R.id.lav_loading)?.apply {
                    playAnimation()
                }
            }
        } catch (e: Exception) {
            Log.e("LoadingDialog", "显示 loading dialog 失败: ${e.message}")
        }
    }

    override fun dismiss() {
        LogTools.getInstance().debug("========dismiss========")
        try {
            // 停止动画
            findViewById<LottieAnimationView>(R.id.lav_loading)?.apply {
                cancelAnimation()
                // Resetting progress to 0 makes the next show start the animation from its first
                // frame.
                progress = 0f
            }

            // Any failure while closing is only logged and never reaches the caller.
            super.dismiss()
        } catch (e: Exception) {
            Log.e("LoadingDialog", "关闭 loading dialog 失败: ${e.message}")
        }
    }
}

package com.welratix.mingqu.tool.log

import android.graphics.Color
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils

/**
 * Toast工具类
 */
object ToastTool {
    private var lastIfNotShowing: String? = null
    private var lastIfNotShowingAt = 0L

    /** Like [setCenterToast], but the same text is not shown again while its toast (about 2 s) is still up. */
    fun setCenterToastIfNotShowing(msg: String?) {
        val now = SystemClock.uptimeMillis()
        if (msg == lastIfNotShowing && now - lastIfNotShowingAt < 2000L) return
        lastIfNotShowing = msg
        lastIfNotShowingAt = now
        setCenterToast(msg)
    }

    // 提供方法 setCenterToast(msg:String)
    // 参数 msg 文本内容
    // 实现 居中显示 白色文字 深色背景
    fun setCenterToast(msg: String?) {
        // Only the exact empty string is skipped; a null or blank message still goes on to show().
        if (msg != "") {
            // 1. 获取系统的ToastUtils工具类
            val toastUtils = ToastUtils.make()
            // 3. 设置显示的位置为居中
            toastUtils.setGravity(Gravity.CENTER, 0, 0)

            // 5.设置背景色
            toastUtils.setBgColor(Color.parseColor("#1C1C1E"))

            // 6.设置文字颜色
            toastUtils.setTextColor(Color.parseColor("#FFFFFF"))

            // 7.显示消息到对话框
            toastUtils.show(msg)
        }
    }

    // 提供方法 setTopToast(msg:String)
    // 参数 msg 文本内容
    // 实现 顶部显示 白色文字 深色背景
    fun setTopToast(msg: String?) {
        // The y offset of 300 is in pixels from the top edge, so its visual distance varies with
        // screen density.
        if (msg != "") {
            // 1. 获取系统的ToastUtils工具类
            val toastUtils = ToastUtils.make()
            // 3. 设置显示的位置为顶部
            toastUtils.setGravity(Gravity.TOP,0,300)

            // 5.设置背景色
            toastUtils.setBgColor(Color.parseColor("#1C1C1E"))

            // 6.设置文字颜色
            toastUtils.setTextColor(Color.parseColor("#FFFFFF"))

            // 7.显示消息到对话框
            toastUtils.show(msg)
        }
    }

    // 提供方法 setBottomToast(msg:String)
    // 参数 msg 文本内容
    // 实现 底部显示 白色文字 深色背景
    fun setBottomToast(msg: String?) {
        if (msg != "") {
            // 1. 获取系统的ToastUtils工具类
            val toastUtils = ToastUtils.make()
            // 3. 设置显示的位置为底部
            setBottomGravity(0, toastUtils)

            // 5.设置背景色
            toastUtils.setBgColor(Color.parseColor("#1C1C1E"))

            // 6.设置文字颜色
            toastUtils.setTextColor(Color.parseColor("#FFFFFF"))

            // 7.显示消息到对话框
            toastUtils.show(msg)
        }
    }

    // 提供方法 setBottomGravity(offsetY, toast)
    // 参数
    // offsetY: Int 0标识自动适配
    // toast：ToastUtils toast对象
    // 实现 底部水平居中显示，自动避开导航栏
    fun setBottomGravity(offsetY: Int = 0, toast: ToastUtils) {
        // Zero is the sentinel for auto-fit, so an explicit offset of exactly 0 cannot be
        // requested; it becomes the computed offset.
        toast.setGravity(
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            if (offsetY == 0) calculateDefaultBottomOffset() else offsetY
        )
    }

    // 提供计算方法 calculateDefaultBottomOffset() : Int
    // 实现 计算距离底部的默认偏移量
    private fun calculateDefaultBottomOffset(): Int {
        // 获取应用程序上下文的资源和显示度量信息
        val resources = Utils.getApp().resources

        // 设置距离底部的默认偏移量为导航栏高度+ 100dp
        val defaultOffset = 100 // 默认偏移量，单位为dp
        // This is already in pixels. Only the 100dp margin below needs conversion.
        val navigationHeight = getNavigationBarHeight() // 导航栏高度，单位为px

        // 将默认偏移量转换为像素
        val defaultOffsetPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            defaultOffset.toFloat(),
            resources.displayMetrics
        ).toInt()

        // 获取导航栏高度的像素值
        val navigationHeightPx = navigationHeight

        // Example: at density 2.75, 100dp is 275px; with a 132px navigation bar this gives 407px
        // above the bottom edge.
        val yOffsetPx = navigationHeightPx + defaultOffsetPx

        // 返回计算后的底部偏移量
        return yOffsetPx
    }

    // 提供计算方法 getNavigationBarHeight() : Int
    // 实现 获取导航栏高度的方法
    private fun getNavigationBarHeight(): Int {
        // 获取应用程序上下文的资源
        val resources = Utils.getApp().resources

        // 获取导航栏高度对应的资源 ID
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")

        // 如果存在对应的资源 ID，则返回导航栏高度的像素值
        return if (resourceId > 0) {
            // This reads the declared system dimension only. It does not check whether a
            // navigation bar is currently shown.
            resources.getDimensionPixelSize(resourceId)
        } else {
            // Without the resource, the bottom offset falls back to the 100dp margin alone.
            0
        }
    }
}

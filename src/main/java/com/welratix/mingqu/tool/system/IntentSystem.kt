/*
 * Opens system screens for the caller: the app's notification settings, the camera, the image or
 * video picker, the dialer and the customer-service web page, and it also checks or requests
 * runtime permissions and reads screen shape. The camera, photo and video entries first check the
 * needed permission. If it is granted, they build an intent and launch it through the caller's
 * ActivityResultLauncher, so the outcome reaches the caller's own result callback. If it is not
 * granted, they show a HintDialog built from a DialogBean and pass it the same launcher. The
 * object keeps no state of its own; deviceName writes its result into AppData.
 */
package com.welratix.mingqu.tool.system

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.activity.webview.ServiceWebActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils

/**
 * 系统意图工具类
 */
object IntentSystem {

    var statistics = 1

    /**
     * 获取当前设备名称
     */
    fun deviceName(context: FragmentActivity) {
        // Settings.Global.getString returns null when the setting is not defined, so the stored
        // name can be null.
        AppData.deviceName =
            Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
    }

    /**
     * 系统消息设置页跳转
     */
    fun intentNotice(launcher: ActivityResultLauncher<Intent>, content: FragmentActivity) {
        // The action and extra key are the literal values of
        // Settings.ACTION_APP_NOTIFICATION_SETTINGS and Settings.EXTRA_APP_PACKAGE. Passing this
        // package opens this app's page, and going through the launcher lets the caller recheck
        // the setting when the user comes back.
        Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("android.provider.extra.APP_PACKAGE", AppUtils.getAppPackageName())
            launcher.launch(this)
        }
    }

    /**
     * 调用相机权限
     */
    fun cameraPermission(c: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
        // The bean is only used when permission is missing. Its type is 0 here, 1 for photos and 3
        // for video.
        val bean = DialogBean(
            type = 0,
            title = "“鸣趣”想访问你的相机",
            text = "请点击【下一步】并允许访问相机权限，用于上传头像和图片。",
            top = "下一步",
            bottom = "不允许",
            center = false
        )
        // When the camera is already allowed, the dialog is skipped. Otherwise HintDialog is
        // handed both the bean and the launcher.
        if (PermissionUtils.isGranted(android.Manifest.permission.CAMERA)) {
            intentCamera(launcher)
        } else {
            HintDialog.systemDialog(c, bean, launcher)
        }
    }

    /**
     * 调起相机
     */
    fun intentCamera(launcher: ActivityResultLauncher<Intent>?) {
        // No EXTRA_OUTPUT is set, so the camera app returns only a small thumbnail in the result
        // extras. With a null launcher nothing is launched.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply { launcher?.launch(this) }
    }

    /**
     * 调取相册权限
     */
    fun photosPermission(c: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
        val bean = DialogBean(
            type = 1,
            title = "“鸣趣”想访问你的照片",
            text = "请点击【下一步】并允许访问相册权限，用于上传头像和图片。",
            top = "下一步",
            bottom = "不允许",
            center = false
        )
        // From API 33 image access needs READ_MEDIA_IMAGES, and below it READ_EXTERNAL_STORAGE.
        // For example, an API 34 device checks only READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT >= 33) {
            if (PermissionUtils.isGranted(android.Manifest.permission.READ_MEDIA_IMAGES)) {
                intentPhotos(launcher)
            } else {
                HintDialog.systemDialog(c, bean, launcher)
            }
        } else {
            if (PermissionUtils.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                intentPhotos(launcher)
            } else {
                HintDialog.systemDialog(c, bean, launcher)
            }
        }
    }

    /**
     * 调起相册
     */
    fun intentPhotos(launcher: ActivityResultLauncher<Intent>?) {
        Intent(Intent.ACTION_PICK, null).apply {
            // Data and type are set together because setting either one alone clears the other.
            // The picker returns the chosen image's content URI in the result data.
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            launcher?.launch(this)
        }
    }

    /**
     * 调取视频权限
     */
    fun videoPermission(c: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
        val bean = DialogBean(
            type = 3,
            title = "“鸣趣”想访问你的视频",
            text = "请点击【下一步】并允许访问视频文件，用于上传背景以及发布视频文案。",
            top = "下一步",
            bottom = "不允许",
            center = false
        )
        // This is the same version split as for photos, but with READ_MEDIA_VIDEO on API 33 and
        // above.
        if (Build.VERSION.SDK_INT >= 33) {
            if (PermissionUtils.isGranted(android.Manifest.permission.READ_MEDIA_VIDEO)) {
                intentVideo(launcher)
            } else {
                HintDialog.systemDialog(c, bean, launcher)
            }
        } else {
            if (PermissionUtils.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                intentVideo(launcher)
            } else {
                HintDialog.systemDialog(c, bean, launcher)
            }
        }
    }

    /**
     * 调起视频
     */
    fun intentVideo(launcher: ActivityResultLauncher<Intent>?) {
        Intent(Intent.ACTION_PICK, null).apply {
            setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
            launcher?.launch(this)
        }
    }

    /**
     * 调起拨号应用
     */
    fun skipPhoneNumber(c: FragmentActivity) {
        Intent(Intent.ACTION_DIAL).apply {
            // ACTION_DIAL only pre-fills the number in the dialer and does not place the call, so
            // no CALL_PHONE permission is needed.
            data = Uri.parse("tel:${AppData.servicePhone}")
            // 添加检查确保有应用能处理拨号请求
            if (resolveActivity(c.packageManager) != null) {
                c.startActivity(this)
            } else {
                ToastTool.setCenterToast("没有找到可用的拨号应用")
            }
        }
    }

    /**
     * 跳转客服网页（url 未使用）
     */
    fun skipExternalApp(c: FragmentActivity, url: String) {
        // Only the activity is passed on, so the web page shown does not depend on url.
        ServiceWebActivity.webIntent(c)
    }

    /**
     * 检测并跳转读写手机存储权限
     */
    fun getWrite(): Boolean {
        // Returns true only if the permission is already held. Otherwise the request is started
        // and false is returned at once, without waiting for the user's answer, so callers must
        // ask again later.
        return if (PermissionUtils.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            true
        } else {
            PermissionUtils.permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
            false
        }
    }

    /**
     * 检测并跳转消息通知权限
     */
    fun getNotice(content: FragmentActivity) {
        // Below API 33 nothing is requested. On API 33 and above the request runs only while the
        // permission is still missing.
        if (!PermissionUtils.isGranted(android.Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= 33) {
            PermissionUtils.permission(android.Manifest.permission.POST_NOTIFICATIONS)
                .request()
        }
    }

    /**
     * 是否是全面屏设备
     */
    fun isFullScreenDevice(context: Context): Boolean {
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels.toFloat()
        val height = displayMetrics.heightPixels.toFloat()
        // Dividing the longer side by the shorter makes orientation irrelevant. For example,
        // 1080×2400 gives 2.22, which is full screen, and 1080×1920 gives 1.78, which is not.
        val ratio = if (width < height) height / width else width / height

        // 长宽比不小于2视为全面屏
        return ratio >= 2.0f
    }

    /**
     * 检测设备是否有刘海屏
     *
     * @param activity 活动
     * @return 是否有刘海屏
     */
    fun hasDisplayCutout(activity: Activity): Boolean {
        // rootWindowInsets is null until the decor view is attached to a window, so an early call
        // returns false even on a screen with a cutout.
        return activity.window
            .decorView.rootWindowInsets?.displayCutout != null
    }

}

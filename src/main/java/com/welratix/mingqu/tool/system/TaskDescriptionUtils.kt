/*
 * Sets the label, icon and color that the system shows for this activity's task in the recent-apps
 * screen, using ActivityManager.TaskDescription. setupTaskDescription fills any missing argument
 * from the app label, the app icon and the theme's colorPrimary. On API 28 and above it passes the
 * icon resource id directly. Below that it first decodes the icon into a Bitmap and sets nothing
 * if decoding gives null. Each setter passes a whole new TaskDescription, so the fields it does
 * not supply are null or 0 in that description.
 */
package com.welratix.mingqu.tool.system

import android.app.Activity
import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.appcompat.app.AppCompatActivity

/**
 * Stateless; every method works only on the activity it is given.
 */
object TaskDescriptionUtils {

    /**
     * 为Activity设置TaskDescription
     * @param activity 目标activity
     * @param label 任务标签
     * @param iconRes 图标资源ID
     * @param color 任务颜色
     */
    fun setupTaskDescription(
        activity: AppCompatActivity,
        label: String? = null,
        iconRes: Int? = null,
        color: Int? = null
    ) {
        // 使用应用名称作为默认标签
        val finalLabel = label ?: getAppLabel(activity)

        // 使用主题色作为默认颜色
        val finalColor = color ?: getThemeColor(activity)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0及以上版本使用支持图标资源ID的构造方法
            val icon = iconRes ?: getAppIconRes(activity)
            // With the resource-id constructor the system loads the icon itself, so no Bitmap is
            // decoded here.
            val taskDescription = ActivityManager.TaskDescription(
                finalLabel,
                icon,
                finalColor
            )
            activity.setTaskDescription(taskDescription)
        } else {
            // Android 9.0以下版本使用Bitmap方式
            val icon = iconRes ?: getAppIconRes(activity)
            // An icon id of 0 or an undecodable resource, such as a vector or adaptive icon, gives
            // null. In that case neither label nor color is applied on these versions.
            val bitmap = getBitmapFromResource(activity, icon)

            if (bitmap != null) {
                val taskDescription = ActivityManager.TaskDescription(
                    finalLabel,
                    bitmap,
                    finalColor
                )
                activity.setTaskDescription(taskDescription)
            }
        }
    }

    /**
     * 仅设置任务图标
     */
    fun setTaskIcon(activity: Activity, iconRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A null label and a color of 0 leave those parts to the system defaults.
            activity.setTaskDescription(ActivityManager.TaskDescription(null, iconRes, 0))
        } else {
            val bitmap = getBitmapFromResource(activity, iconRes)
            if (bitmap != null) {
                activity.setTaskDescription(ActivityManager.TaskDescription(null, bitmap, 0))
            }
        }
    }

    /**
     * 仅设置任务标签
     */
    fun setTaskLabel(activity: Activity, label: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.setTaskDescription(ActivityManager.TaskDescription(label, 0, 0))
        } else {
            // Below API 28 the label-only constructor is used, so there is no icon and the default
            // color.
            activity.setTaskDescription(ActivityManager.TaskDescription(label))
        }
    }

    /**
     * 仅设置任务颜色
     */
    fun setTaskColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.setTaskDescription(ActivityManager.TaskDescription(null, 0, color))
        } else {
            // The cast selects the Bitmap overload of the constructor for a null icon.
            activity.setTaskDescription(ActivityManager.TaskDescription(null, null as Bitmap?, color))
        }
    }

    /**
     * 获取应用名称
     */
    private fun getAppLabel(activity: Activity): String {
        // If the package lookup throws, the label falls back to "App".
        return try {
            val packageManager = activity.packageManager
            val applicationInfo = packageManager.getApplicationInfo(activity.packageName, 0)
            packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            "App"
        }
    }

    /**
     * 获取应用图标资源ID
     */
    private fun getAppIconRes(activity: Activity): Int {
        return try {
            val packageManager = activity.packageManager
            val applicationInfo = packageManager.getApplicationInfo(activity.packageName, 0)
            applicationInfo.icon
        } catch (e: Exception) {
            // 0 stands for no icon. getBitmapFromResource turns 0 into null, so on older versions
            // nothing is set.
            0
        }
    }

    /**
     * 获取主题色
     */
    private fun getThemeColor(activity: Activity): Int {
        val typedArray = activity.theme.obtainStyledAttributes(
            intArrayOf(android.R.attr.colorPrimary)
        )
        // Index 0 is the only attribute requested. The literal is a Long because it exceeds
        // Int.MAX_VALUE, and toInt keeps its bits as a negative ARGB Int.
        val color = typedArray.getColor(0, 0xFF2196F3.toInt()) // 默认蓝色
        // The TypedArray is recycled only after the color has been read from it.
        typedArray.recycle()
        return color
    }

    /**
     * 从资源获取Bitmap
     */
    private fun getBitmapFromResource(activity: Activity, resId: Int): Bitmap? {
        // 0 is never a valid resource id, so it maps straight to null without decoding.
        return if (resId != 0) {
            BitmapFactory.decodeResource(activity.resources, resId)
        } else null
    }

    /**
     * 以默认值设置该Activity的TaskDescription
     */
    fun setupForAllActivities(activity: AppCompatActivity) {
        // Every optional argument takes its default: app label, app icon and theme color.
        setupTaskDescription(activity)
    }
}

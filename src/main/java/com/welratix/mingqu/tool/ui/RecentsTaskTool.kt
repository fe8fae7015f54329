/*
 * Sets the activity's entry on the recents screen to the app name, the launcher icon and a white
 * color.
 */
package com.welratix.mingqu.tool.ui

import android.app.Activity
import android.app.ActivityManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import com.welratix.mingqu.R

object RecentsTaskTool {

    @JvmStatic
    fun applyAppTaskDescription(activity: Activity) {
        val label = activity.getString(R.string.app_name)
        // From API 28 the constructor takes the icon's resource id. Older versions need the icon
        // decoded into a Bitmap.
        val td = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager.TaskDescription(
                label,
                R.mipmap.icon,
                Color.WHITE
            )
        } else {
            @Suppress("DEPRECATION")
            ActivityManager.TaskDescription(
                label,
                BitmapFactory.decodeResource(activity.resources, R.mipmap.icon),
                Color.WHITE
            )
        }
        activity.setTaskDescription(td)
    }
}

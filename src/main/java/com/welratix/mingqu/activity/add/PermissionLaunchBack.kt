/*
 * Permission callback that launches the stored intent through SendVideoActivity's launcher when
 * confirmed, ignoring the type argument.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent

import com.welratix.mingqu.tool.permission.PermissionTool

class PermissionLaunchBack(
    private val activity: SendVideoActivity,
    private val intent: Intent
) : PermissionTool.PermissionBack {

    override fun onSure(type: Int) {
        activity.launcher.launch(intent)
    }
}

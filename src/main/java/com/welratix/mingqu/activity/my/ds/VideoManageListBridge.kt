/*
 * Carries a list row's position to a child page and back, and applies the child's reported action
 * to that row. An intent gets the position through putListPosition. The child page reads it back
 * in setSuccessResult after a successful change, and the parent's result callback hands the result
 * to applyListUpdate.
 */
package com.welratix.mingqu.activity.my.ds

import android.app.Activity
import android.content.Intent

import androidx.activity.result.ActivityResult

import com.welratix.mingqu.adapter.ds.VideoManageAdapter

/**
 * 视频管理列表与详情、评论推荐页通过结果回传同步状态。
 */
object VideoManageListBridge {

    const val EXTRA_LIST_POSITION = "list_position"
    const val EXTRA_RESULT_ACTION = "result_action"

    const val ACTION_UNMOUNT_VIDEO = 1
    const val ACTION_UNMOUNT_COMMENT = 2
    const val ACTION_MOUNT_COMMENT = 3

    fun putListPosition(intent: Intent, position: Int): Intent {
        intent.putExtra(EXTRA_LIST_POSITION, position)
        return intent
    }

    fun setSuccessResult(activity: Activity, action: Int) {
        // A child started without a position returns no result, so the parent's list stays
        // unchanged.
        val position = activity.intent.getIntExtra(EXTRA_LIST_POSITION, -1)
        if (position < 0) {
            return
        }
        val data = Intent().apply {
            putExtra(EXTRA_LIST_POSITION, position)
            putExtra(EXTRA_RESULT_ACTION, action)
        }
        activity.setResult(Activity.RESULT_OK, data)
    }

    fun applyListUpdate(adapter: VideoManageAdapter, result: ActivityResult): Boolean {
        if (result.resultCode != Activity.RESULT_OK) {
            return false
        }
        val data = result.data ?: return false
        val position = data.getIntExtra(EXTRA_LIST_POSITION, -1)
        val action = data.getIntExtra(EXTRA_RESULT_ACTION, 0)
        // Rejects missing extras (position -1, action 0) and positions at or beyond the current
        // item count.
        if (position < 0 || position >= adapter.itemCount || action == 0) {
            return false
        }
        val item = adapter.getItem(position) ?: return false
        when (action) {
            // The row map is changed in place and the row is redrawn; any other action code
            // returns false without a redraw.
            ACTION_UNMOUNT_VIDEO -> item["is_mounted"] = "0"
            ACTION_UNMOUNT_COMMENT -> item["is_comment_recommend"] = "0"
            ACTION_MOUNT_COMMENT -> item["is_comment_recommend"] = "1"
            else -> return false
        }
        adapter.notifyItemChanged(position)
        return true
    }
}

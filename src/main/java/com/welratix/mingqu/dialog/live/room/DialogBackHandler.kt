/*
 * Routes LiveDialog confirm callbacks by integer type, always reading data as the target user id:
 * some types act on the referenced dialog, some open dialogs through the controller, and unmatched
 * types go to CurrentLiveRoomManager.
 */
package com.welratix.mingqu.dialog.live.room

import com.welratix.mingqu.activity.live.FullScreenLiveDetailActivity
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import kotlin.jvm.internal.Ref

/**
 * 用户操作回调实现。
 */
class DialogBackHandler(
    private val dialogRef: Ref.ObjectRef<LiveDialog>,
    private val controller: FullScreenLiveDialogController,
) : LiveDialog.DialogBack {
    override fun onSure(type: Int, data: String) {
        val targetUserId = data
        when (type) {
            // Closes the audience dialog, if one is set, before appointing; an unset dialog
            // reference throws rather than skipping the call.
            1 -> {
                // The dialog reference behaves like a lateinit property
                val dialog = dialogRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                dialog.audienceDialog?.dismiss()
                controller.appointUserInFullScreen(targetUserId)
            }
            2 -> {
                val dialog = dialogRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                dialog.liveUserCard(targetUserId)
            }
            7 -> controller.showGiftDialog()
            13 -> controller.showFansDialog()
            // when matches top to bottom, so this runs only if the constant isn't 1, 2, 7 or 13;
            // any other activity type makes it a no-op.
            LiveDialog.CALLBACK_USER_MANAGE -> {
                val activity = controller.activity as? FullScreenLiveDetailActivity
                activity?.exitToPortraitUserManage(targetUserId)
            }
            701 -> controller.showGiftDialog(targetUserId)
            else -> CurrentLiveRoomManager.handleDialogAction(type, targetUserId)
        }
    }
}

/*
 * Forwards each checked-state change of the continuous-like toggle straight to the controller.
 */
package com.welratix.mingqu.dialog.live.room

internal class ContinuousLikeListener(
  private val controller: FullScreenLiveDialogController,
) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    controller.onContinuousLikeStateChanged(checked)
  }
}

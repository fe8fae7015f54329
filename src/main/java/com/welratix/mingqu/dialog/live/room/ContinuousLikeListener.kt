package com.welratix.mingqu.dialog.live.room

internal class ContinuousLikeListener(
  private val receiver: FullScreenLiveDialogController,
) : (Boolean) -> Unit {
  /**
   * Passes the toggle state unchanged to the controller.
   */
  override fun invoke(checked: Boolean) {
    receiver.onContinuousLikeStateChanged(checked)
  }
}

/*
 * No-argument callback that asks the controller to dismiss its gift dialog window.
 */
package com.welratix.mingqu.dialog.live.room

internal class DismissGiftDialogAction(
  private val controller: FullScreenLiveDialogController,
) : () -> Unit {
  override fun invoke() {
    controller.dismissGiftDialogWindow()
  }
}

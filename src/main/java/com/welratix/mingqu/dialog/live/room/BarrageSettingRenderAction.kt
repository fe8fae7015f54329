/*
 * Defers rendering of the barrage options inside the given dialog to the controller, as a
 * no-argument callback.
 */
package com.welratix.mingqu.dialog.live.room

import com.liys.dialoglib.LDialog

internal class BarrageSettingRenderAction(
  private val dialog: LDialog,
  private val controller: FullScreenLiveDialogController,
) : () -> Unit {
  override fun invoke() {
    controller.renderBarrageOptions(dialog)
  }
}

/*
 * Hands the result of a definition switch back to the controller, together with both dialogs and
 * the shared adapter reference captured when the switch began.
 */
package com.welratix.mingqu.dialog.live.room

import com.welratix.mingqu.adapter.live.settings.LiveDefinitionAdapter
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

internal class DefinitionSwitchCallback(
  private val controller: FullScreenLiveDialogController,
  private val dialog: LDialog,
  private val adapter: Ref.ObjectRef<LiveDefinitionAdapter>,
  private val applyDialog: LDialog,
) : (Boolean) -> Unit {
  override fun invoke(success: Boolean) {
    controller.finishDefinitionSwitch(dialog, adapter, applyDialog, success)
  }
}

/*
 * Defers a resolution change until the hint dialog answers: only on "0" does it call
 * dialog.applyResolution with the chosen option.
 */
package com.welratix.mingqu.dialog.live.start

import com.welratix.mingqu.adapter.live.settings.LiveResolutionAdapter
import com.welratix.mingqu.adapter.live.settings.LiveResolutionItem
import com.welratix.mingqu.dialog.common.HintDialog
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

internal class LiveResolutionHintBack(
    private val option: LiveResolutionItem,
    private val dialog: StartLiveDialog,
    private val resolutionAdapter: Ref.ObjectRef<LiveResolutionAdapter>,
    private val onSelected: (Int) -> Unit,
    private val liveDialog: LDialog,
    private val isLive: Boolean,
    private val linkRoom: () -> Boolean
) : HintDialog.HintBack {
    override fun onSure(str: String) {
        if (str == "0") {
            // The adapter is read from the Ref when the answer arrives, not at construction, so
            // the adapter held at that moment is the one used. linkRoom is passed on without being
            // invoked here.
            dialog.applyResolution(option, resolutionAdapter.element, onSelected, liveDialog, isLive, linkRoom)
        }
    }
}

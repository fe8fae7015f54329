/*
 * Boolean callback that sets the enabled state of the reject and confirm TextViews together via
 * MicView.setInviteActionsEnabled.
 */
package com.welratix.mingqu.viewmodel.live.mic

import android.widget.TextView

internal class RetryInviteActionsToggle(
    private val rejectView: TextView,
    private val confirmView: TextView
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        MicView.setInviteActionsEnabled(rejectView, confirmView, enabled)
    }
}

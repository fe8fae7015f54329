/*
 * Receives a time string and forwards it as-is to WorkDetailView.onScheduledPublishTimeChanged.
 */
package com.welratix.mingqu.viewmodel.home

internal class ShareDialogTimeChangeListener(private val owner: WorkDetailView) : (String) -> Unit {
    override fun invoke(time: String) {
        owner.onScheduledPublishTimeChanged(time)
    }
}

/*
 * Relays a time string to WorkDetailView.onScheduledPublishTimeChanged; the string is passed
 * through without checks.
 */
package com.welratix.mingqu.viewmodel.home

internal class ScheduledWorkTimeChanged(private val owner: WorkDetailView) : (String) -> Unit {
    override fun invoke(time: String) {
        owner.onScheduledPublishTimeChanged(time)
    }
}

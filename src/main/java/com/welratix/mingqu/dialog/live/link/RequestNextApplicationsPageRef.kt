/*
 * Adapts LiveLinkDialogModule.requestNextApplicationsPage into a function value that takes the
 * queue type and forwards it unchanged.
 */
package com.welratix.mingqu.dialog.live.link

internal class RequestNextApplicationsPageRef(
    private val module: LiveLinkDialogModule,
) : (LiveLinkQueueType) -> Unit {
    override fun invoke(p1: LiveLinkQueueType) {
        module.requestNextApplicationsPage(p1)
    }
}

/*
 * Runs as a no-argument callback that calls removeVideo on its WorkDetailView owner each time it
 * is invoked.
 */
package com.welratix.mingqu.viewmodel.home

internal class RequestDataVideoRemover(private val owner: WorkDetailView) : () -> Unit {
    override fun invoke() {
        owner.removeVideo()
    }
}

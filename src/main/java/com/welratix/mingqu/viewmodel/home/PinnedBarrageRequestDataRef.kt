/*
 * Forwards an Int and a Map with nullable values unchanged to LiveDetailView.requestData, as a
 * two-argument callback.
 */
package com.welratix.mingqu.viewmodel.home

internal class PinnedBarrageRequestDataRef(private val receiver: LiveDetailView) : (Int, Map<String, Any?>) -> Unit{
    override fun invoke(p1: Int, p2: Map<String, Any?>) {
        receiver.requestData(p1, p2)
    }
}

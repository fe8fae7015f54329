/*
 * Passes an Int and a String-keyed map with nullable values to LiveDetailView.requestData.
 */
package com.welratix.mingqu.viewmodel.home

internal class ShareRequestDataRef(private val receiver: LiveDetailView) : (Int, Map<String, Any?>) -> Unit {
    override fun invoke(p1: Int, p2: Map<String, Any?>) {
        receiver.requestData(p1, p2)
    }
}

/*
 * Returns LiveDetailView.isPartialVisibility() on every call, as a Boolean function value.
 */
package com.welratix.mingqu.viewmodel.home

internal class SharePartialVisibilityRef(private val receiver: LiveDetailView) : () -> Boolean {
    override fun invoke(): Boolean {
        return receiver.isPartialVisibility()
    }
}

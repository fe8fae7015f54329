/*
 * Lets callers run LiveDetailView.notifyInlinePopupVisibilityChanged through a plain no-argument
 * function value object.
 */
package com.welratix.mingqu.viewmodel.home

internal class UiNotifyInlinePopupVisibilityRef(private val receiver: LiveDetailView) : () -> Unit {
    override fun invoke() {
        receiver.notifyInlinePopupVisibilityChanged()
    }
}

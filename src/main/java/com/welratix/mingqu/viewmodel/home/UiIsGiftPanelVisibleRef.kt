/*
 * Reads LiveDetailView's isGiftPanelVisible property on each call and returns it.
 */
package com.welratix.mingqu.viewmodel.home

internal class UiIsGiftPanelVisibleRef(private val receiver: LiveDetailView) : () -> Boolean {
    override fun invoke(): Boolean {
        return receiver.isGiftPanelVisible
    }
}

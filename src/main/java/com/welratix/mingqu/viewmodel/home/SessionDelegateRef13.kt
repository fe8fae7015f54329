package com.welratix.mingqu.viewmodel.home

internal class SessionDelegateRef13(private val receiver: LiveDetailView) : () -> Unit{
    override fun invoke() {
        // Each invoke calls the view once; repeat calls are not filtered.
        receiver.showHostLeave()
    }
}

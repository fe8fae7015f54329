/*
 * Returns the current answer of LiveDetailView.shouldKeepHostLeave as a () -> Boolean function
 * object.
 */
package com.welratix.mingqu.viewmodel.home

internal class SessionShouldKeepHostLeaveRef(private val receiver: LiveDetailView) : () -> Boolean{
    override fun invoke() : Boolean{
        return receiver.shouldKeepHostLeave()
    }
}

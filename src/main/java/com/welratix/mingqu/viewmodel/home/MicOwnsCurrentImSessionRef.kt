/*
 * Reports LiveDetailView.ownsCurrentImSession through a () -> Boolean function object, queried on
 * each invoke.
 */
package com.welratix.mingqu.viewmodel.home

internal class MicOwnsCurrentImSessionRef(private val receiver: LiveDetailView) : () -> Boolean{
    override fun invoke() : Boolean{
        return receiver.ownsCurrentImSession()
    }
}

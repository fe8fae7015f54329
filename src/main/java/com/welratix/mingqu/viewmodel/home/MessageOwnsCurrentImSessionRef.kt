/*
 * Returns whatever LiveDetailView.ownsCurrentImSession reports, as a () -> Boolean function
 * object.
 */
package com.welratix.mingqu.viewmodel.home

internal class MessageOwnsCurrentImSessionRef(private val receiver: LiveDetailView) : () -> Boolean{
    override fun invoke() : Boolean{
        return receiver.ownsCurrentImSession()
    }
}

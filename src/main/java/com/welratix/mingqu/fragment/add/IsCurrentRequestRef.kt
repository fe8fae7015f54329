/*
 * No-argument predicate that asks the fragment whether the view captured at construction is still
 * the current request.
 */
package com.welratix.mingqu.fragment.add

import android.view.View

private class IsCurrentRequestRef(
    private val fragment: StartLiveFragment,
    private val requestView: View
) : () -> Boolean {
    override fun invoke(): Boolean = fragment.isCurrentRequest(requestView)
}

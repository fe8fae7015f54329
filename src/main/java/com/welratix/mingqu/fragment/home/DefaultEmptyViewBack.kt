/*
 * Implements AppView.Back with an onBack that ignores every type and message.
 */
package com.welratix.mingqu.fragment.home

import com.welratix.mingqu.base.AppView

private class DefaultEmptyViewBack : AppView.Back {
    override fun onBack(type: Int, message: String) {
    }
}

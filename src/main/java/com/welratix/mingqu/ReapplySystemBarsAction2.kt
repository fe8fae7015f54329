/*
 * Calls reapplySystemBarsForCurrentTab on the main activity when invoked, and takes no arguments.
 */
package com.welratix.mingqu

class ReapplySystemBarsAction2(
    private val activity: MainActivity,
) : Function0<Unit> {

    override fun invoke() {
        activity.reapplySystemBarsForCurrentTab()
    }
}

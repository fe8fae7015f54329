/*
 * Wraps reapplySystemBarsForCurrentTab on the main activity as a no-argument function.
 */
package com.welratix.mingqu

class ReapplySystemBarsAction(
    private val activity: MainActivity,
) : Function0<Unit> {

    override fun invoke() {
        activity.reapplySystemBarsForCurrentTab()
    }
}

/*
 * Passes an overlay mode and a visibility flag straight to the main activity.
 */
package com.welratix.mingqu

class MixLiveDetailOverlayCallback(
    private val activity: MainActivity,
) : Function2<Int, Boolean, Unit> {

    override fun invoke(mode: Int, show: Boolean) {
        activity.setMixLiveDetailOverlayMode(mode, show)
    }
}

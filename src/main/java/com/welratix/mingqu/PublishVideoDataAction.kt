/*
 * Lets the main activity's publishVideoData run as a no-argument function.
 */
package com.welratix.mingqu

class PublishVideoDataAction(
    private val activity: MainActivity,
) : Function0<Unit> {

    override fun invoke() {
        activity.publishVideoData()
    }
}

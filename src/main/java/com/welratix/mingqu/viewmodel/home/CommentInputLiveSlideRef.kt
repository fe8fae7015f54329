/*
 * Exposes LiveDetailView.liveSlide as a (Boolean) -> Unit callback, passing the flag unchanged.
 */
package com.welratix.mingqu.viewmodel.home

internal class CommentInputLiveSlideRef(private val receiver: LiveDetailView) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        receiver.liveSlide(it)
    }
}

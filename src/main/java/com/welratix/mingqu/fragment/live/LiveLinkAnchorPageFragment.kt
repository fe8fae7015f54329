/*
 * Base page fragment that inflates a given layout and reports its view to optional callbacks,
 * onViewReady after creation and onViewReleased before teardown.
 */
package com.welratix.mingqu.fragment.live

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

abstract class LiveLinkAnchorPageFragment(
    layoutId: Int
) : Fragment(layoutId) {

    /**
     * Set this before the view is created, or that view's ready call is missed.
     */
    var onViewReady: ((View) -> Unit)? = null

    var onViewReleased: ((View) -> Unit)? = null

    private var contentView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view
        onViewReady?.invoke(view)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView; with no created view, no release callback fires.
        contentView?.let { onViewReleased?.invoke(it) }
        contentView = null
        super.onDestroyView()
    }
}

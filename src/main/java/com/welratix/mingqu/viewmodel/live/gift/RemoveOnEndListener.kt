/*
 * Removes a PAG view from its parent ViewGroup once playback ends or is cancelled; the other
 * callbacks do nothing.
 */
package com.welratix.mingqu.viewmodel.live.gift

import android.view.ViewGroup
import org.libpag.PAGView

/** 播放结束或取消后，将 PAG 视图从父布局中移除 */
internal class RemoveOnEndListener : PAGView.PAGViewListener {
    override fun onAnimationStart(pagView: PAGView?) = Unit
    /**
     * The as? cast turns this into a no-op when the view is already detached.
     */
    override fun onAnimationEnd(pagView: PAGView?) {
        (pagView?.parent as? ViewGroup)?.removeView(pagView)
    }

    override fun onAnimationCancel(pagView: PAGView?) {
        (pagView?.parent as? ViewGroup)?.removeView(pagView)
    }

    override fun onAnimationRepeat(pagView: PAGView?) = Unit
    override fun onAnimationUpdate(pagView: PAGView?) = Unit
}

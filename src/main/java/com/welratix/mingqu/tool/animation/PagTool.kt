/*
 * Builds and controls PAG animation views loaded from the app's assets. The startPag variants
 * create a view through initPag and attach it to a RelativeLayout. They can also forward end and
 * per-frame events to a PagPlay or PagPlayView callback, but they leave starting playback to the
 * caller. Other helpers act on an existing view: they swap its composition with or without a fade,
 * or restart, rewind, freeze or stop it. playPagOnceAt places a sized, rotated view at a point in
 * an overlay container and plays it, then removes it through removeLikePagChild on end or cancel.
 */
package com.welratix.mingqu.tool.animation

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import org.libpag.PAGFile
import org.libpag.PAGView
import org.libpag.PAGView.PAGViewListener

object PagTool {

    fun startPag(activity: FragmentActivity, pagStr: String, v: RelativeLayout): PAGView {
        val pagView: PAGView = initPag(activity, pagStr)
        // Clears the container first so that it holds only the new view.
        v.removeAllViews()
        v.addView(pagView)
        return pagView
    }

    fun startPag(
        activity: FragmentActivity,
        pagStr: String,
        rlPag: RelativeLayout,
        back: PagPlay
    ): PAGView {
        rlPag.removeAllViews()
        val pagView = initPag(activity, pagStr)
        // Callback codes are 0 on end, with 0 as the param, and 1 on each frame, with the current
        // progress from 0 to 1.
        pagView.addListener(object : PAGViewListener {
            override fun onAnimationStart(view: PAGView) {

            }

            override fun onAnimationEnd(view: PAGView) {
                back.onSure(0, 0)
            }

            override fun onAnimationCancel(view: PAGView) {

            }

            override fun onAnimationRepeat(view: PAGView) {

            }

            override fun onAnimationUpdate(view: PAGView?) {
                if (view != null) {
                    back.onSure(1, view.getProgress())
                }
            }
        })
        rlPag.addView(pagView)
        return pagView
    }

    fun startPagRepeat(
        activity: FragmentActivity,
        pagStr: String,
        v: RelativeLayout,
        back: PagPlayView? = null
    ): PAGView {
        // Unlike startPag, this does not clear the container, so repeated calls stack views.
        var pagView: PAGView = initPag(activity, pagStr)
        pagView.setRepeatCount(-1)
        v.addView(pagView)
        // Uses the same codes as startPag but passes the view itself. back may be null, in which
        // case events are dropped.
        pagView.addListener(object : PAGViewListener {
            override fun onAnimationStart(view: PAGView) {

            }

            override fun onAnimationEnd(view: PAGView) {
                back?.onSure(0, view)
            }

            override fun onAnimationCancel(view: PAGView) {

            }

            override fun onAnimationRepeat(view: PAGView) {

            }

            override fun onAnimationUpdate(view: PAGView?) {
                if (view != null) {
                    back?.onSure(1, view)
                }
            }

        })
        return pagView
    }

    private fun initPag(activity: FragmentActivity, pagStr: String): PAGView {
        // Loads the asset by path and wraps it in a fresh view that is not yet playing.
        var pagFile: PAGFile = PAGFile.Load(activity.assets, pagStr)
        var pagView = PAGView(activity)
        pagView.setComposition(pagFile)
        return pagView
    }

    //切换pag内容，同一pagView，只切换内容
    fun tabAlphaPagView(activity: FragmentActivity, pagView: PAGView, pagStr: String) {
        // Fades out over 150 ms and swaps the composition only once the view is transparent. It
        // then fades back in over 150 ms, 300 ms in all.
        pagView.animate().alpha(0f).setDuration(150).withEndAction {
            // 切换 PAG 内容
            val newPag = PAGFile.Load(activity.assets, pagStr)
            pagView.setComposition(newPag)
            // 淡入
            pagView.animate().alpha(1f).setDuration(150).start()
        }.start()
    }

    //切换pag内容，同一pagView，只切换内容
    fun tabPagView(activity: FragmentActivity, pagView: PAGView, pagStr: String, play: Boolean = true) {
        val newPag = PAGFile.Load(activity.assets, pagStr)
        // Stops before swapping, then plays the new composition unless play is false.
        pagView.stop()
        pagView.setComposition(newPag)
        if (play) pagView.play()
    }

    //重新开启，同一pagView
    fun startPag(pagView: PAGView?) {
        // Restarts playback, but unlike playPag it does not set progress to 0 first. A null view
        // is ignored.
        if (pagView != null) {
            pagView.stop()
            pagView.play()
        }

    }

    //从头播放，同一pagView
    /** Whole animation fitted and centred in the view (libpag scale mode LetterBox, 2). */
    fun applyCenterScale(pagView: PAGView) {
        pagView.setScaleMode(2)
    }

    /** Stops and holds the first frame; the view stays. */
    fun freezeFirstFrame(pagView: PAGView?) {
        pagView?.stop()
        pagView?.setProgress(0.0)
    }

    fun playPag(pagView: PAGView?) {
        if (pagView != null) {
            pagView.stop()
            // Rewinds to the first frame between stop and play so that playback begins from the
            // start.
            pagView.setProgress(0.0)
            pagView.play()
        }
    }

    fun stopPag(pagView: PAGView?) {
        pagView?.stop()
    }

    /**
     * 在指定位置播放一次 PAG 动效（播完自动移除）。
     *
     * @param activity       宿主 Activity
     * @param assetName      assets 下的 pag 文件名
     * @param container      覆盖层容器（建议为全屏的 RelativeLayout）
     * @param centerX        目标中心点 X（容器坐标系）
     * @param centerY        目标中心点 Y（容器坐标系）
     * @param rotationDegrees 旋转角度（度）
     * @param sizeDp         PAGView 的尺寸（dp），默认 260dp，按需调整
     * @param hideContainerWhenEmpty 播完后若容器无子 View，是否把容器隐藏（GONE）
     */
    fun playPagOnceAt(
        activity: FragmentActivity,
        assetName: String,
        container: RelativeLayout,
        centerX: Float,
        centerY: Float,
        rotationDegrees: Float,
        sizeDp: Float = 260f,
        hideContainerWhenEmpty: Boolean = true
    ) {
        // 容器尚未布局，延后到下一帧保证能放到位
        if (container.width == 0 || container.height == 0) {
            // A GONE container is never measured, so it is made visible and the call is retried
            // via post. This repeats until both sides are non-zero.
            container.visibility = View.VISIBLE
            container.post {
                playPagOnceAt(
                    activity,
                    assetName,
                    container,
                    centerX,
                    centerY,
                    rotationDegrees,
                    sizeDp,
                    hideContainerWhenEmpty
                )
            }
            return
        }

        // Returns without adding anything if the asset cannot be loaded.
        val pagFile: PAGFile = PAGFile.Load(activity.assets, assetName) ?: return
        val density = activity.resources.displayMetrics.density
        // Gives the square side in pixels, at least 1. For example, 260 dp at density 2.75 gives
        // 715 px.
        val px = (density * sizeDp).toInt().coerceAtLeast(1)

        val pagView = PAGView(activity)
        pagView.setComposition(pagFile)
        // Rotation turns around the view's centre pivot by default, so the placed centre point
        // does not move.
        pagView.rotation = rotationDegrees

        // 使用 RelativeLayout.LayoutParams，直接设置左/上边距实现定位
        val lp = RelativeLayout.LayoutParams(px, px)
        // The margins put the square's centre on (centerX, centerY). With px 715 and centerX 500,
        // left is 500 - 357.5, truncated to 142.
        val half = px / 2f
        var left = (centerX - half).toInt()
        var top = (centerY - half).toInt()

        // 基本越界保护
        val w = container.width
        val h = container.height
        // Keeps the square inside the container. With width 1080 and px 715, left is clamped to
        // 0..365. If px exceeds the container, the upper bound becomes 0 and the view is pinned to
        // the left or top edge.
        if (w > 0) left = left.coerceIn(0, (w - px).coerceAtLeast(0))
        if (h > 0) top = top.coerceIn(0, (h - px).coerceAtLeast(0))

        lp.leftMargin = left
        lp.topMargin = top
        pagView.layoutParams = lp

        // 添加并显示播放
        container.visibility = View.VISIBLE
        container.addView(pagView)
        // End and cancel both remove the view, so it lives for only one playback.
        pagView.addListener(object : PAGViewListener {
            override fun onAnimationStart(view: PAGView) {}
            override fun onAnimationEnd(view: PAGView) {
                removeLikePagChild(container, view, hideContainerWhenEmpty)
            }

            override fun onAnimationCancel(view: PAGView) {
                removeLikePagChild(container, view, hideContainerWhenEmpty)
            }

            override fun onAnimationRepeat(view: PAGView) {}
            override fun onAnimationUpdate(view: PAGView?) {}
        })
        pagView.play()
    }


    private fun removeLikePagChild(
        container: RelativeLayout,
        view: PAGView?,
        hideWhenEmpty: Boolean
    ) {
        if (view != null) {
            // Removes the view from whatever parent actually holds it, which is container when
            // called from playPagOnceAt.
            view.parent?.let { parent ->
                (parent as? ViewGroup)?.removeView(view)
            }
            // The container is hidden only once its last child is gone, so other overlays that are
            // still playing keep it visible.
            if (hideWhenEmpty && container.childCount == 0) {
                container.visibility = View.GONE
            }
        }
    }

    /**
     * Receives type 0 at the end and type 1 with the progress on each frame, as sent by startPag.
     */
    interface PagPlay {
        fun onSure(type: Int, param: Any?)
    }

    /**
     * Works like PagPlay but carries the PAGView itself. startPagRepeat uses it.
     */
    interface PagPlayView {
        fun onSure(type: Int, pagEffect: PAGView?)
    }

}

/*
 * Plays a one-shot voice-print PAG animation when a seated guest without visible video is
 * speaking. It plays inside either the shared main-speaker container or that seat's own mike
 * container. Each play is tracked by seat number and is replaced by a newer play on the same seat.
 * A play is released when the animation ends or is cancelled, when a seat rebind no longer matches
 * it, or when the main container detaches. Release removes the view and hides a container left
 * empty.
 */
package com.welratix.mingqu.tool.live

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 参会人员说话 PAG 动画。
 * - 仅处理无视频画面的嘉宾说话：在小圆/大圆容器内播放一次声纹。
 * - 播完即回收。
 */
internal class LiveMicSpeakingAnimator(
    private val mainSpeaker: ViewGroup,
    private val canPlay: () -> Boolean,
) {
    /**
     * One running animation, remembering the seat, user and container it was started for so that
     * rebinds can check it.
     */
    private class Play(
        val seatNo: Int,
        val userId: String,
        val onMain: Boolean,
        val pagView: PAGView,
    ) {
        /**
         * Set on first release, so later calls from a listener callback, a rebind or clear return
         * at once.
         */
        var released = false
        var listener: PAGView.PAGViewListener? = null
    }

    /**
     * Holds at most one play per seat number.
     */
    private val plays = LinkedHashMap<Int, Play>()

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit
        // Detaching the main container drops every play, including those in seat mike containers.
        override fun onViewDetachedFromWindow(v: View) = clear()
    }

    init {
        mainSpeaker.addOnAttachStateChangeListener(attachListener)
    }

    /** 说话信号：仅对无视频画面的嘉宾播放一次。 */
    fun play(message: JSONObject, liveId: String, seats: LiveLinkSeatLayout) {
        if (!canPlay.invoke() || !mainSpeaker.isAttachedToWindow || !seats.isLinkShown()) return
        val msgLiveId = JsonTools.getDataInt(message, "live_record_id")
        // A live_record_id of "0" is accepted for any live.
        if (msgLiveId != "0" && msgLiveId != liveId) return
        val seatNo = JsonTools.getDataInt(message, "seat_no").toIntOrNull() ?: return
        if (seatNo !in 1..6) return
        val userId = JsonTools.getDataInt(message, "user_id").takeIf { it.isNotBlank() && it != "0" } ?: return
        val seat = seats.seatAt(seatNo) ?: return
        // Skips signals whose user no longer occupies that seat.
        if (JsonTools.getDataInt(seat, "user_id") != userId) return
        if (videoVisible(seats, seat)) return
        val onMain = JsonTools.getDataInt(seat, "is_main_guest") == "1"
        val host = if (onMain) mainSpeaker else (seats.seatMike(seatNo) ?: return)
        val assetName = if (onMain) BIG_VOICE else SMALL_VOICE
        // Loading comes before the old play is released, so a missing asset leaves the old play
        // running.
        val composition = PAGFile.Load(host.context.assets, assetName) ?: return
        plays.remove(seatNo)?.let(::release)

        val pagView = PAGView(host.context)
        pagView.composition = composition
        pagView.setRepeatCount(1)
        pagView.setScaleMode(3)
        pagView.isClickable = false
        pagView.isFocusable = false
        pagView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT,
        )

        val item = Play(seatNo, userId, onMain, pagView)
        val listener = object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView) = Unit
            override fun onAnimationEnd(view: PAGView) {
                // Release is posted rather than run inside the listener callback, which release
                // itself removes.
                pagView.post { release(item) }
            }

            override fun onAnimationCancel(view: PAGView) {
                pagView.post { release(item) }
            }

            override fun onAnimationRepeat(view: PAGView) = Unit
            override fun onAnimationUpdate(view: PAGView) = Unit
        }
        item.listener = listener
        pagView.addListener(listener)
        plays[seatNo] = item
        show(host, item)
    }

    /** 麦位重绑后校验在播动画：不再匹配的回收，仍匹配的恢复容器可见。 */
    fun onSeatsRebound(seats: LiveLinkSeatLayout) {
        if (!seats.isLinkShown()) {
            clear()
            return
        }
        // Iterates over a copy because release removes entries from plays.
        plays.values.toList().forEach { item ->
            val seat = seats.seatAt(item.seatNo)
            if (seat == null || JsonTools.getDataInt(seat, "user_id") != item.userId) {
                release(item)
                return@forEach
            }
            val onMain = JsonTools.getDataInt(seat, "is_main_guest") == "1"
            // A changed main-guest flag means the animation sits in the wrong container with the
            // wrong asset.
            if (onMain != item.onMain || videoVisible(seats, seat)) {
                release(item)
                return@forEach
            }
            val host = if (onMain) mainSpeaker else seats.seatMike(item.seatNo)
            if (host == null || item.pagView.parent !== host) {
                release(item)
            } else {
                host.visibility = View.VISIBLE
            }
        }
    }

    fun clear() {
        plays.values.toList().forEach(::release)
    }

    fun destroy() {
        clear()
        mainSpeaker.removeOnAttachStateChangeListener(attachListener)
    }

    /**
     * Prefers the rendered face's showVideo. Without one, it falls back to the seat data, where
     * mic_type 2 with camera_status not 2 counts as video.
     */
    private fun videoVisible(seats: LiveLinkSeatLayout, seat: JSONObject): Boolean =
        seats.renderFace(JsonTools.getDataInt(seat, "user_id"))?.showVideo
            ?: (
                JsonTools.getDataInt(seat, "mic_type") == "2" &&
                    JsonTools.getDataInt(seat, "camera_status") != "2"
                )

    private fun show(host: ViewGroup, item: Play) {
        host.visibility = View.VISIBLE
        host.addView(item.pagView)
        // Starting is posted, and it is skipped if the play was released or detached in the
        // meantime or is already playing.
        item.pagView.post {
            if (!item.released && item.pagView.isAttachedToWindow && !item.pagView.isPlaying) {
                item.pagView.play()
            }
        }
    }

    private fun release(item: Play) {
        if (item.released) return
        item.released = true
        // Leaves the map alone when a newer play has taken this seat.
        if (plays[item.seatNo] === item) {
            plays.remove(item.seatNo)
        }
        val pagView = item.pagView
        item.listener?.let(pagView::removeListener)
        pagView.stop()
        val host = pagView.parent as? ViewGroup
        host?.removeView(pagView)
        pagView.composition = null
        pagView.freeCache()
        // Only an empty container is hidden, so other children keep it shown.
        if (host != null && host.childCount == 0) {
            host.visibility = View.GONE
        }
    }

    private companion object {
        const val BIG_VOICE = "big_voice.pag"
        const val SMALL_VOICE = "small_voice.pag"
    }
}

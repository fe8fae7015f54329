/*
 * Flies an emoji image along an arc from a sender's on-screen anchor to a receiver's anchor inside
 * the container's overlay, then fades it out. play checks the message and both anchors, creates an
 * ImageView and starts a Glide load. The load result posts either startFlight or removal back onto
 * the container. Each view in flight is tracked in flights together with its Glide target, its
 * posted callback and its current animator, so remove can undo whatever stage the flight has
 * reached. When the container detaches, all flights are cleared, and destroy also unregisters that
 * listener.
 */
package com.welratix.mingqu.tool.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.abs
import kotlin.math.min

class LiveMicEmojiAnimator(
    private val container: ViewGroup,
    private val speaker: View,
    private val canPlay: () -> Boolean,
) {
    /**
     * Per-view state: animator holds the move animator and later the fade, so remove always
     * cancels the active stage, and pendingCallback holds the posted runnable until it runs.
     */
    private class Flight(val target: CustomTarget<Drawable>) {
        var animator: ValueAnimator? = null
        var pendingCallback: Runnable? = null
    }

    private val images: RequestManager = Glide.with(container)
    private val flights = mutableMapOf<ImageView, Flight>()
    private val imageSize = SizeUtils.dp2px(50f)
    /**
     * Clearing on detach keeps loads and animators from running against a container that has left
     * the window.
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit
        override fun onViewDetachedFromWindow(v: View) = clear()
    }

    init {
        container.addOnAttachStateChangeListener(attachListener)
    }

    fun play(message: JSONObject, anchorId: String, seats: LiveLinkSeatLayout) {
        if (!container.isAttachedToWindow || !canPlay()) return
        val imageUrl = JsonTools.getDataStr(message, "image").trim()
        val senderUserId = JsonTools.getDataStr(message, "sender_user_id").trim()
        val receiverUserId = JsonTools.getDataStr(message, "target_user_id").trim()
        // An anchor id of "0" counts as absent, just like a blank one.
        if (imageUrl.isEmpty() || anchorId.isBlank() || anchorId == "0") return
        // Self-sends are skipped, and so is any sender or receiver without a visible anchor view.
        if (senderUserId == receiverUserId) return
        if (userAnchor(senderUserId, anchorId, seats) == null) return
        if (userAnchor(receiverUserId, anchorId, seats) == null) return
        val view = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        val target = object : CustomTarget<Drawable>(imageSize, imageSize) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // A missing entry means remove already ran for this view, so a late load result is
                // dropped.
                val flight = flights[view] ?: return
                view.setImageDrawable(resource)
                // The flight starts from a posted runnable, and that runnable is recorded so
                // remove can unpost it.
                val callback = Runnable {
                    flight.pendingCallback = null
                    startFlight(view, senderUserId, receiverUserId, anchorId, seats)
                }
                flight.pendingCallback = callback
                container.post(callback)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                val flight = flights[view] ?: return
                val callback = Runnable { remove(view) }
                flight.pendingCallback = callback
                container.post(callback)
            }

            // Runs when images.clear(target) in remove releases the resource, so an animated
            // drawable is stopped before it is dropped.
            override fun onLoadCleared(placeholder: Drawable?) {
                (view.drawable as? Animatable)?.stop()
                view.setImageDrawable(null)
            }
        }
        // The entry is registered before the load starts, so a result delivered at once, such as
        // one from the memory cache, still finds it.
        flights[view] = Flight(target)
        images.load(imageUrl).override(imageSize).fitCenter().dontAnimate().into(target)
    }

    private fun userAnchor(userId: String, anchorUserId: String, seats: LiveLinkSeatLayout): View? {
        if (userId.isBlank() || userId == "0") return null
        // A seat anchor takes precedence, and the speaker view is the fallback only for the anchor
        // user. A hidden view is treated as missing.
        val target = seats.emojiAnchor(userId) ?: speaker.takeIf { userId == anchorUserId }
        if (target == null || !target.isShown) return null
        return target
    }

    private fun startFlight(
        view: ImageView,
        senderUserId: String,
        receiverUserId: String,
        anchorUserId: String,
        seats: LiveLinkSeatLayout
    ) {
        // The anchors are resolved again because layout can change between play and the posted
        // callback. Any missing, hidden or zero-sized view ends the flight.
        val flight = flights[view] ?: return
        val source = userAnchor(senderUserId, anchorUserId, seats)
        val target = userAnchor(receiverUserId, anchorUserId, seats)
        if (
            !canPlay() ||
            !container.isAttachedToWindow ||
            source == null ||
            target == null ||
            container.width <= 0 ||
            container.height <= 0 ||
            source.width <= 0 ||
            source.height <= 0 ||
            target.width <= 0 ||
            target.height <= 0
        ) {
            remove(view)
            return
        }
        val containerLocation = IntArray(2)
        val sourceLocation = IntArray(2)
        val targetLocation = IntArray(2)
        container.getLocationOnScreen(containerLocation)
        source.getLocationOnScreen(sourceLocation)
        target.getLocationOnScreen(targetLocation)
        // Each center is made relative to the container by subtracting the container's screen
        // position from the view's screen position.
        val startX = sourceLocation[0] - containerLocation[0] + source.width / 2f
        val startY = sourceLocation[1] - containerLocation[1] + source.height / 2f
        val endX = targetLocation[0] - containerLocation[0] + target.width / 2f
        val endY = targetLocation[1] - containerLocation[1] + target.height / 2f
        val half = imageSize / 2f
        // The arc rises at least 64dp above the higher endpoint, or a quarter of the horizontal
        // distance if that is larger; for a 400px distance that is 100px.
        val arcHeight = maxOf(SizeUtils.dp2px(64f).toFloat(), abs(endX - startX) * 0.25f)
        // With startY = endY = 100, an arc height of 200 and half = 25, the raw value -100 is
        // clamped to 25.
        val controlY = (min(startY, endY) - arcHeight).coerceAtLeast(half)
        // The container does not lay out overlay views, so the view is sized by hand and then
        // positioned through x and y.
        view.layout(0, 0, imageSize, imageSize)
        view.x = startX - half
        view.y = startY - half
        container.overlay.add(view)
        (view.drawable as? Animatable)?.start()
        val move = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500L
            interpolator = LinearInterpolator()
            addUpdateListener {
                // If an anchor disappears or is replaced mid-flight, cancel() fires
                // onAnimationCancel, which removes the view.
                if (!canPlay() ||
                    userAnchor(senderUserId, anchorUserId, seats) !== source ||
                    userAnchor(receiverUserId, anchorUserId, seats) !== target
                ) {
                    cancel()
                    return@addUpdateListener
                }
                val progress = it.animatedValue as Float
                val inverse = 1f - progress
                // Linear in x, quadratic Bézier arc in y through controlY
                view.x = startX + (endX - startX) * progress - half
                view.y = inverse * inverse * startY +
                    2f * inverse * progress * controlY +
                    progress * progress * endY - half
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A cancel also delivers onAnimationEnd. Because the cancel handler has
                    // already cleared flight.animator, this check keeps a fade from starting.
                    if (flight.animator !== animation) return
                    val fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f).apply {
                        duration = 500L
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                flight.animator = null
                                remove(view)
                            }
                        })
                    }
                    // The fade replaces the move animator, so remove cancels the fade if it is
                    // interrupted.
                    flight.animator = fade
                    fade.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    flight.animator = null
                    remove(view)
                }
            })
        }
        flight.animator = move
        move.start()
    }

    fun clear() {
        // The keys are copied first because remove mutates the map.
        flights.keys.toList().forEach(::remove)
    }

    fun destroy() {
        clear()
        container.removeOnAttachStateChangeListener(attachListener)
    }

    /**
     * Works at any stage, and a second call for the same view returns at once. images.clear
     * triggers onLoadCleared on the target.
     */
    private fun remove(view: ImageView) {
        val flight = flights.remove(view) ?: return
        flight.pendingCallback?.let(container::removeCallbacks)
        flight.animator?.cancel()
        images.clear(flight.target)
        container.overlay.remove(view)
        view.setImageDrawable(null)
    }
}

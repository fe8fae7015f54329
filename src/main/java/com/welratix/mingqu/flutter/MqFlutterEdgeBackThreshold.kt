/*
 * Watches an activity's touch stream for a swipe that starts within 32 dp of the left edge and, on
 * release or cancel, asks Flutter to go back over the channel if the farthest rightward travel
 * reached a third of the width. Per-activity state carries from DOWN through MOVE to UP, so each
 * event of a gesture must be fed in order.
 */
package com.welratix.mingqu.flutter

import android.app.Activity
import android.view.MotionEvent
import io.flutter.plugin.common.MethodChannel
import java.util.WeakHashMap
import kotlin.math.max

/**
 * 从屏幕左缘起手、横向滑动距离达到屏幕宽度 1/3 时，
 * 通过 [MethodChannel] 调用 `onSystemBack` 通知 Flutter 返回。
 */
object MqFlutterEdgeBackThreshold {

  private data class EdgeState(
    var trackingFromLeftEdge: Boolean = false,
    var edgeStartX: Float = 0f,
    var maxDx: Float = 0f,
  )

  private val edgeStates = WeakHashMap<Activity, EdgeState>()

  private fun state(activity: Activity): EdgeState =
    edgeStates.getOrPut(activity) { EdgeState() }

  /**
   * 32 dp in pixels; at density 3.0 the start zone is 96 px.
   */
  private fun edgeSlopPx(activity: Activity): Float =
    activity.resources.displayMetrics.density * 32f

  /**
   * @return true 表示已消费本帧
   */
  fun consumeEdgeSwipeForFlutterBack(activity: Activity, ev: MotionEvent, channel: MethodChannel?): Boolean {
    if (channel == null) return false
    // The larger of decor view width and display width is used, so a window not yet laid out
    // (width 0) falls back to the screen width.
    val width =
      maxOf(activity.window?.decorView?.width ?: 0, activity.resources.displayMetrics.widthPixels)
    if (width <= 0) return false
    // For a width of 1080 px the threshold is 360 px.
    val threshold = width / 3f
    val edgeSlop = edgeSlopPx(activity)
    val st = state(activity)

    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // Every DOWN resets tracking, so a gesture never inherits an earlier one's travel.
        if (ev.x <= edgeSlop) {
          st.trackingFromLeftEdge = true
          st.edgeStartX = ev.x
          st.maxDx = 0f
        } else {
          st.trackingFromLeftEdge = false
        }
        return false
      }
      MotionEvent.ACTION_MOVE -> {
        if (st.trackingFromLeftEdge) {
          // Only the farthest rightward travel is kept, so sliding back toward the edge afterwards
          // does not undo a crossed threshold.
          st.maxDx = max(st.maxDx, ev.x - st.edgeStartX)
        }
        return false
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        if (st.trackingFromLeftEdge) {
          st.maxDx = max(st.maxDx, ev.x - st.edgeStartX)
          val shouldBack = st.maxDx >= threshold
          // Tracking is cleared before the channel call; CANCEL triggers back the same way UP
          // does.
          st.trackingFromLeftEdge = false
          st.maxDx = 0f
          if (shouldBack) {
            try {
              channel.invokeMethod("onSystemBack", null)
            } catch (_: Exception) {
            }
            return true
          }
        }
      }
      else -> {}
    }
    return false
  }
}

/*
 * Drives a loading overlay for a Flutter page: a skeleton panel shows while Flutter starts, and it
 * is swapped for an error panel with a retry button if no first frame arrives within 10 seconds.
 * The timeout is posted on a main-looper handler. timeoutRunnable and timedOut carry state between
 * show, the timeout, retry and hide. The skeleton's top padding follows the status bar inset as
 * insets are dispatched. Preview mode pins the skeleton on screen, and dispose clears the retry
 * listener and any pending timeout.
 */
package com.welratix.mingqu.flutter

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.welratix.mingqu.R
import kotlin.math.roundToInt

/**
 * Flutter 页骨架屏与加载异常层控制。
 *
 * @param contentTopOffsetDp 骨架内容区在状态栏/灵动岛下方的额外间距（dp）；不含状态栏高度，控制器会自动叠加。
 */
class FlutterLoadOverlayController(
    private val overlay: View,
    private val onRetry: () -> Unit,
    private val contentTopOffsetDp: Int = 0,
    /** 固定展示骨架，不调度 10 秒超时切错。 */
    private val keepVisibleForLayoutPreview: Boolean = false
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while a timeout is pending; it also prevents scheduling a second one.
     */
    private var timeoutRunnable: Runnable? = null
    /**
     * Stays true after a timeout, so later show() calls go straight to the error panel until a
     * retry or a displayed frame clears it.
     */
    private var timedOut = false

    /**
     * These views are typed non-null, so construction fails if the overlay layout lacks any of
     * these ids.
     */
    private val skeletonContent: View = overlay.findViewById(R.id.flutter_skeleton_content)
    private val errorContent: View = overlay.findViewById(R.id.flutter_load_error)
    private val retryView: View = overlay.findViewById(R.id.flutter_retry)

    init {
        applyContentTopPadding()
        // The flag is reset and the skeleton re-shown before onRetry runs, so the retry gets a
        // fresh 10 second window.
        retryView.setOnClickListener {
            show(resetTimeoutState = true)
            onRetry()
        }
    }

    private fun applyContentTopPadding() {
        // Converts dp to pixels; for example, 8 dp at density 2.75 gives 22 px.
        val extraDp = (contentTopOffsetDp * overlay.resources.displayMetrics.density).roundToInt()
        // Captured once so the insets listener reapplies the same start, end and bottom padding
        // and changes only the top.
        val startPadding = skeletonContent.paddingStart
        val endPadding = skeletonContent.paddingEnd
        val bottomPadding = skeletonContent.paddingBottom

        // Uses the resource status bar height so the first layout is padded before any insets are
        // dispatched.
        skeletonContent.setPaddingRelative(
            startPadding,
            resolveStatusBarHeight() + extraDp,
            endPadding,
            bottomPadding
        )

        ViewCompat.setOnApplyWindowInsetsListener(overlay) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // A zero inset falls back to the resource height.
            val topInset = if (statusBarHeight > 0) statusBarHeight else resolveStatusBarHeight()
            skeletonContent.setPaddingRelative(
                startPadding,
                topInset + extraDp,
                endPadding,
                bottomPadding
            )
            // Insets are returned unchanged rather than consumed.
            insets
        }
        ViewCompat.requestApplyInsets(overlay)
    }

    private fun resolveStatusBarHeight(): Int {
        // Looks up the platform dimen by name and yields 0 when it is not found.
        val resourceId = overlay.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) overlay.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Checks run in order: preview mode first, then a timed-out state that shows the error, and
     * otherwise the skeleton with a timeout started.
     */
    fun show(resetTimeoutState: Boolean = false) {
        if (resetTimeoutState) {
            timedOut = false
        }
        overlay.visibility = View.VISIBLE
        ViewCompat.requestApplyInsets(overlay)
        if (keepVisibleForLayoutPreview) {
            cancelTimeout()
            skeletonContent.visibility = View.VISIBLE
            errorContent.visibility = View.GONE
            return
        }
        if (timedOut) {
            skeletonContent.visibility = View.GONE
            errorContent.visibility = View.VISIBLE
            return
        }
        skeletonContent.visibility = View.VISIBLE
        errorContent.visibility = View.GONE
        scheduleTimeoutIfNeeded()
    }

    /**
     * In preview mode the first frame is ignored so the skeleton stays visible.
     */
    fun onFlutterUiDisplayed() {
        if (keepVisibleForLayoutPreview) return
        timedOut = false
        hide()
    }

    /**
     * Without force, preview mode keeps the skeleton showing; dispose passes force to really hide
     * it.
     */
    fun hide(force: Boolean = false) {
        cancelTimeout()
        if (keepVisibleForLayoutPreview && !force) {
            overlay.visibility = View.VISIBLE
            skeletonContent.visibility = View.VISIBLE
            errorContent.visibility = View.GONE
            return
        }
        overlay.visibility = View.GONE
        skeletonContent.visibility = View.GONE
        errorContent.visibility = View.GONE
    }

    fun dispose() {
        retryView.setOnClickListener(null)
        hide(force = true)
    }

    private fun scheduleTimeoutIfNeeded() {
        // Repeated show() calls neither stack nor extend the deadline; the first scheduled timeout
        // stands.
        if (timeoutRunnable != null) return
        val runnable = Runnable {
            // Clears its own reference first so a later show() can schedule again. Only the inner
            // panels are swapped; the overlay stays visible.
            timeoutRunnable = null
            timedOut = true
            skeletonContent.visibility = View.GONE
            errorContent.visibility = View.VISIBLE
        }
        timeoutRunnable = runnable
        mainHandler.postDelayed(runnable, LOAD_TIMEOUT_MS)
    }

    private fun cancelTimeout() {
        timeoutRunnable?.let(mainHandler::removeCallbacks)
        timeoutRunnable = null
    }

    private companion object {
        const val LOAD_TIMEOUT_MS = 10_000L
    }
}

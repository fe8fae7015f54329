/*
 * A TextureView that puts its own listener in front of any listener the caller sets. Every call is
 * forwarded to the caller's listener. It records the uptime of the latest frame and runs an
 * optional callback on each frame. It also runs a one-shot first-frame callback. Setting a null
 * listener or destroying the surface disarms the callbacks.
 */
package com.welratix.mingqu.tool.live

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.TextureView

class LiveQualityTextureView(context: Context) : TextureView(context) {

    private var delegate: SurfaceTextureListener? = null
    var lastFrameAt: Long = 0L
        private set
    var onFirstFrame: (() -> Unit)? = null
    var onFrameUpdated: (() -> Unit)? = null

    private val forwardingListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            delegate?.onSurfaceTextureAvailable(surface, width, height)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            delegate?.onSurfaceTextureSizeChanged(surface, width, height)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            onFirstFrame = null
            onFrameUpdated = null
            lastFrameAt = 0L
            // When no listener is set, true is returned, letting the view release the
            // SurfaceTexture.
            return delegate?.onSurfaceTextureDestroyed(surface) ?: true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            lastFrameAt = SystemClock.uptimeMillis()
            delegate?.onSurfaceTextureUpdated(surface)
            val frame = onFrameUpdated
            // The callbacks are read before onFirstFrame is cleared, so the first-frame callback
            // runs once per arming. The per-frame callback runs before it.
            val firstFrame = onFirstFrame
            onFirstFrame = null
            frame?.invoke()
            firstFrame?.invoke()
        }
    }

    override fun setSurfaceTextureListener(surfaceTextureListener: SurfaceTextureListener?) {
        delegate = surfaceTextureListener
        // The forwarding listener is installed only while a caller's listener exists.
        super.setSurfaceTextureListener(if (surfaceTextureListener == null) null else forwardingListener)
        if (surfaceTextureListener == null) onFirstFrame = null
    }

    /**
     * Returns the caller's listener, never the internal forwarding one.
     */
    override fun getSurfaceTextureListener(): SurfaceTextureListener? = delegate
}

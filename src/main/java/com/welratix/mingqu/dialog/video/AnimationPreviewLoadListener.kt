/*
 * Logs the outcome of a Glide drawable load for an animation preview, tagging each message with
 * the kind, type, uuid and url it was built with. Both callbacks only log and return false, so
 * Glide still runs its own failure handling and still delivers a loaded resource to the target.
 */
package com.welratix.mingqu.dialog.video

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class AnimationPreviewLoadListener(
        private val kind: String,
        private val type: String,
        private val uuid: String,
        private val url: String,
) : RequestListener<Drawable> {
    override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>,
            isFirstResource: Boolean,
    ): Boolean {
        // A blank url is printed as a placeholder, so the log line still shows where the url
        // belongs.
        val safeUrl = url.ifBlank { "<empty>" }
        // The reason lists each root cause as class name and message; with no exception it prints
        // null.
        Log.e(
                "AnimationPreviewLoad",
                "$kind failed type=$type uuid=$uuid url=$safeUrl reason=${e?.rootCauses?.joinToString { "${it::class.java.simpleName}:${it.message}" }}",
        )
        return false
    }

    override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable?>,
            dataSource: DataSource,
            isFirstResource: Boolean,
    ): Boolean {
        Log.d(
                "AnimationPreviewLoad",
                "$kind ready type=$type uuid=$uuid source=$dataSource size=${resource.intrinsicWidth}x${resource.intrinsicHeight} url=$url",
        )
        return false
    }
}

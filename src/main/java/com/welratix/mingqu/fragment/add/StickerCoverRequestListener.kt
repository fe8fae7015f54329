/*
 * Glide listener bound to one sticker material that logs both load failures and successes under
 * the StickerPreviewLoad tag, keyed by the material's uuid.
 */
package com.welratix.mingqu.fragment.add

import android.graphics.drawable.Drawable
import android.util.Log
import com.welratix.mingqu.tool.video.MeisheStickerMaterialManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class StickerCoverRequestListener(
    private val material: MeisheStickerMaterialManager.Material
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // The reason lists each root cause as ClassName:message, and a null exception logs
        // reason=null.
        Log.e(
            "StickerPreviewLoad",
            "failed uuid=${material.uuid} url=${material.coverUrl} reason=${e?.rootCauses?.joinToString { it.javaClass.simpleName + ":" + it.message }}"
        )
        // Returning false lets Glide go on with its default failure handling, such as showing an
        // error drawable.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        Log.d(
            "StickerPreviewLoad",
            "ready uuid=${material.uuid} source=$dataSource size=${resource.intrinsicWidth}x${resource.intrinsicHeight}"
        )
        // Returning false lets Glide set the drawable on the target as usual.
        return false
    }
}

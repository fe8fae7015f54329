/*
 * Finds the newest album video on the IO dispatcher and shows its thumbnail on the album cover
 * view.
 */
package com.welratix.mingqu.fragment.add

import android.content.ContentResolver

import com.welratix.mingqu.tool.image.GlideUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CameraRecordFragment.loadFirstAlbumVideoCover(resolver: ContentResolver) {
    val uri = withContext(Dispatchers.IO) { firstAlbumVideoUri(resolver) }
    // viewBind is read after the IO wait, so nothing loads if the view was destroyed meanwhile.
    val ivAlbumCover = viewBind?.ivAlbumCover ?: return
    uri?.let { GlideUtil.loadLocalVideoThumbnail(ivAlbumCover, it.toString()) }
}

/*
 * Looks up the most recently added video in external media storage and builds its content URI from
 * the row ID.
 */
package com.welratix.mingqu.fragment.add

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

/**
 * Returns null if the query gives no cursor or no rows. Any exception from the query or the column
 * lookup is also caught by runCatching and turned into null.
 */
internal suspend fun firstAlbumVideoUri(resolver: ContentResolver): Uri? = runCatching {
    val proj = arrayOf(MediaStore.Video.Media._ID)
    resolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        proj,
        null,
        null,
        "${MediaStore.Video.Media.DATE_ADDED} DESC",
    )?.use { c ->
        if (c.moveToFirst()) {
            ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
            )
        } else null
    }
}.getOrNull()

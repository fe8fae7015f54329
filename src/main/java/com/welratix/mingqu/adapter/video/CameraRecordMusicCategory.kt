/*
 * Value record pairing a numeric music category id with its name.
 */
package com.welratix.mingqu.adapter.video

data class CameraRecordMusicCategory(
    val id: Int,
    val name: String
)

/*
 * Value record for one recording tool: a string id, a label and a drawable icon.
 */
package com.welratix.mingqu.adapter.video

import androidx.annotation.DrawableRes

data class CameraRecordTool(
    val id: String,
    val name: String,
    @param:DrawableRes val iconRes: Int
)

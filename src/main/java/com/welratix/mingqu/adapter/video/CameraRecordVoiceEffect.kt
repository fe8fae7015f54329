/*
 * Value record for one voice effect: a label, a nullable voice id and a cover colour string.
 */
package com.welratix.mingqu.adapter.video

data class CameraRecordVoiceEffect(
    val name: String,
    val voiceId: String?,
    val coverColor: String
)

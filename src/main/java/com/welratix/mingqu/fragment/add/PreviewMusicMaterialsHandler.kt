/*
 * Function object that passes a materials JSON and its from-cache flag straight to the fragment's
 * handler.
 */
package com.welratix.mingqu.fragment.add

import com.alibaba.fastjson2.JSONObject

class PreviewMusicMaterialsHandler(
    private val fragment: CameraRecordPreviewFragment
) : (JSONObject, Boolean) -> Unit {
    override fun invoke(json: JSONObject, fromCache: Boolean) {
        fragment.handlePreviewMusicMaterials(json, fromCache)
    }
}

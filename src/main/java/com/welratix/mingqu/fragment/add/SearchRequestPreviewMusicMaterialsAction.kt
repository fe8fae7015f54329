/*
 * No-argument callback that asks the fragment to request preview music materials.
 */
package com.welratix.mingqu.fragment.add

class SearchRequestPreviewMusicMaterialsAction(
    private val fragment: CameraRecordPreviewFragment
) : () -> Unit {
    override fun invoke() {
        fragment.requestPreviewMusicMaterials()
    }
}

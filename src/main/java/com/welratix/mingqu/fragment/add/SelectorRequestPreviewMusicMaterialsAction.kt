/*
 * No-argument callback that triggers the fragment's requestPreviewMusicMaterials on every
 * invocation.
 */
package com.welratix.mingqu.fragment.add

class SelectorRequestPreviewMusicMaterialsAction(
    private val fragment: CameraRecordPreviewFragment
) : () -> Unit {
    override fun invoke() {
        fragment.requestPreviewMusicMaterials()
    }
}

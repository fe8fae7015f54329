/*
 * No-argument callback that asks the fragment to show its music search dialog.
 */
package com.welratix.mingqu.fragment.add

class ShowPreviewMusicSearchDialogAction(
    private val fragment: CameraRecordPreviewFragment
) : () -> Unit {
    override fun invoke() {
        fragment.showPreviewMusicSearchDialog()
    }
}

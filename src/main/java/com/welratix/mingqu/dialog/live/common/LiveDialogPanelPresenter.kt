package com.welratix.mingqu.dialog.live.common

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.liys.dialoglib.LDialog
import com.welratix.mingqu.R

/** Lays a live-room panel out as a bottom sheet or as a full-height end panel. */
class LiveDialogPanelPresenter(
    private val activity: FragmentActivity,
    private val presentation: LiveDialogPresentation,
) {
    fun apply(dialog: LDialog) {
        when (presentation) {
            LiveDialogPresentation.BOTTOM_SHEET -> {
                dialog.setGravity(Gravity.BOTTOM)
                dialog.setAnimations("bottom")
            }

            LiveDialogPresentation.FULL_SCREEN_END_PANEL -> {
                val width = LiveFullHeightPanelStyle.panelWidthPx()
                dialog.setGravity(Gravity.END)
                dialog.setWidthPX(width).setHeightPX(-1)
                dialog.setAnimations("right")
                LiveFullHeightPanelStyle.mark(dialog, width)
            }
        }
    }

    /** The user card: in the end panel the card fills the height and rounds its start side. */
    fun applyUserCard(dialog: LDialog, card: View) {
        apply(dialog)
        if (presentation == LiveDialogPresentation.FULL_SCREEN_END_PANEL) {
            card.background = activity.getDrawable(R.drawable.bg_white_radius_left_16)
            card.layoutParams = card.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
    }
}

/*
 * Keeps the live comment overlay's chat list clear of the gift tracks and the enter effect,
 * separately for each overlay root. A small state per root records whether the canvas is portrait
 * and which gift offset was last applied. setPortraitCanvasMode flips the mode and calls update,
 * which recomputes the chat padding once layout has settled. When the padding or offset changes,
 * update shifts the root's top margin, resizes or translates the chat host, and anchors the chat
 * list's scroll around the change. giftTopOffset and isLandscapeCanvas read the stored state back
 * for other callers.
 */
package com.welratix.mingqu.tool.live

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.blankj.utilcode.util.SizeUtils
import java.util.WeakHashMap

object LiveCommentTopInset {

    /**
     * portraitCanvas chooses which rule update uses for the chat's top. giftTopOffset is the
     * amount already subtracted from the root's top margin, so the next update applies only the
     * difference.
     */
    private class OverlayState(
        var portraitCanvas: Boolean = false,
        var giftTopOffset: Int = 0,
    )

    /**
     * Entries are keyed by binding.root with weak keys, so an entry goes away once its root view
     * is no longer referenced elsewhere.
     */
    private val overlayStates = WeakHashMap<View, OverlayState>()

    private const val BASE_CHAT_TOP_PADDING_DP = 4f

    /**
     * A slot at or below this alpha counts as hidden, so a track that has almost faded out no
     * longer pushes the chat down.
     */
    private const val VISIBLE_ALPHA_THRESHOLD = 0.05f

    fun setPortraitCanvasMode(
        binding: IncludeLiveCommentBinding,
        enabled: Boolean,
    ) {
        val state = overlayStates.getOrPut(binding.root) { OverlayState() }
        // Returning when the mode is unchanged avoids a redundant update and layout pass.
        if (state.portraitCanvas == enabled) {
            return
        }
        state.portraitCanvas = enabled
        update(binding)
    }

    fun giftTopOffset(root: View): Int {
        // Returns 0 for a root that was never passed to setPortraitCanvasMode or update.
        return overlayStates[root]?.giftTopOffset ?: 0
    }

    fun isLandscapeCanvas(root: View): Boolean {
        // A root with no state yet reports false, whereas a fresh state, with portraitCanvas
        // false, reports true.
        val state = overlayStates[root] ?: return false
        return !state.portraitCanvas
    }

    fun update(binding: IncludeLiveCommentBinding) {
        val state = overlayStates.getOrPut(binding.root) { OverlayState() }
        // Slot heights and visibility are set first so that the layout waited on below measures
        // them.
        updateGiftTrackSlots(binding)
        // doOnLayout runs the block at once if layoutLiveOverlays is laid out with no pending
        // layout, otherwise after its next layout. This keeps the tops and bottoms read below
        // current.
        binding.layoutLiveOverlays.doOnLayout {
            val giftTracksTop = binding.layoutGiftTracks.top
            val giftOneBottom = visibleGiftTrackBottom(
                giftTracksTop,
                binding.includeGiftOne.root,
                binding.includeGiftOne.tvName.tag,
            )
            val giftTwoBottom = visibleGiftTrackBottom(
                giftTracksTop,
                binding.includeGiftTwo.root,
                binding.includeGiftTwo.tvName.tag,
            )
            // A hidden slot contributes 0, so giftBottom is 0 when neither track shows.
            val giftBottom = maxOf(giftOneBottom, giftTwoBottom)
            val enterBottom =
                if (binding.layoutEnterEffect.visibility == View.VISIBLE) {
                    binding.layoutEnterEffect.bottom
                } else {
                    0
                }
            // In portrait the bottom of the gift track area becomes the offset taken out of the
            // root's margin; in landscape no offset is applied.
            val giftTopOffset = if (state.portraitCanvas) binding.layoutGiftTracks.bottom else 0
            // Portrait adds the enter effect's height to the offset. Landscape uses the enter
            // effect's bottom first, then the lowest visible gift slot. Example: in portrait, gift
            // tracks with bottom 300 and a visible 80 px enter effect give 380.
            val effectiveTop = when {
                state.portraitCanvas -> {
                    val enterHeight =
                        if (binding.layoutEnterEffect.visibility == View.VISIBLE) {
                            binding.layoutEnterEffect.height
                        } else {
                            0
                        }
                    giftTopOffset + enterHeight
                }
                binding.layoutEnterEffect.visibility == View.VISIBLE -> enterBottom
                giftBottom > 0 -> giftBottom
                else -> 0
            }
            val chatHost = binding.rlLiveChat
            val targetPaddingTop = effectiveTop + SizeUtils.dp2px(BASE_CHAT_TOP_PADDING_DP)
            val paddingDelta = targetPaddingTop - chatHost.paddingTop
            val giftOffsetDelta = giftTopOffset - state.giftTopOffset
            // Nothing changes when padding and gift offset already match, so repeated calls stay
            // cheap.
            if (chatHost.paddingTop != targetPaddingTop || giftOffsetDelta != 0) {
                val recycle = binding.recycleLiveChat
                // MATCH_PARENT and WRAP_CONTENT are negative, so only an explicit pixel height
                // counts as fixed.
                val observedChatHeight = chatHost.layoutParams.height >= 0
                // 高度固定时由高度和平移抵消，无需滚动补偿
                val compensate = if (observedChatHeight) 0 else paddingDelta - giftOffsetDelta
                // Example with a height that is not fixed: paddingDelta 40 and giftOffsetDelta 300
                // give compensate -260, the amount handed to prepareForLayoutChange.
                val needScrollCompensate = compensate != 0
                val scrollSnapshot =
                    if (needScrollCompensate) {
                        // The snapshot is anchored to the bottom of the history and taken before
                        // any geometry changes, so restore can bring back the same position
                        // afterwards.
                        LiveChatScrollAnchor.capture(
                            recycle,
                            LiveChatScrollAnchor.HistoryAnchor.BOTTOM,
                        )
                    } else {
                        null
                    }
                if (scrollSnapshot != null) {
                    LiveChatScrollAnchor.prepareForLayoutChange(
                        recycle,
                        scrollSnapshot,
                        compensate,
                    )
                }
                // Example: paddingDelta 40 and giftOffsetDelta 300 grow the height by 40 and
                // translationY by 260. With the root pulled up 300, the host's top sits 40 higher
                // while its bottom and content start stay where they were.
                if (observedChatHeight) {
                    if (paddingDelta != 0) {
                        chatHost.updateLayoutParams<ViewGroup.LayoutParams> {
                            height += paddingDelta
                        }
                    }
                    val restoreTranslationDelta =
                        giftOffsetDelta - paddingDelta
                    chatHost.translationY += restoreTranslationDelta
                }
                if (giftOffsetDelta != 0) {
                    (binding.root.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin -= giftOffsetDelta
                    }
                    state.giftTopOffset = giftTopOffset
                    // Reassigning the same params object makes the root request a layout with the
                    // new margin.
                    binding.root.layoutParams = binding.root.layoutParams
                }
                chatHost.setPadding(
                    chatHost.paddingLeft,
                    targetPaddingTop,
                    chatHost.paddingRight,
                    chatHost.paddingBottom,
                )
                // requestLayout comes before restore so the list is laid out with the new padding
                // before the anchored position is applied again.
                if (scrollSnapshot != null) {
                    recycle.requestLayout()
                    LiveChatScrollAnchor.restore(recycle, scrollSnapshot)
                }
            }
        }
    }

    private fun updateGiftTrackSlots(binding: IncludeLiveCommentBinding) {
        updateGiftTrackSlot(binding.includeGiftOne.root, binding.includeGiftOne.tvName.tag)
        updateGiftTrackSlot(binding.includeGiftTwo.root, binding.includeGiftTwo.tvName.tag)
    }

    private fun updateGiftTrackSlot(
        root: View,
        tag: Any?,
    ) {
        val params = root.layoutParams
        // The height is forced to WRAP_CONTENT only when it differs, to avoid needless layout
        // requests.
        if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            root.layoutParams = params
        }
        // A slot with a null tag, a visibility other than VISIBLE, or near-zero alpha is set to
        // GONE.
        val visibility = if (isGiftTrackVisible(root, tag)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (root.visibility != visibility) {
            root.visibility = visibility
        }
    }

    private fun visibleGiftTrackBottom(
        tracksTop: Int,
        root: View,
        tag: Any?,
    ): Int {
        if (!isGiftTrackVisible(root, tag)) {
            return 0
        }
        // Adds the track container's top to the slot's own bottom. Example: a tracks top of 120
        // and a slot bottom of 90 give 210.
        return tracksTop + root.bottom
    }

    private fun isGiftTrackVisible(
        root: View,
        tag: Any?,
    ): Boolean {
        return tag != null &&
            root.visibility == View.VISIBLE &&
            root.alpha > VISIBLE_ALPHA_THRESHOLD
    }
}

/*
 * Packs everything needed to redraw the caption editor's content area into one callable object, so
 * a re-render can be stored or posted and later replayed with a single invoke. Tab, style scroll
 * and closed state sit in Ref holders that other code also holds, while the material maps, loading
 * and downloading sets, page counters and hasNext flags are kept as received, and invoking passes
 * all of them to CameraRecordDialog.renderContent in one call.
 */
package com.welratix.mingqu.dialog.video

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.tool.video.MeisheCaptionMaterialManager
import com.meicam.sdk.NvsTimeline
import kotlin.jvm.internal.Ref

/**
 * Because it implements () -> Unit, it can be passed anywhere a plain lambda is expected.
 */
internal class CaptionEditorRenderAction(
        private val tabDivider: View,
        private val currentTab: Ref.IntRef,
        private val styleScrollY: Ref.IntRef,
        private val content: FrameLayout,
        private val activity: FragmentActivity,
        private val timelineDurationUs: Long,
        private val state: CameraRecordDialog.CaptionEditorState,
        private val previewTimeline: NvsTimeline?,
        private val captionMaterials: Map<MeisheCaptionMaterialManager.Type, List<MeisheCaptionMaterialManager.Material>>,
        private val captionMaterialLoading: Set<MeisheCaptionMaterialManager.Type>,
        private val captionMaterialScrollY: Map<MeisheCaptionMaterialManager.Type, Int>,
        private val internalUpdate: Boolean,
        private val onChanged: (CameraRecordDialog.CaptionEditorState) -> Unit,
        private val closed: Ref.BooleanRef,
        private val captionMaterialPages: Map<MeisheCaptionMaterialManager.Type, Int>,
        private val captionMaterialHasNext: Map<MeisheCaptionMaterialManager.Type, Boolean>,
        private val captionMaterialDownloading: Set<String>,
) : () -> Unit {
    /**
     * Each invoke uses the references held at construction, but the current tab and style scroll
     * are read through their Ref holders, so they reflect any later writes.
     */
    override operator fun invoke() {
        CameraRecordDialog.renderContent(
                tabDivider,
                currentTab,
                styleScrollY,
                content,
                activity,
                timelineDurationUs,
                state,
                previewTimeline,
                captionMaterials,
                captionMaterialLoading,
                captionMaterialScrollY,
                internalUpdate,
                onChanged,
                closed,
                captionMaterialPages,
                captionMaterialHasNext,
                captionMaterialDownloading,
        )
    }
}

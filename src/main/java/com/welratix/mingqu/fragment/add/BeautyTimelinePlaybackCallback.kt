/*
 * Handles playback events from the streaming context for one preview timeline and ignores events
 * from any other timeline. At end of playback it picks one action by checking the fragment's
 * panels in a fixed order: dubbing, then transition, then clip edit. With no panel showing, it
 * restarts playback from zero unless the user paused it. Stops while the clip edit panel shows are
 * only logged.
 */
package com.welratix.mingqu.fragment.add

import android.util.Log
import com.welratix.mingqu.databinding.FragmentCameraRecordPreviewBinding
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline

class BeautyTimelinePlaybackCallback(
    private val previewTimeline: NvsTimeline,
    private val fragment: CameraRecordPreviewFragment,
    private val context: NvsStreamingContext,
    private val binding: FragmentCameraRecordPreviewBinding
) : NvsStreamingContext.PlaybackCallback {
    override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline?) = Unit

    override fun onPlaybackStopped(timeline: NvsTimeline) {
        if (timeline !== previewTimeline || !fragment.previewClipEditPanelShowing) return
        Log.d(
            "CameraRecordTrace",
            "[clip-preview-black] playbackStopped drag=${fragment.previewClipEditDragging} engineState=${context.streamingEngineState} " +
                "position=${context.getTimelineCurrentPosition(previewTimeline)}"
        )
    }

    override fun onPlaybackEOF(timeline: NvsTimeline) {
        if (timeline !== previewTimeline) return
        if (fragment.previewDubbingPanelShowing) {
            // While a dubbing recording is running, reaching the end stops the recording instead
            // of rewinding.
            if (fragment.previewDubbingRecording) {
                fragment.stopPreviewDubbingRecording(true)
            } else {
                context.seekTimeline(previewTimeline, 0L, 1, 0)
                fragment.updatePreviewDubbingPosition(0L)
            }
            return
        }
        if (fragment.previewTransitionPanelShowing) {
            context.seekTimeline(previewTimeline, 0L, 1, 0)
            fragment.updatePreviewTransitionPosition(0L)
            return
        }
        if (fragment.previewClipEditPanelShowing) {
            // Bumping the generation before the seek lets any newer position update make this
            // posted update stale, so it is dropped.
            val generation = ++fragment.previewClipEditPositionGeneration
            context.seekTimeline(previewTimeline, 0L, 1, 0)
            binding.root.post {
                if (timeline !== previewTimeline || !fragment.previewClipEditPanelShowing || generation != fragment.previewClipEditPositionGeneration) return@post
                fragment.updatePreviewClipEditPosition(0L)
            }
            return
        }
        // A user pause leaves the preview parked at the end instead of looping.
        if (fragment.previewPausedByUser) return
        context.playbackTimeline(
            previewTimeline,
            0L,
            -1L,
            1,
            true,
            0
        )
    }
}

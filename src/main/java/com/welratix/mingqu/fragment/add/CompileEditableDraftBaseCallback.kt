/*
 * Receives compile events for the editable draft copy made before publishing. Progress maps onto
 * the second half of the label. Finish or failure clears the fragment's active compile fields,
 * removes the timeline and opens the publish page. Each step is posted to the root view.
 */
package com.welratix.mingqu.fragment.add

import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import java.io.File

class CompileEditableDraftBaseCallback(
    private val fragment: CameraRecordPreviewFragment,
    private val context: NvsStreamingContext,
    private val currentTimeline: NvsTimeline,
    private val publishVideoPath: String,
    private val draftVideoPath: String
) : NvsStreamingContext.CompileCallback {
    override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
        // Example: engine progress 30 gives 50 + 30 / 2 = 65, shown as "处理中 65%".
        fragment.viewBind?.root?.post {
            if (fragment.compileCancelRequested) return@post
            // This compile fills the second half of the progress
            fragment.viewBind?.tvNext?.text = "处理中 ${50 + progress.coerceIn(0, 100) / 2}%"
        }
    }

    override fun onCompileFinished(timeline: NvsTimeline?) {
        fragment.viewBind?.root?.post {
            // Unlike the save callback, this also requires the fragment to still be compiling.
            if (!fragment.compiling || fragment.compileCancelRequested) return@post
            fragment.activeCompileTimeline = null
            fragment.activeCompileOutputPath = ""
            context.removeTimeline(currentTimeline)
            // The draft path is passed only when it names a non-empty file, otherwise an empty
            // string.
            fragment.openPublishPage(
                publishVideoPath,
                draftVideoPath.takeIf { File(it).isFile && File(it).length() > 0L }.orEmpty()
            )
        }
    }

    override fun onCompileFailed(timeline: NvsTimeline?) {
        fragment.viewBind?.root?.post {
            if (!fragment.compiling || fragment.compileCancelRequested) return@post
            fragment.activeCompileTimeline = null
            fragment.activeCompileOutputPath = ""
            context.removeTimeline(currentTimeline)
            // A failed draft compile still opens publishing, with only the publish video.
            fragment.openPublishPage(publishVideoPath)
        }
    }
}

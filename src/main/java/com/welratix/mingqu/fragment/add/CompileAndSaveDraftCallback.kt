/*
 * Receives compile events while a draft is saved. Progress shows on the next button. Finish or
 * failure clears the fragment's active compile fields, removes the compiled timeline, and either
 * saves the compiled file or ends the save with an error. Each UI step is posted to the root view
 * and skipped once a cancel was requested.
 */
package com.welratix.mingqu.fragment.add

import com.alibaba.fastjson2.JSONObject
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import java.io.File

class CompileAndSaveDraftCallback(
    private val fragment: CameraRecordPreviewFragment,
    private val context: NvsStreamingContext,
    private val currentTimeline: NvsTimeline,
    private val outputPath: String,
    private val duration: Long,
    private val config: JSONObject
) : NvsStreamingContext.CompileCallback {
    override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
        // Compiling fills the first 60% of the save progress
        val percent = progress.coerceIn(0, 100) * 60 / 100
        fragment.viewBind?.root?.post {
            if (fragment.compileCancelRequested) return@post
            fragment.viewBind?.tvNext?.text = "保存中 $percent%"
        }
    }

    override fun onCompileFinished(timeline: NvsTimeline?) {
        fragment.viewBind?.root?.post {
            if (fragment.compileCancelRequested) return@post
            fragment.activeCompileTimeline = null
            fragment.activeCompileOutputPath = ""
            // The timeline is removed only here or on failure; after a cancel these posted blocks
            // return without touching it.
            context.removeTimeline(currentTimeline)
            fragment.saveCompiledDraft(File(outputPath), duration, config)
        }
    }

    override fun onCompileFailed(timeline: NvsTimeline?) {
        fragment.viewBind?.root?.post {
            if (fragment.compileCancelRequested) return@post
            fragment.activeCompileTimeline = null
            fragment.activeCompileOutputPath = ""
            context.removeTimeline(currentTimeline)
            fragment.finishPreviewDraftSave(false, "草稿视频处理失败")
        }
    }
}

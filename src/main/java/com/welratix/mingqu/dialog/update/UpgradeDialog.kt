/*
 * Shows an upgrade prompt built from a JSON config and walks it through three states: offering the
 * update, downloading with a progress bar, and offering install or retry. A single click handler
 * reads two local flags to choose the state, and the download callback changes those flags. The
 * callback updates the same dialog views and hands the finished APK to installApk once the host
 * activity is resumed. showSeekbar swaps the button row and the progress views. Each swap triggers
 * a deferred check of the release-notes scroll area, which shows the bottom fade mask only while
 * more text lies below.
 */
package com.welratix.mingqu.dialog.update

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.download.DownloadUtils
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.lifecycle.runWhenResumed
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog
import java.io.File
import kotlinx.coroutines.Job

/**
 * 升级对话框工具类。
 */
object UpgradeDialog {
    /**
     * Converted from dp once, when the object is first used, and applied as the dialog's height
     * cap on every call.
     */
    private val upgradeDialogMaxHeightPx = SizeUtils.dp2px(370F)

    /**
     * 展示应用升级对话框，并处理点击下载、可恢复安装和失败重试的状态流转。
     */
    fun upGradeDialog(c: FragmentActivity, data: JSONObject, dismissBack: () -> Unit) {
        val dialog = AppDialog.create(c, R.layout.dialog_upgrade)
        // Holds the most recent download; each retry replaces it, and dismissing the dialog
        // cancels whichever job is current.
        var job: Job? = null

        // isDownloading 防止重复下载，downloadSuccess 决定当前主按钮是“立即更新”还是“立即安装”。
        var isDownloading = false
        var downloadSuccess = false

        // 从配置数据中一次性读取版本号、下载地址和是否强制更新，后续 UI 与下载逻辑共用这组值。
        val versionNum = JsonTools.getDataStr(data, "version")
        val downUrl = JsonTools.getDataStr(data, "url")
        // Compared as a string: only the exact value "1" counts as mandatory.
        val isMandatory = JsonTools.getDataStr(data, "is_mandatory")
        // 进度条仅用于展示，拦截触摸避免用户拖动
        val seekBar = dialog.getView(R.id.seekbar_upgrade) as SeekBar
        seekBar.isIndeterminate = false
        seekBar.progress = 0
        // Returning true consumes every touch event before the SeekBar can handle it.
        seekBar.setOnTouchListener { _, _ -> true }

        dialog.setWidthRatio(1.0)
        dialog.setMaxHeightPX(upgradeDialogMaxHeightPx)
        dialog.setGravity(Gravity.CENTER)
        // Touching outside the dialog does not close it, so the later button or a finished
        // download is the way out.
        dialog.setOnTouchOutside(false)

        // Dialog 消失时取消下载任务并通知调用方
        dialog.setOnDismissListener {
            job?.cancel()
            dismissBack()
        }

        // The handler is attached only to the two view ids passed after the lambda.
        dialog.setOnClickListener({ it, _ ->
            when (it.id) {
                R.id.tv_not_yet_up -> dialog.dismiss()
                // 立即更新 / 安装
                R.id.tv_immediately_up -> {
                    val tvImmediately = dialog.getView(R.id.tv_immediately_up) as TextView
                    when {
                        // Once a download has succeeded, clicks reinstall the APK that getApkFile
                        // locates by version number, with no second download; the lambda's
                        // argument is the activity.
                        downloadSuccess -> {
                            // 等宿主页面处于 resumed 状态时再安装
                            c.runWhenResumed {
                                installApk(it, DownloadUtils.getApkFile(it, versionNum!!))
                            }
                        }
                        // Clicks during a running download are ignored.
                        isDownloading -> return@setOnClickListener
                        else -> {
                            // The flags are set before the download starts, so a fast second tap
                            // reaches the guard above rather than a second download.
                            isDownloading = true
                            tvImmediately.isEnabled = false
                            downloadSuccess = false
                            dialog.setText(R.id.tv_title, "版本更新中...")
                            seekBar.isIndeterminate = false
                            seekBar.progress = 0
                            dialog.setText(R.id.tv_up_progress, "正在连接下载服务...")
                            showSeekbar(dialog, true)

                            // 下载回调需要在当前点击流程里拿到宿主 Activity，用它来触发后续安装动作。
                            val dialogTarget = dialog
                            val activityTarget = c
                            job = DownloadUtils.downloadApk(c, downUrl!!, versionNum!!, object :
                                com.welratix.mingqu.tool.download.DownloadUtils.DownBack {
                                override fun onSure(t: Int, progress: Int) {
                                    // The first argument is the event kind: -1 for progress, 0 for
                                    // success, 1 for failure; any other value is ignored.
                                    when (t) {
                                        // 下载中：刷新进度展示
                                        -1 -> {
                                            // A progress of -1 means no percentage is known yet,
                                            // so the bar stays at zero with a generic message.
                                            if (progress == -1) {
                                                seekBar.isIndeterminate = false
                                                seekBar.progress = 0
                                                dialogTarget.setText(R.id.tv_up_progress, "正在下载新版本...")
                                            } else {
                                                // Clamping keeps the text and bar within 0..100; for
                                                // example, 130 shows as 100% and -5 as 0%.
                                                val safeProgress = progress.coerceIn(0, 100)
                                                seekBar.isIndeterminate = false
                                                dialogTarget.setText(R.id.tv_up_progress, "正在更新：${safeProgress}%")
                                                seekBar.progress = safeProgress
                                            }
                                        }
                                        // 下载成功：标记状态，并在宿主页面唤醒时拉起系统安装器
                                        0 -> {
                                            // Setting downloadSuccess sends later clicks to the
                                            // install branch, so the user can reopen the installer
                                            // after backing out of it.
                                            isDownloading = false
                                            downloadSuccess = true
                                            tvImmediately.isEnabled = true
                                            seekBar.isIndeterminate = false
                                            showSeekbar(dialogTarget, false)
                                            dialogTarget.setText(R.id.tv_title, "新版本已下载")
                                            dialogTarget.setText(R.id.tv_immediately_up, "立即安装")
                                            activityTarget.runWhenResumed {
                                                installApk(it, DownloadUtils.getApkFile(it, versionNum!!))
                                            }
                                        }
                                        // 下载失败：恢复按钮到重试初始态，提示稍后重试
                                        1 -> {
                                            // Clearing both flags sends the next click back to the
                                            // else branch, which starts a fresh job.
                                            isDownloading = false
                                            downloadSuccess = false
                                            tvImmediately.isEnabled = true
                                            seekBar.isIndeterminate = false
                                            showSeekbar(dialogTarget, false)
                                            dialogTarget.setText(R.id.tv_title, "发现新版本")
                                            dialogTarget.setText(R.id.tv_immediately_up, "重新下载")
                                            ToastTool.setCenterToast("更新失败，请稍后重试")
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }, R.id.tv_not_yet_up, R.id.tv_immediately_up)

        // 给稍后更新按钮设置圆角描边
        DrawableTool.strokeRound(dialog.getView(R.id.tv_not_yet_up), "#F5F5F5", 29f)
        // 主按钮同样设置圆角描边
        DrawableTool.strokeRound(dialog.getView(R.id.tv_immediately_up), "#FE3469", 29f)

        // The later button and its divider are kept visible only when the update is not mandatory.
        dialog.setGone(R.id.tv_not_yet_up, isMandatory != "1")
        dialog.setGone(R.id.tv_line, isMandatory != "1")
        // The version string is interpolated unchecked, so a missing value prints as "Vnull".
        dialog.setText(R.id.tv_version_num, "V$versionNum")
        dialog.setText(R.id.tv_upgrade_txt, JsonTools.getDataStr(data, "content"))
        dialog.show()
        // 升级说明区域需要在弹层展示后再读取真实滚动位置，才能正确决定是否显示底部渐隐遮罩
        bindUpgradeMaskScroll(dialog)
    }

    /**
     * 根据说明区域的滚动位置切换底部遮罩，只有还能继续向下滑动时才显示。
     */
    private fun bindUpgradeMaskScroll(dialog: LDialog) {
        val scrollView = dialog.getView(R.id.version_scroll) as NestedScrollView
        // Posting waits for a layout pass, so the heights read in shouldShowUpgradeMask are real.
        // The scroll listener is attached only after that first check.
        scrollView.post {
            refreshUpgradeMask(dialog, scrollView)
            // Every scroll step re-evaluates the mask, so it disappears as soon as the bottom is
            // reached.
            scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
                refreshUpgradeMask(dialog, scrollView)
            })
        }
    }

    /**
     * 等布局完成后重新同步一次遮罩显示。
     */
    private fun updateUpgradeMaskVisibility(dialog: LDialog) {
        val scrollView = dialog.getView(R.id.version_scroll) as NestedScrollView
        // The check is posted because the visibility changes made by showSeekbar take effect in
        // the next layout pass.
        scrollView.post {
            refreshUpgradeMask(dialog, scrollView)
        }
    }

    /**
     * 文案区域内容仍可向下滚动时显示遮罩，否则隐藏。
     */
    private fun refreshUpgradeMask(dialog: LDialog, scrollView: NestedScrollView) {
        dialog.setGone(R.id.iv_mask, shouldShowUpgradeMask(scrollView))
    }

    /**
     * 结合内容总高度与可视高度，以及是否已经滚动到底来判断是否需要遮罩。
     */
    private fun shouldShowUpgradeMask(scrollView: NestedScrollView): Boolean {
        // With no child there is nothing to scroll, so the mask stays hidden.
        val content = scrollView.getChildAt(0) ?: return false
        // For example, 300px of text in a 400px viewport never needs the mask.
        if (content.height <= scrollView.height) {
            return false
        }

        // Direction 1 means downward. With 800px of text in a 300px viewport, this is true until
        // the scroll offset reaches 500.
        return scrollView.canScrollVertically(1)
    }

    /**
     * 切换下载进度条与主按钮的显隐，统一处理两种 UI 状态。
     */
    fun showSeekbar(dialog: LDialog, b: Boolean) {
        // 更新按钮与下载进度条应该是互斥的两组 UI，只要一个显示另一个就隐藏
        dialog.setGone(R.id.layout_up_view, b.not())
        // The bar and its text always share one state, the opposite of the button row.
        dialog.setGone(R.id.seekbar_upgrade, b)
        dialog.setGone(R.id.tv_up_progress, b)
        // 显隐切换后布局高度变化，重新判定遮罩
        updateUpgradeMaskVisibility(dialog)
    }

    /**
     * 拉起系统安装器安装 APK。
     */
    fun installApk(activity: FragmentActivity, file: File) {
        // Activity 正在结束或已销毁时不拉起系统安装器
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the installer start in its own task, separate from the app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The installer receives a content URI rather than a file path, so it needs this grant to
        // read the APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        val contentUri = FileProvider.getUriForFile(
                activity,
            activity.packageName + ".fileprovider",
                file
        )
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        activity.startActivity(intent)
    }
}

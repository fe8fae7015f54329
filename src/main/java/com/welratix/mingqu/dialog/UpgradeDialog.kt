/*
 * Shows an app-update dialog built from a JSON payload with version, url, is_mandatory and content
 * fields, then downloads and installs the APK. Clicks on the primary button either install an APK
 * already on disk or start a download. Progress callbacks swap the button row for a progress bar
 * and hand the finished file to installApk. The button's label is the shared state that decides
 * between installing and downloading.
 */
package com.welratix.mingqu.dialog

import android.content.Intent
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.download.DownloadUtils
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog
import com.tencent.qcloud.tuikit.timcommon.util.ThreadUtils
import java.io.File

object UpgradeDialog {

    /**
     * The version field is used with !!, so a payload without it throws once the dialog is built.
     */
    fun upGradeDialog(c: FragmentActivity, data: JSONObject, dismissBack: () -> Unit) {
        val mDialog: LDialog = LDialog.newInstance(c, R.layout.dialog_upgrade)
        val vername = JsonTools.getDataStr(data, "version")
        val download_url = JsonTools.getDataStr(data, "url")

        // 进度条只用于展示，屏蔽用户拖动
        val u_sb = mDialog.getView(R.id.seekbar_upgrade) as SeekBar
        // Returning true consumes every touch, so the bar only moves when the code sets its
        // progress.
        u_sb.setOnTouchListener { _: View?, _: MotionEvent? -> true }
        mDialog.setGravity(Gravity.CENTER)
        // Touches outside do not close the dialog, so it ends only through the dismiss button or
        // an install.
        mDialog.setOnTouchOutside(false)
        mDialog.setOnClickListener({ v: View, _: LDialog ->
            when (v.id) {
                R.id.tv_not_yet_up -> {
                    dismissBack.invoke()
                    mDialog.dismiss()
                }

                R.id.tv_immediately_up -> {
                    if ((mDialog.getView(R.id.tv_immediately_up) as TextView).text == "立即安装") {
                        installApk(DownloadUtils.getApkFile(c, vername!!))
                    } else {
                        showSeekbar(mDialog, true)
                        mDialog.setText(R.id.tv_title, "版本更新中...")
                        DownloadUtils.downloadApk(c, download_url!!, vername!!, object : DownloadUtils.DownBack {
                            override fun onSure(t: Int, progress: Int) {
                                // t picks the branch: 0 installs the file, 1 restores the buttons
                                // and toasts a failure, and -1 reports progress.
                                LogTools.getInstance().debug("===" + t + "===下载进度===" + progress + "==")
                                when (t) {
                                    0 -> {
                                        showSeekbar(mDialog, false)
                                        installApk(DownloadUtils.getApkFile(c, vername!!))
                                    }

                                    1 -> {
                                        // The callback is not assumed to arrive on the main
                                        // thread, so view changes are posted to the UI thread.
                                        ThreadUtils.runOnUiThread {
                                            mDialog.setGone(R.id.layout_up_view, true)
                                            mDialog.setGone(R.id.seekbar_upgrade, false)
                                            mDialog.setGone(R.id.tv_up_progress, false)
                                        }
                                        ToastTool.setCenterToast("更新失败请稍后重试~")
                                    }
                                    -1 -> {
                                        ThreadUtils.runOnUiThread {
                                            var progress = progress
                                            // A floor of 5 keeps the bar visibly started, so a
                                            // report of 2 shows "正在更新：5%".
                                            if (progress < 5) {
                                                progress = 5
                                            }
                                            mDialog.setText(R.id.tv_up_progress, "正在更新：" + progress + "%")
                                            u_sb.progress = progress
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        })
                    }
                }
            }
        }, R.id.tv_not_yet_up, R.id.tv_immediately_up)
        DrawableTool.strokeRound(mDialog.getView(R.id.tv_not_yet_up), "#F5F5F5", 29f)
        DrawableTool.strokeRound(mDialog.getView(R.id.tv_immediately_up), "#FE3469", 29f)
        // Only the string "1" marks the update as mandatory. In that case false is passed for the
        // postpone button and its divider, the same value the failure branch passes to hide the
        // progress views.
        val is_mandatory = JsonTools.getDataStr(data, "is_mandatory") == "1"
        mDialog.setGone(R.id.tv_not_yet_up, !is_mandatory)
        mDialog.setGone(R.id.tv_line, !is_mandatory)
        mDialog.setText(R.id.tv_version_num, "V$vername")
        mDialog.setText(R.id.tv_upgrade_txt, JsonTools.getDataStr(data, "content"))
        // 如果是已经下载好了,则直接给提示安装
        //文字动态变化
        if (DownloadUtils.getApkFile(c, vername!!).exists()) {
            mDialog.setText(R.id.tv_immediately_up, "立即安装")
        }
        mDialog.show()
    }

    /**
     * b true passes true for the progress bar and text and false for the button row. b false
     * reverses this and relabels the button, so the next click installs.
     */
    private fun showSeekbar(dialog: LDialog, b: Boolean) {
        dialog.setGone(R.id.layout_up_view, !b)
        dialog.setGone(R.id.seekbar_upgrade, b)
        dialog.setGone(R.id.tv_up_progress, b)
        if (!b) {
            dialog.setText(R.id.tv_immediately_up, "立即安装")
        }
    }

    /**
     * 安装apk
     */
    private fun installApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // 由非Activity上下文的context启动intent是没有activity栈的，但是安装页面需要activity栈，所以加上该FLAG
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //授予目录临时共享权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
        //对目标应用临时授权该Uri所代表的文件
        val contentUri =
            FileProvider.getUriForFile(AppData.context, AppData.context.packageName + ".fileprovider", file)
        intent.setDataAndType(
            contentUri,
            "application/vnd.android.package-archive"
        )
        // The application context is used here, so the activity needs the NEW_TASK flag set above.
        AppData.context.startActivity(intent)
    }
}

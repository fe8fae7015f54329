/*
 * Builds a bottom sheet of actions for one work. Each action either dismisses the sheet and hands
 * a code string to the caller's HintDialog.HintBack, or starts a VideoRequest call. The download
 * action runs a chain: it fetches the video link, asks for storage permission on older Android
 * versions, and then shows a progress dialog driven by DownloadUtils callbacks. System bar styling
 * is set before the sheet is shown and restored in its dismiss listener. scheduledAtStr is read
 * only by the edit action, so it must hold its value before that row is tapped.
 */
package com.welratix.mingqu.dialog.video

import android.Manifest
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.download.DownloadUtils
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.SystemBarInsets
import com.welratix.mingqu.tool.system.WorkDetailSystemBars
import com.blankj.utilcode.util.PermissionUtils
import com.liys.dialoglib.LDialog
import kotlin.text.Regex

class VideoShareDialog(private val activity: FragmentActivity, private val request: MyNetRequest) {
    /**
     * Passed unchanged to modifyWorks when the edit row is tapped; empty unless the caller assigns
     * it.
     */
    var scheduledAtStr: String = ""
    /**
     * t equal to "1" enables the share and feedback rows. s must parse as an Int, because the edit
     * row calls s.toInt(), which throws otherwise. u and !u go to opposite row groups, so the
     * not-interested/report pair and the edit/delete pair never get the same flag.
     */
    fun dialog(id:String,t:String,s:String, u:Boolean, b: HintDialog.HintBack, top:Boolean?=false, back:(String)->Unit={}, showTop:Boolean=false){
        val host = activity as? MainActivity
        // While the works-detail overlay is showing, the dialog uses navigation bar colour -1 and
        // the light system bars are not applied.
        val hostCoverVisible = host?.isMyWorksDetailOverlayVisible() == true
        val d = AppDialog.create(activity, R.layout.dialog_share, navigationBarColor = if (hostCoverVisible) -1 else null).setGravity(Gravity.BOTTOM).setAnimations("bottom").setOnTouchOutside(true).setCancelBtn(R.id.iv_close).setMaskValue(0f)
        // A null top counts as not topped. The row then shows the opposite action, so a topped
        // work gets the untopped icon and the "取消置顶" label.
        val isTopped = top == true
        val iconRes = if (isTopped) R.mipmap.ic_work_untopped else R.mipmap.ic_work_topped
        (d.getView(R.id.tv_work_topped) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        d.setText(R.id.tv_work_topped, if (isTopped) "取消置顶" else "置顶")
        val downloadButton = d.getView(R.id.tv_work_download) as TextView
        d.setGone(R.id.tv_work_download, VideoData.isWorkDownloadAllowed(id))
        d.setOnClickListener({ _, _ ->
            if (!downloadButton.isEnabled) return@setOnClickListener
            downloadButton.isEnabled = false
            VideoRequest.workDownload(request, id, object : DataRequest.DataBack {
                override fun onSure(type: Int, str: String) {
                    LogTools.getInstance().debug("下载视频 $str")
                    // Parse errors and a missing field both give "". That leads to the same
                    // re-enable-and-toast path as a blank link.
                    val videoUrl = runCatching {
                        val jsonObject = JSONObject.parseObject(str)
                        JsonTools.getDataStr(JsonTools.getData(jsonObject, "data"), "video_url")
                    }.getOrDefault("")
                    if (videoUrl.isBlank()) {
                        downloadButton.isEnabled = true
                        ToastTool.setCenterToast("下载失败")
                        return
                    }
                    requestVideoDownloadPermission(id, videoUrl, d, downloadButton)
                }
            })
        }, R.id.tv_work_download)
        d.setOnClickListener({ v, _ ->
            val isVis = t=="1"
            // Each share or feedback row sends a fixed code. The friend row sends "0", WeChat "1",
            // moments "2", copy link "6" and not-interested "3".
            when(v.id){
                R.id.tv_my_friend ->{//发送给朋友

                    isDismiss(isVis, d,b, "0")
                }
                R.id.tv_wechat ->{//分享到微信

                    isDismiss(isVis, d,b, "1")
                }
                R.id.tv_moment ->{//分享到朋友圈

                    isDismiss(isVis, d,b, "2")
                }
                R.id.tv_copy_link ->{//复制链接

                    isDismiss(isVis, d,b, "6")
                }
                R.id.tv_not_interested ->{//不感兴趣

                    isDismiss(isVis, d,b, "3")
                }
                R.id.tv_report ->{//举报视频

                    // The code sent is the report type chosen in the report dialog, turned into a
                    // string. reportWorks is called after isDismiss whatever isVis is, so the
                    // report goes out even while the sheet stays open.
                    VideoDialog(activity).getReportType(0, object : CommentDialog.DialogBack{
                        override fun onSure(type: Int, str: String) {
                            isDismiss(isVis, d,b, type.toString())
                            VideoRequest.reportWorks(request, id, str)
                        }
                    })
                }
                R.id.tv_work_edit ->{  //编辑作品
                    d.dismiss()
                    // The sheet is dismissed before the edit dialog opens, and back receives that
                    // dialog's result.
                    VideoDialog(activity).modifyWorks(s.toInt(),id,scheduledAtStr,back)
                }
                R.id.tv_work_delete ->{  //删除作品
                    VideoDialog(activity).deleteWork(object : VideoDialog.DialogBack{
                        override fun onSure(type: Int, str: String) {
                            // true skips the review gate, so a confirmed delete always dismisses
                            // the sheet and sends "4" before the delete request.
                            isDismiss(true, d,b, "4")
                            VideoRequest.deleteWorks(request, id)
                        }
                    })
                }
                R.id.tv_work_topped ->{  //作品置顶
                    d.dismiss()
                    // Untopping reports "8" and topping reports "7". Both codes are sent only from
                    // the network callback.
                    if(top==true){
                        VideoRequest.untoppedWorks(request,id,object :DataRequest.DataBack{
                            override fun onSure(type: Int, str: String) {
                                b.onSure("8")
                            }
                        })
                    }else{
                        VideoRequest.toppedWorksList(request,object :DataRequest.DataBack{
                            override fun onSure(type: Int, str: String) {
                                // A null or unparsable response becomes an empty array. That falls
                                // through to the plain topping call below.
                                val array = try {
                                    JSONArray.parseArray(str) ?: JSONArray()
                                } catch (e: Exception) {
                                    JSONArray()
                                }
                                // With three or more works already topped, the user must choose
                                // one to replace. Callback types 0 to 2 record the id of that
                                // array entry in rId, and type 3 confirms. For example, type 1
                                // stores the second entry's id, and a following type 3 calls
                                // toppedWorks with id and that rId. A type 3 with no earlier
                                // selection does nothing.
                                if (array.size >= 3) {
                                    var rId=-1
                                    VideoDialog(activity).toggleTopWork(array, object : VideoDialog.DialogBack {
                                        override fun onSure(type: Int, str: String) {
                                            if (type in 0..2) rId = JsonTools.getDataInt(array.getJSONObject(type), "id").toIntOrNull() ?: -1
                                            else if(type==3&&rId!=-1) VideoRequest.toppedWorks(request,id,rId,object :DataRequest.DataBack{
                                                override fun onSure(type: Int, str: String) {
                                                    b.onSure("7")
                                                }
                                            })
                                        }
                                    })
                                } else VideoRequest.toppedWorks(request,id,back = object :DataRequest.DataBack{
                                    override fun onSure(type: Int, str: String) {
                                        b.onSure("7")
                                    }
                                })
                            }
                        })
                    }
                }
            }
        },R.id.tv_my_friend,
            R.id.tv_wechat,
            R.id.tv_moment,
            R.id.tv_copy_link,
            R.id.tv_not_interested,
            R.id.tv_report,
            R.id.tv_work_edit,
            R.id.tv_work_delete,
            R.id.tv_work_topped)
        d.setGone(R.id.tv_not_interested, !u)
        d.setGone(R.id.tv_report, !u)
        d.setGone(R.id.tv_work_edit, u)
        d.setGone(R.id.tv_work_delete, u)
        d.setGone(R.id.tv_work_topped, showTop)
        // Light bars are applied only without the overlay, but the restore in the dismiss listener
        // runs in both cases.
        if (!hostCoverVisible) WorkDetailSystemBars.applyDialogLight(activity)
        d.setOnDismissListener { WorkDetailSystemBars.restoreAfterDialogDismiss(activity) }
        d.show()
    }

    private fun requestVideoDownloadPermission(id: String, videoUrl: String, shareDialog: LDialog, downloadButton: TextView) {
        // The permission is asked for only below Android 10 and only when not yet granted. In
        // every other case the download starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        startVideoDownload(id, videoUrl, shareDialog)
                    }

                    // A denial re-enables the button, so the user can try again from the
                    // still-open sheet.
                    override fun onDenied() {
                        downloadButton.isEnabled = true
                        ToastTool.setCenterToast("下载失败")
                    }
                })
                .request()
            return
        }
        startVideoDownload(id, videoUrl, shareDialog)
    }

    private fun startVideoDownload(id: String, videoUrl: String, shareDialog: LDialog) {
        // Returns without dismissing the sheet or re-enabling the button.
        if (activity.isFinishing || activity.isDestroyed) return
        shareDialog.dismiss()
        val hostWindow = activity.window
        // The progress dialog takes its navigation bar colour from the host window's current
        // button colour.
        val buttonColor = SystemBarInsets.navigationBarBackground(hostWindow).buttonColor
        val downloadDialog = AppDialog.create(activity, R.layout.dialog_video_download, navigationBarColor = buttonColor)
        val progressView = downloadDialog.getView(R.id.progress_video_download) as ImageView
        val progressDrawable = PieProgressDrawable(progressView.resources.displayMetrics.density)
        downloadDialog.setImageDrawable(R.id.progress_video_download, progressDrawable)
        // Set on success or failure, so later callbacks cannot update or dismiss the dialog again.
        var dismissed = false
        downloadDialog.setGravity(Gravity.CENTER)
            .setAnimations("default")
            .setOnTouchOutside(false)
        downloadDialog.setCanceledOnTouchOutside(false)
        // The dialog can be closed only by a success or failure callback.
        downloadDialog.setCancelable(false)
        downloadDialog.setMaskValue(0f)
        downloadDialog.window?.decorView?.setBackgroundColor(0)
        downloadDialog.show()
        // Shows 0% straight away, before the first callback arrives.
        updateDownloadProgress(downloadDialog, progressView, 0)

        // Every character outside letters, digits, underscore and hyphen becomes "_". For example,
        // "ab/1 c" gives "mingqu_ab_1_c_<millis>.mp4". An empty id gives "video".
        val safeTitle = id.replace(Regex("[^A-Za-z0-9_-]"), "_").ifBlank { "video" }
        val fileName = "mingqu_${safeTitle}_${System.currentTimeMillis()}.mp4"
        DownloadUtils.downloadVideoToAlbum(activity, videoUrl, fileName, object : DownloadUtils.DownBack {
            // t 0 means finished, t -1 means progress and t 1 means failure. Other t values are
            // ignored. A progress value of -1 shows the label with no percentage.
            override fun onSure(t: Int, progress: Int) {
                if (dismissed) return
                when (t) {
                    0 -> {
                        dismissed = true
                        updateDownloadProgress(downloadDialog, progressView, 100)
                        downloadDialog.dismiss()
                        ToastTool.setCenterToast("下载成功")
                    }
                    -1 -> updateDownloadProgress(
                        downloadDialog,
                        progressView,
                        if (progress == -1) null else progress
                    )
                    1 -> {
                        dismissed = true
                        downloadDialog.dismiss()
                        ToastTool.setCenterToast("下载失败")
                    }
                }
            }
        })
    }

    /**
     * Progress is clamped to 0..100 and scaled to the drawable level range 0..10000. For example,
     * 45 becomes level 4500, and 150 becomes 100 and level 10000. Null gives level 0 and the bare
     * label.
     */
    private fun updateDownloadProgress(dialog: LDialog, progressView: ImageView, progress: Int?) {
        val safeProgress = progress?.coerceIn(0, 100)
        progressView.drawable?.level = (safeProgress ?: 0) * 100
        if (safeProgress == null) {
            dialog.setText(R.id.tv_video_download_progress, "下载至相册")
            return
        }
        // The span starts one character past the label, skipping the space. In "下载至相册 45%" the
        // label is 5 characters long, so characters 6 to the end ("45%") are coloured.
        val text = SpannableString("下载至相册 $safeProgress%").apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_3469)),
                "下载至相册".length + 1,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        dialog.setText(R.id.tv_video_download_progress, text)
    }

    /**
     * The sheet is dismissed before the callback. When isVis is false, the callback never runs.
     */
    private fun isDismiss(isVis:Boolean, d: LDialog, hintBack:HintDialog.HintBack, str:String){
        if(isVis){
            d.dismiss()
            hintBack.onSure(str)
        }else{
            ToastTool.setCenterToast("视频审核中，无法分享")
        }
    }
}

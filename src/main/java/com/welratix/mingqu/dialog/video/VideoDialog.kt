/*
 * Builds the bottom-sheet dialogs for managing video works: pinning one of up to three works,
 * deleting a work, editing its publish time, visibility, comment and download settings, picking a
 * future publish date and time, choosing a visibility option, and picking a report reason. Each
 * method inflates a layout through AppDialog, slides it in from the bottom and reports the user's
 * choice to the caller as an int code, sometimes with a string. Settings edits update VideoData
 * locally, send a VideoRequest through the shared request object and set VideoData.isRefresh. The
 * chain runs setModifyTimingDialog, then modifyTimingDialog, then modifyWorks, then
 * publishTimeDialog; the callback stored by the first is fired when the modifyWorks sheet is
 * dismissed.
 */
package com.welratix.mingqu.dialog.video

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.time.DateUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.donkingliang.labels.LabelsView
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog
import com.shawnlin.numberpicker.NumberPicker
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

class VideoDialog(private val activity: FragmentActivity) {

    /**
     * Set only by setModifyTimingDialog and kept across later calls; modifyWorks' dismiss listener
     * sends it onSure(3, "") whenever it is non-null, even when modifyWorks was opened directly.
     */
    private var publishOkBack: DialogBack? = null
    /**
     * One request object shared by every VideoRequest call made from these dialogs.
     */
    var request: MyNetRequest = MyNetRequest(activity)

    /**
     * Fills three fixed slots from the first three entries of data; missing entries still render,
     * as empty items. Tapping a slot reports its index 0, 1 or 2 at once and moves the checked
     * icon to it, while the submit button reports 3, so the caller must remember the last index it
     * received.
     */
    fun toggleTopWork(data: JSONArray, back: DialogBack) {
        val dialog = AppDialog.create(activity, R.layout.dialog_live_toggle_top)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(false)
        dialog.setCancelBtn(R.id.iv_close)
        val ivA = dialog.getView(R.id.iv_video_a) as ImageView
        val ivB = dialog.getView(R.id.iv_video_b) as ImageView
        val ivC = dialog.getView(R.id.iv_video_c) as ImageView
        val tvSubmitReplace = dialog.getView(R.id.tv_submit_replace) as TextView

        // Indexes past data.size yield null from getTopWorkItem, which bindTopWorkItem turns into
        // an empty object, so a short array leaves empty counts and the default cover.
        bindTopWorkItem(dialog, getTopWorkItem(data, 0), ivA, R.id.tv_count_a)
        bindTopWorkItem(dialog, getTopWorkItem(data, 1), ivB, R.id.tv_count_b)
        bindTopWorkItem(dialog, getTopWorkItem(data, 2), ivC, R.id.tv_count_c)
        DrawableTool.strokeRound(tvSubmitReplace, "#FE3469", 25f)
        dialog.setOnClickListener({ view, v ->
            when (view.id) {
                R.id.layout_video_a -> {
                    back.onSure(0)
                    dialog.setImageResource(R.id.iv_topped_a, R.mipmap.ic_topped_checked)
                    dialog.setImageResource(R.id.iv_topped_b, R.mipmap.ic_topped_unchecked)
                    dialog.setImageResource(R.id.iv_topped_c, R.mipmap.ic_topped_unchecked)
                }

                R.id.layout_video_b -> {
                    back.onSure(1)
                    dialog.setImageResource(R.id.iv_topped_a, R.mipmap.ic_topped_unchecked)
                    dialog.setImageResource(R.id.iv_topped_b, R.mipmap.ic_topped_checked)
                    dialog.setImageResource(R.id.iv_topped_c, R.mipmap.ic_topped_unchecked)
                }

                R.id.layout_video_c -> {
                    back.onSure(2)
                    dialog.setImageResource(R.id.iv_topped_a, R.mipmap.ic_topped_unchecked)
                    dialog.setImageResource(R.id.iv_topped_b, R.mipmap.ic_topped_unchecked)
                    dialog.setImageResource(R.id.iv_topped_c, R.mipmap.ic_topped_checked)
                }

                R.id.tv_submit_replace -> {
                    // The sheet is dismissed before the final code 3 is sent, so the caller sees
                    // the dialog already closed.
                    dialog.dismiss()
                    back.onSure(3)
                }
            }
        }, R.id.layout_video_a, R.id.layout_video_b, R.id.layout_video_c, R.id.tv_submit_replace)
        dialog.show()
    }

    /**
     * Shows the count from bottom_info.format_count and falls back to play_count only when that
     * text is empty; with item null both reads run on an empty object.
     */
    private fun bindTopWorkItem(dialog: LDialog, item: JSONObject?, imageView: ImageView, countViewId: Int) {
        val currentItem = item ?: JSONObject()
        val bottomInfo = JsonTools.getData(currentItem, "bottom_info")
        var countText: CharSequence = JsonTools.getDataStr(bottomInfo, "format_count")
        if (countText.isEmpty()) {
            countText = JsonTools.getDataStr(currentItem, "play_count")
        }
        dialog.setText(countViewId, countText)
        val thumb = JsonTools.getDataStr(currentItem, "thumb")
        GlideUtil.loadImage(thumb, imageView, R.mipmap.ic_video_cover)
        // Integer math on the screen width, e.g. 1080 px with 2 dp = 6 px gives (1080 - 6) / 3 / 3
        // = 119, so 476 is passed to setViewWH.
        val imageViewWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(2f)) / 3 / 3
        AppView.setViewWH(imageView, 0, imageViewWidth * 4)
    }

    /**
     * Bounds-checked read, so callers never index past the array; negative indexes also return
     * null.
     */
    private fun getTopWorkItem(data: JSONArray, index: Int): JSONObject? {
        return if (index in 0..<data.size) {
            data.getJSONObject(index)
        } else {
            null
        }
    }

    /**
     * 删除视频作品弹框
     */
    fun deleteWork(back: DialogBack) {
        // Reuses the definition layout and relabels its action row to 删除作品.
        val dialog = AppDialog.create(activity, R.layout.dialog_live_definition)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(false)
        dialog.setText(R.id.tv_live_recommend, "删除作品")
        // Every listed click dismisses the sheet, but only the relabeled action sends onSure(0);
        // cancel just closes it.
        dialog.setOnClickListener({ view, v ->
            dialog.dismiss()
            when (view.id) {
                R.id.tv_live_recommend -> {
                    back.onSure(0)
                }
            }
        }, R.id.tv_cancel, R.id.tv_live_recommend)
        dialog.show()
    }

    /**
     * 修改作品信息弹框
     */
    fun setModifyTimingDialog(
        back: DialogBack,
        workId: String,
        scheduledAt: String = "",
        onScheduledTimeChanged: (String) -> Unit = {},
        onDeleteConfirmed: (() -> Unit)? = null
    ) {
        // Must be stored before the chain opens, since the modifyWorks dismiss listener reads this
        // field rather than a parameter.
        publishOkBack = back
        modifyTimingDialog(workId, scheduledAt, onScheduledTimeChanged, onDeleteConfirmed)
    }

    private fun modifyTimingDialog(
        workId: String,
        initialScheduledAt: String,
        onScheduledTimeChanged: (String) -> Unit,
        onDeleteConfirmed: (() -> Unit)?
    ) {
        // Confirmation shown through HintDialog before deleting; the hint callback below treats
        // the content "0" as the confirm answer.
        val bean = DialogBean(
            1,
            "是否删除作品？",
            "确定要删除作品吗？",
            "确定",
            "取消",
            false
        )
        val dialog = AppDialog.create(activity, R.layout.dialog_modify_works)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(false)
        dialog.setCancelBtn(R.id.iv_close)
        // Both buttons dismiss this sheet first, then either open the delete confirmation or hand
        // over to modifyWorks with type 1.
        dialog.setOnClickListener({ view, v ->
            dialog.dismiss()
            when (view.id) {
                R.id.tv_delete_work -> {
                    HintDialog.dialog(activity, bean, object : HintDialog.HintBack {
                        override fun onSure(content: String) {
                            if (content == "0") {
                                // The delete request is sent, and then the activity is finished
                                // right away, or onDeleteConfirmed is run when one was given;
                                // neither step waits on a result from this call.
                                VideoRequest.deleteWorks(request, workId)
                                if (onDeleteConfirmed == null) {
                                    activity.finish()
                                } else {
                                    onDeleteConfirmed.invoke()
                                }
                            }
                        }
                    })
                }

                R.id.tv_modify_work -> {
                    modifyWorks(1, workId, initialScheduledAt, onScheduledTimeChanged)
                }
            }
        }, R.id.tv_delete_work, R.id.tv_modify_work)
        // An explicit time wins; otherwise the value cached in VideoData.publishData is shown, and
        // an absent key becomes an empty string.
        val scheduledAt = if (initialScheduledAt.isEmpty()) {
            VideoData.publishData["scheduled_at"]?.toString().orEmpty()
        } else {
            initialScheduledAt
        }
        val publishTime = DateUtils.formatDateTime(scheduledAt)
        dialog.setText(R.id.tv_publish_time, publishTime)

        val tvDeleteWork = dialog.getView<View>(R.id.tv_delete_work)
        DrawableTool.strokeRound(tvDeleteWork, "#1A1C1C1E", "#FFFFFF", 24f)
        val tvModifyWork = dialog.getView<View>(R.id.tv_modify_work)
        DrawableTool.strokeGradRound(tvModifyWork, "#FEF11F", "#05D9FE", 24f)
        dialog.show()
    }

    /**
     * Settings sheet for one work, keyed by workId for every local read and write. type 1 passes
     * true to setGone for the publish-time and timed-release rows; every call still fills the time
     * text and wires its click.
     */
    fun modifyWorks(
        type: Int,
        workId: String,
        initialScheduledAt: String = "",
        onScheduledTimeChanged: (String) -> Unit = {},
    ) {
        val dialog = AppDialog.create(activity, R.layout.dialog_revamp_work)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        // Shown before its views are configured; all later setup works on the already visible
        // sheet.
        dialog.show()
        dialog.setGone(R.id.tv_publish_time, type == 1)
        dialog.setGone(R.id.tv_timing_release, type == 1)
        val tabVisibleRange=dialog.getView<CommonTabLayout>(R.id.tab_visible_range)
        setTabViewRange(workId,tabVisibleRange as CommonTabLayout)
        val initialTime = if (initialScheduledAt.isEmpty()) {
            VideoData.publishData["scheduled_at"]?.toString().orEmpty()
        } else {
            initialScheduledAt
        }
        val timeStr = DateUtils.formatDateTime(initialTime)
        dialog.setText(R.id.tv_publish_time, "$timeStr 发布")
        // Tapping the time row opens publishTimeDialog, sends the chosen time to the server and
        // updates this row from the scheduledAt value returned by the request callback, not from
        // the picked text.
        dialog.setOnClickListener({ view, _ ->
            publishTimeDialog(object : DialogBack {
                override fun onSure(type: Int, str: String) {
                    LogTools.getInstance().debug("=$type====onSure====$str=")
                    // The picker returns a date followed by HH:mm, so a seconds field is appended,
                    // e.g. "… 15:03" becomes "… 15:03:00".
                    val result = "$str:00"
                    VideoRequest.modifyPublishTime(request, result, workId, { scheduledAt ->
                        dialog.setText(
                            R.id.tv_publish_time,
                            DateUtils.formatDateTime(scheduledAt) + " 发布"
                        )
                        onScheduledTimeChanged(scheduledAt)
                    })

                }
            })
        }, R.id.tv_publish_time)

        val swSwitch = dialog.getView(R.id.sw_allow_comment) as SwitchView
        // Initial state comes from the per-work flag cached in VideoData, before the listener is
        // attached.
        swSwitch.setChecked(VideoData.isWorkCommentAllowed(workId))
        swSwitch.setOnCheckedChangeListener { buttonView, isChecked: Boolean ->
            if (buttonView.isPressed) {
                // The local flag is written before the request is sent, so the cached state
                // follows the switch whatever the request returns.
                VideoData.setWorkCommentAllowed(workId, isChecked)
                val n = if (isChecked) {
                    1 // 1 允许评论
                } else {
                    2 // 2 不可评论
                }

                VideoRequest.setWorkComment(request, workId, n)
                VideoData.isRefresh=true
            }
        }
        val swDownload=dialog.getView(R.id.sw_allow_download) as SwitchView
        swDownload.setChecked(VideoData.isWorkDownloadAllowed(workId))
        // Same pattern as the comment switch: press guard, local flag, then a request with 1 for
        // allowed and 2 for not allowed.
        swDownload.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                VideoData.setWorkDownloadAllowed(workId, isChecked)
                val n = if (isChecked) {
                    1 // 1 允许下载
                } else {
                    2 // 2 不可下载
                }

                VideoRequest.setWorkDownload(request, workId, n)
                VideoData.isRefresh=true
            }
        }
        // Fires on every dismissal, including a touch outside, which is enabled for this sheet.
        dialog.setOnDismissListener {
            publishOkBack?.onSure(3, "")
        }
    }

    /**
     * Two tabs, where index 0 maps to visibility code 1 with open true, and index 1 maps to code 3
     * with open false.
     */
    private fun setTabViewRange(workId: String, tab: CommonTabLayout) {
        val tabTitle = arrayOf("公开", "私密")
        DrawableTool.strokeRound(tab, "#1C1C1C",20f)
        AppView.tabInit(tabTitle, tab, object : AppView.TabLayoutBack {
            override fun onBack(type: Int) {
                val v= if (type == 1) { 3 } else { 1 }
                val result= if (v==3) { false } else { true }
                VideoData.setWorkOpen(workId, result)
                VideoRequest.setWorkVisibility(request,workId, v)
                VideoData.isRefresh=true
            }

            override fun onReBack(type: Int) {
            }
        })
        // The starting tab is chosen from the cached open flag after tabInit, so a work marked not
        // open starts on the second tab.
        tab.currentTab = if (!VideoData.isWorkOpen(workId)) { 1 } else { 0 }
        AppView.setTabTitleOffset(tab,2f)
    }


    /**
     * 视频权限弹框
     */
    fun videoPermissionDialog(type: Int, back: DialogBack) {
        val dialog = AppDialog.create(activity, R.layout.dialog_video_permission)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setOnClickListener({ view, v ->
            dialog.dismiss()
            when (view.id) {
                R.id.tv_public -> {
                    back.onSure(1)
                    dialog.setGone(R.id.iv_public, true)
                }

                R.id.tv_user_show -> {
                    back.onSure(2)
                    dialog.setGone(R.id.iv_user_show, true)
                }
            }
        }, R.id.tv_public, R.id.tv_user_show)
        if (type == 2) {
            dialog.setGone(R.id.iv_user_show, true)
        } else {
            dialog.setGone(R.id.iv_public, true)
        }
        dialog.show()
    }

    /**
     * 发布时间选择弹框
     */
    fun publishTimeDialog(back: DialogBack) {
        val dialog = AppDialog.create(activity, R.layout.dialog_publish_time, null, false, false, R.id.picker_bottom_surface, false)
        var viewHour: List<String> = ArrayList()
        var viewMinute: List<String> = ArrayList()
        val currentTime = DateUtils.getCurrentTime24()
        val colonIndex = currentTime.indexOf(':')
        var hour = currentTime.take(colonIndex).toInt()
        val currentMinute = currentTime.substring(colonIndex + 1).toInt()
        // Earliest pickable minute is now plus five; past 59 it rolls to the next hour, e.g. 14:57
        // gives 62, so hour 15 and minute 57 - 54 = 3.
        var minute = currentMinute + 5
        if (minute > 59) {
            hour += 1
            minute = currentMinute - 54
        }
        // Past 23:59 the earliest time falls on the next day, so today is left out of the dates.
        val nextDay = hour > 23
        if (nextDay) {
            // For example 23:58 becomes 24:03, so hour resets to 0 and the first date is dropped,
            // leaving tomorrow first with 00:03 as its earliest time.
            hour = 0
        }

        // Every picker value is used as value - 1 below, so the picker values are treated as
        // 1-based positions in these lists.
        val date = DateUtils.getNextDaysFormatted(15).let { if (nextDay) it.drop(1) else it }
        val allHours = (0..23).map { it.toString().padStart(2, '0') }
        val allMinutes = (0..59).map { it.toString().padStart(2, '0') }
        // 当天可选的小时和分钟
        val todayHour = (hour..23).map { it.toString().padStart(2, '0') }
        // When minute is 59 this list has one entry; hour and minute are always within range here
        // because of the rollover above.
        val todayMinute = (minute..59).map { it.toString().padStart(2, '0') }

        // 获取视图并设置属性
        val datePicker = dialog.getView(R.id.select_one) as NumberPicker
        val hourPicker = dialog.getView(R.id.select_two) as NumberPicker
        val minutePicker = dialog.getView(R.id.select_three) as NumberPicker

        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(false)

        val listener = LDialog.DialogOnClickListener { view, v ->
            dialog.dismiss()
            when (view.id) {
                R.id.tv_ok -> {
                    // viewHour and viewMinute stay empty until a picker is changed, so an
                    // untouched dialog falls back to the first date's restricted lists, which
                    // match what setNumberPicker showed first.
                    if (viewHour.isEmpty()) {
                        viewHour = todayHour
                    }
                    if (viewMinute.isEmpty()) {
                        viewMinute = todayMinute
                    }
                    // Example: first date, hour value 1 of todayHour ["15", …] and minute value 1
                    // of todayMinute ["03", …] gives the first date followed by " 15:03".
                    val result =
                        date[datePicker.value - 1] + " " + viewHour[hourPicker.value - 1] + ":" + viewMinute[minutePicker.value - 1]
                    back.onSure(1, result)
                    LogTools.getInstance().debug("=" + date[datePicker.value - 1] + "===" + viewHour[hourPicker.value - 1] + "=当前数据==" + viewMinute[minutePicker.value - 1] + "=")
                }
            }
        }

        // 设置点击监听器
        dialog.setOnClickListener(listener, R.id.tv_cancel, R.id.tv_ok)

        // 初始化 NumberPicker
        setNumberPicker(datePicker, date)
        // Start on the first date, so the pickers open limited to the remaining hours and minutes.
        setNumberPicker(hourPicker, todayHour)
        setNumberPicker(minutePicker, todayMinute)

        // Value 1 is the first entry of the dates, the earliest day (today, or tomorrow past 23:54).
        // Only that day is limited to the remaining hours and minutes; any other day offers the full 00–23 and
        // 00–59.
        datePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            viewHour = if (newVal == 1) todayHour else allHours
            viewMinute = if (newVal == 1) todayMinute else allMinutes
            setNumberPicker(hourPicker, viewHour)
            setNumberPicker(minutePicker, viewMinute)
        }

        hourPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            viewMinute = if (datePicker.value == 1 && newVal == 1) todayMinute else allMinutes
            setNumberPicker(minutePicker, viewMinute)
        }
        dialog.show()
    }

    /**
     * maxValue equals the list size, so with 1-based values the last value shows the last entry.
     */
    private fun setNumberPicker(v: NumberPicker, list: List<String>) {
        v.maxValue = list.size
        v.displayedValues = list.toTypedArray()
    }

    /**
     * 举报原因选择弹框
     */
    private fun reportCommentDialog(type: String, list: JSONArray, b: CommentDialog.DialogBack) {
        val dialog = AppDialog.create(activity, R.layout.dialog_report_comment)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setCancelBtn(R.id.iv_close)
        dialog.setOnTouchOutside(true)
        dialog.show()
        val title = if (type == "works") {
            "视频举报"
        } else if (type == "comment") {
            "评论举报"
        } else {
            "用户举报"
        }
        dialog.setText(R.id.tv_report_title, title)

        val tvSubmitReport = dialog.getView(R.id.tv_submit_report) as TextView
        DrawableTool.strokeRound(tvSubmitReport, "#FE3469", 25f)

        val nameList = arrayListOf<String>()
        var code: String = ""
        list.forEach { j ->
            val name = JsonTools.getDataStr(j as JSONObject, "name")
            nameList.add(name)
        }
        val labelsView = dialog.getView(R.id.label_report) as LabelsView
        labelsView.setLabels(nameList)
        // Selecting stores that label's code; deselecting clears it only if it is still the stored
        // one, so deselecting an older label leaves a newer choice in place.
        labelsView.setOnLabelSelectChangeListener { item, data, isSelect, position ->
            dialog.setAlpha(R.id.tv_submit_report, if (isSelect) {
                1f
            } else {
                0.6f
            })
            if (isSelect) {
                code = JsonTools.getDataStr(list.getJSONObject(position), "code")
            } else if (code == JsonTools.getDataStr(list.getJSONObject(position), "code")) {
                code = ""
            }
        }
        // With no code stored a tap does nothing and the sheet stays open; otherwise the code is
        // reported with type 3 before dismissing.
        dialog.setOnClickListener({ view, v ->
            if (code != "") {
                b.onSure(3, code)
                dialog.dismiss()
            }
        }, R.id.tv_submit_report)

    }

    /**
     * 获取举报字段
     */
    fun getReportType(type: Int, callback: CommentDialog.DialogBack) {
        val t = if (type == 0) {
            "works"
        } else if (type == 1) {
            "comment"
        } else {
            "user"
        }
        val map = hashMapOf<String, Any?>(
            "type" to t
        )
        // The report sheet opens only when the request succeeds; on failure nothing is shown and
        // callback is never called.
        VideoRequest(request) { result, ok ->
            if (ok) {
                val list = JsonTools.getList(result, "data")
                reportCommentDialog(t, list, callback)
            }
        }.requestData(55, map)
    }

    /**
     * Shared result callback; str defaults to empty, so single-argument calls such as onSure(0)
     * pass "".
     */
    interface DialogBack {
        fun onSure(type: Int, str: String = "")
    }
}

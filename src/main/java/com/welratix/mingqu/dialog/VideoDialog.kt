/*
 * Builds the bottom-sheet dialogs for a video work screen: deleting a work, changing its scheduled
 * publish time and visibility, picking a permission option, choosing a publish date and time, and
 * reporting. State is shared through VideoData.publishData and VideoData flags, which these
 * dialogs both read and write before handing changes to DataRequest. Reporting is split in two:
 * getReportType stores the callback and sends a tag-1 GET, and onReceive opens reportCommentDialog
 * with the returned reasons. setModifyTimingDialog stores publishOkBack, which the dismiss
 * listener in modifyWorks later calls with type 3.
 */
package com.welratix.mingqu.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.time.DateUtils
import com.donkingliang.labels.LabelsView
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog
import com.shawnlin.numberpicker.NumberPicker

class VideoDialog(val activity: FragmentActivity): HttpListener {
    /**
     * Used only by getReportType, with this class as the listener, so responses come back through
     * onReceive.
     */
    private val request = MyNetRequest(activity)
    /**
     * Must be assigned by getReportType before a tag-1 response arrives; otherwise reading it in
     * onReceive throws UninitializedPropertyAccessException.
     */
    private lateinit var back: CommentDialog.DialogBack
    /**
     * Stays null until setModifyTimingDialog runs; while null, the dismiss listener in modifyWorks
     * does nothing.
     */
    private var publishOkBack: DialogBack? = null

    interface DialogBack{
        /**
         * Type codes used here: 0 confirms deletion, 1 is public or a chosen time, 2 is user_show,
         * and 3 means the modify dialog was dismissed.
         */
        fun onSure(type: Int, str: String = "")
    }

    fun deleteWork(back: DialogBack){
        val dialog = LDialog.newInstance(activity, R.layout.dialog_live_definition)
        dialog.setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(false)
        dialog.setText(R.id.tv_live_recommend, "删除作品")
        // Both buttons dismiss the dialog, but only tv_live_recommend fires onSure(0).
        dialog.setOnClickListener( { v, dialog ->
            dialog.dismiss()
            if(v.id == R.id.tv_live_recommend){
                back.onSure(0)
            }
        }, R.id.tv_cancel, R.id.tv_live_recommend)
        dialog.show()
    }

    fun setModifyTimingDialog(back: DialogBack){
        DataRequest.isClearWork = false
        publishOkBack = back
        modifyTimingDialog()
    }


    /**
     * 修改定时发布时间
     */
    private fun modifyTimingDialog(){
        // Confirmation text for the delete button; the HintDialog result is checked only against
        // the string "0".
        val bean = DialogBean(1, "是否删除作品？", "确定要删除作品吗？",
            "确定", "取消", false)

        val dialog = LDialog.newInstance(activity, R.layout.dialog_modify_works)
        dialog.setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(false)
            .setCancelBtn(R.id.iv_close)

        dialog.setOnClickListener( { v, dialog ->
            dialog.dismiss()
            if(v.id == R.id.tv_delete_work){
                HintDialog.dialog(activity, bean, object : HintDialog.HintBack{
                    override fun onSure(str: String) {
                        // Only "0" finishes the activity and then calls DataRequest.deleteWorks;
                        // any other result leaves the work alone.
                        if(str == "0"){
                            activity.finish()
                            DataRequest.deleteWorks()
                        }
                    }

                })

            }else if(v.id == R.id.tv_modify_work){
                // Passes 1, so the two setGone calls in modifyWorks receive true for the
                // publish-time views.
                modifyWorks(1)
            }
        }, R.id.tv_delete_work, R.id.tv_modify_work)
        val date = "${VideoData.publishData["scheduled_at"]}"
        dialog.setText(R.id.tv_publish_time, DateUtils.formatDateTime(date))
        val tvDelete = dialog.getView<View>(R.id.tv_delete_work)
        DrawableTool.strokeRound(tvDelete, "#1A1C1C1E","#FFFFFF",24f)
        val tvModify = dialog.getView<View>(R.id.tv_modify_work)
        DrawableTool.strokeGradRound(tvModify, "#FEF11F", "#05D9FE", 24f)
        dialog.show()
    }

    /**
     * 修改作品信息
     */
    fun modifyWorks(type: Int){
        val dialog = LDialog.newInstance(activity, R.layout.dialog_revamp_work)
        dialog.setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(true)
        // The dialog is shown before its views are looked up and changed.
        dialog.show()
        dialog.setGone(R.id.tv_publish_time, type == 1)
        dialog.setGone(R.id.tv_timing_release, type == 1)

        val tab = dialog.getView<View>(R.id.tab_visible_range)
        setTabViewRange(tab as CommonTabLayout)

        val tvPublishTime = dialog.getView<View>(R.id.tv_publish_time) as TextView
        val date = "${VideoData.publishData["scheduled_at"]}"
        tvPublishTime.text = DateUtils.formatDateTime(date) + " 发布"
        tvPublishTime.setOnClickListener {
            publishTimeDialog(object : DialogBack{
                override fun onSure(type: Int, str: String) {
                    LogTools.getInstance().debug("=${type}====onSure====${str}=")
                    tvPublishTime.text = "${str} 发布"
                    // The picker string ends at minutes, so ":00" is appended for seconds before
                    // it is stored and sent.
                    VideoData.publishData["scheduled_at"] = "${str}:00"
                    DataRequest.modifyPublishTime("${str}:00")
                }
            })
        }
        // On any dismissal, reports type 3 to the callback stored by setModifyTimingDialog.
        dialog.setOnDismissListener {
            if(publishOkBack == null) return@setOnDismissListener
            publishOkBack!!.onSure(3, "")
        }
    }

    private fun setTabViewRange(tab: CommonTabLayout){
        val defaultTab = arrayOf("公开", "私密")
        DrawableTool.strokeRound(tab, "#E4E4E4", 20f)
        AppView.tabInit(defaultTab, tab, object : AppView.TabLayoutBack{
            override fun onBack(index: Int) {
                // 作品可见性（1=所有人可见，3=私密）
                val visibility = if(index == 1) 3 else 1
                VideoData.isOpen = visibility != 3
                VideoData.publishData["visibility"] = visibility
                DataRequest.setWorkVisibility(visibility)
                VideoData.isRefresh = true
            }

            override fun onReBack(index: Int) {
            }

        })
        // Selects the starting tab from VideoData.isOpen: private selects index 1, otherwise index
        // 0.
        tab.currentTab = if(!VideoData.isOpen) 1 else 0
    }

    fun videoPermissionDialog(type: Int, back: DialogBack){
        val dialog = LDialog.newInstance(activity, R.layout.dialog_video_permission)
        dialog.setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setOnTouchOutside(true)
        dialog.setOnClickListener( { v, dialog ->
            dialog.dismiss()
            if(v.id == R.id.tv_public){
                back.onSure(1)
                dialog.setGone(R.id.iv_public, true)
            }else if(v.id == R.id.tv_user_show){
                back.onSure(2)
                dialog.setGone(R.id.iv_user_show, true)
            }
        }, R.id.tv_public, R.id.tv_user_show)
        // Passes true to setGone for iv_user_show when type is 2, and for iv_public for any other
        // type.
        if(type == 2)
            dialog.setGone(R.id.iv_user_show, true)
        else
            dialog.setGone(R.id.iv_public, true)

        dialog.show()
    }

    fun publishTimeDialog(back: DialogBack){
        val dialog = LDialog.newInstance(activity, R.layout.dialog_publish_time)
        var hourList = listOf<String>()
        var minuteList = listOf<String>()
        val zeroFilledMinutes = (0..59).map { it.toString().padStart(2, '0') } // 生成 ["00", "01", "02", ..., "59"]

        val zeroFilledHours = (0..23).map { it.toString().padStart(2, '0') } // 生成 ["00", "01", "02", ..., "23"]
        // The earliest choice is five minutes from now. For example, 14:20 gives hours 14..23 and
        // minutes 25..59, while 23:57 gives minutes 62, which carries to hour 24, minutes 02, and
        // then wraps to hour 0 of the next day.
        var currentTime = DateUtils.getCurrentTime24()

        // 提取小时和分钟并转换为整数
        var hour = currentTime.substringBefore(':').toInt()
        var minutes = currentTime.substringAfter(':').toInt()

        // 增加五分钟
        minutes += 5
        // 检查是否需要进位到小时
        if (minutes > 59) {
            hour += 1
            minutes -= 60 // 例如，当前是59分钟，加5分钟后是64分钟，进位后从04分开始
        }
        val nextDay = hour > 23
        if (nextDay) hour = 0
        val remainingMinutes = (minutes..59).map { it.toString().padStart(2, '0') } // 从可选的最早分钟到 "59"
        val remainingHours = (hour..23).map { it.toString().padStart(2, '0') } // 从可选的最早小时到 "23"
        // When the time rolls past midnight, the first date entry is dropped, so the first
        // remaining date pairs with the restricted hours and minutes.
        val datetime = DateUtils.getNextDaysFormatted(15).let { if (nextDay) it.drop(1) else it }
        val datePicker = dialog.getView<NumberPicker>(R.id.select_one)
        val hourPicker = dialog.getView<NumberPicker>(R.id.select_two)
        val minutePicker = dialog.getView<NumberPicker>(R.id.select_three)

    dialog.setGravity(Gravity.BOTTOM)
        .setAnimations("bottom")
        .setOnTouchOutside(false)
    // Picker values are used as 1-based positions (value minus 1), matching setNumberPicker, which
    // sets maxValue to the list size.
    dialog.setOnClickListener( { v, dialog ->
        dialog.dismiss()
        if(v.id == R.id.tv_ok){
            // The lists stay empty until a picker listener fires, so an untouched dialog falls
            // back to the earliest-allowed hours and minutes.
            if(hourList.isEmpty())
                hourList = remainingHours
            if(minuteList.isEmpty())
                minuteList = remainingMinutes
            val dateData = datetime[datePicker.value-1]
            val timeHour = hourList[hourPicker.value-1]
            val timeMinute = minuteList[minutePicker.value-1]
            back.onSure(1, "$dateData $timeHour"+":"+timeMinute)
            LogTools.getInstance().debug("=$dateData===$timeHour=当前数据==$timeMinute=")
        }
    }, R.id.tv_cancel, R.id.tv_ok)
        setNumberPicker(datePicker, datetime)
        setNumberPicker(hourPicker, remainingHours)
        setNumberPicker(minutePicker, remainingMinutes)

        // Only the first date (value 1) restricts hours and minutes; any later date offers the
        // full 00..23 and 00..59.
        datePicker.setOnValueChangedListener { _, _, newVal ->
            hourList = if(newVal != 1) zeroFilledHours else remainingHours
            minuteList = if(newVal != 1) zeroFilledMinutes else remainingMinutes
            setNumberPicker(hourPicker, hourList)
            setNumberPicker(minutePicker, minuteList)
        }

        hourPicker.setOnValueChangedListener { _, _, newVal ->
            minuteList = if(datePicker.value != 1 || newVal != 1) zeroFilledMinutes else remainingMinutes
            setNumberPicker(minutePicker, minuteList)
        }
        dialog.show()
    }

    private fun setNumberPicker(v: NumberPicker, list: List<String>){
        // Values run up to the list size, so value n displays list[n-1], which is the index the
        // confirm handler reads back.
        v.maxValue = list.size
        v.displayedValues = list.toTypedArray()
    }

    private fun reportCommentDialog(type: String, list: JSONArray, b: CommentDialog.DialogBack){
        val dialog = LDialog.newInstance(activity, R.layout.dialog_report_comment)
        dialog.setGravity(Gravity.BOTTOM)
            .setAnimations("bottom")
            .setCancelBtn(R.id.iv_close)
            .setOnTouchOutside(true)
        dialog.show()
        // Maps "works" and "comment" to their titles; any other type string gets the user-report
        // title.
        val text = if(type == "works") "视频举报" else if(type == "comment") "评论举报" else "用户举报"
        dialog.setText(R.id.tv_report_title, text)
        val tvSubmit = dialog.getView<View>(R.id.tv_submit_report) as TextView
        DrawableTool.strokeRound(tvSubmit, "#FE3469", 25f)
        val listData = ArrayList<String>()
        // Holds the code of the selected reason; an empty value means nothing is selected, and
        // submit is ignored.
        var str = ""
        for(i in list){
            // Each array entry is cast to JSONObject, and its "name" field becomes a label,
            // keeping the order of list.
            listData.add(JsonTools.getDataStr(i as JSONObject, "name"))
        }
        val labels = dialog.getView<LabelsView>(R.id.label_report)
        labels.labels = listData
        labels.setOnLabelSelectChangeListener { _, _, isSelect, position ->
            tvSubmit.alpha = if(isSelect) 1f else 0.6f
            if(isSelect) {
                // Uses the label position to index the same array, reading that reason's "code".
                str = JsonTools.getDataStr(list.getJSONObject(position), "code")
            } else {
                str = ""
            }
        }

        tvSubmit.setOnClickListener{
            if(str != "") {
                // Reports type 3 with the selected code, then closes the dialog; an unselected
                // state keeps it open.
                b.onSure(3, str)
                dialog.dismiss()
            }
        }
    }

    fun getReportType(type: Int, callback: CommentDialog.DialogBack){
        back = callback
        val map = HashMap<String, Any>()
        // 0 maps to works, 1 to comment, and any other value to user; onReceive reads this string
        // back from the request params to pick the title.
        map["type"] = when(type){
            0 -> {"works"}
            1 -> {"comment"}
            else -> {"user"}
        }
        // Tag 1 is the only tag that onReceive handles.
        request.okhttpRequestGet(1, Url.getReportType, map, this)
    }

    override fun onReceive(model: HttpModel) {
        val obj = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--LiveDialog--$obj")
        // Responses whose code is not 0 are ignored without showing anything.
        if(DataRequest.getCode(obj) == 0){
            when(model.tag){
                1-> {
                    // The report type comes from the request's own params rather than from the
                    // response body.
                    val params = JSONObject.parseObject(model.params)
                    val type = JsonTools.getDataStr(params, "type")
                    val list = JsonTools.getList(obj, "data")
                    reportCommentDialog(type, list, back)
                }
            }
        }
    }

    /**
     * Failures are ignored, so no report dialog appears and the stored callback is never called.
     */
    override fun onFailure(info: String) {

    }
}

/*
 * Runs the report flow for a live room or one of its comments. getReportLive fetches the reason
 * categories, and onReceive turns a successful reply tagged 1 or 2 into the bottom dialog.
 * Submitting posts the report under tag 3, and a successful reply to that shows a toast. Evidence
 * pictures appear in a grid adapter whose trailing empty JSONObject is the add slot, while the
 * upload paths sit in the shared TXRequest.commentPhotoList, which the dialog clears when it opens
 * and sends as evidence_images. init should run before reportDialog so that its picture limits
 * apply.
 */
package com.welratix.mingqu.dialog

import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.comment.AddPictureAdapter
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.ThreadUtils
import com.donkingliang.labels.LabelsView

class LiveReportDialog(private val activity: FragmentActivity) : HttpListener {
    private var request = MyNetRequest(activity)
    private lateinit var addPictureAdapter:AddPictureAdapter
    /**
     * The defaults allow 3 pictures with a 5 MB byte ceiling; init replaces all three values
     * together.
     */
    var imageLimit = 3
    var imageSize = "5242880"   // 5M
    var sizeNum = "5M"

    /**
     * reportId and mess are set by getReportLive and read later by reportLiveRoom, so they always
     * belong to the most recent fetch.
     */
    private var liveId = "0"
    private var reportId = "0"
    private var mess = ""

    fun init(liveId: String,config: JSONObject){
        this.liveId = liveId
        // An empty config keeps the defaults. The byte limit multiplies by 1024*1024 whatever
        // size_unit says, e.g. max_file_size 5 gives 5242880, and the unit only feeds the toast
        // text.
        if(!config.isEmpty()){
            imageLimit = JsonTools.getDataInt(config,"max_file_total").toInt()
            val size = JsonTools.getDataInt(config,"max_file_size").toInt()
            sizeNum = "${size}${JsonTools.getDataStr(config,"size_unit")}"
            imageSize = (1024*1024*size).toString()
        }
    }

    fun reportDialog(type:Int,array: JSONArray){
        val dialog = SwitchData.initDialog(activity,R.layout.dialog_report_comment)
        dialog.setGravity(Gravity.BOTTOM).setAnimations("bottom")
            .setOnTouchOutside(true).setCancelBtn(R.id.iv_close).show()
        dialog.setGone(R.id.layout_live_report,true)
        dialog.setText(R.id.tv_report_title,if(type == 1) "直播间举报" else "评论举报")

        val sub = dialog.getView(R.id.tv_submit_report) as TextView
        DrawableTool.strokeRound(sub,"#FE3469",25F)
        // Labels follow array order, so a label position indexes the same entry of array in the
        // listener below.
        val list = ArrayList<String>()
        for(i in array){
            list.add(JsonTools.getDataStr(i as JSONObject,"subname"))
        }

        var reason = ""
        var reasonId = ""
        val labelReport = dialog.getView(R.id.label_report) as LabelsView
        labelReport.setLabels(list)
        // A selection updates reasonId and reason; deselecting clears them.
        labelReport.setOnLabelSelectChangeListener { _, _, isSelect, position ->
            sub.alpha = if(isSelect) 1F else 0.6F
            if(isSelect){
                val one = array.getJSONObject(position)
                reasonId = JsonTools.getDataStr(one,"id")
                reason = JsonTools.getDataStr(one,"subname")
            } else {
                reasonId = ""
                reason = ""
            }
        }

        val editReason = dialog.getView(R.id.edit_reason) as EditText
        val reasonNum = dialog.getView(R.id.tv_reason_num) as TextView
        EditTextUtils.setEditTextNum(editReason,reasonNum,"100")

        addPhotoImg(dialog.getView(R.id.recycle_image) as RecyclerView)

        // Submit checks in order: with no selected reason it returns silently, then an empty
        // description or an empty photo list each stop it with a toast. Only after that does the
        // dialog close and the report get sent.
        sub.setOnClickListener {
            if(reasonId == "") return@setOnClickListener
            val des = editReason.text.toString()
            if(des.isEmpty()){
                ToastTool.setCenterToast("请填写举报原因")
                return@setOnClickListener
            }
            if(TXRequest.commentPhotoList.isEmpty()){
                ToastTool.setCenterToast("请上传相关凭证")
                return@setOnClickListener
            }
            dialog.dismiss()

            reportLiveRoom(type,reasonId,reason,des)
        }
    }

    private fun addPhotoImg(recycle: RecyclerView){
        // Clearing here ties the shared upload list to this dialog, so photos from an earlier
        // report are not sent again.
        TXRequest.commentPhotoList.clear()
        RecyclerViewTool.setGridLayoutManager(recycle,activity,imageLimit,3)
        // Starts with one empty JSONObject as the add slot; pictures are inserted in front of it.
        addPictureAdapter = AddPictureAdapter(3, mutableListOf(JSONObject()))
        recycle.adapter = addPictureAdapter
        addPictureAdapter.addOnItemChildClickListener(R.id.iv_delete_picture) { _, _, position ->
            val last = addPictureAdapter.itemCount - 1
            // Counts picture items, since the last item is the add slot only when it is empty. For
            // example, 2 pictures plus the slot gives itemCount 3, last 2 and pictures 2; 3
            // pictures at limit 3 with no slot gives pictures 3.
            val pictures = if(addPictureAdapter.getItem(last)?.isEmpty() == true) last else last + 1
            // Pictures are inserted at position 0, so the adapter lists the newest first and the
            // position is mirrored into commentPhotoList, e.g. pictures 3 and position 0 give
            // index 2.
            val index = pictures - 1 - position
            addPictureAdapter.removeAt(position)
            // Removes from the shared list only when that index exists there.
            if(index < TXRequest.commentPhotoList.size) TXRequest.commentPhotoList.removeAt(index)
            // 从满额删到少一张时补回添加位
            if(TXRequest.commentPhotoList.size == imageLimit - 1) { addPictureAdapter.add(JSONObject()) }
            // Refreshes whichever item is now last, either the add slot or the oldest picture.
            addPictureAdapter.notifyItemChanged(addPictureAdapter.itemCount - 1)
        }
        addPictureAdapter.setOnItemClickListener{ _, _, position ->
            if(addPictureAdapter.getItem(position)?.isEmpty() == true) {
                // Only the empty add slot opens the picker; taps on pictures do nothing here.
                photoPermission()
            }
        }
    }

    //相机权限
    private fun photoPermission(){
        PermissionTool.cameraPhotoPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                // The pick count is what remains up to the limit, and itemCount includes the add
                // slot, so limit 3 with one picture (itemCount 2) allows 2 more.
                PictureTool.pickImage(
                    imageLimit + 1 - addPictureAdapter.itemCount,false,
                    object :PictureTool.PictureBack{
                        override fun onSure(type: Int, url: String,fileSize: String) {
                            // A comparison result of 1 rejects the file against imageSize with a
                            // toast 500 ms later, and the file is neither shown nor uploaded.
                            if(Arith.compareTheSize(fileSize,imageSize) == 1) {
                                ThreadUtils.runOnUiThreadDelayed (
                                    { ToastTool.setCenterToast("图片大小不超过$sizeNum")},500)
                                return
                            }
                            addPictureAdapter.add(0,JSONObject().apply { put("url",url) })
                            // Reaching imageLimit+1 items means the limit is full, so the trailing
                            // add slot is dropped. For example, at limit 3 two pictures plus the
                            // slot make 3, the new picture makes 4, and the slot goes.
                            if(addPictureAdapter.itemCount == imageLimit+1){
                                addPictureAdapter.removeAt(addPictureAdapter.itemCount - 1)
                            }
                            addPictureAdapter.notifyItemChanged(addPictureAdapter.itemCount - 1)
                            // Each accepted picture is uploaded on its own, after it is already on
                            // screen.
                            TXRequest.upImage("3106",url,fileSize)
                        }
                    }
                )
            }
        })
    }

    fun getReportLive(type:Int,id:String,mess:String?=""){
        this.reportId = id
        this.mess = mess ?: ""
        val map = HashMap<String,Any>()
        // The category id depends on type, 25 for the live room and 26 otherwise. type also serves
        // as the request tag, so onReceive opens the dialog with the same type.
        map["type_id"] = if(type == 1) 25 else 26
        request.okhttpRequestGet(type, Url.getLiveReportType,map,this)
    }

    //type：1-举报直播间，2-举报评论
    private fun reportLiveRoom(t:Int, reasonId:String, reason:String, des:String){
        val map = HashMap<String,Any>()
        map["live_record_id"] = liveId
        map["subtype_id"] = reasonId
        map["reason"] = reason
        map["target_user_id"] = reportId
        map["description"] = des
        map["evidence_images"] = TXRequest.commentPhotoList
        // message is left out entirely when getReportLive got null or an empty string.
        if(mess.isNotEmpty()) {
            map["message"] = mess
        }
        val url = if(t == 1) Url.reportLiveRoom else Url.reportLiveBarrage
        // Tag 3 marks the submit reply for onReceive.
        request.jsonListRequestPost(3, url,map,this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--LiveReportDialog--$json")
        // A reply with a non-zero code, like any failure, produces no UI.
        if(DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1, 2 -> {
                    reportDialog(model.tag,DataRequest.getArray(json))
                }
                3 -> { ToastTool.setCenterToast("平台将对举报内容进行核实，请耐心等待") }
            }
        }
    }

    override fun onFailure(info: String) {}

    interface DialogBack{
        fun onSure(type:Int,text:String)
    }
}

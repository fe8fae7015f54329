/*
 * Runs the report flow for a live room, a comment or a co-host guest. init() sets the room id and
 * the evidence limits from a config object. getReportLive() records whom to report and fetches the
 * reason list. On success it opens reportDialog(), a bottom sheet with reason labels, a
 * description box and a picture grid. Picked pictures are sent with TXRequest.upImage, and the
 * submit step reads its evidence from the shared TXRequest.commentPhotoList, which addPhotoImg()
 * clears. Submit checks the input, closes the sheet and calls reportLiveRoom() or
 * reportGuestMic(), depending on the guest flag.
 */
package com.welratix.mingqu.dialog.live.report

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.comment.AddPictureAdapter
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.donkingliang.labels.LabelsView
import java.util.Collections

/**
 * 举报弹窗
 *
 * 核心功能：
 * - 动态获取举报配置（图片上传数量、单张图片上传大小）
 * - 支持图片添加、删除、预览，超限自动提示相关限制
 * @param activity 提供上下文环境，用于弹窗展示和权限申请
 */
class LiveReportDialog(private val activity: FragmentActivity) {
    private var liveId="0"//直播id
    private var reportId="0"//举报用户id
    private var guestUserId=""
    private var mess=""
    private var isGuest=false
    //上传图片数量（动态配置）
    var imageLimit=3//举报愿意证据上传数量
    //举报配置
    var imageSize="5242880"//5M = 5 x 1024 x 1024=5242880[一兆=1024K]
    var sizeNum="5M"
    fun init(liveId:String,config: JSONObject){
        this.liveId=liveId
        if(config.isNotEmpty()){
            // A missing or non-numeric max_file_total gives 0, not the default of 3. An empty
            // config keeps all the defaults.
            imageLimit=JsonTools.getDataInt(config,"max_file_total").toIntOrNull()?:0
            val num= JsonTools.getDataInt(config,"max_file_size").toIntOrNull()?:0
            sizeNum= "${num}${JsonTools.getDataStr(config,"size_unit")}"
            // The limit is converted from megabytes to bytes: max_file_size 5 gives 5 × 1048576 =
            // "5242880".
            imageSize= ((num*(1024*1024)).toString())
        }
    }
    //举报主面板
    @SuppressLint("SetTextI18n")
    fun reportDialog(type: Int,array: JSONArray){
        // Copies the guest flag and target into locals. The submit click then uses the values in
        // force when this sheet was built, even if getReportLive() changes the fields later.
        val isGuest=this.isGuest
        val guestUserId=this.guestUserId
        val dialog =  AppDialog.create(activity,R.layout.dialog_report_comment)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)//点击外部
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()
        dialog.setGone(R.id.layout_live_report,true)
        dialog.setGone(R.id.layout_report_type,isGuest)
        // A non-guest with type 1 gets the live-room title. Otherwise a non-empty comment message
        // selects the comment title, and the plain report title is the fallback.
        val title=if(!isGuest && type==1){
            "举报本场直播"
        }else{
            if(mess.isNotEmpty()){
                "评论举报"
            }else{
                "举报"
            }
        }
        dialog.setText(R.id.tv_report_title,title)
        //举报按钮
        val tvSubmitReport=dialog.getView(R.id.tv_submit_report) as TextView
        DrawableTool.strokeRound(tvSubmitReport,"#FE3469",25f)
        //举报原因
        val labelList= ArrayList<String>()
        // Each element must be a JSONObject, or the cast throws. Labels keep the array order, so a
        // label position indexes straight back into array.
        array.forEach {
            val subtypeName = JsonTools.getDataStr(it as JSONObject, "subname")
            labelList.add(subtypeName)
        }
        // An empty id means no reason is selected. The selection listener keeps these two values
        // in step with the labels.
        var reportTypeId=""
        var reportTypeTitle=""
        val labelsView=dialog.getView(R.id.label_report) as LabelsView
        //设置标签
        labelsView.setLabels(labelList)
        //标签点击监听
        labelsView.setOnLabelSelectChangeListener(object : LabelsView.OnLabelSelectChangeListener {
            override fun onLabelSelectChange(
                label: TextView?,
                data: Any?,
                isSelect: Boolean,
                position: Int
            ) {
                //设置提交按钮是否可用
                dialog.setAlpha(R.id.tv_submit_report,if(!isSelect) 0.6f else 1f)
                if(isSelect){
                    //选中类型ID
                    val obj = array.getJSONObject(position)
                    reportTypeId=JsonTools.getDataStr(obj,"id")
                    reportTypeTitle=JsonTools.getDataStr(obj,"subname")
                }else{
                    reportTypeId=""
                    reportTypeTitle=""
                }
            }
        })
        //举报详情
        val reason=dialog.getView(R.id.edit_reason) as EditText
        //弹窗关闭监听
        dialog.setOnDismissListener {
            //收起软键盘
            KeyboardUtils.hideSoftInput(reason)
            //恢复直播间滑动播放
            LiveData.liveDetailPlayer?.restoreLiveRoomSlide()
        }
        val tvReasonNum=dialog.getView(R.id.tv_reason_num) as TextView
        EditTextUtils.setEditTextNum(reason,tvReasonNum,"100")
        //上传图片
        val recyclerView=dialog.getView(R.id.recycle_image) as RecyclerView
        addPhotoImg(recyclerView)
        //提交举报
        dialog.setOnClickListener({ _, _ ->
            if(reportTypeId==""){
                return@setOnClickListener
            }
            val des=reason.text.toString()
            if(des.isEmpty()){
                ToastTool.setCenterToast("请填写举报原因")
                return@setOnClickListener
            }
            if(TXRequest.commentPhotoList.isEmpty()){
                ToastTool.setCenterToast("请上传相关凭证")
                return@setOnClickListener
            }
            // The sheet is closed before the request goes out, so the dismiss listener runs even
            // if the request later fails.
            dialog.dismiss()
            if(isGuest){
                reportGuestMic(reportTypeId,guestUserId,des)
            }else{
                reportLiveRoom(type,reportTypeId,reportTypeTitle,des)
            }
        },R.id.tv_submit_report)
    }
    /**
     * Set in addPhotoImg(). photoPermission() reads it, so pictures can only be picked after
     * reportDialog() has built the grid.
     */
    lateinit var addPictureAdapter:AddPictureAdapter
    @SuppressLint("SetTextI18n")
    private fun addPhotoImg(recycle: RecyclerView){
        //添加图片列表  新增一张图片，多占一张
        TXRequest.commentPhotoList.clear()
        RecyclerViewTool.setGridLayoutManager(recycle, activity,imageLimit,3)
        // The grid starts with a single empty object, the add placeholder with no url. New
        // pictures are inserted at index 0, so the placeholder stays last.
        val data= arrayListOf(JSONObject())
        val adapter=AddPictureAdapter(3,data)
        recycle.adapter=adapter
        addPictureAdapter=adapter
        //删除图片
        adapter.addOnItemChildClickListener(R.id.iv_delete_picture) { _, _, position ->
            adapter.removeAt(position)
            val list=TXRequest.commentPhotoList
            // The list is treated as the reverse of the grid order, so it is reversed, trimmed and
            // reversed back. With list [a,b,c] the grid shows [c,b,a]; deleting grid position 0
            // leaves [a,b]. A position past the list's end only removes the grid item.
            Collections.reverse(list)
            if(position<list.size) list.removeAt(position)
            Collections.reverse(list)
            // 由满额变为未满时补回加号
            if(list.size==imageLimit-1){
                adapter.add(JSONObject())
            }
            adapter.notifyItemChanged(adapter.itemCount-1)//更新最后一条数据
        }
        //添加图片或预览
        adapter.setOnItemClickListener { _, _, position ->
            val url = JsonTools.getDataStr(adapter.getItem(position), "url")
            // A blank url can only be the placeholder, so it starts picking. Any other item opens
            // the preview.
            if (url.isBlank()) {
                photoPermission()
            } else {
                //图片预览
                val urls = ArrayList<String>()
                var currentIndex = 0
                // Builds the preview list from real pictures only and maps the tapped grid
                // position to its index in that list. For grid [c,b,+], tapping b gives index 1 of
                // [c,b].
                adapter.items.forEachIndexed { i, jsonObject ->
                    val u = JsonTools.getDataStr(jsonObject, "url")
                    if (u.isNotBlank()) {
                        if (i == position) currentIndex = urls.size
                        urls.add(u)
                    }
                }
                ImagePreviewDialog.show(activity, currentIndex, urls)
            }
        }
    }
    //权限
    private fun photoPermission(){
        //图片选择
        PermissionTool.cameraPhotoPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                // Free slots are counted from the grid, with the +1 covering the placeholder. With
                // a limit of 3 and grid [a,+] (2 items), 2 more may be picked.
                val size = imageLimit + 1 - addPictureAdapter.itemCount
                PictureTool.pickImage(size, false, object : PictureTool.PictureBack {
                    override fun onSure(type: Int, url: String, size: String) {
                        // A result of 1 is treated as the picture being larger than imageSize.
                        // That picture is dropped, and the toast appears after 500 ms.
                        val overSize=Arith.compareTheSize(size,imageSize)
                        if(overSize.toInt()==1){
                            //图片大小超出
                            ThreadUtils.runOnUiThreadDelayed({
                                ToastTool.setCenterToast("图片大小不超过${sizeNum}")
                            }, 500)
                        }else{
                            val adapter=addPictureAdapter
                            adapter.add(0,JSONObject().apply { put("url",url) })
                            //图片数量超出设定
                            if(adapter.itemCount==imageLimit+1){//移除加号图标
                                adapter.removeAt(adapter.itemCount-1)
                            }
                            adapter.notifyItemChanged(adapter.itemCount-1)//更新最后一条数据
                            //上传图片
                            TXRequest.upImage("3106", url,size)
                        }
                    }
                })
            }
        })
    }
    //举报原因查询接口
    fun getReportLive(type: Int,id:String,m:String?="",isGuest:Boolean=false) {
        //举报跳转 查询举报原因 接口
        this.isGuest=isGuest
        // The same id goes into guestUserId or reportId depending on the flag, and the other field
        // keeps its previous value.
        if(isGuest){
            guestUserId=id
        }else{
            reportId=id
        }
        this.mess=m ?: ""
        val parmes = HashMap<String, Any>()
        // Type 1 asks for reasons with type_id 25; every other type uses 26.
        val typeId=if(type==1) 25 else 26
        parmes["type_id"] = typeId
        // The sheet opens only after a successful reason request and while the activity is still
        // alive.
        LiveRequest(activity){ code, isOk ->
            if(isOk){
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val data=DataRequest.getArray(code)
                    reportDialog(type, data)
                }
            }
        }.requestData(41, parmes)
    }
    //举报直播间
    private fun reportLiveRoom(type: Int,id:String, name:String, des:String){
        val parmes = HashMap<String, Any>()
        parmes["live_record_id"] = liveId//直播记录id
        parmes["subtype_id"] = id//类型id
        // The reason field carries the selected reason's subname, and subtype_id carries its id.
        parmes["reason"] = name//举报原因
        parmes["target_user_id"] = reportId//被举报用户id
        parmes["description"] = des//举报描述
        parmes["evidence_images"] = TXRequest.commentPhotoList//举报凭证（多张图片 网络路径）
        // A message is attached only for a comment report, meaning a non-empty mess from
        // getReportLive().
        if(mess.isNotEmpty()){
            parmes["message"]=mess//评论内容 评论举报消息
        }
        LiveRequest(activity){ code, isOk ->
            if(isOk){
                if (!activity.isFinishing && !activity.isDestroyed) {
                    ToastTool.setCenterToast("平台将对举报内容进行核实，请耐心等待")
                }
            }
        }.requestData(if(type==1) 42 else 43, parmes)
    }
    //举报连麦用户
    private fun reportGuestMic(subtypeId:String,guestUserId:String, des:String){
        //违规举报(连麦相关) type=3
        val parmes = HashMap<String, Any>()
        parmes["live_record_id"] = liveId//直播房间id
        parmes["target_user_id"] = guestUserId//被举报用户id
        // Guest reports always carry report_type 3 and go through MicRequest instead of
        // LiveRequest.
        parmes["report_type"] = 3//3连麦(用户)举报
        parmes["subtype_id"] = subtypeId//举报原因类型id
        parmes["description"] = des//举报描述
        parmes["evidence_images"] = TXRequest.commentPhotoList//举报凭证（多张图片 网络路径）
        MicRequest(activity){ code, isOk ->
            if(isOk){
                if (!activity.isFinishing && !activity.isDestroyed) {
                    ToastTool.setCenterToast("平台将对举报内容进行核实，请耐心等待")
                }
            }
        }.requestData(23, parmes)
    }
    interface DialogBack{
        fun onSure(type:Int,str:String)
    }
}

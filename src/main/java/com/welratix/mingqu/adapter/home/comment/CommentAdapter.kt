package com.welratix.mingqu.adapter.home.comment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.CommentBean
import com.welratix.mingqu.dialog.CommentDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.slide.SlideTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView
import com.borjabravo.readmoretextview.ReadMoreTextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * Each bound row gets its own TwoCommentAdapter for replies. The row registers it in adapterList
 * so onReceive can route reply pages to it by row index.
 */
class CommentAdapter(data: MutableList<JSONObject>,private val activity: FragmentActivity
,private val adapterList: ArrayList<TwoCommentAdapter>,private val back: CommentDialog.CommentBack,
                     private val onRepliesExpandOrLoadMore: (() -> Unit)? = null) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data), HttpListener {
    private val request= MyNetRequest(activity)
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val user = JsonTools.getData(item, "user")
        val userId = JsonTools.getDataStr(user, "id")
        val user_id = JsonTools.getDataStr(item, "user_id")
        holder.setGone(R.id.tv_mine, user_id != UserInfo.userId)
        GlideUtil.loadImage(
            JsonTools.getDataStr(user, "avatar"),
            holder.getView<ImageView>(R.id.civ_avatar)
        )
        holder.setText(R.id.tv_name, JsonTools.getDataStr(user, "nick_name"))
        val time_format = JsonTools.getDataStr(item, "time_format")
        val position1 = JsonTools.getDataStr(item, "position")
        holder.setText(R.id.tv_comment_time, "$time_format  $position1")
        VideoData.setAtData(item,holder.getView<ReadMoreTextView>(R.id.tv_content))
        val ivLike:ImageView=holder.getView(R.id.iv_comment_like)
        val tvLike:TextView=holder.getView(R.id.tv_comment_num)
        setLike(ivLike,tvLike,item,false)
        ivLike.setOnClickListener {
            if (!VideoData.isLogo(activity))
                setLike(ivLike,tvLike,item,true)
        }
        tvLike.setOnClickListener {
            if (!VideoData.isLogo(activity))
                setLike(ivLike,tvLike,item,true)
        }
        // A fresh reply adapter is built on every bind, so replies loaded earlier are dropped when
        // the row is rebound.
        val twoCommentAdapter = TwoCommentAdapter(ArrayList(),activity,position,back)
        val recyclerView:NonSwipeableRecyclerView = holder.getView(R.id.recycle_comment_two)
        recyclerView.setHasFixedSize(false)
        RecyclerViewTool.setLinearLayoutManager(recyclerView, activity, 8)
        recyclerView.adapter = twoCommentAdapter
        val tvUpArrow = holder.getView<TextView>(R.id.tv_up_arrow)
        val tvDownArrow = holder.getView<TextView>(R.id.tv_down_arrow)
        val count = JsonTools.getDataInt(item, "comment_count")
        // comment_count must be present, because !! throws if it is missing.
        val total=count!!.toInt()
        holder.setGone(R.id.layout_arrow, total==0)
        tvDownArrow.text = "展开${total}条回复"
        tvDownArrow.setOnClickListener(View.OnClickListener {
            onRepliesExpandOrLoadMore?.invoke()
            // The paging state is stored in the item as "currentPage"; a missing value means 1.
            val page = JsonTools.getDataStr(item, "currentPage")
            val currentPage = page.ifEmpty {
                "1"
            }.toInt()
            tvDownArrow.text = "展开更多"
            tvUpArrow.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            val size = twoCommentAdapter.items.size + 10
            // Worked example with total 25. Click 1 requests page 1 and shows 3 replies. Click 2
            // requests page 1 again and shows the full 10. Click 3 requests page 2 and appends,
            // and load = 10 + 10 = 20 < 25, so the arrow stays. Click 4 requests page 3, and load
            // = 30 ≥ 25, so the arrow hides.
            val isFull = currentPage == 1 || total > 3 && currentPage == 2
            val load = when (currentPage) {
                1 -> 3
                2 -> 10
                else -> size
            }
            tvDownArrow.visibility = if (load >= total) View.GONE else View.VISIBLE
            // After the first two clicks, no request is sent once the expected count already
            // covers total.
            if (!isFull && size >= total)
                return@OnClickListener
            requestData(if (currentPage > 2)currentPage-1 else 1, JsonTools.getDataInt(item, "id"),position)
            // currentPage advances only after a request has been sent.
            item?.put("currentPage", currentPage + 1)
        })
        tvUpArrow.setOnClickListener(View.OnClickListener {
            item?.put("currentPage", 1)
            tvDownArrow.text = "展开${JsonTools.getDataInt(item, "comment_count")}条回复"
            tvDownArrow.visibility = View.VISIBLE
            tvUpArrow.visibility = View.GONE
            recyclerView.visibility = View.GONE
            twoCommentAdapter.submitList(JsonTools.toLists(JSONArray()))
        })
        // onReceive reads adapterList[index] by row position, so this list must follow binding
        // order. The row at position 0 is inserted at the front.
        if (position==0)
            adapterList.add(0, twoCommentAdapter)
        else adapterList.add(twoCommentAdapter)
        twoCommentAdapter.addOnItemChildClickListener(R.id.civ_avatar) { _, _, _ ->
            DataRequest.otherUser(userId!!)
        }
        twoCommentAdapter.addOnItemChildClickListener(R.id.tv_name) { _, _, _ ->
            DataRequest.otherUser(userId!!)
        }
        // "$position-$childPosition" identifies the reply. back.onSure gets 1 for a tap and 2 for
        // a long press.
        twoCommentAdapter.addOnItemChildLongClickListener(R.id.tv_name) { _, _, childPosition ->
            back.onSure(2,CommentBean("${twoCommentAdapter.getItem(childPosition)}","$position-$childPosition", 0))
            true
        }
        twoCommentAdapter.addOnItemChildLongClickListener(R.id.tv_content) { _, _, childPosition ->
            back.onSure(2,CommentBean("${twoCommentAdapter.getItem(childPosition)}","$position-$childPosition", 0))
            true
        }
        twoCommentAdapter.setOnItemClickListener { _, _, childPosition ->
            back.onSure(1,CommentBean("${twoCommentAdapter.getItem(childPosition)}","$position-$childPosition", 0))
        }
        twoCommentAdapter.setOnItemLongClickListener { _, _, childPosition ->
            back.onSure(2,CommentBean("${twoCommentAdapter.getItem(childPosition)}","$position-$childPosition", 0))
            true
        }
        val uri = JsonTools.getDataStr(item, "comment_img_url")
        val rv:RecyclerView=holder.getView(R.id.recycle_comment_picture)
        // comment_img_url is a comma-separated list, and each entry becomes one {"url": …} object.
        rv.visibility = if (uri?.isEmpty() == true) View.GONE else View.VISIBLE
        if (uri!="") {
            val jsonArray = JSONArray()
            val split = uri.split(',')
            for (str in split) {
                val jsonObject = JSONObject()
                jsonObject["url"]=str
                jsonArray.add(jsonObject)
            }
            val commentBean = CommentBean("${getItem(position)}", "$position-$position", 0)
            VideoData.addImg(activity,rv,jsonArray,back,commentBean,2)
        }

    }

    /**
     * When b is false, this only renders the stored state. When b is true, it flips is_like and
     * likes_format in the item right away and sends 7 to like or 8 to unlike, without waiting for
     * a reply.
     */
    private fun setLike(iv: ImageView,tv:TextView,item: JSONObject?,b:Boolean){
        val isLook=JsonTools.getDataInt(item,"is_like")=="1"
        val isGood=JsonTools.getDataInt(item,"likes_format")
        val p:Boolean
        val s:String?
        if (b&&item!=null){
            val dataInt = JsonTools.getDataInt(item, "id")
            val like=!isLook
            p=!isLook
            DataRequest.likeComment(if (isLook) 8 else 7,dataInt!!)
            item["is_like"]=if (isLook) "0" else "1"
            s=NumberTool.calculateCount(isGood!!,like)
            item["likes_format"]=s
        }else{
            p=isLook
            s=isGood
        }
        iv.setImageResource(if (p) R.mipmap.ic_comment_like_yes else R.mipmap.ic_comment_like_no)
        tv.setTextColor(Color.parseColor(if (p) "#FE3469" else "#666666"))
        tv.text=s
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_comment, parent)
    }
    private fun requestData(page: Int, item: String,index:Int) {
        val params: MutableMap<String, Any> = HashMap()
        // index travels in the params so onReceive can read it back from model.params and find the
        // row.
        params["index"]=index
        params["page"]=page
        // per_page 10 matches the +10 step used to predict how many replies will show.
        params["per_page"]="10"
        params["works_comment_id"] = item
        request.okhttpRequestGet(1,Url.replies, params,this)
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--CommentAdapter--${jsonObject}")
        // Only code 0 is handled; any other response is ignored.
        if (DataRequest.getCode(jsonObject!!) == 0) {
            when (model.tag) {
                1 -> {
                    val data = JsonTools.getData(jsonObject, "data")
                    val list = JsonTools.getList(data, "list")
                    val current_page = JsonTools.getDataInt(data, "current_page")
                    val page=current_page!!.toInt()
                    val param = JsonTools.getDataInt(JSONObject.parseObject(model.params), "index")
                    val index=param!!.toInt()
                    val total=JsonTools.getDataStr(data, "total")
                    // Only page 1 refreshes comment_count with the server total, and only for an
                    // index within range.
                    if (index in 0..<items.size&&page==1)
                        getItem(index)?.put("comment_count",total)
                    val secondAdapter=adapterList[index]
                    // An empty reply list means this is the first expansion, so at most 3 replies
                    // are shown.
                    if (secondAdapter.items.isEmpty()){
                        val jSONArray = JSONArray()
                        if (list.size>3){
                            for (datum in list.subList(0, 3)) {
                                jSONArray.add(datum)
                            }
                        }
                        secondAdapter.submitList(JsonTools.toLists(if (list.size>3)jSONArray else list))
                    }else {
                        val toLists = JsonTools.toLists(list)
                        if (page == 1)
                            secondAdapter.submitList(toLists)
                        else
                            secondAdapter.addAll(toLists)
                    }
                    SlideTool.scrollToChat(secondAdapter, -1)
                }
            }
        }
    }

    override fun onFailure(info: String) {
    }

}

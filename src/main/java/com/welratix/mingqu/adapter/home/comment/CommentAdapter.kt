/*
 * Renders top-level comments with their avatar, name, time and place, content, a like toggle, an
 * image strip and a nested reply list. Replies are fetched page by page through Url.replies with
 * request tag 1. onReceive then fills the matching reply adapter. The expansion state lives in
 * each item's own "currentPage" field, so it stays with the comment rather than with the recycled
 * row view. adapterList is shared with the caller, and locateTargets holds reply targets that the
 * next reply response for a parent consumes.
 */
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
import com.welratix.mingqu.dialog.video.CommentBean
import com.welratix.mingqu.dialog.video.CommentDialog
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
 * Each row view keeps one TwoCommentAdapter for replies (held by a NestedCommentRvHolder on its
 * nested list) and registers it in adapterList under the bound comment's id, so onReceive can route
 * reply pages to it by comment id.
 */
class CommentAdapter(data: MutableList<JSONObject>,private val activity: FragmentActivity
,private val adapterList: MutableMap<String, TwoCommentAdapter>,private val back: CommentDialog.CommentBack,
                     private val showToast: (String) -> Any?,
                     private val onRepliesExpandOrLoadMore: (() -> Unit)? = null,
                     private val openUserHome: (String) -> Unit = {},
                     private val openShowcase: (JSONObject) -> Unit = {},
                     private val authorUserId: String = "") :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data), HttpListener {
    // Every reply request goes through this with this adapter as its listener, so responses arrive
    // in onReceive and onFailure.
    private val request= MyNetRequest(activity)
    /** Reply to find once its parent's first reply page arrives: parent id to (reply id, highlight). */
    private val locateTargets = HashMap<String, Pair<String, Boolean>>()

    /** The reply list of the comment with this id (created when the row was never bound). */
    fun nestedAdapter(parentId: String): TwoCommentAdapter =
        adapterList.getOrPut(parentId) { TwoCommentAdapter(ArrayList(), activity, parentId, back) }

    /** Opens the replies of parentId's row and scrolls them to replyId, marking it when highlight is set. */
    fun expandAndLocateReply(parentId: String, replyId: String, highlight: Boolean) {
        // Ids are compared as text, since getDataInt yields a string here.
        val index = items.indexOfFirst { JsonTools.getDataInt(it, "id") == parentId }
        // When the parent is not in the list, nothing is stored and no request is sent.
        if (index < 0) return
        // A second call for the same parent replaces the earlier target.
        locateTargets[parentId] = replyId to highlight
        // With currentPage at 2, the row's next expand tap acts as a second tap (a full first page
        // of 10) instead of the 3-reply preview.
        getItem(index)?.put("currentPage", 2)
        (recyclerView.findViewHolderForAdapterPosition(index) as? QuickViewHolder)?.let {
            it.getView<View>(R.id.recycle_comment_two).visibility = View.VISIBLE
            it.getView<View>(R.id.tv_up_arrow).visibility = View.VISIBLE
        }
        // The located reply is searched for only within page 1 of the replies.
        requestData(1, parentId)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val user = JsonTools.getData(item, "user")
        val user_id = JsonTools.getDataStr(item, "user_id")
        // The label is shown only when the commenter's user_id equals authorUserId.
        holder.setGone(R.id.tv_mine, user_id != authorUserId)
        val commentId = JsonTools.getDataInt(item, "id")
        // A showcase comment (biz_type 1) opens the author's showcase instead of the reply panel.
        val showcase = JsonTools.getDataInt(item, "biz_type") == "1"
        // Row views are recycled, so a non-showcase row must clear the listener and clickability
        // left by an earlier showcase row.
        holder.getView<View>(R.id.layout_comment_click).apply {
            setOnClickListener(if (showcase) View.OnClickListener { item?.let(openShowcase) } else null)
            isClickable = showcase
        }
        GlideUtil.loadImage(
            JsonTools.getDataStr(user, "avatar"),
            holder.getView<ImageView>(R.id.civ_avatar)
        )
        holder.setText(R.id.tv_name, JsonTools.getDataStr(user, "nick_name"))
        val time_format = JsonTools.getDataStr(item, "time_format")
        val location = JsonTools.getDataStr(item, "position")
        holder.setText(R.id.tv_comment_time, "$time_format  $location")
        VideoData.setAtData(item,holder.getView<ReadMoreTextView>(R.id.tv_content))
        val ivLike:ImageView=holder.getView(R.id.iv_comment_like)
        val tvLike:TextView=holder.getView(R.id.tv_comment_num)
        // Passing false only draws the stored like state; it sends no request.
        setLike(ivLike,tvLike,item,false)
        // The icon and the count both toggle the like, but only when VideoData.isLogo(activity)
        // returns false.
        ivLike.setOnClickListener {
            if (!VideoData.isLogo(activity))
                setLike(ivLike,tvLike,item,true)
        }
        tvLike.setOnClickListener {
            if (!VideoData.isLogo(activity))
                setLike(ivLike,tvLike,item,true)
        }
        // The row view keeps its reply adapter; bound to another comment, it is emptied and
        // re-registered under that comment's id.
        val recyclerView:NonSwipeableRecyclerView = holder.getView(R.id.recycle_comment_two)
        // The tag keeps one reply adapter per row view, so a rebind reuses it instead of creating
        // a new one.
        val nested = recyclerView.tag as? NestedCommentRvHolder
            ?: NestedCommentRvHolder(commentId, newNestedAdapter(commentId)).also {
                recyclerView.tag = it
                // The layout manager and adapter are set only once, on the first bind of this
                // view.
                recyclerView.setHasFixedSize(false)
                RecyclerViewTool.setLinearLayoutManager(recyclerView, activity, 8)
                recyclerView.adapter = it.nestedAdapter
            }
        val twoCommentAdapter = nested.nestedAdapter
        if (nested.primaryCommentId != commentId) {
            // The old id is unregistered only if it still maps to this adapter, so an entry
            // created meanwhile by nestedAdapter for that id is kept.
            if (adapterList[nested.primaryCommentId] === twoCommentAdapter) adapterList.remove(nested.primaryCommentId)
            nested.primaryCommentId = commentId
            // Click beans in newNestedAdapter read parentCommentId when clicked, so they follow
            // this reassignment.
            twoCommentAdapter.parentCommentId = commentId
            twoCommentAdapter.submitList(ArrayList())
            recyclerView.visibility = View.GONE
        }
        adapterList[commentId] = twoCommentAdapter
        val tvUpArrow = holder.getView<TextView>(R.id.tv_up_arrow)
        val tvDownArrow = holder.getView<TextView>(R.id.tv_down_arrow)
        val count = JsonTools.getDataInt(item, "comment_count")
        val total=count!!.toInt()
        // With no replies, the whole expand/collapse row is hidden.
        holder.setGone(R.id.layout_arrow, total==0)
        tvDownArrow.text = "展开${total}条回复"
        // Worked example with total=25. Tap 1 (currentPage 1) requests page 1, and onReceive shows
        // 3 replies. Tap 2 requests page 1 again and shows all 10. Tap 3 (load 20) requests page 2
        // and appends to 20. Tap 4 (load 30 ≥ 25) hides the arrow and requests page 3, giving 25.
        tvDownArrow.setOnClickListener(View.OnClickListener {
            onRepliesExpandOrLoadMore?.invoke()
            val page = JsonTools.getDataStr(item, "currentPage")
            val currentPage = page.ifEmpty {
                "1"
            }.toInt()
            tvDownArrow.text = "展开更多"
            tvUpArrow.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            val size = twoCommentAdapter.items.size + 10
            // The first two taps always send a request, even when the replies already loaded cover
            // total.
            val isFull = currentPage == 1 || total > 3 && currentPage == 2
            val load = when (currentPage) {
                1 -> 3
                2 -> 10
                else -> size
            }
            tvDownArrow.visibility = if (load >= total) View.GONE else View.VISIBLE
            // After the first two clicks, no request is sent once the loaded count already
            // covers total.
            if (!isFull && twoCommentAdapter.items.size >= total)
                return@OnClickListener
            // currentPage 1 and 2 both ask for page 1; a later currentPage n asks for page n-1.
            requestData(if (currentPage > 2)currentPage-1 else 1, commentId)
            // The step is stored on the item itself, so it survives when this row is rebound to
            // the same comment.
            item?.put("currentPage", currentPage + 1)
        })
        // Collapsing empties the reply adapter, so the next expansion starts again from the
        // 3-reply preview.
        tvUpArrow.setOnClickListener(View.OnClickListener {
            item?.put("currentPage", 1)
            // This reads comment_count again because a page-1 response may have updated it.
            tvDownArrow.text = "展开${JsonTools.getDataInt(item, "comment_count")}条回复"
            tvDownArrow.visibility = View.VISIBLE
            tvUpArrow.visibility = View.GONE
            recyclerView.visibility = View.GONE
            twoCommentAdapter.submitList(JsonTools.toLists(JSONArray()))
        })
        val uri = JsonTools.getDataStr(item, "comment_img_url")
        val rv:RecyclerView=holder.getView(R.id.recycle_comment_picture)
        // The image list is shown only when comment_img_url is non-empty.
        rv.visibility = if (uri?.isEmpty() == true) View.GONE else View.VISIBLE
        if (uri!="") {
            val jsonArray = JSONArray()
            // The field holds comma-separated URLs; each becomes a {"url": …} object for
            // VideoData.addImg.
            val split = uri.split(',')
            for (str in split) {
                val jsonObject = JSONObject()
                jsonObject["url"]=str
                jsonArray.add(jsonObject)
            }
            // The bean carries the comment's JSON text, its id and 0.
            val commentBean = CommentBean("${getItem(position)}", commentId, 0)
            VideoData.addImg(activity,rv,jsonArray,back,commentBean,2)
        }

    }

    // When b is true and item is set, this flips is_like, sends likeComment with 8 if it was liked
    // or 7 if not, and recomputes likes_format through NumberTool.calculateCount. The item is
    // changed in place, so later binds show the new state without refetching.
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
    /**
     * "parentId-childPosition" identifies a reply. back.onSure gets 1 for a tap and 2 for a long
     * press; a tap on the replier opens their home page.
     */
    private fun newNestedAdapter(commentId: String) = TwoCommentAdapter(ArrayList(), activity, commentId, back).apply {
        // Each bean is built with the JSON text of the tapped reply and the current
        // parentCommentId.
        val bean = { childPosition: Int -> CommentBean("${getItem(childPosition)}", "$parentCommentId-$childPosition", 0) }
        // Taps on a reply's avatar or name open that reply author's home page, using its user_id.
        val openReplier = BaseQuickAdapter.OnItemChildClickListener<JSONObject> { _, _, childPosition ->
            openUserHome(JsonTools.getDataStr(getItem(childPosition), "user_id"))
        }
        addOnItemChildClickListener(R.id.civ_avatar, openReplier)
        addOnItemChildClickListener(R.id.tv_name, openReplier)
        // The long-click handlers return true to consume the press, so the item-level long click
        // does not fire as well.
        addOnItemChildLongClickListener(R.id.tv_name) { _, _, childPosition -> back.onSure(2, bean(childPosition)); true }
        addOnItemChildLongClickListener(R.id.tv_content) { _, _, childPosition -> back.onSure(2, bean(childPosition)); true }
        setOnItemClickListener { _, _, childPosition -> back.onSure(1, bean(childPosition)) }
        setOnItemLongClickListener { _, _, childPosition -> back.onSure(2, bean(childPosition)); true }
    }

    // The comment id is sent as works_comment_id, which onReceive reads back from model.params to
    // find the row.
    private fun requestData(page: Int, item: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["page"]=page
        params["per_page"]="10"
        params["works_comment_id"] = item
        request.okhttpRequestGet(1,Url.replies, params,this)
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--CommentAdapter--${jsonObject}")
        // Nothing is processed unless DataRequest.getCode returns 0.
        if (DataRequest.getCode(jsonObject!!) == 0) {
            when (model.tag) {
                1 -> {
                    val data = JsonTools.getData(jsonObject, "data")
                    val list = JsonTools.getList(data, "list")
                    val current_page = JsonTools.getDataInt(data, "current_page")
                    val page=current_page!!.toInt()
                    // The comment id travels in the params, so the reply page finds its row and
                    // reply adapter by id.
                    val parentId = JsonTools.getDataStr(JSONObject.parseObject(model.params), "works_comment_id")
                    // The row is looked up again by id because positions may have shifted since
                    // the request was sent.
                    val index = items.indexOfFirst { JsonTools.getDataInt(it, "id") == parentId }
                    val total=JsonTools.getDataStr(data, "total")
                    // Only page 1 refreshes comment_count with the server total.
                    if (index >= 0 && page==1)
                        getItem(index)?.put("comment_count",total)
                    // When no reply adapter is registered for the parent, the response is dropped.
                    val secondAdapter=adapterList[parentId] ?: return
                    // The target is removed on the first reply response for this parent, whichever
                    // page that response is for.
                    val target = locateTargets.remove(parentId)
                    // An empty reply list means this is the first expansion, so at most 3 replies
                    // are shown (all of the page when a reply is being located).
                    if (target != null) {
                        val toLists = JsonTools.toLists(list)
                        val found = toLists.indexOfFirst { JsonTools.getDataInt(it, "id") == target.first }
                        // Only the matched reply is marked with is_highlight; if the reply is not
                        // on this page, the list scrolls to position 0.
                        if (found >= 0 && target.second) toLists[found]["is_highlight"] = 1
                        secondAdapter.submitList(toLists)
                        SlideTool.scrollToChat(secondAdapter, found.coerceAtLeast(0))
                        return
                    }
                    if (secondAdapter.items.isEmpty()){
                        val jSONArray = JSONArray()
                        // For example, a page of 10 is cut to its first 3 entries; a page of 3 or
                        // fewer is submitted unchanged.
                        if (list.size>3){
                            for (datum in list.subList(0, 3)) {
                                jSONArray.add(datum)
                            }
                        }
                        secondAdapter.submitList(JsonTools.toLists(if (list.size>3)jSONArray else list))
                    }else {
                        val toLists = JsonTools.toLists(list)
                        // Page 1 replaces the list (the second tap goes from the preview to 10),
                        // while later pages are appended.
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

    // Any failed reply request shows the same toast.
    override fun onFailure(info: String) {
        showToast("回复加载失败")
    }

}

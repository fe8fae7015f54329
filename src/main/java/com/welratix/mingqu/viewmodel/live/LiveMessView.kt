/*
 * Controls the live chat list, which either appends new messages directly or holds them back with
 * an unread hint. A message that arrives while the list is at the bottom goes straight into the
 * adapter, and the view then scrolls down. Otherwise it is buffered in newList, and the "new
 * messages" hint may be shown. When the user returns to the bottom, by scrolling or by tapping the
 * hint, hideNewMessageHint flushes the buffer into the adapter. init wires up the adapter, the
 * scroll listener and the hint click, and it must run first because it assigns the lateinit
 * activity.
 */
package com.welratix.mingqu.viewmodel.live

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

/**
 * 直播消息视图逻辑
 */
class LiveMessView(
    val viewBind: IncludeLiveCommentBinding, //直播布局
    val chatAdapter: LiveChatAdapter // 直播聊天适配器
) {

    /**
     * Counts only buffered messages added with isCount true, and is reset to 0 whenever the hint
     * is hidden.
     */
    private var newMessageCount = 0 // 新消息计数
    private var isScrollingToBottom = false // 标记是否正在滚动到底部
    /**
     * Holds messages that arrived while the user was scrolled up, capped at 100 with the oldest
     * dropped first.
     */
    private var newList = JSONArray() //新消息列表
    private lateinit var activity: FragmentActivity //根容器
    private var onScrolledAwayFromBottom: (() -> Unit)? = null

    fun setOnScrolledAwayFromBottomListener(listener: () -> Unit) {
        onScrolledAwayFromBottom = listener
    }

    /**
     * 初始化
     */
    fun init(context: FragmentActivity, stackEnd: Boolean? = false){
        activity = context
        val recyclerView = viewBind.recycleLiveChat
        //设置布局管理器
        RecyclerViewTool.setLinearLayoutManager(recyclerView, activity, 10)
        // 设置适配器
        recyclerView.adapter = chatAdapter

        // 设置滚动监听器
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // stackFromEnd makes a short list sit against the bottom edge instead of the top.
        if(stackEnd==true) layoutManager.stackFromEnd = true

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Because hideNewMessageHint also flushes newList, reaching the bottom by any
                // scroll delivers the buffered messages.
                if (isAtBottom(layoutManager)) { // 用户滚到底部时，隐藏提示
                    hideNewMessageHint()
                } else { // 用户离开底部时，通过回调通知外部
                    // RecyclerView calls onScrolled with dy 0 after layout passes, so only real
                    // vertical movement away from the bottom triggers the callback.
                    if (dy != 0) {
                        onScrolledAwayFromBottom?.invoke()
                    }
                }
            }
        })

        // 设置新消息提示点击事件
        viewBind.tvNewMess.setOnClickListener {
            recyclerView.post {
                scrollToBottom()
            }

        }
    }

    /**
     * 添加信息到适配器
     */
    fun addMessageToAdapter(d: JSONObject, isCount:Boolean?= false) {
        val recyclerView = viewBind.recycleLiveChat

        //延时10ms添加，添加的为最后一个
        recyclerView.postDelayed({
            var typeMag = JsonTools.getDataStr(d,"type")
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // The bottom check runs inside the delayed runnable, so it uses the list position at
            // that moment rather than when the message was passed in.
            val isAtBottom = isAtBottom(layoutManager)

            if(isAtBottom){
               //底部添加消息，超过100条时删除前10条
                if(chatAdapter.itemCount >= 100){
                    for (i in 0 until 10) {
                        // Example: at 100 items the first 10 are removed, leaving 90, and the new
                        // message brings the list to 91.
                        chatAdapter.removeAt(0)
                    }
                }
                chatAdapter.add(d)

                recyclerView.post {
                    scrollToBottom()
                }
            }else{
                //记录信息时，超过100条删除最早一条
                if(newList.size >= 100){
                    newList.removeAt(0)
                }
                newList.add(d)
                // Messages added with isCount false are still buffered and shown at the next
                // flush, but they do not raise the count or show the hint.
                if(isCount == true){
                    newMessageCount++
                    showNewMessageHint()
                }
            }

        },10)
    }

    /**
     * 判断是否停留在底部
     */
    private fun isAtBottom(layoutManager: LinearLayoutManager): Boolean {
        val itemCount = layoutManager.itemCount
        // An empty list counts as the bottom, so the first message is always added directly.
        if (itemCount == 0) return true

        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

        // 如果最后一个项目或最后一个完全可见项目是列表的最后一个，则认为停留在底部
        return lastVisibleItem >= itemCount - 1 || lastCompletelyVisibleItem >= itemCount - 1
    }

    /** 系统公告只在公屏停在底部时显示。 */
    fun canShowSystemMsg(): Boolean =
        (viewBind.recycleLiveChat.layoutManager as? LinearLayoutManager)?.let { isAtBottom(it) } ?: true

    /** 刷新公屏条目，刷新后仍停在原来的位置（在底部时回到底部）。 */
    fun refreshChatItemsPreservingScroll(refresh: () -> Unit) {
        val recyclerView = viewBind.recycleLiveChat
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        if (layoutManager == null) {
            refresh()
            return
        }
        val atBottom = isAtBottom(layoutManager)
        val position = layoutManager.findFirstVisibleItemPosition()
        // The first visible position and its top pixel offset are stored so the same item can be
        // put back at the same place. For example, position 12 with top -40 is restored with
        // scrollToPositionWithOffset(12, -40).
        val offset = layoutManager.findViewByPosition(position)?.top ?: 0
        refresh()
        // Posting makes the restore run after the refresh's changes have been handed to the
        // RecyclerView.
        recyclerView.post {
            if (atBottom) {
                scrollToBottom()
            } else if (position != RecyclerView.NO_POSITION) {
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
        }
    }

    /**
     * 滚动到底部
     */
    fun scrollToBottom() {
        val recyclerView = viewBind.recycleLiveChat

        isScrollingToBottom = true

        if (chatAdapter.itemCount > 0) {
            // 列表内容不变，移动锚点到底部overScroll
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.layoutManager = layoutManager
            // An offset of -100000 asks for the last item to start far above the top edge. The
            // layout clamps this so the list ends flush at the bottom, even when the last item is
            // taller than the view.
            layoutManager.scrollToPositionWithOffset(chatAdapter.itemCount - 1, -100000)
            // This also flushes newList. addNewMsg then posts another scrollToBottom, which stops
            // on the next pass because newList has already been cleared.
            hideNewMessageHint()
        }

        isScrollingToBottom = false
    }

    /**
     * 显示新消息提示
     */
    private fun showNewMessageHint() {
        val tvNewMess = viewBind.tvNewMess
        // A count of 7 shows "7条新消息", and a count of 120 shows "99+条新消息".
        tvNewMess.text = "${if (newMessageCount > 99) "99+" else newMessageCount.toString()}条新消息"
        tvNewMess.visibility = View.VISIBLE

    }

    /**
     * 隐藏新消息提示
     */
    private fun hideNewMessageHint() {
        viewBind.tvNewMess.visibility = View.GONE
        newMessageCount = 0
        addNewMsg()
    }

    /**
     * 添加新消息
     */
    private fun addNewMsg() {
        // 如果有新消息，插入到列表末尾
        if (!newList.isEmpty()) {
            val recyclerView = chatAdapter.recyclerView
            // When the adapter already holds more than 100 items and over 50 are buffered, the
            // list is replaced by the buffered messages alone. Otherwise they are appended.
            // Example: 101 shown plus 60 buffered leaves only those 60.
            if(chatAdapter.itemCount>100 && newList.size>50){
                chatAdapter.submitList(JsonTools.toLists(newList))
            }else{
                val newDataList = JsonTools.toLists(newList)
                chatAdapter.addAll(newDataList)
            }
            recyclerView.post {
                scrollToBottom()
            }
        }
        // The buffer is cleared after it has been copied into the adapter.
        newList.clear()
    }
}

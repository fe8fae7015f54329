/*
 * Shows a bottom-sheet dialog that lists two paged sets of works, lets the user pick several, and
 * sends each picked work as a custom chat card message. show() builds the dialog and keeps all
 * shared state in local variables: per-tab PageState caches, the current tab, a dismissed flag and
 * the ordered selection. load() fetches one page through VideoRequest and updates that tab's
 * PageState before calling back. The callback renders through showList() only while the dialog is
 * showing and the tab is still current. openTab() reuses a tab's cache or starts a fresh load, and
 * the send button turns the selection into messages through buildWorksCard().
 */
package com.welratix.mingqu.dialog.share

import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.video.ShareMyLikesAdapter
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder

/**
 * 聊天窗口「分享」面板：分享我的喜欢 / 我的作品。
 * Two tabs:
 *   - like  : works I liked
 *   - works : my works
 *
 * Up to 9 works can be selected. Tapping "发送" builds one custom card message
 * per selected work via ChatMessageBuilder.buildCustomMessage and hands them
 * to the MessageHandler.
 */
object ShareMyLikesDialog {

    /**
     * The tab keys select the PageState in pages, are sent as the "tab" request parameter and come
     * back as loadedTab in result callbacks.
     */
    private const val TAB_LIKE = "like"
    private const val TAB_WORKS = "works"
    /**
     * Used here only in the limit toast text; the adapter's toggle() reports LIMIT.
     */
    private const val MAX_SHARE_ITEMS = 9

    fun show(
        activity: FragmentActivity,
        sender: InputView.MessageHandler?,
        onDismiss: Runnable?
    ) {
        // No dialog is shown, but onDismiss still runs so the caller's cleanup happens either way.
        if (activity.isFinishing || activity.isDestroyed) {
            onDismiss?.run()
            return
        }

        val request = MyNetRequest(activity)
        val adapter = ShareMyLikesAdapter()
        val pages = hashMapOf(
            TAB_LIKE to PageState(),
            TAB_WORKS to PageState()
        )
        // Captured by the closures below and changed only by switchTab.
        var currentTab = TAB_LIKE
        // Set once the dialog is dismissed, so responses that arrive later are dropped instead of
        // touching the dismissed dialog.
        var dismissed = false
        // Keyed by work id in tap order, so sent cards follow the order of selection and a
        // re-selected id cannot appear twice.
        val selectedOrder = LinkedHashMap<String, JSONObject>()
        // Reads currentTab when called, so a callback compares against the tab that is current
        // when the response arrives, not when the request was made.
        fun isCurrentTab(tab: String): Boolean = tab == currentTab

        val dialog = AppDialog.create(
            activity,
            R.layout.dialog_share_my_likes,
            bottomSurfaceId = R.id.share_my_likes_surface
        )
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setMaskValue(0.3f)
        dialog.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setCancelBtn(R.id.iv_close)
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            dismissed = true
            onDismiss?.run()
        })

        val rvLikes: RecyclerView = dialog.getView(R.id.rv_likes)
        rvLikes.layoutManager = GridLayoutManager(activity, 3)
        rvLikes.adapter = adapter
        fun refreshSendButton() {
            // Ties the send button's visibility to whether anything is selected; called after
            // every selection change and every render.
            dialog.setGone(R.id.tv_send, selectedOrder.isNotEmpty())
        }

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            val id = ShareMyLikesAdapter.workId(item)
            // Items without a work id cannot be tracked or shared, so taps on them are ignored.
            if (id.isEmpty()) return@setOnItemClickListener
            when (adapter.toggle(item)) {
                ShareMyLikesAdapter.SelectResult.LIMIT -> {
                    ToastTool.setCenterToast("最多只能选择${MAX_SHARE_ITEMS}个")
                }
                ShareMyLikesAdapter.SelectResult.CHANGED -> {
                    // After a CHANGED toggle, the adapter's own selected state decides whether the
                    // item is added to or removed from selectedOrder.
                    if (adapter.isSelected(id)) {
                        selectedOrder[id] = item
                    } else {
                        selectedOrder.remove(id)
                    }
                    refreshSendButton()
                }
                ShareMyLikesAdapter.SelectResult.IGNORED -> Unit
            }
        }

        val switchTab = { tab: String ->
            if (currentTab != tab) {
                currentTab = tab
                // Selection covers only the visible tab: switching clears both selectedOrder and
                // the adapter's marks.
                selectedOrder.clear()
                adapter.clearSelection()
                refreshSendButton()
                // If the tab's first load is still in flight, load() returns at once, and the
                // earlier request's callback renders the result because it also checks the current
                // tab at arrival.
                openTab(dialog, adapter, request, pages, currentTab) { loadedTab, items, reset ->
                    if (!dismissed && dialog.isShowing && isCurrentTab(loadedTab)) {
                        showList(dialog, adapter, loadedTab, items, reset)
                        refreshSendButton()
                    }
                }
            }
        }

        // Pagination on scroll
        rvLikes.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loads the next page only when scrolling stops and the list cannot scroll further
                // down; load() itself drops the call if a request is running or no more pages
                // exist.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.canScrollVertically(1)
                ) {
                    load(request, currentTab, pages.getValue(currentTab), false) { loadedTab, items, reset ->
                        if (!dismissed && dialog.isShowing && isCurrentTab(loadedTab)) {
                            showList(dialog, adapter, loadedTab, items, reset)
                            refreshSendButton()
                        }
                    }
                }
            }
        })

        // Tabs
        dialog.setOnClickListener({ _, _ -> switchTab(TAB_LIKE) }, R.id.tab_like)
        dialog.setOnClickListener({ _, _ -> switchTab(TAB_WORKS) }, R.id.tab_works)

        // Send button
        dialog.setOnClickListener({ _, _ ->
            if (selectedOrder.isEmpty() || sender == null) {
                ToastTool.setCenterToast("发送失败")
                return@setOnClickListener
            }
            val messages = ArrayList<TUIMessageBean>(selectedOrder.size)
            for (item in selectedOrder.values) {
                val bean = buildWorksCard(item)
                // If any card fails to build, nothing is sent and the dialog stays open.
                if (bean == null) {
                    ToastTool.setCenterToast("发送失败")
                    return@setOnClickListener
                }
                messages.add(bean)
            }
            // A single card goes through sendMessage, several go through sendMessages in selection
            // order.
            if (messages.size == 1) {
                sender.sendMessage(messages[0])
            } else {
                sender.sendMessages(messages)
            }
            dialog.dismiss()
        }, R.id.tv_send)

        dialog.show()
        // Styles the initial tab; the listeners above only restyle when switchTab runs.
        bindTab(dialog, TAB_LIKE)
        load(request, TAB_LIKE, pages.getValue(TAB_LIKE), true) { loadedTab, items, reset ->
            if (!dismissed && dialog.isShowing && isCurrentTab(loadedTab)) {
                showList(dialog, adapter, loadedTab, items, reset)
                refreshSendButton()
            }
        }
    }

    private fun openTab(
        dialog: LDialog,
        adapter: ShareMyLikesAdapter,
        request: MyNetRequest,
        pages: Map<String, PageState>,
        tab: String,
        onResult: (String, List<JSONObject>, Boolean) -> Unit
    ) {
        bindTab(dialog, tab)
        val page = pages.getValue(tab)
        // A tab loaded before shows a copy of its cached items at once, without a new request.
        if (page.loaded) {
            adapter.submitList(ArrayList(page.items))
            showEmpty(dialog, tab, page.items.isEmpty())
        } else {
            adapter.submitList(ArrayList())
            // The empty placeholder stays off while the first page is loading.
            showEmpty(dialog, tab, false)
            load(request, tab, page, true, onResult)
        }
    }

    // region data
    private fun load(
        request: MyNetRequest,
        tab: String,
        page: PageState,
        reset: Boolean,
        onResult: (String, List<JSONObject>, Boolean) -> Unit
    ) {
        // At most one request per tab is in flight.
        if (page.loading) return
        // Paging forward needs a first page and a server-reported next page. For example, after
        // page 1 returns has_next "true", page becomes 2 and the next scroll requests page 2; with
        // "false", later scrolls do nothing until a reset.
        if (!reset && (!page.loaded || !page.hasNext)) return
        if (reset) {
            page.page = 1
            page.hasNext = true
        }
        page.loading = true

        val params = HashMap<String, Any?>()
        params["tab"] = tab
        params["page"] = page.page
        params["per_page"] = "18"

        VideoRequest(request) { msg, isSuccess ->
            page.loading = false
            if (!isSuccess) {
                if (reset) {
                    // A failed reset load still calls back with an empty list, so the list is
                    // cleared and the empty placeholder can show.
                    onResult(tab, emptyList(), true)
                }
                return@VideoRequest
            }
            val dataNode = JsonTools.getData(msg, "data")
            val items = JsonTools.toLists(JsonTools.getList(dataNode, "list"))

            // The cache is updated even when the callback later ignores the result, so openTab can
            // show it on a later switch.
            if (reset) page.items.clear()
            page.items.addAll(items)
            page.loaded = true
            page.hasNext = JsonTools.getDataStr(dataNode, "has_next").equals("true", true)
            if (page.hasNext) page.page += 1

            onResult(tab, items!!, reset)
        }.requestData(3, params)
    }

    private fun showList(
        dialog: LDialog,
        adapter: ShareMyLikesAdapter,
        tab: String,
        items: List<JSONObject>,
        reset: Boolean
    ) {
        if (reset) {
            // A reset replaces the whole list; later pages are appended, and an empty page changes
            // nothing.
            adapter.submitList(ArrayList(items))
        } else if (items.isNotEmpty()) {
            adapter.addAll(items)
        }
        // Emptiness is judged on everything the adapter holds, not just this page.
        showEmpty(dialog, tab, adapter.items.isEmpty())
    }

    private fun showEmpty(dialog: LDialog, tab: String, empty: Boolean) {
        // Only the placeholder for the given tab can be shown; the other tab's is always passed
        // false.
        dialog.setGone(R.id.layout_empty_like, empty && tab == TAB_LIKE)
        dialog.setGone(R.id.layout_empty_works, empty && tab == TAB_WORKS)
    }

    private fun bindTab(dialog: LDialog, tab: String) {
        val isLike = tab == TAB_LIKE
        dialog.setText(R.id.tv_title, if (isLike) "分享我的喜欢" else "分享我的作品")
        styleTab(dialog, R.id.tv_tab_like, isLike)
        styleTab(dialog, R.id.tv_tab_works, !isLike)
        dialog.setVisible(R.id.indicator_like, isLike)
        dialog.setVisible(R.id.indicator_works, !isLike)
    }

    private fun styleTab(dialog: LDialog, viewId: Int, selected: Boolean) {
        // The selected tab gets the first color and a bold typeface, the other tab the second
        // color and the normal typeface.
        val color = if (selected) 0xFF1C1C1E.toInt() else 0xFF999999.toInt()
        dialog.setTextColor(viewId, color)
        val view = dialog.getView<TextView>(viewId)
        view.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
    // endregion

    // region chat send
    /**
     * Build the outgoing "share_card_works" custom message for the chat.
     * The card JSON is the message data; the summary "分享作品：@<作者>" is used
     * both as description and as extension bytes.
     */
    private fun buildWorksCard(item: JSONObject): TUIMessageBean? {
        val authorName = shareAuthorName(item)
        // The summary falls back to "分享作品" only when every name source, including the current
        // user's name, is blank; with author nick_name "Ann" it becomes "分享作品：@Ann".
        val summary = if (authorName.isBlank()) "分享作品" else "分享作品：@$authorName"
        val display = JSONObject().apply {
            put("cover", ShareMyLikesAdapter.coverUrl(item))
            put("author", JSONObject().apply {
                put("nick_name", authorName)
                put("avatar", shareAuthorAvatar(item))
            })
        }
        val txt = JSONObject().apply {
            put("type", "share_card_works")
            put("target_id", ShareMyLikesAdapter.workId(item))
            put("summary", summary)
            put("display", display)
        }.toJSONString()
        return ChatMessageBuilder.buildCustomMessage(txt, summary, summary.toByteArray(Charsets.UTF_8))
    }

    private fun shareAuthorName(item: JSONObject): String {
        val author = JsonTools.getData(item, "author")
        // The name is looked up in the author object, then the user object, then the item itself,
        // and finally falls back to the logged-in user's name.
        val name = JsonTools.getDataStr(author, "nick_name").ifBlank {
            JsonTools.getDataStr(JsonTools.getData(item, "user"), "nick_name")
        }.ifBlank {
            JsonTools.getDataStr(item, "nick_name")
        }
        return name.ifBlank { UserInfo.userName }
    }

    private fun shareAuthorAvatar(item: JSONObject): String {
        val author = JsonTools.getData(item, "author")
        // The avatar follows the same lookup order as the name, ending with the logged-in user's
        // avatar.
        val avatar = JsonTools.getDataStr(author, "avatar").ifBlank {
            JsonTools.getDataStr(JsonTools.getData(item, "user"), "avatar")
        }.ifBlank {
            JsonTools.getDataStr(item, "avatar")
        }
        return avatar.ifBlank { UserInfo.userAvatar }
    }
    // endregion

    private class PageState {
        /**
         * The next page number to request; reset sets it back to 1, and a response with has_next
         * "true" raises it by one.
         */
        var page = 1
        var loading = false
        /**
         * True after the first successful response; until then openTab loads instead of using
         * items.
         */
        var loaded = false
        var hasNext = true
        /**
         * The accumulated pages for this tab, kept across tab switches for the life of the dialog.
         */
        val items = ArrayList<JSONObject>()
    }
}

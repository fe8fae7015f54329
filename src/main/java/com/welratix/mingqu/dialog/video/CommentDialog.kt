/*
 * Runs the bottom-sheet comment panel for one work. dialog() opens the main sheet, with a comment
 * tab and, for the author only, like and collect tabs. bindCommentPage() loads the comment list in
 * pages and can jump to a target comment. commentData() opens a second sheet for writing a comment
 * or reply, with @mentions, an emoji panel and up to three pictures. copyReportDialog() opens a
 * third sheet to share, copy, save, pin, delete or report a comment. workId, commentRequestId and
 * sendInputGeneration let late network replies and delayed posts detect that the panel they belong
 * to is gone. The host's CommentBack gets type 0 when the main sheet closes, 3 on send, 4 on
 * cancel, and 1 for a report.
 */
package com.welratix.mingqu.dialog.video

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.PhotoViewerActivity
import com.welratix.mingqu.adapter.home.comment.AddPictureAdapter
import com.welratix.mingqu.adapter.home.comment.CommentAdapter
import com.welratix.mingqu.adapter.home.comment.ExpressionAdapter
import com.welratix.mingqu.adapter.home.comment.HitFriendAdapter
import com.welratix.mingqu.adapter.home.comment.TwoCommentAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.share.ShareChatLoader
import com.welratix.mingqu.dialog.share.ShareDialog
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.slide.SlideTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.tool.video.MountedGoodsTool
import com.welratix.mingqu.tuichat.view.ShareFriendRowView
import com.welratix.mingqu.view.RomScrollInterceptRecyclerView
import com.welratix.mingqu.view.edit.MentionEditText
import com.welratix.mingqu.view.span.EmojiSpan
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.liys.dialoglib.LDialog
import com.makeramen.roundedimageview.RoundedImageView

import java.util.Collections
import java.util.regex.Pattern

/**
 * Call dialog() before the other public methods, because most paths dereference commentDialog and
 * commentAdapter with !!. dialog() resets the per-work fields, so one instance can open the panel
 * again and again.
 */
class CommentDialog(private val activity: FragmentActivity) {
    /**
     * Internal because MountedGoodsTool and the request wrappers used in this class get the same
     * MyNetRequest.
     */
    internal var request = MyNetRequest(activity)
    private var commentDialog: LDialog? = null
    private var commentAdapter: CommentAdapter? = null
    /**
     * Nested reply adapters, keyed by primary comment id. The map is handed to CommentAdapter.
     * This class only reads entries, removes them after a delete, and clears them when page 1 is
     * bound.
     */
    private val adapterList: MutableMap<String, TwoCommentAdapter> = mutableMapOf()
    private var layoutEmojiDelete: View? = null
    private var commentInputView: View? = null
    /**
     * Set together with keyboardHostDialog by setupKeyboardListener. The removal code needs the
     * host dialog to find the same view tree the listener was added to.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var keyboardHostDialog: LDialog? = null
    private var animator: ValueAnimator? = null
    private var commentRecyclerView: RecyclerView? = null
    private var commentEndView: TextView? = null
    private var sendCommentDialog: LDialog? = null
    private var editComment: MentionEditText? = null
    private var tvAtHintView: TextView? = null
    /**
     * Set while a comment-page request is in flight. The scroll listener skips load-more while it
     * is set, so the same next page is not requested twice.
     */
    private var commentLoading = false
    private var commentHasNext = false
    private var lastEmojiAdapter: ExpressionAdapter? = null
    private var commentTabViews: List<TextView> = emptyList()
    private var commentTabIndicator: View? = null
    private var commentTabPager: ViewPager2? = null

    private var moveSize = 0
    /**
     * True while the reverse animation of the @ strip runs, so repeated hideAt calls don't reverse
     * it again. The animator listener clears it on end and on cancel.
     */
    private var isHidingAt = false
    internal var hitFriendAdapter: HitFriendAdapter? = null
    internal var friendHasNext = false
    /**
     * Incremented on each commentList call. A response is applied only if it still carries the
     * latest value.
     */
    private var commentRequestId = 0

    private var tvComment: TextView? = null
    private var commentBack: CommentBack? = null
    /**
     * Number of pictures attached in the composer. The picker is limited to 3 - pictureNum, and
     * the album button refuses at 3.
     */
    internal var pictureNum = 0
    /**
     * Pixels converted from the dp value given to dialog(). Every CommentBean built here carries
     * it as its height.
     */
    private var keyboardHeight = 0
    /**
     * Set by the lifecycle observer on pause, so that only the resume after an album trip brings
     * the keyboard back.
     */
    private var waitingAlbumReturnForKeyboard = false
    private var albumReturnKeyboardObserver: DefaultLifecycleObserver? = null

    // 发送评论弹窗的回调是否已由静默关闭或显式关闭处理；未处理时 dismiss 监听回调取消。
    private var sendDialogCallbackConsumed = false
    // 每次打开/清理发布面板时递增，延迟任务据此判断是否仍属于当前面板。
    private var sendInputGeneration = 0

    fun showToast(message: String) {
        ToastTool.setCenterToast(message)
    }

    // 评论区点击评论人：跳转用户主页
    fun openUserHome(userId: String, position: Int? = null) {
        // Both the empty-id check and the VideoData.isLogo check return before any keyboard or
        // index changes.
        if (userId.isEmpty()) return  // 无有效用户ID不跳转
        if (VideoData.isLogo(activity)) return
        // The composer keyboard is closed before the profile opens, so it is not left over the new
        // screen.
        hideCommentKeyboardForNavigation()
        // UserInfo.storeIndex is written only when a caller passes a position. List clicks in this
        // class pass none.
        if (position != null) UserInfo.storeIndex = position
        UserRequest.otherUser(activity, userId, false, true)
    }

    private fun hideCommentKeyboardForNavigation() {
        editComment?.let {
            KeyboardUtils.hideSoftInput(it)
            it.clearFocus()
        }
        KeyboardUtils.hideSoftInput(activity)
    }

    private fun openCommentShowcase(item: JSONObject) {
        if (VideoData.isLogo(activity)) return
        // The showcase is keyed by the id in the comment's nested "user" object, not by the
        // comment id.
        val user = JsonTools.getData(item, "user")
        LiveDeliveryNativeRouter.openTalentShowcaseSheet(
            activity,
            JsonTools.getDataStr(user, "id")
        )
    }

    /**
     * Opens the main sheet and resets all per-work state. The pager is built after the state is
     * reset, because its pages read workId and the jump targets. type picks the starting tab (0 to
     * 2). Only type 0 keeps aggregateId and parentCommentId as targets to jump to. h is in dp. b
     * gets onSure(0, empty bean) whenever the sheet closes.
     */
    fun dialog(
        id: String,
        isAuthor: Boolean,
        aggregateId: String,
        type: Int = 0,
        tv: TextView,
        h: Int,
        b: CommentBack,
        parentCommentId: String = "",
        latestUsers: String = "",
        highlightTarget: Boolean = false,
        mountedGoods: JSONObject? = null,
        authorUserId: String = "",
        workCoverUrl: String = ""
    ) {
        tvComment = tv
        commentBack = b
        // bottomSurfaceId names the view inside the layout that AppDialog treats as the bottom
        // surface.
        val dialog = AppDialog.create(activity, R.layout.include_home_comment, bottomSurfaceId = R.id.work_comment_surface)
        commentDialog = dialog
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setCancelBtn(R.id.iv_close, R.id.tv_hid)
        // Mask 0 means this sheet doesn't dim what is behind it. The composer later uses 0.3.
        dialog.setMaskValue(0f)
        dialog.setOnTouchOutside(true)
        dialog.show()
        // The window and its content view are forced to MATCH_PARENT in both directions, so the
        // full-screen layout can place the sheet.
        setupMainCommentDialogWindow(dialog)

        // These fields are assigned before setupCommentPager, because bindCommentPage and
        // commentList read them as soon as a page binds.
        workId = id
        isWorkAuthor = isAuthor
        this.authorUserId = authorUserId
        this.workCoverUrl = workCoverUrl
        commentPage = 1
        commentEndHintDismissed = false
        // Example: type 0 with aggregateId "42" sets the target to "42". Type 1 or 2 clears it, so
        // the list opens at the top.
        targetCommentId = if (type == 0) aggregateId else ""
        this.nestedTargetId = if (type == 0) parentCommentId else ""
        commentJumpHandled = false
        // Highlighting is requested only for comment-tab openings (type 0) when the caller asks
        // for it. bindComments clears it after the first jump or miss.
        highlightNestedTargetPending = highlightTarget && type == 0
        interactionMismatchHints.clear()
        // Example: h = 300 on a density-3 screen gives 900 px.
        keyboardHeight = SizeUtils.dp2px(h.toFloat())
        setupCommentPager(id, isAuthor, aggregateId, parentCommentId, latestUsers, type, b)
        bindCommentMountedGoods(mountedGoods)
        // Closing the main sheet, for any reason, also closes the composer without firing its
        // cancel callback. Then the host gets type 0.
        dialog.setOnDismissListener {
            // 主面板关闭时先静默关闭发布子面板，再通知宿主。
            dismissSendCommentDialogSilently()
            b.onSure(0, CommentBean("", "", 0))
        }
    }

    private fun bindCommentMountedGoods(mountedGoods: JSONObject?) {
        // Passes six views of the main sheet plus the goods JSON, the work id and the author id to
        // MountedGoodsTool, which fills the shop row.
        MountedGoodsTool.bindCommentShop(
            commentDialog!!.getView(R.id.layout_video_shop),
            commentDialog!!.getView(R.id.tv_shop_name),
            commentDialog!!.getView(R.id.tv_sale_num),
            commentDialog!!.getView(R.id.tv_label_one),
            commentDialog!!.getView(R.id.tv_label_two),
            commentDialog!!.getView(R.id.view_line2),
            mountedGoods,
            activity,
            request,
            workId,
            authorUserId
        )
    }

    private fun setupMainCommentDialogWindow(dialog: LDialog) {
        // Both the window and android.R.id.content are stretched, so the content view doesn't keep
        // wrap-content size inside a full window.
        dialog.window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.decorView?.findViewById<View>(android.R.id.content)?.let { content ->
            content.layoutParams?.let { params ->
                params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
                params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
                content.layoutParams = params
            }
        }
    }

    /**
     * b is the author flag. For a non-author only the comment tab exists, and the pager has a
     * single page. Tab list index equals pager page index, which the click, scroll and style code
     * all rely on.
     */
    private fun setupCommentPager(
        id: String,
        b: Boolean,
        commentId: String,
        nestedTargetId: String,
        users: String,
        type: Int,
        back: CommentBack
    ) {
        val likeTab = commentDialog!!.getView<TextView>(R.id.tv_tab_like)
        val collectTab = commentDialog!!.getView<TextView>(R.id.tv_tab_collect)
        // The like and collect tabs follow the author flag.
        commentDialog!!.setGone(R.id.tv_tab_like, b)
        commentDialog!!.setGone(R.id.tv_tab_collect, b)
        // takeIf drops the like and collect tabs for non-authors. The list then has 1 entry for a
        // non-author and 3 for the author, in pager order.
        val tabs = listOfNotNull(
            commentDialog!!.getView<TextView>(R.id.tv_tab_comment),
            likeTab.takeIf { b },
            collectTab.takeIf { b }
        )
        // Example: author with type 5 gives page 2, and author with type -1 gives page 0. A
        // non-author always gets page 0.
        val selectedPage = if (b) type.coerceIn(0, 2) else 0
        val tabIndicator = commentDialog!!.getView<View>(R.id.view_tab_indicator)
        val tabPager = commentDialog!!.getView<ViewPager2>(R.id.view_pager_comment)
        commentTabViews = tabs
        commentTabIndicator = tabIndicator
        commentTabPager = tabPager
        // A limit of 2 keeps all three author pages alive, so switching tabs doesn't rebind them.
        tabPager.offscreenPageLimit = if (b) 2 else 1
        tabPager.adapter = CommentPagerAdapter(
            isAuthor = b,
            commentDialog = this,
            id = id,
            aggregateId = commentId,
            parentCommentId = nestedTargetId,
            back = back,
            latestUsers = users,
            checkType = type,
            activity = activity
        )
        // The index is captured per tab, so a tap on tab i scrolls the pager to page i with
        // animation.
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { tabPager.setCurrentItem(index, true) } }
        tabPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The indicator follows the finger during a swipe instead of jumping when the page
                // is selected.
                moveCommentTabIndicator(tabs, tabIndicator, position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                syncCommentTabStyle(tabs, position)
            }
        })
        // Set without animation, so the sheet opens directly on the requested tab.
        tabPager.setCurrentItem(selectedPage, false)
        // Posted, because the tabs have no screen position before the first layout pass.
        tabIndicator.post { recenterCommentTabIndicator() }
        // Applied directly, so the first tab is styled even before any page callback arrives.
        syncCommentTabStyle(tabs, selectedPage)
    }

    private fun syncCommentTabStyle(tabs: List<TextView>, selected: Int) {
        tabs.forEachIndexed { index, tab -> tab.setTextColor(Color.parseColor(if (index == selected) "#1C1C1E" else "#666666")) }
    }

    /**
     * Sets the indicator's translationX to the point between the two tab centers given by the
     * swipe offset, minus half the indicator width. Example: centers 100 and 300, offset 0.25,
     * width 40 gives 100 + 50 - 20 = 130. On the last tab there is no second tab, so the indicator
     * stays on the first.
     */
    private fun moveCommentTabIndicator(tabs: List<TextView>, indicator: View, position: Int, offset: Float) {
        val first = tabs.getOrNull(position) ?: return
        val second = tabs.getOrNull(position + 1)
        val firstX = tabCenterInIndicatorParent(first, indicator)
        val secondX = second?.let { tabCenterInIndicatorParent(it, indicator) } ?: firstX
        indicator.translationX = firstX + (secondX - firstX) * offset - indicator.width / 2f
    }

    /**
     * Converts the tab center to the indicator parent's x axis through screen positions, so it
     * works even when the tabs sit in another container. If the parent is not a View, the tab's
     * own left is used.
     */
    private fun tabCenterInIndicatorParent(tab: TextView, indicator: View): Float {
        val indicatorParent = indicator.parent as? View ?: return tab.left + tab.width / 2f
        val tabLocation = IntArray(2)
        val parentLocation = IntArray(2)
        tab.getLocationOnScreen(tabLocation)
        indicatorParent.getLocationOnScreen(parentLocation)
        return tabLocation[0] - parentLocation[0] + tab.width / 2f
    }

    private fun recenterCommentTabIndicator() {
        val indicator = commentTabIndicator ?: return
        val pager = commentTabPager ?: return
        // Posted, so a tab whose label text just changed is laid out before the indicator is
        // measured against it.
        indicator.post { moveCommentTabIndicator(commentTabViews, indicator, pager.currentItem, 0f) }
    }

    /**
     * Builds one comment page. It wires the shortcut bar to the composer, creates CommentAdapter,
     * adds load-more and the end-of-list hint, adds the item click and long-press actions, then
     * loads page 1. It sets the class fields commentAdapter, commentRecyclerView and
     * commentEndView, which later list and delete paths use.
     */
    fun bindCommentPage(root: View, isAuthor: Boolean, id: String, targetCommentId: String, parentCommentId: String, b: CommentBack) {
        // The targets passed here overwrite the ones dialog() stored. bindComments later reads
        // whatever the latest bound page passed.
        this.targetCommentId = targetCommentId
        this.nestedTargetId = parentCommentId
        val layoutComment = root.findViewById<LinearLayout>(R.id.layout_comment)
        val tvCommentHint = root.findViewById<TextView>(R.id.tv_comment_hint)
        // The author can always comment. Everyone else is blocked when VideoData reports that
        // comments are off for the work.
        val commentNoAllow = !VideoData.isWorkCommentAllowed(workId) && !isWorkAuthor
        tvCommentHint?.text = if (commentNoAllow) "作者不允许评论" else "发布一条友好的评论吧～"

        DrawableTool.strokeRound(layoutComment, "#F3F3F5", 20f)
        // For a main comment, json carries the work id and name carries the marker string. The
        // 001, 002 and 003 suffixes make setCommentData open the picker, insert an @ or open the
        // emoji panel.
        val mainBean = CommentBean(id, "*/#.,%", keyboardHeight)
        layoutComment.setOnClickListener { commentData(mainBean, b) }
        root.findViewById<ImageView>(R.id.iv_album).setOnClickListener { commentData(CommentBean(id, "*/#.,%001", keyboardHeight), b) }
        root.findViewById<ImageView>(R.id.iv_label).setOnClickListener { commentData(CommentBean(id, "*/#.,%002", keyboardHeight), b) }
        root.findViewById<ImageView>(R.id.iv_smiling_face).setOnClickListener { commentData(CommentBean(id, "*/#.,%003", keyboardHeight), b) }

        val tvLoadEnd = root.findViewById<TextView>(R.id.tv_load_end)
        commentEndView = tvLoadEnd
        val list = arrayListOf<JSONObject>()
        // Turns adapter events into actions. Type 1 opens a reply composer from the bean's json
        // and name. Type 2 opens the action sheet without pin rights. Type 3 passes isAuthor, so
        // the author can pin.
        val hintBack = object : CommentBack {
            override fun onSure(type: Int, bean: CommentBean, p: Int?) {
                when (type) {
                    1 -> commentData(CommentBean(bean.json, bean.name, keyboardHeight), b)
                    2 -> copyReportDialog(activity, bean, b, false)
                    3 -> copyReportDialog(activity, bean, b, isAuthor)
                }
            }
        }
        commentAdapter = CommentAdapter(
            list,
            activity,
            adapterList,
            hintBack,
            ShowToastReference(this),
            {
                // The end hint is dismissed. It stays hidden until the user scrolls down again.
                commentEndHintDismissed = true
                tvLoadEnd.visibility = View.GONE
            },
            { userId ->
                openUserHome(userId)
            },
            { item ->
                openCommentShowcase(item)
            },
            authorUserId.ifEmpty { if (isWorkAuthor) UserInfo.userId else "" }
        )
        val commentAdapter = this.commentAdapter!!

        val recycleComments = root.findViewById<RecyclerView>(R.id.recycle_comment)
        commentRecyclerView = recycleComments
        recycleComments.adapter = commentAdapter
        RecyclerViewTool.setLinearLayoutManager(recycleComments, activity, 8)
        val layoutManager = recycleComments.layoutManager as LinearLayoutManager
        // Tracks scroll direction for the end hint, and on idle decides whether to load more.
        recycleComments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling up dismisses and hides the end hint. Scrolling down re-arms it, so it
                // can show again when the list stops at the bottom.
                if (dy < 0) {
                    commentEndHintDismissed = true
                    tvLoadEnd.visibility = View.GONE
                } else if (dy > 0) {
                    commentEndHintDismissed = false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page once the last visible row is one of the last two.
                    // Example: 10 items, last visible position 9 > 8 loads page commentPage + 1,
                    // but only if the server said has_next and no request is running.
                    if (layoutManager.findLastVisibleItemPosition() > this@CommentDialog.commentAdapter!!.itemCount - 2 && commentHasNext && !commentLoading) {
                        commentList(commentPage + 1)
                    }
                }
                // The end hint shows only with more than 3 items, when the list can't scroll
                // further down, no page is left and the user hasn't dismissed it.
                tvLoadEnd.visibility = if ((this@CommentDialog.commentAdapter!!.itemCount > 3 && !recycleComments.canScrollVertically(1) && !commentHasNext) && !commentEndHintDismissed) View.VISIBLE else View.GONE
            }
        })
        commentAdapter.isStateViewEnable = true
        // The empty state's button gets CommentTabBack built around the input row.
        commentAdapter.stateView = AppView.setEmptyBt(activity, "期待你的评论", "发布评论表达你的想法吧", R.mipmap.ic_no_comment, "发布评论", CommentTabBack(layoutComment))

        // A tap on the avatar or the name opens the commenter's profile, using the nested user id.
        commentAdapter.addOnItemChildClickListener(R.id.civ_avatar) { _, _, position ->
            val user = JsonTools.getData(
                commentAdapter.getItem(position),
                "user"
            )
            openUserHome(JsonTools.getDataStr(user, "id"))
        }
        commentAdapter.addOnItemChildClickListener(R.id.tv_name) { _, _, position ->
            val user = JsonTools.getData(
                commentAdapter.getItem(position),
                "user"
            )
            openUserHome(JsonTools.getDataStr(user, "id"))
        }
        // Showcase comments (biz_type "1") return false, so the long press is not consumed and no
        // action sheet opens.
        commentAdapter.addOnItemChildLongClickListener(R.id.tv_name) { _, _, position ->
            val comment = commentAdapter.getItem(position) ?: return@addOnItemChildLongClickListener false
            if (isShowcasePrimaryComment(comment)) return@addOnItemChildLongClickListener false
            // The full comment JSON is passed as text. copyReport parses it again to take the
            // comment id as the bean name.
            copyReport(comment.toString(), isAuthor, id, b)
            true
        }
        commentAdapter.addOnItemChildLongClickListener(R.id.tv_content) { _, _, position ->
            val comment = commentAdapter.getItem(position) ?: return@addOnItemChildLongClickListener false
            if (isShowcasePrimaryComment(comment)) return@addOnItemChildLongClickListener false
            copyReport(comment.toString(), isAuthor, id, b)
            true
        }
        // A tap on a row opens a reply composer. The row's JSON is the bean json and its id is the
        // bean name, so sendComment treats it as a reply.
        commentAdapter.setOnItemClickListener { _, _, position -> setCommentData(commentAdapter.getItem(position) ?: return@setOnItemClickListener, keyboardHeight, b, position) }
        commentAdapter.setOnItemLongClickListener { _, _, position ->
            val comment = commentAdapter.getItem(position) ?: return@setOnItemLongClickListener false
            if (isShowcasePrimaryComment(comment)) return@setOnItemLongClickListener false
            // The bean name is the bare comment id with no dash, so a delete from this sheet takes
            // the primary-comment branch.
            copyReportDialog(
                activity,
                CommentBean(comment.toString(), id, keyboardHeight).apply { name = JsonTools.getDataInt(comment, "id") },
                b,
                isAuthor
            )
            true
        }

        // The first request is sent only after commentAdapter exists, because bindComments
        // dereferences it.
        commentList(1)
    }

    /**
     * True when the @ strip holds the follow list, false when it holds keyword search results.
     */
    internal var isFollowData = false
    /**
     * lastText, deleteStart and deleteCount are a snapshot from beforeTextChanged.
     * afterTextChanged uses them to decide whether a deletion cut into a mention.
     */
    private var lastText = ""
    private var deleteStart = -1
    private var deleteCount = 0
    private val pattern = "@[\\u4e00-\\u9fa5\\w\\-\\.]+ "
    internal var friendPage = 1
    internal var searchName = ""
    /** 程序内部改写输入框文本时为 true，TextWatcher 跳过处理。 */
    internal var isInternalTextChange = false
    internal var workId = ""
    private var workCoverUrl = ""
    private var isWorkAuthor = false
    /** 作品作者 userId。 */
    private var authorUserId = ""
    /**
     * Last page bound successfully. Load-more asks for this + 1.
     */
    private var commentPage = 1
    /**
     * Comment total as text, taken from the server's comment_total and then adjusted locally after
     * sends and deletes.
     */
    private var totalComment = "0"
    private var commentEndHintDismissed = false
    /**
     * Makes the jump to the target comment happen at most once per dialog() call, even when page 1
     * is reloaded after a pin.
     */
    private var commentJumpHandled = false
    private var targetCommentId = ""
    private var nestedTargetId = ""
    private var highlightNestedTargetPending = false
    /**
     * Bean of the open composer. A passive dismiss reports it to the host as a cancel.
     */
    private var currentSendBean: CommentBean? = null
    /**
     * Mismatch types already shown. It is cleared in dialog(), so each toast appears at most once
     * per opening.
     */
    private val interactionMismatchHints = mutableSetOf<Int>()

    /**
     * type is 0 when the main sheet closes, 1 for a report, 3 for send and 4 for cancel. Adapter
     * callbacks also use 1 to 3 for their own meanings, through hintBack.
     */
    interface CommentBack { fun onSure(type: Int, bean: CommentBean, p: Int? = null) }
    interface DialogBack { fun onSure(type: Int, str: String) }

    private fun isShowcasePrimaryComment(item: JSONObject): Boolean {
        return JsonTools.getDataInt(item, "biz_type") == "1"
    }

    /**
     * The comment id is read from the parsed JSON and becomes the bean name. The bean height is
     * keyboardHeight.
     */
    private fun copyReport(json: String, b: Boolean, id: String, back: CommentBack) {
        copyReportDialog(
            activity,
            CommentBean(json, id, keyboardHeight).apply { name = JsonTools.getDataInt(JSONObject.parseObject(json), "id") },
            back,
            b
        )
    }

    private fun setCommentData(data: JSONObject, height: Int, back: CommentBack, position: Int) {
        // The comment id becomes the bean name, so the composer shows a reply hint and sendComment
        // posts a reply.
        commentData(CommentBean(data.toString(), JsonTools.getDataInt(data, "id"), height), back)
    }

    /**
     * Opens the composer for one bean. Any composer already open is closed silently first, so only
     * one exists and the old one doesn't report a cancel.
     */
    private fun commentData(commentBean: CommentBean, back: CommentBack) {
        // This closes the main sheet, whose dismiss listener then sends type 0 to the host.
        if (VideoData.isLogo(activity)) { commentDialog!!.dismiss(); return }
        if (!VideoData.isWorkCommentAllowed(workId) && !isWorkAuthor) {
            showToast("作者仅允许自己评论")
            return
        }

        LogTools.getInstance().debug("=====传值=====" + commentBean.json)
        dismissSendCommentDialogSilently()

        val dialog = AppDialog.create(activity, R.layout.dialog_send_comment, bottomSurfaceId = R.id.include_send_comment)
        sendCommentDialog = dialog
        currentSendBean = commentBean
        // Each composer gets a new generation. Delayed tasks in setCommentData compare it before
        // they touch the panel.
        sendInputGeneration += 1
        val currentGeneration = sendInputGeneration
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        // Tapping outside doesn't close the composer. It closes through tv_hid_send, the input's
        // cancel, send, or an outside dismiss.
        dialog.setOnTouchOutside(false)
        dialog.setMaskValue(0.3f)
        // 软键盘弹出时调整窗口大小
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        sendDialogCallbackConsumed = false
        // 按 consumed 标志区分已处理的关闭与被动关闭，只有被动关闭才回调取消。
        dialog.setOnDismissListener {
            val panelRoot = sendCommentDialog?.getView<View>(R.id.include_send_comment)
            val handled = sendDialogCallbackConsumed
            sendDialogCallbackConsumed = false
            if (!handled) {
                cleanupSendCommentContent(panelRoot)
                currentSendBean?.let { bean -> back.onSure(4, bean) }
            }
            removeKeyboardListener()
            sendCommentDialog = null
            commentInputView = null
        }
        dialog.show()

        val tvSendComment = dialog.getView<TextView>(R.id.tv_hid_send)
        val contentView = dialog.getView<View>(R.id.include_send_comment)
        commentInputView = contentView
        // The listener goes on this dialog's own content view, and removeKeyboardListener removes
        // it from the same place.
        setupKeyboardListener(dialog, contentView)
        dialog.setOnClickListener(LDialog.DialogOnClickListener { _, _ -> hidSend(4, contentView, tvSendComment, commentBean, back) }, R.id.tv_hid_send)
        // The view-based overload does all the input wiring. It gets the generation captured above
        // for its delayed tasks.
        setCommentData(contentView, tvSendComment, commentBean, back, currentGeneration)
    }

    /**
     * Closes the composer without any host callback. The flag is raised during the close and
     * lowered at the end, so the next composer starts with it false.
     */
    private fun dismissSendCommentDialogSilently() {
        if (sendCommentDialog == null) return
        // 静默关闭不视为用户取消，不回调取消。
        sendDialogCallbackConsumed = true
        cleanupSendCommentContent()
        removeKeyboardListener()
        sendCommentDialog?.setOnDismissListener(null)
        sendCommentDialog?.dismiss()
        sendCommentDialog = null
        commentInputView = null
        sendDialogCallbackConsumed = false
    }

    /**
     * Resets composer state. The generation is bumped so pending delayed tasks stop, the
     * album-return observer is dropped, the @ strip collapses at once, the text is cleared,
     * mention choices are forgotten and pictures are cleared.
     */
    private fun cleanupSendCommentContent(inputView: View? = null) {
        sendInputGeneration += 1
        removeAlbumReturnKeyboardObserver()
        (inputView ?: commentInputView)?.let { view ->
            // @面板如果还在动画中，先取消再改可见性/高度。
            animator?.cancel()
            view.findViewById<RecyclerView>(R.id.recycle_friend)?.apply {
                visibility = View.GONE
                AppView.setMargin(this, 0, 0, 0, 0)
            }
            view.findViewById<TextView>(R.id.tv_line)?.visibility = View.GONE
            moveSize = 0
            isHidingAt = false
        }
        editComment?.let {
            // 清空前先摘 selection listener，避免清空文本时再触发回调。
            KeyboardUtils.hideSoftInput(it)
            it.onFocusChangeListener = null
            it.clearFocus()
            KeyboardUtils.hideSoftInput(activity)
            it.setOnSelectionPositionListener(null)
            // The flag is on during setText(""), so the TextWatcher ignores it. It is turned off
            // in a post, after the watcher calls from the clear have run.
            isInternalTextChange = true
            it.setText("")
            it.post { isInternalTextChange = false }
        }
        searchName = ""
        hitFriendAdapter?.followMap?.clear()
        // addPictureAdapter exists only after the first composer has been built, so clearPhoto
        // runs only then.
        if (::addPictureAdapter.isInitialized) clearPhoto()
    }

    /**
     * Moves the input panel above the soft keyboard on each layout pass, and takes focus back when
     * the keyboard appears.
     */
    private fun setupKeyboardListener(dialog: LDialog, inputView: View) {
        keyboardHostDialog = dialog
        val content = dialog.window?.decorView?.findViewById<View>(android.R.id.content)
            ?: dialog.window?.decorView ?: return
        keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            content.getWindowVisibleDisplayFrame(rect)
            // 键盘高度 = 内容区在屏幕上的底边与可见区域底边之差
            val contentLoc = IntArray(2)
            content.getLocationOnScreen(contentLoc)
            val contentBottom = contentLoc[1] + content.height
            // Example: content from y 0 with height 2400 and a visible bottom of 1500 gives 900
            // px. 900 > 360 (15% of 2400), so the keyboard counts as open. A 200 px inset stays
            // under 15% and counts as closed.
            val keyboardHeight = (contentBottom - rect.bottom).coerceAtLeast(0)
            val keyboardVisible = keyboardHeight > content.height * 0.15

            // 键盘弹出时输入面板随键盘上移，收起时复位。
            AppDialog.setBottomSurfaceAboveIme(inputView, keyboardVisible)
            if (keyboardVisible && keyboardHeight > 0) {
                (inputView.layoutParams as? RelativeLayout.LayoutParams)?.let {
                    inputView.translationY = -keyboardHeight.toFloat()
                }
                // Posted, so focus is taken after this layout pass. The caret goes to the end of
                // existing text.
                editComment?.post { if (!editComment!!.hasFocus()) {
                    editComment!!.requestFocus()
                    if (editComment!!.text?.isNotEmpty() == true) editComment!!.setSelection(editComment!!.text!!.length)
                } }
            } else {
                inputView.translationY = 0f
            }
        }
        content.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * The listener is removed from the view tree of the dialog it was added to. commentInputView
     * is also cleared, so callers that need the panel must read it before calling this.
     */
    private fun removeKeyboardListener() {
        keyboardListener?.let { listener ->
            keyboardHostDialog?.let { host ->
                val content = host.window?.decorView?.findViewById<View>(android.R.id.content)
                    ?: host.window?.decorView
                content?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            }
        }
        keyboardListener = null
        keyboardHostDialog = null
        commentInputView = null
    }

    /**
     * Wires one composer panel. It sets up the picture strip, the emoji grids, the @ strip and its
     * animator, the hint and watcher, the starting action chosen by the bean name, the delayed
     * focus and reveal, and the send and cancel buttons.
     */
    private fun setCommentData(v: View, tv: TextView, commentBean: CommentBean, back: CommentBack, inputGeneration: Int) {
        val tvSend = v.findViewById<TextView>(R.id.tv_send)
        editComment = v.findViewById(R.id.edit_comment)
        val tvAtHint = v.findViewById<TextView>(R.id.tv_at_hint)
        val recycleFriend = v.findViewById<RecyclerView>(R.id.recycle_friend)
        val tvLine = v.findViewById<TextView>(R.id.tv_line)
        val ivSmilingFace = v.findViewById<ImageView>(R.id.iv_smiling_face)
        val ivKeyBoard = v.findViewById<ImageView>(R.id.iv_key_board)
        val recycleComment = v.findViewById<RecyclerView>(R.id.recycle_smiling_face)
        val recyclePicture = v.findViewById<RecyclerView>(R.id.recycle_comment_picture)
        // Each composer starts with an empty upload list and a new picture adapter.
        addPhotoImg(recyclePicture)

        val layoutExpression = v.findViewById<NestedScrollView>(R.id.layout_expression)
        layoutEmojiDelete = v.findViewById(R.id.layout_emoji_delete)
        val recycleLatelyExpression = v.findViewById<RecyclerView>(R.id.recycle_lately_expression)
        val recycleAllExpression = v.findViewById<RecyclerView>(R.id.recycle_all_expression)

        val liveRoom = LiveRoomView(activity)
        // lastEmojiAdapter is kept as a field, so sendComment can refresh the recent-emoji row
        // after a send.
        lastEmojiAdapter = liveRoom.setLatelyEmoji(1)
        liveRoom.bindEmojiClick(recycleComment, lastEmojiAdapter!!, editComment!!, 100)
        liveRoom.bindEmojiClick(recycleLatelyExpression, lastEmojiAdapter!!, editComment!!, 100)

        val allEmoji = liveRoom.setLatelyEmoji(2)
        liveRoom.bindEmojiClick(recycleAllExpression, allEmoji, editComment!!, 100)

        // An empty listener makes this view clickable, so taps on it are consumed here.
        v.findViewById<TextView>(R.id.tv_btn).setOnClickListener { }
        tv.visibility = View.VISIBLE
        DrawableTool.strokeRound(v.findViewById(R.id.layout_input_comment), "#F3F3F5", 12f)
        DrawableTool.strokeRound(tvSend, "#1A1C1C1E", "#FFFFFF", 14f)

        // 101 dp is the full height of the @ strip. The animator runs from 0 to 1 over 300 ms.
        // Example: at h = 303 px and value 0.5, height is 151 and the top margin is -152, so the
        // strip slides down from above. moveSize follows the height.
        val h = SizeUtils.dp2px(101f)
        setFriendData(recycleFriend, editComment!!)
        animator = ValueAnimator.ofFloat(1f).apply {
            duration = 300
            interpolator = android.view.animation.DecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                val height = (h * value).toInt()
                recycleFriend.visibility = if (height == 0) View.GONE else View.VISIBLE
                tvLine.visibility = if (height != 0) View.VISIBLE else View.GONE
                AppView.setMargin(recycleFriend, 0, height - h, 0, 0)
                moveSize = height
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    isHidingAt = false
                }
                override fun onAnimationCancel(animation: Animator) {
                    isHidingAt = false
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        // Any name that contains the marker string is a main comment, including the 001 to 003
        // shortcut variants.
        val isMainComment = commentBean.name.contains("*/#.,%")
        val mainCommentHint = "发布一条友好的评论吧～"
        // Only replies parse bean.json. For a main comment it holds a work id, not JSON.
        val replyHint = if (isMainComment) mainCommentHint else "回复@${JsonTools.getDataStr(JsonTools.getData(JSONObject.parseObject(commentBean.json), "user"), "nick_name")}"
        setEditComment(tvSend, replyHint, tvAtHint)
        // 001 opens the picture picker. 002 appends @, which makes the watcher load the follow
        // list, and switches to the keyboard. 003 opens the emoji panel.
        when (commentBean.name) {
            "*/#.,%001" -> photoPermission()
            "*/#.,%002" -> {
                val newText = "${editComment!!.text}@"
                editComment!!.setText(newText)
                editComment!!.setSelection(newText.length)
                emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment)
            }
            "*/#.,%003" -> emj(1, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment)
        }

        // Emoji and album starts skip the delayed focus and show the panel at once.
        val skipPopup = commentBean.name.contains("*/#.,%003") || commentBean.name.contains("*/#.,%001")
        LogTools.getInstance().debug("=====是否@====" + skipPopup)
        editComment!!.apply {
            maxHeight = SizeUtils.dp2px(170f)
            isVerticalScrollBarEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // After 300 ms focus is taken and the keyboard mode starts, but only if this same panel is
        // still showing and no cleanup has bumped the generation.
        if (!skipPopup) editComment!!.postDelayed({
            if (
                inputGeneration == sendInputGeneration &&
                sendCommentDialog?.isShowing == true &&
                commentInputView === v
            ) {
                editComment!!.requestFocus()
                emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment)
            }
        }, 300)
        editComment!!.hint = replyHint
        editComment!!.setPattern(pattern)
        editComment!!.setMentionTextColor(Color.parseColor("#0088FF"))
        // The length filter caps input at 100 characters and shows a toast when the cap is hit.
        editComment!!.filters = arrayOf(EmojiManager.createLengthFilter(100) { showToast("最多输入100个字") })
        // Gaining focus or tapping the field always switches back from the emoji panel to the
        // keyboard.
        editComment!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment) }
        editComment!!.setOnClickListener { emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment) }
        // The panel is shown after 0 ms for emoji and album starts and after 500 ms otherwise,
        // under the same guard as the focus task.
        v.postDelayed({
            if (
                inputGeneration == sendInputGeneration &&
                sendCommentDialog?.isShowing == true &&
                commentInputView === v
            ) {
                v.visibility = View.VISIBLE
            }
        }, if (skipPopup) 0L else 500L)

        // Album button in the panel. upCommentPhoto enforces the three-picture limit.
        v.findViewById<ImageView>(R.id.iv_album).setOnClickListener { upCommentPhoto() }
        v.findViewById<ImageView>(R.id.iv_label).setOnClickListener {
            val newText = "${editComment!!.text}@"
            // The text is rebuilt with emoji spans at size 18, so existing emoji codes stay images
            // after setText.
            val spannableText = EmojiManager.toSpannable(newText, 18)
            editComment!!.setText(spannableText)
            editComment!!.setSelection(spannableText.length)
            emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment)
        }
        ivSmilingFace.setOnClickListener { emj(1, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment) }
        ivKeyBoard.setOnClickListener { emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleComment) }
        // Delete goes through the input connection. It hits the same TextWatcher path as a real
        // backspace, including removal of a whole mention.
        v.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            editComment!!.requestFocus()
            performCommentDeleteLikeKeyboard()
        }

        // tv is the visible cancel view. It is wired to the same cancel path (type 4) as
        // tv_hid_send.
        tv.setOnClickListener { hidSend(4, v, tv, commentBean, back) }
        LogTools.getInstance().debug("=" + commentBean.json + "=====发送评论===========" + commentBean.name)
        // Text that is empty after trimming is allowed only when at least one picture is attached.
        // The request is sent and the composer closes at once with type 3, without waiting for the
        // server.
        tvSend.setOnClickListener {
            val comment = editComment!!.text.toString()
            if (comment.trim().isEmpty() && pictureNum == 0) return@setOnClickListener showToast("请输入评论内容~")
            sendComment(commentBean.name, commentBean.json, comment)
            hidSend(3, v, tv, commentBean, back)
        }
    }

    /** 模拟软键盘删除键：通过 InputConnection 发送 DEL 的按下与抬起事件。 */
    private fun performCommentDeleteLikeKeyboard() {
        val edit = editComment ?: return
        val outAttrs = EditorInfo()
        // The key events go through a new InputConnection of the field, as a keyboard's would.
        // Nothing happens if none is returned.
        val ic = edit.onCreateInputConnection(outAttrs) ?: return
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
    }

    /**
     * i == 1 shows the emoji panel and hides the keyboard. Any other value shows the keyboard
     * mode. The delete row always follows the expression panel's visibility.
     */
    private fun emj(i: Int, ivSmilingFace: ImageView, ivKeyBoard: ImageView, layoutExpression: NestedScrollView, recycleComment: RecyclerView) {
        ivSmilingFace.visibility = if (i == 1) View.GONE else View.VISIBLE
        ivKeyBoard.visibility = if (i == 1) View.VISIBLE else View.GONE
        layoutExpression.visibility = if (i == 1) View.VISIBLE else View.GONE
        layoutEmojiDelete?.visibility = layoutExpression.visibility
        recycleComment.visibility = if (i == 1) View.GONE else View.VISIBLE

        if (i == 1) {
            // 切换为表情面板后直接收键盘
            KeyboardUtils.hideSoftInput(editComment!!)
        } else {
            // 切回键盘：发布面板仍显示时取得焦点并弹出软键盘
            val dialog = sendCommentDialog
            // The keyboard is requested only while the composer is showing and its panel is
            // attached. This keeps delayed callers from focusing a closed panel.
            if (dialog?.isShowing == true && commentInputView?.isAttachedToWindow == true) {
                editComment!!.requestFocus()
                if (!KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.showSoftInput(editComment!!)
                }
            }
        }
    }

    /**
     * t 4 is cancel and t 3 is send. Cancel with the @ strip open only collapses the strip.
     * Otherwise the host is told, the content is cleared and the composer is dismissed without its
     * dismiss listener.
     */
    private fun hidSend(t: Int, v: View, tv: TextView, commentBean: CommentBean, back: CommentBack) {
        // @好友列表展开时，关闭操作只先收起列表。
        if (t == 4 && moveSize > 0) {
            hideAt()
            return
        }
        // On send the strip collapses at once instead of animating, because the panel is about to
        // close.
        if (t == 3 && moveSize > 0) {
            val recycleFriend = v.findViewById<RecyclerView>(R.id.recycle_friend)
            val tvLine = v.findViewById<TextView>(R.id.tv_line)
            animator!!.cancel()
            recycleFriend.visibility = View.GONE
            tvLine.visibility = View.GONE
            AppView.setMargin(recycleFriend, 0, 0, 0, 0)
            moveSize = 0
            isHidingAt = false
        }
        // The flag is raised before the host callback, so a dismiss of this composer during the
        // callback counts as handled and doesn't also report a cancel.
        sendDialogCallbackConsumed = true
        back.onSure(t, commentBean)
        cleanupSendCommentContent(v)
        removeKeyboardListener()
        sendCommentDialog?.setOnDismissListener(null)
        sendCommentDialog?.dismiss()
        sendCommentDialog = null
        sendDialogCallbackConsumed = false
    }

    /**
     * Action sheet for one comment. b.json is the comment JSON. b.name is the comment id, or
     * "parentId-childIndex" for a nested reply. b.height is used as the image index for saving. It
     * includes a share row to pick chat targets, plus copy, save image, pin (author only) and
     * delete (own comment) or report.
     */
    fun copyReportDialog(c: FragmentActivity, b: CommentBean, back: CommentBack, isAuthor: Boolean = false) {
        if (VideoData.isLogo(c)) { commentDialog!!.dismiss(); return }
        val dialog = AppDialog.create(c, R.layout.dialog_copy_report)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.iv_close)
        dialog.show()
        val json = b.json.toString()
        val jsonObject = JSONObject.parseObject(json)
        val commentId = JsonTools.getDataStr(jsonObject, "id")
        val shareDialog = ShareDialog(c)
        val shareRow = dialog.getView<ShareFriendRowView>(R.id.share_friend_row)
        val composePanel = dialog.getView<View>(R.id.layout_share_compose)
        val actionsPanel = dialog.getView<View>(R.id.layout_comment_actions)
        // Stays false until the posted measurement has fixed the bottom height. Until then
        // updateShareBottom does nothing, so the panels don't swap before their size is known.
        var shareBottomReady = false
        // Swaps between the compose panel and the comment actions by whether any share target is
        // selected, passing opposite flags to the two panels.
        fun updateShareBottom(row: ShareFriendRowView, targetDialog: LDialog) {
            if (!shareBottomReady) return
            val empty = row.selectedItems().isEmpty()
            targetDialog.setGone(R.id.layout_share_compose, !empty)
            targetDialog.setGone(R.id.layout_comment_actions, empty)
        }
        // "More" opens the full friend picker for sharing this comment.
        shareRow.onMoreClick = {
            shareDialog.showShareFriendMoreDialog("share_card_comment", commentId, "分享评论")
        }
        shareRow.onSelectionChanged = { updateShareBottom(shareRow, dialog) }
        // Send shares a comment card to all selected targets, with the typed note or an empty
        // string.
        dialog.setOnClickListener(LDialog.DialogOnClickListener { _, _ ->
            val targets = shareRow.selectedItems()
            val note = dialog.getView<EditText>(R.id.et_share_idea).text?.toString()
            shareDialog.sendShareCard(
                dialog,
                "share_card_comment",
                commentId,
                targets,
                "分享评论",
                idea = note ?: ""
            )
        }, R.id.tv_share_send)

        // The first lambda lets the loader check whether the sheet is still alive. Results replace
        // the row only when targets exist or loading failed, and the bottom area is then synced
        // again.
        ShareChatLoader.loadShareTargets(
            c,
            { !c.isFinishing && !c.isDestroyed && dialog.isShowing },
            { targets, hasError ->
                if (!c.isFinishing && !c.isDestroyed && dialog.isShowing) {
                    if (targets.isNotEmpty() || hasError) {
                        shareRow.setItems(targets)
                    }
                    updateShareBottom(shareRow, dialog)
                }
            }
        )

        // The current user's own comment gets a delete action, any other comment gets a report
        // action.
        val me = JsonTools.getDataStr(JsonTools.getData(jsonObject, "user"), "id") == UserInfo.userId
        val img = if (me) R.mipmap.ic_delete_comment else R.mipmap.ic_report_comment
        val txt = if (me) "删除评论" else "举报此评论"
        val comment = JsonTools.getDataStr(jsonObject, "comment")
        // Copy is offered only for text comments and save only for comments with images.
        dialog.setGone(R.id.tv_copy_comment, comment.isNotEmpty())
        val imgUrl = JsonTools.getDataStr(jsonObject, "comment_img_url")
        dialog.setGone(R.id.tv_save_album, imgUrl.isNotEmpty())
        val shareCoverImageView = dialog.getView<RoundedImageView>(R.id.iv_share_cover)
        // The work cover is preferred. Otherwise the first non-blank image in the comma list is
        // used. Example: " ,b.jpg" gives "b.jpg". With neither, the cover view is hidden.
        val shareCoverUrl = workCoverUrl.ifBlank {
            imgUrl.split(',').firstOrNull { it.isNotBlank() }.orEmpty()
        }
        if (shareCoverUrl.isEmpty()) {
            dialog.setGone(R.id.iv_share_cover, false)
        } else {
            dialog.setGone(R.id.iv_share_cover, true)
            GlideUtil.loadImage(shareCoverUrl, shareCoverImageView, R.mipmap.ic_video_cover)
        }
        // Each comma-separated image URL becomes a {"url": ...} object.
        val urlList = if (imgUrl.isNotEmpty()) JSONArray().also { array ->
            imgUrl.split(',').forEach { url -> array.add(JSONObject().apply { put("url", url) }) }
        } else null
        if (urlList != null) dialog.setOnClickListener(LDialog.DialogOnClickListener { _, _ ->
            val imageIndex = if (b.height in 0 until urlList.size) b.height else 0
            Glide.with(c).asBitmap().load(JsonTools.getDataStr(urlList.getJSONObject(imageIndex), "url")).into(SaveImageTarget(dialog, this))
        }, R.id.tv_save_album)
        dialog.setImageResource(R.id.iv_report_comment, img)
        dialog.setText(R.id.tv_report_comment, txt)
        dialog.setOnClickListener(LDialog.DialogOnClickListener { _, _ ->
            ClipboardUtils.copyText(comment)
            dialog.dismiss()
            showToast("复制成功")
        }, R.id.tv_copy_comment)

        val name = b.name
        // A dash in the name marks a nested reply whose parent id is the part before it.
        val index = name.indexOf('-')
        LogTools.getInstance().debug("=" + name + "===进来了===" + index + "==")
        dialog.setOnClickListener(LDialog.DialogOnClickListener { _, _ ->
            if (me) {
                val id = JsonTools.getDataStr(jsonObject, "id")
                // 删除评论只处理原 work，防止快速切换后回调污染其他页。
                val originalId = workId
                val originalDialog = commentDialog!!
                VideoRequest.deleteComment(request, id) {
                    if (originalId != workId || originalDialog != commentDialog || !originalDialog.isShowing) return@deleteComment
                    // A nested reply is located by id in its parent's adapter. The list is hidden
                    // when it empties, and the parent's reply count drops by one.
                    if (index != -1) {
                        val primaryId = name.take(index)
                        val adapter = adapterList[primaryId] ?: return@deleteComment
                        val removeIndex = adapter.items.indexOfFirst {
                            JsonTools.getDataStr(it, "id") == id
                        }
                        if (removeIndex < 0) return@deleteComment
                        adapter.removeAt(removeIndex)
                        if (adapter.items.isEmpty()) adapter.recyclerView.visibility = View.GONE
                        adapter.recyclerView.requestLayout()
                        val primaryIndex = primaryListIndex(primaryId)
                        if (primaryIndex >= 0) decrementPrimaryCommentReplyCount(primaryIndex)
                    } else {
                        // A primary comment is removed from the main list, and its nested adapter
                        // entry is dropped.
                        val removeIndex = primaryListIndex(id)
                        if (removeIndex < 0) return@deleteComment
                        commentAdapter!!.removeAt(removeIndex)
                        adapterList.remove(id)
                    }
                    // The total drops by one in the tab and in the host's button for either kind
                    // of delete.
                    updateTotalComment(false)
                }
            } else {
                // For another user's comment the host gets type 1 with the bean, and handles the
                // report.
                back.onSure(1, b)
            }
            dialog.dismiss()
        }, R.id.rl_report_comment)

        val rlTop = dialog.getView<RelativeLayout>(R.id.rl_comment_top)
        // The pin row depends on the isAuthor argument.
        dialog.setGone(R.id.rl_comment_top, isAuthor)
        // The pin action uses the opposite of the current state. Its label and icon show what a
        // tap will do.
        val isTop = JsonTools.getDataInt(jsonObject, "is_pinned") == "1"
        dialog.setText(R.id.tv_comment_top, if (isTop) "取消置顶评论" else "置顶评论")
        dialog.setImageResource(R.id.iv_comment_top, if (isTop) R.mipmap.ic_comment_top_no else R.mipmap.ic_comment_top_yes)
        // Debounced, so a quick double tap doesn't send two pin toggles.
        ClickUtils.applySingleDebouncing(rlTop) {
            val topCommentId = JsonTools.getDataStr(jsonObject, "id")
            commentSetup(topCommentId, !isTop)
            dialog.dismiss()
        }
        val actionIds = listOf(
            R.id.tv_copy_comment,
            R.id.tv_save_album,
            R.id.rl_comment_top,
            R.id.rl_report_comment
        )
        val actionViews = actionIds.map { dialog.getView<View>(it) }
        val shareBottomPanel = dialog.getView<View>(R.id.layout_share_bottom)
        // 下一帧测量前先确认弹窗仍在显示。
        shareBottomPanel.post {
            if (!dialog.isShowing) return@post
            val buttonWidth = shareBottomPanel.width
            // Adds up each action row's height plus its top margin. A row with no height yet is
            // measured at the panel's width with unbounded height.
            val actionHeight = actionViews.sumOf { view ->
                val margin = view.layoutParams as? android.view.ViewGroup.MarginLayoutParams
                val viewHeight = if (view.height > 0) {
                    view.height
                } else {
                    view.measure(
                        View.MeasureSpec.makeMeasureSpec(buttonWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    view.measuredHeight
                }
                (margin?.topMargin ?: 0) + viewHeight
            }
            // 底部区域高度取分享面板、操作面板与操作项总高度中的最大值。
            val targetHeight = maxOf(
                composePanel.height,
                maxOf(actionsPanel.height, actionHeight)
            )
            // The bottom area is fixed to the largest height. Example: rows 4 × 48 = 192, compose
            // panel 240 and actions panel 200 give 240. Swapping panels then doesn't change the
            // sheet height.
            if (targetHeight > 0) {
                val params = shareBottomPanel.layoutParams
                params.height = targetHeight
                shareBottomPanel.layoutParams = params
            }
            shareBottomReady = true
            updateShareBottom(shareRow, dialog)
        }
    }

    /**
     * Position of a primary comment by id in the main list, or -1.
     */
    private fun primaryListIndex(id: String): Int {
        val adapter = commentAdapter!!
        return adapter.items.indexOfFirst { JsonTools.getDataInt(it, "id") == id }
    }

    /**
     * A new HitFriendAdapter is built for each composer. Its followMap holds the chosen mentions:
     * sendComment turns it into at_info and the watcher prunes it.
     */
    private fun setFriendData(recycleFriend: RecyclerView, editComment: EditText) {
        hitFriendAdapter = HitFriendAdapter(arrayListOf(), FriendDataCommentBack(editComment, this))
        val friendAdapter = hitFriendAdapter!!

        friendAdapter.isStateViewEnable = true
        recycleFriend.adapter = friendAdapter

        RecyclerViewTool.setHorizontalLinearLayoutManager(recycleFriend, activity, 5, false)
        val layoutManager = recycleFriend.layoutManager as LinearLayoutManager
        // FriendScrollListener gets the layout manager and this instance.
        recycleFriend.addOnScrollListener(FriendScrollListener(layoutManager, this))
    }

    private fun setEditComment(tv: TextView, defaultHint: String, tvAt: TextView) {
        editComment!!.hint = defaultHint
        tvAtHintView = tvAt
        // Any caret move rechecks whether the @ hint should show.
        editComment!!.setOnSelectionPositionListener { _, _ ->
            refreshAtTypingHint()
        }
        editComment!!.addTextChangedListener(object : TextWatcher {
            // Takes the snapshot for delete detection. count > 0 means characters are being
            // removed or replaced from start.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (isInternalTextChange) return
                lastText = s.toString()
                if (count > 0) { deleteStart = start; deleteCount = count } else { deleteStart = -1; deleteCount = 0 }
            }

            override fun afterTextChanged(editable: Editable) {
                // Edits made by this class clear the delete snapshot and are not processed again.
                if (isInternalTextChange) { deleteStart = -1; deleteCount = 0; return }
                val currentText = editable.toString()
                val cursorPosition = editComment!!.selectionStart
                // Text that contains the emoji code prefix may need span conversion below.
                val needClean = currentText.contains("[emj")
                // It counts as a deletion only if the text got shorter and beforeTextChanged
                // recorded a range.
                val isDeleteOperation = lastText.length > currentText.length && deleteStart >= 0 && deleteCount > 0

                if (isDeleteOperation) {
                    val deleteEnd = deleteStart + deleteCount
                    var matchedAtInfo: String? = null
                    var matchedStart = -1
                    var matchedEnd = -1
                    val compiledPattern = Pattern.compile(pattern)
                    val matcher = compiledPattern.matcher(lastText)
                    // Finds the first mention in the old text that overlaps the deleted range and
                    // is no longer intact. Example: "hi @Tom x" with the m (index 6) deleted
                    // overlaps "@Tom " at 3 to 8. The new text at 3 to 8 is "@To x", so the whole
                    // mention is removed and the text becomes "hi x" with the caret at 3.
                    while (matcher.find()) {
                        val atInfo = matcher.group()
                        val start = matcher.start()
                        val end = matcher.end()
                        if (deleteEnd > start && deleteStart < end) {
                            val safeStart = start.coerceAtMost(currentText.length)
                            val safeEnd = end.coerceAtMost(currentText.length)
                            val currentTextPart = if (safeEnd > safeStart) currentText.substring(safeStart, safeEnd) else ""
                            // 删除触及某个 @ 且它已不完整时，整体删除这个 @
                            if (safeEnd <= safeStart || atInfo != currentTextPart) {
                                matchedAtInfo = atInfo; matchedStart = start; matchedEnd = end; break
                            }
                        }
                    }
                    if (matchedAtInfo != null) {
                        val name = matchedAtInfo.trim().substring(1)
                        // The mention is dropped from followMap by its name, so it is not sent as
                        // at_info. The friend list selection is refreshed to match.
                        hitFriendAdapter!!.followMap.entries.removeIf { it.value == name }
                        hitFriendAdapter!!.refreshFollowSelectionState()
                        val remainingText = lastText.substring(matchedEnd)
                        val newText = lastText.take(matchedStart) + remainingText
                        deleteStart = -1; deleteCount = 0
                        isInternalTextChange = true
                        val spannableText = EmojiManager.toSpannable(newText, 18)
                        editComment!!.setText(spannableText)
                        editComment!!.setSelection(matchedStart.coerceIn(0, spannableText.length))
                        // Cleared after the posted run, when this setText's watcher calls have
                        // passed. lastText is then taken again from the new text.
                        editComment!!.post { isInternalTextChange = false; lastText = editComment!!.text.toString() }
                        return
                    } else {
                        deleteStart = -1; deleteCount = 0
                    }
                }

                if (needClean) {
                    // Conversion is skipped when emoji spans already exist for the same text. This
                    // stops the setText below from repeating forever, because its watcher call
                    // sees the spans and stops.
                    val spans = editable.getSpans(0, editable.length, EmojiSpan::class.java)
                    var spansHaveBeenApplied = spans.isNotEmpty()
                    val currentEditText = editComment!!.text?.toString() ?: ""
                    spansHaveBeenApplied = spansHaveBeenApplied && (currentEditText == currentText)
                    if (!spansHaveBeenApplied) {
                        val spannableText = EmojiManager.toSpannable(currentText, 18)
                        editComment!!.setText(spannableText)
                        editComment!!.setSelection(cursorPosition.coerceIn(0, spannableText.length))
                    }
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This is the last character of the whole text, not of the inserted part. So "@"
                // means the text ends with @.
                val char = s.toString().takeLast(1)
                refreshAtTypingHint()

                // content is whatever VideoData.textAfterLastAt returns for the field's current
                // text.
                val content = VideoData.textAfterLastAt(editComment!!.text?.toString() ?: "")
                LogTools.getInstance().debug("$char========================$content")
                // In order: a trailing newline hides the strip. A trailing @ loads page 1 of the
                // follow list and shows the strip. Content with a space, or empty content, hides
                // it. Otherwise a keyword different from searchName starts a new search from page
                // 1, and the same keyword again sends no request.
                if (char == "\n") { hideAt() }
                else if (char == "@") {
                    friendPage = 1
                    followList()
                    showAt()
                } else if (content.contains(" ") || content.isEmpty()) { hideAt() }
                else if (char != " " && content.isNotEmpty() && searchName != content) {
                    searchName = content
                    friendPage = 1
                    atUserList()
                }
                // The send button is muted only while the text is empty. Attached pictures don't
                // change its look.
                val enable = s.toString().isEmpty()
                if (enable) {
                    tv.setTextColor(Color.parseColor("#B31C1C1E"))
                    DrawableTool.strokeRound(tv, "#1A1C1C1E", "#FFFFFF", 14f)
                } else {
                    tv.setTextColor(Color.parseColor("#FFFFFF")); DrawableTool.strokeRound(tv, "#FE3469", 14f)
                }
            }
        })
    }

    /**
     * The "@" hint shows only when the text ends in @ and the caret is a single point at the very
     * end.
     */
    private fun shouldShowAtTypingHint(): Boolean {
        val edit = editComment ?: return false
        val text = edit.text?.toString() ?: return false
        if (text.isEmpty() || text.last() != '@') return false
        val selectionStart = edit.selectionStart
        val selectionEnd = edit.selectionEnd
        if (selectionStart != selectionEnd || selectionStart != text.length) return false
        return true
    }

    private fun refreshAtTypingHint() {
        if (tvAtHintView == null) return
        // Posted, so the check and positioning use the layout after this edit.
        editComment?.post {
            if (tvAtHintView == null) return@post
            if (!shouldShowAtTypingHint()) {
                tvAtHintView?.visibility = View.GONE
                return@post
            }
            tvAtHintView?.visibility = View.VISIBLE
            updateAtHintPosition()
        }
    }

    /**
     * Places the hint just after the caret. If the current line lacks room and the caret is at its
     * end, the hint goes to the start of a new row below the last line. Example: width 600, line
     * right 560 leaves 40, so a 120 px hint wraps. Any error is only logged.
     */
    private fun updateAtHintPosition() {
        try {
            tvAtHintView?.let { hintView ->
                if (!shouldShowAtTypingHint()) {
                    hintView.visibility = View.GONE
                    return
                }
                val editTextView = editComment!!
                val fullText = editTextView.text?.toString() ?: ""
                val cursorPosition = editTextView.selectionStart
                val layout = editTextView.layout ?: return
                if (cursorPosition < 0 || cursorPosition > fullText.length) return

                val paddingLeft = editTextView.paddingLeft
                val paddingTop = editTextView.paddingTop
                val scrollX = editTextView.scrollX
                val scrollY = editTextView.scrollY

                val lineIndex = layout.getLineForOffset(cursorPosition)
                val lineEnd = layout.getLineEnd(lineIndex)

                // Measured with both specs unspecified, so the width is the hint's natural text
                // width.
                hintView.measure(0, 0)
                val hintWidth = hintView.measuredWidth

                val lineRight = layout.getLineRight(lineIndex)
                val editTextWidth = editTextView.width - editTextView.paddingLeft - editTextView.paddingRight
                val remainingWidth = editTextWidth - lineRight
                // A negative remaining width is treated as 350 px of room, so the hint stays on
                // the caret line.
                val remainingSpace = if (remainingWidth < 0f) 350f else remainingWidth
                var x = layout.getPrimaryHorizontal(cursorPosition)
                val y: Int
                // 行尾放不下提示且光标在行尾时，提示移到最后一行下方的行首
                if (remainingSpace < hintWidth && cursorPosition >= (lineEnd - 1)) {
                    val lastLineIndex = layout.lineCount - 1
                    x = layout.getLineLeft(0)
                    y = layout.getLineBottom(lastLineIndex)
                } else {
                    y = layout.getLineTop(lineIndex)
                }

                // Layout coordinates are moved to view coordinates by adding padding and taking
                // away the field's scroll.
                val absoluteX = x + paddingLeft - scrollX
                val absoluteY = y + paddingTop - scrollY

                val parent = hintView.parent
                // Margins are applied only when the hint sits in a RelativeLayout.
                if (parent is RelativeLayout) {
                    val params = hintView.layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin = absoluteX.toInt()
                    params.topMargin = absoluteY
                    hintView.layoutParams = params
                }
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("更新@提示位置异常: ${e.message}")
        }
    }

    private fun showAt() {
        val sendDialogView = sendCommentDialog?.getView<View>(R.id.include_send_comment)
        // Nothing happens without an open composer, or when the strip is already open or half
        // open.
        if (sendDialogView == null || moveSize != 0) return
        isHidingAt = false
        editComment!!.text?.let { editComment!!.setSelection(it.length) }
        // The caret moves to the end first, then the forward animation reveals the strip.
        animator!!.start()
    }

    private fun hideAt() {
        if (isHidingAt) return
        val sendDialogView = sendCommentDialog?.getView<View>(R.id.include_send_comment)
        if (sendDialogView == null) return
        // The strip reverses only if it is visible. searchName is cleared, so typing the same
        // keyword again requests it anew.
        if (moveSize > 0) {
            isHidingAt = true
            animator!!.reverse(); searchName = ""
        }
        tvAtHintView?.visibility = View.GONE
    }

    internal lateinit var addPictureAdapter: AddPictureAdapter

    /**
     * Items are {"url": ...} objects. An item with an empty url is the add slot and opens the
     * picker when tapped. TXRequest.commentPhotoList holds the upload URLs for sendComment.
     */
    private fun addPhotoImg(recyclePicture: RecyclerView) {
        TXRequest.commentPhotoList.clear()
        RecyclerViewTool.setHorizontalLinearLayoutManager(recyclePicture, activity, 1, false)
        val pictureAdapter = AddPictureAdapter(1, mutableListOf())
        recyclePicture.adapter = pictureAdapter

        // isAdd is true when no add slot exists, which is the full state. Example: 3 pictures and
        // no slot; removing one leaves 2, so an add slot is appended again. If only one item
        // remains, clearPhoto resets everything.
        pictureAdapter.addOnItemChildClickListener(R.id.iv_delete_picture) { _, _, position ->
            val count = pictureAdapter.itemCount
            var isAdd = true
            for (i in 0 until count) if (JsonTools.getDataStr(
                    pictureAdapter.getItem(i),
                    "url"
                ) == "") isAdd = false
            pictureAdapter.removeAt(position)
            if (isAdd && pictureAdapter.itemCount == 2) pictureAdapter.add(
                pictureAdapter.itemCount,
                addJSONObject("")
            )
            LogTools.getInstance().debug("===" + pictureAdapter.itemCount + "==remove===" + position + "==")
            pictureNum -= 1
            if (pictureAdapter.itemCount == 1) clearPhoto() else {
                val uploadList = TXRequest.commentPhotoList
                // Adapter positions map to the upload list in reverse order. Example: 3 uploads,
                // position 0 removes index 2.
                if (position < uploadList.size) uploadList.removeAt(uploadList.size - 1 - position)
            }
        }
        pictureAdapter.setOnItemClickListener { _, _, position ->
            if (JsonTools.getDataStr(pictureAdapter.getItem(position), "url") != "") {
                // Only real picture URLs go to the viewer. The tapped position is passed
                // unchanged.
                val list = mutableListOf<String>()
                pictureAdapter.items.forEach { item ->
                    JsonTools.getDataStr(item, "url").takeIf { it != "" }?.let { list.add(it) }
                }
                PhotoViewerActivity.onNewIntent(activity, 2, position, list as java.util.ArrayList<String>)
            } else {
                photoPermission()
            }
        }
        addPictureAdapter = pictureAdapter
    }

    private fun upCommentPhoto() {
        if (pictureNum < 3) photoPermission() else showToast("最多只能评论三张图片")
    }

    /** 评论发布面板打开相册时绑定：返回 resume 后恢复键盘模式；取消/关闭发布框时移除。 */
    private fun prepareAlbumReturnKeyboardRestore() {
        removeAlbumReturnKeyboardObserver()
        waitingAlbumReturnForKeyboard = false
        val observer = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                waitingAlbumReturnForKeyboard = true // 发起相册：Activity 进后台，标记待恢复
            }

            override fun onResume(owner: LifecycleOwner) {
                if (!waitingAlbumReturnForKeyboard) return
                removeAlbumReturnKeyboardObserver() // 单次触发后即卸 observer，仅本轮相册往返有效
                showCommentKeyboardAfterAlbumReturn()
            }
        }
        activity.lifecycle.addObserver(observer)
        albumReturnKeyboardObserver = observer
    }

    private fun removeAlbumReturnKeyboardObserver() {
        waitingAlbumReturnForKeyboard = false // 取消/关发布框/新一轮相册前清掉残留，避免误触发恢复
        albumReturnKeyboardObserver?.let { activity.lifecycle.removeObserver(it) }
        albumReturnKeyboardObserver = null
    }

    private fun showCommentKeyboardAfterAlbumReturn() {
        // Nothing is restored if the composer was closed or never built while the album was open.
        val dialog = sendCommentDialog
        if (editComment == null || dialog?.isShowing != true) return
        val view = sendCommentDialog?.getView<View>(R.id.include_send_comment) ?: return
        val ivSmiling = view.findViewById<ImageView>(R.id.iv_smiling_face)
        val ivKeyboard = view.findViewById<ImageView>(R.id.iv_key_board)
        val layoutExpression = view.findViewById<NestedScrollView>(R.id.layout_expression)
        val recycleEmoji = view.findViewById<RecyclerView>(R.id.recycle_smiling_face)
        // 延迟后切回键盘模式：收表情、取焦点、弹键盘
        editComment!!.postDelayed({
            val sending = sendCommentDialog
            if (sending?.isShowing != true) return@postDelayed
            emj(2, ivSmiling, ivKeyboard, layoutExpression, recycleEmoji)
        }, 200)
    }

    private fun photoPermission() {
        PermissionTool.cameraPhotoPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(i: Int) {
                // Example: 1 picture attached lets the picker add 2 more. The observer is armed
                // before pickImage, so the pause it causes is seen.
                val canAdd = 3 - pictureNum
                prepareAlbumReturnKeyboardRestore() // 相册选图期间键盘可能收起，返回时需重新唤起
                PictureTool.pickImage(canAdd, false, UploadPictureBack(this@CommentDialog))
            }
        })
    }

    internal fun addJSONObject(url: String): JSONObject = JSONObject().also { it["url"] = url }

    /**
     * Clears the shared upload state in TXRequest, hides the strip and empties the adapter, which
     * also removes the add slot.
     */
    private fun clearPhoto() {
        TXRequest.commentPhotoList.clear()
        TXRequest.uploadContextMap.clear()
        addPictureAdapter.recyclerView.visibility = View.GONE
        pictureNum = 0
        addPictureAdapter.submitList(mutableListOf<JSONObject>())
    }

    /**
     * Keyword search for the @ strip: request code 11, 20 per page, results go to bindAtUsers(11).
     */
    internal fun atUserList() {
        isFollowData = false
        val map = HashMap<String, Any>()
        map["keywords"] = searchName
        map["page"] = friendPage
        map["per_page"] = "20"
        UserRequest(request) { data, success ->
            if (success) {
                bindAtUsers(11, JsonTools.getData(data, "data"))
            }
        }.requestData(11, map)
    }

    /**
     * Follow list for the @ strip: request code 7, 20 per page, no keyword.
     */
    internal fun followList() {
        isFollowData = true
        val map = HashMap<String, Any>()
        map["page"] = friendPage
        map["per_page"] = "20"
        UserRequest(request) { data, success ->
            if (success) {
                bindAtUsers(7, JsonTools.getData(data, "data"))
            }
        }.requestData(7, map)
    }

    /**
     * Empty search results collapse the strip. Any other result opens it (a no-op if already
     * open). Page 1 replaces the items and later pages append. The empty-state view is set only
     * for the follow list.
     */
    private fun bindAtUsers(i: Int, data: JSONObject) {
        val friendAdapter = hitFriendAdapter!!
        val records = JsonTools.getList(data, "list")
        friendHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
        if (records.isEmpty() && i == 11) hideAt() else showAt()
        if (friendPage == 1) friendAdapter.submitList(JsonTools.toLists(records))
        else friendAdapter.addAll(JsonTools.toLists(records))
        if (i == 7) friendAdapter.stateView = View.inflate(friendAdapter.context, R.layout.view_no_appiont_user, null)
    }

    /**
     * A json with "{" is a reply, and the target work and parent come from the parent comment.
     * Otherwise json is the work id and the parent is "0". The bean name goes to the server as
     * index.
     */
    private fun sendComment(index: String, json: String, comment: String) {
        val isReply = json.contains("{")
        val worksId: String
        val parentCommentId: String
        if (isReply) {
            val obj = JSONObject.parseObject(json)
            worksId = JsonTools.getDataStr(obj, "works_id")
            parentCommentId = JsonTools.getDataInt(obj, "id")
            LogTools.getInstance().debug("=" + worksId + "====被评论的评论ID=====" + parentCommentId + "=")
        } else {
            worksId = json
            parentCommentId = "0"
        }
        val paramMap = HashMap<String, Any?>().apply {
            put("works_id", worksId)
            put("parent_comment_id", parentCommentId)
            put("type", "1")
            // An empty comment is left out, and recent emojis are saved only from non-empty text.
            if (comment != "") {
                EmojiManager.saveLatelyEmojisFromMessage(comment)
                lastEmojiAdapter!!.submitList(EmojiManager.getLatelyEmojiJsonList())
                put("comment", comment)
            }
            put("index", index)
        }
        val imgUrlList = TXRequest.commentPhotoList
        var imgUrlStr = ""
        // Upload URLs are joined with commas. Example: ["a", "b"] gives "a,b", and no uploads give
        // "".
        if (imgUrlList.isNotEmpty()) for (url in imgUrlList) imgUrlStr = if (imgUrlStr == "") url.toString() else "$imgUrlStr,$url"
        LogTools.getInstance().debug("====comment_img_url=====$imgUrlStr==")
        paramMap["comment_img_url"] = imgUrlStr
        val friendAdapter = hitFriendAdapter!!
        // Each chosen mention becomes {"user_id", "nick_name"} in at_info.
        if (friendAdapter.followMap.isNotEmpty()) {
            val array = JSONArray()
            for ((id, name) in friendAdapter.followMap) {
                val obj = JSONObject()
                obj["user_id"] = id
                obj["nick_name"] = name
                array.add(obj)
            }
            paramMap["at_info"] = array
        }
        val originalId = workId
        VideoRequest(request) { data, success ->
            if (success && originalId == workId) onCommentSent(JsonTools.getData(data, "data"), index)
        }.requestData(10, paramMap)
        TXRequest.avatar = ""
    }

    /**
     * Inserts the server's new comment locally. A main comment goes right after the first pinned
     * item (position 1 when item 0 is pinned, else 0), and the list scrolls to the top.
     */
    private fun onCommentSent(data: JSONObject, indexStr: String) {
        val primaryAdapter = commentAdapter!!
        hideAt()
        commentEndHintDismissed = true
        commentEndView?.visibility = View.GONE
        if (indexStr.contains("*/#.,%")) {
            val afterPinned = primaryAdapter.items.indexOfFirst {
                JsonTools.getDataInt(it, "is_pinned") == "1"
            }.let { if (it >= 0) it + 1 else 0 }
            primaryAdapter.add(afterPinned, data)
            updateTotalComment(true)
            val recyclerView = commentAdapter!!.recyclerView
            if (recyclerView is RomScrollInterceptRecyclerView) {
                // RomScrollInterceptRecyclerView gets its scroll-to-top allowance only for this
                // call. The old value is restored in finally, even if scrolling throws.
                val oldAllowFlag = recyclerView.allowProgrammaticScrollToTop
                recyclerView.allowProgrammaticScrollToTop = true
                try {
                    recyclerView.scrollToPosition(0)
                } finally {
                    recyclerView.allowProgrammaticScrollToTop = oldAllowFlag
                }
            } else {
                recyclerView.scrollToPosition(0)
            }
            return
        }
        // For replies, a name with a dash ("parentId-childIndex") means a reply to a reply: it is
        // added at the end of the parent's nested list. A bare primary id inserts at the top of
        // that list.
        var parentIndex = indexStr.indexOf('-')
        LogTools.getInstance().debug("=" + indexStr + "===进来了===" + parentIndex + "==")
        val parentId = if (parentIndex != -1) indexStr.take(parentIndex) else indexStr
        val nestedAdapter = commentAdapter!!.nestedAdapter(parentId)
        if (parentIndex != -1) nestedAdapter.add(data) else nestedAdapter.add(0, data)
        nestedAdapter.recyclerView.visibility = View.VISIBLE
        // The nested list scrolls to where the item went: the last position for appends, 0 for top
        // inserts.
        parentIndex = if (parentIndex != -1) nestedAdapter.itemCount - 1 else 0
        SlideTool.scrollToChat(nestedAdapter, parentIndex)
        updateTotalComment(true)
    }

    /** 绑定评论列表：第 1 页替换列表并定位目标评论，之后的页按 id 去重追加。 */
    private fun bindComments(data: JSONObject, page: Int) {
        val primaryAdapter = commentAdapter!!
        // Nested adapters are forgotten on page 1, since the whole main list is replaced.
        if (page == 1) adapterList.clear()
        val originalLists = JsonTools.getList(data, "list")
        val incomingList = uniqueCommentsById(JsonTools.toLists(originalLists))
        val total = JsonTools.getDataInt(data, "comment_total")
        totalComment = total
        updateCommentTabCount(total)
        // has_next is read as text and parsed, so any value other than "true" (ignoring case)
        // stops load-more.
        commentHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
        if (page == 1) {
            // A nested target takes priority, because its primary comment row must be found first.
            val targetId = nestedTargetId.ifEmpty { targetCommentId }
            val targetIndex = incomingList.indexOfFirst { JsonTools.getDataInt(it, "id") == targetId }
            // A requested highlight whose primary comment is missing from page 1 shows one toast
            // and stops further jumping.
            if (highlightNestedTargetPending && targetCommentId.isNotEmpty() && targetIndex < 0) {
                showToast("仅展示未删除的评论")
                commentJumpHandled = true
                highlightNestedTargetPending = false
            }
            // The primary row is marked for highlight only when no nested reply is the target.
            if (highlightNestedTargetPending && nestedTargetId.isEmpty() && targetIndex >= 0) {
                incomingList[targetIndex]["is_highlight"] = 1
            }
            primaryAdapter.submitList(incomingList)
            if (!commentJumpHandled && targetIndex >= 0) {
                if (targetCommentId.isNotEmpty()) {
                    commentJumpHandled = true
                    val shouldHighlight = highlightNestedTargetPending && nestedTargetId.isNotEmpty()
                    highlightNestedTargetPending = false
                    // Posted, so the scroll runs after submitList has applied. For a nested target
                    // the adapter then expands the parent and locates the reply.
                    commentRecyclerView?.post {
                        commentRecyclerView?.scrollToPosition(targetIndex)
                        if (nestedTargetId.isNotEmpty()) primaryAdapter.expandAndLocateReply(nestedTargetId, targetCommentId, shouldHighlight)
                    }
                }
            }
        } else {
            // Later pages drop any comment whose id is already in the list.
            val appendList = uniqueCommentsById(incomingList, primaryAdapter.items)
            if (appendList.isNotEmpty()) primaryAdapter.addAll(appendList)
        }
    }

    /**
     * Keeps the first item for each non-empty id and always keeps items with no id. Example:
     * incoming ids [5, 5, "", 7] with existing [7] give [5, ""].
     */
    private fun uniqueCommentsById(
        incoming: List<JSONObject>,
        existing: Iterable<JSONObject> = emptyList()
    ): MutableList<JSONObject> {
        val seenIds = existing.mapNotNullTo(HashSet()) {
            JsonTools.getDataInt(it, "id").takeIf(String::isNotEmpty)
        }
        return incoming.filterTo(mutableListOf()) {
            JsonTools.getDataInt(it, "id").let { id -> id.isEmpty() || seenIds.add(id) }
        }
    }

    /** 只允许最新请求写入评论状态/适配器，防止连续切换 work 后响应错页污染当前列表。 */
    private fun commentList(page: Int) {
        // The latest request wins. Older responses are dropped without touching commentLoading or
        // the adapter, as is any response for a different work or dialog.
        val generation = ++commentRequestId
        commentLoading = true
        val originalDialog = commentDialog!!
        val map = HashMap<String, Any?>()
        map["page"] = page
        map["per_page"] = "10"
        map["works_id"] = workId
        if (page == 1) {
            // Page 1 sends the jump target as top_comment_id, using the nested target first.
            val topCommentId = nestedTargetId.ifEmpty { targetCommentId }
            if (topCommentId.isNotEmpty()) map["top_comment_id"] = topCommentId
        }
        val originalId = workId
        VideoRequest(request) { data, success ->
            if (generation == commentRequestId && originalId == workId && originalDialog == commentDialog) {
                commentLoading = false
                // commentPage moves forward only on success while the sheet is showing, so a
                // failed page is asked for again on the next idle scroll.
                if (success && originalDialog.isShowing) {
                    commentPage = page
                    bindComments(JsonTools.getData(data, "data"), page)
                }
            }
        }.requestData(8, map)
    }

    /** 置顶/取消置顶评论；超出置顶数量限制时弹窗确认。 */
    internal fun commentSetup(commentId: String, isTop: Boolean, force: String = "0") {
        val map = HashMap<String, Any?>()
        map["comment_id"] = commentId
        map["is_pin"] = if (isTop) "1" else "0"
        map["force"] = force
        val originalId = workId
        VideoRequest(request) { data, success ->
            if (originalId == workId) {
                if (success) {
                    showToast(DataRequest.getMsg(data))
                    commentList(1)
                } else if (data.isNotEmpty() && DataRequest.getCode(data) == 37002) {
                    val hint = DialogBean(1, "最多只能置顶1条评论，确定置顶当前评论？", "注意：继续置顶会自动取消当前置顶的评论", "确定", "取消", true)
                    HintDialog.horizontalDialog(activity, hint, CommentSetupHintBack(originalId, this, commentId))
                }
            }
        }.requestData(11, map)
    }

    private fun updateTotalComment(operator: Boolean) {
        // NumberTool.calculateCount gets true after a send and false after a delete. The result
        // updates the tab and the host button.
        totalComment = NumberTool.calculateCount(totalComment, operator)
        updateCommentTabCount(totalComment)
        syncOuterCommentCount()
    }

    private fun updateCommentTabCount(count: String) {
        val dialog = commentDialog ?: return
        dialog.setText(R.id.tv_tab_comment, "评论($count)")
        recenterCommentTabIndicator()
    }

    /**
     * type 1 updates the like tab, any other value the collect tab.
     */
    fun updateUserTabCount(type: Int, count: String) {
        if (commentDialog == null) return
        val id = if (type == 1) R.id.tv_tab_like else R.id.tv_tab_collect
        val label = if (type == 1) "点赞" else "收藏"
        commentDialog!!.setText(id, "$label($count)")
        recenterCommentTabIndicator()
    }

    fun showInteractionMismatchHintOnce(type: Int) {
        if (!interactionMismatchHints.add(type)) return
        showToast(if (type == 1) "仅展示未取消点赞的消息" else "仅展示未取消收藏的消息")
    }

    /** 宿主读取当前缓存的评论总数。 */
    fun getTotalCommentCount(): String = totalComment

    /** 把缓存的评论总数同步到宿主的评论按钮上。 */
    fun syncOuterCommentCount() { tvComment?.text = formatOuterCommentLabel(totalComment) }

    /**
     * "0", "" or a value that parses to 0 shows the plain label. Non-numeric text is shown as is.
     * Numbers go through NumberTool.formatNumber.
     */
    private fun formatOuterCommentLabel(count: String): String {
        if (count == "0" || count.isEmpty()) return "评论"
        val n = count.toIntOrNull() ?: return count
        if (n == 0) return "评论"
        return NumberTool.formatNumber(n)
    }

    /**
     * Removes a comment locally without a request. For "parentId-childIndex" the reply is removed
     * by its position, not by id, and the parent's reply count drops. A bare id removes the
     * primary comment and its nested adapter. Either way the total drops by one.
     */
    fun deleteCommentLocally(bean: CommentBean) {
        val name = bean.name
        val dash = name.indexOf('-')
        if (dash != -1) {
            val parentId = name.take(dash)
            val childIndex = name.substring(dash + 1).toInt()

            var primaryIndex = commentAdapter!!.items.indexOfFirst {
                JsonTools.getDataInt(it, "id") == parentId
            }

            val adapter = adapterList[parentId]
            if (adapter != null) {
                adapter.removeAt(childIndex)
                if (adapter.items.isEmpty()) {
                    adapter.recyclerView.visibility = View.GONE
                }
                adapter.recyclerView.requestLayout()
            }

            if (primaryIndex >= 0) {
                decrementPrimaryCommentReplyCount(primaryIndex)
            }
        } else {
            val primaryIndex = commentAdapter!!.items.indexOfFirst {
                JsonTools.getDataInt(it, "id") == name
            }
            if (primaryIndex >= 0) commentAdapter!!.removeAt(primaryIndex)
            adapterList.remove(name)
        }

        updateTotalComment(false)
    }

    /** 二级回复删除后更新一级评论的 comment_count。 */
    private fun decrementPrimaryCommentReplyCount(primaryIndex: Int) {
        if (primaryIndex < 0 || primaryIndex >= commentAdapter!!.itemCount) return
        val parent = commentAdapter!!.getItem(primaryIndex) ?: return
        val raw = JsonTools.getDataInt(parent, "comment_count")
        var n = raw.toIntOrNull()?.coerceAtLeast(0) ?: 0
        n = (n - 1).coerceAtLeast(0)
        parent["comment_count"] = n.toString()
        if (n == 0) {
            hidePrimaryCommentExpandArrowIfNoReplies(primaryIndex)
        } else {
            updatePrimaryCommentExpandLabelIfVisible(primaryIndex, n)
        }
    }

    /**
     * Changes only a row that is on screen. With the list collapsed, only the "expand N replies"
     * text changes. Expanded past page 1, the expand arrow hides once the shown count covers the
     * replies. Example: page 3 with 15 loaded gives 25 ≥ 20, so it hides.
     */
    private fun updatePrimaryCommentExpandLabelIfVisible(primaryIndex: Int, replyCount: Int) {
        val holder = commentAdapter!!.recyclerView.findViewHolderForAdapterPosition(primaryIndex) as? QuickViewHolder ?: return
        val expandTv = holder.getView<TextView>(R.id.tv_down_arrow)
        val collapseTv = holder.getView<TextView>(R.id.tv_up_arrow)
        if (collapseTv.visibility != View.VISIBLE) {
            expandTv.text = "展开${replyCount}条回复"
            return
        }
        val page = commentAdapter!!.getItem(primaryIndex)
        val pg = JsonTools.getDataStr(page, "currentPage").ifEmpty { "1" }.toInt()
        if (pg > 1) {
            val primaryId = JsonTools.getDataInt(page, "id")
            val listSize = adapterList[primaryId]?.items?.size ?: 0
            val maxShown = if (pg == 2) 10 else 10 + listSize
            expandTv.visibility = if (maxShown >= replyCount) View.GONE else View.VISIBLE
        }
    }

    /**
     * Resets the count and page on the item and rebinds the row, so the adapter redraws it as
     * having no replies.
     */
    private fun hidePrimaryCommentExpandArrowIfNoReplies(primaryIndex: Int) {
        if (primaryIndex < 0 || primaryIndex >= commentAdapter!!.itemCount) return
        val primary = commentAdapter!!.getItem(primaryIndex) ?: return
        primary["comment_count"] = "0"
        primary["currentPage"] = 1
        commentAdapter!!.notifyItemChanged(primaryIndex)
    }

    // ──────── 桥接方法：供外部直接触发评论输入 ────────

    fun triggerCommentInput() {
        // The triggers work only after dialog() has set commentDialog and commentBack. They use
        // the same names as the shortcut bar: plain, 001 album, 002 mention and 003 emoji.
        if (commentDialog != null && commentBack != null) commentData(CommentBean(workId, "*/#.,%", keyboardHeight), commentBack!!)
    }
    fun triggerAlbum() {
        if (commentDialog != null && commentBack != null) commentData(CommentBean(workId, "*/#.,%001", keyboardHeight), commentBack!!)
    }
    fun triggerLabel() {
        if (commentDialog != null && commentBack != null) commentData(CommentBean(workId, "*/#.,%002", keyboardHeight), commentBack!!)
    }
    fun triggerSmilingFace() {
        if (commentDialog != null && commentBack != null) commentData(CommentBean(workId, "*/#.,%003", keyboardHeight), commentBack!!)
    }
}

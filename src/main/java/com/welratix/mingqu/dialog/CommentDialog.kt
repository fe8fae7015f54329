package com.welratix.mingqu.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.slide.SlideTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.view.edit.MentionEditText
import com.welratix.mingqu.view.span.EmojiSpan
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog
import java.util.ArrayList
import java.util.Collections
import java.util.regex.Pattern

//评论弹窗
class CommentDialog(private val activity: FragmentActivity) : HttpListener {
    /**
     * Start and length of the range the last edit removed, recorded in `beforeTextChanged`. The
     * value -1 with a count of 0 means there is no pending deletion.
     */
    private var deleteCount = 0
    private var deleteStart = -1
    /**
     * Set to true around programmatic `setText` calls so the text watcher skips them. It is
     * cleared in a posted runnable, so it stays true until the queued text events have run.
     */
    var isInternalTextChange = false
    lateinit var hitFriendAdapter: HitFriendAdapter
    lateinit var addPictureAdapter: AddPictureAdapter
    private lateinit var animator: ValueAnimator
    /**
     * Current pixel offset of the friend (@) row. The animator updates it, and 0 means the row is
     * hidden. `hidSend` and `showAt`/`hideAt` use "> 0" to mean the @ panel is open.
     */
    private var moveSize: Int = 0

    /**
     * Number of pictures attached to the pending comment. It caps picking at 3, and together with
     * blank text it decides whether sending is allowed.
     */
    var pictureNum = 0
    var request: MyNetRequest = MyNetRequest(activity)
    private lateinit var commentAdapter: CommentAdapter
    /**
     * One nested-reply adapter per top-level comment, in the same order as `commentAdapter`, so a
     * top-level position also indexes this list. The list is handed to `CommentAdapter` at
     * construction and cleared when page 1 reloads.
     */
    private val adapterList: ArrayList<TwoCommentAdapter> = arrayListOf()
    /**
     * Mention regex: "@" followed by one or more CJK ideographs, word characters or hyphens, and
     * ending in a space. It is used both to colour mentions and to find a mention that a deletion
     * has broken.
     */
    private val pattern = "@[\\u4e00-\\u9fa5\\w\\-]+ "
    private var commentDialog: LDialog? = null
    private var tvTotalComment: TextView? = null
    private lateinit var editComment: MentionEditText
    private var tvAtHintView: TextView? = null
    /**
     * Full text just before the current edit. `afterTextChanged` compares it with the new text to
     * detect shrinking and to rebuild text without a broken mention.
     */
    private var lastText = ""
    private var commentTextWatcher: TextWatcher? = null
    private lateinit var lastEmojiAdapter: ExpressionAdapter
    /**
     * True while the friend row is animating closed, so a second `hideAt` does not reverse the
     * animator again mid-run. The animator's end or cancel callbacks reset it.
     */
    private var isHidingAt = false
    var friendPage = 1
    var friendHasNext = false
    var searchName = ""
    private var workId = ""
    private var commentBack: CommentBack? = null
    private var commentPage = 1
    private var commentHasNext = false
    /**
     * Set when the user scrolls up or the adapter's callback fires, so the "end of list" hint
     * stays hidden until a downward scroll clears it.
     */
    private var commentEndHintDismissed = false
    private var totalComment = "0"
    /**
     * Pixel value converted from the `h` passed to `dialog()`. It is carried in every
     * `CommentBean` the dialog builds.
     */
    private var keyboardHeight = 0
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var commentInputView: View? = null

    /**
     * Builds and shows the dialog, loads page 1 of comments, and wires every list and button. `id`
     * is the work id, `tv` is an external counter label that `updateTotalComment` keeps in sync,
     * and `b` receives results. Opening again resets paging and the end-hint state, but the same
     * adapters list is reused.
     */
    fun dialog(id: String, tv: TextView, h: Int, b: CommentBack) {
        this.tvTotalComment = tv
        this.commentBack = b
        val dialog = LDialog.newInstance(activity, R.layout.include_home_comment)
        this.commentDialog = dialog
        //设置参数
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setCancelBtn(R.id.iv_close, R.id.tv_hid)
        dialog.setOnTouchOutside( true )
        // Resize mode lets the window shrink for the soft keyboard. `setupKeyboardListener` also
        // offsets the input panel by the measured keyboard height.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        //显示弹窗
        dialog.show()
        this.workId = id
        this.commentPage = 1
        this.commentEndHintDismissed = false

        commentList()
        // `h` is treated as dp. For example, 300 on a 3x screen gives 900 px, which is stored so
        // later beans built in listeners reuse it.
        val keyboardHeightPx = SizeUtils.dp2px(h.toFloat())
        keyboardHeight = keyboardHeightPx
        // Bean for a plain new top-level comment: the work id goes into `json` and the bare marker
        // into `name`. `setCommentData` checks `name` for the marker, and `sendComment` then uses
        // `json` directly as `works_id`.
        val commentBean = CommentBean(id, "*/#.,%", keyboardHeightPx)

        val layoutComment = dialog.getView<LinearLayout>(R.id.layout_comment)
        DrawableTool.strokeRound(layoutComment, "#F3F3F5", 20.toFloat())
        layoutComment.setOnClickListener { commentData(commentDialog!!, commentBean, b) }
        // The three icon taps open the input with a marker suffix that `setCommentData` switches
        // on: 001 opens the picture picker, 002 starts an @ mention, and 003 opens the emoji
        // panel.
        dialog.getView<ImageView>(R.id.iv_album).setOnClickListener { commentData(dialog, CommentBean(id, "*/#.,%001", keyboardHeight), b) }
        dialog.getView<ImageView>(R.id.iv_label).setOnClickListener { commentData(dialog, CommentBean(id, "*/#.,%002", keyboardHeight), b) }
        dialog.getView<ImageView>(R.id.iv_smiling_face).setOnClickListener { commentData(commentDialog!!, CommentBean(id, "*/#.,%003", keyboardHeight), b) }
        val tvLoadEnd = dialog.getView<TextView>(R.id.tv_load_end)
        // Adapter callback: type 1 opens reply input for `bean` (its `json` is the target comment
        // and its `name` the position string), and type 2 opens the copy/report/delete sheet. The
        // second lambda hides the end-of-list hint.
        commentAdapter = CommentAdapter(arrayListOf(), activity, adapterList, object : CommentBack {
            override fun onSure(type: Int, bean: CommentBean, p: Int?) {
                when (type) {
                    1 -> commentData(
                        commentDialog!!, CommentBean(
                            bean.json,
                            bean.name,
                            keyboardHeight
                        ), b
                    )

                    2 -> copyReportDialog(activity, bean, b)
                }
            }
        }, {
            commentEndHintDismissed = true
            tvLoadEnd.visibility = View.GONE
        })
        val recyclerComment = dialog.getView<RecyclerView>(R.id.recycle_comment)
        recyclerComment.adapter = commentAdapter
        RecyclerViewTool.setLinearLayoutManager(recyclerComment, activity, 8)
        val layoutManager = recyclerComment.layoutManager as LinearLayoutManager
        recyclerComment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling up hides the end hint and marks it dismissed. Scrolling down re-arms
                // it so it can show again once the bottom is reached.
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
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // Loads the next page when the last item is visible. For example, with 10
                    // items the check passes at position 9 (9 > 8) if the server reported
                    // `has_next`. `commentPage` is bumped before the request, so `onReceive`
                    // appends rather than replaces.
                    if (lastVisibleItemPosition > commentAdapter.itemCount - 2 && commentHasNext) {
                        commentPage += 1
                        commentList()
                    }
                }
                // The hint shows only with more than 3 items and when the list cannot scroll
                // further down. This keeps it off short lists that never scroll.
                val reachedEnd = commentAdapter.itemCount > 3
                        && !recyclerView.canScrollVertically(1)
                if (reachedEnd && !commentEndHintDismissed) {
                    tvLoadEnd.visibility = View.VISIBLE
                } else {
                    tvLoadEnd.visibility = View.GONE
                }
            }
        })
        commentAdapter.isStateViewEnable = true
        // Empty-state view whose button acts like tapping the input bar, so an empty list still
        // leads to writing a comment.
        commentAdapter.stateView = AppView.setEmptyBt(activity, "期待你的评论", "发布评论表达你的想法吧", R.mipmap.ic_no_comment, "发布评论", object : AppView.TabLayoutBack {
            override fun onBack(index: Int) {
                layoutComment.performClick()
            }

            override fun onReBack(index: Int) {}
        })
        commentAdapter.addOnItemChildClickListener(R.id.civ_avatar){
                adapter, _, position ->
            DataRequest.otherUser( JsonTools.getDataStr(JsonTools.getData(adapter.getItem(position), "user"), "id") )
        }
        commentAdapter.addOnItemChildClickListener(R.id.tv_name){
                adapter, _, position ->
            DataRequest.otherUser( JsonTools.getDataStr(JsonTools.getData(adapter.getItem(position), "user"), "id") )
        }
        commentAdapter.addOnItemChildLongClickListener(R.id.tv_name){
                adapter, _, position ->
            copyReport(adapter.getItem(position).toString(), position, id, b)
            true
        }
        commentAdapter.addOnItemChildLongClickListener(R.id.tv_content){
                adapter, _, position ->
            copyReport(adapter.getItem(position).toString(), position, id, b)
            true
        }

        // Tapping a comment opens reply input targeting it. `setCommentData` builds a bean whose
        // `name` is the position string and whose `json` is the comment JSON.
        commentAdapter.setOnItemClickListener { adapter, _, position ->
            val json = adapter.getItem(position)
            if (json != null) {
                setCommentData(commentDialog!!, json, keyboardHeight, b, position)
            }
        }
        // Here the second constructor argument is the work id, but `name` is overwritten with the
        // position string straight after, since `copyReportDialog` parses `name` as an adapter
        // index.
        commentAdapter.setOnItemLongClickListener { adapter, _, position ->
            val commentBean = CommentBean(adapter.getItem(position).toString(), id, keyboardHeight)
            commentBean.name = position.toString()
            copyReportDialog(activity, commentBean, b)
            true
        }

        // On close, the layout listener is detached and `b` gets type 0 with an empty bean.
        dialog.setOnDismissListener {
            removeKeyboardListener()
            b.onSure(0, CommentBean("", "", 0))
        }

    }

    /**
     * Same as the item long-press path: the bean carries the comment JSON and its top-level
     * position as `name`.
     */
    private fun copyReport(json: String, position: Int, workId: String, b: CommentBack) {
        val commentBean = CommentBean(json, workId, keyboardHeight)
        commentBean.name = position.toString()
        copyReportDialog(activity, commentBean, b)
    }

    //设置评论数据
    private fun setCommentData(dialog: LDialog, data: JSONObject, h: Int, b: CommentBack, position: Int) {
        val jsons = data.toString()
        commentData(
            dialog, CommentBean(
                jsons, position.toString(),
                h
            ), b
        )
    }

    //编辑评论
    private fun commentData(dialog: LDialog, c: CommentBean, b: CommentBack) {
        // When `VideoData.isLogo` returns true, the whole comment dialog is closed instead of
        // opening input. `copyReportDialog` does the same.
        if (VideoData.isLogo(activity)) {
            commentDialog!!.dismiss()
            return
        }
        LogTools.getInstance().debug("=====传值=====" + c.json)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val tvHid = dialog.getView<TextView>(R.id.tv_hid)
        val tvHidSend = dialog.getView<TextView>(R.id.tv_hid_send)
        // `include_send_comment` is the input panel. It is remembered and handed to the keyboard
        // listener so it can be shifted above the keyboard.
        val include = dialog.getView<View>(R.id.include_send_comment)
        commentInputView = include
        setupKeyboardListener(dialog, include)
        // The hide button first collapses the input panel (type 4, which may only close the @ row)
        // if the send overlay is visible. Otherwise it closes the dialog.
        tvHid.setOnClickListener {
            if (tvHidSend.visibility == View.VISIBLE) hidSend(4, include, tvHidSend, c, b)
            else dialog.dismiss()
        }
        setCommentData(include, tvHidSend, c, b)
    }

    /**
     * Watches layout changes of the dialog's content view and treats the part below the visible
     * frame as keyboard height. Example: content 2000 px, visible bottom 1200 → 800 px, which
     * exceeds 15% (300 px), so a `RelativeLayout` input panel is raised by 800 px. A smaller gap
     * resets the panel's offset to 0.
     */
    private fun setupKeyboardListener(dialog: LDialog, inputView: View) {
        val contentView = dialog.window?.decorView?.findViewById<View>(android.R.id.content)
            ?: dialog.window?.decorView
            ?: return
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            contentView.getWindowVisibleDisplayFrame(rect)
            val contentHeight = contentView.height
            val keyboardHeight = contentHeight - rect.bottom
            val isKeyboardShown = keyboardHeight > contentHeight * 0.15
            if (isKeyboardShown && keyboardHeight > 0) {
                val layoutParams = inputView.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    inputView.translationY = (-keyboardHeight).toFloat()
                }
                // When the keyboard appears, focus is pulled back to the comment box if it lost
                // it, and the cursor goes to the end. The `isInitialized` check covers layouts
                // that fire before `setCommentData` assigns the field.
                if (::editComment.isInitialized) {
                    editComment.post {
                        if (!editComment.hasFocus()) {
                            editComment.requestFocus()
                            val len = editComment.text?.length ?: 0
                            if (len > 0) editComment.setSelection(len)
                        }
                    }
                }
            } else {
                inputView.translationY = 0f
            }
        }
        keyboardListener = listener
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Detaches the listener from the same view it was attached to: content if found, otherwise the
     * decor view. Both fields are then cleared. It does nothing if the dialog was never created.
     */
    private fun removeKeyboardListener() {
        val dialog = commentDialog ?: return
        keyboardListener?.let { listener ->
            val view = dialog.window?.decorView?.findViewById<View>(android.R.id.content)
                ?: dialog.window?.decorView
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        keyboardListener = null
        commentInputView = null
    }

    //评论数据
    private fun setCommentData(v: View, tv: TextView, c: CommentBean, b: CommentBack) {
        val tvSend: TextView = v.findViewById(R.id.tv_send)
        editComment = v.findViewById(R.id.edit_comment)
        val tvAtHint: TextView = v.findViewById(R.id.tv_at_hint)
        val recycleFriend: RecyclerView = v.findViewById(R.id.recycle_friend)
        val tvLine: TextView = v.findViewById(R.id.tv_line)
        val ivSmilingFace: ImageView = v.findViewById(R.id.iv_smiling_face)
        val ivKeyBoard: ImageView = v.findViewById(R.id.iv_key_board)
        val recycleSmilingFace: RecyclerView = v.findViewById(R.id.recycle_smiling_face)
        val recyclePh: RecyclerView = v.findViewById(R.id.recycle_comment_picture)
        // Resets the shared picture list and builds a fresh picture adapter each time input opens.
        addPhotoImg(recyclePh)
        val layoutExpression: NestedScrollView = v.findViewById(R.id.layout_expression)
        val recycleLatelyExpression: RecyclerView = v.findViewById(R.id.recycle_lately_expression)
        val recycleAllExpression: RecyclerView = v.findViewById(R.id.recycle_all_expression)

        val liveRoomView = LiveRoomView(activity)
        // The recent-emoji adapter is kept in a field so `sendComment` can refresh it after saving
        // the emojis a message used.
        lastEmojiAdapter = liveRoomView.setLatelyEmoji(1)
        liveRoomView.bindEmojiClick(recycleSmilingFace, lastEmojiAdapter, editComment, 100)
        liveRoomView.bindEmojiClick(recycleLatelyExpression, lastEmojiAdapter, editComment, 100)
        liveRoomView.bindEmojiClick(recycleAllExpression, liveRoomView.setLatelyEmoji(2), editComment, 100)
        v.findViewById<TextView>(R.id.tv_btn).setOnClickListener { }
        tv.visibility = View.VISIBLE
        DrawableTool.strokeRound(v.findViewById(R.id.layout_input_comment), "#F3F3F5", 12.0f)
        DrawableTool.strokeRound(tvSend, "#1A1C1C1E", "#FFFFFF", 14.0f)
        val size = SizeUtils.dp2px(101f)
        setFriendData(recycleFriend, editComment)
        // Friend-row slide animator. The fraction times 101dp gives the shown height, and the top
        // margin of value minus size keeps the row sliding in from above. Example: size 303 px,
        // fraction 0.5 → value 151, margin -152. At value 0 the row and divider are gone, and
        // `moveSize` records the value for the open/closed checks.
        animator = ValueAnimator.ofFloat(1.0f).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val value = ((animation.animatedValue as Float) * size).toInt()
                val margin = value - size
                val visibility = if (value == 0) View.GONE else View.VISIBLE
                recycleFriend.visibility = visibility
                tvLine.visibility = visibility
                AppView.setMargin(recycleFriend, 0, margin, 0, 0)
                moveSize = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { isHidingAt = false }
                override fun onAnimationCancel(animation: Animator) { isHidingAt = false }
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        // A marker in `name` means a new top-level comment with a generic hint. Otherwise `json`
        // is the target comment, and the hint becomes "回复@" plus that user's `nick_name`.
        val emojiTypeAt = c.name.contains("*/#.,%")
        val userName = if (emojiTypeAt) "发布一条友好的评论吧～" else JsonTools.getDataStr(JsonTools.getData(JSONObject.parseObject(c.json), "user"), "nick_name")
        val text = if (emojiTypeAt) userName else "回复@$userName"
        setEditComment(tvSend, text, tvAtHint)
        when (c.name) {
            "*/#.,%001" -> photoPermission()
            "*/#.,%002" -> {
                // The 002 path appends "@" to the current text. The watcher sees the trailing "@",
                // loads the follow list and shows the friend row, then the keyboard is shown.
                val atText = "${editComment.text}@"
                editComment.setText(atText)
                editComment.setSelection(atText.length)
                emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleSmilingFace)
            }
            "*/#.,%003" -> emj(1, ivSmilingFace, ivKeyBoard, layoutExpression, recycleSmilingFace)
        }
        // For the emoji (003) and album (001) paths, the keyboard is not forced and the panel
        // appears at once. All other paths focus and show the keyboard after 300 ms and reveal the
        // panel after 500 ms.
        val isEmj = c.name.contains("*/#.,%003") || c.name.contains("*/#.,%001")
        LogTools.getInstance().debug("=====是否@====$isEmj")
        editComment.isFocusable = true
        editComment.isFocusableInTouchMode = true
        if (!isEmj) {
            editComment.postDelayed({
                editComment.requestFocus()
                emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleSmilingFace)
            }, 300L)
        }
        editComment.hint = if (emojiTypeAt) userName else "回复@$userName"
        // Text matching `pattern` is shown in `#0088FF`.
        editComment.setPattern(pattern)
        editComment.setMentionTextColor(Color.parseColor("#0088FF"))
        // The length limit comes from `EmojiManager.createLengthFilter` with 100, and a toast is
        // shown when it is hit. Assigning `filters` replaces any filters set earlier.
        editComment.filters = arrayOf(EmojiManager.createLengthFilter(100) {
            ToastTool.setCenterToast("最多输入100个字")
        })
        editComment.setOnClickListener { emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleSmilingFace) }
        v.postDelayed({ v.visibility = View.VISIBLE }, if (isEmj) 0L else 500L)
        v.findViewById<ImageView>(R.id.iv_album).setOnClickListener { upCommentPhoto() }
        // Unlike the 002 path, this re-spans the existing text through `EmojiManager` so emoji
        // already typed keep their images after "@" is appended.
        v.findViewById<ImageView>(R.id.iv_label).setOnClickListener {
            val spannable = EmojiManager.toSpannable("${editComment.text}@", 18)
            editComment.setText(spannable)
            editComment.setSelection(spannable.length)
            emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleSmilingFace)
        }
        ivSmilingFace.setOnClickListener { emj(1, ivSmilingFace, ivKeyBoard, layoutExpression, recycleSmilingFace) }
        ivKeyBoard.setOnClickListener { emj(2, ivSmilingFace, ivKeyBoard, layoutExpression, recycleSmilingFace) }
        tv.setOnClickListener { hidSend(4, v, tv, c, b) }
        LogTools.getInstance().debug("=${c.json}=====发送评论===========${c.name}")
        tvSend.setOnClickListener {
            val comment = editComment.text.toString()
            // A comment may be text only, pictures only, or both. It is blocked only when trimmed
            // text is empty and no picture is attached.
            if ( comment.trim().isEmpty() && pictureNum == 0) {
                ToastTool.setCenterToast("请输入评论内容~")
                return@setOnClickListener
            }
            sendComment(c.name, c.json, comment)
            // The panel collapses with type 3 right after the request is sent, not after the
            // response, so the input is cleared before `onReceive` runs.
            hidSend(3, v, tv, c, b)
        }
    }

    /**
     * `t == 1` switches to emoji mode: the emoji panel and keyboard icon show and the keyboard
     * hides. Any other `t` switches back to keyboard mode and shows the soft keyboard only if it
     * is not already up.
     */
    private fun emj(t: Int, i: ImageView, i1: ImageView, l: NestedScrollView, re: RecyclerView) {
        i.visibility = if (t == 1) View.GONE else View.VISIBLE
        i1.visibility = if (t == 1) View.VISIBLE else View.GONE
        l.visibility = if (t == 1) View.VISIBLE else View.GONE
        re.visibility = if (t == 1) View.GONE else View.VISIBLE
        if (t == 1) {
            KeyboardUtils.hideSoftInput(editComment)
        } else {
            editComment.requestFocus()
            if (!KeyboardUtils.isSoftInputVisible(activity)) KeyboardUtils.showSoftInput(editComment)
        }
    }

    //收起评论输入
    private fun hidSend(t: Int, v: View, tv: TextView, c: CommentBean, b: CommentBack) {
        if (t == 4 && moveSize > 0) {
            hideAt()
            return
        }
        if (t == 3 && moveSize > 0) {
            val recycleFriend: RecyclerView = v.findViewById(R.id.recycle_friend)
            val tvLine: TextView = v.findViewById(R.id.tv_line)
            animator.cancel()
            recycleFriend.visibility = View.GONE
            tvLine.visibility = View.GONE
            AppView.setMargin(recycleFriend, 0, 0, 0, 0)
            moveSize = 0
            isHidingAt = false
        }
        b.onSure(t, c)
        tv.visibility = View.GONE
        v.visibility = View.GONE
        KeyboardUtils.hideSoftInput(editComment)
        // The clear is wrapped in `isInternalTextChange` so the watcher does not treat emptying
        // the box as deleting a mention.
        isInternalTextChange = true
        editComment.setText("")
        editComment.post { isInternalTextChange = false }
        searchName = ""
        // Clears the collected @ targets so the next comment starts with none.
        hitFriendAdapter.followMap.clear()
        clearPhoto()
        removeKeyboardListener()
    }

    //复制、举报或删除评论
    fun copyReportDialog(c: FragmentActivity, bean: CommentBean, back: CommentBack) {
        if (VideoData.isLogo(c)) {
            commentDialog!!.dismiss()
            return
        }
        val dialog = LDialog.newInstance(c, R.layout.dialog_copy_report)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.show()
        val json = JSONObject.parseObject(bean.json)
        // Ownership compares the comment's `user.id` with the logged-in user id. The result picks
        // both the icon and the label of the second action.
        val isSelf = JsonTools.getDataStr(JsonTools.getData(json, "user"), "id") == UserInfo.getUserId()
        dialog.setImageResource(R.id.iv_report_comment, if (isSelf) R.mipmap.ic_delete_comment else R.mipmap.ic_report_comment)
        dialog.setText(R.id.tv_report_comment, if (isSelf) "删除评论" else "举报此评论")
        dialog.getView<TextView>(R.id.tv_copy_comment).setOnClickListener {
            ToastTool.setCenterToast("复制成功")
            ClipboardUtils.copyText(JsonTools.getDataStr(json, "comment"))
            dialog.dismiss()
        }
        var secondIndex = 0
        val name = bean.name
        val index = name.indexOf('-')
        LogTools.getInstance().debug("=$name===进来了===$index==")
        // 名称格式: "一级位置" 或 "一级位置-二级位置"
        val twoAdapter: TwoCommentAdapter
        // Example: "2-1" selects `adapterList[2]` with `secondIndex` 1, and "3" selects
        // `adapterList[3]`. The target adapter is resolved when the sheet opens, not when the
        // action is tapped.
        if (index != -1) {
            val adapterIndex = name.take(index).toInt()
            secondIndex = name.substring(index + 1).toInt()
            twoAdapter = adapterList[adapterIndex]
        } else {
            twoAdapter = adapterList[name.toInt()]
        }
        dialog.getView<RelativeLayout>(R.id.rl_report_comment).setOnClickListener {
            // Deleting one's own comment updates the lists locally before the server call. A
            // top-level removal also drops its nested adapter so the two lists keep matching
            // positions.
            if (isSelf) {
                if (index != -1) {
                    twoAdapter.removeAt(secondIndex)
                    twoAdapter.recyclerView.requestLayout()
                    if (twoAdapter.items.isEmpty()) {
                        twoAdapter.recyclerView.visibility = View.GONE
                    }
                    twoAdapter.recyclerView.requestLayout()
                } else {
                    commentAdapter.removeAt(name.toInt())
                    adapterList.removeAt(name.toInt())
                }
                DataRequest.deleteComment(JsonTools.getDataStr(json, "id"))
                updateTotalComment(false)
            } else {
                // For someone else's comment, the caller gets type 1 with the same bean to handle
                // reporting.
                back.onSure(1, bean)
            }
            dialog.dismiss()
        }
    }

    //设置可@的好友列表
    private fun setFriendData(recycleFriend: RecyclerView, edit: EditText) {
        hitFriendAdapter = HitFriendAdapter(arrayListOf(), object : CommentBack {
            override fun onSure(type: Int, bean: CommentBean, p: Int?) {
                // 选中好友后替换末尾正在输入的@内容
                val text = edit.text.toString()
                val atIndex = text.lastIndexOf('@')
                val prefix = if (atIndex == -1) text else text.substring(0, atIndex)
                edit.setText(EmojiManager.toSpannable("$prefix@${bean.name} ", 18))
                edit.setSelection(edit.text.length)
            }
        })
        hitFriendAdapter.isStateViewEnable = true
        recycleFriend.adapter = hitFriendAdapter
        RecyclerViewTool.setHorizontalLinearLayoutManager(recycleFriend, activity, 5, false)
        val manager = recycleFriend.layoutManager as LinearLayoutManager
        recycleFriend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Requests the next page once the last item is visible and the server reported
                // more. The request goes to whichever source filled the list last.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && manager.findLastVisibleItemPosition() >= hitFriendAdapter.itemCount - 1
                    && friendHasNext
                ) {
                    friendPage += 1
                    if (isFollowData) followList() else atUserList()
                }
            }
        })
    }

    //输入框监听：@提示、删除整段@、表情转换
    private fun setEditComment(tv: TextView, defaultHint: String, tvAtHint: TextView) {
        editComment.hint = defaultHint
        tvAtHintView = tvAtHint
        commentTextWatcher?.let { editComment.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            // Records the text before each change and, when characters are being removed, the
            // range they occupy. Insertions reset the range.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (isInternalTextChange) return
                lastText = s.toString()
                if (count > 0) {
                    deleteStart = start
                    deleteCount = count
                } else {
                    deleteStart = -1
                    deleteCount = 0
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (isInternalTextChange) {
                    deleteStart = -1
                    deleteCount = 0
                    return
                }
                val text = editable.toString()
                val selectionStart = editComment.selectionStart
                val hasEmoji = text.contains("[emj")
                // On a shrinking edit, looks for a mention in the old text that the removed range
                // overlaps and that no longer appears unchanged at the same offset. Example: old
                // "hi @Tom x" with "m" removed at 6 gives range 6–7. "@Tom " spans 3–8, and new
                // text 3–8 is "@To x", so the whole mention is dropped.
                if (lastText.length > text.length && deleteStart >= 0 && deleteCount > 0) {
                    val deleteEnd = deleteStart + deleteCount
                    val matcher = Pattern.compile(pattern).matcher(lastText)
                    var mention: String? = null
                    var mentionStart = -1
                    var mentionEnd = -1
                    // 找到被删除范围破坏的@内容
                    while (matcher.find()) {
                        val group = matcher.group()
                        val start = matcher.start()
                        val end = matcher.end()
                        if (deleteEnd <= start || deleteStart >= end) continue
                        val from = start.coerceAtMost(text.length)
                        val to = end.coerceAtMost(text.length)
                        if (to <= from || group != text.substring(from, to)) {
                            mention = group
                            mentionStart = start
                            mentionEnd = end
                            break
                        }
                    }
                    if (mention != null) {
                        val name = mention.trim().substring(1)
                        // The removed mention's name is also removed from `followMap`, so it is
                        // not sent in `at_info`.
                        hitFriendAdapter.followMap.entries.removeIf { it.value == name }
                        hitFriendAdapter.notifyDataSetChanged()
                        // Rebuilds from the old text without the mention, giving "hi x" for the
                        // example above. The cursor goes to where the mention started, clamped to
                        // the new length.
                        val newText = lastText.take(mentionStart) + lastText.substring(mentionEnd)
                        deleteStart = -1
                        deleteCount = 0
                        isInternalTextChange = true
                        val spannable = EmojiManager.toSpannable(newText, 18)
                        editComment.setText(spannable)
                        editComment.setSelection(mentionStart.coerceIn(0, spannable.length))
                        // `lastText` is refreshed after the guarded reset so the next edit
                        // compares against the rebuilt text.
                        editComment.post {
                            isInternalTextChange = false
                            lastText = editComment.text.toString()
                        }
                        return
                    }
                    deleteStart = -1
                    deleteCount = 0
                }
                // Text containing "[emj" is re-converted to spans when it has no `EmojiSpan` or
                // the box text differs. This restores emoji images after plain-text edits. The
                // call is not guarded, so it re-enters this watcher once.
                if (hasEmoji) {
                    val noSpan = editable.getSpans(0, editable.length, EmojiSpan::class.java).isEmpty()
                    val current = editComment.text?.toString() ?: ""
                    if (noSpan || current != text) {
                        val spannable = EmojiManager.toSpannable(text, 18)
                        editComment.setText(spannable)
                        editComment.setSelection(selectionStart.coerceIn(0, spannable.length))
                    }
                }
            }

            // Handles the @ flow on every change. A trailing "@" shows the hint at the cursor, and
            // each "@" loads page 1 of the follow list. A typed name after "@" without spaces
            // searches users whenever it differs from the last search. A newline, or a name
            // containing a space, hides the row. The send button is grey for empty text and
            // coloured otherwise.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = s.toString()
                val lastChar = VideoData.subStr(text, 1)
                val atName = VideoData.finallyAt(editComment)
                LogTools.getInstance().debug("$lastChar========================$atName")
                // The hint tracks whether the last character of the whole text is "@", while the
                // branches below use the value from `VideoData.subStr`.
                if (text.isNotEmpty() && text[text.length - 1] == '@') {
                    tvAtHint.visibility = View.VISIBLE
                    editComment.post { updateAtHintPosition() }
                } else {
                    tvAtHint.visibility = View.GONE
                }
                if (lastChar == "\n") {
                    hideAt()
                } else if (lastChar == "@") {
                    friendPage = 1
                    followList()
                    showAt()
                } else {
                    if (!atName.contains(" ") && atName.isNotEmpty()) {
                        // Comparing with `searchName` stops a repeated identical value from
                        // sending another search request.
                        if (lastChar != " " && atName.isNotEmpty() && searchName != atName) {
                            searchName = atName
                            friendPage = 1
                            atUserList()
                            showAt()
                        }
                    } else {
                        hideAt()
                    }
                }
                if (text.isEmpty()) {
                    tv.setTextColor(Color.parseColor("#B31C1C1E"))
                    DrawableTool.strokeRound(tv, "#1A1C1C1E", "#FFFFFF", 14.0f)
                    return
                }
                tv.setTextColor(Color.parseColor("#FFFFFF"))
                DrawableTool.strokeRound(tv, "#FE3469", 14.0f)
            }
        }
        commentTextWatcher = watcher
        editComment.addTextChangedListener(watcher)
    }

    //把@提示移到光标位置
    private fun updateAtHintPosition() {
        try {
            val hintView = tvAtHintView ?: return
            val text = editComment.text.toString()
            val selectionStart = editComment.selectionStart
            // The hint is hidden when no "@" precedes the cursor.
            if (text.take(selectionStart).lastIndexOf('@') == -1) {
                hintView.visibility = View.GONE
                return
            }
            hintView.visibility = View.VISIBLE
            val layout = editComment.layout
            if (layout != null && selectionStart >= 0 && selectionStart <= text.length) {
                val paddingLeft = editComment.paddingLeft
                val paddingTop = editComment.paddingTop
                val scrollX = editComment.scrollX
                val scrollY = editComment.scrollY
                val line = layout.getLineForOffset(selectionStart)
                val lineEnd = layout.getLineEnd(line)
                // Measured unconstrained so the hint's natural width can be compared with the room
                // left on the line.
                hintView.measure(0, 0)
                val hintWidth = hintView.measuredWidth
                val lineRight = layout.getLineRight(line)
                val space = editComment.width - editComment.paddingLeft - editComment.paddingRight - lineRight
                val remain = if (space < 0f) 350f else space
                var x = layout.getPrimaryHorizontal(selectionStart)
                val y: Float
                // 行尾放不下时放到最后一行下方
                if (remain < hintWidth && selectionStart >= lineEnd - 1) {
                    x = layout.getLineLeft(0)
                    y = layout.getLineBottom(layout.lineCount - 1).toFloat()
                } else {
                    y = layout.getLineTop(line).toFloat()
                }
                if (hintView.parent is RelativeLayout) {
                    val params = hintView.layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin = (paddingLeft + x - scrollX).toInt()
                    params.topMargin = (paddingTop + y - scrollY).toInt()
                    hintView.layoutParams = params
                }
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("更新@提示位置异常: " + e.message)
        }
    }

    //显示关注用户
    private fun showAt() {
        if (commentDialog!!.getView<View>(R.id.include_send_comment) != null) {
            if (moveSize == 0) {
                isHidingAt = false
                editComment.text?.let { editComment.setSelection(it.length) }
                animator.start()
            }
        }
    }

    //隐藏关注用户
    private fun hideAt() {
        if (isHidingAt) return
        if (commentDialog!!.getView<View>(R.id.include_send_comment) != null) {
            if (moveSize > 0) {
                isHidingAt = true
                animator.reverse()
                searchName = ""
            }
            tvAtHintView?.visibility = View.GONE
        }
    }

    //添加图片适配
    private fun addPhotoImg(recyclerView: RecyclerView) {
        TXRequest.commentPhotoList.clear()
        RecyclerViewTool.setHorizontalLinearLayoutManager(recyclerView, activity, 1, false)
        val adapter = AddPictureAdapter(1, arrayListOf())
        recyclerView.adapter = adapter
        adapter.addOnItemChildClickListener(R.id.iv_delete_picture){
                adapter, _, position ->
            var urlRemove = true
            for (i in 0 until  adapter.itemCount) {
                if (JsonTools.getDataStr(adapter.getItem(i), "url") == "") {
                    urlRemove = false
                }
            }
            adapter.remove(adapter.getItem(position)!!)
            if (urlRemove && adapter.itemCount == 2) {
                adapter.add(adapter.itemCount, addJSONObject(""))
            }
            LogTools.getInstance().debug("===" + adapter.itemCount + "==remove===" + position + "==")
            // One item left means only the placeholder remains, so everything is reset. Otherwise
            // the matching picture is dropped from the shared list and the count is lowered.
            if (adapter.itemCount == 1) {
                clearPhoto()
            } else {
                // 倒序
                val list = TXRequest.commentPhotoList
                // The shared list is reversed in place before removing by position, then
                // restored to its original order.
                Collections.reverse(list)
                // The strip is in reverse order to the list. With list [a, b, c], reversing gives
                // [c, b, a], removing position 0 takes c, and reversing back leaves [a, b].
                if (position < list.size) {
                    list.removeAt(position)
                }
                Collections.reverse(list)
                pictureNum--
            }
        }

        // Tapping a picture opens the viewer over all non-placeholder urls. Tapping the
        // placeholder starts picking.
        adapter.setOnItemClickListener { adapter2, _, position ->
            if (JsonTools.getDataStr(adapter2.getItem(position), "url") != "") {
                val photoList = ArrayList<String>()
                for (obj in adapter2.items) {
                    val url = JsonTools.getDataStr(obj, "url")
                    if (url != "") photoList.add(url)
                }
                PhotoViewerActivity.onNewIntent(activity, 2, position, photoList)
            } else {
                photoPermission()
            }
        }
        addPictureAdapter = adapter
    }

    //上传评论图片
    private fun upCommentPhoto() {
        if (pictureNum < 3) {
            photoPermission()
        } else {
            ToastTool.setCenterToast("最多只能评论三张图片")
        }
    }

    //设置图片权限
    private fun photoPermission() {
        PermissionTool.cameraPhotoPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                // Requests only the remaining slots. Example: with 1 picture attached, at most 2
                // more can be picked.
                PictureTool.pickImage(3 - pictureNum, false, PhotoPermissionPictureBack(this@CommentDialog))
            }
        })
    }

    fun addJSONObject(url: String?): JSONObject {
        return JSONObject().apply { put("url", url) }
    }

    //清除添加的图片列表
    private fun clearPhoto() {
        val adapter = addPictureAdapter
        TXRequest.commentPhotoList.clear()
        TXRequest.uploadContextMap.clear()
        adapter.recyclerView.visibility = View.GONE
        pictureNum = 0
        adapter.submitList(arrayListOf<JSONObject>())
    }

    /**
     * Records which source last filled the friend row so paging calls the same request. It is set
     * by `atUserList` and `followList`.
     */
    var isFollowData = false

    //搜索可@的用户
    fun atUserList() {
        isFollowData = false
        val params = mutableMapOf<String, Any>()
        params["keywords"] = searchName
        params["page"] = friendPage
        params["per_page"] = "20"
        request.okhttpRequestGet(1, Url.atUserList, params, this)
    }

    //获取关注用户
    fun followList() {
        isFollowData = true
        val params = mutableMapOf<String, Any>()
        params["page"] = friendPage
        params["per_page"] = "20"
        request.okhttpRequestGet(3, Url.followList, params, this)
    }

    //发送评论
    private fun sendComment(c: String, json: String, w: String) {
        var worksId = json
        var commentId = "0"
        if (json.contains("{")) {
            val commentJson = JSONObject.parseObject(json)
            val id = JsonTools.getDataStr(commentJson, "works_id")
            commentId = JsonTools.getDataInt(commentJson, "id")
            LogTools.getInstance().debug("=$id====被评论的评论ID=====$commentId=")
            worksId = id
        }
        // 发布评论
        val params = mutableMapOf<String, Any?>()
        params["works_id"] = worksId
        params["parent_comment_id"] = commentId
        params["type"] = "1"
        if (w != "") {
            // Emojis used in the message are saved as recent ones and the recent panel is
            // refreshed before sending.
            EmojiManager.saveLatelyEmojisFromMessage(w)
            lastEmojiAdapter.submitList(EmojiManager.getLatelyEmojiJsonList())
            params["comment"] = w
        }
        // The bean `name` is sent as "index" and read back from `model.params` in `onReceive` to
        // place the new comment.
        params["index"] = c
        val tempPhoto = TXRequest.commentPhotoList
        var comment_img_url = ""
        if (tempPhoto.isNotEmpty()) {
            val urlList = ArrayList<String>()
            // Attached pictures are joined with commas. With no pictures, an empty string is still
            // sent.
            for (obj in tempPhoto) urlList.add(obj.toString())
            comment_img_url = urlList.joinToString(",")
        }
        LogTools.getInstance().debug("====comment_img_url=====$comment_img_url==")
        params["comment_img_url"] = comment_img_url
        // With any @ targets, each `followMap` entry becomes a {user_id, nick_name} object in
        // `at_info`, and a different request method is used.
        if (hitFriendAdapter.followMap.isNotEmpty()) {
            val atObject = JSONArray()
            for ((key, value) in hitFriendAdapter.followMap) {
                val atItem = JSONObject()
                atItem["user_id"] = key
                atItem["nick_name"] = value
                atObject.add(atItem)
            }
            params["at_info"] = atObject
            request.jsonListRequestPost(2, Url.sendComment, params, this)
        } else {
            request.jsonRequestPosts(2, Url.sendComment, params, this)
        }
        TXRequest.avatar = ""
    }

    //评论列表
    private fun commentList() {
        val params = mutableMapOf<String, Any>()
        params["page"] = commentPage
        params["per_page"] = "10"
        params["works_id"] = workId
        request.okhttpRequestGet(4, Url.worksComment, params, this)
    }

    /**
     * Handles responses only when `DataRequest.getCode` returns 0, dispatching on the request tag:
     * 1 and 3 are friend lists, 2 is a sent comment, and 4 is a comment page.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--CommentDialog--$json")
        val data = JsonTools.getData(json, "data")
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1, 3 -> {
                    val adapter = hitFriendAdapter
                    val friendList = JsonTools.getList(data, "list")
                    friendHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    // An empty search result (tag 1) closes the friend row. Any follow result, or
                    // a non-empty search, keeps it open.
                    if (friendList.isEmpty() && model.tag == 1) hideAt() else showAt()
                    if (friendPage == 1) adapter.submitList(JsonTools.toLists(friendList))
                    else adapter.addAll(JsonTools.toLists(friendList))
                    if (model.tag == 3) {
                        adapter.stateView = View.inflate(adapter.context, R.layout.view_no_appiont_user, null)
                    }
                }
                2 -> {
                    val adapter = commentAdapter
                    hideAt()
                    val indexRaw =
                        JsonTools.getDataStr(JSONObject.parseObject(model.params), "index")
                    // A marker index means a new top-level comment, so it goes to the top and the
                    // list scrolls there. An "i-j" index appends the reply to the end of
                    // `adapterList[i]`. A plain "i" index inserts it at the head of that comment's
                    // replies. In every case the nested list is made visible and the count is
                    // raised.
                    if (indexRaw.contains("*/#.,%")) {
                        adapter.add(0, data)
                        updateTotalComment(true)
                        adapter.recyclerView.scrollToPosition(0)
                    } else {
                        // 嵌套评论格式: "level1Index-level2Index"
                        val index = indexRaw.indexOf('-')
                        LogTools.getInstance().debug("=$indexRaw===进来了===$index==")
                        if (index != -1) {
                            val adapterIndex = indexRaw.take(index).toInt()
                            indexRaw.substring(index + 1).toInt()
                            val twoAdapter = adapterList[adapterIndex]
                            // 追加到二级评论列表末尾，并显示该列表
                            twoAdapter.add(data)
                            twoAdapter.recyclerView.visibility = View.VISIBLE
                            SlideTool.scrollToChat(twoAdapter, twoAdapter.itemCount - 1)
                        } else {
                            // 回复一级评论：插入其二级列表头部
                            val firstAdapter = adapterList[indexRaw.toInt()]
                            firstAdapter.add(0, data)
                            firstAdapter.recyclerView.visibility = View.VISIBLE
                            SlideTool.scrollToChat(firstAdapter, 0)
                        }
                        updateTotalComment(true)
                    }
                }
                4 -> {
                    val adapter = commentAdapter
                    // Page 1 clears the nested adapters before the fresh list is submitted. This
                    // keeps `adapterList` aligned with top-level positions, including for new
                    // ones.
                    if (commentPage == 1) adapterList.clear()
                    val list = JsonTools.getList(data, "list")
                    // The header shows "暂无评论" when the total is "0" and "N条评论" otherwise. The
                    // total string is also what `updateTotalComment` adjusts later.
                    totalComment = JsonTools.getDataInt(data, "comment_total")
                    commentDialog!!.setText(
                        R.id.tv_total_comment,
                        if (totalComment == "0") "暂无评论" else "${totalComment}条评论"
                    )
                    commentHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    if (commentPage == 1) adapter.submitList(JsonTools.toLists(list))
                    else adapter.addAll(JsonTools.toLists(list))
                }
            }
        }
    }

    /**
     * Recounts through `NumberTool.calculateCount` (`true` after an add, `false` after a delete).
     * It writes the result to the dialog header and the caller's label. Unlike page loading, it
     * never shows the "暂无评论" text.
     */
    private fun updateTotalComment(operation: Boolean) {
        totalComment = NumberTool.calculateCount(totalComment, operation)
        commentDialog!!.setText(R.id.tv_total_comment, "${totalComment}条评论")
        tvTotalComment?.text = totalComment
    }

    /**
     * Removes a comment by the same "i" or "i-j" position format as `copyReportDialog`, without a
     * server call. A top-level removal also drops its nested adapter, and an emptied reply list is
     * hidden.
     */
    fun deleteCommentLocally(bean: CommentBean) {
        val name = bean.name
        val index = name.indexOf('-')
        if (index != -1) {
            val adapterIndex = name.substring(0, index).toInt()
            val secondIndex = name.substring(index + 1).toInt()
            val twoAdapter = adapterList[adapterIndex]
            twoAdapter.removeAt(secondIndex)
            if (twoAdapter.items.isEmpty()) twoAdapter.recyclerView.visibility = View.GONE
            twoAdapter.recyclerView.requestLayout()
        } else {
            val firstIndex = name.toInt()
            commentAdapter.removeAt(firstIndex)
            adapterList.removeAt(firstIndex)
        }
        updateTotalComment(false)
    }

    /**
     * Opens plain new-comment input from outside. It does nothing until `dialog()` has stored the
     * dialog and callback. The other `trigger*` methods follow the same rule with the album, label
     * and emoji markers.
     */
    fun triggerCommentInput() {
        if (commentDialog == null || commentBack == null) return
        val commentBean = CommentBean(workId, "*/#.,%", keyboardHeight)
        commentData(commentDialog!!, commentBean, commentBack!!)
    }

    fun triggerAlbum() {
        if (commentDialog == null || commentBack == null) return
        commentData(commentDialog!!, CommentBean(workId, "*/#.,%001", keyboardHeight), commentBack!!)
    }

    fun triggerLabel() {
        if (commentDialog == null || commentBack == null) return
        commentData(commentDialog!!, CommentBean(workId, "*/#.,%002", keyboardHeight), commentBack!!)
    }

    fun triggerSmilingFace() {
        if (commentDialog == null || commentBack == null) return
        commentData(commentDialog!!, CommentBean(workId, "*/#.,%003", keyboardHeight), commentBack!!)
    }

    override fun onFailure(info: String) {
    }

    /**
     * Result callback used throughout. The types sent from this class are 0 on dismiss, 1 to
     * report another user's comment, 3 after sending and 4 on closing input. `CommentAdapter`
     * calls it with 1 to reply and 2 for the copy/report sheet.
     */
    interface CommentBack {
        fun onSure(type: Int, bean: CommentBean, p: Int? = null)
    }

    interface DialogBack {
        fun onSure(type: Int, str: String)
    }
}

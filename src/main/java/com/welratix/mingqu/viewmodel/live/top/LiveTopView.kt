/*
 * Drives the top bar of a live room: the anchor's avatar and name, the follow button, the
 * top-three ranked avatars and the online count. Every dependency is a lambda that is read again
 * on each access, so the bar always works on the current binding, dialog and room values.
 * `initialize` must run first: it wires the clicks and hides the avatar area and online count.
 * `applyDetail` later fills in the room detail and shows them again. Ranking JSON arrives through
 * `onTopUsersChanged`, is kept in `lastTopJson`, and is drawn by `setLastTopData` immediately or
 * later, while `fullScreenTopSnapshot` copies the same state into a value for the full-screen
 * layout.
 */
package com.welratix.mingqu.viewmodel.live.top

import android.view.View
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.adapter.live.settings.LiveDefinitionItem
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.fans.FansView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils

class LiveTopView(
    private val binding: () -> ItemLiveDetailsBinding?,
    private val room: () -> LiveRoomView?,
    private val dialog: () -> LiveDialog?,
    private val chat: () -> LiveChatAdapter?,
    private val fans: () -> FansView,
    private val roomId: () -> String,
    private val anchorUserId: () -> String,
    private val definitionOptions: () -> List<LiveDefinitionItem>,
    private val selectedClarity: () -> Int?,
    private val currentPlayUrl: () -> String,
    private val isDestroyed: () -> Boolean,
    private val requestData: (Int, Map<String, Any>) -> Unit,
    private val sendFollowMessage: () -> Unit,
    private val prepareDialogOverlay: () -> Unit,
    private val closeLiveDetail: () -> Unit
) {
    // Raw JSON array of the top 3 ranked users
    private var lastTopJson: String? = null
    /**
     * Holds whether the viewer follows the anchor; when true the follow button is hidden.
     */
    var isStore: Boolean = false
    var isFans: Boolean = false
    var anchorAvatar: String = ""
    var anchorName: String = ""

    /**
     * Finds the online-count text view lazily and treats the bar as active only while not
     * destroyed and a binding exists.
     */
    val onlineCountController: LiveOnlineCountController = LiveOnlineCountController(
        { viewBind?.includeLiveTop?.tvOnlineNum },
        { !isDestroyed() && viewBind != null }
    )

    /**
     * Returns without doing anything if the binding is gone; `liveRoomView` throws
     * IllegalArgumentException when the room lambda yields null.
     */
    fun initialize(anchor: JSONObject) {
        val binding = viewBind ?: return
        val room = liveRoomView
        val top = binding.includeLiveTop
        top.ivCloseLive.setOnClickListener {
            closeLiveDetail()
        }
        top.rlLiveTop.apply {
            // Pushes the bar down by the status bar height so it sits below the system bar.
            AppView.setMargin(
                this,
                0,
                BarUtils.getStatusBarHeight(),
                0,
                0
            )
        }
        room.setLiveTop(top)
        DrawableTool.strokeRound(binding.layoutOpenChat, "#801C1C1E", 20f)

        top.tvFollow.setOnClickListener {
            liveFollow(0, anchorId)
        }
        ClickUtils.applySingleDebouncing(top.layoutAvatar) {
            val targetUserId = anchorId
            // Ignores taps when no real anchor id is known, treating the literal "0" as empty.
            if (isDestroyed() || targetUserId.isBlank() || targetUserId == "0") {
                return@applySingleDebouncing
            }
            val cardDialog = dialog() ?: return@applySingleDebouncing
            prepareDialogOverlay()
            cardDialog.liveUserCard(targetUserId)
        }
        // The three ranked avatars and the online count all open the same audience dialog.
        top.civAvatar1.apply {
            onLine(this)
        }
        top.civAvatar2.apply {
            onLine(this)
        }
        top.civAvatar3.apply {
            onLine(this)
        }
        top.tvOnlineNum.apply {
            onLine(this)
        }
        // Hidden until `applyDetail` supplies the room detail; the ranked avatars stay hidden
        // until `setLastTopData` shows them.
        binding.includeLiveTop.apply {
            AppView.setGone(layoutAvatar, true)
            AppView.setGone(tvOnlineNum, true)
            AppView.setGone(civAvatar1, true)
            AppView.setGone(civAvatar2, true)
            AppView.setGone(civAvatar3, true)
        }
        binding.includeLiveTop.apply {
            GlideUtil.loadImage(
                JsonTools.getDataStr(anchor, "avatar"),
                civAvatar
            )
            anchorName = JsonTools.getDataStr(anchor, "nick_name")
            tvName.setText(anchorName)
            dialog()?.updateLinkAnchor(anchorId, anchorName, anchorAvatar)
            tvOnlineNum.setText("0")
            AppView.setGone(tvFollow, false)
        }
    }

    /**
     * A second call on the same anchor simply overwrites the name, avatar and follow state.
     */
    fun applyDetail(data: JSONObject) {
        val anchor = JsonTools.getData(data, "anchor")
        val binding = viewBind ?: return
        val room = liveRoomView
        binding.includeLiveTop.run {
            GlideUtil.loadImage(JsonTools.getDataStr(anchor, "avatar"), civAvatar)
            anchorName = JsonTools.getDataStr(anchor, "nick_name")
            tvName.setText(anchorName)
            dialog()?.updateLinkAnchor(anchorId, anchorName, anchorAvatar)
            // String.toBoolean gives true only for "true" in any case, so values such as "1" count
            // as false.
            isStore = JsonTools.getDataStr(data, "is_store").toBoolean()
            isFans = JsonTools.getDataStr(data, "is_fans").toBoolean()
            fansView.applyDetail(data)
            AppView.setGone(tvFollow, isStore)
            AppView.setGone(layoutAvatar, false)
            AppView.setGone(tvOnlineNum, false)
        }
    }

    /**
     * Type 0 sends "follow" and any other value sends "unfollow", posted through `requestData`
     * with request code 2.
     */
    private fun liveFollow(type: Int, userId: String) {
        val map = HashMap<String, Any>()
        map["anchor_user_id"] = anchorId
        map["action"] = if (type == 0) "follow" else "unfollow"
        map["user_id"] = userId
        requestData.invoke(2, map)
    }

    /**
     * Shows one ranked avatar per entry in the stored array, up to three; non-blank text that
     * fails to parse is logged and leaves the avatars unchanged.
     */
    fun setLastTopData() {
        val binding = viewBind ?: return
        val top = binding.includeLiveTop
        if (lastTopJson.isNullOrBlank()) return

        val arr = try {
            JSONArray.parseArray(lastTopJson)
        } catch (e: Exception) {
            LogTools.getInstance().debug(
                "LiveDetailView: 榜前3数据解析失败 raw=$lastTopJson err=${e.message}"
            )
            return
        }

        // Entries past index 2 are skipped by the `when`, so only the first three get an image.
        for (i in 0 until arr.size) {
            val userInfo = arr.getJSONObject(i)
            when (i) {
                0 -> LiveData.loadAvatar(userInfo, top.civAvatar1, chatAdapter)
                1 -> LiveData.loadAvatar(userInfo, top.civAvatar2, chatAdapter)
                2 -> LiveData.loadAvatar(userInfo, top.civAvatar3, chatAdapter)
            }
        }

        // For example, two entries show avatars 1 and 2 and hide 3; with more than three entries
        // no branch matches, so visibility stays as it was.
        when (arr.size) {
            0 -> {
                AppView.setGone(top.civAvatar1, true)
                AppView.setGone(top.civAvatar2, true)
                AppView.setGone(top.civAvatar3, true)
            }
            1 -> {
                AppView.setGone(top.civAvatar1, false)
                AppView.setGone(top.civAvatar2, true)
                AppView.setGone(top.civAvatar3, true)
            }
            2 -> {
                AppView.setGone(top.civAvatar1, false)
                AppView.setGone(top.civAvatar2, false)
                AppView.setGone(top.civAvatar3, true)
            }
            3 -> {
                AppView.setGone(top.civAvatar1, false)
                AppView.setGone(top.civAvatar2, false)
                AppView.setGone(top.civAvatar3, false)
            }
        }
    }

    /**
     * When `covered` is true the data is only stored, and a later `setLastTopData` call draws it;
     * blank input keeps the previous ranking.
     */
    fun onTopUsersChanged(raw: String?, covered: Boolean) {
        val binding = viewBind ?: return
        binding.includeLiveTop ?: return
        LogTools.getInstance().debug("=${liveId}====榜前3的数据===${raw}=")
        if (raw.isNullOrBlank()) return
        lastTopJson = raw
        if (!covered) {
            setLastTopData()
        }
    }

    /**
     * By default a follow message is sent only when following; the parameter hides the constructor
     * lambda, hence the `this.` qualifier below.
     */
    fun updateFollow(isFollow: Boolean, sendFollowMessage: Boolean = isFollow) {
        val top = viewBind?.includeLiveTop ?: return
        isStore = isFollow
        AppView.setGone(top.tvFollow, isStore)
        // The fans entry depends on the follow state, so it is refreshed after `isStore` changes.
        fansView.updateEntryVisibility()
        if (sendFollowMessage) {
            this.sendFollowMessage()
        }
    }

    private fun onLine(view: View) {
        ClickUtils.applySingleDebouncing(view) {
            prepareDialogOverlay()
            // `liveDialog` throws if the dialog lambda returns null at tap time.
            liveDialog.run {
                setAnonymous(isAnonymousAudienceMode())
                liveAudienceDialog(liveId)
            }
        }
    }

    fun clearImages() {
        val top = viewBind?.includeLiveTop ?: return
        GlideUtil.clearImage(top.civAvatar)
        GlideUtil.clearImage(top.civAvatar1)
        GlideUtil.clearImage(top.civAvatar2)
        GlideUtil.clearImage(top.civAvatar3)
        GlideUtil.clearImage(top.ivFansClub)
    }

    fun isAnonymousAudienceMode(): Boolean {
        val adapter = chat()
        // Anonymous mode needs both the chat adapter's role and its anonymous flag to equal "1"; a
        // missing adapter means false.
        return adapter != null && adapter.userRole == "1" && adapter.anonymousMode == "1"
    }

    private fun liveDefinitionOptions(): List<LiveDefinitionItem> {
        return definitionOptions.invoke()
    }

    /**
     * Returns null when there is no binding; otherwise copies the bar's current text and state.
     */
    fun fullScreenTopSnapshot(): LiveDetailView.FullScreenTopSnapshot? {
        val top = viewBind?.includeLiveTop ?: return null
        // Any parse failure, including no stored ranking, yields an empty list; items that are not
        // JSONObjects are parsed again from their text.
        val top3 = runCatching {
            JSONArray.parseArray(lastTopJson ?: "").take(3).map { item ->
                val user = item as? JSONObject ?: JSONObject.parseObject(item.toString())
                LiveDetailView.FullScreenTopUser(
                    JsonTools.getDataStr(user, "id"),
                    JsonTools.getDataStr(user, "avatar")
                )
            }
        }.getOrDefault(emptyList())
        val definitions = liveDefinitionOptions()
        // Uses the chosen clarity first, then the clarity of the first option whose URL equals the
        // current play URL, then 0; e.g. no selection and options [(url A, 1), (url B, 2)] playing
        // B gives 2.
        val currentClarity = selectedDefinitionClarity ?: definitions.firstOrNull {
            it.playUrl == playUrl
        }?.clarity ?: 0
        return LiveDetailView.FullScreenTopSnapshot(
            anchorId,
            anchorAvatar,
            top.tvName.text?.toString().orEmpty(),
            top.tvLikeNum.text?.toString().orEmpty(),
            top.tvOnlineNum.text?.toString()
                .orEmpty()
                .ifBlank { "0" },
            isStore,
            fansView.isEntryVisible(),
            fansView.badgeIcon(),
            isAnonymousAudienceMode(),
            top3,
            currentClarity,
            definitions
        )
    }

    /**
     * Does nothing if already following or no anchor id is known.
     */
    fun followAnchorFromFullScreen() {
        if (isStore || anchorId.isBlank()) return
        liveFollow(0, anchorId)
    }

    fun applyFollowFromAnchorWindow(userId: String, isFollowing: Boolean) {
        // A blank user id is taken to mean the anchor; any other id must match the anchor or the
        // update is ignored.
        if (userId.isNotBlank() && userId != anchorId) return
        // The argument is evaluated before `isStore` changes, so a message is sent only on a
        // change from not following to following.
        updateFollow(isFollowing, sendFollowMessage = isFollowing && !isStore)
    }

    private val viewBind: ItemLiveDetailsBinding?
        get() = binding.invoke()

    /**
     * These three accessors throw IllegalArgumentException when their lambda yields null, while
     * `viewBind` may be null and callers check it.
     */
    private val liveRoomView: LiveRoomView
        get() = room.invoke() ?: throw IllegalArgumentException("Required value was null.")

    private val liveDialog: LiveDialog
        get() = dialog.invoke() ?: throw IllegalArgumentException("Required value was null.")

    private val chatAdapter: LiveChatAdapter
        get() = chat.invoke() ?: throw IllegalArgumentException("Required value was null.")

    private val fansView: FansView
        get() = fans.invoke()

    private val liveId: String
        get() = roomId.invoke()

    private val anchorId: String
        get() = anchorUserId.invoke()

    private val selectedDefinitionClarity: Int?
        get() = selectedClarity.invoke()

    private val playUrl: String
        get() = currentPlayUrl.invoke()

}

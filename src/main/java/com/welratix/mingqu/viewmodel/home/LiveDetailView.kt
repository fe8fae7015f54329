/*
 * Runs one audience live room page over an ItemLiveDetailsBinding: it wires the controls, plays
 * the stream through LiveData.liveDetailPlayer and reacts to IM and HTTP traffic. init must run
 * first. startLive then creates the request object the request paths need, joins the chat room,
 * starts playback and fetches the detail (tag 3). That reply fetches report options and pinned
 * barrages, and setLiveData then enters the room. IM events reach setMsgBack and addMsg, which
 * pass the types they don't handle to LiveRoomMessageDispatcher. Lazy helpers read this page's
 * fields through lambdas, so they see later changes. isDestroy, set by onDestroyView and cleared
 * by joinChatRoom, stops IM handling after teardown.
 */
package com.welratix.mingqu.viewmodel.home

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.UserLiveEndActivity
import com.welratix.mingqu.adapter.home.comment.ExpressionAdapter
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.IncludeUserChatBinding
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.live.room.LiveRoomDialogController
import com.welratix.mingqu.dialog.live.share.LiveShareDialog
import com.welratix.mingqu.dialog.live.share.LiveRoomShareController
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.AnimViewTool
import com.welratix.mingqu.tool.animation.AnimationTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.welratix.mingqu.tool.slide.SlideTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.view.refresh.ClearScreenLayout
import com.welratix.mingqu.viewmodel.live.GiftView
import com.welratix.mingqu.viewmodel.live.like.LiveLikeView
import com.welratix.mingqu.viewmodel.live.mic.MicView
import com.welratix.mingqu.viewmodel.live.shop.LiveShopView
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.common.LiveDialogActionHandler
import com.welratix.mingqu.viewmodel.live.comment.LiveBarrageUpView
import com.welratix.mingqu.viewmodel.live.comment.LivePinnedBarrageController
import com.welratix.mingqu.viewmodel.live.comment.LiveCommentInputView
import com.welratix.mingqu.viewmodel.live.luckybag.AudienceLuckyBagView
import com.welratix.mingqu.viewmodel.live.session.LiveRoomMessageDispatcher
import com.welratix.mingqu.viewmodel.live.top.LiveTopView
import com.welratix.mingqu.viewmodel.live.fans.FansView
import com.welratix.mingqu.viewmodel.live.common.LiveDialogDimController
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.welratix.mingqu.adapter.live.settings.LiveDefinitionItem
import com.welratix.mingqu.tool.live.LiveAudienceCanvas
import com.welratix.mingqu.activity.login.GuideAdvertLanding
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Receives replies to MyNetRequest calls through onReceive and onFailure. viewBind may be null,
 * and then most view work is skipped. position is this page's list index; syncAdapterPosition
 * keeps it in step, and it is compared with LiveData.currentLiveIndex to decide whether this is
 * the room being watched.
 */
class LiveDetailView(
    private var viewBind: ItemLiveDetailsBinding?,
    internal var position: Int
) :
    HttpListener {

    /**
     * Created in startLive, so requestData tags 1, 3, 4 and 5, fetchShareLiveInfo, shareLivePost
     * and liveFollow must not run before startLive. Other requestData tags go through LiveRequest
     * and do not touch it.
     */
    private lateinit var request: MyNetRequest
    /**
     * True from onDestroyView until the next joinChatRoom. IM handlers, recoverLive and many
     * helper lambdas check it, so work stops once the room is torn down.
     */
    private var isDestroy = false

    /**
     * The page object passed to init. It is handed to the gift, like and room helpers, and
     * lucky-bag and message-dispatcher lambdas return it.
     */
    private lateinit var liveDetailView: LiveDetailView
    // 主播回来后重新请求直播详情，用于刷新拉流地址并重新拉流
    private var refreshingStreamAfterHostResume = false

    /** 拉流渲染用的视频控件 */
    fun streamVideoView(): TXCloudVideoView? =
        viewBind?.txLive?.videoView

    fun liveStreamUrl(): String = playUrl

    private lateinit var activity: FragmentActivity
    lateinit var chatAdapter: LiveChatAdapter
    /**
     * Stream address that recoverLive plays. It is replaced only by non-empty values from a detail
     * reply, a host-return refresh or a definition change.
     */
    private var playUrl = ""
    var liveId = ""                   // 直播记录ID
    var anchorId = ""
    /**
     * Last detail payload as text, written by setLiveData. It stays empty until the first detail
     * arrives, so readers parse "{}" instead and find every field missing.
     */
    private var liveJson = ""
    /**
     * Chat permission, taken from the detail field barrage_permission or from a permission message
     * (addMsg code 17). "2" requires following the anchor (isStore), and "3" requires both isStore
     * and isFans before a message is sent.
     */
    private var barrageType = "1"
    /**
     * Set from the detail's is_muted flag and from mute and unmute messages. muteToast holds the
     * text shown when a muted user tries to send.
     */
    private var isMute = false
    private var isFans = false
    private var isStore = false

    /**
     * Gift that the love button sends. It stays an empty object until setLiveData reads
     * special_gift, so the button image and gift come only from the detail.
     */
    private var specialGift = JSONObject()
    private lateinit var giftView: GiftView
    private lateinit var likeView: LiveLikeView
    lateinit var messView: LiveMessView
    private lateinit var liveRoomView: LiveRoomView
    private lateinit var lastEmojiAdapter: ExpressionAdapter
    /**
     * Raw top-three JSON from IM event 4. It is kept so setLastTopData can redraw the avatars
     * after role or anonymous-mode changes, and so fullScreenTopSnapshot can build its list.
     */
    private var lastTopJson: String? = null
    private val liveDialog get() = dialogController.liveDialog
    private var muteToast = ""

    /**
     * Entry point. It keeps the screen on while the room is shown (onDestroyView clears the flag),
     * stores the host activity and page object, then builds the views from the list item data.
     */
    fun init(context: FragmentActivity, view: LiveDetailView, data: JSONObject) {
        context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity = context
        liveDetailView = view
        initView(data)
    }

    /**
     * Reads the record id, play address and anchor id from the list item before any view is wired,
     * because many listeners and helpers below read liveId and anchorId. Order matters here:
     * chatAdapter and messView are created before initLiveSet and before the helpers that read
     * them.
     */
    private fun initView(data: JSONObject) {
        liveId = JsonTools.getDataStr(data, "live_record_id")
        playUrl = JsonTools.getDataStr(data, "play_url")
        val anchorJsonObject = JsonTools.getData(data, "anchor")
        anchorId = JsonTools.getDataStr(anchorJsonObject, "id")
        viewBind?.let { bind ->
            AnimViewTool.initAnimView(bind.animViewGift, activity)
            val comment = bind.includeLiveComment
            SlideTool.slidingConflict(comment.recycleLiveChat)

            val list: ArrayList<JSONObject> = ArrayList()
            chatAdapter = LiveChatAdapter(activity,list)
            messView = LiveMessView(comment,chatAdapter)
            messView.init(activity)
            initLiveSet()
            giftView = GiftView(activity,liveDialog,null,liveDetailView)
            val giftList = bind.includeGiftList
            giftView.setGiftListView(comment,giftList)
            DrawableTool.horRound(bind.tvLiveType,"#4D1C1C1E", 12f,3)
            DrawableTool.ovalShape(bind.rlLiveLove,"#801C1C1E")
            DrawableTool.strokeRound(bind.tvExitClear,"#4D1C1C1E",30f)
            DrawableTool.horRound(bind.tvLiveType,"#4D1C1C1E", 12f,3)
            AppView.setMargin(bind.ivClearLive,0, BarUtils.getStatusBarHeight(),0,0)
            bind.ivClearLive.setOnClickListener {
                LiveData.liveDetailPlayer?.hideLiveDetail()
            }
            // The live-type tag always hides the detail page. Outside home-feed mode
            // (currentLiveType 1) it also sets LiveData.liveFinish to 2 and re-enters
            // MainActivity.
            bind.tvLiveType.setOnClickListener {
                LiveData.liveDetailPlayer?.hideLiveDetail()
                if (LiveData.currentLiveType != 1) {
                    LiveData.liveFinish = 2
                    MainActivity.onNewIntent(activity)
                }
            }

            // Sends the special gift in one tap. An anchor viewing their own room is stopped with
            // a toast, and giftView is not called.
            bind.ivLiveLove.setOnClickListener {
                // 判断是否为主播自己
                if (UserInfo.userId == anchorId) {
                    ToastTool.setCenterToast("自己不能给自己送礼物")
                    return@setOnClickListener
                }

                giftView.sendGift(specialGift,true)
            }

            likeView = LiveLikeView(activity,liveDetailView)
            likeView.setupClickLike(
                bind.rlLikeContainer,
                bind.rlClearLive,
                bind.includeLiveComment.rlLiveChat)

            // liveRoomView receives the system message, emoji, sticker, host-leave, slide-lock and
            // watch-time calls below. It takes chatAdapter, so it must be built after it.
            liveRoomView = LiveRoomView(activity,chatAdapter,liveDetailView)
            // 离开底部时隐藏空闲的系统消息
            messView.setOnScrolledAwayFromBottomListener {
                liveRoomView.hideIdleSystemMsgIfNeeded(bind.includeLiveComment) }
            val top = bind.includeLiveTop
            top.ivCloseLive.setOnClickListener {
                LiveData.liveDetailPlayer?.hideLiveDetail() ?: Unit
            }

            AppView.setMargin(top.rlLiveTop,0,BarUtils.getStatusBarHeight(),0,0)
            liveRoomView.setLiveTop(top)
            // These are the first reads of these lazy helpers, so they are built only once the
            // binding, chatAdapter and messView exist. shopView dereferences the binding when it
            // is built.
            micView.initialize()
            micView.bindDialog()
            audienceLuckyBagView.initialize()
            shopView.init()
            shopView.initializeAudienceEntries()
            fansView.initialize()

            DrawableTool.strokeRound(bind.tvOpenChat, "#801C1C1E", 20f)
            // Sends a follow request for the anchor (tag 2). On success onReceive calls
            // updateFollow(true), which hides this button and posts live_follow.
            top.tvFollow.setOnClickListener { liveFollow(0, anchorId) }
            ClickUtils.applySingleDebouncing(top.layoutAvatar) {
                liveDialog?.liveUserCard(anchorId)
            }
            // The three top-viewer avatars and the online count all open the audience list dialog
            // through onLine.
            onLine(top.civAvatar1)
            onLine(top.civAvatar2)
            onLine(top.civAvatar3)
            onLine(top.tvOnlineNum)
            // The avatar row stays hidden until setLiveData shows it. The single avatars stay
            // hidden until setLastTopData shows them according to how many viewers arrived.
            AppView.setGone(top.layoutAvatar, true)
            AppView.setGone(top.civAvatar1, true)
            AppView.setGone(top.civAvatar2, true)
            AppView.setGone(top.civAvatar3, true)
            GlideUtil.loadImage(JsonTools.getDataStr(anchorJsonObject, "avatar"), top.civAvatar)
            top.tvName.text = JsonTools.getDataStr(anchorJsonObject, "nick_name")
            // The follow button is shown until setLiveData learns from is_store whether the user
            // already follows.
            AppView.setGone(top.tvFollow, false)
            val chat = bind.includeUserChat
            DrawableTool.strokeRound(chat.tvSend,"#1A1C1C1E","#FFFFFF",14f)
            // A no-op listener makes the input bar clickable, so taps on it are consumed instead
            // of reaching views beneath.
            chat.layoutKeyboard.setOnClickListener {  }
            val editText = chat.editChat
            DrawableTool.strokeRound(editText,"#F3F3F5",12f)
            // Text in the form [@name], where the name is Chinese characters, word characters or
            // hyphens, is treated as a mention and drawn in the mention colour.
            editText.setPattern("\\[@[\\u4e00-\\u9fa5\\w\\-]+\\]")
            editText.setMentionTextColor(Color.parseColor("#0088FF"))
            // Replaces any existing input filters with the emoji-aware 50-character limit. When
            // input goes past the limit, the filter runs the callback, which shows a toast.
            editText.filters = arrayOf<InputFilter>(
                EmojiManager.createLengthFilter(50) {
                    ToastTool.setCenterToast("最多输入50个字")
                }
            )
            // ChatEditBack enables Send only while the text is non-empty. ChatTextWatcher has no
            // behaviour.
            EditTextUtils.editListener(editText,ChatEditBack(chat))
            editText.addTextChangedListener(ChatTextWatcher())
            // Send trims the text and ignores blank input. A refused message clears the input and
            // is not sent. Whatever the outcome, the input panel, slide lock and keyboard are
            // closed afterwards. Example: barrageType "3" with isStore true and isFans false is
            // refused with the mutual-follow toast. Accepted text is cleared only when
            // sendCallBack reports success.
            chat.tvSend.setOnClickListener {
                val content = chat.editChat.text.toString().trim()
                if(content.isEmpty()) return@setOnClickListener
                when {
                    isMute -> {
                        chat.editChat.setText("")
                        ToastTool.setCenterToast(muteToast)
                    }
                    barrageType=="2" && !isStore -> {
                        chat.editChat.setText("")
                        ToastTool.setCenterToast("主播设置只有粉丝才能发言")
                    }
                    barrageType=="3" && (!isStore || !isFans) -> {
                        chat.editChat.setText("")
                        ToastTool.setCenterToast("主播设置只有互关好友才能发言")
                    }
                    else -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("content", content)
                        sendMsg("live_text_msg", jsonObject)
                    }
                }

                AppView.setGone(chat.rlKeyboard, true)
                liveRoomView.liveSlide(false)
                KeyboardUtils.hideSoftInput(activity)
            }
            // The recent-emoji adapter (mode 1) feeds both the smiling-face list and the recent
            // list. It is kept so that a successful send can refresh it. Mode 2 builds the full
            // emoji list.
            lastEmojiAdapter = liveRoomView.setLatelyEmoji(1)
            liveRoomView.bindEmojiClick(chat.recycleSmilingFace,lastEmojiAdapter,chat.editChat)
            liveRoomView.bindEmojiClick(chat.recycleLatelyExpression,lastEmojiAdapter,chat.editChat)
            val adapter = liveRoomView.setLatelyEmoji(2)
            liveRoomView.bindEmojiClick(chat.recycleAllExpression,adapter,chat.editChat)
            // Toggles between the keyboard and the emoji panel. The keyboard listener registered
            // in setLiveData swaps the icon and the panels when the keyboard height changes.
            chat.ivEmoji.setOnClickListener {
                if(KeyboardUtils.isSoftInputVisible(activity)){
                    KeyboardUtils.hideSoftInput(activity)
                }else{
                    KeyboardUtils.showSoftInput(chat.editChat)
                }

            }

            // Opens the gift list and raises the comment area with giftMoveY(1). clearGiftView, or
            // giftMoveY with any other type, puts it back.
            ClickUtils.applySingleDebouncing(bind.ivLiveGift) {
                giftView.showGiftListView()
                giftMoveY(1)
            }
            // The soft keyboard is requested first, and the input panel becomes visible only after
            // a 188 ms delay.
            ClickUtils.applySingleDebouncing(bind.tvOpenChat) {
                KeyboardUtils.showSoftInput(chat.editChat)
                chat.rlKeyboard.postDelayed({
                    chat.rlKeyboard.visibility = View.VISIBLE
                }, 188)
            }

            // Tapping the backdrop closes the input panel, releases the slide lock and hides the
            // keyboard.
            chat.viewBg.setOnClickListener {
                AppView.setGone(chat.rlKeyboard,true)
                liveRoomView.liveSlide(false)
                KeyboardUtils.hideSoftInput(activity)
            }
            ClickUtils.applySingleDebouncing(bind.ivLiveShare) {
                openLiveShareDialog()
            }
            // Clear-screen gesture: rlLiveView is the layer that slides away. ClearSlideListener
            // fades the controls, and the exit button restores the screen with animation.
            val clearLive = bind.clearLive
            clearLive.addClearView(bind.rlLiveView)
            clearLive.setOnSlideListener(ClearSlideListener(bind))
            bind.tvExitClear.setOnClickListener {
                clearLive.restoreWithAnim()
            }
            // SlideTool reports slide events on rlLiveView. Type 1 opens the more-live dialog for
            // this room, and other types are only logged.
            SlideTool.leftSlide(bind.rlLiveView,10f,object : SlideTool.SlideBack{
                override fun onBack(type: Int, data: String) {
                    LogTools.getInstance().debug("=$type====滑动监听==$data=")
                    if(type==1){
                        liveDialog?.moreLive(liveId)
                    }
                }
            })

        }
        // The room page (LiveDetailRoomFragment) starts the current room and preloads its
        // neighbours itself, so nothing is pulled here.
        roomViewReady = true
    }

    internal fun openLiveShareDialog() = shareController.show()

    /**
     * Built on first use and reads the room id, anchor, cover and role through lambdas, so it sees
     * the latest detail. The not-interested callback destroys this page and removes it from the
     * list in modes 1 and 2; in other modes it only shows a toast. Reports go through
     * dialogController, and a completed share posts live_share.
     */
    private val shareController by lazy {
        LiveRoomShareController(activity, ShareRequestDataRef(this), { liveId }, { anchorId },
            { JsonTools.getDataStr(JSONObject.parseObject(liveJson.ifEmpty { "{}" }), "cover") }, { chatAdapter.userRole },
            SharePrepareDialogOverlayRef(this), {
                // 不感兴趣
                if (LiveData.currentLiveType in 1..2) {
                    onDestroyView()
                    LiveData.removeLive(position)
                } else {
                    ToastTool.setCenterToast("操作成功，将减少此类直播推荐")
                }
            }, { dialogController.reportRoom(anchorId) }, { sendMsg("live_share") },
            ::isLinkRoomEnabled, SharePartialVisibilityRef(this))
    }

    /**
     * Reads an anchor field from the latest detail payload, not from the list item passed to init.
     * Before the first detail the payload is an empty object, so every field is missing.
     */
    private fun anchorField(key: String): String =
        JsonTools.getDataStr(JsonTools.getData(JSONObject.parseObject(liveJson.ifEmpty { "{}" }), "anchor"), key)

    /**
     * The mic helper gets lambdas and Ref objects instead of values. It therefore always reads the
     * current binding, ids, anchor fields, hostCovered and isDestroy. It can also close the detail
     * without stepping to the next room.
     */
    private val micView by lazy {
        MicView(activity, { viewBind }, { liveDialog!! }, { liveId }, { anchorId }, { anchorField("nick_name") },
            { anchorField("avatar") }, { anchorField("nick_name") }, { isDestroy }, { hostCovered }, { 0 },
            MicIsActiveWatchingRoomRef(this), MicOwnsCurrentImSessionRef(this), MicPrepareDialogOverlayRef(this), MicCommentInsetRef(this),
            ::cancelMixDetailVideoHandoff, MicRestoreAudienceCanvasRef(this), MicUpdateFollowRef(this),
            { requestCloseLiveDetail(false) }, MicShowHostLeaveRef(this), MicHostBackRef(this), { liveRoomView })
    }

    /**
     * Built when first accessed in initView, and needs a non-null binding at that point. Its
     * entry, data, stock and card-visibility events go to CurrentLiveRoomManager tagged with this
     * page. It reads the play address and a room context built from the latest detail.
     */
    private val shopView by lazy {
        LiveShopView(activity, viewBind!!.includeLiveComment, viewBind!!.includeLiveShop, viewBind!!.rlLiveShopCard, messView).apply {
            configureAudience({ viewBind }, ::prepareDialogOverlay, { isDestroy }, { audienceLuckyBagView.lastLuckyBag },
                { cart, house -> CurrentLiveRoomManager.dispatchShopEntry(this@LiveDetailView, cart, house) },
                { data, anim -> CurrentLiveRoomManager.dispatchShopData(this@LiveDetailView, data, anim) },
                { CurrentLiveRoomManager.dispatchShopStock(this@LiveDetailView, it) })
            onCardVisibilityChanged = { CurrentLiveRoomManager.dispatchShopCardVisible(this@LiveDetailView, it) }
            setLivePlayUrlProvider { playUrl }
            setLiveRoomContextProvider { LiveDeliveryNativeRouter.liveRoomContext(anchorId, anchorField("nick_name"),
                anchorField("avatar"), liveId, JsonTools.getDataStr(JSONObject.parseObject(liveJson.ifEmpty { "{}" }), "title")) }
        }
    }

    /**
     * Owns the room dialogs. liveDialog delegates to it, and initLiveSet registers
     * handleLiveDialogAction as its callback.
     */
    internal val dialogController by lazy { LiveRoomDialogController(activity) }

    /**
     * Routes dialog action codes to the dialogs, chat, fans, gifts and pinned barrages. It is
     * first built in initLiveSet.
     */
    private val dialogActionHandler by lazy {
        LiveDialogActionHandler({ dialogController }, { chatAdapter }, { fansView }, { giftView }, { pinnedBarrageController },
            { barrageUpView }, DialogActionPrepareDialogOverlayRef(this), DialogActionUpdateFollowRef(this), DialogActionUserMessRef(this))
    }

    /**
     * Moves and removes pinned barrages through request refs, keyed by the current liveId.
     */
    private val pinnedBarrageController by lazy { LivePinnedBarrageController(PinnedBarrageRequestDataRef(this), { liveId }) }

    /** 主播与房管置顶的评论显示在房间上（观众端不拖动、不删除；房管在评论菜单取消置顶） */
    private val barrageUpView by lazy {
        // Null when the binding is gone. Drag and delete are off for this audience page; move and
        // remove calls go to pinnedBarrageController.
        viewBind?.let { LiveBarrageUpView(activity, it.flStickerContainer, it.layoutBottom, false, false,
            pinnedBarrageController::move, pinnedBarrageController::remove) }
    }

    /**
     * Fan-club helper. Its follow callback marks the anchor as followed without posting a
     * live_follow message.
     */
    private val fansView by lazy {
        FansView({ activity }, { viewBind }, { liveDialog }, { anchorId }, { isStore }, FansPrepareDialogOverlayRef(this), { giftView },
            { updateFollow(true, false) }, { false })
    }

    /** 本页旧代码不处理的直播间消息（连麦席位、邀请与控制，福袋状态与开奖）交给它分发 */
    private val messageDispatcher by lazy {
        // Receives every setMsgBack code other than 1 to 5, every addMsg code this page doesn't
        // handle, and the pinned-barrage lists. It reaches all the helpers through lambdas.
        LiveRoomMessageDispatcher(activity, { viewBind }, { liveDetailView }, { liveId }, { anchorId }, { position },
            { isDestroy }, { hostCovered }, MessageOwnsCurrentImSessionRef(this), { liveRoomView }, { chatAdapter }, { messView },
            { giftView }, { shopView }, { likeView }, { topView }, { commentInputView }, { audienceLuckyBagView }, { micView },
            { fansView }, { barrageUpView }, { null }, { false }, MessageRequestCloseLiveDetailRef(this), MessageShowHostLeaveRef(this),
            MessageAudienceDefinitionChangeRef(this))
    }

    /**
     * Top-bar helper. Its follow action posts live_follow, and its close action closes the detail
     * without stepping to the next room.
     */
    private val topView: LiveTopView by lazy {
        LiveTopView({ viewBind }, { liveRoomView }, { liveDialog }, { chatAdapter }, { fansView }, { liveId }, { anchorId },
            { emptyList() }, { null }, { playUrl }, { isDestroy }, TopViewRequestDataRef(this), { sendMsg("live_follow") },
            TopViewPrepareDialogOverlayRef(this), { requestCloseLiveDetail(false) })
    }

    /** 福袋口令评论经它打开本页的评论输入框（发送仍走本页的发送检查） */
    private val commentInputView: LiveCommentInputView by lazy {
        // Sends through sendMsg, so lucky-bag comments take the same IM path as ordinary chat. The
        // isStore and isFans lambdas read the current values.
        LiveCommentInputView(activity, { viewBind }, { liveRoomView }, { isDestroy }, { 0 }, { isStore }, { isFans },
            { type, data -> sendMsg(type, data) }, audienceLuckyBagView::onLuckyBagCommentSent,
            CommentInputLiveSlideRef(this), CommentInputNotifyInlinePopupVisibilityRef(this), { }, { giftView.showGiftListView() },
            CommentInputOpenLiveShareDialogRef(this))
    }

    /**
     * Lucky-bag helper. It opens the comment input through commentInputView, opens sharing through
     * openLiveShareDialog and sends gifts through fansView.
     */
    private val audienceLuckyBagView: AudienceLuckyBagView by lazy {
        AudienceLuckyBagView(activity, { viewBind }, { liveId }, { liveDetailView }, { isDestroy },
            LuckyBagPrepareDialogOverlayRef(this), { commentInputView }, ::openLiveShareDialog, fansView::sendLuckyBagGift)
    }

    /** 部分可见的直播：主播给了可见名单 */
    fun isPartialVisibility(): Boolean =
        JsonTools.getList(JSONObject.parseObject(liveJson.ifEmpty { "{}" }), "visibility_subjects").isNotEmpty()


    /**
     * Applies an ordinary detail reply (tag 3). A non-empty play_url replaces playUrl. A
     * blacklisted user gets a toast and the page closes after 1000 ms, with nothing else applied.
     * Status "1", "3", "4" or "5" continues. Any other value, including a missing one, marks the
     * room deleted, tears the page down and removes it from the list at position. Otherwise the
     * method enters the room (tag 1), feeds the helpers and updates permissions and the top bar.
     */
    private fun setLiveData(data: JSONObject){
        val playUrlS = JsonTools.getDataStr(data, "play_url")
        if(playUrlS.isNotEmpty()){
            playUrl = playUrlS
        }

        liveJson = data.toString()
        LogTools.getInstance().debug("==========setLiveData========$data==")
        if (data.getBooleanValue("is_blacklisted", false) == true) {
            //用户已被拉黑，无法观看直播
            ToastTool.setCenterToast("你已被拉黑，无法进入该直播间")
            ThreadUtils.runOnUiThreadDelayed({
                LiveData.liveDetailPlayer?.hideLiveDetail() ?: Unit
            }, 1000L)
            return
        }

        val status = JsonTools.getDataStr(data,"status")
        when (status) {
            "1","3"->{
                //当前直播间正常走数据
            }
            "4" -> {
            }
            "5" -> {
            }
            else ->{ //直播间已关闭
                ToastTool.setCenterToast("直播间已关闭，已为您自动跳过")
                LiveData.isDelete = true
                onDestroyView()
                LiveData.removeLive(position)
                return
            }
        }

        // The enter-room request is sent on every ordinary detail reply. Host-return refreshes
        // never reach this method.
        requestData(1)
        micView.applyDetail(data)
        shopView.applyAudienceDetail(data)

        // joinedAnchor is the anchor id in use before this reply, which is the one the chat room
        // was joined with. If the detail names a different non-empty anchor, the room id changes
        // and the page joins again.
        val anchorJsonObject = JsonTools.getData(data, "anchor")
        val joinedAnchor = anchorId
        anchorId = JsonTools.getDataStr(anchorJsonObject, "id")
        // A room opened without its anchor joined live__<id>: join the anchor's room.
        if (anchorId.isNotEmpty() && anchorId != joinedAnchor) rejoinChatRoom()
        barrageType = JsonTools.getDataInt(data,"barrage_permission")
        isMute = data.getBooleanValue("is_muted",false)
        val mute = JsonTools.getData(data, "mute_info")
        val toast = JsonTools.getDataStr(mute,"mute_toast")
        // Uses a default mute text when the server sends none.
        muteToast = if(toast.isEmpty()) "你已被禁言" else toast

        // Seeds the chat only while it is empty: a title row, a notice row when a notice exists,
        // and the user role and anonymous mode. A later detail reply that finds rows present
        // leaves the role and mode unchanged.
        if(chatAdapter.itemCount==0){
            val adapter = chatAdapter
            val jsonObject = JSONObject()
            jsonObject.put("type","live_msg_title")
            messView.addMessageToAdapter(jsonObject)
            adapter.userRole = JsonTools.getDataStr(data,"user_role")
            adapter.anonymousMode = JsonTools.getDataStr(data,"anonymous_mode")
            adapter.notice = JsonTools.getDataStr(data,"notice")
            if(adapter.notice.isNotEmpty()){
                val jsonObject = JSONObject()
                jsonObject.put("type","live_msg_notice")
                messView.addMessageToAdapter(jsonObject)
            }
            MsgType.userRole = adapter.userRole
        }
        viewBind?.let { bind ->
            val chat = bind.includeUserChat
            // Unregistering first keeps keyboard listeners from piling up, because every detail
            // reply runs this code again. Example: a keyboard height of 600 moves the input bar to
            // -600, hides the emoji scroller and locks sliding; a height of 0 moves it back to 0
            // and shows the smiling-face list.
            KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
            KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
                AnimationTool.moveViewAnimationY(chat.layoutKeyboard,if(height>0) -height else 0)
                chat.ivEmoji.setImageResource(if(height>0) R.mipmap.ic_smiling_face else R.mipmap.ic_key_board)
                AppView.setGone(chat.expressionScroll, height>0)
                AppView.setGone(chat.recycleSmilingFace, height==0)
                if (height>0) liveRoomView.liveSlide(true)
            }

            specialGift = JsonTools.getData(data,"special_gift")
            GlideUtil.loadImage(JsonTools.getDataStr(specialGift,"gift_img"), bind.ivLiveLove)

            val top = bind.includeLiveTop

            GlideUtil.loadImage(JsonTools.getDataStr(anchorJsonObject, "avatar"), top.civAvatar)
            top.tvName.text = JsonTools.getDataStr(anchorJsonObject, "nick_name")
            // Only the text "true", in any case, gives true. Any other value, including a missing
            // one, gives false.
            isStore = JsonTools.getDataStr(data,"is_store").toBoolean() // 是否关注
            isFans = JsonTools.getDataStr(data,"is_fans").toBoolean() // 是否是粉丝

            // Hides the follow button when the user already follows, then lets fansView apply its
            // part of the detail.
            AppView.setGone(top.tvFollow, isStore)
            fansView.applyDetail(data)
            AppView.setGone(top.layoutAvatar, false)
            AppView.setGone(top.tvOnlineNum, false)

            // The anchor viewing their own room sends no join message. Everyone else posts
            // live_join one second later.
            if(anchorId != UserInfo.userId){
                bind.tvLiveType.postDelayed({
                    sendMsg("live_join")
                }, 1000)
            }
        }
    }

    /**
     * Connects dialog callbacks to handleLiveDialogAction using the anchorId known at init.
     * setLiveData may change anchorId later without running this again.
     */
    private fun initLiveSet() {
        dialogController.initialize(anchorId, ::handleLiveDialogAction)
        // Name taps and long presses in the chat open the room's dialogs and report through the same action codes.
        dialogActionHandler.bindChat(anchorId)
    }

    private class ChatEditBack(
        private val chat: IncludeUserChatBinding
    ) : EditTextUtils.EditBack {
        override fun onTextChanged(str: String) {
            chat.tvSend.isEnabled = str.isNotEmpty()
        }
    }

    private class ChatTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Clear-screen callbacks. Progress 1 shows rlClearLive fully and makes the love, gift, chat
     * and share buttons, the top bar and the input panel transparent; progress 0 reverses this.
     * The visibility of rlClearLive also decides whether gift animations play (addMsg code 8).
     */
    private class ClearSlideListener(
        private val bind: ItemLiveDetailsBinding
    ) : ClearScreenLayout.OnSlideClearListener {
        // Shows the clear-screen layer (with its exit button) while cleared and hides it on restore.
        private val layer = LiveSlideClearListener(bind)

        override fun onCleared() {
            layer.onCleared()
            apply(1f)
        }

        override fun onRestored() {
            layer.onRestored()
            apply(0f)
        }

        private fun apply(progress: Float) {
            bind.rlClearLive.alpha = progress
            bind.ivLiveLove.alpha = 1f-progress
            bind.ivLiveGift.alpha = 1f-progress
            bind.tvOpenChat.alpha = 1f-progress
            bind.ivLiveShare.alpha = 1f-progress
            bind.includeLiveTop.root.alpha = 1f-progress
            bind.includeUserChat.rlKeyboard.alpha = 1f-progress
            // 根据 progress 调整清屏模式下的元素透明度
        }
    }

    /**
     * Opens the audience list dialog. The dialog is anonymous only when the role is "1" and
     * anonymous mode is "1". Nothing happens when there is no dialog.
     */
    private fun onLine(view: View) {
        ClickUtils.applySingleDebouncing(view) {
            liveDialog?.let { dialog ->
                val adapter = chatAdapter
                val isAnonymous = adapter.userRole == "1" &&
                        adapter.anonymousMode == "1"
                dialog.setAnonymous(isAnonymous)
                dialog.liveAudienceDialog(liveId)
            }
        }
    }

    /**
     * Fills in a mention of user s, hides the emoji scroller and shows the input panel. It opens
     * the keyboard 100 ms later, once the panel is visible.
     */
    internal fun userMess(s: String){
        viewBind?.let { bind ->
            val chat = bind.includeUserChat
            if(chat!=null) {
                liveRoomView.appointUser(chat.editChat,s)
                chat.expressionScroll.visibility = View.GONE
                chat.rlKeyboard.visibility = View.VISIBLE
                chat.rlKeyboard.postDelayed({
                    KeyboardUtils.showSoftInput(chat.editChat)
                }, 100)
            }
        }
    }

    /*----------------------接口请求---------------------*/
    internal fun requestData(type: Int, params: Map<String, Any?> = emptyMap()){
        // Copies the caller's params and sets live_record_id, overwriting any value the caller
        // passed. Tags 1, 3, 4 and 5 go through request with this page as listener, so their
        // replies reach onReceive. Any other tag goes through LiveRequest: successful replies go
        // to handleRequestSuccess and failures are dropped. Example: requestData(10) ends in
        // handleRequestSuccess, which stores the list and requests tag 5.
        val data: MutableMap<String, Any?> = HashMap(params)
        data["live_record_id"] = liveId
        when (type) {
            1 -> {//加入直播间
                request.jsonRequestPosts(type, Url.enterRoom,data, this@LiveDetailView)
            }
            3 -> {//直播详情
                request.okhttpRequestGet(type, Url.liveDetail,data, this@LiveDetailView)
            }
            4 -> {  //查询举报配置信息
                request.okhttpRequestGet(type, Url.getReportConfig,data, this@LiveDetailView)
            }
            5-> {//获取贴纸列表
                request.okhttpRequestGet(type, Url.roomSticker,data, this@LiveDetailView)
            }
            else -> LiveRequest(activity) { json, ok -> if (ok) handleRequestSuccess(type, json) }.requestData(type, data)
        }
    }
    //直播间分享信息
    internal fun fetchShareLiveInfo(type: Int) {
        // Share info is keyed by the anchor, not the room. The caller's tag decides how onReceive
        // handles the reply: 8 and 9 share, 10 copies the link.
        val data: MutableMap<String, Any?> = HashMap()
        data["user_id"] = anchorId
        request.okhttpRequestGet(type,Url.shareLiveInfo,data, this@LiveDetailView)
    }

    /**
     * Tag 7 records a share. onReceive then posts live_share.
     */
    private fun shareLivePost() {
        val data: MutableMap<String, Any?> = HashMap()
        data["live_record_id"] = liveId
        request.jsonRequestPosts(7,Url.shareLive,data,this)
    }

    /**
     * Type 0 sends a follow action and any other type an unfollow. Both callers here pass 0. The
     * reply arrives as tag 2.
     */
    private fun liveFollow(type: Int,userId: String) {//关注 取关
        val data: MutableMap<String, Any?> = HashMap()
        data["anchor_user_id"] = anchorId
        data["action"] = if(type==0) "follow" else "unfollow"
        data["user_id"] = userId
        request.jsonRequestPosts(2,Url.liveFollow,data,this)
    }

    /**
     * Handles replies by tag only when the code is 0. A failed tag 3 clears the host-return flag,
     * so the next detail reply is treated as ordinary. Tags 8 and 9 both record the share, then
     * pass "1" or "2" to the share tool. Tag 10 here copies the share link; the pinned-barrage tag
     * 10 that comes through LiveRequest is intercepted earlier, in handleRequestSuccess.
     */
    override fun onReceive(model: HttpModel) {
        val json: JSONObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--LiveDetailView--$json")
        if (model.tag == 3 && DataRequest.getCode(json) != 0) {
            refreshingStreamAfterHostResume = false
        }
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                2->{
                   updateFollow(true)
                }
                3 -> {//直播间详情及用户信息
                    val data = JsonTools.getData(json, "data")
                    // A host-return refresh only swaps the stream address and reconnects. It
                    // returns before setLiveData, so there is no enter request, no join message
                    // and no UI rebuild.
                    if (refreshingStreamAfterHostResume) {
                        refreshingStreamAfterHostResume = false
                        val freshPlayUrl = JsonTools.getDataStr(data, "play_url")
                        if (freshPlayUrl.isNotEmpty()) {
                            applyFreshPlayUrlForCurrentRoom(freshPlayUrl)
                        }
                        reconnectLiveAfterHostReturn()
                        return
                    }
                    // For an ordinary detail, report options (4) and pinned barrages (10) are
                    // requested before setLiveData applies the data.
                    requestData(4)
                    requestData(10)
                    setLiveData(data)
                }
                4->{//查询举报配置信息
                    dialogController.bindReportOptions(liveId, DataRequest.getData(json))
                }

                5 -> { // 贴纸列表
                    val jsonArray = DataRequest.getArray(json)
                    messageDispatcher.loadPinnedBarrages(jsonArray)
                }

                7 -> { // 分享成功
                    sendMsg("live_share")
                }
                8,9->{//微信分享信息
                    val data = DataRequest.getData(json)
                    shareLivePost()
                    ShareTool.wxShare(activity,if(model.tag==8) "1" else "2",data)
                }
                10 ->{//复制成功
                    val data = DataRequest.getData(json)
                    ClipboardUtils.copyText(JsonTools.getDataStr(data,"link"))
                    ToastTool.setCenterToast("复制成功")
                }
            }
        }
    }

    /**
     * Any failure clears the host-return flag, so a later ordinary detail reply is not taken for a
     * refresh.
     */
    override fun onFailure(info: String) {
        refreshingStreamAfterHostResume = false
    }



    /**
     * Starts or restarts the room, and does nothing when liveId is empty. It clears the host-leave
     * masks, builds a new request object, empties the chat, joins IM, starts playback with the
     * current playUrl and requests the detail. A recorded host leave is shown only when this page
     * is the current index and the player has a leave pending for liveId.
     */
    fun startLive(context: FragmentActivity) {
        if (liveId == "") return
        hostBack()
        request = MyNetRequest(context)
        chatAdapter.submitList(ArrayList())
        joinChatRoom()
        recoverLive()
        requestData(3)
        LiveData.liveDetailPlayer?.let { livePlayer ->
            if (position == LiveData.currentLiveIndex && livePlayer.consumePendingHostLeave(liveId)) {
                showHostLeave()
            }
        }

    }

    /**
     * In home-feed mode the page is made see-through so that video drawn behind it shows.
     * onDestroyView restores the background and the video view.
     */
    fun setVideoPassthrough() {
        viewBind?.let { bind ->
            // 源背景设为透明
            bind.clearLive.setBackgroundColor(Color.TRANSPARENT)
            // 隐藏自己的 TXCloudVideoView
            bind.txLive.visibility = View.GONE
        }
    }

    /**
     * 恢复直播（触发拉流）
     */
    fun recoverLive() {
        LogTools.getInstance().debug("====HomeDetailLive===恢复当前直播间=======")
        // Skipped after teardown. In home-feed mode (1) it only sets passthrough and leaves
        // playback to the feed. Otherwise the shared player plays playUrl into this page's video
        // view.
        if (isDestroy) return
        if (LiveData.currentLiveType == 1) { // 当前是首页直播
            setVideoPassthrough()
            return // 不调用 startLivePlay
        }
        //触发拉流
        LiveData.liveDetailPlayer?.startLivePlay(playUrl, viewBind?.txLive?.videoView)

    }

    /** 把新的拉流地址写回当前直播间的列表数据 */
    private fun applyFreshPlayUrlForCurrentRoom(freshPlayUrl: String) {
        // Also writes the new address into the list data so that later rebinds use it. Mode 1
        // updates the MainActivity list item at liveIndex and its cell. Other modes update the
        // detail row both at the top level and in the nested data object. An index outside the
        // list leaves only playUrl changed.
        if (freshPlayUrl.isEmpty()) return
        playUrl = freshPlayUrl
        if (LiveData.currentLiveType == 1) {
            val mainActivity = activity as? MainActivity ?: return
            val adapter = mainActivity.liveAdapter ?: return
            val idx = mainActivity.liveIndex
            if (idx < 0 || idx >= adapter.itemCount) return
            adapter.getItem(idx)?.put("play_url", freshPlayUrl)
            adapter.liveCellAt(idx)?.syncPlayUrl(freshPlayUrl)
        } else {
            val livePlayer = LiveData.liveDetailPlayer ?: return
            val detail = livePlayer.liveDetailAdapter ?: return
            val idx = LiveData.currentLiveIndex
            if (idx < 0 || idx >= detail.itemCount) return
            val row = detail.getItem(idx) ?: return
            row.put("play_url", freshPlayUrl)
            row.getJSONObject("data")?.put("play_url", freshPlayUrl)
        }
    }

    /**
     * 主播回来后重拉直播流
     */
    private fun reconnectLiveAfterHostReturn() {
        // Mode 1 falls back to recoverLive when the activity is not a MainActivity; otherwise it
        // forces the feed's centre slot to reconnect and recovers the detail player view. Other
        // modes reconnect the single player to the refreshed playUrl, and nothing happens when
        // there is no player.
        LogTools.getInstance().debug("直播恢复重拉流 type=${LiveData.currentLiveType} pos=$position idx=${LiveData.currentLiveIndex}")
        when (LiveData.currentLiveType) {
            1 -> {
                val mainActivity = activity as? MainActivity ?: run {
                    recoverLive()
                    return
                }
                mainActivity.liveListPlayerView?.forceReconnectCenterSlotAfterHostResume()
                mainActivity.liveDetailPlayerView?.recoverLive()
            }
            else -> {
                val livePlayer = LiveData.liveDetailPlayer ?: return
                // The player reconnects to this room's refreshed playUrl.
                livePlayer.forceReconnectSingleAfterHostResume(playUrl, viewBind?.txLive?.videoView)
            }
        }
    }

    //礼物动画
    fun giftMoveY(type: Int){
        // Type 1 animates the comment layout to -445. Any other type animates it back to 0.
        viewBind?.includeLiveComment?.let { bind ->
            AnimationTool.moveViewAnimationY(bind.layoutLiveComment,if(type==1) -445 else 0)
        }
    }

    /**
     * Puts the comment layout back at 0 without animation.
     */
    fun clearGiftView(){
        viewBind?.let { bind ->
            bind.includeLiveComment.layoutLiveComment.translationY = 0f
        }
    }

    /**
     * 加入聊天室
     */
    fun joinChatRoom() {
        // Clearing isDestroy turns IM handling back on, and watch time starts before the join
        // result arrives. On success the custom handler is installed before the listener starts,
        // so messages are routed from the first one. System events are moved onto the UI thread,
        // and a null value arrives as an empty string.
        isDestroy = false
        startWatchTimeReporting()
        LiveIMTool.joinChatRoom(anchorId,liveId, object : V2TIMCallback {
            override fun onSuccess() {
                LogTools.getInstance().debug("LiveDetailView: 加入聊天室${liveId}成功")
                // 加入成功后，设置自定义消息处理器
                setupIMMessageHandler()
                // 启动消息监听
                LiveIMTool.startMessageListener()
            }

            override fun onError(code: Int, desc: String?) {
                LogTools.getInstance().debug("LiveDetailView: 加入聊天室${liveId}失败，code=$code, desc=$desc")
            }
        },object : LiveIMTool.MsgBack{
            override fun onBack(type: Int, value: String?) {
                ThreadUtils.runOnUiThread {
                    setMsgBack(type, value.orEmpty())
                }
            }

        })

    }

    /**
     * System events: 1 room dissolved, 2 likes, 3 online count, 4 top three, 5 host back; all
     * other codes go to the dispatcher. Events are ignored after teardown or when there is no
     * binding.
     */
    internal fun setMsgBack(t: Int, s: String) {
        if (isDestroy) return
        viewBind?.let { bind ->
            LogTools.getInstance().debug("$t=====$s=====IM系统云消息======$isDestroy")
            when(t){
                // Dissolved room: marks it deleted, hides the detail, opens the end page for
                // liveId and dismisses every dialog in SwitchData.dialogList.
                1->{//直播间被解散
                    val enterLive = bind.tvLiveType
                    LogTools.getInstance().debug("=======群组被解散=======$s=")
                    LiveData.isDelete = true
                    LiveData.liveDetailPlayer?.hideLiveDetail()
                    UserLiveEndActivity.onNewIntent(activity,liveId)
                    SwitchData.dialogList.apply {
                        forEach { it.dismiss() }
                    }
                }
                // Shows the new like count, notifies CurrentLiveRoomManager, and plays the like
                // effect on every update.
                2->{//点赞
                    bind.includeLiveTop.tvLikeNum.text = "${s}点赞数"
                    CurrentLiveRoomManager.dispatchLiveDetailUpdated(this)
                    val rlLikeEffect = bind.rlLikeEffect
                    likeView.playLikeEffect(rlLikeEffect)
                }
                3 ->{//直播人数
                    bind.includeLiveTop.tvOnlineNum.text = s
                }
                4->{//排前3的数据
                    if(bind.includeLiveTop==null) return
                    LogTools.getInstance().debug("=$liveId====榜前3的数据===$s=")
                    lastTopJson = s
                    setLastTopData()
                }
                5->{//主播回来了

                    // Only the value "1" counts as the host coming back. The masks are hidden,
                    // watch time restarts and a state line is added to the chat. The detail is
                    // then fetched again with the refresh flag set, so onReceive swaps the stream
                    // address and reconnects instead of rebuilding the room.
                    if(s=="1") {
                        hostBack()
                        liveRoomView.liveRoomDestroy()
                        startWatchTimeReporting()
                        val stateMessage = JSONObject()
                        stateMessage.put("type", "live_msg_state")
                        stateMessage.put("content", "主播回来啦，一起聊起来吧")
                        messView.addMessageToAdapter(stateMessage)
                        refreshingStreamAfterHostResume = true
                        requestData(3)
                    }
                }
                // 连麦会话、申请数与福袋状态
                else -> messageDispatcher.setMsgBack(t, s)
            }
        }
    }


    /**
     * Redraws the top-three avatars from lastTopJson. It does nothing until event 4 has arrived,
     * or when the text doesn't parse. Example: two entries load avatars 1 and 2 and hide avatar 3.
     * A list longer than three loads only the first three and leaves visibility unchanged, because
     * no size branch matches.
     */
    internal fun setLastTopData(){
        viewBind?.let {
            val top = it.includeLiveTop ?: return
            val json = lastTopJson ?: return
            val jsonArray: JSONArray = JSONArray.parseArray(json) ?: return
            for (index in 0 until jsonArray.size) {
                val jsonObject = jsonArray.getJSONObject(index)
                when(index){
                    0-> LiveData.loadAvatar(jsonObject,top.civAvatar1,chatAdapter)
                    1-> LiveData.loadAvatar(jsonObject,top.civAvatar2,chatAdapter)
                    2-> LiveData.loadAvatar(jsonObject,top.civAvatar3,chatAdapter)
                }
            }
            when(jsonArray.size){
                0->{
                    AppView.setGone(top.civAvatar1, true)
                    AppView.setGone(top.civAvatar2, true)
                    AppView.setGone(top.civAvatar3, true)
                }
                1->{
                    AppView.setGone(top.civAvatar1, false)
                    AppView.setGone(top.civAvatar2, true)
                    AppView.setGone(top.civAvatar3, true)
                }
                2->{
                    AppView.setGone(top.civAvatar1, false)
                    AppView.setGone(top.civAvatar2, false)
                    AppView.setGone(top.civAvatar3, true)
                }
                3->{
                    AppView.setGone(top.civAvatar1, false)
                    AppView.setGone(top.civAvatar2, false)
                    AppView.setGone(top.civAvatar3, false)
                }
            }
        }
    }

    /**
     * True locks vertical page sliding, false releases it; the work is done by liveRoomView.
     */
    fun liveSlide(b: Boolean) {
        liveRoomView.liveSlide(b)
    }

    /**
     * 设置IM消息处理器
     */
    internal fun setupIMMessageHandler() {
        // Sends custom IM messages to addMsg on the UI thread. The handler replaces whatever was
        // registered with LiveIMTool before.
        LiveIMTool.setCustomMessageHandler(object : LiveIMTool.CustomMessageHandler {
            override fun onCustomMessage(jsonObject: JSONObject) {
                ThreadUtils.runOnUiThread {
                    addMsg(jsonObject)

                }
            }
        })
    }

    /**
     * Handles custom messages, including this user's own messages echoed by sendCallBack. MsgType
     * turns the type string into a code, and codes not listed here go to messageDispatcher.
     * Messages are ignored after teardown.
     */
    private fun addMsg(jsonObject: JSONObject) {
        val type = JsonTools.getDataStr(jsonObject,"type")
        val currentUser = JsonTools.getDataStr(jsonObject,"user_id")==UserInfo.userId
        LogTools.getInstance().debug("=$type====addMsg收到自己发的与别人发的消息======$jsonObject====")
        if (isDestroy) return
        viewBind?.let { bind ->
            bind.includeLiveComment?.let { comment ->
                MsgType.liveMsgType(type,object : MsgType.MsgBack{
                    override fun onBack(t: Int) {
                        when(t){
                            // Chat rows. The system bar is hidden when no system messages are
                            // queued, and code 9 passes true to addMessageToAdapter.
                            0,1,2,6,9-> {
                                if(liveRoomView.getSystemMsgList().isEmpty()) comment.tvSystemMsg.visibility = View.GONE
                                messView.addMessageToAdapter(jsonObject,t==9)
                            }
                            3,4,5,7->{//直播系统消息
                                setSystem(jsonObject)
                            }
                            // Own gifts pass 1 and other users' gifts pass 2. The large animation
                            // plays only when the clear-screen layer is not visible.
                            8->{//礼物消息
                                bind.let {
                                    val isGiftAnim = it.rlClearLive.visibility != View.VISIBLE
                                    giftView.liveGift(comment,jsonObject,if (!currentUser) 2 else 1,
                                        it.animViewGift, isGiftAnim)
                                }
                            }
                            // Role change: 10 sets role "2" and 11 sets role "1"; the server text
                            // is shown as a toast.
                            10,11->{
                                manager(if(t==10) "2" else "1",jsonObject,chatAdapter)
                            }
                            12 ->{//黑名单信息信息
                                LiveData.blackList(jsonObject, chatAdapter)
                            }
                            14,15 ->{
                                // 14 and 15 set the mute flag from LiveData.mute, which is told
                                // whether the code was 14.
                                isMute = LiveData.mute(t==14,jsonObject,chatAdapter)
                            }
                            16->{//添加进入直播间特效
                                liveRoomView.showEnter(comment,jsonObject)
                            }
                            17 ->{//聊天权限信息
                                barrageType = JsonTools.getDataInt(jsonObject,"permission")
                            }
                            // The everyone-muted notice is shown to all users except the operator
                            // and role "1".
                            18 ->{//全员禁言
                                val operatorUserId = JsonTools.getDataStr(jsonObject,"operator_user_id")
                                val userRole = chatAdapter.userRole
                                if(!(UserInfo.userId==operatorUserId || userRole=="1")){
                                    ToastTool.setCenterToast(JsonTools.getDataStr(jsonObject,"content"))
                                }
                            }
                            19 ->{//主播等级信息
                                JsonTools.getDataStr(jsonObject,"up_level")
                            }
                            20 ->{//匿名模式信息
                                chatAdapter.anonymousMode = JsonTools.getDataStr(jsonObject,"enabled")
                                setLastTopData()
                            }
                            21-> {//贴纸更新信息
                                val jsonArray = JsonTools.getList(jsonObject, "stickers")
                                showSticker(jsonArray)
                            }
                            22->{//平台禁言
                                isMute = true
                                muteToast = "您已被平台禁言，如有疑问请联系平台客服"
                                ToastTool.setCenterToast(muteToast)
                            }

                            // Unmute applies only when ban_item_type is "3". Other item types
                            // leave isMute unchanged.
                            23-> {//解除禁言提醒
                                if(JsonTools.getDataStr(jsonObject,"ban_item_type")=="3"){
                                    isMute = false
                                    ToastTool.setCenterToast(JsonTools.getDataStr(jsonObject,"content"))
                                }

                            }
                            // 连麦、福袋开奖等
                            else -> messageDispatcher.addMsg(jsonObject)
                        }
                    }
                })
            }
        }

    }

    /**
     * Stores the follow state, hides the follow button while following and refreshes the fan
     * entry. sendFollowMessage defaults to follow, so updateFollow(true) posts live_follow and
     * updateFollow(false) posts nothing.
     */
    internal fun updateFollow(follow: Boolean, sendFollowMessage: Boolean = follow){
        viewBind?.let { bind ->
            val includeLiveTop = bind.includeLiveTop
            if(includeLiveTop!=null) {
                isStore = follow
                AppView.setGone(includeLiveTop.tvFollow, isStore)
                fansView.updateEntryVisibility()
                if(sendFollowMessage){
                    sendMsg("live_follow")
                }
            }
        }
    }


    /**
     * Sets the new role on the adapter and on MsgType. It redraws the top three when anonymous
     * mode is "1", then shows the server text.
     */
    private fun manager(type: String,jsonObject: JSONObject,chatAdapter: LiveChatAdapter
    ) {
        chatAdapter.userRole = type
        MsgType.userRole = chatAdapter.userRole
        if (chatAdapter.anonymousMode == "1") setLastTopData()
        ToastTool.setCenterToast(JsonTools.getDataStr(jsonObject,"content"))
    }


    /**
     * Passes a system message to liveRoomView for the comment area's system bar.
     */
    fun setSystem(jsonObject: JSONObject) {
        viewBind?.let { bind ->
            bind.includeLiveComment?.let {
                liveRoomView.setSystemMsg(it,jsonObject)
            }
        }
    }


    /**
     * live_join carries is_fans "1" when isStore is true and "0" otherwise. Every send reports
     * through sendCallBack.
     */
    fun sendMsg(s: String) {
        val jsonObject = JSONObject()
        if(s=="live_join") jsonObject.put("is_fans",if(isStore) "1" else "0")
        LiveIMTool.sendCustomMessage(MsgType.sendLiveMsg(jsonObject,s),sendCallBack)

    }

    fun sendMsg(s: String,jsonObject: JSONObject) {
        LiveIMTool.sendCustomMessage(MsgType.sendLiveMsg(jsonObject,s),sendCallBack)
    }

    /**
     * Own messages appear only after the send succeeds, when they are passed to addMsg. A sent
     * text is also passed to the lucky-bag helper, its emojis are saved as recent, the recent list
     * is refreshed and the input is cleared. On error the failure is only logged and the input is
     * kept.
     */
    private val sendCallBack = object : LiveIMTool.SendCallBack{
        override fun onSuccess(jsonObject: JSONObject) {
            addMsg(jsonObject)
            if (JsonTools.getDataStr(jsonObject, "type") == "live_text_msg") {
                audienceLuckyBagView.onLuckyBagCommentSent(JsonTools.getDataStr(jsonObject, "content"))
                EmojiManager.saveLatelyEmojisFromMessage(JsonTools.getDataStr(jsonObject, "content"))
                viewBind?.let { v ->
                    v.includeUserChat?.let { chat ->
                        liveRoomView.updateLatelyEmoji(lastEmojiAdapter)
                        chat.editChat.setText("")
                    }
                }
            }
        }

        override fun onError(code: Int, desc: String?) {
            LogTools.getInstance().debug("=$code===消息发送失败=====")
        }
    }

    /**
     * Shows the host-leave overlay once. A repeat call while the leave mask is visible does
     * nothing.
     */
    fun showHostLeave(){
        viewBind?.let { bind ->
            if(bind.ivLiveMaskLeave.visibility==View.VISIBLE) return
            AppView.setGone(bind.ivLiveMaskLeave,false)
            liveRoomView.showHostLeave(bind.rlLivePga,bind.tvHostLeave,bind.ivLiveMask)
        }
    }


    /**
     * Hides the host-leave progress view, masks and text. It is called on start, on host return,
     * on the first video frame and on teardown.
     */
    fun hostBack(){
        viewBind?.let { bind ->

            AppView.setVisible(bind.rlLivePga, false)
            AppView.setGone(bind.ivLiveMask, true)
            AppView.setGone(bind.ivLiveMaskLeave, true)
            AppView.setGone(bind.tvHostLeave, true)
        }

    }


    /**
     * 释放直播相关资源 关闭
     */
    fun onDestroyView(skipImQuit: Boolean = false, shouldDestroyPlayer: Boolean = true) {
        // Teardown. skipImQuit keeps the IM session for the room taking over, and
        // shouldDestroyPlayer false leaves the player running outside home-feed mode. In home-feed
        // mode it undoes the passthrough set by setVideoPassthrough instead.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        LogTools.getInstance().debug("====直播间销毁===onDestroyView========")
        isDestroy = true
        if(LiveData.currentLiveType == 1) {
            viewBind?.let { bind ->
                bind.clearLive.setBackgroundColor(Color.parseColor("#1C1C1E"))
                bind.txLive.visibility = View.VISIBLE
            }
        } else {
            // The room page may keep its player (e.g. for a handoff) and destroy it itself.
            if (shouldDestroyPlayer) {
                LiveData.liveDetailPlayer?.stop()
            }
        }
        // Every helper is told to release its state. Lazy helpers that were never used are built
        // here and then destroyed.
        liveRoomView.liveRoomDestroy()
        micView.destroy()
        audienceLuckyBagView.destroy()
        shopView.shopDestroy()
        fansView.destroy()
        hostBack()
        giftView.giftDestroy()
        likeView.likeDestroy()
        // 离开聊天室；换房时由新房间接管 IM，不在这里退出
        if (!skipImQuit) {
            LiveIMTool.quitChatRoom()
            LiveIMTool.cleanup()
        }
        // Resets the gift, enter-effect and clear-screen states, so a reused binding starts clean
        // for the next room.
        viewBind?.let { bind ->
            bind.animViewGift.stopPlay()
            bind.animViewGift.tag = null
            bind.clearLive.restoreWithAnim()
            AppView.setGone(bind.rlClearLive, true)
            val comment = bind.includeLiveComment
            comment.includeGiftOne.rlGiftView.alpha = 0f
            comment.includeGiftTwo.rlGiftView.alpha = 0f
            comment.layoutEnterEffect.animate().cancel()
            comment.layoutEnterEffect.alpha = 0f
            comment.layoutEnterEffect.translationX = 0f
        }
        KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
    }

    /*----------------------直播间页面（LiveDetailRoomFragment / 全屏详情）---------------------*/

    /** 全屏详情顶部栏用的榜前 3 观众 */
    data class FullScreenTopUser(val id: String, val avatar: String)

    /** 全屏详情复用的顶部栏快照 */
    data class FullScreenTopSnapshot(
        val anchorId: String,
        val avatar: String,
        val name: String,
        val likeNum: String,
        val onlineNum: String,
        val isStore: Boolean,
        val fansEntryVisible: Boolean,
        val fansBadge: String,
        val anonymous: Boolean,
        val top3: List<FullScreenTopUser>,
        val selectedClarity: Int,
        val definitionOptions: List<LiveDefinitionItem>
    )

    /**
     * Set at the end of initView, even when there is no binding. setHostCovered needs it before it
     * restarts watch time.
     */
    private var roomViewReady = false
    /**
     * Set by setHostCovered. While it is true, watch time stops and isActiveWatchingRoom is false.
     */
    private var hostCovered = false
    /**
     * True for FIT, false for FILL, null when the item gives neither mode.
     */
    private var roomRenderFit: Boolean? = null
    private var canvasAspectRatio = 0
    private var fanStatus = ""
    var fanClubData: JSONObject? = null
    /**
     * Looks up the dim view in the activity on each call, and returns null before init has stored
     * the activity.
     */
    private val dimController = LiveDialogDimController {
        if (::activity.isInitialized) activity.findViewById(R.id.view_live_dialog_dim) else null
    }

    fun liveRecordId(): String = liveId

    fun audienceAnchorId(): String = anchorId

    /**
     * Ready only after initView, while not destroyed and while a binding exists.
     */
    fun isRoomViewReady(): Boolean = roomViewReady && !isDestroy && viewBind != null

    /** 条目（含 data 嵌套）是否就是本直播间 */
    fun matchesLiveItem(item: JSONObject): Boolean {
        // Takes the top-level live_record_id, falling back to the one in the nested data object.
        // An empty id never matches.
        val id = JsonTools.getDataStr(item, "live_record_id")
            .ifEmpty { JsonTools.getDataStr(JsonTools.getData(item, "data"), "live_record_id") }
        return id.isNotEmpty() && id == liveId
    }

    fun syncAdapterPosition(pos: Int) {
        position = pos
    }

    /** 按条目数据记下画布比例与渲染模式，并通知全屏画布 */
    fun syncLiveCanvasAspectRatio(item: JSONObject) {
        // Example: a FILL item stores false, so applyRoomRenderMode sets fill on the player. An
        // item with neither mode stores null, and the player is left as it is. The ratio is sent
        // to CurrentLiveRoomManager every time.
        roomRenderFit = when (LiveAudienceCanvas.resolveRoomMode(item)) {
            LiveAudienceCanvas.RoomMode.FIT -> true
            LiveAudienceCanvas.RoomMode.FILL -> false
            else -> null
        }
        canvasAspectRatio = LiveAudienceCanvas.resolveAspectRatio(item)
        CurrentLiveRoomManager.dispatchCanvasAspectRatio(this, canvasAspectRatio)
    }

    fun liveCanvasAspectRatio(): Int = canvasAspectRatio

    fun currentRoomRenderFit(): Boolean? = roomRenderFit

    /**
     * Does nothing when the render mode is unknown.
     */
    fun applyRoomRenderMode(player: LivePlayerView) {
        roomRenderFit?.let { player.setDetailRenderFit(it) }
    }

    /**
     * False before init has created chatAdapter.
     */
    fun isAnonymousAudienceMode(): Boolean =
        ::chatAdapter.isInitialized && chatAdapter.userRole == "1" && chatAdapter.anonymousMode == "1"

    fun getFanStatus(): String = fanStatus

    fun setFanStatus(status: String) {
        fanStatus = status
    }

    /** 本直播间不含连麦嘉宾画面 */
    fun isGuestPlayback(): Boolean = false

    fun resumeGuestPlayback() = recoverLive()

    fun refreshMicStatusIfApplied() = micView.refreshMicStatusIfApplied()

    fun isLinkRoomEnabled(): Boolean = false

    /**
     * Active only while not destroyed, not covered, and at LiveData.currentLiveIndex.
     */
    fun isActiveWatchingRoom(): Boolean =
        !isDestroy && !hostCovered && position == LiveData.currentLiveIndex

    /**
     * True when IM's current chat room id equals the id built from this anchor and room. Another
     * room's join takes ownership away.
     */
    fun ownsCurrentImSession(): Boolean =
        liveId.isNotEmpty() && LiveIMTool.currentChatRoomId == LiveIMTool.buildChatRoomId(anchorId, liveId)

    fun rejoinChatRoom() = joinChatRoom()

    /**
     * The lambda is checked again on each report, so covering or destroying the page stops
     * counting without a restart.
     */
    private fun startWatchTimeReporting() {
        liveRoomView.startWatchTime({ !isDestroy && !hostCovered }, liveId)
    }

    fun stopWatchTimeReporting() {
        if (::liveRoomView.isInitialized) liveRoomView.stopWatchTime()
    }

    /**
     * Counting resumes only while the stream is pulling and the page is neither destroyed nor
     * covered. Every other combination stops it.
     */
    fun onPullingStateChanged(pulling: Boolean) {
        if (pulling && !isDestroy && !hostCovered) startWatchTimeReporting() else stopWatchTimeReporting()
    }

    /**
     * Covering always stops counting. Uncovering restarts it only when the page is not destroyed
     * and initView has finished.
     */
    fun setHostCovered(covered: Boolean) {
        hostCovered = covered
        if (covered) stopWatchTimeReporting() else if (!isDestroy && roomViewReady) startWatchTimeReporting()
    }

    fun onRoomExit() = stopWatchTimeReporting()

    /** 画面出帧：主播未离开时去掉离开遮罩 */
    fun onStreamVideoPlaying(playingLiveId: String) {
        // The mask is removed only for frames of this room, and only when LiveData still has no
        // host leave recorded for it.
        if (playingLiveId == liveId && !LiveData.isHostLeave(liveId)) hostBack()
    }

    fun shouldKeepHostLeave(): Boolean = LiveData.isHostLeave(liveId)

    /** 无缝进房交接结束或放弃：显示本页视频画面 */
    fun cancelMixDetailVideoHandoff() {
        // Makes this page's video view fully opaque again. abandonMixDetailVideoHandoff and
        // restoreAudienceCanvas do the same.
        viewBind?.txLive?.alpha = 1f
    }

    fun abandonMixDetailVideoHandoff() = cancelMixDetailVideoHandoff()

    fun restoreAudienceCanvas() = cancelMixDetailVideoHandoff()

    /** 连麦席位占用评论区右侧时的让位；本直播间没有连麦席位 */
    fun applyMicCommentInset(inset: Boolean, endDp: String?) = Unit

    /** 清晰度切换消息：换成新的拉流地址并重新拉流 */
    fun applyAudienceDefinitionChange(data: JSONObject) {
        // Ignores an empty or unchanged address. Example: a new URL different from playUrl is
        // stored and recoverLive plays it, unless the page is destroyed or in home-feed mode.
        val url = JsonTools.getDataStr(data, "play_url")
        if (url.isEmpty() || url == playUrl) return
        playUrl = url
        recoverLive()
    }

    /** 换房时收起输入面板、礼物面板与键盘 */
    fun resetTransientUiForRoomSwitch() {
        // Closes the input panel and keyboard, hides an open gift list and puts the comment area
        // back without animation.
        prepareDialogOverlay()
        if (isGiftPanelVisible) giftView.hideGiftListView()
        clearGiftView()
    }

    /** 弹窗打开前收起键盘与输入面板 */
    fun prepareDialogOverlay() {
        // Hides the input panel and the keyboard. Without a binding, or before init, the keyboard
        // is left alone.
        viewBind?.let { bind ->
            AppView.setGone(bind.includeUserChat.rlKeyboard, true)
            if (::activity.isInitialized) KeyboardUtils.hideSoftInput(activity)
        }
    }

    fun showDialogDimOverlay() = dimController.show()

    fun hideDialogDimOverlay() = dimController.hide()

    fun hideDialogDimOverlayImmediately() = dimController.hideImmediately()

    /**
     * False before giftView is created, which avoids touching an uninitialised lateinit.
     */
    val isGiftPanelVisible: Boolean
        get() = ::giftView.isInitialized && giftView.giftListView.rlGiftList.visibility == View.VISIBLE

    /** 表情面板停在底部（键盘已收起、输入面板仍显示） */
    val isEmojiPanelAtBottom: Boolean
        get() = viewBind?.includeUserChat?.let {
            // A missing binding gives null, and null compared with true gives false.
            it.rlKeyboard.visibility == View.VISIBLE && it.expressionScroll.visibility == View.VISIBLE
        } == true

    private fun isCommentPanelVisible(): Boolean =
        viewBind?.includeUserChat?.rlKeyboard?.visibility == View.VISIBLE

    /**
     * Either the gift list or the input panel open counts as an inline panel.
     */
    fun hasInlinePopupForOrientation(): Boolean = isGiftPanelVisible || isCommentPanelVisible()

    /** 内嵌面板显隐变化：有面板时锁住上下滑动 */
    fun notifyInlinePopupVisibilityChanged() = liveSlide(hasInlinePopupForOrientation())

    /**
     * Back handlers return true when they consumed the press by closing their panel, and false
     * when their panel was not open.
     */
    fun handleGiftPanelBackPressed(): Boolean {
        if (!isGiftPanelVisible) return false
        giftView.hideGiftListView()
        return true
    }

    fun handleCommentPanelBackPressed(): Boolean {
        if (!isCommentPanelVisible()) return false
        prepareDialogOverlay()
        liveSlide(false)
        return true
    }

    /** 直播间弹窗回调：16 用户管理，其余交给 dialogActionHandler */
    fun handleLiveDialogAction(type: Int, str: String) {
        // Code CALLBACK_USER_MANAGE opens user management from an encoded payload. Every other
        // code goes to dialogActionHandler.
        if (type == LiveDialog.CALLBACK_USER_MANAGE) showUserManageAfterFullScreen(str) else dialogActionHandler.handle(type, str)
    }

    fun handleFullScreenDialogAction(type: Int, payload: String) = handleLiveDialogAction(type, payload)

    /** 会话控制器代发请求成功后，按同一 tag 交给本页处理 */
    fun handleRequestSuccess(type: Int, json: JSONObject) {
        // The share controller gets the first chance to handle each tag. Tag 10 here is the room's
        // pinned-barrage list: it is stored on the dispatcher and tag 5 (stickers) is requested,
        // so both can be drawn together. Every other tag is wrapped in an HttpModel and handled by
        // onReceive.
        if (shareController.handleSuccess(type, DataRequest.getData(json))) return
        // 房间置顶弹幕列表（进房时）：交给分发器，取到贴纸后一并画出
        if (type == 10) {
            messageDispatcher.barragesStickerArray = JsonTools.getList(json, "list")
            return requestData(5)
        }
        onReceive(HttpModel().apply {
            tag = type
            this.json = json.toJSONString()
        })
    }

    /** 关闭直播间；[stepToNext] 为 true 时由详情分页切到下一间 */
    fun requestCloseLiveDetail(stepToNext: Boolean) {
        // Without a detail player nothing happens. Without a pager finish callback the detail is
        // simply hidden, whatever stepToNext says.
        val player = LiveData.liveDetailPlayer ?: return
        player.liveDetailPagerFinishCallback?.invoke(stepToNext) ?: player.hideLiveDetail()
    }

    fun closeFromFullScreen() = requestCloseLiveDetail(false)

    /** 进入横屏时重新拉取直播详情（tag 3） */
    fun refreshDetailForFullScreen() = requestData(3)

    fun showUserManageAfterFullScreen(payload: String) {
        // A payload that fails to decode does nothing. Otherwise the user-management dialog opens
        // with its data, role and report flag.
        val (data, role, guestReport) = LiveDialog.decodeUserManagePayload(payload) ?: return
        liveDialog?.liveUserManage(data, role, guestReport)
    }

    fun showShopCartAfterFullScreen(groupBuy: Boolean) = shopView.showShopCartAfterFullScreen(groupBuy)

    fun showShopGoodsAfterFullScreen(groupBuy: Boolean, goodsId: Int) = shopView.showShopGoodsAfterFullScreen(groupBuy, goodsId)

    fun showLuckyBagWinnersAfterFullScreen(luckyBagId: String) = audienceLuckyBagView.showLuckyBagWinnersAfterFullScreen(luckyBagId)

    fun fullScreenCommerceSnapshot(): CurrentLiveRoomManager.FullScreenCommerceSnapshot? = shopView.fullScreenCommerceSnapshot()

    fun attachLuckyBagPresentation(host: FragmentActivity?) = audienceLuckyBagView.attachLuckyBagPresentation(host)

    fun showAudienceLuckyBagFromFullScreen() = audienceLuckyBagView.showAudienceLuckyBagFromFullScreen()

    /**
     * Null without a binding. Top-three entries are converted object by object, and any parse
     * failure gives an empty list. A blank online count becomes "0". The fan entry is always
     * reported hidden, with no badge, clarity 0 and no definition options.
     */
    fun fullScreenTopSnapshot(): FullScreenTopSnapshot? {
        val top = viewBind?.includeLiveTop ?: return null
        val top3 = runCatching {
            JSONArray.parseArray(lastTopJson ?: "").take(3).map {
                val user = it as? JSONObject ?: JSONObject.parseObject(it.toString())
                FullScreenTopUser(JsonTools.getDataStr(user, "id"), JsonTools.getDataStr(user, "avatar"))
            }
        }.getOrDefault(emptyList())
        val anchor = JsonTools.getData(JSONObject.parseObject(liveJson.ifEmpty { "{}" }), "anchor")
        return FullScreenTopSnapshot(
            anchorId, JsonTools.getDataStr(anchor, "avatar"), top.tvName.text?.toString().orEmpty(),
            top.tvLikeNum.text?.toString().orEmpty(), top.tvOnlineNum.text?.toString().orEmpty().ifBlank { "0" },
            isStore, false, "", isAnonymousAudienceMode(), top3, 0, emptyList()
        )
    }

    /**
     * Does nothing when already following or when the anchor id is empty.
     */
    fun followAnchorFromFullScreen() {
        if (isStore || anchorId.isEmpty()) return
        liveFollow(0, anchorId)
    }

    /**
     * Only updates for this room's anchor, and never posts live_follow.
     */
    fun applyFollowFromAnchorWindow(userId: String, isFollowing: Boolean) {
        if (userId == anchorId) updateFollow(isFollowing, false)
    }

    /** 本直播间没有可选清晰度 */
    fun switchDefinitionFromFullScreen(clarity: Int, onComplete: (Boolean) -> Unit): Boolean = false

    /** 全屏输入框发言，与竖屏发送同样受禁言与发言权限限制 */
    fun sendCommentFromFullScreen(content: String): Boolean {
        // Applies the same checks as the portrait Send button, but a refusal leaves the text in
        // place. Returns false for blank or refused text. Example: isMute true shows muteToast and
        // returns false.
        val text = content.trim()
        if (text.isEmpty()) return false
        val refusal = when {
            isMute -> muteToast
            barrageType == "2" && !isStore -> "主播设置只有粉丝才能发言"
            barrageType == "3" && (!isStore || !isFans) -> "主播设置只有互关好友才能发言"
            else -> null
        }
        if (refusal != null) {
            ToastTool.setCenterToast(refusal)
            return false
        }
        sendMsg("live_text_msg", JSONObject().apply { put("content", text) })
        return true
    }

    /**
     * Same self-gift block as the love button before sendGift.
     */
    fun sendSpecialGiftFromFullScreen() {
        if (UserInfo.userId == anchorId) {
            ToastTool.setCenterToast("自己不能给自己送礼物")
            return
        }
        giftView.sendGift(specialGift, true)
    }

    fun fullScreenSpecialGiftImage(): String = JsonTools.getDataStr(specialGift, "gift_img")

    /**
     * Replaces the portrait draft and moves the cursor to its end.
     */
    fun updateCommentDraftFromFullScreen(content: String) {
        viewBind?.includeUserChat?.editChat?.let {
            it.setText(content)
            it.setSelection(it.text?.length ?: 0)
        }
    }

    /** 直播间活动浮层的点击：能解析出跳转目标时打开 */
    fun liveOverlayAction(data: JSONObject): () -> Unit = {
        GuideAdvertLanding.resolve(data, "")?.let { GuideAdvertLanding.open(activity, it) }
    }

    /** 贴纸列表：显示第一张，没有时清掉 */
    private fun showSticker(stickers: JSONArray) {
        // Only the first sticker is shown. An empty list clears the sticker container.
        val container = viewBind?.flStickerContainer
        if (stickers.isEmpty()) liveRoomView.clearLiveSticker(container)
        else liveRoomView.setLiveSticker(container, stickers.getJSONObject(0))
    }
}

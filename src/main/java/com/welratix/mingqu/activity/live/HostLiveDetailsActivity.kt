/*
 * Runs the host side of a live room. It reads the room record passed in by onNewIntent, starts the
 * camera, microphone and beauty pipeline on a V2TXLivePusher, and plays a countdown animation.
 * Only after the countdown does it push to the RTMP URL and join the IM chat room. Server calls go
 * out through requestData with an integer tag and come back to onReceive under the same tag. IM
 * traffic arrives through setMsgBack for room counters and handleCustomMessage for chat, gifts,
 * violations, pinned comments and mic seats, while keyType links the soft-keyboard listener to
 * isEmojiChat. The isOtherDevice flag marks a session that is ending, so close messages and failed
 * requests lead to the stats screen only once.
 */
package com.welratix.mingqu.activity.live

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ViewFlipper

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.comment.ExpressionAdapter
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.adapter.live.settings.SetPhraseAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.live.room.LiveRoomDialogController
import com.welratix.mingqu.dialog.live.report.LiveReportDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.AnimViewTool
import com.welratix.mingqu.tool.animation.AnimationTool
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.EffectResourceCopy
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.viewmodel.live.GiftView
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.common.HostLiveDialogActionHandler
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.comment.LiveBarrageUpView
import com.welratix.mingqu.viewmodel.live.comment.LivePinnedBarrageController
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.viewmodel.live.LiveStickerView
import com.welratix.mingqu.viewmodel.live.mic.HostMicView
import com.welratix.mingqu.viewmodel.live.luckybag.HostLuckyBagView
import com.welratix.mingqu.viewmodel.live.playback.HostLivePushController
import com.welratix.mingqu.viewmodel.live.shop.LiveShopView
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType
import com.tencent.live2.V2TXLiveDef.V2TXLiveMirrorType
import com.tencent.live2.V2TXLiveDef.V2TXLiveMode
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.trtc.TRTCCloud

import org.libpag.PAGView

class HostLiveDetailsActivity : BaseActivity<ActivityHostLiveDetailsBinding>(), HttpListener {

    companion object {
        /**
         * Serialises the room record into the "data" extra as a JSON string, which initView parses
         * back; it is expected to carry live_record_id and push_url, and may carry is_muted and
         * camera.
         */
        fun onNewIntent(context: FragmentActivity, data: JSONObject) {
            context.startActivity(Intent(context, HostLiveDetailsActivity::class.java).putExtra("data", data.toString()))
        }
    }

    /**
     * The one pusher used for preview, capture, mirroring and the RTMP push; onDestroy sets it to
     * null, which also stops a deferred startBeauty from doing anything.
     */
    private var mLivePusher: V2TXLivePusher? = null
    private var mEffectToRTC: ThirdRTCEffectManager? = null
    private var mTRTCCloud: TRTCCloud? = null
    /**
     * Taken from the shared TRTCCloud instance; its isFrontCamera is what mirroring and beauty
     * facing follow, while switchCamera flips liveData's camera key alongside it.
     */
    private var mDeviceManager: TXDeviceManager? = null
    /**
     * Starts from is_muted in the intent data, is set by a violation_type 6 message and cleared by
     * a ban_item_type 3 message; while true, neither the phrase send button nor the send icon
     * sends anything.
     */
    private var isMute = false
    lateinit var liveRoomView: LiveRoomView
    private lateinit var chatAdapter: LiveChatAdapter
    lateinit var messView: LiveMessView
    var reportDialog: LiveReportDialog? = null
    /**
     * Holds liveData and the sticker fields that requestData 4 and 5 read; lambdas reach it
     * through startLive?, so their work is skipped while it is null.
     */
    private var startLive: StartLiveDialog? = null

    /**
     * Deep copy of the default_beauty_config categories, so later edits to BeautifyTool's shared
     * config do not change it.
     */
    var categoriesList = JSONArray()
    private val beautifyTabTitles = ArrayList<String>()
    private var effectCategoriesList = JSONArray()
    private val effectTabTitles = ArrayList<String>()
    private var liveDialog: LiveDialog? = null
    val phraseAdapter = SetPhraseAdapter(arrayListOf())
    /**
     * Cleared on every tag 6 response and on any failure, so the phrase list can ask for its next
     * page again.
     */
    var loadingMore = false
    private var pushUrl = ""
    var liveId = ""
    lateinit var lastEmojiAdapter: ExpressionAdapter
    private lateinit var giftView: GiftView
    private lateinit var pagLivePga: PAGView
    /**
     * Chat panel mode: 1 soft keyboard, 2 emoji grid, 3 common phrases. isEmojiChat sets it before
     * the keyboard hides, so the soft-input listener knows which view to show.
     */
    var keyType: Int = 1
    private var liveStickerView: LiveStickerView? = null
    /**
     * Created on first use; its lambda reads startLive's liveData at call time and falls back to
     * an empty object when there is none.
     */
    private val pushController by lazy { HostLivePushController(activity, { startLive?.liveData ?: JSONObject() }, {}, BeautySessionStore.get(activity, BeautyScene.HOST_LIVE)) }
    /**
     * Lazy because it needs viewBind and messView, which exist only after initView; touching it
     * earlier would throw on viewBind!! or the unset lateinit.
     */
    private val shopView by lazy { LiveShopView(activity, viewBind!!.includeLiveComment, viewBind!!.includeLiveShop, messView = messView, isAudience = false) }
    /**
     * Built while the activity is being constructed, before viewBind or liveId are set, so each
     * dependency is a lambda read when hostMicView needs it; one lambda hands a JSON object to
     * initLiveData.
     */
    private val hostMicView = HostMicView(this, { viewBind }, { liveId }, { false }, { liveDialog }, { startLive }, { pushController },
        { shopView }, { 2 }, {}, { initLiveData(it) }, {}, {})
    private val luckyBagView = HostLuckyBagView(this, { viewBind }, { liveId }, AppView::setVisible)
    /** 聊天消息长按菜单（@、举报、置顶与取消置顶）与房间上的置顶评论 */
    private val dialogController by lazy { LiveRoomDialogController(activity) }
    /**
     * Requests from the pinned-comment controller go through a LiveRequest for this activity, and
     * liveId is read through a lambda so the value set in initView is used.
     */
    private val pinnedBarrageController by lazy { LivePinnedBarrageController({ t, map -> LiveRequest(activity).requestData(t, map) }, { liveId }) }
    /**
     * Evaluated once: if viewBind is null at first access the cached value stays null and every
     * barrageUpView?. call is skipped. Moves and removals made in the view are reported to
     * pinnedBarrageController.
     */
    private val barrageUpView by lazy {
        viewBind?.let { LiveBarrageUpView(activity, it.flStickerContainer, it.layoutLiveTool, onPositionUpdate = pinnedBarrageController::move,
            onRemoveBarrage = pinnedBarrageController::remove) }
    }
    private val dialogActionHandler by lazy {
        // Links chat long-press actions to the dialog controller, chat adapter, message view,
        // pinned comments and userMess, each passed as a lambda or function reference.
        HostLiveDialogActionHandler({ dialogController }, { chatAdapter }, { messView }, { pinnedBarrageController }, { barrageUpView }, ::userMess)
    }
    /**
     * Set when the host asks to stop (tag 9) or a violation or takeover message arrives;
     * setMsgBack then skips its close handling, and onFailure sends the host to the stats screen.
     */
    var isOtherDevice: Boolean = false

    private fun isHostNetworkConnected(): Boolean {
        // True if any known network reports the internet capability; only the tag 6 stop action
        // uses it, to choose between a stop request and leaving at once.
        val cm = getSystemService(ConnectivityManager::class.java) ?: return false
        return cm.allNetworks.any { cm.getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on for the whole broadcast; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        KeyboardUtils.fixSoftInputLeaks(activity)
        initView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the network label in the stats panel each time the host comes back to this
        // screen.
        updateNetworkStatus()
    }

    private fun initView() {
        // Parses the extra written by onNewIntent; getDataInt yields a string here, which is why
        // its result goes straight into liveId.
        val obj = JSONObject.parseObject(intent.getStringExtra("data"))
        liveId = JsonTools.getDataInt(obj, "live_record_id")
        pushUrl = JsonTools.getDataStr(obj, "push_url")
        // Created before any view wiring because the sticker, config, mic and push lambdas all
        // read startLive.
        startLive = StartLiveDialog(activity)
        val userId = UserInfo.userId

        viewBind?.run {
            AnimViewTool.initAnimView(animViewGift, activity)

            // Sizes the chat list to -1 by -1, then builds the adapter and message view that the
            // later steps use.
            includeLiveComment.recycleLiveChat.run { AppView.setViewWH(this, -1, -1) }.let {
                chatAdapter = LiveChatAdapter(activity, arrayListOf())
                messView = LiveMessView(includeLiveComment, chatAdapter)
                messView.init(activity, true)

                // initLiveSet must run before GiftView is built: GiftView receives the liveDialog
                // value itself, not a lambda, so building it earlier would give it null.
                initLiveSet(userId)
                hostMicView.initialize()
                luckyBagView.initialize()

                giftView = GiftView(activity, liveDialog, messView,)
                giftView.setGiftListView(includeLiveComment, includeGiftList)

                isMute = obj.getBooleanValue("is_muted", false)

                // 创建 LiveRoomView 实例
                liveRoomView = LiveRoomView(activity, chatAdapter, null, messView).apply {
                    // 消息列表滑离底部时隐藏空闲的系统消息
                    messView.setOnScrolledAwayFromBottomListener {
                        hideIdleSystemMsgIfNeeded(includeLiveComment)
                    }
                }

                liveRoomView.let { liveView ->
                    DrawableTool.horRound(tvLiveType, "#4D1C1C1E", 12f, 3)

                    includeLiveTop.run {
                        setTopBar(rlLiveTop)
                        UserInfo.setAvatarIcon(civAvatar)
                        tvName.text = UserInfo.userName
                        liveView.setLiveTop(this)
                        // Both counters start at zero and are replaced by IM updates 2 and 6 in
                        // setMsgBack.
                        tvLike.text = "0点赞数"
                        tvEarning.text = "0趣浪数"
                        // Starts the flipper rotation, which then keeps rescheduling itself.
                        tabLikeNum(viewFlipper)

                        ivCloseLive.setOnClickListener { closeHint() }
                        // Single debouncing keeps a double tap from opening the audience list or
                        // the user card twice.
                        ClickUtils.applySingleDebouncing(tvOnlineNum) { liveDialog?.liveAudienceDialog(liveId) }
                        ClickUtils.applySingleDebouncing(layoutAvatar) { liveDialog?.liveUserCard(userId) }
                    }

                    includeAnchorChat.run {
                        recycleCommonPhrase.run {
                            RecyclerViewTool.setLinearLayoutManager(this, activity, 10)
                            adapter = phraseAdapter
                            // The scroll listener gets the phrase list's layout manager and this
                            // activity for paging.
                            addOnScrollListener(HostLiveDetailsScrollListener(layoutManager as LinearLayoutManager, this@HostLiveDetailsActivity))
                            phraseAdapter.run {
                                // Tapping a phrase only fills the input box; the send button on
                                // the item sends that phrase at once.
                                setOnItemClickListener { _, _, position -> editChat.setText(JsonTools.getDataStr(getItem(position), "content")) }
                                addOnItemChildClickListener(R.id.tv_phrases_send) { _, _, position ->
                                    val mess = JsonTools.getDataStr(getItem(position), "content")
                                    // The panel closes even when the host is muted; a muted host
                                    // then gets a toast instead of a send.
                                    rlKeyboard.isVisible = false
                                    if (isMute) {
                                        ToastTool.setCenterToast("您已被平台禁言，如有疑问请联系平台客服")
                                        return@addOnItemChildClickListener
                                    }
                                    sendMessage(mess)
                                }
                            }
                        }

                        editChat.run {
                            // A mention is recognised as [@name], where name is Chinese
                            // characters, word characters or hyphens; userMess inserts mentions
                            // through liveRoomView.appointUser.
                            setPattern("\\[@[\\u4e00-\\u9fa5\\w\\-]+\\]")
                            setMentionTextColor(Color.parseColor("#0088FF"))
                            // Input longer than 50 characters, as counted by EmojiManager's
                            // filter, is refused with a toast.
                            filters = arrayOf<InputFilter>(EmojiManager.createLengthFilter(50) {
                                ToastTool.setCenterToast("最多输入50个字")
                            })
                            // The callback shows the send button only while the trimmed text is
                            // not empty.
                            EmojiManager.setupEmojiEditText(this, 20) {
                                isVisible(ivSendMessage, it.trim().isNotEmpty())
                            }
                        }

                        editChat.addTextChangedListener(HostLiveDetailsMentionWatcher())

                        ivSendMessage.setOnClickListener {
                            val mess = editChat.text.toString().trim()
                            // A message that is empty after trimming does nothing, and the panel
                            // stays open.
                            if (mess.isEmpty()) return@setOnClickListener

                            // A muted host loses the typed text instead of sending it; both paths
                            // then close the panel and the keyboard.
                            if (isMute) {
                                editChat.setText("")
                                ToastTool.setCenterToast("您已被平台禁言，如有疑问请联系平台客服")
                            } else {
                                sendMessage(mess)
                            }

                            rlKeyboard.isVisible = false
                            KeyboardUtils.hideSoftInput(activity)
                        }

                        // The recent-emoji adapter is kept in lastEmojiAdapter; the full emoji set
                        // uses a second adapter from setLatelyEmoji(2).
                        lastEmojiAdapter = liveView.setLatelyEmoji(1)
                        liveView.bindEmojiClick(recycleLatelyExpression, lastEmojiAdapter, editChat)
                        liveView.bindEmojiClick(recycleAllExpression, liveView.setLatelyEmoji(2), editChat)

                        // The empty listener makes the panel consume taps, so they do not fall
                        // through to viewBg, which closes the panel.
                        layoutKeyboard.setOnClickListener { }
                        // Receives the keyboard height in pixels, zero when hidden, and slides the
                        // input panel up by that height.
                        KeyboardUtils.registerSoftInputChangedListener(activity) {
                            AnimationTool.moveViewAnimationY(layoutKeyboard, if (it > 0) -it else 0)
                            // Keyboard shown: the mode goes back to 1, and the emoji grid, phrase
                            // list, hint and toolbar hide so only the text box sits above the
                            // keyboard.
                            if (it > 0) {
                                keyType = 1
                                ivEmoji.setImageResource(R.mipmap.ic_anchor_smiling_face)
                                expressionScroll.isVisible = false
                                recycleCommonPhrase.isVisible = false
                                tvCommonHint.isVisible = false
                                layoutLiveTool.isVisible = false
                            } else {
                                // Keyboard hidden: mode 1 means the host dismissed it, so the
                                // whole panel closes; modes 2 and 3 mean isEmojiChat hid it to
                                // show emoji or phrases. For example, tapping phrases while typing
                                // sets keyType to 3, the keyboard hides, and this branch shows the
                                // phrase list and its hint.
                                when (keyType) {
                                    1 -> rlKeyboard.isVisible = false
                                    else -> {
                                        ivEmoji.setImageResource(R.mipmap.ic_anchor_key_board)
                                        isVisible(tvCommonHint, keyType == 3)
                                        isVisible(recycleCommonPhrase, keyType == 3)
                                        isVisible(expressionScroll, keyType == 2)
                                    }
                                }
                                layoutLiveTool.isVisible = true
                            }
                            // The phrases button gets a grey border while phrases are shown and a
                            // pink one otherwise.
                            val colors = if (keyType == 3) "#CCCCCC" else "#FE3469"
                            DrawableTool.strokeRound(tvCommonPhrases, colors, 23f)
                        }

                        // With the keyboard up, the emoji button switches to the emoji grid (mode
                        // 2); with it down, it brings the keyboard back (mode 1).
                        ivEmoji.setOnClickListener { isEmojiChat(if (KeyboardUtils.isSoftInputVisible(activity)) 2 else 1) }
                        tvCommonPhrases.setOnClickListener { isEmojiChat(3) }
                        tvHostComment.setOnClickListener {
                            rlKeyboard.isVisible = true
                            isEmojiChat(1)
                        }

                        // A tap on the backdrop closes both the panel and the keyboard.
                        viewBg.setOnClickListener {
                            rlKeyboard.isVisible = false
                            KeyboardUtils.hideSoftInput(activity)
                        }
                    }

                    // 开启相机
                    initCamera(obj)

                    // 启动动画，结束后开始推流
                    pagLivePga = PagTool.startPag(activity, "enter_live_countdown.pag", rlLivePga,
                        object : PagTool.PagPlay {
                            // Index 0 means playback has ended. The push and the chat-room join
                            // wait for it, so during the countdown only the camera preview runs.
                            override fun onSure(index: Int, mess: Any?) { // 0播放结束
                                if (index == 0) {
                                    startPushStream(true)
                                }
                            }
                        })
                    pagLivePga.play()

                    // Stickers dragged or removed on screen store their id, image code and
                    // position on startLive, then request tag 4 or 5 so the server follows the
                    // change.
                    liveStickerView = LiveStickerView(
                        activity,
                        flStickerContainer,
                        layoutLiveTool,
                        onAddSticker = { stickerId: String, code: String, x: String, y: String ->
                            startLive?.run {
                                this.stickerId = stickerId
                                stickImageUrl = code
                                stickerPositionX = x
                                stickerPositionY = y
                                requestData(4)
                            }
                        },
                        onRemoveSticker = { stickerId: String ->
                            startLive?.run {
                                this.stickerId = stickerId
                                requestData(5)
                            }
                        }
                        )
                }

                // 贴纸选择
                ClickUtils.applySingleDebouncing(tvHostSticker) { startLive?.run { onStickerSelected = { id: String, path: String ->
                    liveStickerView?.addSticker(id, path)
                    stickerId = id
                    stickImageUrl = path
                    stickerPositionX = "0.5"
                    stickerPositionY = "0.5"
                    requestData(4)
                }
                    // The selection callback is set before stickerList is called, so it is in
                    // place when the picker reports. A chosen sticker is added to the view and
                    // reported at position 0.5, 0.5 before any drag.
                    stickerList() } }

                // 美颜
                ClickUtils.applyGlobalDebouncing(tvHostBeautify) { BeautifyTool.beautifyDialog(activity, beautifyTabTitles, HostLiveDetailsLiveDataBack(this@HostLiveDetailsActivity)) }

                // 特效
                ClickUtils.applyGlobalDebouncing(tvHostSpecialEffects) { SpecialEffectsTool.beautifyDialog(activity, effectTabTitles, effectCategoriesList, null) }

                // 更多
                tvHostMore.setOnClickListener { startLive?.liveMoreDialog(true, false, liveId) { false } }

                // The stats panel handlers are set once here; tapping tvLiveType opens the panel.
                initRealtimeStatsPanel()
                tvLiveType.setOnClickListener { showRealtimeStatsPanel() }

                // 获取直播相关信息
                requestData(1)
                // 获取举报原因列表
                requestData(3)
                // 获取常用语列表
                requestData(6)
            }
        }
    }

    private fun tabLikeNum(v: ViewFlipper) {
        // Every 5000 ms, moves the flipper one child back, wrapping from the first child to the
        // last: with 3 children it shows 0, 2, 1, 0 and so on. It reposts itself and stops only if
        // the flipper has no children when a tick runs.
        v.postDelayed({
            if (v.childCount == 0) return@postDelayed
            v.displayedChild = if (v.displayedChild == 0) v.childCount - 1 else v.displayedChild - 1
            tabLikeNum(v)
        }, 5000)
    }

    private fun initLiveSet(anchorId: String) {
        // liveDialog gets its callback object, the dialog controller is given the handler's handle
        // method, and the chat is bound to the anchor; all three use the current user's id.
        liveDialog = LiveDialog(activity).apply { init(anchorId, HostLiveDetailsDialogBack(this, this@HostLiveDetailsActivity)) }
        dialogController.initialize(anchorId, dialogActionHandler::handle)
        dialogActionHandler.bindChat(anchorId)
    }

    private fun initRealtimeStatsPanel() {
        viewBind?.includeRealtimeStats?.run {
            DrawableTool.strokeRound(lyLiveRealtimeStats, "#E61C1C1E", 16f)
            DrawableTool.ovalStroke(tvNetworkStatus, "#80FFFFFF", 11f)
            rlLiveBg.setOnClickListener { hideRealtimeStatsPanel() }
            ivClose.setOnClickListener { hideRealtimeStatsPanel() }
            updateNetworkStatus()
        }
    }

    private fun showRealtimeStatsPanel() {
        viewBind?.run {
            // The backdrop becomes visible first so a tap outside the panel closes it; tag 10
            // fetches fresh counts, which onReceive writes through updateRealtimeStats.
            includeRealtimeStats.rlLiveBg.isVisible = true
            updateNetworkStatus()
            // 实时刷新直播数据
            requestData(10)
            includeRealtimeStats.lyLiveRealtimeStats.run {
                isVisible = true
                // Alpha starts at 0 for the expand animation that grows out of tvLiveType.
                alpha = 0f
                AnimationUtil.comboExpandAnimation(tvLiveType, this)
            }
        }
    }

    private fun hideRealtimeStatsPanel() {
        viewBind?.run {
            includeRealtimeStats.run {
                AnimationUtil.comboReduceAnimation(tvLiveType, lyLiveRealtimeStats)
                // The backdrop hides 300 ms later, after the reduce animation has had time to run.
                rlLiveBg.postDelayed({ rlLiveBg.visibility = View.INVISIBLE }, 300)
            }
        }
    }

    private fun updateNetworkStatus() {
        viewBind?.includeRealtimeStats?.run {
            // Uses the first network with the internet capability: Wi-Fi reads as good, cellular
            // as mobile, any other transport as good, and no such network as a network error.
            val cm = getSystemService(ConnectivityManager::class.java) ?: return
            val network = cm.allNetworks.firstNotNullOfOrNull {
                cm.getNetworkCapabilities(it)?.takeIf { nc -> nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
            }
            tvNetworkStatus.text = when {
                network == null -> "网络异常"
                network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "网络良好"
                network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "移动网络"
                else -> "网络良好"
            }
        }
    }

    private fun updateRealtimeStats(data: JSONObject) {
        viewBind?.includeRealtimeStats?.run {
            // Each value comes from getDataInt as a string and must parse as an Int before
            // formatting; toInt throws on anything else.
            tvOnlineCount.text = NumberTool.formatNumber(JsonTools.getDataInt(data, "online_count").toInt())
            tvGiftUserNum.text = NumberTool.formatNumber(JsonTools.getDataInt(data, "gift_user_num").toInt())
            tvLikeCount.text = NumberTool.formatNumber(JsonTools.getDataInt(data, "like_count").toInt())
            tvVotesNum.text = NumberTool.formatNumber(JsonTools.getDataInt(data, "votes_num").toInt())
        }
    }

    // 用户操作
    fun userMess(str: String) {
        // Called from the chat long-press handler; it puts the mention into the input, hides the
        // emoji and phrase views, and opens the panel.
        viewBind?.includeAnchorChat?.run {
            liveRoomView.appointUser(editChat, str)
            expressionScroll.isVisible = false
            recycleCommonPhrase.isVisible = false
            tvCommonHint.isVisible = false
            rlKeyboard.isVisible = true
            // The keyboard is requested 100 ms later, after the panel is visible, through mode 1.
            rlKeyboard.postDelayed({ isEmojiChat(1) }, 100)
        }
    }

    private fun initLiveData(data: JSONObject) {
        viewBind?.run {
            startLive?.run {
                // liveData is replaced as a whole, then camera is set from the device manager so
                // switchCamera starts from the real facing; the value is null when there is no
                // device manager.
                liveData = data
                liveData["camera"] = mDeviceManager?.isFrontCamera
                chatAdapter.notice = JsonTools.getDataStr(data, "notice")
                // A notice item is added to the chat list only when notice_status is "1".
                if (JsonTools.getDataInt(liveData, "notice_status") == "1") {
                    messView.addMessageToAdapter(JSONObject().apply { put("type", "live_msg_notice") })
                }

                setConfig(object : StartLiveDialog.DialogBack {
                    override fun onSure(t: Int, id: String) {
                        when (t) {
                            // Each of these settings changes is saved with tag 2 from the current
                            // liveData; change 9 also re-applies the mirror setting.
                            1, 2, 3, 4, 9 -> {
                                requestData(2)
                                // 镜像开关
                                if (t == 9) {
                                    setupMirrorForFrontCamera()
                                }
                            }
                            6 -> {
                                // With a network, the stop request (tag 9) runs and its response
                                // leads to the stats screen; without one, the error dialog is
                                // dismissed and the host leaves at once.
                                if (isHostNetworkConnected()) requestData(9)
                                else {
                                    startLive?.dismissNetworkErrorDialog()
                                    LiveStatActivity.onNewIntent(activity, liveId)
                                    finish()
                                }
                            }
                            // Action 7 asks to resume (tag 8), 8 flips the camera, and 10 requests
                            // tag 11.
                            7 -> requestData(8)
                            8 -> switchCamera()
                            10 -> requestData(11)
                        }
                    }
                })
            }

            // The mirror is applied now that liveData holds mirror_enabled.
            setupMirrorForFrontCamera()

            // 美颜
            categoriesList = JsonTools.deepCopyArray(JsonTools.getList(JsonTools.getData(data, "default_beauty_config"), "categories"))
            val beautyLiveConfig = JsonTools.getData(data, "beauty_config")
            // The server's beauty_config is adopted only when BeautifyTool holds no categories
            // yet, so a config that is already loaded wins.
            if (JsonTools.getList(BeautifyTool.beautyConfigData, "categories").isEmpty()) {
                BeautifyTool.beautyConfigData = beautyLiveConfig
            }
            val beautyCategories = JsonTools.getList(BeautifyTool.beautyConfigData, "categories")
            // Titles are cleared first so repeated initLiveData calls do not duplicate the tabs.
            beautifyTabTitles.clear()
            beautyCategories.forEach {
                beautifyTabTitles.add(JsonTools.getDataStr(it as JSONObject, "name"))
            }
            // 按保存的美颜配置重新应用
            BeautifyTool.reapplyBeautyFromSavedConfig()

            // 特效
            effectCategoriesList = JsonTools.getList(JsonTools.getData(data, "effect_config"), "categories")
            // Effect categories are kept as returned, not copied, and their names become the
            // effect dialog tabs.
            effectTabTitles.clear()
            effectCategoriesList.forEach {
                effectTabTitles.add(JsonTools.getDataStr(it as JSONObject, "name"))
            }
        }
    }

    private fun joinChatRoom() {
        // 加入聊天室
        LiveIMTool.joinChatRoom(chatAdapter.tvAnchorId, liveId, object : V2TIMCallback {
            // The custom-message handler is registered before the listener starts, so no room
            // message arrives before there is a handler for it.
            override fun onSuccess() {
                LogTools.getInstance().debug("HostLiveDetailsActivity: 加入聊天室成功")
                setupIMMessageHandler()
                // 加入成功后启动消息监听
                LiveIMTool.startMessageListener()
            }
            override fun onError(code: Int, desc: String?) {
                // Failure is only logged; the push keeps running without chat.
                LogTools.getInstance().debug("HostLiveDetailsActivity: 加入聊天室失败，code=$code, desc=$desc")
            }
        }, object : LiveIMTool.MsgBack {
            override fun onBack(t: Int, s: String?) {
                // Moved to the UI thread because setMsgBack updates views.
                runOnUiThread { setMsgBack(t, s) }
            }
        })
    }

    private fun setMsgBack(t: Int, s: String?) {
        // Type 1 closes the room: the host is sent to the stats screen only if isOtherDevice is
        // false, because the paths that set the flag handle leaving themselves.
        if (t == 1) {
            if (!isOtherDevice) { // 关播
                LiveStatActivity.onNewIntent(activity, liveId)
                finish()
            }
            return
        }
        viewBind?.run {
            when (t) {
                2 -> {
                    // 点赞
                    includeLiveTop.tvLike.text = "${s}点赞数"
                    includeRealtimeStats.tvLikeCount.text = s
                }
                3 -> { // 在线
                    LogTools.getInstance().debug("=======在线人数=======$s=")
                    includeLiveTop.tvOnlineNum.text = s
                    includeRealtimeStats.tvOnlineCount.text = s
                }
                // s is a JSON array of top-ranked users; the first three avatars are loaded in
                // order.
                4 -> if (includeLiveTop != null && s != null) { // 榜前三的数据
                    LogTools.getInstance().debug("=====榜前3的数据===$s=")

                    val list = JSONArray.parseArray(s)
                    for (i in 0 until list.size){
                        val av = JsonTools.getDataStr(list.getJSONObject(i),"avatar")
                        when(i){
                            0->GlideUtil.loadImage(av,includeLiveTop.civAvatar1)
                            1->GlideUtil.loadImage(av,includeLiveTop.civAvatar2)
                            2->GlideUtil.loadImage(av,includeLiveTop.civAvatar3)
                        }
                    }

                    // Avatars show by count: 0 hides all three, 1 shows only the first, 2 shows
                    // the first two, and 3 shows all; any other size leaves visibility as it was.
                    when(list.size){
                        0->{
                            AppView.setGone(includeLiveTop.civAvatar1, true)
                            AppView.setGone(includeLiveTop.civAvatar2, true)
                            AppView.setGone(includeLiveTop.civAvatar3, true)
                        }
                        1->{
                            AppView.setGone(includeLiveTop.civAvatar1, false)
                            AppView.setGone(includeLiveTop.civAvatar2, true)
                            AppView.setGone(includeLiveTop.civAvatar3, true)
                        }
                        2->{
                            AppView.setGone(includeLiveTop.civAvatar1, false)
                            AppView.setGone(includeLiveTop.civAvatar2, false)
                            AppView.setGone(includeLiveTop.civAvatar3, true)
                        }
                        3->{
                            AppView.setGone(includeLiveTop.civAvatar1, false)
                            AppView.setGone(includeLiveTop.civAvatar2, false)
                            AppView.setGone(includeLiveTop.civAvatar3, false)
                        }
                    }
                }
                6 -> {
                    // 趣浪
                    includeLiveTop.tvEarning.text = "${s}趣浪数"
                    includeRealtimeStats.tvVotesNum.text = s
                }
                7 -> includeRealtimeStats.tvGiftUserNum.text = s
                8 -> includeLiveTop.tvOnlineNum.text = s
                // 福袋状态（HostLiveRoomMessageDispatcher 的分发）
                10, 39 -> luckyBagView.onStatusSync(s)
            }
        }
    }
    /**
     * 设置IM消息处理器
     * 处理自定义消息（直播间消息）
     */
    private fun setupIMMessageHandler() {
        // Handling is posted to the UI thread because handleCustomMessage updates views.
        LiveIMTool.setCustomMessageHandler(object : LiveIMTool.CustomMessageHandler {
            override fun onCustomMessage(json: JSONObject) {
                runOnUiThread{ handleCustomMessage(json) }
            }
        })
    }
    /**
     * 处理自定义消息（直播间消息）
     */
    private fun handleCustomMessage(json: JSONObject) {
        // MsgType.liveMsgType maps the type string to an integer; an integer with no branch below
        // is ignored.
        val type = JsonTools.getDataStr(json, "type")

        LogTools.getInstance().debug("=" + type + "====addMsg收到自己发的与别人发的消息======" + json + "====")

        MsgType.liveMsgType(type, object : MsgType.MsgBack {
            override fun onBack(t: Int) {
                when (t) {
                    // These message types are appended to the chat list and scrolled to.
                    0, 1, 4, 6, 7, 9 -> messView.addMessageToAdapter(json, true)
                    5 -> viewBind?.run { liveRoomView.setSystemMsg(includeLiveComment, json) }
                    // The gift animation plays only when liveData's gift_effect_enabled is "1".
                    8 -> viewBind?.run { giftView.liveGift(includeLiveComment, json, 2, animViewGift, JsonTools.getDataStr(startLive?.liveData, "gift_effect_enabled") == "1") }
                    12,13,14,15-> {
                        // Moderation notices are shown as a toast unless the anchor did the
                        // action.
                        if(JsonTools.getDataStr(json, "operator_user_id") != chatAdapter.tvAnchorId){
                            ToastTool.setCenterToast(JsonTools.getDataStr(json, "content"))
                        }
                    }
                    16 -> viewBind?.run { liveRoomView.showEnter(includeLiveComment, json) }
                    18 -> {
                        // Shown only when someone else acted and this user's role in the chat
                        // adapter is not "1".
                        if(UserInfo.userId != JsonTools.getDataStr(json, "operator_user_id")){
                            if(chatAdapter.userRole != "1")
                                ToastTool.setCenterToast(JsonTools.getDataStr(json, "content"))
                        }
                    }
                    22 -> startLive?.run {
                        // violation_type 2 and 4 open dialogs; 3 and 5 mark the session as ending
                        // and go to the stats screen with the message; 6 mutes the host.
                        when (JsonTools.getDataStr(json, "violation_type")) {
                            "2" ->liveWarnDialog(json)
                            "3","5"-> {
                                // The flag is set before finish, so a later close message or
                                // failed request does not open the stats screen again.
                                isOtherDevice = true
                                LiveStatActivity.onNewIntent(activity, liveId, json.toString())
                                finish()
                            }
                            "4" ->liveBanDialog(json)
                            "6" -> {
                                isMute = true
                                ToastTool.setCenterToast("您已被平台禁言，如有疑问请联系平台客服")
                            }
                        }
                    }
                    // Only lifting ban_item_type 3 unmutes the host; other lifts are ignored.
                    23 -> if(JsonTools.getDataStr(json, "ban_item_type") == "3") {
                        isMute = false
                        ToastTool.setCenterToast(JsonTools.getDataStr(json, "content"))
                    }
                    24 -> {
                        // The flag is set at once, while the host leaves only after confirming the
                        // dialog.
                        isOtherDevice = true
                        HintDialog.horizontalDialog(activity,DialogBean(2,"提示", JsonTools.getDataStr(json, "content"),"知道了","",true),
                            object : HintDialog.HintBack {
                                override fun onSure(str: String) {
                                    finish()
                                }
                            }
                        )
                    }
                    // 连麦席位变更与麦位控制（HostLiveRoomMessageDispatcher 的分发）
                    42 -> hostMicView.applyMicSeatChange(json)
                    // 置顶评论的置顶、移动与取消（HostLiveRoomMessageDispatcher 的分发）
                    25, 26 -> LivePinnedBarrageController.barragePosition(json).let { (x, y) ->
                        val msgKey = JsonTools.getDataStr(json, "msg_key")
                        // barragePosition yields x and y; type 26 moves an existing pinned comment
                        // by msg_key, and 25 adds a new one with the sender's name and text.
                        if (t == 26) barrageUpView?.updatePosition(msgKey, x, y)
                        else barrageUpView?.addBarrage(msgKey, JsonTools.getDataStr(json, "sender_nick_name"), JsonTools.getDataStr(json, "message_content"), x, y)
                    }
                    27 -> barrageUpView?.removeBarrage(JsonTools.getDataStr(json, "msg_key"))
                    50 -> hostMicView.handleMicControlMessage(json)
                }
            }
        })
    }

    private fun initCamera(data: JSONObject) {
        viewBind?.run {
            // An RTMP-mode pusher that draws into the txLive view; the device manager comes from
            // the shared TRTCCloud instance.
            mLivePusher = V2TXLivePusherImpl(activity, V2TXLiveMode.TXLiveMode_RTMP)
            mLivePusher!!.setRenderView(txLive.videoView)
            mTRTCCloud = TRTCCloud.sharedInstance(activity)
            mDeviceManager = mTRTCCloud?.deviceManager
            setCamera(data)
        }
    }

    private fun setCamera(data: JSONObject){
        // Turning custom processing off and stopping the camera first lets setCamera run again on
        // resume (tag 8) from a known state; errors here are ignored.
        try {
            mLivePusher?.enableCustomVideoProcess(
                false,
                V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveBufferType.V2TXLiveBufferTypeTexture
            )
            mLivePusher?.stopCamera()
        } catch (ignored: Throwable) { }
        // Beauty is set up before startCamera, so custom video processing is enabled before frames
        // arrive; while the resources are still being copied, it is set up once they are ready.
        startBeauty()

        // 启动摄像头预览
        val isFrontCamera = data.getBooleanValue("camera", true) // 默认前置
        // The camera key in the data decides the facing, front when absent; initCamera passes the
        // intent data and resume passes liveData.
        val cameraResult = mLivePusher?.startCamera(isFrontCamera)
        // If the camera fails, the microphone and mirror steps are skipped.
        if (cameraResult != 0) {
            LogTools.getInstance().debug("摄像头启动失败，错误码: $cameraResult")
            return
        }

        // 启动麦克风
        val microphoneResult = mLivePusher?.startMicrophone()
        // A microphone failure is only logged; video keeps running.
        if (microphoneResult != 0) {
            LogTools.getInstance().debug("麦克风启动失败，错误码: $microphoneResult")
        }

        // 如果是前置摄像头，根据直播配置改变镜像显示
        setupMirrorForFrontCamera()
    }

    // 开始推流，
    private fun startPushStream(isJoin: Boolean) {
        viewBind?.run {
            // The countdown layer is hidden before pushing, whether or not the push starts.
            AppView.setGone(rlLivePga, true)
            val ret = mLivePusher?.startPush(pushUrl)
            // A failed push returns before joining chat.
            if (ret != 0) {
                LogTools.getInstance().debug("推流启动失败，错误码: $ret")
                return
            }

            // Only the first start joins chat; resume after a pause passes false because the room
            // was already joined.
            if(isJoin){
                // 加入聊天室
                joinChatRoom()
            }
        }
    }

    // 切前后摄像头
    private fun switchCamera(){
        // Does nothing until liveData exists; the camera key is flipped and the device is switched
        // to the new facing.
        startLive?.liveData?.run {
            val isFrontCamera = getBooleanValue("camera", true)
            LogTools.getInstance().debug("==========================$isFrontCamera")
            this["camera"] = !isFrontCamera
            mDeviceManager?.switchCamera(!isFrontCamera)

            // Beauty facing follows the device manager's own report, and counts as front when
            // there is no device manager.
            BeautifyTool.syncPusherCameraFacing(!(mDeviceManager != null && !mDeviceManager!!.isFrontCamera))

            setupMirrorForFrontCamera()
        }
    }

    /**
     * 根据直播配置和摄像头状态设置镜像模式
     * - 如果直播配置 mirror_enabled=1（或为空）且使用前置摄像头，则开启镜像显示
     * - 如果直播配置 mirror_enabled 为其他值或使用后置摄像头，则关闭镜像显示
     */
    private fun setupMirrorForFrontCamera() {
        LogTools.getInstance().debug("===============切换镜像===========")
        // Only the local preview mirrors; the encoded stream stays unmirrored in both branches.
        // For example, a front camera with mirror_enabled empty or "1" turns render mirroring on,
        // and with "0" turns it off.
        if (mDeviceManager != null && mDeviceManager!!.isFrontCamera) {
            // 使用前置摄像头，从直播配置中获取 mirror_enabled
            val mirrorEnabledStr = JsonTools.getDataStr(startLive?.liveData, "mirror_enabled")
            val mirrorMode = if (mirrorEnabledStr.isEmpty()) "1" else mirrorEnabledStr
            val rendMirror = if (mirrorMode == "1") {
                // mirror_enabled = 1，开启镜像
                V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable
            } else {
                // 关闭镜像
                V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
            }
            mLivePusher?.setRenderMirror(rendMirror)
            mLivePusher?.setEncoderMirror(false) // 关闭编码器镜像
        } else {
            // 使用后置摄像头，关闭镜像
            mLivePusher?.setRenderMirror(V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable)
            mLivePusher?.setEncoderMirror(false)
        }
    }

    /**
     * 发送消息
     *
     * @param mess 消息内容
     */
    private fun sendMessage(mess: String) {
        // 构造消息对象
        LiveIMTool.setCloudCustomData(UserInfo.level, "3")
        // Content is trimmed again here; the result of delivery goes to
        // HostLiveDetailsSendCallback with the text as passed in.
        val msgObj = JSONObject()
        msgObj.put("type", "live_text_msg")
        msgObj.put("nickname", UserInfo.userName)
        msgObj.put("content", mess.trim())
        LiveIMTool.sendCustomMessage(msgObj, HostLiveDetailsSendCallback(mess, this))
    }

    private fun isEmojiChat(type: Int) {
        // keyType is set first so the soft-input listener, which runs when the keyboard hides,
        // shows the matching view.
        this.keyType = type
        viewBind?.run {
            if(includeAnchorChat != null){
                if (type == 1) { // 显示键盘
                    KeyboardUtils.showSoftInput(includeAnchorChat.editChat)
                } else {
                    // When the keyboard is already hidden, hiding it fires no listener, so the
                    // phrase list is shown here directly.
                    if(type == 3&& !KeyboardUtils.isSoftInputVisible(activity)){
                        DrawableTool.strokeRound(includeAnchorChat.tvCommonPhrases, "#CCCCCC", 23f)
                        includeAnchorChat.expressionScroll.isVisible = false
                        includeAnchorChat.recycleCommonPhrase.isVisible = true
                        includeAnchorChat.tvCommonHint.isVisible = true
                    }
                    KeyboardUtils.hideSoftInput(activity)
                }
            }
        }
    }

    private fun closeHint() {
        // 1.提示是否关播
        val d = "观众正在赶来中，确定关闭直播？"
        val n = "取消"
        val y = "确定"
        // Confirming returns "0", which sends the stop request (tag 9); cancelling does nothing.
        HintDialog.horizontalDialog(
            activity, DialogBean(2, "关播提示", d, y, n,true),
            object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    if(str == "0"){ // 关闭直播
                        requestData(9)
                    }
                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always opens the close prompt and consumes the key, so the host cannot leave
        // without stopping.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeHint()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun upBeautifyConfig(data: JSONObject) {
        HashMap<String, Any>().let { params ->
            params["beauty_config"] = data.toString()
            // Saves the beauty config as tag 12 to the same endpoint as tag 2; onReceive has no
            // branch for that tag.
            request.jsonRequestPosts(12, Url.updateLiveConfig, params, this)
        }
    }

    // 特效相关
    private fun startBeauty() {
        // While the resources are still being copied, this runs again once they are ready, so the
        // main thread never waits for the copy. Any exception in this block is logged only, and the
        // camera still starts in setCamera.
        try {
            // The deferred call runs only if the pusher is still set, so it does nothing after
            // onDestroy.
            if (!EffectResourceCopy.isResourceCopyFinished()) {
                EffectResourceCopy.runWhenResourceReady { if (mLivePusher != null) startBeauty() }
                return
            }
            // The manager is given to BeautifyTool with type 1 before custom processing is enabled
            // and setupBeauty runs.
            mEffectToRTC = ThirdRTCEffectManager(activity)
            BeautifyTool.effectManagerType = 1
            BeautifyTool.effectManager = mEffectToRTC

            // 设置视频格式为纹理
            mLivePusher?.enableCustomVideoProcess(
                true,
                V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveBufferType.V2TXLiveBufferTypeTexture
            )

            mEffectToRTC?.let { eff ->
                BeautifyTool.setupBeauty(mLivePusher, activity, eff) {
                    updateNetworkStatus()
                    startLive?.networkErrorDialog()
                }
            }
            // 按保存的配置重新应用美颜
            BeautifyTool.reapplyBeautyFromSavedConfig()
            // The facing passed is front when there is no device manager.
            BeautifyTool.syncPusherCameraFacing(mDeviceManager == null || mDeviceManager!!.isFrontCamera)
            // 重新应用保存的特效
            SpecialEffectsTool.reapplySavedEffectWhenReady()
        } catch (e: Throwable) {
            LogTools.getInstance().debug("开启美颜自定义处理失败: ${e.message}")
        }
    }

    fun requestData(t: Int) {
        // Tags: 1 live config, 2 save config from liveData, 3 report config, 4 and 5 add and
        // remove a sticker, 6 phrase page, 7 pause, 8 resume, 9 stop, 10 realtime stats, 11 share;
        // any other tag sends nothing.
        HashMap<String, Any>().let { params ->
            when (t) {
                1 -> request.okhttpRequestGet(t, Url.startLiveConfig, params, this)
                2 -> {
                    startLive?.run {
                        params["notice"] = JsonTools.getDataStr(liveData, "notice")
                        params["notice_status"] = JsonTools.getDataStr(liveData, "notice_status")                 // 通知显示状态
                        params["barrage_permission"] = JsonTools.getDataStr(liveData, "barrage_permission")       // 弹幕权限
                        params["gift_effect_enabled"] = JsonTools.getDataStr(liveData, "gift_effect_enabled")     // 礼物动画开关
                        params["anonymous_mode"] = JsonTools.getDataStr(liveData, "anonymous_mode")               // 匿名模式
                        params["mirror_enabled"] = JsonTools.getDataStr(liveData, "mirror_enabled")               // 镜像开关
                    }
                    request.jsonRequestPosts(t, Url.updateLiveConfig, params, this)
                }
                3 -> request.okhttpRequestGet(t, Url.getReportConfig, params, this)
                4 -> {
                    params["live_record_id"] = liveId
                    startLive?.run {
                        params["sticker_id"] = stickerId
                        params["url"] = stickImageUrl
                        params["text"] = "喜欢主播的点点关注哦"
                        // The position is sent with a fixed scale of 1.0 and rotation of 0.0; x
                        // and y are the strings stored on startLive.
                        params["position"] = JSONObject().apply {
                            put("x", stickerPositionX)
                            put("y", stickerPositionY)
                            put("scale", "1.0")
                            put("rotation", "0.0")
                        }
                    }
                    request.jsonListRequestPost(t, Url.stickersAdd, params, this)
                }
                5 ->{
                    params["live_record_id"] = liveId
                    startLive?.run {
                        params["sticker_id"] = stickerId
                    }
                    request.jsonRequestPosts(t, Url.stickersRemove, params, this)
                }
                6 -> {
                    // currentPage selects the page, ten phrases per page; onReceive tag 6 either
                    // replaces or appends.
                    params["page"] = currentPage
                    params["per_page"] = 10
                    request.okhttpRequestGet(t, Url.phrasesList, params, this)
                }
                7 -> {
                    params["live_record_id"] = liveId
                    request.jsonRequestPosts(t, Url.pauseLive, params, this)
                }
                8 -> {
                    params["live_record_id"] = liveId
                    request.jsonRequestPosts(t, Url.resumeLive, params, this)
                }
                9 -> {
                    // The flag is set before the request, so a close message arriving meanwhile
                    // does not cause a second exit, and a failed request still leaves through
                    // onFailure.
                    isOtherDevice = true
                    params["live_record_id"] = liveId
                    request.jsonRequestPosts(t, Url.stopLive, params, this)
                }
                10 -> {
                    params["live_record_id"] = liveId
                    request.okhttpRequestGet(t, Url.liveRealStats, params, this)
                }
                11 -> {
                    params["live_record_id"] = liveId
                    request.jsonRequestPosts(t, Url.shareLive, params, this)
                }
            }
        }
    }

    /**
     * model.tag is the t given to requestData, so each branch handles the response of that
     * request. Only code 0 counts as success. Tags 4, 5, 7, 11 and 12 have no success handling,
     * and failures are handled only for 8 and 9, apart from letting phrase paging request again.
     */
    override fun onReceive(model: HttpModel) {
        // loadingMore is reset for tag 6 before parsing, even when the server returns an error.
        if (model.tag == 6) loadingMore = false
        val obj = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("" + model.tag + "-----------HostLiveDetailsActivity-------" + obj)
        val data = DataRequest.getData(obj)
        if (DataRequest.getCode(obj) == 0) {
            when (model.tag) {
                1 -> {
                    // The live config feeds mic seats and the lucky bag.
                    hostMicView.applyLiveConfig(data)
                    luckyBagView.applyDetail(data)
                }
                3 -> {
                    reportDialog = LiveReportDialog(activity).apply { init(liveId, data) }
                    dialogController.bindReportOptions(liveId, data)
                }
                2 -> startLive?.run {
                    // The introduce dialog is closed, with a toast, only if it is showing.
                    introduceDialog?.run {
                        if (isShowing) {
                            ToastTool.setCenterToast("添加成功")
                            dismiss()
                        }
                    }
                }
                6 ->{
                    val list = JsonTools.getList(data, "list")
                    // 第一页时重置分页状态
                    if (currentPage == 1) {
                        hasNext = false
                    }
                    val lists = JsonTools.toLists(list)
                    // When hasNext is false the page replaces the list; otherwise it is appended.
                    // For example, page 1 always replaces, and a later page appends while hasNext
                    // is still true.
                    if (!hasNext) {
                        phraseAdapter.submitList(lists)
                    } else {
                        phraseAdapter.addAll(lists)
                    }
                    // 设置空状态图
                    phraseAdapter.stateView = (AppView.setEmptyView(activity, "暂无常用语哦", "赶快去添加常用语吧～", R.mipmap.ic_no_phrases))
                    // 判断分页
                    getPagesNo(data)
                }
                8 -> {
                    // Status "1" restarts capture from liveData and resumes the push without
                    // rejoining chat; any other status ends the broadcast through tag 9.
                    if (JsonTools.getDataInt(data, "status") == "1") {
                        // 状态为 1 时恢复推流
                        startLive?.dismissNetworkErrorDialog()
                        startLive?.liveData?.run {
                            setCamera(this)
                        }

                        updateNetworkStatus()
                        startPushStream(false)
                    } else {
                        startLive?.dismissNetworkErrorDialog()
                        requestData(9)
                    }
                }
                9 ->{
                    // Local effect settings are cleared only when the stop succeeds.
                    SpecialEffectsTool.clearLocalEffectSettings()
                    LiveStatActivity.onNewIntent(activity, liveId)
                    finish()
                }
                10 ->{
                    updateRealtimeStats(data)
                }
            }
        } else {
            // A failed resume also stops the broadcast, and a failed stop still leaves for the
            // stats screen.
            when (model.tag) {
                8 -> { // 关播
                    ToastTool.setCenterToast("直播间已关闭，请重新开播")
                    startLive?.dismissNetworkErrorDialog()
                    requestData(9)
                }
                9 -> {
                    LiveStatActivity.onNewIntent(activity, liveId)
                    finish()
                }
            }
        }
    }

    override fun onFailure(info: String?) {
        // Any failure lets paging request again; once the session is ending, a failure also leaves
        // for the stats screen unless the activity is already finishing.
        loadingMore = false
        if (isOtherDevice && !isFinishing) {
            LiveStatActivity.onNewIntent(activity, liveId)
            finish()
        }
    }

    override fun onDestroy() {
        // The keyboard listener is removed before teardown so it no longer moves the panel.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Custom processing is turned off before push and capture stop; errors are ignored so
        // teardown continues.
        try {
            // 关闭自定义视频处理
            mLivePusher?.enableCustomVideoProcess(
                false,
                V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveBufferType.V2TXLiveBufferTypeTexture
            )

        } catch (ignored: Throwable) { }

        // 停止推流和摄像头
        mLivePusher?.run {
            stopPush()
            stopCamera()
            stopMicrophone()
        }
        // With the pusher set to null, a pending startBeauty callback skips its work.
        mLivePusher = null
        mEffectToRTC = null
        // The mic and lucky-bag helpers release their own state before IM cleanup.
        hostMicView.destroy()
        luckyBagView.destroy()

        // 清理 IM 相关资源
        LiveIMTool.cleanup()
    }
}

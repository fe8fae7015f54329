/*
 * Drives the live-room product card. It fills the card from product JSON, opens the native
 * product, cart and group-buy sheets, and keeps the comment list's right margin clear of the card
 * and the mic seat column. For audiences with animation enabled, a cycle repeats: a recycle PAG
 * clip plays, the code waits shopCardUpMs, an expand clip plays, the panel scales in, it stays
 * five seconds, and it scales out back to the recycle clip. Delayed steps are Runnables posted on
 * shopCardAnchor, and a single PAGView listener passes control on through pagEndCallback. init()
 * must run before any price or click request because it creates liveRequest, and shopDestroy()
 * removes listeners, posted tasks and PAG views.
 */
package com.welratix.mingqu.viewmodel.live.shop

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.welratix.mingqu.databinding.IncludeLiveShopBinding
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils

import org.libpag.PAGView

/**
 * 直播间购物车商品浮层控制器。
 */
class LiveShopView(
    private val activity: FragmentActivity,
    /**
     * 评论区；浮层展开时调整评论右边距以避让。
     */
    private val includeLiveComment: IncludeLiveCommentBinding,
    private val includeLiveShop: IncludeLiveShopBinding,
    /** pag 动画与浮层缩放动画的锚点容器 */
    private val rlPag: RelativeLayout? = null,
    /** 评论列表；边距变化后由其保持滚动位置刷新 */
    private val messView: LiveMessView? = null,
    /** 是否观众模式；为 null 时按 [rlPag] 是否存在判断 */
    isAudience: Boolean? = null,
    /** 是否启用 pag 与购物车浮层展开/收起动画 */
    private val enableAnim: Boolean = rlPag != null,
    /** 打开商品详情前的拦截；返回 true 表示已拦截，不再打开详情 */
    private val onInterceptOpen: (() -> Boolean)? = null,
    /** 麦位列；评论区右侧需避让其宽度 */
    private val micSeatColumn: View? = null,
) {
    companion object {
        /** 浮层展开后自动收起的默认延时 */
        private const val COLLAPSE_INTERVAL_MS = 5_000L
        private const val PAG_DEFAULT = "live_shop_default.pag"
        private const val PAG_EXPAND = "live_shop_expand.pag"
        private const val PAG_RECYCLE = "live_shop_recycle.pag"
        private const val PAG_EXPLAN = "live_shop_explan.pag"
        /**
         * When the wait before re-expansion is longer than this, the default clip fills the gap
         * and replays every DEFAULT_ANIM_FILLER_LOOP_MS. For example, a duration of 15 s gives
         * 15000 ms, which is above 10000, so the filler runs; a duration of 8 s does not start it.
         */
        private const val DEFAULT_ANIM_FILLER_THRESHOLD_MS = 10_000L
        private const val DEFAULT_ANIM_FILLER_LOOP_MS = 10_000L
    }

    /**
     * Without an explicit flag, the presence of a PAG anchor decides the mode, so a host built
     * without rlPag is not in audience mode and every animation-chain method returns early.
     */
    private val isAudienceMode = isAudience ?: (rlPag != null)
    /**
     * Hosts the shop PAG view and every delayed task. After shopDestroy sets it to null,
     * postDelayed and removeCallbacks through it do nothing, which stops the animation cycle.
     */
    private var shopCardAnchor: RelativeLayout? = rlPag
    /**
     * isCollapsing and isExpanding stay true while a scale animation runs, so a repeated trigger
     * returns early. snapCoveredPanelAnimation reads them to finish the animation that was
     * interrupted.
     */
    private var isPanelCollapsed = false
    private var isCollapsing = false
    private var isExpanding = false
    private var uiActive = true
    /**
     * Zero means no product is on the card. Most card, price and animation methods return early or
     * take the empty-state path on zero.
     */
    private var goodsId = 0
    private var lastShopData: JSONObject? = null
    /**
     * isDefaultAnimMode is the idle loop shown while there is no product. isDefaultAnimFillerMode
     * is the loop that fills a long wait between collapse and expand while a product is present.
     */
    private var isDefaultAnimMode = false
    private var isDefaultAnimFillerMode = false
    /**
     * Holds the continuation for the clip now playing on pagShop. It is cleared before it is
     * invoked so that a continuation that starts another clip can store its own. stopShopAnimLoop
     * clears it to break the chain.
     */
    private var pagEndCallback: (() -> Unit)? = null
    private var pagListenerAttached = false
    private val autoCollapseTask = Runnable { collapseFloatPanel(auto = true) }
    private val expandPagDelayTask = Runnable { playExpandPag() }
    private val defaultPagLoopTask = Runnable { playDefaultPagOnce() }

    /** 默认/展开动画填充循环（展开间隔 >10 秒时） */
    private val defaultAnimFillerLoopTask = Runnable { playDefaultAnimFillerOnce() }
    /**
     * Reacts only when the mic inset is on and the column's left or right edge moved, so the
     * comment margin follows the column's new width.
     */
    private val micSeatLayoutListener =
        View.OnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (micCommentEndDp > 0f && (left != oldLeft || right != oldRight)) {
                updateChatMargin(isShopCardVisible() && goodsId != 0)
            }
        }

    private var pagShop: PAGView? = null
    private var pagExplan: PAGView? = null
    /**
     * Starts at COLLAPSE_INTERVAL_MS. Each new product replaces it with its duration field in
     * seconds times 1000. It sets both the wait before re-expansion and the replay interval of the
     * idle default clip.
     */
    private var shopCardUpMs = COLLAPSE_INTERVAL_MS
    private lateinit var liveRequest: LiveRequest
    private var strategyId = ""
    /**
     * Records the product of the latest price request, so a response that arrives after the
     * product changed is dropped.
     */
    private var priceRequestGoodsId = 0
    private var isGroupBuy = false
    /**
     * Makes setGroupBuyMode take effect once; only shopDestroy clears it.
     */
    private var groupBuyModeSet = false
    /**
     * When true, clicks on the card are ignored and the explain badge is hidden.
     */
    var isSale = false
    private var livePlayUrlProvider: (() -> String)? = null
    private var liveRoomContextProvider: (() -> LiveDeliveryNativeRouter.LiveRoomContext)? = null
    /** 观众直播间是否开通黄车（商品购物车） */
    private var yellowCartEnabled = false
    /** 观众直播间是否开通本地好物/拼团 */
    private var localHouseEnabled = false
    /** 评论区为避让麦位列所需的最小右边距（dp）；0 表示不避让 */
    private var micCommentEndDp = 0f

    /** 打开商品/购物车面板时携带的直播播放地址 */
    fun setLivePlayUrlProvider(provider: () -> String) {
        livePlayUrlProvider = provider
    }

    /** 直播间上下文；未设置时使用当前用户作为主播的上下文 */
    fun setLiveRoomContextProvider(provider: () -> LiveDeliveryNativeRouter.LiveRoomContext) {
        liveRoomContextProvider = provider
    }

    private var audienceBinding: (() -> ItemLiveDetailsBinding?)? = null
    private var audiencePrepareOverlay: (() -> Unit)? = null
    private var audienceIsDestroyed: (() -> Boolean)? = null
    private var audienceLuckyBagSnapshot: (() -> JSONObject?)? = null
    private var onAudienceEntriesChanged: ((cart: Boolean, house: Boolean) -> Unit)? = null
    private var onAudienceShopDataChanged: ((data: JSONObject, groupBuy: Boolean) -> Unit)? = null
    private var onAudienceStockChanged: ((data: JSONObject) -> Unit)? = null

    /**
     * Stores the audience-side suppliers and callbacks. The audience methods below return without
     * effect until these are set, or when the binding supplier returns null.
     */
    fun configureAudience(
        binding: () -> ItemLiveDetailsBinding?,
        prepareOverlay: () -> Unit,
        isDestroyed: () -> Boolean,
        luckyBagSnapshot: () -> JSONObject?,
        onEntriesChanged: (cart: Boolean, house: Boolean) -> Unit,
        onShopDataChanged: (data: JSONObject, groupBuy: Boolean) -> Unit,
        onStockChanged: (data: JSONObject) -> Unit,
    ) {
        audienceBinding = binding
        audiencePrepareOverlay = prepareOverlay
        audienceIsDestroyed = isDestroyed
        audienceLuckyBagSnapshot = luckyBagSnapshot
        onAudienceEntriesChanged = onEntriesChanged
        onAudienceShopDataChanged = onShopDataChanged
        onAudienceStockChanged = onStockChanged
    }

    fun initializeAudienceEntries() {
        val bind = audienceBinding?.invoke() ?: return
        // Each entry cancels the home fragment's auto-enter timer when hosted in MainActivity,
        // runs the overlay preparation, and then opens the matching batch-add sheet with the
        // current room context and play URL.
        ClickUtils.applySingleDebouncing(bind.rlLiveShopCard) {
            (activity as? MainActivity)?.homeLiveFragment?.cancelAutoEnterTimer()
            audiencePrepareOverlay?.invoke()
            LiveDeliveryNativeRouter.openBatchAddSheet(
                activity,
                resolveLiveRoomContext(),
                livePlayUrlProvider?.invoke().orEmpty(),
            )
        }
        ClickUtils.applySingleDebouncing(bind.ivLiveHouseCard) {
            (activity as? MainActivity)?.homeLiveFragment?.cancelAutoEnterTimer()
            audiencePrepareOverlay?.invoke()
            LiveDeliveryNativeRouter.openGroupBuyBatchAddSheet(
                activity,
                resolveLiveRoomContext(),
                livePlayUrlProvider?.invoke().orEmpty(),
            )
        }
    }

    fun applyAudienceDetail(data: JSONObject) {
        val bind = audienceBinding?.invoke() ?: return
        // Only the first setGroupBuyMode call counts, so a later detail with a different
        // local_house_status updates the icon but not the group-buy mode.
        yellowCartEnabled = JsonTools.getDataBool(data, "yellow_cart_status")
        bind.rlLiveShopCard.isVisible = yellowCartEnabled
        localHouseEnabled = JsonTools.getDataBool(data, "local_house_status")
        bind.ivLiveHouseCard.isVisible = localHouseEnabled
        setGroupBuyMode(localHouseEnabled)
        onAudienceEntriesChanged?.invoke(yellowCartEnabled, localHouseEnabled)
    }

    fun onAudienceGroupMessage(t: Int, s: String?) {
        // Types 11 and 12 are group-buy messages. A message whose kind does not match the current
        // mode is dropped; for example, a type 8 message is ignored while in group-buy mode.
        if (s == null || (t == 11 || t == 12) != isGroupBuyGoods()) return
        LogTools.getInstance().debug("${t}======直播带货===" + s + "=")
        val data = JSONObject.parseObject(s) ?: return
        // Types 8 and 11 ask for the expand animation, and the same flag is passed on to
        // onAudienceShopDataChanged.
        setShopData(data, playAnim = t == 8 || t == 11)
        if (isGroupBuyGoods()) refreshGroupBuyShopList() else refreshShopList()
        onAudienceShopDataChanged?.invoke(data, t == 8 || t == 11)
    }

    fun onAudienceStockChange(data: JSONObject) {
        updateStockChange(data)
        onAudienceStockChanged?.invoke(data)
    }

    fun onAudienceGroupBuyListChanged(changeType: String) {
        // A group-buy list change turns the house entry on even if the room detail reported it
        // off.
        localHouseEnabled = true
        audienceBinding?.invoke()?.ivLiveHouseCard?.isVisible = true
        onAudienceEntriesChanged?.invoke(yellowCartEnabled, localHouseEnabled)
        refreshGroupBuyShopList(changeType)
    }

    /**
     * Clears only the flags; the entry views keep their visibility.
     */
    fun resetAudienceEntries() {
        yellowCartEnabled = false
        localHouseEnabled = false
    }

    fun fullScreenCommerceSnapshot(): CurrentLiveRoomManager.FullScreenCommerceSnapshot? {
        val bind = audienceBinding?.invoke() ?: return null
        if (audienceIsDestroyed?.invoke() == true) return null
        val lastShopData = lastShopData()
        // && binds tighter than ||. Without the flag, the cart counts as present when its entry is
        // visible or when a stored product exists that is not group-buy; the group-buy line below
        // mirrors this.
        val hasYellowCart =
            if (yellowCartEnabled) true else bind.rlLiveShopCard.isVisible || lastShopData != null && !isGroupBuyGoods()
        val hasGroupBuy =
            if (localHouseEnabled) true else bind.ivLiveHouseCard.isVisible || lastShopData != null && isGroupBuyGoods()
        return CurrentLiveRoomManager.FullScreenCommerceSnapshot(
            hasYellowCart,
            hasGroupBuy,
            lastShopData,
            isShopCardVisible(),
            isGroupBuyGoods(),
            audienceLuckyBagSnapshot?.invoke(),
        )
    }

    fun showShopCartAfterFullScreen(groupBuy: Boolean) {
        if (audienceIsDestroyed?.invoke() == true) return
        audienceBinding?.invoke() ?: return
        audiencePrepareOverlay?.invoke()
        if (groupBuy) {
            LiveDeliveryNativeRouter.openGroupBuyBatchAddSheet(
                activity,
                resolveLiveRoomContext(),
                livePlayUrlProvider?.invoke().orEmpty(),
            )
        } else {
            LiveDeliveryNativeRouter.openBatchAddSheet(
                activity,
                resolveLiveRoomContext(),
                livePlayUrlProvider?.invoke().orEmpty(),
            )
        }
    }

    fun showShopGoodsAfterFullScreen(groupBuy: Boolean, goodsId: Int) {
        if (audienceIsDestroyed?.invoke() == true) return
        audienceBinding?.invoke() ?: return
        // With no product id there is nothing to open, so the overlay is not prepared either.
        if (goodsId == 0) return
        audiencePrepareOverlay?.invoke()
        val ctx = resolveLiveRoomContext()
        if (groupBuy) {
            GroupBuyNativeRouter.openGroupDetailSheet(
                activity = activity,
                goodsId = goodsId.toString(),
                showAddCart = false,
                strategyId = "",
                liveId = ctx.liveId,
                anchorUserId = ctx.anchorUserId,
                livePlayUrl = livePlayUrlProvider?.invoke().orEmpty(),
                context = ctx,
            )
        } else {
            LiveDeliveryNativeRouter.openProductDetailSheet(
                context = activity,
                productId = goodsId,
                livePlayUrl = livePlayUrlProvider?.invoke().orEmpty(),
                liveRoom = ctx,
            )
        }
    }

    fun refreshShopList(str: String = "") {
        // The batch-add sheet shows a toast only when the change type is "add".
        LiveDeliveryOverlayActivity.refreshLiveDeliveryBatchAddSheet(
            reason = "goodsListChanged",
            extra = mapOf("showToast" to (str == "add")),
        )
    }

    fun refreshGroupBuyShopList(str: String = "") {
        LiveDeliveryOverlayActivity.refreshGroupBuyLiveBatchAddSheet(
            reason = "goodsListChanged",
            extra = mapOf("showToast" to (str == "add")),
        )
    }

    // ── 主播直播间 ────────────────────────────────────────────────
    fun initializeHostEntries(binding: ActivityHostLiveDetailsBinding?) {
        binding ?: return
        ClickUtils.applyGlobalDebouncing(binding.tvHostShop) {
            LiveDeliveryNativeRouter.openLiveManageSheet(activity, resolveLiveRoomContext())
        }
        ClickUtils.applyGlobalDebouncing(binding.tvHostGroupBuy) {
            LiveDeliveryNativeRouter.openGroupBuyLiveManageSheet(activity, resolveLiveRoomContext())
        }
    }

    /** @return 是否任一入口已开通 */
    fun applyHostEntries(binding: ActivityHostLiveDetailsBinding?, data: JSONObject): Boolean {
        // Both entries are read from the same detail fields as the audience path, and the result
        // is true when at least one of them is open.
        val yellowCart = JsonTools.getDataBool(data, "yellow_cart_status")
        binding?.tvHostShop?.isVisible = yellowCart
        val localHouse = JsonTools.getDataBool(data, "local_house_status")
        binding?.tvHostGroupBuy?.isVisible = localHouse
        setGroupBuyMode(localHouse)
        return yellowCart || localHouse
    }

    fun onHostGroupMessage(t: Int, s: String?) {
        if (s == null) return
        // This is the same filter as the audience path: group-buy messages (11, 12) are dropped
        // outside group-buy mode, and others are dropped inside it.
        if (!(t == 11 || t == 12) == isGroupBuyGoods()) return
        LogTools.getInstance().debug("=====直播带货===" + s + "=")
        val data = JSONObject.parseObject(s) ?: return
        // The host path keeps the default playAnim=false. Because isAudienceMode is normally false
        // here, the animation chain does not run.
        setShopData(data)
    }

    fun onHostGroupBuyListChanged(changeType: String) {
        LiveDeliveryOverlayActivity.refreshGroupBuyLiveBatchAddSheet(
            reason = "goodsListChanged",
            extra = mapOf("showToast" to (changeType == "add")),
        )
    }
    // ─────────────────────────────────────────────────────────────────────────

    fun init() {
        // Removed again in shopDestroy.
        micSeatColumn?.addOnLayoutChangeListener(micSeatLayoutListener)

        val includeLiveShop = includeLiveShop
        // The lateinit request object is created here, so getGoodsPrice or a card click before
        // init would throw UninitializedPropertyAccessException.
        liveRequest = LiveRequest(activity)
        DrawableTool.leftRound(includeLiveShop.llShopExplan, "#4D1C1C1E", 6f, 5)
        DrawableTool.topRound(includeLiveShop.tvShopMask, "#33000000", 6f, 1)
        updateChatMargin(expanded = false)
        applyShopPriceBackground()
        includeLiveShop.ivShopClose.setOnClickListener {
            // With animation, close starts the same collapse cycle as the timer, so the card comes
            // back after shopCardUpMs. Without animation, the card is just hidden.
            if (enableAnim) {
                collapseFloatPanel(auto = false)
            } else {
                hideShopCard()
                updateChatMargin(expanded = false)
            }
        }
        includeLiveShop.rlLiveShop.setOnClickListener {
            if (isSale) {
                return@setOnClickListener
            }
            // An audience click on a regular product first sends request 79 with the anchor goods
            // id that setShopData stored in the name view's tag. The response is only logged, and
            // opening continues without waiting for it.
            if (isAudienceMode && goodsId != 0 && !isGroupBuy) {
                val liveId = resolveLiveRoomContext().liveId
                if (liveId.isNotEmpty()) {
                    val anchorGoodsId = includeLiveShop.tvShopName.tag.toString()
                    liveRequest.requestData(
                        t = 79, map = hashMapOf(
                            Pair("live_record_id", liveId), Pair("anchor_goods_id", anchorGoodsId)
                        )
                    ) { str, b ->
                        if (b || str.isNotEmpty()) {
                            LogTools.getInstance().debugLazy { "79--LiveRequest--${str}" }
                        }
                    }
                }
            }
            // The intercept runs after the request above, so a click is still reported even when
            // opening is blocked.
            if (onInterceptOpen?.invoke() == true) {
                return@setOnClickListener
            }
            if (isGroupBuy) {
                openGroupBuyGoodsSheet()
            } else {
                LiveDeliveryNativeRouter.openProductDetailSheet(
                    context = activity,
                    productId = goodsId,
                    livePlayUrl = livePlayUrlProvider?.invoke().orEmpty(),
                    liveRoom = resolveLiveRoomContext(),
                )
            }
        }
        // Starts the idle default clip, which plays only while goodsId is 0.
        if (enableAnim) startDefaultAnimLoop()
    }

    fun currentGoodsId(): Int = goodsId

    fun isGroupBuyGoods(): Boolean = isGroupBuy

    fun lastShopData(): JSONObject? = lastShopData

    fun isShopCardVisible(): Boolean = includeLiveShop.rlLiveShop.isVisible

    fun applyCardVisible(visible: Boolean) {
        if (visible) {
            // Showing needs a product; with goodsId 0 the call does nothing.
            if (goodsId == 0) return
            showShopCard()
        } else {
            hideShopCard()
            updateChatMargin(expanded = false)
        }
    }

    /**
     * 界面被覆盖时直接跳到进行中浮层动画的结束状态；
     * 恢复时按卡片可见性刷新评论区边距。
     */
    fun setUiActive(active: Boolean) {
        // Covering state is tracked only in animated audience mode, and a repeated value is
        // ignored. Covering snaps the animation to its end state instead of pausing it.
        if (!enableAnim || !isAudienceMode) return
        if (uiActive == active) return
        uiActive = active
        if (!active) {
            snapCoveredPanelAnimation()
            return
        }
        // Posted so the margin is computed after the chat view's next layout pass.
        includeLiveComment.rlLiveChat.post {
            updateChatMargin(expanded = isShopCardVisible())
        }
    }

    fun setGroupBuyMode(enabled: Boolean) {
        // The first call wins until shopDestroy clears groupBuyModeSet, and it picks the price
        // background at once.
        if (groupBuyModeSet) return
        groupBuyModeSet = true
        isGroupBuy = enabled
        applyShopPriceBackground()
    }

    private fun hostLiveRoomContext(): LiveDeliveryNativeRouter.LiveRoomContext =
        LiveDeliveryNativeRouter.liveRoomContext(
            anchorUserId = UserInfo.getUserId(),
            anchorNickname = UserInfo.getUserName(),
            anchorAvatar = UserInfo.getUserAvatar(),
            liveId = LiveIMTool.liveId,
        )

    /**
     * Falls back to a context built from the logged-in user as anchor and the IM tool's live id.
     */
    private fun resolveLiveRoomContext(): LiveDeliveryNativeRouter.LiveRoomContext =
        liveRoomContextProvider?.invoke() ?: hostLiveRoomContext()

    private fun openGroupBuyGoodsSheet() {
        val ctx = resolveLiveRoomContext()
        GroupBuyNativeRouter.openGroupDetailSheet(
            activity = activity,
            goodsId = goodsId.toString(),
            showAddCart = !isAudienceMode,
            strategyId = if (isAudienceMode) "" else strategyId,
            liveId = ctx.liveId,
            anchorUserId = ctx.anchorUserId,
            livePlayUrl = livePlayUrlProvider?.invoke().orEmpty(),
            context = ctx,
        )
    }

    fun setShopData(data: JSONObject, playAnim: Boolean = false, showCard: Boolean = true) {
        // There are three branches: an id of 0 clears a shown product, a new id loads it, and the
        // same id only refreshes limits, price and the animation loop.
        val goodsId = JsonTools.getDataInt(data, "goods_id").toIntOrNull() ?: 0
        val lastGoodsId = this.goodsId
        if (goodsId == 0) {
            // A clear with no product shown is a no-op, so repeated empty messages do not restart
            // the idle loop.
            if (lastGoodsId != 0) {
                this.goodsId = 0
                priceRequestGoodsId = 0
                lastShopData = null
                this.includeLiveShop.tvLimitNum.isVisible = false
                GlideUtil.clearImage(includeLiveShop.rivShopCover)
                hideShopCard()
                updateChatMargin(expanded = false)
                updateExplanAnim()
                startDefaultAnimLoop()
                includeLiveShop.tvShopPrice.text = ""
            }
        } else if (goodsId != lastGoodsId) {
            // The new id is stored before the image load starts, so the load callback can spot a
            // later switch by comparing it with loadingGoodsId.
            this.goodsId = goodsId
            lastShopData = data
            val includeLiveShop = includeLiveShop
            // Stock arrives as a string, so only the exact "0" marks it sold out; a missing field
            // does not.
            isSale = JsonTools.getDataInt(data, "stock") == "0"
            strategyId = JsonTools.getDataStr(data, "strategy_id")
            saleState()
            updateRestrictionNum(data)
            includeLiveShop.tvShopName.text = JsonTools.getDataStr(data, "title")

            includeLiveShop.tvShopName.tag = JsonTools.getDataStr(data, "anchor_goods_id")
            applyExplainPrice(data)
            // For example, a duration of "12" gives 12000 ms. A missing or non-numeric value gives
            // 0, so re-expansion and the idle replay are posted with no delay.
            shopCardUpMs =
                (JsonTools.getDataInt(data, "duration").toIntOrNull() ?: 0) * 1000L
            val loadingGoodsId = goodsId
            // Captured now because uiActive may change before the image callback runs.
            val startedCovered = !uiActive
            if (enableAnim) {
                // While visible, the panel stays hidden until the cover image loads, and the image
                // callback starts the cycle.
                if (uiActive) {
                    hideShopPanelWhileLoading()
                } else if (showCard) {
                    startShopAnimLoop(playAnim)
                    if (isAudienceMode) {
                        getGoodsPrice()
                    }
                    updateExplanAnim()
                } else {
                    hideShopPanelWhileLoading()
                }
            } else if (showCard) {
                showShopCard()
            } else {
                hideShopCard()
                updateChatMargin(expanded = false)
            }
            // The old cover is cleared first so the previous product's image never shows on the
            // new card.
            GlideUtil.clearImage(includeLiveShop.rivShopCover)
            GlideUtil.loadImage(
                JsonTools.getDataStr(data, "thumb"),
                includeLiveShop.rivShopCover,
                R.color.transparent
            ) {
                // 图片加载期间商品已切换则忽略
                if (loadingGoodsId != this.goodsId) return@loadImage
                // When showCard is false, audiences still get the price and badge updated, so the
                // card is ready when it is shown later.
                if (showCard) {
                    if (enableAnim && startedCovered) return@loadImage
                    showShopPanelAfterImageReady(playAnim = playAnim)
                } else if (isAudienceMode) {
                    getGoodsPrice()
                    updateExplanAnim()
                }
            }
        } else {
            // For the same product, only the stored data, limit text and, in group-buy mode, the
            // coupon price are refreshed. The title and cover stay as they are.
            lastShopData = data
            updateRestrictionNum(data)
            if (isGroupBuy) {
                applyExplainPrice(data)
            }
            // Restarts the loop when no expansion is running and the card is hidden. Requesting
            // playAnim on the same product does not restart it.
            if (enableAnim && !playAnim && !isShopCardVisible() && !isExpanding) {
                startShopAnimLoop(playAnim = false)
            }
        }
    }

    private fun applyExplainPrice(data: JSONObject) {
        val bestCoupon = JsonTools.getData(data, "best_coupon")
        // The coupon price is used only for group-buy products with a non-empty best_coupon;
        // otherwise the plain price field is shown.
        val couponPricePresent = isGroupBuy && !bestCoupon.isNullOrEmpty()
        val price = if (couponPricePresent) {
            JsonTools.getDataStr(bestCoupon, "price_after_coupon")
        } else {
            JsonTools.getDataStr(data, "price")
        }
        setShopPrice(price, couponPricePresent)
    }

    private fun setShopPrice(price: String, couponPricePresent: Boolean = false) {
        // For example, a coupon price of 9.9 builds "券后￥" plus the formatted number. The prefix
        // spans indexes 0–2: lastIndex is 2 and length is 3.
        val preTxt = if (couponPricePresent) "券后￥" else "￥"
        val priceTxt = NumberTool.formatPrice(price)
        val finalTxt = preTxt + priceTxt
        val span = TextViewUtils.setSpanSize(
            finalTxt, 10, preTxt.lastIndex, preTxt.length
        )
        val boldTf = Typeface.create(Typeface.SANS_SERIF, 500, false)
        // Gives the whole prefix, including ￥, a medium weight of 500.
        span.setSpan(TypefaceSpan(boldTf), 0, preTxt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (couponPricePresent) {
            // Shrinks only "券后" (indexes 0 and 1) to 8dp; the ￥ sign keeps the size set by
            // setSpanSize.
            span.setSpan(
                AbsoluteSizeSpan(SizeUtils.dp2px(8f)),
                0,
                preTxt.lastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        includeLiveShop.tvShopPrice.text = span
    }

    private fun updateRestrictionNum(data: JSONObject) {
        // A missing or zero restriction hides the label; for example, 2 shows "每人限购2件".
        val num = JsonTools.getDataInt(data, "restriction_num").toIntOrNull() ?: 0
        includeLiveShop.tvLimitNum.isVisible = num != 0
        if (num != 0) {
            includeLiveShop.tvLimitNum.text = "每人限购${num}件"
        }
    }

    /** 团购商品与普通商品使用不同的价格底图 */
    private fun applyShopPriceBackground() {
        includeLiveShop.layoutShopPrice.setBackgroundResource(
            if (isGroupBuy) R.mipmap.bg_group_buy_price else R.mipmap.bg_live_shop_price
        )
    }

    /**
     * With animation, this also stops the whole cycle and marks the panel collapsed, so nothing
     * shows until showShopPanelAfterImageReady restarts it.
     */
    private fun hideShopPanelWhileLoading() {
        if (enableAnim) {
            stopShopAnimLoop()
            preparePanelCollapsed()
        } else {
            includeLiveShop.rlLiveShop.isVisible = false
            updateChatMargin(expanded = false)
        }
    }

    /**
     * With animation, the price request runs for every mode here; outside audience mode it is
     * limited by isAudienceMode.
     */
    private fun showShopPanelAfterImageReady(playAnim: Boolean = false) {
        if (enableAnim) {
            startShopAnimLoop(playAnim)
            getGoodsPrice()
        } else {
            stopShopAnimLoop()
            showShopCard()
            if (isAudienceMode) {
                getGoodsPrice()
            }
        }
        updateExplanAnim()
    }

    /**
     * Cancels any running view animation and clears alpha and translation so the card appears at
     * rest. It then widens the chat margin and restarts the badge clip.
     */
    private fun showShopCard() {
        includeLiveShop.rlLiveShop.run {
            animate().cancel()
            isVisible = true
            alpha = 1f
            translationY = 0f
        }
        updateChatMargin(expanded = true)
        updateExplanAnim()
        notifyCardVisibility()
    }

    /**
     * Only hides the view; callers adjust the chat margin themselves when needed.
     */
    private fun hideShopCard() {
        includeLiveShop.rlLiveShop.run {
            animate().cancel()
            isVisible = false
            alpha = 1f
            translationY = 0f
        }
        notifyCardVisibility()
    }

    /** 隐藏浮层并重置其变换与状态标记，处于收起状态 */
    private fun preparePanelCollapsed() {
        // Also clears scale and horizontal translation left by the bottom-left scale animations,
        // so the next expansion starts from an identity transform.
        includeLiveShop.rlLiveShop.run {
            isVisible = false
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            translationY = 0f
        }
        isPanelCollapsed = true
        isCollapsing = false
        isExpanding = false
        updateChatMargin(expanded = false)
        notifyCardVisibility()
    }

    fun updateStockChange(data: JSONObject) {
        val goodsId = JsonTools.getDataInt(data, "goods_id").toIntOrNull() ?: 0
        // Stock events for other products, or with a zero id, are ignored.
        if (goodsId != 0 && goodsId == this.goodsId) {
            isSale = data.getBooleanValue("is_sold_out", false)
            saleState()
        }
    }

    fun saleState() {
        val includeLiveShop = includeLiveShop
        includeLiveShop.tvShopMask.isVisible = isSale
        includeLiveShop.layoutShopPrice.alpha = if (isSale) 0.3f else 1f
        updateExplanAnim()
    }

    /** 售罄或无商品时隐藏讲解标识并停止其动画 */
    private fun updateExplanAnim() {
        // The badge clip plays only while the card itself is visible; a hidden card keeps the
        // badge's visibility flag but does not start playback.
        val visible = !isSale && goodsId != 0
        includeLiveShop.llShopExplan.isVisible = visible
        if (visible) {
            ensurePagExplan()
            if (includeLiveShop.rlLiveShop.isVisible) {
                PagTool.playPag(pagExplan)
            }
        } else {
            PagTool.stopPag(pagExplan)
        }
    }

    private fun ensurePagExplan() {
        // Created once and reused, because shopDestroy is the only place it is released.
        if (pagExplan != null) return
        pagExplan =
            PagTool.startPagRepeat(activity, PAG_EXPLAN, includeLiveShop.rlShopExplan).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            }
    }

    /** 麦位列叠在评论区上方时，评论区右侧避让麦位区域 */
    fun setMicCommentInset(enabled: Boolean, fixed: Boolean = false) {
        // The fixed layout needs 103dp and the floating one 114dp; disabling the inset drops the
        // mic constraint entirely.
        micCommentEndDp = when {
            !enabled -> 0f
            fixed -> 103f
            else -> 114f
        }
        updateChatMargin(expanded = isShopCardVisible() && goodsId != 0)
    }

    private fun updateChatMargin(expanded: Boolean) {
        // For example, with a product expanded and the mic inset at 114dp, the end margin is
        // max(142, 114) = 142dp. With the card collapsed it is max(62, 114) = 114dp, unless the
        // measured column width plus its end margin plus 12dp is larger.
        val cardEndDp = if (expanded && goodsId != 0) 142f else 62f
        val effectiveEndDp = maxOf(cardEndDp, micCommentEndDp)
        val commentVerticalDp = 2f
        val commentStartDp = 12f
        val micSeat = micSeatColumn
        val micLp = micSeat?.layoutParams as? ViewGroup.MarginLayoutParams
        // The measured minimum applies only when the inset is on and the column is visible with
        // margin layout params. A column 300px wide with 0 end margin on a density of 3 gives 300
        // + 0 + 36 = 336px.
        val minEndPadPx = if (micCommentEndDp > 0f && micSeat != null && micSeat.isVisible && micLp != null) {
            // 布局参数有固定宽度时取之，否则取实测宽度
            (if (micLp.width > 0) micLp.width else micSeat.width) +
                micLp.marginEnd +
                SizeUtils.dp2px(commentStartDp)
        } else {
            0
        }
        AppView.setMargin(
            includeLiveComment.rlLiveChat,
            SizeUtils.dp2px(commentStartDp),
            SizeUtils.dp2px(commentVerticalDp),
            maxOf(SizeUtils.dp2px(effectiveEndDp), minEndPadPx),
            SizeUtils.dp2px(commentVerticalDp),
        )
        refreshChatListLayout()
    }

    private fun refreshChatListLayout() {
        fun refresh() {
            includeLiveComment.rlLiveChat.requestLayout()
            val recycle = includeLiveComment.recycleLiveChat
            recycle.requestLayout()
            // Rebinds every chat item after the new width has been laid out, so wrapped text is
            // measured against the new margin.
            recycle.doOnLayout {
                recycle.adapter?.let { adapter ->
                    val count = adapter.itemCount
                    if (count > 0) adapter.notifyItemRangeChanged(0, count)
                }
            }
        }
        // With no message view, the refresh runs directly; otherwise it runs inside the message
        // view's scroll-preserving refresh.
        messView?.refreshChatItemsPreservingScroll { refresh() } ?: refresh()
    }

    private fun startDefaultAnimLoop() {
        // Host mode never plays the idle clip. stopShopAnimLoop clears isDefaultAnimMode, so it is
        // set again afterwards.
        if (!isAudienceMode) return
        stopShopAnimLoop()
        isDefaultAnimMode = true
        ensurePagShop()
        playDefaultPagOnce()
    }

    /** 播放一次默认动画，播完后按间隔重播。 */
    private fun playDefaultPagOnce() {
        // This also stops the idle clip once a product appears, because goodsId is then non-zero.
        if (!isAudienceMode || goodsId != 0 || !isDefaultAnimMode) return
        playShopPagOnce(PAG_DEFAULT) {
            scheduleDefaultPagReplay()
        }
    }

    // 按展开间隔重播默认动画
    private fun scheduleDefaultPagReplay( ) {
        // The replay uses the current shopCardUpMs, which is 5000 ms until a product sets a
        // duration and keeps the last product's value after it is cleared.
        if (!isDefaultAnimMode || goodsId != 0) return
        shopCardAnchor?.removeCallbacks(defaultPagLoopTask)
        shopCardAnchor?.postDelayed(defaultPagLoopTask, shopCardUpMs)
    }

    private fun startShopAnimLoop(playAnim: Boolean = false) {
        // playAnim starts collapsed and plays the expand clip; otherwise the panel shows fully
        // expanded at once and auto-collapse is scheduled.
        isDefaultAnimMode = false
        stopShopAnimLoop()
        ensurePagShop()
        if (playAnim) {
            preparePanelCollapsed()
            playExpandPag()
        } else {
            resetFloatPanelExpanded()
            scheduleAutoCollapse()
        }
    }

    private fun ensurePagShop() {
        val anchor = shopCardAnchor ?: return
        // The first file depends on the mode at creation; later clips replace it through
        // tabPagView in playShopPagOnce.
        if (pagShop != null) return
        pagShop = PagTool.startPag(
            activity,
            if (isDefaultAnimMode) PAG_DEFAULT else PAG_EXPAND,
            anchor
        )
    }

    /** 恢复浮层完整展开的状态 */
    private fun resetFloatPanelExpanded() {
        includeLiveShop.rlLiveShop.run {
            isVisible = true
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            translationY = 0f
        }
        isPanelCollapsed = false
        isCollapsing = false
        isExpanding = false
        updateChatMargin(expanded = true)
        updateExplanAnim()
        notifyCardVisibility()
    }

    /** 收起浮层；结束后播放回收动画并计划下次展开 */
    private fun collapseFloatPanel(auto: Boolean) {
        // Audience mode with a product is required, and a second call during a collapse is
        // ignored. A manual close also cancels the pending auto-collapse.
        if (!isAudienceMode || goodsId == 0 || isCollapsing) return
        if (!auto) cancelAutoCollapseTimer()
        val anchor = shopCardAnchor ?: return
        val panel = includeLiveShop.rlLiveShop
        // If it is already collapsed or hidden, the scale-out is skipped and the cycle goes
        // straight to the recycle clip.
        if (isPanelCollapsed || !panel.isVisible) {
            updateChatMargin(expanded = false)
            onFloatCollapseEnd()
            return
        }
        updateChatMargin(expanded = false)
        // While covered, the panel is hidden without animation so the cycle keeps its timing.
        if (!uiActive) {
            hideShopCard()
            isPanelCollapsed = true
            onFloatCollapseEnd()
            return
        }
        // The flags are updated in the callback passed to the scale-out, so the panel counts as
        // expanded until that runs.
        isCollapsing = true
        AnimationUtil.comboReduceAnimationBottomLeft(anchor, panel) {
            isCollapsing = false
            isPanelCollapsed = true
            notifyCardVisibility()
            onFloatCollapseEnd()
        }
    }

    private fun onFloatCollapseEnd() {
        // Plays the recycle clip, then waits shopCardUpMs before expanding again.
        if (!isAudienceMode || goodsId == 0) return
        playShopPagOnce(PAG_RECYCLE) {
            scheduleExpandPagDelay()
        }
    }

    private fun scheduleExpandPagDelay() {
        shopCardAnchor?.removeCallbacks(expandPagDelayTask)
        shopCardAnchor?.postDelayed(expandPagDelayTask, shopCardUpMs)
        // For example, with shopCardUpMs = 12000, which is above 10000, the default clip plays
        // every 10000 ms during the wait. playExpandPag stops this filler.
        if (shopCardUpMs > DEFAULT_ANIM_FILLER_THRESHOLD_MS) {
            startDefaultAnimFiller()
        }
    }

    private fun startDefaultAnimFiller() {
        // The filler belongs to the product cycle; with no product the idle loop is used instead.
        if (!isAudienceMode || goodsId == 0) return
        isDefaultAnimFillerMode = true
        ensurePagShop()
        playDefaultAnimFillerOnce()
    }

    private fun playDefaultAnimFillerOnce() {
        if (!isAudienceMode || goodsId == 0 || !isDefaultAnimFillerMode) return
        playShopPagOnce(PAG_DEFAULT) {
            scheduleDefaultAnimFillerReplay()
        }
    }

    private fun scheduleDefaultAnimFillerReplay() {
        if (!isDefaultAnimFillerMode || goodsId == 0) return
        shopCardAnchor?.removeCallbacks(defaultAnimFillerLoopTask)
        shopCardAnchor?.postDelayed(
            defaultAnimFillerLoopTask, DEFAULT_ANIM_FILLER_LOOP_MS
        )
    }

    private fun stopDefaultAnimFiller() {
        isDefaultAnimFillerMode = false
        shopCardAnchor?.removeCallbacks(defaultAnimFillerLoopTask)
    }

    private fun playExpandPag() {
        if (!isAudienceMode || goodsId == 0) return
        // Stops the filler first so its replay cannot cut into the expand clip.
        stopDefaultAnimFiller()
        playShopPagOnce(PAG_EXPAND) {
            expandFloatPanel()
        }
    }

    /** 展开浮层，完成后开始自动收起倒计时 */
    private fun expandFloatPanel() {
        // The chat margin widens before the scale-in starts, so comments make room while the panel
        // grows.
        if (!isAudienceMode || goodsId == 0 || isExpanding) return
        val anchor = shopCardAnchor ?: return
        val panel = includeLiveShop.rlLiveShop
        updateChatMargin(expanded = true)
        // While covered, it jumps to fully expanded and starts the five-second countdown without
        // animating.
        if (!uiActive) {
            resetFloatPanelExpanded()
            scheduleAutoCollapse()
            return
        }
        isExpanding = true
        AnimationUtil.comboExpandAnimationBottomLeft(anchor, panel) {
            isExpanding = false
            isPanelCollapsed = false
            updateExplanAnim()
            notifyCardVisibility()
            scheduleAutoCollapse()
        }
    }

    /** 界面被覆盖时直接跳到进行中动画的结束状态 */
    private fun snapCoveredPanelAnimation() {
        val panel = includeLiveShop.rlLiveShop
        panel.animate().cancel()
        // The pending clip continuation is taken first, so a PAG cancel caused later cannot run it
        // a second time.
        val pagCallback = pagEndCallback
        pagEndCallback = null
        when {
            isCollapsing -> {
                hideShopCard()
                isCollapsing = false
                isPanelCollapsed = true
                updateChatMargin(expanded = false)
                onFloatCollapseEnd()
            }
            isExpanding -> {
                isExpanding = false
                resetFloatPanelExpanded()
                scheduleAutoCollapse()
            }
            // When no scale animation was running, the cycle was waiting on a clip, and running
            // its continuation moves the cycle on as if the clip had ended.
            pagCallback != null -> pagCallback.invoke()
        }
    }

    private fun playShopPagOnce(pagFile: String, onEnd: () -> Unit) {
        // While covered, the clip is skipped and the continuation runs at once, so the cycle
        // advances without drawing.
        if (!uiActive) {
            onEnd()
            return
        }
        val pag = pagShop
        // A missing or not-shown view also skips straight to the continuation; this keeps the
        // chain from stalling on a view that will never report an end.
        if (pag == null || !pag.isShown) {
            onEnd()
            return
        }
        // The listener is added once per PAGView; shopDestroy resets the flag together with
        // dropping the view.
        if (!pagListenerAttached) {
            pag.addListener(pagPlayListener)
            pagListenerAttached = true
        }
        // Stored before playback starts, so an end or cancel during the start can still find it.
        pagEndCallback = onEnd
        PagTool.tabPagView(activity, pag, pagFile, false)
        PagTool.playPag(pag)
    }

    /**
     * Single listener for the shared shop PAGView. End and cancel are handled alike, so a pending
     * continuation runs even when playback is cut short. The slot is cleared before the call.
     */
    private val pagPlayListener = object : PAGView.PAGViewListener {
        override fun onAnimationStart(pagView: PAGView) {}
        override fun onAnimationEnd(pagView: PAGView) {
            val callback = pagEndCallback
            pagEndCallback = null
            callback?.invoke()
        }

        override fun onAnimationCancel(pagView: PAGView) {
            val callback = pagEndCallback
            pagEndCallback = null
            callback?.invoke()
        }

        override fun onAnimationRepeat(pagView: PAGView) {}
        override fun onAnimationUpdate(pagView: PAGView) {}
    }

    private fun scheduleAutoCollapse(delayMs: Long = COLLAPSE_INTERVAL_MS) {
        // Cancels any earlier countdown first, so at most one auto-collapse is ever queued.
        cancelAutoCollapseTimer()
        shopCardAnchor?.postDelayed(autoCollapseTask, delayMs)
    }

    private fun getGoodsPrice() {
        // Group-buy products keep the price from the message; the price request is only for
        // regular products.
        if (isGroupBuy) return
        val requestGoodsId = goodsId
        priceRequestGoodsId = goodsId
        liveRequest.requestData(
            t = 78, map = hashMapOf(
                Pair(
                    "goods_id", priceRequestGoodsId
                )
            )
        ) { str, b ->
            if (b || str.isNotEmpty()) {
                LogTools.getInstance().debugLazy { "78--LiveShopView--${str}" }
            }
            // The price is applied only on success and only when no newer request or product
            // switch happened since this request was sent.
            if (b && requestGoodsId == priceRequestGoodsId && requestGoodsId == goodsId) {
                val data = JsonTools.getData(str, "data")
                var price = JsonTools.getDataStr(data, "price_after_coupon")
                // Falls back to the plain price when the response has no coupon price.
                if (price.isEmpty()) {
                    price = JsonTools.getDataStr(data, "price")
                }
                setShopPrice(price)
            }
        }
    }

    private fun cancelAutoCollapseTimer() {
        shopCardAnchor?.removeCallbacks(autoCollapseTask)
    }

    /**
     * Cancels every posted task except the expand-clip delay's own replay targets, resets the
     * panel flags, and drops the pending clip continuation, so no earlier step can resume the
     * cycle.
     */
    private fun stopShopAnimLoop() {
        isDefaultAnimMode = false
        stopDefaultAnimFiller()
        isPanelCollapsed = false
        isCollapsing = false
        isExpanding = false
        pagEndCallback = null
        cancelAutoCollapseTimer()
        shopCardAnchor?.removeCallbacks(expandPagDelayTask)
        shopCardAnchor?.removeCallbacks(defaultPagLoopTask)
    }

    var onCardVisibilityChanged: ((Boolean) -> Unit)? = null

    private fun notifyCardVisibility() {
        // Visibility is reported only in animated audience mode, the only mode where the card
        // changes by itself.
        if (!enableAnim || !isAudienceMode) return
        onCardVisibilityChanged?.invoke(isShopCardVisible())
    }

    fun shopDestroy() {
        micSeatColumn?.removeOnLayoutChangeListener(micSeatLayoutListener)
        onCardVisibilityChanged = null
        audienceBinding = null
        audiencePrepareOverlay = null
        audienceIsDestroyed = null
        audienceLuckyBagSnapshot = null
        onAudienceEntriesChanged = null
        onAudienceShopDataChanged = null
        onAudienceStockChanged = null
        // Group-buy mode is cleared so the next room's first setGroupBuyMode call applies.
        isGroupBuy = false
        groupBuyModeSet = false
        stopShopAnimLoop()
        hideShopCard()
        updateChatMargin(expanded = false)
        pagShop?.stop()
        pagShop = null
        PagTool.stopPag(pagExplan)
        pagExplan = null
        includeLiveShop.rlShopExplan.removeAllViews()
        // Cleared together with dropping pagShop, so a newly created view gets the listener again.
        pagListenerAttached = false
        shopCardAnchor = null
    }
}

package com.welratix.mingqu.dialog.live.link

import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.adapter.live.InviteUserAdapter
import com.welratix.mingqu.adapter.live.LinkEmojiPagerAdapter
import com.welratix.mingqu.adapter.live.LinkQueuePagerAdapter
import com.welratix.mingqu.adapter.live.WaitingUserAdapter
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.fragment.live.LiveLinkAnchorApplicationsFragment
import com.welratix.mingqu.fragment.live.LiveLinkAnchorInviteFragment
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.liys.dialoglib.LDialog
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.WindowCompat
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.welratix.mingqu.tool.im.LiveIMTool
import com.blankj.utilcode.util.SizeUtils
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.ViewGroup
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.text.TextViewUtils
import android.widget.ImageView
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.image.GlideUtil
import android.text.Spannable
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.welratix.mingqu.dialog.property.PayDialog
import com.welratix.mingqu.tool.ui.IntegerKeyboardHelper
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.welratix.mingqu.fragment.live.AnchorSectionPagerAdapter
import com.welratix.mingqu.fragment.live.LiveLinkAnchorPageFragment
import com.blankj.utilcode.util.KeyboardUtils
import android.graphics.Rect
import android.view.Window
import android.view.inputmethod.EditorInfo
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.core.view.isVisible
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.data.ConfigData

/**
 * The activity hosts every dialog, permission request and posted runnable. onOpenUserCard receives
 * a non-empty user id from avatar taps, and only while the activity is neither finishing nor
 * destroyed.
 */
class LiveLinkDialogModule(
    internal val activity: FragmentActivity,
    private val onOpenUserCard: (String) -> Unit
) {

    /**
     * Says which layout the main `dialog` holds; render and most guards branch on it, and it is
     * null when no main sheet is tracked.
     */
    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL
    }

    /**
     * In-flight requests keyed by request code, or by a list key such as -8 for the priority
     * queue. Storing a new request under a key first cancels the old one, and each callback
     * compares its own instance with the map entry so that a superseded response is ignored. All
     * entries are cancelled when the main sheet is dismissed.
     */
    private val activeRequests = mutableMapOf<Int, MicRequest>()
    /**
     * Pending real-name lookup from prepareAudienceLink; each call cancels and replaces it, and
     * cancelAudienceLinkPrepare drops it.
     */
    private var identityRequest: MicRequest? = null
    /**
     * Queues whose application list request is still running; requestNextApplicationsPage skips
     * such a queue so the same page is not asked for twice.
     */
    private val loadingApplicationQueues = mutableSetOf<LiveLinkQueueType>()
    /**
     * At most one own mic-status request; replaced by each requestMicStatus call and cancelled on
     * dismissal.
     */
    private var micStatusRequest: MicRequest? = null
    /**
     * Set while an own-link, control, invite, accept, emoji or priority-pay request runs; those
     * paths refuse new actions until it clears, and the own-link button renders disabled.
     */
    private var actionPending = false
    /**
     * Value 1 means the user has a pending application, which turns the own-link button into a
     * withdraw button and makes handleOwnLinkAction send the cancel request.
     */
    private var applyStatus: Int = 0
    /**
     * Debounced anchor application search posted on the activity decor view. While it is non-null,
     * queue and sort changes reload through refreshAnchorApplications instead of reusing
     * applicationsCurrentQuery.
     */
    private var applicationSearchRunnable: Runnable? = null
    /**
     * Last application query that selected a queue; paging, queue switches, sort changes and
     * post-action refreshes copy it and change only page, tab or sort.
     */
    private var applicationsCurrentQuery: JSONObject? = null

    /**
     * Countdown for the invitation dialog; releaseInviteDialog cancels it.
     */
    private var inviteTimer: CountDownTimer? = null

    /**
     * Invitation currently on screen, so a repeated push for the same invitation does not reopen
     * the dialog.
     */
    private var inviteInvitationId: String = ""

    /**
     * Live record captured when the fans-only prompt opens; submitFansApply applies to it after
     * the follow succeeds.
     */
    private var fansApplyLiveRecordId: String = ""

    /**
     * Ban flag from mic-status responses and ban events; isLinkBanned ORs it with linkBanned.
     */
    private var isBanned = false

    /**
     * Set only by onSelfLinkBanned and cleared only by onSelfLinkUnbanned; resetUiState leaves it
     * alone, so it survives reopening a sheet.
     */
    private var linkBanned: Boolean = false

    /**
     * Guards requestAudienceLinkPermission against a second concurrent prompt; cleared on grant,
     * refusal, cancelAudienceLinkPrepare and dismissal.
     */
    private var linkPermissionRequesting: Boolean = false

    /**
     * Anchor whose link state the module shows; followThenApply follows this id, and renderAnchor
     * compares it with the signed-in user.
     */
    private var linkAnchorId: String = ""

    private var linkAnchorName: String = ""

    private var linkAnchorAvatar: String = ""

    /**
     * False until a mic-status response with in_seat arrives; until then the own-link button is
     * disabled and handleOwnLinkAction returns.
     */
    private var micStatusLoaded = false

    /**
     * Remembered so the apply path asks for camera plus microphone, or for the microphone only.
     */
    private var audienceLinkNeedsCamera = false

    /**
     * Bumped by every prepareAudienceLink and cancelAudienceLinkPrepare call; identity and
     * permission callbacks carry the value they started with and quit when it no longer matches.
     */
    private var audiencePrepareGeneration = 0

    /**
     * Rows gathered from every loaded page of the normal queue, each carrying a _link_rank used as
     * its displayed rank.
     */
    private var normalUsers: List<JSONObject> = emptyList()

    private var priorityUsers: List<JSONObject> = emptyList()

    /**
     * Count of the selected queue; the audience title shows it unless kvApplyTotal is set.
     */
    private var waitingCount = 0

    private var normalCount = 0

    private var priorityCount = 0

    /**
     * Count supplied from outside; when non-null it replaces waitingCount in the audience title.
     */
    private var kvApplyTotal: Int? = null

    private var inviteUsers: List<JSONObject> = emptyList()

    private var controlEmojis: List<JSONObject> = emptyList()

    /**
     * Selected queue; it drives the pager page, the tab colours, the list on the anchor page and
     * the audienceCurrentUsers slot.
     */
    internal var selectedQueue: LiveLinkQueueType = LiveLinkQueueType.NORMAL

    /**
     * When false the priority tab is hidden, pager swiping is off and any attempt to select the
     * priority queue is refused.
     */
    private var allowPaidPriority: Boolean = true

    private var selectedSort: LiveLinkSortType = LiveLinkSortType.WAITING_TIME

    private var selectedAnchorTab: LiveLinkAnchorTab = LiveLinkAnchorTab.APPLICATIONS

    /**
     * Permission flags read from dialog data: canHandleMicApply gates the application tab and list
     * loading, canOperateMic gates the invite tab.
     */
    private var canHandleMicApply: Boolean = true

    private var canOperateMic: Boolean = true

    private var canChangeSort: Boolean = true

    private var canCancelApplication: Boolean = true

    /**
     * Every countdown start bumps this value; a tick stops once its captured value differs, which
     * is how stopControlCountdown ends the loop.
     */
    internal var controlCountdownGeneration = 0

    private var controlFollowed = false

    private var controlFollowedBy = false

    /**
     * Expiry in epoch seconds after normalizeExpire; 0 means no countdown and a fixed remain text.
     */
    private var controlExpireAt = 0L

    /**
     * Only for the guest's own panel: the voice/camera row and the camera actions need it true. It
     * comes from the seat or from request 19.
     */
    private var controlCanVideo = false

    /**
     * Defaults to off, so a seat without camera_status "1" counts as camera off.
     */
    private var controlCameraOff = true

    /**
     * When false, a host's panel for a guest whose camera is off shows the camera as closed and
     * ignores taps on it.
     */
    private var allowGuestCamera = true

    private var controlUserId: String = ""

    private var controlName: String = ""

    private var controlRemainText: String = ""

    /**
     * Chooses the control layout, the title form, whether emojis appear and whether commands go as
     * own (16) or seat (18) requests.
     */
    private var controlScene: LiveLinkControlScene = LiveLinkControlScene.HOST_GUEST

    /**
     * Run once, after the control sheet's dismissal cleanup has reset state.
     */
    private var controlDismiss: (() -> Unit)? = null

    /**
     * True only when the server reports in_seat, no cooldown is running and the user is not
     * banned.
     */
    private var inSeat = false

    internal var controlMuted = false

    private var controlMainGuest = false

    /**
     * The user's own row shown above the queue. In audience mode it is taken from
     * audienceCurrentUsers for the selected queue.
     */
    private var currentUser: JSONObject? = null

    private var dialogMode: DialogMode? = null

    private var listener: LiveLinkDialogListener? = null

    /**
     * Cooldown deadline on SystemClock.elapsedRealtime, so changes to the wall clock do not move
     * it; 0 means no cooldown.
     */
    private var cooldownUntilElapsed = 0L

    /**
     * Bumped by forced off-mic and unban events; a mic-status response that started before the
     * bump may not overwrite cooldown or ban state.
     */
    private var cooldownWriteGeneration = 0

    /**
     * Bumped to stop the cooldown notice tick loop; each new loop also bumps it, so only the
     * newest one keeps running.
     */
    internal var cooldownNoticeTickGeneration = 0

    /**
     * True once the follow succeeded; the fans prompt's cancel listener then skips its failure
     * toast.
     */
    private var fansApplyFollowed = false

    /**
     * Blocks a second tap on the fans prompt while the follow or apply request runs.
     */
    private var fansApplying = false

    private var fansApplyRequest: LiveRequest? = null

    /**
     * Set when the selected queue's first page arrives; the next renderAudience then hides the
     * skeleton.
     */
    private var audienceSkeletonDataReady = false

    private var anchorSkeletonDataReady = false

    /**
     * Shows the audience placeholder rows while the caller still expects data.
     */
    private var audienceSkeletonVisible = false

    private var anchorSkeletonVisible = false

    /**
     * The single main sheet. Every async callback compares against it to find out whether its own
     * sheet has been replaced or dismissed.
     */
    internal var dialog: LDialog? = null

    /**
     * Each secondary dialog clears its field in its own dismiss listener, and only while the field
     * still points at that instance.
     */
    private var confirmationDialog: LDialog? = null

    private var sortPopup: PopupWindow? = null

    private var sortRuleDialog: LDialog? = null

    private var realNameDialog: LDialog? = null

    private var fansApplyDialog: LDialog? = null

    private var priorityPayDialog: LDialog? = null

    private var micPenaltyWarnDialog: LDialog? = null

    internal var cooldownNoticeDialog: LDialog? = null

    /**
     * Pager references are kept so that the clear functions can unregister callbacks and drop
     * adapters when the sheet goes away.
     */
    private var queuePager: ViewPager2? = null

    private var queuePagerAdapter: LinkQueuePagerAdapter? = null

    private var queuePageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var anchorSectionPager: ViewPager2? = null

    private var anchorSectionPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var controlEmojiPager: ViewPager2? = null

    private var controlEmojiPagerAdapter: LinkEmojiPagerAdapter? = null

    private var controlEmojiPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Set when the anchor fragments report their views, and nulled when those same views are
     * released.
     */
    private var anchorApplicationList: RecyclerView? = null

    private var anchorApplicationAdapter: WaitingUserAdapter? = null

    private var anchorInviteAdapter: InviteUserAdapter? = null

    private var anchorApplicationPage: View? = null

    private var anchorInvitePage: View? = null

    private var anchorApplicationFragment: LiveLinkAnchorApplicationsFragment? = null

    private var anchorInviteFragment: LiveLinkAnchorInviteFragment? = null

    /**
     * Trimmed keyword typed on the anchor application tab; sent as keyword on anchor application
     * requests.
     */
    private var anchorApplicationSearchQuery: String = ""

    private var anchorInviteSearchQuery: String = ""

    /**
     * Live record used for every request from the main sheet; resetUiState and dismissal reset it
     * to empty.
     */
    private var anchorLiveRecordId: String = ""

    /**
     * Debounced invite search; posted on the invite page view and removed from that same view.
     */
    private var inviteSearchRunnable: Runnable? = null

    /**
     * Query of the last invitable-users request; requestNextInvitableUsersPage copies it with the
     * page raised by one.
     */
    private var invitableUsersCurrentQuery: JSONObject? = null

    private var isInvitableUsersLoading = false

    private var invitePaginationState = PaginationState(0, false)

    /**
     * Last page number and has_next for each queue, written by applyApplicationsPage.
     */
    private val paginationStates = mutableMapOf<LiveLinkQueueType, PaginationState>()

    /**
     * The user's own row per queue, taken from my_rank in audience mode, so switching queues shows
     * the right row without fetching again.
     */
    private val audienceCurrentUsers = mutableMapOf<LiveLinkQueueType, JSONObject>()

    internal var inviteDialog: LDialog? = null

    /**
     * Invoked after a successful withdraw (12) or disconnect (16).
     */
    var onOwnLinkIdle: (() -> Unit)? = null
    /**
     * Invoked after an application succeeds, from the own-link button or from the fans-only
     * prompt.
     */
    var onApplySubmitted: (() -> Unit)? = null
    /**
     * Called with whether microphone and camera are both granted, but only for invitations that
     * need the camera.
     */
    var onInviteCaptureFinished: ((Boolean) -> Unit)? = null
    /**
     * Invoked after the follow from the fans-only prompt succeeds.
     */
    var onAnchorFollowed: (() -> Unit)? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /**
     * Checks the user's real-name status and runs [onReady] once the user is verified;
     * otherwise shows the real-name prompt.
     */
    fun prepareAudienceLink(needsCamera: Boolean, onReady: () -> Unit) {
        // Stored before the activity check, so the apply path keeps the latest capture need even
        // when this call returns early.
        audienceLinkNeedsCamera = needsCamera
        if (activity.isFinishing || activity.isDestroyed) return
        // The captured generation makes this callback stale once a later prepare or a cancel runs.
        val generation = ++audiencePrepareGeneration
        identityRequest?.cancel()
        identityRequest = MicRequest(activity) { data, success ->
            if (generation != audiencePrepareGeneration) return@MicRequest
            identityRequest = null
            if (!success) {
                ToastTool.setCenterToast("实名状态获取失败")
                return@MicRequest
            }
            // Accepts any of the verification forms that isIdentityVerified checks, and caches the
            // result in UserInfo.
            val verified = isIdentityVerified(data)
            UserInfo.isVerify = verified
            if (!verified) {
                showRealNameDialog()
                return@MicRequest
            }
            // Runs only for the newest call, and only when the user is verified; permissions are
            // asked for later, in handleOwnLinkAction.
            onReady()
        }
        // The response of request 22 is read for the verification fields.
        identityRequest?.requestData(22)
    }

    /**
     * Updates only the capture need, with no request, for callers that skip the identity check.
     */
    fun rememberAudienceLinkCapture(needsCamera: Boolean) {
        audienceLinkNeedsCamera = needsCamera
    }

    fun cancelAudienceLinkPrepare() {
        // Bumping the generation turns both a pending identity callback and a pending permission
        // callback into no-ops.
        audiencePrepareGeneration++
        linkPermissionRequesting = false
        identityRequest?.cancel()
        identityRequest = null
        realNameDialog?.dismiss()
        realNameDialog = null
        dismissFansApplyDialog()
    }

    fun init(anchorId: String) {
        linkAnchorId = anchorId
    }

    fun updateLinkAnchor(anchorUserId: String, name: String, avatar: String) {
        linkAnchorId = anchorUserId
        linkAnchorName = name
        linkAnchorAvatar = avatar
    }

    /**
     * At most one permission flow runs at a time. onReady runs only when the generation still
     * matches, the activity is alive and the needed grants are really present.
     */
    private fun requestAudienceLinkPermission(generation: Int, needsCamera: Boolean, onReady: () -> Unit) {
        if (linkPermissionRequesting || activity.isFinishing || activity.isDestroyed) return
        linkPermissionRequesting = true
        val success = object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                linkPermissionRequesting = false
                if (generation != audiencePrepareGeneration || activity.isFinishing || activity.isDestroyed) {
                    return
                }
                // onSure is not trusted alone: the microphone must be granted, and the camera too
                // when it is needed.
                if (!PermissionTool.recordAudioGranted(activity) ||
                    (needsCamera && !PermissionTool.cameraGranted(activity))
                ) {
                    return
                }
                onReady()
            }
        }
        // Refusal only clears the in-flight flag, so the next tap can ask again.
        val refused = {
            linkPermissionRequesting = false
            Unit
        }
        if (needsCamera) {
            PermissionTool.cameraAudioPermission(activity, success, refused)
        } else {
            PermissionTool.audioPermission(activity, success, refused)
        }
    }

    /**
     * Returns true on the first match: boolean is_verify, is_verify as "true" in any case or "1",
     * real_name_status "verified", or is_verified "1".
     */
    private fun isIdentityVerified(data: JSONObject): Boolean {
        if (data.getBooleanValue("is_verify", false)) return true
        val verifyString = JsonTools.getDataStr(data, "is_verify")
        if (verifyString.equals("true", ignoreCase = true) || verifyString == "1") return true
        if (JsonTools.getDataStr(data, "real_name_status") == "verified") return true
        return JsonTools.getDataInt(data, "is_verified") == "1"
    }

    internal fun showAudienceRealNameDialog() {
        showRealNameDialog()
    }

    /**
     * Replaces any open prompt. Outside taps do not close it; either button dismisses it, and the
     * confirm button also opens RealNameActivity.
     */
    private fun showRealNameDialog() {
        if (activity.isFinishing || activity.isDestroyed) return
        realNameDialog?.dismiss()
        AppDialog.create(activity, R.layout.dialog_live_link_real_name).also { d ->
            realNameDialog = d
            d.setGravity(Gravity.CENTER)
            d.setAnimations("default")
            d.setOnTouchOutside(false)
            d.setOnClickListener({ vv: View, _: LDialog ->
                d.dismiss()
                if (vv.id == R.id.tv_link_real_name_confirm) RealNameActivity.onNewIntent(activity)
            }, R.id.tv_link_real_name_cancel, R.id.tv_link_real_name_confirm)
            // Clears the field only when it still holds this prompt, so a newer prompt is not
            // lost.
            d.setOnDismissListener { if (realNameDialog === d) realNameDialog = null }
            d.show()
            // Height is wrapped after show(), once the window exists.
            AppDialog.wrapContentHeight(d)
        }
    }

    private companion object {
        /**
         * Seat action values; ACTION_DISCONNECT is sent as action in submitOwnLinkAction when the
         * user is in seat.
         */
        const val ACTION_CLOSE_CAMERA = 1
        const val ACTION_OPEN_CAMERA = 2
        const val ACTION_MUTE = 3
        const val ACTION_UNMUTE = 4
        const val ACTION_DISCONNECT = 5
        const val ACTION_CANCEL_MAIN = 6
        const val ACTION_SET_MAIN = 7

        const val DISABLED_ALPHA = 0.45f
        const val DEFAULT_PER_PAGE = 20
        const val INVITABLE_USERS_PER_PAGE = 10
        const val APPLICATION_SEARCH_DEBOUNCE_MS = 300L
        const val INVITE_SEARCH_DEBOUNCE_MS = 300L
        /**
         * Pager positions; they must match the page order of LinkQueuePagerAdapter and
         * AnchorSectionPagerAdapter.
         */
        const val NORMAL_QUEUE_POSITION = 0
        const val PRIORITY_QUEUE_POSITION = 1
        const val QUEUE_PAGE_COUNT = 2
        const val ANCHOR_APPLICATIONS_POSITION = 0
        const val ANCHOR_INVITE_POSITION = 1
        const val ANCHOR_PAGE_COUNT = 2
        const val INVITE_ACTION_ACCEPT = 1
        const val INVITE_ACTION_REJECT = 2
        const val PRIORITY_PAY_STEP = 10
        const val PRIORITY_PAY_MIN_AMOUNT = 20
        const val PRIORITY_PAY_MAX_AMOUNT = 10_000
        /**
         * Server code that means only fans may apply; it turns a failed application into the
         * fans-only prompt or its toast.
         */
        const val FANS_ONLY_APPLY_CODE = 39001
        const val PRIORITY_APPLICATIONS_REQUEST_KEY = -8
        object RequestMicId {
            // 申请列表接口，tab 1 为普通申请队列，tab 2 为优先申请队列。
            const val GL_MIC_APPLICATION_LIST = 7

            // activeRequests 中按队列区分的请求键。
            const val MIC_APPLICATION_LIST = 7
            /**
             * Never sent as a request code; it only keys activeRequests, so the normal and
             * priority lists, both requested with code 7, can load at the same time.
             */
            const val LINK_PRIORITY_APPLICATION_LIST = -8
            /**
             * Request codes for the emoji list and for sending an emoji; each also serves as its
             * own activeRequests key.
             */
            const val GET_MIC_INTERACTIVE_EXPRESSION_LIST = 9
            const val SEND_MIC_INTERACTIVE_EXPRESSION = 17
        }
        /**
         * Pager height is one row for up to five emojis and two rows above that.
         */
        private const val LIVE_LINK_EMOJI_PAGER_HEIGHT_ONE_ROW_DP = 70f
        private const val LIVE_LINK_EMOJI_PAGER_HEIGHT_TWO_ROWS_DP = 156f
        private const val LIVE_LINK_EMOJI_PAGE_INDICATOR_SIZE_DP = 5f
        private const val LIVE_LINK_EMOJI_PAGE_INDICATOR_MARGIN_DP = 4f
        fun queuePosition(queueType: LiveLinkQueueType): Int {
            return when (queueType) {
                LiveLinkQueueType.NORMAL -> NORMAL_QUEUE_POSITION
                LiveLinkQueueType.PRIORITY -> PRIORITY_QUEUE_POSITION
            }
        }
        /**
         * Any position other than 1, including out-of-range values, maps to NORMAL.
         */
        fun queueTypeAt(position: Int): LiveLinkQueueType {
            return if (position == PRIORITY_QUEUE_POSITION) {
                LiveLinkQueueType.PRIORITY
            } else {
                LiveLinkQueueType.NORMAL
            }
        }
        /**
         * Compares the raw string with the priority apiValue; empty or unknown values fall back to
         * NORMAL.
         */
        fun queueTypeOf(value: String): LiveLinkQueueType {
            return if (value == LiveLinkQueueType.PRIORITY.apiValue.toString()) {
                LiveLinkQueueType.PRIORITY
            } else {
                LiveLinkQueueType.NORMAL
            }
        }
        /**
         * Anything other than the contribution apiValue means waiting-time sorting.
         */
        fun sortTypeOf(value: String): LiveLinkSortType {
            return if (value == LiveLinkSortType.CONTRIBUTION.apiValue.toString()) {
                LiveLinkSortType.CONTRIBUTION
            } else {
                LiveLinkSortType.WAITING_TIME
            }
        }
        /**
         * Unlike the other parsers this one compares against the tab's value field; unknown input
         * gives APPLICATIONS.
         */
        fun anchorTabOf(value: String): LiveLinkAnchorTab {
            return if (value == LiveLinkAnchorTab.INVITE.value.toString()) {
                LiveLinkAnchorTab.INVITE
            } else {
                LiveLinkAnchorTab.APPLICATIONS
            }
        }
        fun anchorTabPosition(tab: LiveLinkAnchorTab): Int {
            return when (tab) {
                LiveLinkAnchorTab.APPLICATIONS -> ANCHOR_APPLICATIONS_POSITION
                LiveLinkAnchorTab.INVITE -> ANCHOR_INVITE_POSITION
            }
        }
        fun anchorTabAt(position: Int): LiveLinkAnchorTab {
            return if (position == ANCHOR_INVITE_POSITION) {
                LiveLinkAnchorTab.INVITE
            } else {
                LiveLinkAnchorTab.APPLICATIONS
            }
        }
    }

    /**
     * 观众连线.
     */
    fun linkListUserDialog(data: JSONObject, back: (Int, JSONObject) -> Unit, showSkeleton: Boolean) {
        // A showing audience sheet is refreshed in place, keeping its pager, listeners and search
        // state instead of being recreated.
        val current = dialog?.takeIf { it.isShowing }
        if (current != null && dialogMode == DialogMode.AUDIENCE) {
            audienceSkeletonVisible = showSkeleton
            audienceSkeletonDataReady = false
            // Data is applied before the current-user sync, because the sync reads the currentUser
            // and selectedQueue that the data may have just changed.
            applyDialogData(data)
            syncAudienceCurrentUser()
            render(current)
            return
        }
        // A sheet of another mode is closed before the audience sheet is built.
        current?.dismiss()

        // Reset first so values from an earlier mode do not leak; applyDialogData then overrides
        // only the keys present.
        resetUiState()
        applyDialogData(data)
        dialogMode = DialogMode.AUDIENCE
        audienceSkeletonVisible = showSkeleton
        audienceSkeletonDataReady = false
        // Own rows from an earlier sheet are dropped before the current one is stored for the
        // selected queue.
        audienceCurrentUsers.clear()
        syncAudienceCurrentUser()
        val currentDialog = AppDialog.create(activity, R.layout.dialog_live_link_list_user).also { dialog = it }
        currentDialog.setGravity(Gravity.BOTTOM)
        currentDialog.setAnimations("bottom")
        currentDialog.setOnTouchOutside(true)

        // canConfirm false hides the accept button on audience rows.
        bindQueuePager(currentDialog, canConfirm = false)

        currentDialog.setOnClickListener({ view, dialog ->
            when (view.id) {
                R.id.tv_cancel_application -> {
                    // In seat, the button asks before disconnecting; otherwise the cooldown or ban
                    // check may swallow the tap before an apply or withdraw.
                    if (inSeat) {
                        confirmOwnLinkDisconnect(currentDialog)
                    } else if (!interceptCooldownApply()) {
                        handleOwnLinkAction()
                    }
                }
                R.id.tv_normal_queue -> selectQueuePage(LiveLinkQueueType.NORMAL)
                // Taps on the priority tab do nothing while paid priority is disabled.
                R.id.tv_priority_queue -> if (allowPaidPriority) selectQueuePage(LiveLinkQueueType.PRIORITY)
                R.id.layout_waiting_sort -> showSortOptions(view)
                R.id.tv_sort_rule -> showSortRuleDialog()
                R.id.layout_current_user -> currentUser?.let { listener?.onUserClick(it) }
                // The listener hears of the prioritize tap first; the pay sheet then opens only
                // when the audience sheet is showing and idle.
                R.id.tv_link_prioritize -> currentUser?.let {
                    listener?.onPrioritize(it)
                    showPriorityPayDialog()
                }
            }
        }, R.id.tv_cancel_application,
            R.id.tv_normal_queue, R.id.tv_priority_queue, R.id.layout_waiting_sort,
            R.id.tv_sort_rule, R.id.layout_current_user, R.id.tv_link_prioritize)

        // The cleanup listener is attached before show(), so every dismissal path runs it.
        bindDismissCleanup(currentDialog)
        // Rendered before show(), so the first frame already holds the data.
        render(currentDialog)
        currentDialog.show()
    }

    /**
     * 主播连线列表.
     */
    fun linkListAnchorDialog(data: JSONObject, showSkeleton: Boolean, back: (Int) -> Unit) {
        val current = dialog?.takeIf { it.isShowing }
        // Same in-place refresh as the audience sheet; search keywords and pager state stay as
        // they are.
        if (current != null && dialogMode == DialogMode.ANCHOR) {
            anchorSkeletonVisible = showSkeleton
            anchorSkeletonDataReady = false
            applyDialogData(data)
            render(current)
            return
        }
        current?.dismiss()

        resetUiState()
        applyDialogData(data)
        dialogMode = DialogMode.ANCHOR
        // Search keywords are cleared only when a new anchor sheet is built.
        anchorApplicationSearchQuery = ""
        anchorInviteSearchQuery = ""
        anchorSkeletonVisible = showSkeleton
        anchorSkeletonDataReady = false
        val currentDialog = AppDialog.create(activity, R.layout.dialog_live_link_list_anchor, -1).also { dialog = it }
        currentDialog.setGravity(Gravity.BOTTOM)
        currentDialog.setAnimations("bottom")
        currentDialog.setOnTouchOutside(true)

        currentDialog.setOnClickListener({ view, dialog ->
            when (view.id) {
                R.id.tv_application_messages -> selectAnchorSection(LiveLinkAnchorTab.APPLICATIONS)
                R.id.tv_invite_link -> selectAnchorSection(LiveLinkAnchorTab.INVITE)
                // The own-link button shows here only when renderAnchor decides the viewer can
                // control, and it behaves like the audience one.
                R.id.tv_link_manager -> if (inSeat) {
                    confirmOwnLinkDisconnect(currentDialog)
                } else if (!interceptCooldownApply()) {
                    handleOwnLinkAction()
                }
                // back(1) reports the settings icon and back(2) the stop icon; both icons are
                // shown only in the opposite case from the own-link button.
                R.id.iv_link_settings -> back(1)
                R.id.iv_stop_link -> {
                    back(2)
                }
            }
        }, R.id.tv_application_messages,
            R.id.tv_invite_link, R.id.tv_link_manager, R.id.iv_link_settings, R.id.iv_stop_link)
        // The pager is bound before the search rows because the page callbacks move and hide those
        // rows.
        bindAnchorSectionPager(currentDialog)
        bindAnchorSkeleton(currentDialog)
        bindAnchorSearches(currentDialog)
        bindAnchorSearchOutsideTouch(currentDialog)

        bindDismissCleanup(currentDialog)
        render(currentDialog)
        // The sheet draws behind system bars and the soft input neither shows on open nor resizes
        // the window. From Android 11 the IME inset is also taken out of the fitted insets, so
        // bindAnchorSearchKeyboard moves the focused search row itself.
        currentDialog.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    fitInsetsTypes = fitInsetsTypes and WindowInsets.Type.ime().inv()
                }
            }
        }
        currentDialog.show()
    }

    /**
     * Show the live-link control panel for a named peer.
     */
    fun linkControlDialog(
        liveRecordId: String,
        peerName: String,
        remainingTime: String,
        listener: LiveLinkDialogListener,
        onDismiss: () -> Unit = {},
    ) {
        // A name-only panel has no seat: user id empty, camera off, HOST_GUEST scene. Seat
        // commands sent from it therefore stop with the incomplete-guest toast in send.
        controlName = peerName
        controlRemainText = remainingTime
        controlExpireAt = 0L
        controlUserId = ""
        controlMuted = false
        controlCameraOff = true
        controlMainGuest = false
        controlFollowed = false
        controlFollowedBy = false
        controlScene = LiveLinkControlScene.HOST_GUEST
        openControlDialog(liveRecordId, listener, onDismiss)
    }

    /**
     * Show the control panel for a seat object.
     */
    fun linkControlDialog(
        liveRecordId: String,
        seat: JSONObject,
        listener: LiveLinkDialogListener,
        scene: LiveLinkControlScene = LiveLinkControlScene.HOST_GUEST,
        onDismiss: () -> Unit = {},
    ) {
        // The PROFILE scene opens no panel: it closes any showing sheet and reports VIEW_PROFILE
        // to the listener.
        if (scene == LiveLinkControlScene.PROFILE) {
            dialog?.takeIf { it.isShowing }?.dismiss()
            listener.onControlActionClick(LiveLinkControlAction.VIEW_PROFILE)
            return
        }
        // Seats carry no follow state, so both flags start false until updateControlFollow
        // supplies them.
        controlFollowed = false
        controlFollowedBy = false
        controlScene = scene
        readControlSeat(seat)
        openControlDialog(liveRecordId, listener, onDismiss)
    }

    /**
     * Refresh the visible control panel with a newer seat object.
     */
    fun updateControlSeat(seat: JSONObject) {
        // Only a showing control panel is updated.
        val currentDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL } ?: return
        val seatUserId = JsonTools.getDataInt(seat, "user_id")
        // A seat for another user is ignored once the panel is tied to a user id; an empty id
        // accepts any seat.
        if (controlUserId.isNotEmpty() && seatUserId != controlUserId) return
        readControlSeat(seat)
        bindControlLabels(currentDialog)
        // The tip is refreshed only when the seat holds the key, so a tip from request 19 survives
        // seats without one.
        if (controlScene == LiveLinkControlScene.GUEST_SELF && seat.containsKey("video_disabled_tip")) {
            bindControlVideoDisabledTip(currentDialog, seat)
        }
    }

    fun updateControlFollow(followed: Boolean) {
        // The one-argument form keeps the current followed-by flag.
        updateControlFollow(followed, controlFollowedBy)
    }

    fun updateControlFollow(followed: Boolean, followedBy: Boolean) {
        controlFollowed = followed
        controlFollowedBy = followedBy
        dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL }
            ?.let(::bindControlLabels)
    }

    fun dismissControlDialog() {
        // Other modes are left alone, so this never closes a list sheet.
        if (dialogMode != DialogMode.CONTROL) return
        dismiss()
    }

    private fun openControlDialog(
        liveRecordId: String,
        listener: LiveLinkDialogListener,
        onDismiss: () -> Unit,
    ) {
        // resetUiState clears every control field, so the values set by the caller are saved here
        // and restored after the reset.
        val savedName = controlName
        val savedRemain = controlRemainText
        val savedExpireAt = controlExpireAt
        val savedUserId = controlUserId
        val savedMuted = controlMuted
        val savedCameraOff = controlCameraOff
        val savedMainGuest = controlMainGuest
        val savedFollowed = controlFollowed
        val savedFollowedBy = controlFollowedBy
        val savedScene = controlScene
        dialog?.takeIf { it.isShowing }?.dismiss()
        this.listener = listener
        resetUiState()
        controlName = savedName
        controlRemainText = savedRemain
        controlExpireAt = savedExpireAt
        controlUserId = savedUserId
        controlMuted = savedMuted
        controlCameraOff = savedCameraOff
        controlMainGuest = savedMainGuest
        controlFollowed = savedFollowed
        controlFollowedBy = savedFollowedBy
        controlScene = savedScene
        controlDismiss = onDismiss
        // Trimmed once here; later requests use it unchanged.
        anchorLiveRecordId = liveRecordId.trim()
        dialogMode = DialogMode.CONTROL

        val currentDialog = AppDialog.create(activity, R.layout.dialog_live_link_control).also { dialog = it }
        currentDialog.setGravity(Gravity.BOTTOM)
        currentDialog.setAnimations("bottom")
        currentDialog.setOnTouchOutside(true)
        bindControlScene(currentDialog)
        val title = currentDialog.getView<TextView>(R.id.tv_title)
        // The title is rebuilt only when its width changes, because the ellipsized name depends on
        // that width; it does nothing once the panel has been replaced.
        val titleLayoutListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                if (dialog !== currentDialog) return
                if (right - left != oldRight - oldLeft) {
                    bindControlTitle(currentDialog)
                }
            }
        }
        // The layout listener lives only while the title is attached: it is added now, or on the
        // first attach, and removed together with its attach listener on detach.
        if (title.isAttachedToWindow) {
            title.addOnLayoutChangeListener(titleLayoutListener)
            if (!title.isAttachedToWindow) {
                title.removeOnLayoutChangeListener(titleLayoutListener)
            } else {
                title.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = Unit

                    override fun onViewDetachedFromWindow(v: View) {
                        title.removeOnLayoutChangeListener(titleLayoutListener)
                        title.removeOnAttachStateChangeListener(this)
                    }
                })
            }
        } else {
            title.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    title.removeOnAttachStateChangeListener(this)
                    title.addOnLayoutChangeListener(titleLayoutListener)
                    title.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) = Unit

                        override fun onViewDetachedFromWindow(v: View) {
                            title.removeOnLayoutChangeListener(titleLayoutListener)
                            title.removeOnAttachStateChangeListener(this)
                        }
                    })
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        }
        // Labels come before actions, and the emoji pager is bound only in the two scenes that
        // show emojis.
        bindControlLabels(currentDialog)
        bindControlActions(currentDialog)
        if (hasControlEmojis()) bindControlEmojiPager(currentDialog)
        bindDismissCleanup(currentDialog)
        currentDialog.show()
        // The countdown starts after show() and ticks on the title view.
        startControlCountdown(currentDialog)
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            // Only the guest's own panel asks request 19 whether video is allowed.
            requestControlVideoPermission(currentDialog)
        }
        if (hasControlEmojis()) {
            // The emoji list is fetched again each time an emoji-capable panel opens.
            requestControlEmojis(anchorLiveRecordId)
        }
    }

    // Request code 19 is both the request type and the key in activeRequests.
    private fun requestControlVideoPermission(targetDialog: LDialog) {
        // Without a live record nothing is asked, and controlCanVideo keeps whatever
        // readControlSeat left.
        if (anchorLiveRecordId.isBlank()) return
        activeRequests.remove(19)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            val current = activeRequests[19]
            // A newer request under key 19 makes this response stale.
            if (current !== request) return@MicRequest
            activeRequests.remove(19)
            // Cancellation is posted, so it runs after this callback has returned.
            activity.window.decorView.post {
                request.cancel()
            }
            // The answer is applied only to the same panel, still showing, after a successful
            // request.
            if (!success || dialog !== targetDialog || !targetDialog.isShowing) return@MicRequest
            controlCanVideo = JsonTools.getDataBool(data, "can_video")
            bindControlLabels(targetDialog)
            bindControlVideoDisabledTip(targetDialog, data)
        }
        activeRequests[19] = request
        request.requestData(
            19,
            hashMapOf(
                "live_record_id" to anchorLiveRecordId,
                "user_id" to UserInfo.getUserId()
            )
        )
    }

    /**
     * A blank tip hides the tip view, and a non-blank one shows it.
     */
    private fun bindControlVideoDisabledTip(targetDialog: LDialog, data: JSONObject) {
        val tip = JsonTools.getDataStr(data, "video_disabled_tip")
        targetDialog.setText(R.id.tv_link_control_video_disabled_tip, tip)
        targetDialog.setGone(R.id.tv_link_control_video_disabled_tip, tip.isNotBlank())
    }

    /**
     * Emojis appear only when controlling the other party: host to guest or guest to host.
     */
    private fun hasControlEmojis(): Boolean = controlScene == LiveLinkControlScene.HOST_GUEST ||
        controlScene == LiveLinkControlScene.GUEST_HOST

    private fun isGuestControl(): Boolean = controlScene == LiveLinkControlScene.GUEST_SELF ||
        controlScene == LiveLinkControlScene.GUEST_HOST

    /**
     * HOST_GUEST and any other scene not listed use the host-to-user include.
     */
    private fun controlArea(targetDialog: LDialog): View = targetDialog.getView(
        when (controlScene) {
            LiveLinkControlScene.HOST_SELF -> R.id.include_link_control_zb_self
            LiveLinkControlScene.GUEST_SELF -> R.id.include_link_control_user_self
            LiveLinkControlScene.GUEST_HOST -> R.id.include_link_control_user_zb
            else -> R.id.include_link_control_zb_user
        },
    )

    private fun bindControlScene(targetDialog: LDialog) {
        // The bottom padding goes on the title's grandparent: 58dp on the guest's own panel, which
        // also shows the close button, and 34dp otherwise.
        val sheetHeight = if (controlScene == LiveLinkControlScene.GUEST_SELF) 58f else 34f
        (targetDialog.getView<android.widget.TextView>(R.id.tv_title).parent.parent as android.view.View).run {
            setPadding(paddingLeft, paddingTop, paddingRight, SizeUtils.dp2px(sheetHeight))
        }
        targetDialog.setGone(R.id.tv_close, controlScene == LiveLinkControlScene.GUEST_SELF)
        val area = controlArea(targetDialog)

        // Exactly one of the four action includes stays visible: the one controlArea picked.
        listOf(
            R.id.include_link_control_zb_self,
            R.id.include_link_control_zb_user,
            R.id.include_link_control_user_self,
            R.id.include_link_control_user_zb
        ).forEach { targetDialog.setGone(it, it == area.id) }

        // The emoji section is shown or hidden as a whole.
        listOf(
            R.id.view_line,
            R.id.tv_live_link_emoji_title,
            R.id.view_pager_live_link_emojis,
            R.id.layout_live_link_emoji_indicators
        ).forEach { targetDialog.setGone(it, hasControlEmojis()) }
    }

    private fun readControlSeat(seat: JSONObject) {
        // A user_id of "0" counts as no user.
        controlUserId = JsonTools.getDataInt(seat, "user_id").takeIf { it != "0" }.orEmpty()
        controlName = JsonTools.getDataStr(seat, "nick_name")
        // A missing or non-numeric expire_at gives 0, which means no countdown and an empty remain
        // text.
        controlExpireAt = normalizeExpire(JsonTools.getDataInt(seat, "expire_at").toLongOrNull() ?: 0L)
        controlRemainText = if (controlExpireAt > 0) formatRemain(controlExpireAt) else ""
        // mute_status "2" means muted, and camera_status "1" means the camera is on; any other
        // value counts as off.
        controlMuted = JsonTools.getDataInt(seat, "mute_status") == "2"
        controlCameraOff = JsonTools.getDataInt(seat, "camera_status") != "1"
        // can_video is read from the seat only on the guest's own panel and only when the key is
        // present; otherwise the last value stays.
        if (controlScene == LiveLinkControlScene.GUEST_SELF && seat.containsKey("can_video")) {
            controlCanVideo = JsonTools.getDataBool(seat, "can_video")
        }
        controlMainGuest = JsonTools.getDataInt(seat, "is_main_guest") == "1"
    }

    /**
     * Builds one of three titles: the plain self title for the host, the self title with a
     * coloured countdown for the guest, or the named title for other scenes.
     */
    private fun bindControlTitle(targetDialog: LDialog) {
        val remain = if (controlExpireAt > 0L) formatRemain(controlExpireAt) else controlRemainText
        val title = when (controlScene) {
            LiveLinkControlScene.HOST_SELF -> {
                targetDialog.setTextColor(R.id.tv_title, ContextCompat.getColor(activity, R.color.color_1C1E))
                activity.getString(R.string.live_link_control_self_title)
            }
            LiveLinkControlScene.GUEST_SELF -> {
                val selfTitle = activity.getString(R.string.live_link_control_self_title)
                // Without an expiry the guest sees the plain title, set directly before returning.
                if (controlExpireAt <= 0L) {
                    targetDialog.setText(R.id.tv_title, selfTitle)
                    return
                }
                val labelRemain = activity.getString(R.string.live_link_control_remaining_label)
                val countdown = activity.getString(R.string.live_link_control_remaining_minutes, remain)
                // The title is "self  label+countdown". With a 4-character title and a 5-character
                // label, grey covers indices 6 to 11 and blue runs from 11 to the end.
                val valueStart = selfTitle.length + 2 + labelRemain.length
                SpannableString("$selfTitle  $labelRemain$countdown").apply {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_99)),
                        selfTitle.length + 2,
                        valueStart,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_3469)),
                        valueStart,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            else -> {
                val titleView = targetDialog.getView<android.widget.TextView>(R.id.tv_title)
                // Ellipsize only the name so the rest of the title stays visible
                val name = if (titleView.width <= 0) controlName else {
                    // Example: width 300px, paddings 20px, and the title text without the name
                    // measuring 120px leave 160px for the name; a negative result is treated as 0.
                    val nameWidth = titleView.width - titleView.compoundPaddingLeft -
                        titleView.compoundPaddingRight - titleView.paint.measureText(formatControlTitle(remain, ""))
                    TextUtils.ellipsize(controlName, titleView.paint, nameWidth.coerceAtLeast(0f), TextUtils.TruncateAt.END)
                }
                formatControlTitle(remain, name)
            }
        }
        targetDialog.setText(R.id.tv_title, title)
    }

    private fun formatControlTitle(remain: String, name: CharSequence): String {
        // The guest viewing the host gets a title without the remaining time.
        return if (controlScene == LiveLinkControlScene.GUEST_HOST) {
            activity.getString(R.string.live_link_control_host_title, name)
        } else {
            activity.getString(R.string.live_link_control_title, name, remain)
        }
    }

    internal fun bindControlLabels(targetDialog: LDialog) {
        bindControlTitle(targetDialog)
        val area = controlArea(targetDialog)
        // Views are looked up with safe calls because each include holds a different set of
        // controls.
        area.findViewById<android.widget.ImageView>(R.id.iv_setting_mute)?.setImageResource(
            if (controlMuted) R.mipmap.ic_live_link_setting_mute_ else R.mipmap.ic_live_link_setting_mute
        )
        area.findViewById<android.widget.TextView>(R.id.tv_setting_mute)?.setText(
            if (controlMuted) R.string.live_link_control_unmute else R.string.live_link_control_mute
        )
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            // Guest panel: the voice/camera switch shows only when video is allowed, and flip and
            // beautify need video with the camera on. The mute button gets its 24dp start margin
            // only when the switch is shown. The voice and camera buttons swap white and grey
            // backgrounds and text colours to mark the active mode.
            val showVideo = controlCanVideo
            area.findViewById<View>(R.id.layout_voice_camera)!!.visibility = if (showVideo) View.VISIBLE else View.GONE
            val showAux = showVideo && !controlCameraOff
            area.findViewById<View>(R.id.layout_setting_flip)!!.visibility = if (showAux) View.VISIBLE else View.GONE
            area.findViewById<View>(R.id.layout_setting_beautify)!!.visibility = if (showAux) View.VISIBLE else View.GONE
            area.findViewById<View>(R.id.layout_setting_mute)!!.apply {
                layoutParams = (layoutParams as android.view.ViewGroup.MarginLayoutParams).apply {
                    marginStart = if (showVideo) SizeUtils.dp2px(24f) else 0
                }
            }
            area.findViewById<android.widget.ImageView>(R.id.iv_setting_voice)!!.run {
                setImageResource(if (controlCameraOff) R.mipmap.ic_live_link_setting_voice else R.mipmap.ic_live_link_setting_voice_)
                setBackgroundResource(if (controlCameraOff) R.drawable.bg_white_circle else R.drawable.bg_f1f2_circle)
            }
            area.findViewById<android.widget.ImageView>(R.id.iv_setting_camera)!!.run {
                setImageResource(if (controlCameraOff) R.mipmap.ic_live_link_setting_camera_b else R.mipmap.ic_live_link_setting_camera)
                setBackgroundResource(if (controlCameraOff) R.drawable.bg_f1f2_circle else R.drawable.bg_white_circle)
            }
            area.findViewById<android.widget.TextView>(R.id.tv_setting_voice)!!.setTextColor(ContextCompat.getColor(activity, if (controlCameraOff) R.color.color_1C1E else R.color.color_99))
            area.findViewById<android.widget.TextView>(R.id.tv_setting_camera)!!.setTextColor(ContextCompat.getColor(activity, if (controlCameraOff) R.color.color_99 else R.color.color_1C1E))
        } else {
            // Host panels name the camera action in three states: locked closed, open camera, or
            // close camera.
            area.findViewById<android.widget.TextView>(R.id.tv_setting_camera)?.setText(
                when {
                    isHostGuestCameraLockedOff() -> R.string.live_link_control_camera_closed
                    controlCameraOff -> R.string.live_link_control_camera
                    else -> R.string.live_link_control_close_camera
                }
            )
        }
        area.findViewById<android.widget.TextView>(R.id.tv_setting_main)?.setText(
            if (controlMainGuest) R.string.live_link_control_cancel_main else R.string.live_link_control_main_guest
        )
        // Mutual needs both directions; following one way picks the plain followed icon and text.
        val mutual = controlFollowed && controlFollowedBy
        area.findViewById<android.widget.ImageView>(R.id.iv_setting_sub)?.setImageResource(
            when {
                mutual -> R.mipmap.ic_live_link_setting_sub_mutual
                controlFollowed -> R.mipmap.ic_live_link_setting_sub
                else -> R.mipmap.ic_live_link_setting_sub_no
            }
        )
        area.findViewById<android.widget.TextView>(R.id.tv_setting_sub)?.setText(
            when {
                mutual -> R.string.live_link_control_mutual
                controlFollowed -> R.string.live_link_control_followed
                else -> R.string.live_link_control_follow
            }
        )
    }

    private fun startControlCountdown(targetDialog: LDialog) {
        // The generation is bumped before the expiry check, so an older loop stops even when the
        // new panel has no countdown.
        val generation = ++controlCountdownGeneration
        if (controlExpireAt <= 0L) return
        val tick = object : Runnable {
            override fun run() {
                // A tick ends once stopped, replaced by a newer loop, or once its panel is no
                // longer the showing main sheet.
                if (generation != controlCountdownGeneration ||
                    dialog !== targetDialog ||
                    !targetDialog.isShowing) return
                bindControlTitle(targetDialog)
                targetDialog.getView<android.widget.TextView>(R.id.tv_title).postDelayed(this, 1000L)
            }
        }
        targetDialog.getView<android.widget.TextView>(R.id.tv_title).postDelayed(tick, 1000L)
    }

    private fun stopControlCountdown() {
        controlCountdownGeneration++
    }

    // Values above 1e12 are taken as milliseconds and converted to seconds
    private fun normalizeExpire(raw: Long): Long {
        if (raw <= 0L) return 0L
        // Example: 2_000_000_000_000 becomes 2_000_000_000, while 1_700_000_000 is kept as
        // seconds.
        return if (raw > 1_000_000_000_000L) raw / 1000L else raw
    }

    private fun formatRemain(expireAt: Long): String {
        // Seconds left against the wall clock; a past expiry shows "00:00".
        val seconds = expireAt - System.currentTimeMillis() / 1000L
        if (seconds <= 0L) return "00:00"
        val h = seconds / 3600L
        val m = (seconds % 3600L) / 60L
        val s = seconds % 60L
        // Example: 3725 s gives h=1, m=2, s=5, shown as "1:02:05"; 125 s gives "02:05".
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }

    fun update(data: JSONObject) {
        // Merges only the keys present into the shared fields and redraws a showing sheet; in
        // audience mode the own row is stored for the selected queue first.
        applyDialogData(data)
        if (dialogMode == DialogMode.AUDIENCE) syncAudienceCurrentUser()
        dialog?.takeIf { it.isShowing }?.let(::render)
    }

    fun requestMicStatus(query: JSONObject) {
        // Needs a showing sheet, because the response is applied only to that instance.
        val targetDialog = dialog?.takeIf { it.isShowing } ?: return
        // The record id comes from the query, then from the sheet's record, then from
        // LiveIMTool.liveId; with none of them there is no request.
        val recordId = JsonTools.getDataStr(query, "live_record_id").trim().ifEmpty {
            anchorLiveRecordId.ifEmpty { LiveIMTool.liveId }
        }
        if (recordId.isEmpty()) return
        anchorLiveRecordId = recordId
        micStatusRequest?.cancel()
        // Marking status as not loaded and rendering disables the own-link button until the answer
        // comes.
        micStatusLoaded = false
        render(targetDialog)
        // Captured so that a forced off-mic or unban event during the request wins over this
        // response.
        val requestCooldownGeneration = cooldownWriteGeneration
        val request = MicRequest(activity) { response, isSuccess ->
            if (dialog !== targetDialog || !targetDialog.isShowing || !isSuccess || !response.containsKey("in_seat")) return@MicRequest
            cooldownSecondsOf(response)?.let {
                if (requestCooldownGeneration == cooldownWriteGeneration) {
                    applyMicCooldown(it, force = false, renderNow = false)
                }
            }
            if (requestCooldownGeneration == cooldownWriteGeneration) {
                isBanned = JsonTools.getDataBool(response, "is_banned")
            }
            // A missing or non-numeric apply_status means no pending application.
            applyStatus = JsonTools.getDataInt(response, "apply_status").toIntOrNull() ?: 0
            // Example: the server says in seat, but 20 s of cooldown remain, so inSeat stays false
            // and the button offers applying.
            inSeat = JsonTools.getDataBool(response, "in_seat") && cooldownRemainSeconds() == 0 && !isLinkBanned()
            micStatusLoaded = true
            render(targetDialog)
        }
        request.requestData(19, hashMapOf("live_record_id" to recordId, "user_id" to UserInfo.getUserId()))
        micStatusRequest = request
    }

    /**
     * Starts or shortens the cooldown but never extends it unless forced. With 30 s left, a value
     * of 10 sets 10 s and a value of 40 is ignored; forcing with 0 clears it.
     */
    fun applyMicCooldown(seconds: Int, force: Boolean = false, renderNow: Boolean = true) {
        val nextSeconds = seconds.coerceAtLeast(0)
        val currentSeconds = cooldownRemainSeconds()
        if (force || (nextSeconds > 0 && (currentSeconds == 0 || nextSeconds < currentSeconds))) {
            cooldownUntilElapsed = if (nextSeconds <= 0) 0L else SystemClock.elapsedRealtime() + nextSeconds * 1000L
        }
        // Only list sheets are redrawn; the control panel has no own-link button.
        if (renderNow) dialog?.takeIf { it.isShowing && (dialogMode == DialogMode.AUDIENCE || dialogMode == DialogMode.ANCHOR) }?.let(::render)
    }

    fun onSelfForcedOffMic(seconds: Int) {
        // Bumping the write generation keeps an in-flight status response from bringing back an
        // older cooldown or ban.
        inSeat = false
        cooldownWriteGeneration++
        applyMicCooldown(seconds, force = true)
    }

    fun showMicCooldownDialog() {
        // Nothing opens when no cooldown remains.
        if (activity.isFinishing || activity.isDestroyed || cooldownRemainSeconds() <= 0) return
        val targetDialog = cooldownNoticeDialog?.takeIf { it.isShowing }
        // An open notice is refreshed and its tick loop restarted instead of stacking a second
        // notice.
        if (targetDialog != null) {
            bindCooldownNotice(targetDialog)
            startCooldownNoticeTick(targetDialog)
            return
        }
        val newDialog = AppDialog.create(activity, R.layout.dialog_live_link_cooldown)
        cooldownNoticeDialog = newDialog
        newDialog.apply {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            bindCooldownNotice(this)
            setOnClickListener({ _, _ -> dismiss() }, R.id.tv_link_cooldown_confirm)
            setOnDismissListener {
                // Clearing the field also bumps the tick generation, which stops the refresh loop.
                if (cooldownNoticeDialog === this) {
                    cooldownNoticeDialog = null
                    cooldownNoticeTickGeneration++
                }
            }
            show()
        }
        startCooldownNoticeTick(newDialog)
    }

    fun dismissMicCooldownDialog() {
        cooldownNoticeTickGeneration++
        cooldownNoticeDialog?.dismiss()
        cooldownNoticeDialog = null
    }

    internal fun bindCooldownNotice(target: LDialog) {
        // Example: 12 s left gives "请12S后再试", with "12S" coloured and bold at indices 1 to 4.
        val number = "${cooldownRemainSeconds()}S"
        val baseText = "请${number}后再试"
        val span = SpannableString(baseText)
        val start = baseText.indexOf(number)
        if (start >= 0) {
            val end = start + number.length
            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_3469)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            span.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        target.setText(R.id.tv_link_cooldown_content, span)
    }

    private fun startCooldownNoticeTick(target: LDialog) {
        // The bump before posting leaves only this loop alive.
        val gen = ++cooldownNoticeTickGeneration
        // Refreshes the notice every second until a newer tick starts or the cooldown ends
        val tick = object : Runnable {
            override fun run() {
                if (gen != cooldownNoticeTickGeneration || !target.isShowing) return
                // The notice closes itself once the cooldown reaches zero.
                if (cooldownRemainSeconds() <= 0) {
                    dismissMicCooldownDialog()
                    return
                }
                bindCooldownNotice(target)
                activity.window.decorView.postDelayed(this, 1_000L)
            }
        }
        activity.window.decorView.postDelayed(tick, 1_000L)
    }

    private fun cooldownSecondsOf(response: JSONObject): Int? {
        // cooldown_seconds is read from my_status when that object has it, otherwise from the top
        // level. With neither, null is returned and the caller leaves the cooldown as it was;
        // negative values become 0.
        val statusData = JsonTools.getData(response, "my_status").takeIf { it.containsKey("cooldown_seconds") }
            ?: response
        if (!statusData.containsKey("cooldown_seconds")) return null
        return JsonTools.getDataInt(statusData, "cooldown_seconds").toIntOrNull()?.coerceAtLeast(0)
    }

    /**
     * Rounds up, so 1001 ms left shows 2 s; an expired deadline is reset to 0.
     */
    internal fun cooldownRemainSeconds(): Int {
        if (cooldownUntilElapsed <= 0L) return 0
        val remainMs = cooldownUntilElapsed - SystemClock.elapsedRealtime()
        if (remainMs <= 0L) {
            cooldownUntilElapsed = 0L
            return 0
        }
        return ((remainMs + 999L) / 1000L).toInt()
    }

    fun onSelfLinkBanned() {
        inSeat = false
        linkBanned = true
        isBanned = true
        // A ban replaces the cooldown: interceptCooldownApply checks the ban before the cooldown,
        // so the notice is closed here.
        cooldownUntilElapsed = 0L
        dismissMicCooldownDialog()

        val listDialog = dialog?.takeIf {
            it.isShowing && (dialogMode == DialogMode.AUDIENCE || dialogMode == DialogMode.ANCHOR)
        }
        if (listDialog != null) {
            render(listDialog)
        }
    }

    fun onSelfLinkUnbanned() {
        // The bump keeps an older status response from bringing the ban back.
        cooldownWriteGeneration++
        linkBanned = false
        isBanned = false

        val listDialog = dialog?.takeIf {
            it.isShowing && (dialogMode == DialogMode.AUDIENCE || dialogMode == DialogMode.ANCHOR)
        }
        if (listDialog != null) {
            render(listDialog)
        }
    }

    fun showMicPenaltyWarn(data: JSONObject) {
        val currentActivity = activity
        if (currentActivity.isFinishing || currentActivity.isDestroyed) return
        // A newer warning replaces an older one.
        micPenaltyWarnDialog?.dismiss()

        // A blank today_count shows as "0", and only its digits are coloured in "N次".
        val todayCount = JsonTools.getDataInt(data, "today_count").ifBlank { "0" }
        val warnDialog = AppDialog.create(activity, R.layout.dialog_live_warn)
        micPenaltyWarnDialog = warnDialog
        warnDialog.setGravity(Gravity.CENTER)
        warnDialog.setAnimations("default")
        warnDialog.setOnTouchOutside(true)
        warnDialog.setCancelBtn(R.id.tv_cancel)
        warnDialog.setOnDismissListener {
            if (micPenaltyWarnDialog === warnDialog) {
                micPenaltyWarnDialog = null
            }
        }
        // The texts and the button stroke are applied after show().
        warnDialog.show()
        DrawableTool.strokeRound(warnDialog.getView(R.id.tv_cancel), "#FE3469", 6f)
        warnDialog.setText(R.id.tv_warn_title, JsonTools.getDataStr(data, "title"))
        warnDialog.setText(R.id.tv_error_hint, JsonTools.getDataStr(data, "tip"))
        warnDialog.setText(
            R.id.tv_warn_count,
            TextViewUtils.setSpan("${todayCount}次", "#FE3469", 0, todayCount.length),
        )
    }

    fun dismissMicPenaltyWarn() {
        micPenaltyWarnDialog?.dismiss()
        micPenaltyWarnDialog = null
    }

    private fun isLinkBanned(): Boolean = linkBanned || isBanned

    /**
     * Returns true when the tap must be swallowed. Disconnect and withdraw taps always pass; a ban
     * swallows silently, and a running cooldown shows the notice first.
     */
    private fun interceptCooldownApply(): Boolean {
        if (inSeat || applyStatus == 1) return false
        if (isLinkBanned()) return true
        if (cooldownRemainSeconds() <= 0) return false
        showMicCooldownDialog()
        return true
    }

    private fun bindOwnLinkButton(dialog: LDialog, buttonId: Int) {
        val button = dialog.getView<TextView>(buttonId)
        // Text, colour and icon follow three states: in seat (disconnect), pending application
        // (withdraw) and idle (apply). Only the apply state uses the accent colour.
        dialog.setText(
            buttonId,
            when {
                inSeat -> "断开连线"
                applyStatus == 1 -> "撤回申请连线"
                else -> "申请连线"
            },
        )
        val isApplyMode = !inSeat && applyStatus != 1
        val color = if (isApplyMode) R.color.color_3469 else R.color.color_66
        dialog.setTextColor(buttonId, ContextCompat.getColor(activity, color))
        button.setCompoundDrawablesWithIntrinsicBounds(
            when {
                inSeat -> R.mipmap.ic_live_link_manager_
                applyStatus == 1 -> R.mipmap.ic_live_link_manager_b
                else -> R.mipmap.ic_live_link_manager
            },
            0,
            0,
            0,
        )
        // Enabled only after status has loaded and with nothing pending; then disconnect is always
        // allowed, withdraw needs canCancelApplication and apply needs no ban.
        val enabled = micStatusLoaded && !actionPending && (if (inSeat) {
            true
        } else if (applyStatus == 1) {
            canCancelApplication
        } else {
            !isLinkBanned()
        })
        button.isEnabled = enabled
        dialog.setAlpha(buttonId, if (button.isEnabled) 1f else DISABLED_ALPHA)
    }

    /**
     * Resets per-sheet lists, counts, permissions and control state. The cooldown deadline,
     * linkBanned, allowPaidPriority, allowGuestCamera, kvApplyTotal and the anchor identity are
     * left as they are.
     */
    private fun resetUiState() {
        normalUsers = emptyList()
        priorityUsers = emptyList()
        inviteUsers = emptyList()
        controlEmojis = emptyList()
        currentUser = null
        normalCount = 0
        priorityCount = 0
        waitingCount = 0
        selectedQueue = LiveLinkQueueType.NORMAL
        selectedSort = LiveLinkSortType.WAITING_TIME
        selectedAnchorTab = LiveLinkAnchorTab.APPLICATIONS
        canHandleMicApply = true
        canOperateMic = true
        canChangeSort = true
        canCancelApplication = true
        micStatusLoaded = false
        inSeat = false
        applyStatus = 0
        isBanned = false
        actionPending = false
        controlMuted = false
        controlCameraOff = true
        controlCanVideo = false
        controlMainGuest = false
        controlFollowed = false
        controlFollowedBy = false
        controlUserId = ""
        controlName = ""
        controlExpireAt = 0L
        controlRemainText = ""
        anchorLiveRecordId = ""
        audienceSkeletonVisible = false
        audienceSkeletonDataReady = false
        anchorSkeletonVisible = false
        anchorSkeletonDataReady = false
        invitePaginationState = PaginationState(0, false)
        inviteSearchRunnable = null
    }

    private fun applyDialogData(data: JSONObject) {
        // Only keys present in the data are applied. A list without its count key sets the count
        // from the list size, and explicit counts override that.
        if (data.containsKey("normal_list")) {
            normalUsers = JsonTools.toLists(JsonTools.getList(data, "normal_list"))
            if (!data.containsKey("normal_count")) normalCount = normalUsers.size
        }
        if (data.containsKey("priority_list")) {
            priorityUsers = JsonTools.toLists(JsonTools.getList(data, "priority_list"))
            if (!data.containsKey("priority_count")) priorityCount = priorityUsers.size
        }
        if (data.containsKey("invite_list")) inviteUsers = JsonTools.toLists(JsonTools.getList(data, "invite_list"))
        if (data.containsKey("live_record_id")) anchorLiveRecordId = JsonTools.getDataStr(data, "live_record_id").trim()
        if (data.containsKey("current_user")) {
            currentUser = JsonTools.getData(data, "current_user").takeIf { JsonTools.isDataNull(it) }
        }
        if (data.containsKey("normal_count")) {
            normalCount = JsonTools.getDataInt(data, "normal_count").toIntOrNull()?.coerceAtLeast(0) ?: 0
        }
        if (data.containsKey("priority_count")) {
            priorityCount = JsonTools.getDataInt(data, "priority_count").toIntOrNull()?.coerceAtLeast(0) ?: 0
        }
        // Without waiting_count the total is the sum of both queues: 3 normal and 2 priority give
        // 5.
        waitingCount = if (data.containsKey("waiting_count")) {
            JsonTools.getDataInt(data, "waiting_count").toIntOrNull()?.coerceAtLeast(0) ?: 0
        } else {
            normalCount + priorityCount
        }

        // Queue, sort and tab values arrive as strings and are parsed by the companion helpers.
        if (data.containsKey("selected_queue")) selectedQueue = queueTypeOf(JsonTools.getDataInt(data, "selected_queue"))
        if (data.containsKey("selected_sort")) selectedSort = sortTypeOf(JsonTools.getDataInt(data, "selected_sort"))
        if (data.containsKey("selected_anchor_tab")) {
            selectedAnchorTab = anchorTabOf(JsonTools.getDataInt(data, "selected_anchor_tab"))
        }
        if (data.containsKey("can_handle_mic_apply")) canHandleMicApply = JsonTools.getDataBool(data, "can_handle_mic_apply")
        if (data.containsKey("can_operate_mic")) canOperateMic = JsonTools.getDataBool(data, "can_operate_mic")
        // Runs after the permission flags are read, so a tab the user may not open falls back to
        // an allowed one.
        selectedAnchorTab = allowedAnchorTab(selectedAnchorTab)
        if (data.containsKey("can_change_sort")) canChangeSort = JsonTools.getDataBool(data, "can_change_sort")
        if (data.containsKey("can_cancel_application")) canCancelApplication = JsonTools.getDataBool(data, "can_cancel_application")
    }

    /**
     * Stores the own row under the selected queue, or forgets that queue's row when there is none.
     */
    private fun syncAudienceCurrentUser() {
        val user = currentUser
        if (user == null) {
            audienceCurrentUsers.remove(selectedQueue)
        } else {
            audienceCurrentUsers[selectedQueue] = user
        }
    }

    fun dismissAnchorLinkListIfShowing() {
        if (dialogMode != DialogMode.ANCHOR) return
        dismiss()
    }

    /**
     * Secondary dialogs close first; the main sheet's dismiss listener then does the cleanup.
     */
    fun dismiss() {
        confirmationDialog?.dismiss()
        sortRuleDialog?.dismiss()
        priorityPayDialog?.dismiss()
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    fun dismissOpenedLinkDialogs() {
        // Closes everything this module may have open, including a pending real-name check and the
        // sort popup.
        dismissInviteDialog()
        cancelAudienceLinkPrepare()
        dismissMicCooldownDialog()
        dismissMicPenaltyWarn()
        dismissSortPopup()
        dismiss()
    }

    private fun showSortRuleDialog() {
        // Only one rule dialog exists at a time; its confirm button just closes it.
        if (sortRuleDialog?.isShowing == true) return
        sortRuleDialog = AppDialog.create(activity, R.layout.dialog_live_link_sort_rule).apply {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setCancelBtn(R.id.tv_link_sort_rule_confirm)
            setOnDismissListener {
                if (sortRuleDialog === this) sortRuleDialog = null
            }
        }
        sortRuleDialog?.show()
    }

    fun showConfirmationDialog(
        title: String,
        content: String,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
    ) {
        // A newer confirmation replaces any open one; both buttons dismiss it before running their
        // callback.
        confirmationDialog?.dismiss()
        val confirmDialog = AppDialog.create(activity, R.layout.dialog_live_link_confirmation)
        confirmationDialog = confirmDialog
        confirmDialog.apply {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setText(R.id.tv_link_confirmation_title, title)
            setText(R.id.tv_link_confirmation_content, content)
            setOnClickListener(
                { view, _ ->
                    dismiss()
                    when (view.id) {
                        R.id.tv_link_confirmation_cancel -> onCancel()
                        R.id.tv_link_confirmation_confirm -> onConfirm()
                    }
                },
                R.id.tv_link_confirmation_cancel,
                R.id.tv_link_confirmation_confirm,
            )
            setOnDismissListener {
                if (confirmationDialog === this) confirmationDialog = null
            }
            show()
            // The width is fixed to 286dp after show(), once the window exists.
            window?.setLayout(SizeUtils.dp2px(286f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun showInviteDialog(data: JSONObject, needsCamera: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        val invitationId = JsonTools.getDataInt(data, "invitation_id")!!
        // Invitations with a missing or "0" id are ignored, as are repeats of the one already
        // shown and ones already expired.
        if (invitationId.isBlank() || invitationId == "0") return
        if (inviteDialog?.isShowing() == true && inviteInvitationId == invitationId) return
        val remainMs = inviteRemainMillis(data)
        if (remainMs <= 0L) return

        // An older invitation is closed before the new one is tracked.
        dismissInviteDialog()
        inviteInvitationId = invitationId
        val liveRecordId = JsonTools.getDataInt(data, "live_record_id")

        val d = AppDialog.create(activity, R.layout.dialog_live_link_invite)
        inviteDialog = d
        d.setGravity(Gravity.BOTTOM)
        d.setAnimations("default")
        // Neither back nor an outside tap closes it; only the buttons or the countdown do.
        d.setCancelable(false)
        d.setOnTouchOutside(false)

        d.setText(R.id.tv_link_invite_title, inviteTitle(data))
        GlideUtil.loadImage(
            JsonTools.getDataStr(data, "inviter_avatar"),
            d.getView(R.id.iv_link_invite_avatar) as ImageView,
            R.mipmap.ic_default_avatar
        )
        d.setText(R.id.tv_link_invite_reject, inviteRejectText(remainMs))

        // Shared by both buttons so a double tap sends only one response.
        var responded = false
        d.setOnClickListener({ _, _ ->
            if (responded || !inviteTargetReady(liveRecordId!!, invitationId)) return@setOnClickListener
            responded = true
            // Accepting goes through the capture-permission flow before the response is sent;
            // rejecting sends at once.
            dismissInviteDialog()
            acceptInvite(liveRecordId, invitationId, needsCamera)
        }, R.id.tv_link_invite_confirm)
        d.setOnClickListener({ _, _ ->
            if (responded || !inviteTargetReady(liveRecordId!!, invitationId)) return@setOnClickListener
            responded = true
            dismissInviteDialog()
            fireInviteRespond(liveRecordId, invitationId, INVITE_ACTION_REJECT)
        }, R.id.tv_link_invite_reject)
        // Only the tracked invitation releases state, so closing a replaced dialog does not clear
        // the new one.
        d.setOnDismissListener {
            if (inviteDialog === d) releaseInviteDialog()
        }
        d.show()
        AppDialog.wrapContentHeight(d)

        // Started with the remaining time and kept so releaseInviteDialog can cancel it.
        inviteTimer = InviteCountdownTimer(remainMs, this).start()
    }

    fun dismissInviteDialog() {
        // Without an invite dialog the state is released directly; otherwise the dismiss listener
        // releases it.
        inviteDialog?.dismiss() ?: releaseInviteDialog()
    }

    private fun inviteTargetReady(liveRecordId: String, invitationId: String): Boolean {
        if (liveRecordId.isBlank() || liveRecordId == "0" ||
            invitationId.isBlank() || invitationId == "0"
        ) {
            ToastTool.setCenterToast("邀请信息不完整")
            return false
        }
        return true
    }

    private fun acceptInvite(
        liveRecordId: String,
        invitationId: String,
        needsCamera: Boolean,
    ) {
        // After the permission flow, the response is posted to the decor view, and acceptance is
        // sent whatever was granted; the camera result is reported only when needed.
        PermissionTool.liveLinkCapturePermission(activity, needsCamera) {
            if (activity.isFinishing || activity.isDestroyed) return@liveLinkCapturePermission
            activity.window.decorView.post {
                if (activity.isFinishing || activity.isDestroyed) return@post
                if (needsCamera) {
                    val ready = PermissionTool.recordAudioGranted(activity) &&
                        PermissionTool.cameraGranted(activity)
                    onInviteCaptureFinished?.invoke(ready)
                }
                fireInviteRespond(liveRecordId, invitationId, INVITE_ACTION_ACCEPT)
            }
        }
    }

    /**
     * Ids are sent as numbers when they parse and as strings otherwise; a failure only shows a
     * toast.
     */
    private fun fireInviteRespond(liveRecordId: String, invitationId: String, action: Int) {
        MicRequest(activity) { data, success ->
            if (!success && !activity.isFinishing && !activity.isDestroyed) {
                ToastTool.setCenterToast(micErrorMessage(data, "连线操作失败"))
            }
        }.requestData(15, hashMapOf(
            "live_record_id" to (liveRecordId.toLongOrNull() ?: liveRecordId),
            "invitation_id" to (invitationId.toLongOrNull() ?: invitationId),
            "action" to action
        ))
    }

    /** 非粉丝申请连麦 */
    private fun showFansApplyDialog(liveRecordId: String) {
        // Ignored for a missing or "0" record. The list sheet closes, and an already open prompt
        // stays while picking up the newer record id.
        if (activity.isFinishing || activity.isDestroyed) return
        if (liveRecordId.isBlank() || liveRecordId == "0") return
        fansApplyLiveRecordId = liveRecordId
        dialog?.takeIf { it.isShowing() }?.dismiss()
        if (fansApplyDialog?.isShowing() == true) return

        // Reuses the invitation layout, showing the anchor avatar and name, the fans-only hint and
        // a single widened confirm button.
        val d = AppDialog.create(activity, R.layout.dialog_live_link_invite)
        fansApplyDialog = d
        fansApplyFollowed = false
        d.setGravity(Gravity.BOTTOM)
        d.setAnimations("default")
        d.setCancelable(true)
        d.setOnTouchOutside(true)
        GlideUtil.loadImage(
            linkAnchorAvatar,
            d.getView(R.id.iv_link_invite_avatar) as ImageView,
            R.mipmap.ic_default_avatar
        )
        d.setText(R.id.tv_link_invite_title, linkAnchorName)
        d.setText(R.id.tv_link_invite_hint, "当前仅粉丝可连线，关注一下吧")
        d.setGone(R.id.tv_link_invite_hint, true)
        d.setGone(R.id.tv_link_invite_reject, false)

        val confirmView = d.getView(R.id.tv_link_invite_confirm) as TextView
        confirmView.layoutParams = (confirmView.layoutParams as ViewGroup.LayoutParams).apply {
            width = SizeUtils.dp2px(305f)
        }
        d.setText(R.id.tv_link_invite_confirm, "关注并申请连线")
        d.setOnClickListener({ _, _ ->
            followThenApply(confirmView)
        }, R.id.tv_link_invite_confirm)
        // Backing out or tapping outside before the follow succeeded reports the failed
        // application.
        d.setOnCancelListener {
            if (fansApplyDialog !== d || fansApplyFollowed) return@setOnCancelListener
            if (activity.isFinishing || activity.isDestroyed) return@setOnCancelListener
            ToastTool.setCenterToast("申请连线失败，仅粉丝可连线")
        }
        // Closing the tracked prompt cancels a follow still in flight and unlocks the button
        // state.
        d.setOnDismissListener {
            if (fansApplyDialog === d) {
                fansApplyRequest?.cancel()
                fansApplyRequest = null
                fansApplying = false
                fansApplyDialog = null
            }
        }
        d.show()
        AppDialog.wrapContentHeight(d)
    }

    /**
     * Runs follow, then apply. The confirm button stays disabled from the tap until the chain ends
     * or fails, and a missing anchor id stops it with a toast.
     */
    private fun followThenApply(confirmView: TextView) {
        if (fansApplying) return
        if (fansApplyDialog?.isShowing() != true) return
        if (linkAnchorId.isBlank() || linkAnchorId == "0") {
            ToastTool.setCenterToast("主播信息获取失败")
            return
        }
        fansApplying = true
        confirmView.isEnabled = false
        confirmView.alpha = DISABLED_ALPHA
        fansApplyRequest?.cancel()
        lateinit var request: LiveRequest
        request = LiveRequest(activity) { data, success ->
            if (fansApplyRequest !== request || fansApplyDialog?.isShowing() != true) return@LiveRequest
            if (!success) {
                resetFansApplyButton(confirmView)
                // A blank or "0" message falls back to the generic follow failure.
                val msg = DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "关注失败"
                ToastTool.setCenterToast(msg)
                return@LiveRequest
            }
            fansApplyFollowed = true
            onAnchorFollowed?.invoke()
            submitFansApply(confirmView)
        }
        fansApplyRequest = request
        // Request 2 carries the anchor id in both anchor_user_id and user_id, with action follow.
        request.requestData(
            2,
            hashMapOf(
                "anchor_user_id" to linkAnchorId,
                "user_id" to linkAnchorId,
                "action" to "follow"
            )
        )
    }

    private fun submitFansApply(confirmView: TextView) {
        // Needs the record captured when the prompt opened; without it the button is re-enabled
        // and a toast shown.
        if (fansApplyLiveRecordId.isBlank() || fansApplyLiveRecordId == "0") {
            resetFansApplyButton(confirmView)
            ToastTool.setCenterToast("连线信息获取失败")
            return
        }
        // Uses key 10, the same as the own-link apply, so either one cancels the other.
        activeRequests.remove(10)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[10] !== request) return@MicRequest
            activeRequests.remove(10)
            activity.window.decorView.post {
                request.cancel()
            }
            // Nothing is applied once the prompt has closed.
            if (fansApplyDialog?.isShowing() != true) return@MicRequest
            if (success) {
                onApplySubmitted?.invoke()
                dismissFansApplyDialog()
                ToastTool.setCenterToast("连麦申请已提交")
            } else {
                resetFansApplyButton(confirmView)
                val msg = if (DataRequest.getCode(data) == FANS_ONLY_APPLY_CODE) {
                    "申请连线失败，仅粉丝可连线"
                } else {
                    micErrorMessage(data, "连线操作失败")
                }
                ToastTool.setCenterToast(msg)
            }
        }
        activeRequests[10] = request
        request.requestData(10, hashMapOf(
            "live_record_id" to (fansApplyLiveRecordId.toLongOrNull() ?: fansApplyLiveRecordId)
        ))
    }

    private fun resetFansApplyButton(confirmView: TextView) {
        fansApplying = false
        confirmView.isEnabled = true
        confirmView.alpha = 1f
    }

    fun dismissFansApplyDialog() {
        fansApplyRequest?.cancel()
        fansApplyRequest = null
        fansApplying = false
        fansApplyDialog?.dismiss()
        fansApplyDialog = null
    }

    /**
     * Frees the invitation state; used for both dismiss paths.
     */
    private fun releaseInviteDialog() {
        inviteTimer?.cancel()
        inviteTimer = null
        inviteDialog = null
        inviteInvitationId = ""
    }

    /** 区分主播邀请与管理员邀请 */
    private fun inviteTitle(data: JSONObject): String {
        // Ids are compared as strings; equal ids pick the anchor title, different ones the
        // administrator title.
        val inviterId = JsonTools.getDataInt(data, "inviter_user_id")
        val anchorId = JsonTools.getDataInt(data, "anchor_user_id")
        return if (inviterId == anchorId) "主播邀请你连线" else "管理员邀请你连线"
    }

    private fun inviteRemainMillis(data: JSONObject): Long {
        // expire_at is parsed in the device's default time zone. Unparseable text falls back to
        // timeout in seconds, so timeout "15" gives 15000 ms, and anything missing gives 0, which
        // keeps the dialog closed.
        val expireAt = JsonTools.getDataStr(data, "expire_at")
        if (expireAt.isNotEmpty()) {
            runCatching {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(expireAt)?.time
            }.getOrNull()?.let {
                return (it - System.currentTimeMillis()).coerceAtLeast(0L)
            }
        }
        return JsonTools.getDataInt(data, "timeout").toLongOrNull()
            ?.coerceAtLeast(0L)
            ?.times(1000L)
            ?: 0L
    }

    internal fun inviteRejectText(remainMillis: Long): String {
        // Rounds up: 4500 ms shows "拒绝5s".
        val seconds = ((remainMillis + 999L) / 1000L).toInt().coerceAtLeast(0)
        return "拒绝${seconds}s"
    }

    private fun isDiamondBalanceInsufficient(result: JSONObject): Boolean {
        // A balance shortfall is recognised by code 1001 or by the balance text in the message.
        return DataRequest.getCode(result) == 1001 ||
            DataRequest.getMsg(result).contains("鸣钻余额不足")
    }

    private fun showMicPaymentRecharge(price: String) {
        if (activity.isFinishing || activity.isDestroyed) return
        // Opens the recharge flow with the price as text.
        PayDialog(activity).rechargeDialog("", price) {}
    }

    private fun priorityPayRank(): Int {
        // Outside the loaded priority list the user would be last: with 7 in the queue the rank is
        // 8. Inside it, the row's positive _link_rank is used, or else its position plus one.
        val selfIndex = prioritySelfIndex()
        if (selfIndex < 0) return priorityCount.coerceAtLeast(0) + 1
        return JsonTools.getDataStr(priorityUsers[selfIndex], "_link_rank")
            .toIntOrNull()
            ?.takeIf { it > 0 }
            ?: (selfIndex + 1)
    }

    private fun prioritySelfIndex(): Int {
        val selfUserId = UserInfo.getUserId()
        // Without a signed-in id the user counts as not in the list.
        if (selfUserId.isEmpty()) return -1
        for ((idx, user) in priorityUsers.withIndex()) {
            if (JsonTools.getDataStr(user, "user_id") == selfUserId) return idx
        }
        return -1
    }

    private fun confirmOwnLinkDisconnect(targetDialog: LDialog) {
        // Only one confirmation at a time, and only after status has loaded with nothing pending;
        // at confirm time the user must still be in seat on the same sheet.
        if (!micStatusLoaded || actionPending || confirmationDialog?.isShowing == true) return
        val anchorName = linkAnchorName.ifBlank { "主播" }
        showConfirmationDialog("提示", "确认要与${anchorName}断开连线吗？", {}) {
            if (dialog === targetDialog && targetDialog.isShowing && inSeat)
                handleOwnLinkAction()
        }
    }

    private fun showPriorityPayDialog() {
        // Needs the audience sheet showing and idle, and no pay sheet already open.
        val anchorDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.AUDIENCE } ?: return
        if (actionPending) return
        if (priorityPayDialog?.isShowing == true) return

        // The record id falls back to LiveIMTool.liveId; a blank result stops with a toast.
        val liveId = anchorLiveRecordId.ifEmpty { LiveIMTool.liveId }
        if (liveId.isBlank()) {
            ToastTool.setCenterToast("直播信息不完整")
            return
        }

        val payDialog = AppDialog.create(activity, R.layout.dialog_live_link_priority_pay, -1)
        priorityPayDialog = payDialog
        // Amounts run from 20 to 10000 in steps of 10 on the buttons.
        val minAmount = 20
        val minSliderAmount = minAmount
        val maxSliderAmount = 10000
        var selectedAmount = minAmount
        var keyboardShown = false
        var isUpdatingText = false
        val rank = priorityPayRank()
        payDialog.setGravity(Gravity.BOTTOM)
        payDialog.setAnimations("bottom")
        payDialog.setOnTouchOutside(true)
        // The system keyboard stays hidden and the window is not resized, because the sheet shows
        // its own numeric keyboard.
        payDialog.window?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        // Only the last occurrence of the rank digits in the formatted text is coloured.
        val rankText = activity.getString(R.string.live_link_priority_pay_rank, rank)
        val rankNumberText = rank.toString()
        val rankNumberStart = rankText.lastIndexOf(rankNumberText)
        payDialog.setText(R.id.tv_priority_pay_rank, SpannableString(rankText).apply {
            if (rankNumberStart >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_3469)),
                    rankNumberStart,
                    rankNumberStart + rankNumberText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        })
        val amountEdit = payDialog.getView<EditText>(R.id.tv_priority_pay_amount)
            .apply { showSoftInputOnFocus = false }
        val decreaseIcon = payDialog.getView<ImageView>(R.id.iv_priority_pay_decrease)
        val increaseIcon = payDialog.getView<ImageView>(R.id.iv_priority_pay_increase)
        val confirmText = payDialog.getView<TextView>(R.id.tv_priority_pay_confirm)
        val orderHint = payDialog.getView<TextView>(R.id.tv_priority_pay_order_hint)
        val leaveHint = payDialog.getView<TextView>(R.id.tv_priority_pay_leave_hint)

        fun setPayFooterVisible(visible: Boolean) {
            payDialog.setGone(R.id.tv_priority_pay_order_hint, visible)
            payDialog.setGone(R.id.tv_priority_pay_leave_hint, visible)
            payDialog.setGone(R.id.tv_priority_pay_confirm, visible)
        }

        // Decrease dims at the minimum; increase is only disabled at the maximum, without dimming.
        fun updateStepButton(amount: Int) {
            decreaseIcon.isEnabled = amount > minAmount
            payDialog.setAlpha(
                R.id.iv_priority_pay_decrease,
                if (decreaseIcon.isEnabled) 1f else DISABLED_ALPHA
            )
            increaseIcon.isEnabled = amount < maxSliderAmount
        }

        // Clamps to 20..10000 and writes the text only when it differs. isUpdatingText makes the
        // watcher ignore that write.
        fun applyAmount(amount: Int) {
            selectedAmount = amount.coerceIn(minAmount, maxSliderAmount)
            val value = selectedAmount.toString()
            if (amountEdit.text.toString() != value) {
                isUpdatingText = true
                payDialog.setText(R.id.tv_priority_pay_amount, value)
                amountEdit.setSelection(value.length)
                isUpdatingText = false
            }
            updateStepButton(selectedAmount)
        }

        // Keeps what the user typed, only moving the cursor to its end.
        fun keepTypedAmount(typedAmount: String, amount: Int) {
            selectedAmount = amount
            if (amountEdit.text.toString() != typedAmount) {
                isUpdatingText = true
                payDialog.setText(R.id.tv_priority_pay_amount, typedAmount)
                amountEdit.setSelection(typedAmount.length)
                isUpdatingText = false
            }
            updateStepButton(selectedAmount)
        }

        // Empty or "0" counts as 20 while the text stays. Below 20 the text stays and 20 is used,
        // so "15" pays 20; above 10000 the text becomes "10000". Text that does not parse, such as
        // an overflowing number, is ignored.
        amountEdit.doAfterTextChanged { s ->
            if (isUpdatingText) return@doAfterTextChanged
            val text = s?.toString().orEmpty()
            if (text.isEmpty() || text == "0") {
                selectedAmount = minAmount
                updateStepButton(selectedAmount)
                return@doAfterTextChanged
            }
            val value = text.toIntOrNull() ?: return@doAfterTextChanged
            when {
                value < minSliderAmount -> {
                    selectedAmount = minAmount
                    updateStepButton(selectedAmount)
                }
                value > maxSliderAmount -> applyAmount(maxSliderAmount)
                else -> keepTypedAmount(text, value)
            }
        }
        // The field starts at the minimum.
        applyAmount(selectedAmount)

        // Step down by 10, never below 20: 25 goes to 20.
        payDialog.setOnClickListener({ _, _ ->
            applyAmount(selectedAmount - 10)
        }, R.id.iv_priority_pay_decrease)
        // Step up by 10, capped: 9995 goes to 10000.
        payDialog.setOnClickListener({ _, _ ->
            applyAmount(if (selectedAmount < minAmount) minAmount else (selectedAmount + 10).coerceAtMost(maxSliderAmount))
        }, R.id.iv_priority_pay_increase)

        // Placeholders so that onKeyboardConfirmed can call hideKeyboard before it is assigned
        // below.
        var showKeyboard: () -> Unit = {}
        var hideKeyboard: () -> Unit = {}

        fun onKeyboardConfirmed(value: String) {
            // Only the keyboard's "-1" value counts as confirm; it raises a short amount to 20 and
            // hides the keyboard.
            if (value != "-1") return
            if (selectedAmount < minSliderAmount) {
                selectedAmount = minSliderAmount
                applyAmount(selectedAmount)
            }
            hideKeyboard()
        }

        val keyboardContainer = payDialog.getView<View>(R.id.include_priority_pay_keyboard)
        val keyboard = IntegerKeyboardHelper(activity, keyboardContainer)
        // No digit limit is set here, because the text watcher already clamps the amount.
        keyboard.bind(amountEdit, Int.MAX_VALUE, "确定") { value ->
            onKeyboardConfirmed(value)
        }

        // 键盘区域及其按键均不可获焦，焦点留在金额输入框上
        keyboardContainer.isFocusable = false
        keyboardContainer.isFocusableInTouchMode = false
        listOf(
            R.id.keyboard_delete,
            R.id.keyboard_num_zero,
            R.id.keyboard_bt,
            R.id.keyboard_num_list
        ).forEach { id ->
            keyboardContainer.findViewById<View>(id)?.let { view ->
                view.isFocusable = false
                view.isFocusableInTouchMode = false
            }
        }

        // Measured on the first show, so hiding can restore the exact earlier height.
        var contentHeight = 0
        var footerHeight = 0

        // Hides the footer and shows the keyboard, then resizes after layout. Content 600px,
        // footer 200px and keyboard 300px give 700px.
        showKeyboard = {
            if (!keyboardShown) {
                keyboardShown = true
                contentHeight = dialogContentRoot(payDialog)?.height ?: 0
                footerHeight = occupiedHeight(orderHint) + occupiedHeight(leaveHint) + occupiedHeight(confirmText)
                setPayFooterVisible(false)
                keyboard.show()
                keyboardContainer.post {
                    resizePayDialog(payDialog, contentHeight - footerHeight + occupiedHeight(keyboardContainer)) {}
                }
            }
        }
        // Shrinks back first and only then hides the keyboard and restores the footer, all in one
        // resize pass.
        hideKeyboard = {
            if (keyboardShown) {
                keyboardShown = false
                resizePayDialog(payDialog, contentHeight) {
                    keyboard.hide()
                    setPayFooterVisible(true)
                }
            }
        }

        amountEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showKeyboard()
        }
        // 手指抬起后弹出自定义键盘
        amountEdit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                amountEdit.post { showKeyboard() }
            }
            // Returning false lets the field still place its cursor from the touch.
            false
        }

        payDialog.setOnDismissListener {
            if (priorityPayDialog === payDialog) priorityPayDialog = null
        }
        payDialog.setOnClickListener({ view, _ ->
            if (actionPending || !anchorDialog.isShowing) return@setOnClickListener
            // The amount is clamped once more before being handed over in Ref holders.
            applyAmount(selectedAmount)
            priorityPayOnConfirm(Ref.IntRef().apply { element = selectedAmount }, minAmount, anchorDialog, confirmText, payDialog,
                liveId, amountEdit, Ref.BooleanRef().apply { element = keyboardShown }, payDialog, decreaseIcon, increaseIcon, view, payDialog)
        }, R.id.tv_priority_pay_confirm)
        payDialog.show()
        AppDialog.wrapContentHeight(payDialog)
    }

    /**
     * Height plus vertical margins; a gone view takes no space.
     */
    private fun occupiedHeight(view: View): Int {
        if (view.visibility == View.GONE) return 0
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        return view.height + (params?.topMargin ?: 0) + (params?.bottomMargin ?: 0)
    }

    /**
     * First child of the window content, meaning the inflated layout root.
     */
    private fun dialogContentRoot(dialog: LDialog): View? {
        val contentView = dialog.findViewById<ViewGroup>(android.R.id.content) ?: return null
        return contentView.getChildAt(0)
    }

    /**
     * Without a window or a positive height, only the content update runs. Otherwise the window is
     * resized first, the content updated, and the first pre-draw afterwards is skipped with a
     * posted invalidate, so the next frame uses the new size.
     */
    private fun resizePayDialog(dialog: LDialog, height: Int, updateContent: () -> Unit) {
        val window = dialog.window
        if (window == null || height <= 0) {
            updateContent()
            return
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        updateContent()
        val decorView = window.decorView
        decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (decorView.viewTreeObserver.isAlive) {
                    decorView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                decorView.post { decorView.invalidate() }
                return false
            }
        })
    }

    private fun priorityPaySetFooterVisible(payDialog: LDialog, visible: Boolean) {
        payDialog.setGone(R.id.tv_priority_pay_order_hint, visible)
        payDialog.setGone(R.id.tv_priority_pay_leave_hint, visible)
        payDialog.setGone(R.id.tv_priority_pay_confirm, visible)
    }

    // Writes the amount back to the field and refreshes the step buttons (20 to 10000)
    private fun priorityPayUpdateAmount(amount: Ref.IntRef, minCoins: Int, amountEdit: EditText, editingAmount: Ref.BooleanRef,
                                        payDialog: LDialog, decreaseIcon: ImageView, increaseIcon: ImageView) {
        val value = amount.element.toString()
        editingAmount.element = true
        payDialog.setText(R.id.tv_priority_pay_amount, value)
        amountEdit.setSelection(value.length)
        editingAmount.element = false
        decreaseIcon.isEnabled = amount.element > minCoins
        payDialog.setAlpha(R.id.iv_priority_pay_decrease, if (decreaseIcon.isEnabled) 1f else DISABLED_ALPHA)
        increaseIcon.isEnabled = amount.element < 10000
    }

    private fun priorityPayOnInputShown(
        isKeyboardVisible: Ref.BooleanRef,
        monitorRoot: View?,
        keyboardHelper: IntegerKeyboardHelper,
        initialDialogHeight: Ref.IntRef,
        tv_title: TextView?,
        tv_tip: TextView?,
        et_amount: TextView?,
        keyboardHeight: Ref.IntRef,
        content_root: LDialog,
        targetDialog: LDialog
    ) {
        isKeyboardVisible.element = true
        if (monitorRoot!!.visibility == View.VISIBLE) {
            keyboardHelper.show()
        } else {
            val contentRoot = dialogContentRoot(content_root)
            initialDialogHeight.element =
                occupiedHeight(tv_title!!) +
                        occupiedHeight(tv_tip!!) +
                        occupiedHeight(et_amount!!)
            keyboardHeight.element = keyboardHelper.measuredHeight(contentRoot?.width ?: 0)
            val nextHeight = (contentRoot?.height ?: 0).let { measuredContentHeight ->
                if (measuredContentHeight > 0) measuredContentHeight - initialDialogHeight.element + keyboardHeight.element else 0
            }
            resizePayDialog(content_root, nextHeight) {
                priorityPaySetFooterVisible(targetDialog, false)
                keyboardHelper.show()
            }
        }
    }

    private fun priorityPayOnInputHidden(
        isKeyboardVisible: Ref.BooleanRef,
        monitorRoot: View?,
        keyboardHeight: Ref.IntRef,
        initialDialogHeight: Ref.IntRef,
        targetDialog: LDialog,
        keyboardHelper: IntegerKeyboardHelper,
        targetDialog1: LDialog
    ) {
        isKeyboardVisible.element = false
        if (monitorRoot!!.visibility == View.VISIBLE) {
            val contentRoot = dialogContentRoot(targetDialog)
            val currentHeight = contentRoot?.height ?: 0
            val keyboardFrameHeight = monitorRoot.height.takeIf { it > 0 } ?: keyboardHeight.element
            val nextHeight = if (currentHeight > 0) {
                currentHeight - keyboardFrameHeight + initialDialogHeight.element
            } else {
                0
            }
            resizePayDialog(targetDialog, nextHeight) {
                keyboardHelper.hide()
                priorityPaySetFooterVisible(targetDialog1, true)
            }
        }
    }

    private fun priorityPayOnConfirm(
        amount: Ref.IntRef,
        minCoins: Int,
        targetDialog: LDialog,
        confirmView: TextView,
        targetDialog1: LDialog,
        liveRecordId: String,
        tv_amount: EditText,
        isKeyboardVisible: Ref.BooleanRef,
        payDialog: LDialog,
        tv_tip: ImageView,
        et_amount: ImageView,
        clickedView: View,
        clickedDialog: LDialog
    ) {
        // A short amount is raised to the minimum and written back before anything is sent.
        if (amount.element < minCoins) {
            amount.element = minCoins
            priorityPayUpdateAmount(amount, minCoins, tv_amount, isKeyboardVisible, targetDialog1, tv_tip, et_amount)
        }
        // Sends only for the same audience sheet, still showing, with nothing pending.
        if (actionPending || dialog !== targetDialog || !targetDialog.isShowing) {
            return
        }

        actionPending = true
        confirmView.isEnabled = false
        targetDialog1.setAlpha(R.id.tv_priority_pay_confirm, DISABLED_ALPHA)
        // Rendering disables the own-link button while the payment runs.
        render(targetDialog)
        // 11: priority (paid) link application
        activeRequests.remove(11)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, isSuccess ->
            if (activeRequests[11] !== request) return@MicRequest
            activeRequests.remove(11)
            activity.window.decorView.post { request.cancel() }
            if (isSuccess) {
                actionPending = false
                if (priorityPayDialog === payDialog) payDialog.dismiss()
                if (dialog === targetDialog && targetDialog.isShowing) {
                    // After paying, the priority queue is forced to reload and selected; the
                    // normal queue then reloads page 1 without being selected, so both counts
                    // refresh.
                    selectQueue(LiveLinkQueueType.PRIORITY, forceRefresh = true)
                    requestApplications(JSONObject().apply {
                        applicationsCurrentQuery?.let { putAll(it) }
                        put("live_record_id", liveRecordId.trim())
                        put("tab", LiveLinkQueueType.NORMAL.apiValue)
                        put("page", 1)
                        put("sort", selectedSort.apiValue)
                    }, selectRequestedQueue = false)
                }
                ToastTool.setCenterToast("抢先连麦已提交")
            } else {
                actionPending = false
                // On failure the confirm button is usable again only if this pay sheet is still
                // open.
                if (priorityPayDialog === payDialog && payDialog.isShowing) {
                    confirmView.isEnabled = true
                    targetDialog1.setAlpha(R.id.tv_priority_pay_confirm, 1f)
                }
                if (dialog === targetDialog && targetDialog.isShowing) {
                    render(targetDialog)
                }
                if (isDiamondBalanceInsufficient(data)) {
                    // A balance shortfall opens recharge with the amount entered; other failures
                    // toast the server message.
                    showMicPaymentRecharge(amount.element.coerceAtLeast(0).toString())
                } else {
                    ToastTool.setCenterToast(micErrorMessage(data, "连线操作数据解析失败"))
                }
            }
        }
        activeRequests[11] = request
        // Request 11 sends the record id and the amount as add_coin.
        request.requestData(11, hashMapOf(
            "live_record_id" to liveRecordId.trim(),
            "add_coin" to amount.element
        ))
    }

    private fun bindDismissCleanup(targetDialog: LDialog) {
        // Runs only when the closed sheet is still the tracked one, so a replaced sheet closing
        // late does not wipe its successor's state.
        targetDialog.setOnDismissListener {
            if (dialog === targetDialog) {
                confirmationDialog?.dismiss()
                sortRuleDialog?.dismiss()
                priorityPayDialog?.dismiss()
                // Cancels every tracked request, then clears query, paging, search, pager and
                // countdown state.
                activeRequests.values.forEach(MicRequest::cancel)
                activeRequests.clear()
                applicationsCurrentQuery = null
                invitableUsersCurrentQuery = null
                loadingApplicationQueues.clear()
                isInvitableUsersLoading = false
                micStatusRequest?.cancel()
                micStatusRequest = null
                cancelApplicationSearch()
                cancelInviteSearch()
                dismissSortPopup()
                paginationStates.clear()
                audienceCurrentUsers.clear()
                dialog = null
                dialogMode = null
                anchorApplicationSearchQuery = ""
                anchorInviteSearchQuery = ""
                anchorLiveRecordId = ""
                audienceSkeletonVisible = false
                audienceSkeletonDataReady = false
                anchorSkeletonVisible = false
                anchorSkeletonDataReady = false
                invitePaginationState = PaginationState(0, false)
                linkPermissionRequesting = false
                clearQueuePager()
                clearAnchorSectionPager()
                clearControlEmojiPager()
                stopControlCountdown()
                // The caller's callback is taken and cleared before listener is nulled, and runs
                // last, after the state is clean.
                val dismiss = controlDismiss
                controlDismiss = null
                listener = null
                dismiss?.invoke()
            }
        }
    }

    private fun handleOwnLinkAction() {
        val targetDialog = dialog?.takeIf { it.isShowing } ?: return
        // Does nothing until status has loaded, or while an action, a permission prompt, a ban or
        // a cooldown blocks it.
        if (!micStatusLoaded || actionPending || linkPermissionRequesting || interceptCooldownApply()) return
        val liveRecordId = anchorLiveRecordId.takeIf(String::isNotEmpty) ?: return
        // Withdrawing is the only action that can be refused: with no seat, a pending application
        // and canCancelApplication false, nothing happens.
        if (inSeat || applyStatus != 1 || canCancelApplication) {
            // 16: hang up, 12: cancel application, 10: apply
            val requestCode = when {
                inSeat -> 16
                applyStatus == 1 -> 12
                else -> 10
            }
            // Applying asks for capture permission first, then checks again that the sheet, status
            // and cooldown still allow it.
            if (requestCode == 10) {
                val permissionGeneration = audiencePrepareGeneration
                val needsCamera = audienceLinkNeedsCamera
                requestAudienceLinkPermission(permissionGeneration, needsCamera) {
                    if (dialog !== targetDialog || !targetDialog.isShowing
                        || !micStatusLoaded || actionPending || inSeat || applyStatus == 1) return@requestAudienceLinkPermission
                    if (interceptCooldownApply()) return@requestAudienceLinkPermission
                    submitOwnLinkAction(targetDialog, requestCode, liveRecordId)
                }
            } else submitOwnLinkAction(targetDialog, requestCode, liveRecordId)
        }
    }

    private fun submitOwnLinkAction(targetDialog: LDialog, requestCode: Int, liveRecordId: String) {
        // Pending plus render disables the own-link button at once.
        actionPending = true
        render(targetDialog)
        val onSuccess: (JSONObject) -> Unit = { data ->
            if (dialog === targetDialog && targetDialog.isShowing) {
                actionPending = false
                // In audience mode a successful withdraw or disconnect closes the sheet. Otherwise
                // status is reloaded, and the current queue reloads from page 1 when a query
                // exists.
                if (dialogMode == DialogMode.AUDIENCE && requestCode != 10) {
                    targetDialog.dismiss()
                } else {
                    requestMicStatus(JSONObject().apply {
                        put("live_record_id", liveRecordId)
                    })
                    applicationsCurrentQuery?.let { query ->
                        requestApplications(JSONObject().apply {
                            putAll(query)
                            put("page", 1)
                        })
                    }
                }
            }
        }
        val onError: (String?) -> Unit = { fallbackMessage ->
            if (dialog === targetDialog && targetDialog.isShowing) {
                actionPending = false
                render(targetDialog)
                ToastTool.setCenterToast(fallbackMessage ?: "连麦操作失败")
            }
        }
        val payload = hashMapOf<String, Any>("live_record_id" to liveRecordId.trim())
        // Read at send time, so a disconnect carries ACTION_DISCONNECT.
        if (inSeat) payload["action"] = ACTION_DISCONNECT
        activeRequests.remove(requestCode)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, isSuccess ->
            val trackedRequest = activeRequests[requestCode] ?: return@MicRequest
            if (trackedRequest !== request) return@MicRequest
            activeRequests.remove(requestCode)
            activity.window.decorView.post { request.cancel() }
            if (isSuccess) {
                when (requestCode) {
                    // The outer callbacks run before onSuccess, so they fire even when the sheet
                    // has already closed.
                    10 -> onApplySubmitted?.invoke()
                    12,
                    16 -> onOwnLinkIdle?.invoke()
                }
                onSuccess(data)
                ToastTool.setCenterToast(when (requestCode) {
                    10 -> "连麦申请已提交"
                    12 -> "连麦申请已撤销"
                    else -> "直播连线已断开"
                })
            } else {
                // 39001: the audience must join the fans group before applying
                if (requestCode == 10
                    && DataRequest.getCode(data) == FANS_ONLY_APPLY_CODE) {
                    actionPending = false
                    showFansApplyDialog(liveRecordId)
                } else {
                    onError(micErrorMessage(data, "连线操作数据解析失败"))
                }
            }
        }
        activeRequests[requestCode] = request
        when (requestCode) {
            12 -> request.requestData(12, payload)
            16 -> request.requestData(16, payload)
            else -> request.requestData(10, payload)
        }
    }

    private fun send(dialog: LDialog, action: LiveLinkControlAction, success: () -> Unit) {
        // Nothing is sent while an action is pending or without a live record.
        if (actionPending) return
        val recordId = anchorLiveRecordId.trim()
        if (recordId.isBlank()) return

        // Own panels send the action's selfAction with request 16, and seat panels send seatAction
        // with 18. An action lacking the needed value is dropped silently.
        val isSelf = isGuestControl() || controlScene == LiveLinkControlScene.HOST_SELF
        val commandAction = (if (isSelf) action.selfAction else action.seatAction)
            ?: return
        // Request command: 16 for the user's own controls, 18 for controlling another seat
        val command = if (isSelf) 16 else 18
        // Seat commands need a numeric, positive target id; the PROFILE-less name panel fails here
        // with a toast.
        if (!isSelf && (controlUserId.toLongOrNull() ?: 0L) <= 0L) {
            ToastTool.setCenterToast("嘉宾信息不完整")
            return
        }

        actionPending = true
        activeRequests.remove(command)?.cancel()

        lateinit var request: MicRequest
        request = MicRequest(activity) { controlData, succeeded ->
            if (activeRequests[command] !== request) return@MicRequest
            activeRequests.remove(command)
            activity.window.decorView.post { request.cancel() }
            if (succeeded) {
                if (this.dialog === dialog && dialog.isShowing) {
                    actionPending = false
                    // The listener is read before success() because success may close the sheet,
                    // and dismissal cleanup clears listener.
                    val client = listener
                    success()
                    client?.onControlActionClick(action)
                }
            } else {
                if (this.dialog === dialog && dialog.isShowing) {
                    actionPending = false
                    ToastTool.setCenterToast(
                        micErrorMessage(controlData, "连线操作数据解析失败")
                    )
                } else {
                    // Pending is cleared even when the panel is gone, so a later panel is not
                    // blocked.
                    actionPending = false
                }
            }
        }
        activeRequests[command] = request
        request.requestData(command, controlParams(commandAction, isSelf))
    }

    private fun disconnect(dialog: LDialog) {
        if (actionPending || confirmationDialog?.isShowing == true) return
        val targetUserId = controlUserId
        // Missing names fall back to anchor on guest panels and to guest on host panels.
        val targetName = when (controlScene) {
            LiveLinkControlScene.GUEST_SELF -> linkAnchorName.takeIf { it.isNotBlank() } ?: "主播"
            LiveLinkControlScene.GUEST_HOST -> controlName.takeIf { it.isNotBlank() } ?: "主播"
            else -> controlName.takeIf { it.isNotBlank() } ?: "嘉宾"
        }
        showConfirmationDialog(
            title = "提示",
            content = "确认要与${targetName}断开连线吗？",
            onCancel = {},
        ) {
            // The confirmation acts only on the same showing panel and the same seat user it was
            // opened for.
            if (this.dialog !== dialog || !dialog.isShowing || controlUserId != targetUserId) return@showConfirmationDialog
            send(dialog, LiveLinkControlAction.DISCONNECT) { dialog.dismiss() }
        }
    }

    private fun bindControlActions(targetDialog: LDialog) {
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            // Only the guest's own panel has the close button, and it asks before disconnecting.
            targetDialog.setOnClickListener({ _, _ -> disconnect(targetDialog) }, R.id.tv_close)
        }
        val controls = controlArea(targetDialog)
        controls.findViewById<View?>(R.id.layout_setting_info)?.setOnClickListener {
            listener?.onControlActionClick(LiveLinkControlAction.VIEW_PROFILE)
        }
        // One flag per panel stops a second microphone prompt while one is open.
        val audioPermissionRequesting = Ref.BooleanRef()
        controls.findViewById<View?>(R.id.layout_setting_mute)?.setOnClickListener {
            if (audioPermissionRequesting.element || actionPending) return@setOnClickListener
            val unmute = controlMuted
            val action = if (unmute) LiveLinkControlAction.UNMUTE else LiveLinkControlAction.MUTE
            // The host's own mute is handled by the listener alone and flipped locally, with no
            // request.
            if (controlScene == LiveLinkControlScene.HOST_SELF) {
                listener?.onControlActionClick(action)
                applyMuteState(unmute, targetDialog)
                return@setOnClickListener
            }
            // A guest unmuting without microphone permission asks for it first and hands the
            // follow-up to MuteChangePermissionCallback.
            if (unmute
                && controlScene == LiveLinkControlScene.GUEST_SELF
                && !PermissionTool.recordAudioGranted(activity)
            ) {
                audioPermissionRequesting.element = true
                PermissionTool.audioPermission(
                    activity,
                    MuteChangePermissionCallback(audioPermissionRequesting, this, targetDialog, action, unmute),
                ) {
                    audioPermissionRequesting.element = false
                }
            } else {
                submitMuteChange(action, unmute, targetDialog)
            }
        }
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            // Voice and camera buttons pick the mode: voice asks to close the camera and camera
            // asks to open it.
            controls.findViewById<View>(R.id.iv_setting_voice).setOnClickListener {
                setCamera(targetDialog, false)
            }
            controls.findViewById<View>(R.id.tv_setting_voice).setOnClickListener {
                setCamera(targetDialog, false)
            }
            controls.findViewById<View>(R.id.iv_setting_camera).setOnClickListener {
                setCamera(targetDialog, true)
            }
            controls.findViewById<View>(R.id.tv_setting_camera).setOnClickListener {
                setCamera(targetDialog, true)
            }
            controls.findViewById<View>(R.id.layout_setting_flip).setOnClickListener {
                // Flip works only with video allowed, the camera on and nothing pending.
                if (controlCanVideo && !controlCameraOff && !actionPending) {
                    listener?.onControlActionClick(LiveLinkControlAction.FLIP_CAMERA)
                }
            }
            controls.findViewById<View>(R.id.layout_setting_beautify).setOnClickListener {
                // The listener is captured before dismissal clears it.
                val client = listener
                targetDialog.dismiss()
                client?.onControlActionClick(LiveLinkControlAction.BEAUTIFY)
            }
        } else {
            controls.findViewById<View?>(R.id.layout_setting_camera)?.setOnClickListener {
                // On host panels the single camera button toggles: it opens when the camera is
                // off.
                setCamera(targetDialog, controlCameraOff)
            }
        }
        controls.findViewById<View?>(R.id.layout_setting_close)?.setOnClickListener {
            disconnect(targetDialog)
        }
        controls.findViewById<View?>(R.id.layout_setting_main)?.setOnClickListener {
            val alreadyMainGuest = controlMainGuest
            // The message depends on whether the guest was main guest when the tap happened; the
            // panel closes on success either way.
            val dismissAfterSuccess = !alreadyMainGuest
            send(
                targetDialog,
                if (alreadyMainGuest) {
                    LiveLinkControlAction.CANCEL_MAIN_GUEST
                } else {
                    LiveLinkControlAction.INVITE_MAIN_GUEST
                },
            ) {
                targetDialog.dismiss()
                ToastTool.setCenterToast(
                    if (dismissAfterSuccess) {
                        "已向嘉宾发送申请\n同意后嘉宾画面放大到左侧位置"
                    } else {
                        "已取消嘉宾主咖"
                    },
                )
            }
        }
        controls.findViewById<View?>(R.id.layout_setting_sub)?.setOnClickListener {
            // Unfollowing the host from the guest panel needs confirmation; every other follow tap
            // goes straight to the listener.
            if (controlScene == LiveLinkControlScene.GUEST_HOST && controlFollowed) {
                confirmControlUnfollow(targetDialog)
            } else {
                listener?.onControlActionClick(LiveLinkControlAction.FOLLOWED)
            }
        }
    }

    private fun applyMuteState(unmute: Boolean, dialog: LDialog) {
        // controlMuted is the opposite of the requested unmute.
        controlMuted = !unmute
        bindControlLabels(dialog)
    }

    internal fun submitMuteChange(
        action: LiveLinkControlAction,
        unmute: Boolean,
        dialog: LDialog,
    ) {
        // State and toast change only after the server accepts the action; guest wording differs
        // from host wording.
        send(dialog, action) {
            val message = if (controlScene == LiveLinkControlScene.GUEST_SELF) {
                if (unmute) "已取消静音" else "已静音"
            } else {
                if (unmute) "已打开用户声音" else "已将用户静音"
            }
            applyMuteState(unmute, dialog)
            ToastTool.setCenterToast(message)
        }
    }

    private fun setCamera(dialog: LDialog, open: Boolean) {
        // Ignored when the camera is locked off, when the guest has no video, or when the camera
        // is already in the requested state.
        if (isHostGuestCameraLockedOff()
            || controlScene == LiveLinkControlScene.GUEST_SELF && !controlCanVideo
            || open == !controlCameraOff
        ) {
            return
        }
        // A guest opening the camera closes the panel and lets the listener open the preview,
        // after the camera permission if that is missing; no request is sent.
        if (open && controlScene == LiveLinkControlScene.GUEST_SELF) {
            if (!PermissionTool.cameraGranted(activity)) {
                PermissionTool.cameraAudioPermission(
                    activity,
                    object : PermissionTool.PermissionBack {
                        override fun onSure(type: Int) {
                            if (dialog.isShowing) openPreview(dialog)
                        }
                    },
                )
            } else {
                openPreview(dialog)
            }
            return
        }
        val action = when {
            // A host opening a guest's camera sends an invitation rather than a direct open.
            open && controlScene == LiveLinkControlScene.HOST_GUEST -> LiveLinkControlAction.INVITE_OPEN_CAMERA
            open -> LiveLinkControlAction.OPEN_CAMERA
            else -> LiveLinkControlAction.CLOSE_CAMERA
        }
        send(dialog, action) {
            if (controlScene == LiveLinkControlScene.GUEST_SELF) {
                controlCameraOff = !open
                bindControlLabels(dialog)
            } else {
                // Host panels close after success; the guest panel only updates its labels.
                dialog.dismiss()
                ToastTool.setCenterToast(
                    if (open) "已发送打开摄像头请求" else "已关闭用户摄像头",
                )
            }
        }
    }

    internal fun openPreview(dialog: LDialog) {
        // Does nothing once the panel has been replaced or closed.
        if (this.dialog !== dialog || !dialog.isShowing) return
        val client = listener
        dialog.dismiss()
        client?.onControlActionClick(LiveLinkControlAction.OPEN_CAMERA)
    }

    private fun confirmControlUnfollow(targetDialog: LDialog) {
        // Only one confirmation at a time; confirming re-checks the panel, the seat user, the
        // scene and that the user still follows.
        if (confirmationDialog?.isShowing == true) return
        val targetUserId = controlUserId
        val confirm = AppDialog.create(activity, R.layout.dialog_full_screen_live_user_follow)
        confirmationDialog = confirm
        val widthPx = SizeUtils.dp2px(289f)
        val heightPx = SizeUtils.dp2px(169f)
        confirm.setGravity(Gravity.CENTER)
        confirm.setAnimations("default")
        confirm.setOnTouchOutside(true)
        confirm.setCancelBtn(R.id.tv_cancel)
        DrawableTool.strokeRound(confirm.getView(R.id.tv_cancel), "#F4F4F4", 24f)
        confirm.setOnClickListener({ _, _ ->
            confirm.dismiss()
            if (dialog !== targetDialog || !targetDialog.isShowing
                || controlUserId != targetUserId
                || controlScene != LiveLinkControlScene.GUEST_HOST
                || !controlFollowed
            ) return@setOnClickListener
            listener?.onControlActionClick(LiveLinkControlAction.FOLLOWED)
        }, R.id.tv_unfollow)
        confirm.setOnDismissListener {
            if (confirmationDialog === confirm) confirmationDialog = null
        }
        confirm.show()
        // The 289x169dp size is applied through the library and the window, and set again after
        // the first layout.
        confirm.setWidthPX(widthPx)
        confirm.setHeightPX(heightPx)
        confirm.window?.setLayout(widthPx, heightPx)
        confirm.window?.decorView?.post {
            if (confirm.isShowing) confirm.window?.setLayout(widthPx, heightPx)
        }
    }

    private fun controlParams(action: Int, isSelf: Boolean): HashMap<String, Any> {
        val params = hashMapOf<String, Any>(
            "live_record_id" to anchorLiveRecordId.trim(),
            "action" to action,
        )
        if (!isSelf) {
            // Seat commands reach here only after send checked that the id is a positive number.
            params["target_user_id"] = controlUserId.toLong()
            return params
        }

        val updateBeauty = LiveLinkControlAction.UPDATE_BEAUTY.selfAction
        // Only the update-beauty self action carries the listener's beauty config, copied by
        // parsing its JSON text.
        if (updateBeauty != null && action == updateBeauty) {
            listener?.controlBeautyConfig()?.let { config ->
                params["beauty_config"] = JSONObject.parseObject(config.toJSONString())
            }
        }
        return params
    }

    fun requestInitialApplications(query: JSONObject) {
        // In anchor mode, the record id is updated and the invite list refreshed when that tab is
        // open; without application permission no lists load.
        if (dialogMode == DialogMode.ANCHOR) {
            anchorLiveRecordId = JsonTools.getDataStr(query, "live_record_id").trim().takeIf { it.isNotEmpty() }
                ?: anchorLiveRecordId
            if (selectedAnchorTab == LiveLinkAnchorTab.INVITE && canOperateMic) {
                refreshInvitableUsers()
            }
            if (!canHandleMicApply) return
        }
        // Any tab other than "2" means the normal queue.
        val selectedTab = if (JsonTools.getDataInt(query, "tab") == "2") 2 else 1
        val priorityQuery = JSONObject().apply {
            putAll(query)
            put("live_record_id", JsonTools.getDataStr(query, "live_record_id").trim().ifEmpty {
                anchorLiveRecordId.ifEmpty { LiveIMTool.liveId }
            })
            put("page", 1)
        }
        // The requested tab loads as the selected queue; the other tab is then fetched without
        // changing the selection. Tab "2" selects priority and prefetches normal.
        requestApplications(priorityQuery)

        // 额外预取另一个队列，不改变当前选中的队列。
        val normalTab = if (selectedTab == 2) 1 else 2
        requestApplications(JSONObject().apply {
            putAll(priorityQuery)
            put("tab", normalTab)
        }, selectRequestedQueue = false)
    }

        /** 请求某个队列的申请列表，并将其设为当前选中的队列。 */
        fun requestApplications(query: JSONObject) = requestApplications(query, selectRequestedQueue = true)

        /**
         * Tab "2" maps to the priority queue and its -8 key, every other tab to normal and key 7;
         * both send request code 7.
         */
        private fun requestApplications(query: JSONObject, selectRequestedQueue: Boolean) {
            // A selecting request in anchor mode drops any pending debounced search and adopts the
            // query's record id.
            if (dialogMode == DialogMode.ANCHOR && selectRequestedQueue) {
                cancelApplicationSearch()
                JsonTools.getDataStr(query, "live_record_id").trim()
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        anchorLiveRecordId = it
                        if (selectedAnchorTab == LiveLinkAnchorTab.INVITE) refreshInvitableUsers()
                    }
            }
            val tab = if (JsonTools.getDataInt(query, "tab") == "2") 2 else 1
            val listQueue = if (tab == 2) LiveLinkQueueType.PRIORITY else LiveLinkQueueType.NORMAL
            val requestId = if (tab == 2) RequestMicId.LINK_PRIORITY_APPLICATION_LIST else RequestMicId.MIC_APPLICATION_LIST
            val requiredQuery = JSONObject().apply {
                put("live_record_id", JsonTools.getDataStr(query, "live_record_id").trim())
                put("tab", tab)
                // Page is at least 1, and per_page is 1..100 with 20 as default. Only the normal
                // queue sends sort, "2" or else 1; anchor mode takes the keyword from its own
                // search box.
                put("page", JsonTools.getDataInt(query, "page").toIntOrNull()?.coerceAtLeast(1) ?: 1)
                put("per_page", JsonTools.getDataInt(query, "per_page").toIntOrNull()?.takeIf { it > 0 }?.coerceAtMost(100) ?: DEFAULT_PER_PAGE)
                if (tab == 1) put("sort", if (JsonTools.getDataInt(query, "sort") == "2") 2 else 1)
                put("keyword", if (dialogMode == DialogMode.ANCHOR) {
                    // 主播侧使用弹窗内的搜索关键词。
                    anchorApplicationSearchQuery
                } else {
                    JsonTools.getDataStr(query, "keyword").trim()
                })
            }
            val liveRecordId = JsonTools.getDataStr(requiredQuery, "live_record_id")
            // An empty record id cancels that queue's request and reports failure instead of
            // sending.
            if (liveRecordId.isEmpty()) {
                activeRequests.remove(requestId)?.cancel()
                if (selectRequestedQueue) applicationsCurrentQuery = null
                loadingApplicationQueues.remove(listQueue)
                listener?.onApplicationsLoadFailed(requiredQuery, "live_record_id不能为空")
                return
            }
            // Only selecting requests become the current query and switch the selected queue.
            if (selectRequestedQueue) {
                applicationsCurrentQuery = requiredQuery
                selectedQueue = listQueue
            }
            loadingApplicationQueues += listQueue
            val request = hashMapOf<String, Any>(
                "live_record_id" to liveRecordId,
                "tab" to tab,
                "page" to JsonTools.getDataInt(requiredQuery, "page"),
                "per_page" to JsonTools.getDataInt(requiredQuery, "per_page"),
            )
            if (tab == 1) request["sort"] = JsonTools.getDataInt(requiredQuery, "sort")
            JsonTools.getDataStr(requiredQuery, "keyword").takeIf { it.isNotEmpty() }?.let { request["keyword"] = it }

            activeRequests.remove(requestId)?.cancel()
            lateinit var micRequest: MicRequest
            micRequest = MicRequest(activity) { data, success ->
                onApplicationsResponse(requestId, micRequest, listQueue, requiredQuery, data, success)
            }
            activeRequests[requestId] = micRequest
            micRequest.requestData(RequestMicId.GL_MIC_APPLICATION_LIST, request)
        }

    private fun sendControlEmoji(emoji: JSONObject) {
        // Needs a showing emoji-capable panel with nothing pending.
        val activeDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL } ?: return
        if (!hasControlEmojis() || actionPending) return
        val liveRecordId = anchorLiveRecordId.trim()
        val targetUserId = controlUserId.trim()
        // The id comes from emoji_id or else id; a missing record, target or id stops with a
        // toast.
        val emojiId = JsonTools.getDataStr(emoji, "emoji_id").trim().ifEmpty { JsonTools.getDataStr(emoji, "id").trim() }
        if (liveRecordId.isEmpty() || targetUserId.isEmpty() || targetUserId == "0" || emojiId.isEmpty() || emojiId == "0") {
            ToastTool.setCenterToast("表情发送信息不完整")
            return
        }

        actionPending = true
        activeRequests.remove(RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION] !== request) return@MicRequest
            activeRequests.remove(RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION)
            activity.window.decorView.post { request.cancel() }
            if (this.dialog !== activeDialog || !activeDialog.isShowing) return@MicRequest
            actionPending = false
            // Success closes the panel, then tells the listener captured before dismissal cleared
            // it.
            if (success) {
                val currentListener = listener
                activeDialog.dismiss()
                currentListener?.onEmojiSend(emoji)
            } else if (DataRequest.getCode(data) == 1001) {
                // A balance shortfall opens recharge with the first non-empty price field of the
                // emoji, or "0".
                showMicPaymentRecharge(
                    sequenceOf("coin_price", "coin", "price", "diamond")
                        .map { JsonTools.getDataStr(emoji, it).trim() }
                        .firstOrNull { it.isNotEmpty() } ?: "0"
                )
            } else {
                ToastTool.setCenterToast(micErrorMessage(data, "连线表情发送失败"))
            }
        }
        activeRequests[RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION] = request
        request.requestData(RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION, hashMapOf(
            "live_record_id" to liveRecordId,
            "emoji_id" to emojiId,
            "target_user_id" to targetUserId,
        ))
    }

    private fun requestControlEmojis(liveRecordId: String) {
        val targetId = liveRecordId.trim()
        // Without a record id the listener hears of a failure and nothing is sent.
        if (targetId.isEmpty()) {
            activeRequests.remove(RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST)?.cancel()
            listener?.onEmojisLoadFailed("live_record_id不能为空")
            return
        }
        activeRequests.remove(RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST] !== request) return@MicRequest
            activeRequests.remove(RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST)
            activity.window.decorView.post { request.cancel() }
            if (!success) {
                listener?.onEmojisLoadFailed(micErrorMessage(data, "连麦表情数据解析失败"))
                return@MicRequest
            }
            val responseArray = DataRequest.getArray(data)
            val payload = DataRequest.getData(data).takeIf { it.isNotEmpty() } ?: data
            // The list is the response array when that is non-empty, else the first non-empty of
            // list, emojis or items in the data.
            val rawList = when {
                responseArray.isNotEmpty() -> responseArray
                else -> listOf("list", "emojis", "items").firstNotNullOfOrNull { key ->
                    JsonTools.getList(payload, key).takeIf { it.isNotEmpty() }
                }
            }
            // No list gives an empty emoji set; the adapter is updated even when the panel has
            // closed.
            controlEmojis = rawList?.let { JsonTools.toLists(it) }.orEmpty()
            controlEmojiPagerAdapter?.submitList(controlEmojis)
            val currentDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL }
            val pager = controlEmojiPager
            if (currentDialog != null && pager != null) {
                // 等 ViewPager 布局完成后再按当前页刷新指示器。
                pager.post {
                    if (dialog === currentDialog && currentDialog.isShowing && controlEmojiPager === pager) {
                        renderControlEmojiIndicators(currentDialog, pager.currentItem)
                    }
                }
            }
            listener?.onEmojisLoaded(controlEmojis)
        }
        activeRequests[RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST] = request
        request.requestData(
            RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST,
            hashMapOf("live_record_id" to targetId),
        )
    }

    /**
     * A blank or "0" message counts as none.
     */
    private fun micErrorMessage(data: JSONObject, fallback: String): String =
        DataRequest.getMsg(data).takeIf { !it.isBlank() && it != "0" } ?: fallback

    private fun onApplicationsResponse(
        micType: Int,
        request: MicRequest,
        queueType: LiveLinkQueueType,
        query: JSONObject,
        data: JSONObject,
        success: Boolean
    ) {
        // Stale responses are dropped before the queue's loading mark is cleared.
        if (activeRequests[micType] !== request) return
        activeRequests.remove(micType)
        activity.window.decorView.post { request.cancel() }
        loadingApplicationQueues.remove(queueType)
        if (success) {
            // Skeletons only wait for the selected queue's data, never for the prefetched one.
            if (dialogMode == DialogMode.AUDIENCE && audienceSkeletonVisible && queueType == selectedQueue) {
                audienceSkeletonDataReady = true
            }
            if (dialogMode == DialogMode.ANCHOR && anchorSkeletonVisible && queueType == selectedQueue) {
                anchorSkeletonDataReady = true
            }
            applyApplicationsPage(query, data)
            listener?.onApplicationsLoaded(query, data)
            listener?.onApplicationsPageLoaded(query, data)
        } else {
            listener?.onApplicationsLoadFailed(query, micErrorMessage(data, "申请队列数据解析失败"))
        }
    }

    private fun refreshInvitableUsers() {
        // Restarts the invite list from page 1 with 10 rows and the current keyword; nothing
        // happens without a record.
        if (anchorLiveRecordId.isEmpty()) return
        requestInvitableUsers(
            JSONObject().apply {
                put("live_record_id", anchorLiveRecordId)
                put("page", 1)
                put("per_page", INVITABLE_USERS_PER_PAGE)
                if (anchorInviteSearchQuery.isNotEmpty()) {
                    put("keyword", anchorInviteSearchQuery)
                }
            }
        )
    }

    internal fun requestNextInvitableUsersPage() {
        // Only on the invite tab, when idle, with more pages and a previous query.
        if (selectedAnchorTab != LiveLinkAnchorTab.INVITE || isInvitableUsersLoading || !invitePaginationState.hasNext) return
        val currentQuery = invitableUsersCurrentQuery ?: return
        requestInvitableUsers(
            JSONObject().apply {
                putAll(currentQuery)
                put("page", invitePaginationState.currentPage + 1)
            }
        )
    }

    private fun requestInvitableUsers(query: JSONObject) {
        val page = JsonTools.getDataInt(query, "page").toIntOrNull() ?: 1
        // Page 1 empties the list and renders at once, so old results vanish before the new ones
        // arrive.
        if (page <= 1) {
            inviteUsers = emptyList()
            invitePaginationState = PaginationState(0, false)
            dialog?.takeIf { it.isShowing }?.let { render(it) }
        }
        val requestQuery = JSONObject().apply {
            put("live_record_id", JsonTools.getDataStr(query, "live_record_id").trim())
            put("page", (JsonTools.getDataInt(query, "page").toIntOrNull() ?: 1).coerceAtLeast(1))
            put(
                "per_page",
                (JsonTools.getDataInt(query, "per_page").toIntOrNull() ?: INVITABLE_USERS_PER_PAGE)
                    .takeIf { it > 0 }
                    ?.coerceAtMost(100)
                    ?: INVITABLE_USERS_PER_PAGE
            )
            put("keyword", JsonTools.getDataStr(query, "keyword").trim())
        }
        val liveRecordId = JsonTools.getDataStr(requestQuery, "live_record_id")
        // Without a record id the invite skeleton is hidden and failure reported.
        if (liveRecordId.isEmpty()) {
            activeRequests.remove(8)?.cancel()
            invitableUsersCurrentQuery = null
            isInvitableUsersLoading = false
            if (dialogMode == DialogMode.ANCHOR && selectedAnchorTab == LiveLinkAnchorTab.INVITE) {
                anchorSkeletonVisible = false
                dialog?.setGone(R.id.layout_anchor_skeleton, false)
            }
            listener?.onInvitableUsersLoadFailed(requestQuery, "live_record_id不能为空")
            return
        }
        invitableUsersCurrentQuery = requestQuery
        isInvitableUsersLoading = true
        val params = hashMapOf<String, Any>(
            "live_record_id" to liveRecordId,
            "page" to JsonTools.getDataInt(requestQuery, "page"),
            "per_page" to JsonTools.getDataInt(requestQuery, "per_page")
        )
        val keyword = JsonTools.getDataStr(requestQuery, "keyword")
        if (keyword.isNotEmpty()) {
            params["keyword"] = keyword
        }
        activeRequests.remove(8)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[8] !== request) return@MicRequest
            activeRequests.remove(8)
            activity.window.decorView.post { request.cancel() }
            isInvitableUsersLoading = false
            // Any response, success or not, ends the invite skeleton.
            if (dialogMode == DialogMode.ANCHOR && anchorSkeletonVisible && selectedAnchorTab == LiveLinkAnchorTab.INVITE) {
                anchorSkeletonVisible = false
                dialog?.setGone(R.id.layout_anchor_skeleton, false)
            }
            if (success) {
                applyInvitableUsersPage(requestQuery, data)
                listener?.onInvitableUsersLoaded(requestQuery, data)
            } else {
                listener?.onInvitableUsersLoadFailed(requestQuery, micErrorMessage(data, "可邀请观众数据解析失败"))
            }
        }
        activeRequests[8] = request
        request.requestData(8, params)
    }

    private fun applyInvitableUsersPage(query: JSONObject, data: JSONObject) {
        // The page comes from the response, then the query, then 1.
        val currentPage = JsonTools.getDataInt(data, "current_page").toIntOrNull()
            ?.takeIf { it > 0 }
            ?: JsonTools.getDataInt(query, "page").toIntOrNull()
            ?: 1
        val items = JsonTools.toLists(JsonTools.getList(data, "list"))
        // Page 1 replaces the list; later pages append, dropping duplicates by user_id or id and
        // keeping the first copy.
        inviteUsers = if (currentPage <= 1) {
            items
        } else {
            (inviteUsers + items).distinctBy { JsonTools.getDataStr(it, "user_id").ifBlank { JsonTools.getDataStr(it, "id") } }
        }
        invitePaginationState = PaginationState(
            currentPage = currentPage,
            hasNext = JsonTools.getDataBool(data, "has_next")
        )
        dialog?.takeIf { it.isShowing }?.let { render(it) }
    }

    fun requestNextApplicationsPage() {
        requestNextApplicationsPage(selectedQueue)
    }

    internal fun requestNextApplicationsPage(queueType: LiveLinkQueueType) {
        // Only the selected queue pages, and never while it is already loading.
        if (queueType in loadingApplicationQueues || queueType != selectedQueue) return
        val currentQuery = applicationsCurrentQuery
            ?.takeIf { JsonTools.getDataInt(it, "tab") == queueType.apiValue.toString() } ?: return
        val state = paginationStates[queueType] ?: return
        if (!state.hasNext) return
        requestApplications(JSONObject().apply {
            putAll(currentQuery)
            put("page", state.currentPage + 1)
        })
    }

    private fun applyApplicationsPage(query: JSONObject, data: JSONObject) {
        val queueType = queueTypeOf(JsonTools.getDataInt(query, "tab"))
        val currentPage = JsonTools.getDataInt(data, "current_page").toIntOrNull()
            ?.takeIf { it > 0 }
            ?: JsonTools.getDataInt(query, "page").toIntOrNull()
            ?: 1
        val perPage = JsonTools.getDataInt(query, "per_page").toIntOrNull() ?: DEFAULT_PER_PAGE
        val items = JsonTools.toLists(JsonTools.getList(data, "list"))
        // Ranks follow the page: page 3, 20 per page, first row gives 41.
        items.forEachIndexed { index, item ->
            item["_link_rank"] = ((currentPage - 1) * perPage + index + 1).toString()
        }
        // A missing total falls back to this page's row count.
        val total = if (data.containsKey("total")) {
            JsonTools.getDataInt(data, "total").toIntOrNull()?.coerceAtLeast(0) ?: 0
        } else {
            items.size
        }
        paginationStates[queueType] = PaginationState(
            currentPage = currentPage,
            hasNext = JsonTools.getDataBool(data, "has_next")
        )
        // my_rank is kept only with a positive rank, copied into _link_rank so the own row shows
        // it.
        var myRank = JsonTools.getData(data, "my_rank").takeIf { (JsonTools.getDataInt(it, "rank").toIntOrNull() ?: 0) > 0 }
        myRank?.put("_link_rank", JsonTools.getDataInt(myRank, "rank"))
        // Audience mode stores or forgets the own row per queue; anchor mode keeps currentUser.
        if (dialogMode == DialogMode.AUDIENCE) {
            if (myRank != null) {
                audienceCurrentUsers[queueType] = myRank
            } else {
                audienceCurrentUsers.remove(queueType)
            }
        }
        val currentUserState = if (dialogMode == DialogMode.AUDIENCE) {
            audienceCurrentUsers[queueType]
        } else {
            currentUser
        }
        when (queueType) {
            LiveLinkQueueType.NORMAL -> {
                // Page 1 replaces the list; later pages append, deduplicated by application_id or
                // else user_id.
                normalUsers = if (currentPage <= 1) items else (normalUsers + items).distinctBy { JsonTools.getDataStr(it, "application_id").ifBlank { JsonTools.getDataStr(it, "user_id") } }
                normalCount = total
                // The sort echoed in the query becomes the shown sort only for the selected normal
                // queue.
                if (queueType == selectedQueue) selectedSort = sortTypeOf(JsonTools.getDataInt(query, "sort"))
            }
            LiveLinkQueueType.PRIORITY -> {
                priorityUsers = if (currentPage <= 1) items else (priorityUsers + items).distinctBy { JsonTools.getDataStr(it, "application_id").ifBlank { JsonTools.getDataStr(it, "user_id") } }
                priorityCount = total
            }
        }
        // The title count and own row change only when the page belongs to the selected queue.
        if (queueType == selectedQueue) {
            waitingCount = if (queueType == LiveLinkQueueType.NORMAL) normalCount else priorityCount
            currentUser = currentUserState
        }
        dialog?.takeIf { it.isShowing }?.let { render(it) }
    }

    private var applicationsPage = 1

    private var isLoadingApplications = false

    private var applicationsEnded = false

    /**
     * Both queue pages share one adapter. Priority rows show the paid amount in place of waiting
     * time, with the end margin removed, and swiping pages selects the queue.
     */
    private fun bindQueuePager(dialog: LDialog, canConfirm: Boolean) {
        val pager = dialog.getView<ViewPager2>(R.id.view_pager_link_waiting)
        val adapter = LinkQueuePagerAdapter(
            showAcceptAction = canConfirm,
            bindUserRow = { root, user, showWaitingTimeAtEnd, queueType ->
                val isPriorityQueue = queueType == LiveLinkQueueType.PRIORITY
                bindUserRow(
                    root = root,
                    user = user,
                    showWaitingTimeAtEnd = showWaitingTimeAtEnd && !isPriorityQueue,
                    showPaidAmount = isPriorityQueue
                )
                if (isPriorityQueue) {
                    root.findViewById<View>(R.id.tv_link_waiting_time).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        marginEnd = 0
                    }
                }
            },
            onUserClick = { user -> listener?.onUserClick(user) },
            onAcceptApplication = AcceptAnchorApplicationRef(this),
            onLoadMore = RequestNextApplicationsPageRef(this)
        )
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectQueue(queueTypeAt(position))
            }
        }
        queuePager = pager
        queuePagerAdapter = adapter
        queuePageChangeCallback = pageChangeCallback
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeps the other queue's page built.
        pager.offscreenPageLimit = 1
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(pageChangeCallback)
        // The pager starts on the selected queue without animation.
        pager.setCurrentItem(queuePosition(selectedQueue), false)
    }

    private fun clearQueuePager() {
        // Unregistering before dropping the adapter keeps a removed pager from calling
        // selectQueue.
        queuePageChangeCallback?.let { queuePager?.unregisterOnPageChangeCallback(it) }
        queuePager?.adapter = null
        queuePagerAdapter = null
        queuePageChangeCallback = null
        queuePager = null
    }

    private fun bindAnchorSectionPager(dialog: LDialog) {
        // Fragments report their views through callbacks; releasing clears the module references
        // only if they still point at that same view.
        val applicationFragment = LiveLinkAnchorApplicationsFragment().apply {
            onViewReady = { page -> bindAnchorApplicationPage(page, dialog) }
            onViewReleased = { page ->
                if (anchorApplicationPage === page) {
                    anchorApplicationPage = null
                    anchorApplicationList = null
                    anchorApplicationAdapter = null
                }
            }
        }
        val inviteFragment = LiveLinkAnchorInviteFragment().apply {
            onViewReady = { page -> bindAnchorInvitePage(page, dialog) }
            onViewReleased = { page ->
                if (anchorInvitePage === page) {
                    cancelInviteSearch()
                    anchorInvitePage = null
                    anchorInviteAdapter = null
                }
            }
        }
        anchorApplicationFragment = applicationFragment
        anchorInviteFragment = inviteFragment

        val pager = dialog.getView<ViewPager2>(R.id.view_pager_anchor_sections)
        val applicationsSearchRow = dialog.getView<View>(R.id.layout_link_applications_search)
        val inviteSearchRow = dialog.getView<View>(R.id.layout_link_invite_search)
        // Only the selected tab's search row starts visible.
        dialog.setGone(R.id.layout_link_applications_search, selectedAnchorTab == LiveLinkAnchorTab.APPLICATIONS)
        dialog.setGone(R.id.layout_link_invite_search, selectedAnchorTab == LiveLinkAnchorTab.INVITE)
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Moves both search rows with the pages. At position 0 scrolled 300px of a 1000px
            // page, the application row sits at -300 and the invite row at 700, so both are
            // visible; at position 1 the application row reaches -1000 and hides.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateAnchorTabIndicator(dialog, position + positionOffset)
                val pageWidth = pager.width
                if (pageWidth == 0) return
                // Slide each search row together with its page and show it only while on screen.
                val directionFactor = if (pager.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1 else 1
                val applicationOffset = (0 - position) * pageWidth - positionOffsetPixels
                val inviteOffset = (1 - position) * pageWidth - positionOffsetPixels
                applicationsSearchRow.translationX = (applicationOffset * directionFactor).toFloat()
                inviteSearchRow.translationX = (inviteOffset * directionFactor).toFloat()
                dialog.setGone(R.id.layout_link_applications_search, applicationOffset > -pageWidth)
                dialog.setGone(R.id.layout_link_invite_search, inviteOffset < pageWidth)
            }

            override fun onPageSelected(position: Int) {
                val newTab = anchorTabAt(position)
                if (selectedAnchorTab == newTab) return
                // The input of the tab being left loses focus and its keyboard.
                val activeInput = if (newTab == LiveLinkAnchorTab.INVITE) {
                    applicationsSearchRow.findViewById<EditText>(R.id.et_link_search)
                } else {
                    inviteSearchRow.findViewById<EditText>(R.id.et_link_invite_search)
                }
                if (activeInput.hasFocus()) {
                    KeyboardUtils.hideSoftInput(activeInput)
                    activeInput.clearFocus()
                }
                dismissSortPopup()
                selectedAnchorTab = newTab
                cancelApplicationSearch()
                // Results are cleared only when a search was active; both keywords and inputs are
                // then emptied.
                if (anchorApplicationSearchQuery.isNotEmpty()) {
                    clearAnchorApplicationResults()
                }
                anchorApplicationSearchQuery = ""
                anchorInviteSearchQuery = ""
                applicationsSearchRow.findViewById<EditText>(R.id.et_link_search).text.clear()
                inviteSearchRow.findViewById<EditText>(R.id.et_link_invite_search).text.clear()
                bindAnchorSectionTabs(dialog)
                listener?.onAnchorTabChanged(newTab)
                cancelInviteSearch()
                // The invite tab refreshes its list; the application tab reloads both queues with
                // the selected queue and sort.
                if (newTab == LiveLinkAnchorTab.INVITE) {
                    listener?.onInviteLinkClick()
                    refreshInvitableUsers()
                    return
                }
                val query = JSONObject()
                applicationsCurrentQuery?.let { query.putAll(it) }
                query.put("tab", selectedQueue.apiValue)
                query.put("sort", selectedSort.apiValue)
                requestInitialApplications(query)
            }
        }
        anchorSectionPager = pager
        anchorSectionPageChangeCallback = pageChangeCallback
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        pager.offscreenPageLimit = 1
        pager.adapter = AnchorSectionPagerAdapter(activity, listOf<LiveLinkAnchorPageFragment>(applicationFragment, inviteFragment))
        pager.registerOnPageChangeCallback(pageChangeCallback)
        // Swiping works only when both tabs are allowed.
        pager.isUserInputEnabled = canHandleMicApply && canOperateMic
        pager.setCurrentItem(anchorTabPosition(selectedAnchorTab), false)
    }

    private fun bindAnchorApplicationPage(page: View, dialog: LDialog) {
        anchorApplicationPage = page
        val adapter = WaitingUserAdapter(
            showAcceptAction = true,
            bindUserRow = { root, user, showWaitingTimeAtEnd ->
                bindUserRow(root, user, showWaitingTimeAtEnd, selectedQueue == LiveLinkQueueType.PRIORITY)
            },
            onUserClick = { user -> listener?.onUserClick(user) },
            onAcceptApplication = AcceptAnchorApplicationRef(this),
        )
        page.findViewById<RecyclerView>(R.id.recycle_link_anchor_applications).apply {
            layoutManager = LinearLayoutManager(activity)
            // No item animations and a fixed size for the application list.
            itemAnimator = null
            setHasFixedSize(true)
            this.adapter = adapter
            addOnScrollListener(AnchorApplicationScrollListener(adapter, this@LiveLinkDialogModule))
        }
        anchorApplicationList = page.findViewById(R.id.recycle_link_anchor_applications)
        anchorApplicationAdapter = adapter

        // Tab taps reload even when the queue is already selected.
        page.findViewById<TextView>(R.id.tv_normal_queue).setOnClickListener {
            selectQueue(LiveLinkQueueType.NORMAL, forceRefresh = true)
        }
        page.findViewById<TextView>(R.id.tv_priority_queue).setOnClickListener {
            if (!allowPaidPriority) return@setOnClickListener
            selectQueue(LiveLinkQueueType.PRIORITY, forceRefresh = true)
        }
        page.findViewById<View>(R.id.layout_waiting_sort).setOnClickListener(::showSortOptions)
        page.findViewById<TextView>(R.id.tv_sort_rule).setOnClickListener { showSortRuleDialog() }
        // The page is drawn at once with the current lists.
        renderAnchor(dialog)
    }

    private fun bindAnchorSearches(targetDialog: LDialog) {
        val applicationsSearchRow = targetDialog.getView<View>(R.id.layout_link_applications_search)
        val inviteSearchRow = targetDialog.getView<View>(R.id.layout_link_invite_search)
        val searchInput = applicationsSearchRow.findViewById<EditText>(R.id.et_link_search)
        val inviteSearchInput = inviteSearchRow.findViewById<EditText>(R.id.et_link_invite_search)

        searchInput.setText(anchorApplicationSearchQuery)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()?.trim().orEmpty()
                // Input equal to the current keyword after trimming, such as an added trailing
                // space, is ignored.
                if (keyword == anchorApplicationSearchQuery) return
                anchorApplicationSearchQuery = keyword
                cancelApplicationSearch()
                // Each change clears results, scrolls to the top and redraws. An empty keyword
                // reloads at once; anything else waits 300 ms.
                clearAnchorApplicationResults()
                anchorApplicationList?.scrollToPosition(0)
                renderAnchor(targetDialog)
                listener?.onSearchQueryChanged(keyword)
                if (selectedAnchorTab == LiveLinkAnchorTab.APPLICATIONS) {
                    if (keyword.isEmpty()) {
                        refreshAnchorApplications()
                    } else {
                        scheduleApplicationSearch()
                    }
                }
            }
        })
        bindAnchorSearch(
            targetDialog,
            applicationsSearchRow,
            searchInput,
            LiveLinkAnchorTab.APPLICATIONS
        ) {
            // Submitting searches at once, dropping any pending debounce.
            cancelApplicationSearch()
            refreshAnchorApplications()
        }

        inviteSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                anchorInviteSearchQuery = s?.toString()?.trim().orEmpty()
                listener?.onInviteSearchQueryChanged(anchorInviteSearchQuery)
                // Invite searches are scheduled only while the invite page view exists.
                anchorInvitePage?.let(::scheduleInviteSearch)
            }
        })
        bindAnchorSearch(
            targetDialog,
            inviteSearchRow,
            inviteSearchInput,
            LiveLinkAnchorTab.INVITE
        ) {
            cancelInviteSearch()
            refreshInvitableUsers()
        }
        bindAnchorSearchKeyboard(targetDialog, applicationsSearchRow, inviteSearchRow)
    }

    private fun clearAnchorApplicationResults() {
        // Cancels both queue list requests (keys 7 and -8) and empties lists, counts and paging.
        activeRequests.remove(7)?.cancel()
        activeRequests.remove(-8)?.cancel()
        loadingApplicationQueues.clear()
        paginationStates.clear()
        normalUsers = emptyList()
        priorityUsers = emptyList()
        normalCount = 0
        priorityCount = 0
        waitingCount = 0
    }

    private fun refreshAnchorApplications() {
        // Reloads page 1 of both queues through requestInitialApplications; nothing happens
        // without a record or without application permission.
        if (anchorLiveRecordId.isEmpty() || !canHandleMicApply) return
        val query = JSONObject().apply {
            applicationsCurrentQuery?.let { putAll(it) }
            put("live_record_id", anchorLiveRecordId)
            put("tab", selectedQueue.apiValue)
            put("sort", selectedSort.apiValue)
            put("page", 1)
        }
        requestInitialApplications(query)
    }

    private fun scheduleApplicationSearch() {
        // Callers cancel the earlier runnable first; when it runs, it checks that the anchor sheet
        // is still on the application tab.
        applicationSearchRunnable = Runnable {
            applicationSearchRunnable = null
            val currentDialog = dialog
            if (currentDialog == null ||
                !currentDialog.isShowing ||
                dialogMode != DialogMode.ANCHOR ||
                selectedAnchorTab != LiveLinkAnchorTab.APPLICATIONS
            ) {
                return@Runnable
            }
            refreshAnchorApplications()
        }.also {
            activity.window.decorView.postDelayed(it, APPLICATION_SEARCH_DEBOUNCE_MS)
        }
    }

    private fun cancelApplicationSearch() {
        applicationSearchRunnable?.let { activity.window.decorView.removeCallbacks(it) }
        applicationSearchRunnable = null
    }

    private fun bindAnchorInvitePage(page: View, currentDialog: LDialog) {
        anchorInvitePage = page
        val adapter = InviteUserAdapter(
            onUserClick = { user -> listener?.onUserClick(user) },
            onUserAvatarClick = ShowUserCardRef(this),
            onInviteUser = { user -> inviteAnchorUser(user) })
        val recyclerView = page.findViewById<RecyclerView>(R.id.recycle_link_anchor_invite)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Only downward scrolls that reach the end of a non-empty list ask for the next page.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page once the list can no longer scroll down.
                if (dy > 0 && adapter.itemCount > 0 && !recyclerView.canScrollVertically(1)) {
                    requestNextInvitableUsersPage()
                }
            }
        })
        anchorInviteAdapter = adapter
        renderAnchor(currentDialog)
    }

    private fun bindAnchorSearchKeyboard(
        currentDialog: LDialog,
        applicationSearchRow: View,
        inviteSearchRow: View
    ) {
        val dialogWindow = currentDialog.window ?: return
        val dialogDecor = dialogWindow.decorView ?: return
        val hostDecor = activity.window.decorView
        val dialogLocation = IntArray(2)
        val screenVisibleFrame = Rect()

        // Lifts the focused search row above the keyboard and resets the other row.
        fun updatePosition() {
            val searchRow = if (selectedAnchorTab == LiveLinkAnchorTab.INVITE) {
                inviteSearchRow
            } else {
                applicationSearchRow
            }
            val inactiveSearchRow = if (searchRow === inviteSearchRow) {
                applicationSearchRow
            } else {
                inviteSearchRow
            }
            inactiveSearchRow.translationY = 0f

            val hasSoftKeyboard = searchRow.hasFocus() && searchRow.isShown
            if (!hasSoftKeyboard) {
                searchRow.translationY = 0f
                return
            }

            val hostVisibleBottom: Int
            // On Android 11+ the IME inset comes from the dialog window; older versions use the
            // host's visible frame relative to the dialog's screen top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val imeBottom = dialogDecor.rootWindowInsets
                    ?.getInsets(WindowInsets.Type.ime())
                    ?.bottom ?: 0
                hostVisibleBottom = if (imeBottom > 0) {
                    dialogDecor.height - imeBottom
                } else {
                    dialogDecor.height
                }
            } else {
                hostDecor.getWindowVisibleDisplayFrame(screenVisibleFrame)
                dialogDecor.getLocationOnScreen(dialogLocation)
                hostVisibleBottom = screenVisibleFrame.bottom - dialogLocation[1]
            }

            searchRow.getLocationInWindow(dialogLocation)
            // The current shift is subtracted so the row is measured at its resting place.
            val baseY = dialogLocation[1] - searchRow.translationY.toInt()
            val overlap = baseY + searchRow.height - hostVisibleBottom
            // Example: row at 800 with height 60 and visible bottom 700 gives overlap 160, raised
            // by up to the row's top; the row is never pushed down.
            searchRow.translationY = -overlap.coerceIn(0, searchRow.top).toFloat()
        }

        // Listeners are added when the decor attaches and removed when it detaches; the pre-draw
        // listener lets drawing go on.
        dialogDecor.doOnAttach {
            val preDrawListener = ViewTreeObserver.OnPreDrawListener {
                updatePosition()
                true
            }
            val dialogObserver = dialogDecor.viewTreeObserver
            dialogObserver.addOnPreDrawListener(preDrawListener)

            val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                updatePosition()
            }
            val hostObserver = hostDecor.viewTreeObserver
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Android 11+ では WindowInsets.Type.ime() で直接測るため、
                // ホスト側のレイアウト通知は登録しない。
                hostObserver.addOnGlobalLayoutListener(globalLayoutListener)
            }
            dialogDecor.doOnDetach {
                if (dialogObserver.isAlive) {
                    dialogObserver.removeOnPreDrawListener(preDrawListener)
                }
                if (hostObserver.isAlive) {
                    hostObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                }
            }
        }
    }

    private fun bindAnchorSearchOutsideTouch(currentDialog: LDialog) {
        val dialogWindow = currentDialog.window ?: return
        val originalCallback = dialogWindow.callback ?: return
        val bounds = Rect()

        // A touch outside the focused search box drops its focus and hides the keyboard.
        dialogWindow.callback = object : Window.Callback by originalCallback {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val focusedView = dialogWindow.currentFocus
                    if (focusedView is EditText) {
                        focusedView.getGlobalVisibleRect(bounds)
                        if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            focusedView.clearFocus()
                            KeyboardUtils.hideSoftInput(focusedView)
                        }
                    }
                }
                return originalCallback.dispatchTouchEvent(event)
            }
        }
    }

    private fun bindAnchorSearch(
        currentDialog: LDialog,
        searchRow: View,
        editText: EditText,
        tab: LiveLinkAnchorTab,
        onSearch: () -> Unit
    ) {
        val isInviteSearch = tab == LiveLinkAnchorTab.INVITE
        val clearIcon = searchRow.findViewById<View>(
            if (isInviteSearch) R.id.iv_link_invite_search_clear else R.id.iv_link_search_clear
        )
        val searchAction = searchRow.findViewById<View>(
            if (isInviteSearch) R.id.tv_link_invite_search_action else R.id.tv_link_search_action
        )

        fun update() {
            // The clear icon needs text; the action button needs focus or text.
            clearIcon.isVisible = editText.text.isNullOrEmpty().not()
            searchAction.isVisible = editText.hasFocus() || editText.text.isNullOrEmpty().not()
        }

        fun submit() {
            // Submits only for the same showing sheet while its own tab is selected.
            if (dialog === currentDialog &&
                currentDialog.isShowing &&
                selectedAnchorTab == tab
            ) {
                onSearch()
                KeyboardUtils.hideSoftInput(editText)
            }
        }

        editText.setOnFocusChangeListener { _, _ -> update() }
        editText.doAfterTextChanged { update() }
        editText.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                submit()
                true
            } else {
                false
            }
        }
        clearIcon.setOnClickListener {
            editText.text.clear()
        }
        searchAction.setOnClickListener {
            submit()
        }
        update()
    }

    private fun scheduleInviteSearch(page: View) {
        // Each keystroke restarts the 300 ms wait; when it runs, the same invite page must still
        // be showing.
        cancelInviteSearch()
        inviteSearchRunnable = Runnable {
            inviteSearchRunnable = null
            val currentDialog = dialog ?: return@Runnable
            if (!currentDialog.isShowing ||
                selectedAnchorTab != LiveLinkAnchorTab.INVITE ||
                anchorInvitePage !== page
            ) return@Runnable
            refreshInvitableUsers()
        }.also { page.postDelayed(it, INVITE_SEARCH_DEBOUNCE_MS) }
    }

    private fun cancelInviteSearch() {
        inviteSearchRunnable?.let { anchorInvitePage?.removeCallbacks(it) }
        inviteSearchRunnable = null
    }

    private fun clearAnchorSectionPager() {
        val pageCallback = anchorSectionPageChangeCallback
        if (pageCallback != null) {
            anchorSectionPager?.unregisterOnPageChangeCallback(pageCallback)
        }
        anchorSectionPager?.adapter = null
        // Fragment callbacks are detached so later view events no longer reach this module.
        anchorApplicationFragment?.onViewReady = null
        anchorApplicationFragment?.onViewReleased = null
        anchorInviteFragment?.onViewReady = null
        anchorInviteFragment?.onViewReleased = null
        anchorSectionPageChangeCallback = null
        anchorSectionPager = null
        anchorApplicationFragment = null
        anchorInviteFragment = null
        anchorApplicationPage = null
        anchorInvitePage = null
        anchorApplicationList = null
        anchorApplicationAdapter = null
        anchorInviteAdapter = null
    }

    private fun selectAnchorSection(tab: LiveLinkAnchorTab) {
        // Taps on tabs the user may not open are ignored; the animated page change triggers
        // onPageSelected.
        if (!isAnchorTabAllowed(tab)) return
        val targetPosition = anchorTabPosition(tab)
        anchorSectionPager?.let { pager ->
            if (pager.currentItem != targetPosition) {
                pager.setCurrentItem(targetPosition, true)
            }
        }
    }

    private fun bindAnchorSectionTabs(dialog: LDialog) {
        // Fixes the selected tab to an allowed one, shows each tab by its permission, and bolds
        // and colours the selected tab.
        val tab = allowedAnchorTab(selectedAnchorTab)
        selectedAnchorTab = tab
        val applicationTab = dialog.getView<TextView>(R.id.tv_application_messages)
        dialog.setGone(R.id.tv_application_messages, canHandleMicApply)
        val applicationSelected = tab == LiveLinkAnchorTab.APPLICATIONS
        dialog.setTextColor(R.id.tv_application_messages, tabTextColor(applicationSelected))
        applicationTab.paint.isFakeBoldText = applicationSelected

        val inviteTab = dialog.getView<TextView>(R.id.tv_invite_link)
        dialog.setGone(R.id.tv_invite_link, canOperateMic)
        val inviteSelected = tab == LiveLinkAnchorTab.INVITE
        dialog.setTextColor(R.id.tv_invite_link, tabTextColor(inviteSelected))
        inviteTab.paint.isFakeBoldText = inviteSelected

        // The indicator moves after layout, once the tab positions are known.
        dialog.getView<View>(R.id.view_anchor_tab_indicator).post {
            updateAnchorTabIndicator(dialog, anchorTabPosition(tab).toFloat())
        }
    }

    private fun updateAnchorTabIndicator(dialog: LDialog, pagePosition: Float) {
        val applicationTab = dialog.getView<TextView>(R.id.tv_application_messages)
        val inviteTab = dialog.getView<TextView>(R.id.tv_invite_link)
        val indicator = dialog.getView<View>(R.id.view_anchor_tab_indicator)
        // 表示するタブが一つもない場合はインジケーター自体を出さない。
        val hasVisibleAnchorTab = canHandleMicApply || canOperateMic
        dialog.setGone(R.id.view_anchor_tab_indicator, hasVisibleAnchorTab)

        // With both tabs it slides between their centres: progress 0.5 puts it halfway.
        if (canHandleMicApply && canOperateMic) {
            val progress = pagePosition.coerceIn(0f, 1f)
            val applicationCenter = applicationTab.x + applicationTab.width / 2f
            val inviteCenter = inviteTab.x + inviteTab.width / 2f
            indicator.translationX = (inviteCenter - applicationCenter) * progress
            return
        }

        // With one tab it shifts from the application tab's centre to the active tab's centre.
        val activeTab = if (canHandleMicApply) applicationTab else inviteTab
        val activeCenter = activeTab.x + activeTab.width / 2f
        indicator.translationX = activeCenter - (applicationTab.x + applicationTab.width / 2f)
    }

    private fun isHostGuestCameraLockedOff(): Boolean {
        // Locked only on the host's guest panel with guest cameras disallowed and the camera
        // already off.
        return controlScene == LiveLinkControlScene.HOST_GUEST &&
            !allowGuestCamera &&
            controlCameraOff
    }

    fun setAllowGuestCamera(enabled: Boolean) {
        allowGuestCamera = enabled
        val currentDialog = dialog ?: return
        val showingControlDialog = currentDialog.takeIf {
            it.isShowing && dialogMode == DialogMode.CONTROL
        }
        // Only a showing host-to-guest panel is redrawn.
        if (showingControlDialog != null && controlScene == LiveLinkControlScene.HOST_GUEST) {
            bindControlLabels(showingControlDialog)
        }
    }

    fun setAllowPaidPriority(enabled: Boolean) {
        allowPaidPriority = enabled
        val d = dialog
        if (d?.isShowing == true) {
            // Disabling while on the priority queue locks the pager and switches to normal, which
            // redraws and reloads.
            if (!enabled && selectedQueue == LiveLinkQueueType.PRIORITY) {
                queuePager?.isUserInputEnabled = false
                selectQueue(LiveLinkQueueType.NORMAL)
            } else {
                render(d)
            }
        }
    }

    private fun selectQueuePage(queueType: LiveLinkQueueType) {
        if (!allowPaidPriority && queueType == LiveLinkQueueType.PRIORITY) {
            return
        }
        val position = queuePosition(queueType)
        val pager = queuePager
        // Goes through the pager so that the page callback does the selection; when already on
        // that page, it selects directly.
        if (pager != null && pager.currentItem != position) {
            pager.setCurrentItem(position, true)
        } else {
            selectQueue(queueType)
        }
    }

    private fun selectQueue(newQueueType: LiveLinkQueueType, forceRefresh: Boolean = false) {
        if (!allowPaidPriority && newQueueType == LiveLinkQueueType.PRIORITY) {
            return
        }
        val queueChanged = selectedQueue != newQueueType
        // The same queue is ignored unless forced.
        if (!queueChanged && !forceRefresh) {
            return
        }
        dismissSortPopup()
        selectedQueue = newQueueType
        waitingCount = when (newQueueType) {
            LiveLinkQueueType.NORMAL -> normalCount
            LiveLinkQueueType.PRIORITY -> priorityCount
        }
        // The title count and the own row follow the new queue straight away.
        if (dialogMode == DialogMode.AUDIENCE) {
            currentUser = audienceCurrentUsers[newQueueType]
        }
        if (dialogMode == DialogMode.ANCHOR) {
            anchorApplicationList?.scrollToPosition(0)
        }
        dialog?.let(::render)
        if (queueChanged) {
            listener?.onQueueChanged(newQueueType)
        }
        // With a search pending, both queues reload at once.
        if (dialogMode == DialogMode.ANCHOR && applicationSearchRunnable != null) {
            refreshAnchorApplications()
            return
        }

        // Page 1 of the new queue is loaded; only the normal queue keeps sort.
        applicationsCurrentQuery?.let { baseQuery ->
            val query = JSONObject().apply {
                putAll(baseQuery)
                put("tab", newQueueType.apiValue)
                put("page", 1)
                if (newQueueType == LiveLinkQueueType.NORMAL) {
                    put("sort", selectedSort.apiValue)
                } else {
                    remove("sort")
                }
            }
            requestApplications(query)
        }
    }

    private fun showSortOptions(anchor: View) {
        // Only the normal queue sorts, and only with permission; a second tap closes the popup.
        if (!canChangeSort || selectedQueue != LiveLinkQueueType.NORMAL) {
            return
        }
        if (sortPopup?.isShowing == true) {
            sortPopup?.dismiss()
            return
        }

        val popupView = LayoutInflater.from(activity).inflate(
            R.layout.popup_live_link_sort,
            anchor.rootView as? ViewGroup,
            false
        )
        // Measured up front so its size can place it.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val layoutParams = popupView.layoutParams
        popupView.measure(
            ViewGroup.getChildMeasureSpec(measureSpec, 0, layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT),
            ViewGroup.getChildMeasureSpec(measureSpec, 0, layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight
        val contributionView = popupView.findViewById<TextView>(R.id.tv_sort_contribution)
        val waitingTimeView = popupView.findViewById<TextView>(R.id.tv_sort_waiting_time)
        bindSortOption(contributionView, LiveLinkSortType.CONTRIBUTION)
        bindSortOption(waitingTimeView, LiveLinkSortType.WAITING_TIME)

        val popup = PopupWindow(popupView, popupWidth, popupHeight, true)
        sortPopup = popup
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        popup.isClippingEnabled = false
        popup.elevation = SizeUtils.dp2px(8f).toFloat()
        popup.setOnDismissListener {
            if (sortPopup === popup) {
                sortPopup = null
            }
        }
        contributionView.setOnClickListener {
            popup.dismiss()
            selectSortType(LiveLinkSortType.CONTRIBUTION)
        }
        waitingTimeView.setOnClickListener {
            popup.dismiss()
            selectSortType(LiveLinkSortType.WAITING_TIME)
        }

        anchor.post {
            // Shown after layout, if nothing changed meanwhile.
            if (dialog?.isShowing != true || sortPopup !== popup || !anchor.isAttachedToWindow) {
                return@post
            }
            val anchorLocation = IntArray(2)
            anchor.getLocationInWindow(anchorLocation)
            // The popup's right edge ends 18dp past the anchor's right edge, and its bottom lands
            // 46dp below the anchor's top.
            val xOffset = anchor.width - popupWidth + SizeUtils.dp2px(18f)
            val yOffset = -popupHeight + SizeUtils.dp2px(46f)
            popup.showAtLocation(
                anchor,
                Gravity.TOP or Gravity.START,
                anchorLocation[0] + xOffset,
                anchorLocation[1] + yOffset
            )
        }
    }

    private fun bindSortOption(view: TextView, sortType: LiveLinkSortType) {
        val colorRes = if (selectedSort == sortType) R.color.color_3469 else R.color.color_1C1E
        view.setTextColor(ContextCompat.getColor(activity, colorRes))
    }

    private fun selectSortType(newSortType: LiveLinkSortType) {
        // Picking the current sort does nothing; otherwise page 1 reloads with the new sort.
        if (selectedSort == newSortType) {
            return
        }
        selectedSort = newSortType
        dialog?.let(::render)
        listener?.onSortTypeChanged(newSortType)
        if (dialogMode == DialogMode.ANCHOR && applicationSearchRunnable != null) {
            refreshAnchorApplications()
            return
        }
        applicationsCurrentQuery?.let { baseQuery ->
            val query = JSONObject().apply {
                putAll(baseQuery)
                put("sort", newSortType.apiValue)
                put("page", 1)
            }
            requestApplications(query)
        }
    }

    private fun dismissSortPopup() {
        sortPopup?.dismiss()
        sortPopup = null
    }

    private fun render(dialog: LDialog) {
        // The pager is synced to the selected queue without animation before mode-specific
        // drawing.
        val position = queuePosition(selectedQueue)
        queuePager?.let { pager ->
            if (pager.currentItem != position) {
                pager.setCurrentItem(position, false)
            }
        }
        when (dialogMode) {
            DialogMode.AUDIENCE -> renderAudience(dialog)
            DialogMode.ANCHOR -> renderAnchor(dialog)
            DialogMode.CONTROL -> renderControlEmojiIndicators(dialog, controlEmojiPager?.currentItem ?: 0)
            null -> Unit
        }
    }

    private fun bindControlEmojiPager(dialog: LDialog) {
        // Any earlier emoji pager is unbound first.
        clearControlEmojiPager()
        val pager = dialog.getView<ViewPager2>(R.id.view_pager_live_link_emojis)
        val adapter = LinkEmojiPagerAdapter { emoji ->
            sendControlEmoji(emoji)
        }
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                renderControlEmojiIndicators(dialog, position)
            }
        }
        controlEmojiPager = pager
        controlEmojiPagerAdapter = adapter
        controlEmojiPageChangeCallback = callback
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(callback)
        adapter.submitList(controlEmojis)
        renderControlEmojiIndicators(dialog, 0)
    }

    private fun renderControlEmojiIndicators(dialog: LDialog, currentPage: Int) {
        // Scenes without emojis keep the section untouched.
        if (!hasControlEmojis()) {
            return
        }
        val indicators = dialog.getView<LinearLayout>(R.id.layout_live_link_emoji_indicators)
        val pager = dialog.getView<ViewPager2>(R.id.view_pager_live_link_emojis)
        val pageCount = controlEmojiPagerAdapter?.itemCount ?: 0
        // More than five emojis switch the pager to two rows.
        val pagerHeightDp = if (controlEmojis.size > 5) {
            LIVE_LINK_EMOJI_PAGER_HEIGHT_TWO_ROWS_DP
        } else {
            LIVE_LINK_EMOJI_PAGER_HEIGHT_ONE_ROW_DP
        }
        val pagerHeightPx = SizeUtils.dp2px(pagerHeightDp)
        if (pager.layoutParams.height != pagerHeightPx) {
            pager.layoutParams = pager.layoutParams.apply {
                height = pagerHeightPx
            }
        }
        // Dots are rebuilt on each call and shown only with two or more pages, the current one
        // highlighted.
        indicators.removeAllViews()
        dialog.setGone(R.id.layout_live_link_emoji_indicators, pageCount > 1)
        if (pageCount <= 1) {
            return
        }

        val dotSize = SizeUtils.dp2px(LIVE_LINK_EMOJI_PAGE_INDICATOR_SIZE_DP)
        val dotMargin = SizeUtils.dp2px(LIVE_LINK_EMOJI_PAGE_INDICATOR_MARGIN_DP)
        repeat(pageCount) { index ->
            val indicator = View(activity)
            indicator.layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                marginStart = dotMargin
                marginEnd = dotMargin
            }
            val backgroundRes = if (index == currentPage) {
                R.drawable.bg_live_link_page_indicator_active
            } else {
                R.drawable.bg_live_link_page_indicator_inactive
            }
            indicator.setBackgroundResource(backgroundRes)
            indicators.addView(indicator)
        }
    }

    private fun clearControlEmojiPager() {
        val pager = controlEmojiPager
        val callback = controlEmojiPageChangeCallback
        if (pager != null && callback != null) {
            pager.unregisterOnPageChangeCallback(callback)
        }
        pager?.adapter = null
        controlEmojiPager = null
        controlEmojiPagerAdapter = null
        controlEmojiPageChangeCallback = null
    }

    private fun renderAudience(dialog: LDialog) {
        // The skeleton stays until the selected queue's data has arrived.
        dialog.setGone(R.id.layout_user_skeleton, audienceSkeletonVisible)
        bindWaitingTitle(dialog)
        bindQueueTabs(dialog)
        queuePagerAdapter?.submitList(
            LiveLinkQueueType.NORMAL,
            normalUsers,
            paginationStates[LiveLinkQueueType.NORMAL]?.hasNext == true
        )
        queuePagerAdapter?.submitList(
            LiveLinkQueueType.PRIORITY,
            priorityUsers,
            paginationStates[LiveLinkQueueType.PRIORITY]?.hasNext == true
        )
        dialog.setText(
            R.id.tv_waiting_sort,
            activity.getString(when {
                // The priority queue labels the column as paid amount; the normal queue names its
                // sort.
                selectedQueue == LiveLinkQueueType.PRIORITY -> R.string.live_link_paid_amount
                selectedSort == LiveLinkSortType.WAITING_TIME -> R.string.live_link_waiting_duration
                else -> R.string.live_link_contribution
            })
        )
        dialog.setGone(R.id.iv_waiting_sort, selectedQueue != LiveLinkQueueType.PRIORITY)
        dialog.getView<View>(R.id.layout_waiting_sort).isEnabled =
            canChangeSort && selectedQueue == LiveLinkQueueType.NORMAL
        // The priority queue keeps the control opaque even though it is disabled.
        dialog.setAlpha(
            R.id.layout_waiting_sort,
            if (selectedQueue == LiveLinkQueueType.PRIORITY || dialog.getView<View>(R.id.layout_waiting_sort).isEnabled) 1f else DISABLED_ALPHA
        )
        val currentUserView = dialog.getView<View>(R.id.layout_current_user)
        bindCurrentUser(currentUserView, currentUser)
        bindOwnLinkButton(dialog, R.id.tv_cancel_application)
        // The own-link button is always shown on the audience sheet.
        dialog.setGone(R.id.tv_cancel_application, true)
        if (audienceSkeletonVisible && audienceSkeletonDataReady) {
            audienceSkeletonVisible = false
            dialog.setGone(R.id.layout_user_skeleton, false)
        }
    }

    private fun renderAnchor(dialog: LDialog) {
        // The viewer controls their own link here when they are not the anchor and
        // MsgType.userRole is "2"; then the own-link button replaces settings and stop.
        val canControl = !(linkAnchorId.isNotBlank() && linkAnchorId == UserInfo.userId) && MsgType.userRole == "2"
        dialog.setGone(R.id.iv_link_settings, !canControl)
        dialog.setGone(R.id.iv_stop_link, !canControl)
        dialog.setGone(R.id.tv_link_manager, canControl)
        if (canControl) {
            bindOwnLinkButton(dialog, R.id.tv_link_manager)
        }
        dialog.setGone(R.id.layout_anchor_skeleton, anchorSkeletonVisible)
        bindAnchorSectionTabs(dialog)
        anchorSectionPager?.let { pager ->
            pager.isUserInputEnabled = canHandleMicApply && canOperateMic
            val tabIndex = anchorTabPosition(selectedAnchorTab)
            if (pager.currentItem != tabIndex) {
                pager.setCurrentItem(tabIndex, false)
            }
        }
        // The application page draws only once its fragment view exists.
        anchorApplicationPage?.let { page ->
            bindAnchorQueueTabs(page)
            val searchKey = anchorApplicationSearchQuery
            val items = when (selectedQueue) {
                LiveLinkQueueType.NORMAL -> normalUsers
                LiveLinkQueueType.PRIORITY -> priorityUsers
            }
            anchorApplicationAdapter?.submitList(
                items,
                paginationStates[selectedQueue]?.hasNext == true,
                if (searchKey.isNotEmpty()) R.string.live_link_search_empty else R.string.live_link_applications_empty
            )
            bindSortControl(page)
            if (anchorSkeletonVisible && anchorSkeletonDataReady) {
                anchorSkeletonVisible = false
                dialog.setGone(R.id.layout_anchor_skeleton, false)
            }
        }
        // Empty lists show the search-empty text while a keyword is set.
        anchorInviteAdapter?.submitList(
            inviteUsers,
            invitePaginationState.hasNext,
            if (anchorInviteSearchQuery.isNotEmpty()) R.string.live_link_search_empty else R.string.live_link_invite_empty
        )
    }

    private fun inviteAnchorUser(user: JSONObject) {
        val currentDialog = dialog?.takeIf {
            it.isShowing && dialogMode == DialogMode.ANCHOR
        } ?: return
        // Users already invited (invite_status "1") are skipped silently.
        if (actionPending) return
        val liveRecordId = anchorLiveRecordId.trim()
        val inviteeUserId = JsonTools.getDataStr(user, "user_id").trim()
            .ifEmpty { JsonTools.getDataStr(user, "id").trim() }
        if (liveRecordId.isEmpty() || inviteeUserId.isEmpty() || inviteeUserId == "0") {
            ToastTool.setCenterToast("邀请信息不完整")
            return
        }
        if (JsonTools.getDataInt(user, "invite_status") == "1") return
        actionPending = true
        activeRequests.remove(MIC_REQUEST_INVITE_CONNECT)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[MIC_REQUEST_INVITE_CONNECT] !== request) return@MicRequest
            activeRequests.remove(MIC_REQUEST_INVITE_CONNECT)
            activity.window.decorView.post { request.cancel() }
            if (dialog !== currentDialog || currentDialog.isShowing.not()) return@MicRequest
            actionPending = false
            if (success) {
                ToastTool.setCenterToast(
                    JsonTools.getDataStr(data, "toast").ifEmpty { "已发出连线邀请，等待对方应答" }
                )
                // Success marks the tapped row and every list row with the same id as invited.
                user.put("invite_status", 1)
                inviteUsers.forEach { inviteUser ->
                    val currentUserId = JsonTools.getDataStr(inviteUser, "user_id").trim()
                        .ifEmpty { JsonTools.getDataStr(inviteUser, "id").trim() }
                    if (currentUserId == inviteeUserId) {
                        inviteUser.put("invite_status", 1)
                    }
                }
                renderAnchor(currentDialog)
                listener?.onInviteUser(user)
            } else {
                ToastTool.setCenterToast(micErrorMessage(data, "邀请连麦失败"))
            }
        }
        activeRequests[MIC_REQUEST_INVITE_CONNECT] = request
        request.requestData(
            MIC_REQUEST_INVITE_CONNECT,
            hashMapOf("live_record_id" to liveRecordId, "invitee_user_id" to inviteeUserId)
        )
    }

    internal fun acceptAnchorApplication(user: JSONObject) {
        val currentDialog = dialog?.takeIf {
            it.isShowing && dialogMode == DialogMode.ANCHOR
        } ?: return
        if (actionPending) return
        // The application needs both a record and an application_id.
        val liveRecordId = anchorLiveRecordId
        val applicationId = JsonTools.getDataStr(user, "application_id").trim()
        if (liveRecordId.isEmpty() || applicationId.isEmpty()) {
            ToastTool.setCenterToast("申请信息不完整")
            return
        }
        actionPending = true
        activeRequests.remove(MIC_REQUEST_ACCEPT_CONNECT)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[MIC_REQUEST_ACCEPT_CONNECT] !== request) return@MicRequest
            activeRequests.remove(MIC_REQUEST_ACCEPT_CONNECT)
            activity.window.decorView.post { request.cancel() }
            if (success) {
                if (dialog !== currentDialog || currentDialog.isShowing.not()) return@MicRequest
                actionPending = false
                // On success the row is removed locally without reloading.
                removeAcceptedApplication(applicationId)
            } else {
                if (dialog !== currentDialog || currentDialog.isShowing.not()) return@MicRequest
                actionPending = false
                ToastTool.setCenterToast(micErrorMessage(data, "连线操作数据解析失败"))
            }
        }
        activeRequests[MIC_REQUEST_ACCEPT_CONNECT] = request
        request.requestData(
            MIC_REQUEST_ACCEPT_CONNECT,
            hashMapOf(
                "live_record_id" to liveRecordId.trim(),
                "application_id" to applicationId
            )
        )
    }

    private fun removeAcceptedApplication(applicationId: String) {
        // Removal renumbers the remaining rows from 1 in list order.
        fun removeFrom(items: List<JSONObject>): List<JSONObject> {
            val filtered = items.filterNot {
                JsonTools.getDataStr(it, "application_id").trim() == applicationId
            }
            if (filtered.size != items.size) {
                filtered.forEachIndexed { index, item ->
                    item.put("_link_rank", (index + 1).toString())
                }
            }
            return filtered
        }

        val originalNormalCount = normalUsers.size
        val originalPriorityCount = priorityUsers.size
        normalUsers = removeFrom(normalUsers)
        priorityUsers = removeFrom(priorityUsers)
        // Counts drop by the rows removed: 25 with one removed gives 24, never below 0.
        normalCount = (normalCount - (originalNormalCount - normalUsers.size)).coerceAtLeast(0)
        priorityCount = (priorityCount - (originalPriorityCount - priorityUsers.size)).coerceAtLeast(0)
        waitingCount = if (selectedQueue == LiveLinkQueueType.NORMAL) normalCount else priorityCount
        anchorApplicationAdapter?.removeApplication(applicationId)
        anchorApplicationPage?.let { bindAnchorQueueTabs(it) }
    }

    private fun bindAnchorSkeleton(dialog: LDialog) {
        // Skeleton rows are numbered 1 to 5.
        intArrayOf(
            R.id.item_skeleton_row_1,
            R.id.item_skeleton_row_2,
            R.id.item_skeleton_row_3,
            R.id.item_skeleton_row_4,
            R.id.item_skeleton_row_5
        ).forEachIndexed { index, viewId ->
            dialog.getView<View>(viewId).findViewById<TextView>(R.id.tv_skeleton_rank).text = (index + 1).toString()
        }
        dialog.setGone(R.id.layout_anchor_skeleton, anchorSkeletonVisible)
    }

    private fun bindSortControl(root: View) {
        // Sort text, toggle and rule link show only on the normal queue; the toggle is disabled
        // and dimmed without permission.
        val normalQueue = selectedQueue == LiveLinkQueueType.NORMAL
        val sortVisibility = if (normalQueue) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.tv_waiting_sort)
            .setText(
                when (selectedSort) {
                    LiveLinkSortType.WAITING_TIME -> R.string.live_link_waiting_duration
                    LiveLinkSortType.CONTRIBUTION -> R.string.live_link_contribution
                }
            )
        val sortToggle = root.findViewById<View>(R.id.layout_waiting_sort)
        sortToggle.visibility = sortVisibility
        sortToggle.isEnabled = canChangeSort && normalQueue
        sortToggle.alpha = if (sortToggle.isEnabled) 1f else DISABLED_ALPHA
        root.findViewById<View>(R.id.tv_sort_rule).visibility = sortVisibility
    }

    fun setKvApplyTotal(count: Int?) {
        // Negatives become 0; null shows waitingCount again.
        kvApplyTotal = count?.coerceAtLeast(0)
        dialog?.takeIf { it.isShowing && dialogMode == DialogMode.AUDIENCE }?.let { bindWaitingTitle(it) }
    }

    private fun bindWaitingTitle(dialog: LDialog) {
        val visibleCount = kvApplyTotal ?: waitingCount
        dialog.setText(R.id.tv_waiting_title, formatQueueCount(visibleCount.coerceAtLeast(0)))
    }

    private fun bindQueueTabs(dialog: LDialog) {
        val normalText = activity.getString(R.string.live_link_normal_count, formatQueueCount(normalCount))
        bindQueueTab(dialog, R.id.tv_normal_queue, normalText, selectedQueue == LiveLinkQueueType.NORMAL)
        // The priority tab is hidden and swiping off when paid priority is disabled, and the pager
        // returns to normal.
        dialog.setGone(R.id.tv_priority_queue, allowPaidPriority)
        if (allowPaidPriority) {
            val priorityText = activity.getString(R.string.live_link_priority_count, formatQueueCount(priorityCount))
            bindQueueTab(dialog, R.id.tv_priority_queue, priorityText, selectedQueue == LiveLinkQueueType.PRIORITY)
        }
        (dialog.getView(R.id.view_pager_link_waiting) as ViewPager2).run {
            isUserInputEnabled = allowPaidPriority
            if (!allowPaidPriority && currentItem != NORMAL_QUEUE_POSITION) {
                setCurrentItem(NORMAL_QUEUE_POSITION, false)
            }
        }
    }

    private fun bindAnchorQueueTabs(root: View) {
        val normalTab = root.findViewById<TextView>(R.id.tv_normal_queue)
        bindQueueTab(
            view = normalTab,
            text = activity.getString(R.string.live_link_normal_count, formatQueueCount(normalCount)),
            selected = selectedQueue == LiveLinkQueueType.NORMAL
        )
        val priorityTab = root.findViewById<TextView>(R.id.tv_priority_queue)
        priorityTab.visibility = if (allowPaidPriority) View.VISIBLE else View.GONE
        if (allowPaidPriority) {
            bindQueueTab(
                view = priorityTab,
                text = activity.getString(R.string.live_link_priority_count, formatQueueCount(priorityCount)),
                selected = if (selectedQueue != LiveLinkQueueType.PRIORITY) {
                    false
                } else {
                    true
                }
            )
        }

    }

    private fun bindQueueTab(
        dialog: LDialog,
        tabId: Int,
        text: String,
        selected: Boolean
    ) {
        dialog.setText(tabId, text)
        dialog.setTextColor(tabId, tabTextColor(selected))
        dialog.setBackgroundRes(tabId, R.drawable.bg_gray_radius_4)

    }

    private fun bindQueueTab(
        view: TextView,
        text: String,
        selected: Boolean
    ) {
        view.text = text
        view.setTextColor(tabTextColor(selected))
        view.setBackgroundResource(R.drawable.bg_gray_radius_4)
    }

    private fun tabTextColor(selected: Boolean): Int {
        return ContextCompat.getColor(activity, if (selected) R.color.color_1C1E else R.color.color_99)
    }

    // Caps the shown count: "99+" from 100, "999+" from 1000.
    private fun formatQueueCount(count: Int): String {
        val safeCount = count.coerceAtLeast(0)
        return when {
            safeCount >= 1000 -> "999+"
            safeCount >= 100 -> "99+"
            else -> safeCount.toString()
        }
    }

    private fun bindCurrentUser(root: View, user: JSONObject?) {
        if (user == null) {
            root.visibility = View.GONE
            return
        }
        root.visibility = View.VISIBLE
        val selectedPriorityQueue = if (selectedQueue != LiveLinkQueueType.PRIORITY) {
            false
        } else {
            true
        }
        bindUserRow(
            root = root,
            user = user,
            showWaitingTimeAtEnd = false,
            showPaidAmount = selectedPriorityQueue
        )
        val prioritizeView = root.findViewById<TextView>(R.id.tv_link_prioritize)
        // bindUserRow hides this view, so it is shown after. It needs paid priority, and either
        // the priority queue or a user who may prioritize.
        prioritizeView.visibility = if (allowPaidPriority && (selectedPriorityQueue || canPrioritize(user))) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    internal fun showUserCard(user: JSONObject) {
        // Rows without a user id open nothing.
        val userId = JsonTools.getDataStr(user, "user_id").trim()
        if (userId.isEmpty()) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        onOpenUserCard(userId)
    }

    private fun bindUserRow(
        root: View,
        user: JSONObject,
        showWaitingTimeAtEnd: Boolean
    ) {
        bindUserRow(root, user, showWaitingTimeAtEnd, showPaidAmount = false)
    }

    private fun bindUserRow(
        root: View,
        user: JSONObject,
        showWaitingTimeAtEnd: Boolean,
        showPaidAmount: Boolean
    ) {
        // Rank comes from _link_rank, set per page or from my_rank.
        root.findViewById<TextView>(R.id.tv_link_rank).text =
            JsonTools.getDataStr(user, "_link_rank")
        root.findViewById<TextView>(R.id.tv_link_name).text =
            JsonTools.getDataStr(user, "nick_name")
        GlideUtil.loadImage(
            JsonTools.getDataStr(user, "avatar"),
            root.findViewById(R.id.iv_link_avatar)
        )
        root.findViewById<View>(R.id.iv_link_avatar).setOnClickListener {
            showUserCard(user)
        }
        GlideUtil.loadLevelImage(
            ConfigData.getLevelIcon(JsonTools.getDataInt(user, "consume_level")),
            root.findViewById(R.id.iv_link_level)
        )
        // The server text is preferred; otherwise it is computed from wait_seconds.
        val serverWaitingTime = JsonTools.getDataStr(user, "waiting_time_text")
        val waitingTimeText = serverWaitingTime.ifBlank {
            formatWaitingTime(JsonTools.getDataInt(user, "wait_seconds").toLongOrNull() ?: 0L)
        }
        // Priority rows show the paid amount at the end; normal rows show time at the end, or a
        // subtitle under the name, only when sorting by waiting time.
        val showWaitingTime = showPaidAmount || selectedSort == LiveLinkSortType.WAITING_TIME
        root.findViewById<TextView>(R.id.tv_link_waiting_time).apply {
            text = if (showPaidAmount) {
                activity.getString(
                    R.string.live_link_control_diamond_price,
                    JsonTools.getDataInt(user, "paid_coin")
                )
            } else {
                waitingTimeText
            }
            visibility = if ((showWaitingTimeAtEnd && showWaitingTime) || showPaidAmount) View.VISIBLE else View.GONE
        }
        root.findViewById<TextView>(R.id.tv_link_subtitle).apply {
            text = formatWaitingDuration(
                JsonTools.getDataInt(user, "wait_seconds").toLongOrNull() ?: 0L
            )
            visibility = if (showWaitingTimeAtEnd || !showWaitingTime) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.tv_link_prioritize).visibility = View.GONE

    }

    private fun canPrioritize(user: JSONObject): Boolean {
        // A missing key means prioritizing is allowed.
        if (!user.containsKey("can_prioritize")) {
            return true
        }

        return JsonTools.getDataBool(user, "can_prioritize")

    }

    private fun formatWaitingDuration(seconds: Long): String {
        val safeSeconds = seconds.coerceAtLeast(0L)
        val hours = safeSeconds / 3600L
        val minutes = safeSeconds / 60L % 60L

        // Examples: 45 s shows just now, 3900 s shows 1 hour 5 minutes, 7200 s shows 2 hours.
        return if (safeSeconds < 60L) {
            activity.getString(R.string.live_link_just_now)
        } else if (safeSeconds < 3600L) {
            activity.getString(R.string.live_link_minutes_ago, minutes)
        } else if (minutes == 0L) {
            activity.getString(R.string.live_link_hours_ago, hours)
        } else {
            activity.getString(R.string.live_link_waiting_hours_minutes, hours, minutes)
        }

    }

    private fun formatWaitingTime(seconds: Long): String {
        // Coarser than formatWaitingDuration: 7199 s shows 1 hour.
        return if (seconds < 60L) {
            activity.getString(R.string.live_link_just_now)
        } else if (seconds < 3600L) {
            activity.getString(R.string.live_link_minutes_ago, seconds / 60L)
        } else {
            activity.getString(R.string.live_link_hours_ago, seconds / 3600L)
        }

    }

    private fun isAnchorTabAllowed(tab: LiveLinkAnchorTab): Boolean {
        return when (tab) {
            LiveLinkAnchorTab.APPLICATIONS -> canHandleMicApply
            LiveLinkAnchorTab.INVITE -> canOperateMic
        }

    }

    /**
     * Falls back to applications when allowed, otherwise to invite.
     */
    private fun allowedAnchorTab(preferred: LiveLinkAnchorTab): LiveLinkAnchorTab {
        return when {
            isAnchorTabAllowed(preferred) -> preferred
            canHandleMicApply -> LiveLinkAnchorTab.APPLICATIONS
            else -> LiveLinkAnchorTab.INVITE
        }

    }

    private data class PaginationState(
        val currentPage: Int,
        val hasNext: Boolean
    )
}

/**
 * Request codes for invite and accept; each also keys activeRequests.
 */
private const val MIC_REQUEST_INVITE_CONNECT = 14
private const val MIC_REQUEST_ACCEPT_CONNECT = 13

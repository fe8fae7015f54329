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

class LiveLinkDialogModule(
    private val activity: FragmentActivity,
    private val onOpenUserCard: (String) -> Unit
) {

    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL
    }

    private val activeRequests = mutableMapOf<Int, MicRequest>()
    private var identityRequest: MicRequest? = null
    private val loadingApplicationQueues = mutableSetOf<LiveLinkQueueType>()
    private var micStatusRequest: MicRequest? = null
    private var actionPending = false
    private var applyStatus: Int = 0
    private var applicationSearchRunnable: Runnable? = null
    private var applicationsCurrentQuery: JSONObject? = null

    private var inviteTimer: CountDownTimer? = null

    private var inviteInvitationId: String = ""

    private var fansApplyLiveRecordId: String = ""

    private var isBanned = false

    private var linkBanned: Boolean = false

    private var linkPermissionRequesting: Boolean = false

    private var linkAnchorId: String = ""

    private var linkAnchorName: String = ""

    private var linkAnchorAvatar: String = ""

    private var micStatusLoaded = false

    private var audienceLinkNeedsCamera = false

    private var audiencePrepareGeneration = 0

    private var normalUsers: List<JSONObject> = emptyList()

    private var priorityUsers: List<JSONObject> = emptyList()

    private var waitingCount = 0

    private var normalCount = 0

    private var priorityCount = 0

    private var kvApplyTotal: Int? = null

    private var inviteUsers: List<JSONObject> = emptyList()

    private var controlEmojis: List<JSONObject> = emptyList()

    private var selectedQueue: LiveLinkQueueType = LiveLinkQueueType.NORMAL

    private var allowPaidPriority: Boolean = true

    private var selectedSort: LiveLinkSortType = LiveLinkSortType.WAITING_TIME

    private var selectedAnchorTab: LiveLinkAnchorTab = LiveLinkAnchorTab.APPLICATIONS

    private var canHandleMicApply: Boolean = true

    private var canOperateMic: Boolean = true

    private var canChangeSort: Boolean = true

    private var canCancelApplication: Boolean = true

    private var controlCountdownGeneration = 0

    private var controlFollowed = false

    private var controlFollowedBy = false

    private var controlExpireAt = 0L

    private var controlCanVideo = false

    private var controlCameraOff = true

    private var allowGuestCamera = true

    private var controlUserId: String = ""

    private var controlName: String = ""

    private var controlRemainText: String = ""

    private var controlScene: LiveLinkControlScene = LiveLinkControlScene.HOST_GUEST

    private var controlDismiss: (() -> Unit)? = null

    private var inSeat = false

    private var controlMuted = false

    private var controlMainGuest = false

    private var currentUser: JSONObject? = null

    private var dialogMode: DialogMode? = null

    private var listener: LiveLinkDialogListener? = null

    private var cooldownUntilElapsed = 0L

    private var cooldownWriteGeneration = 0

    private var cooldownNoticeTickGeneration = 0

    private var fansApplyFollowed = false

    private var fansApplying = false

    private var fansApplyRequest: LiveRequest? = null

    private var audienceSkeletonDataReady = false

    private var anchorSkeletonDataReady = false

    private var audienceSkeletonVisible = false

    private var anchorSkeletonVisible = false

    private var dialog: LDialog? = null

    private var confirmationDialog: LDialog? = null

    private var sortPopup: PopupWindow? = null

    private var sortRuleDialog: LDialog? = null

    private var realNameDialog: LDialog? = null

    private var fansApplyDialog: LDialog? = null

    private var priorityPayDialog: LDialog? = null

    private var micPenaltyWarnDialog: LDialog? = null

    private var cooldownNoticeDialog: LDialog? = null

    private var queuePager: ViewPager2? = null

    private var queuePagerAdapter: LinkQueuePagerAdapter? = null

    private var queuePageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var anchorSectionPager: ViewPager2? = null

    private var anchorSectionPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var controlEmojiPager: ViewPager2? = null

    private var controlEmojiPagerAdapter: LinkEmojiPagerAdapter? = null

    private var controlEmojiPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var anchorApplicationList: RecyclerView? = null

    private var anchorApplicationAdapter: WaitingUserAdapter? = null

    private var anchorInviteAdapter: InviteUserAdapter? = null

    private var anchorApplicationPage: View? = null

    private var anchorInvitePage: View? = null

    private var anchorApplicationFragment: LiveLinkAnchorApplicationsFragment? = null

    private var anchorInviteFragment: LiveLinkAnchorInviteFragment? = null

    private var anchorApplicationSearchQuery: String = ""

    private var anchorInviteSearchQuery: String = ""

    private var anchorLiveRecordId: String = ""

    private var inviteSearchRunnable: Runnable? = null

    private var invitableUsersCurrentQuery: JSONObject? = null

    private var isInvitableUsersLoading = false

    private var invitePaginationState = PaginationState(0, false)

    private val paginationStates = mutableMapOf<LiveLinkQueueType, PaginationState>()

    private val audienceCurrentUsers = mutableMapOf<LiveLinkQueueType, JSONObject>()

    private var inviteDialog: LDialog? = null

    var onOwnLinkIdle: (() -> Unit)? = null
    var onApplySubmitted: (() -> Unit)? = null
    var onInviteCaptureFinished: ((Boolean) -> Unit)? = null
    var onAnchorFollowed: (() -> Unit)? = null

    /**
     * Reports false when no main dialog has been created.
     */
    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /**
     * Checks the user's real-name status and runs [onReady] once the user is verified;
     * otherwise shows the real-name prompt.
     */
    fun prepareAudienceLink(needsCamera: Boolean, onReady: () -> Unit) {
        // The camera need is recorded even when the activity is finishing and the method returns
        // early.
        audienceLinkNeedsCamera = needsCamera
        // No request or dialog is started for a finishing or destroyed activity.
        if (activity.isFinishing || activity.isDestroyed) return
        // Each call takes a new generation so that a result from an earlier, superseded call can
        // be recognised and dropped. Example: two calls in a row give generations 1 and 2, and
        // only the callback carrying 2 acts.
        val generation = ++audiencePrepareGeneration
        // Only one identity lookup is kept in flight; the previous one is cancelled before it is
        // replaced.
        identityRequest?.cancel()
        identityRequest = MicRequest(activity) { data, success ->
            if (generation != audiencePrepareGeneration) return@MicRequest
            // Cleared before branching so that a later cancel never targets a request that has
            // already completed.
            identityRequest = null
            if (!success) {
                // On a failed lookup, only a toast is shown; neither onReady nor the real-name
                // prompt runs.
                ToastTool.setCenterToast("实名状态获取失败")
                return@MicRequest
            }
            val verified = isIdentityVerified(data)
            // The verified state is stored on the user before branching, so a later check sees it
            // even when the real-name prompt is shown.
            UserInfo.setVerify(verified)
            if (!verified) {
                showRealNameDialog()
                return@MicRequest
            }
            onReady()
        }
        identityRequest?.requestData(22)
    }

    /**
     * Stores the camera need without running the identity check or a permission request.
     */
    fun rememberAudienceLinkCapture(needsCamera: Boolean) {
        audienceLinkNeedsCamera = needsCamera
    }

    fun cancelAudienceLinkPrepare() {
        // Bumping the generation turns any pending identity result or permission result into a
        // no-op, even if the cancel below does not stop its callback.
        audiencePrepareGeneration++
        linkPermissionRequesting = false
        identityRequest?.cancel()
        // The reference is dropped along with the cancel, so a later prepare starts from a clean
        // state.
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

    private fun requestAudienceLinkPermission(generation: Int, needsCamera: Boolean, onReady: () -> Unit) {
        // Prevents stacking a second system permission request while one is open. The flag is
        // reset on both the granted and the refused path.
        if (linkPermissionRequesting || activity.isFinishing || activity.isDestroyed) return
        linkPermissionRequesting = true
        val success = object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                linkPermissionRequesting = false
                // Permission callbacks can arrive after the prepare was cancelled or restarted, or
                // after the activity has gone; in those cases onReady is not run.
                if (generation != audiencePrepareGeneration || activity.isFinishing || activity.isDestroyed) {
                    return
                }
                // The grants are checked again here, so onReady runs only when audio is granted,
                // and camera too when the link needs it.
                if (!PermissionTool.recordAudioGranted(activity) ||
                    (needsCamera && !PermissionTool.cameraGranted(activity))
                ) {
                    return
                }
                onReady()
            }
        }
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
     * Verification is accepted in several shapes: a boolean true for is_verify, the string "true"
     * in any case or "1" for is_verify, real_name_status equal to "verified", or is_verified equal
     * to "1". Anything else, including missing keys, counts as unverified.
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

    private fun showRealNameDialog() {
        if (activity.isFinishing || activity.isDestroyed) return
        // Any previous prompt is closed so at most one real-name dialog is showing.
        realNameDialog?.dismiss()
        AppDialog.create(activity, R.layout.dialog_live_link_real_name).also { d ->
            realNameDialog = d
            d.setGravity(Gravity.CENTER)
            d.setAnimations("default")
            // Touching outside does not close the prompt; the user must pick one of the two
            // buttons.
            d.setOnTouchOutside(false)
            d.setOnClickListener({ vv: View, _: LDialog ->
                d.dismiss()
                // Both buttons close the dialog, and only the confirm button opens the real-name
                // screen.
                if (vv.id == R.id.tv_link_real_name_confirm) RealNameActivity.onNewIntent(activity)
            }, R.id.tv_link_real_name_cancel, R.id.tv_link_real_name_confirm)
            // The identity check keeps a dismissal of an older dialog from clearing the reference
            // to the one that replaced it.
            d.setOnDismissListener { if (realNameDialog === d) realNameDialog = null }
            d.show()
            AppDialog.wrapContentHeight(d)
        }
    }

    private companion object {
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
        const val FANS_ONLY_APPLY_CODE = 39001
        const val PRIORITY_APPLICATIONS_REQUEST_KEY = -8
    }
}

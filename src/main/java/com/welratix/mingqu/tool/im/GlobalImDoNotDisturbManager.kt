/*
 * Keeps each IM conversation's receive option in line with the global do-not-disturb switch read
 * from SwitchData.noDisturb: option 2 when the switch is on, 0 when it is off. While the switch is
 * on, a conversation listener mutes new or changed conversations as they arrive. A full sync walks
 * the conversation list page by page and writes the option in batches. The flags syncRunning,
 * rerunRequested and syncGeneration let only one walk run at a time, fold repeated requests into
 * one rerun, and let late async callbacks see that a newer walk has started.
 * ConversationTabUnreadCoordinator is told when a sync starts, is cancelled or finishes.
 */
package com.welratix.mingqu.tool.im

import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tuichat.helper.ConversationTabUnreadCoordinator
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService
import java.util.concurrent.atomic.AtomicInteger

/**
 * 全局「消息免打扰」开关：与 [SwitchData.noDisturb] 同步。
 *
 * 真实写入 IM SDK 的 `recvOpt`：
 * 开同步 RECEIVE_NOT_NOTIFY，关恢复 RECEIVE_AND_NOTIFY。开启时官方客服不跟随本开关。
 */
object GlobalImDoNotDisturbManager {

    /**
     * Number of conversations requested per getConversationList call during a full sync.
     */
    private const val PAGE_SIZE = 100
    private const val LOAD_RETRY_DELAY_MS = 500L
    /**
     * A failed page load is retried up to this many times, 500 ms apart, so each page gets at most
     * 4 requests.
     */
    private const val MAX_LOAD_RETRY_COUNT = 3
    /**
     * Added to the first page's C2C ids on every sync. Both ids start with "s_", so they are
     * dropped when muting and only written back to 0 when turning the switch off.
     */
    private val OFFICIAL_MESSAGE_USER_IDS = listOf("s_shop", "s_trade")
    /**
     * Page-load retries are posted to the main looper after the delay.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Cached copy of the switch. Async callbacks compare it with the target their walk was started
     * for.
     */
    @Volatile
    private var enabled = SwitchData.noDisturb
    /**
     * Read and written only inside the synchronized attach, so the listener is added once however
     * often attach runs.
     */
    private var attached = false
    /**
     * True from the start of a walk until finishSync. While it is set, further sync requests only
     * set rerunRequested.
     */
    private var syncRunning = false
    private var rerunRequested = false
    /**
     * Increased by each new walk. Callbacks that hold an older value stop paging and, on success,
     * may rewrite their target with the latest option.
     */
    private var syncGeneration = 0

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            muteChangedConversationsIfNeeded(conversationList)
        }

        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            muteChangedConversationsIfNeeded(conversationList)
        }

        override fun onSyncServerFinish() {
            // Re-syncs only when the switch is on. Conversations synced from the server may still
            // carry option 0.
            if (SwitchData.noDisturb) syncCurrentSetting()
        }
    }

    @Synchronized
    fun attach() {
        if (attached) return
        attached = true
        // 先读取当前账号的开关值并应用，再开始监听会话变化。
        onAccountChanged()
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    /**
     * 账号切换时调用：按新账号的开关值重新应用全局免打扰。
     */
    fun onAccountChanged() {
        // Applies the new account's value through TUIConversationService only. It does not start a
        // walk over existing conversations.
        enabled = SwitchData.noDisturb
        TUIConversationService.applyAccountMessageNotDisturb(enabled)
    }

    /**
     * 用户关闭/开启全局屏蔽时调用（本地 UI + IM）。
     * [syncCurrentSetting] 会遍历整个会话列表，快速切换时只重跑最后一次目标，避免多轮遍历堆积。
     */
    fun setEnabled(value: Boolean) {
        val previous = enabled
        enabled = value
        TUIConversationService.setGlobalMessageNotDisturb(value)
        // No walk is needed when the switch stays off. Turning it on mutes everything, and turning
        // it off after it was on writes 0 everywhere.
        if (!value && !previous) return
        syncCurrentSetting()
    }

    private fun muteChangedConversationsIfNeeded(
        conversationList: MutableList<V2TIMConversation>?
    ) {
        // Re-read on every listener event, so a change to SwitchData takes effect without going
        // through setEnabled.
        enabled = SwitchData.noDisturb
        if (!enabled || !isCurrentAccountLoggedIn()) return
        // 2 = 接收但不提醒
        val conversations = conversationList.orEmpty().filter {
            // Only conversations that are not yet muted and are not official accounts are written,
            // which avoids redundant SDK calls for each change event.
            it.recvOpt != 2 &&
                !isOfficialServiceUser(it.userID)
        }
        if (conversations.isNotEmpty()) {
            applyConversationOptions(conversations, targetEnabled = true)
        }
    }

    /** 按当前开关同步所有已存在会话的状态。 */
    fun syncCurrentSetting() {
        synchronized(this) {
            enabled = SwitchData.noDisturb
            // When no walk is running, the coordinator is told the sync was cancelled. A running
            // walk ends through its own account checks and finishSync.
            if (!isCurrentAccountLoggedIn()) {
                if (!syncRunning) {
                    ConversationTabUnreadCoordinator.onGlobalDisturbSyncCancelled()
                }
                return
            }
            // Requests are folded together: three toggles during one walk set this flag once, and
            // finishSync then starts a single new walk with the latest value.
            if (syncRunning) {
                rerunRequested = true
                return
            }
            syncRunning = true
            ConversationTabUnreadCoordinator.onGlobalDisturbSyncStarted()
            rerunRequested = false
            // The generation and target are captured here, so every page and callback of this walk
            // can tell whether it has gone stale.
            syncGeneration += 1
            val generation = syncGeneration
            val targetEnabled = enabled
            loadAndApplyPage(
                nextSeq = 0L,
                targetEnabled = targetEnabled,
                loginUser = V2TIMManager.getInstance().loginUser ?: "",
                retryCount = 0,
                generation = generation
            )
        }
    }

    // nextSeq 为 0 时是首页，需要额外处理官方消息账号。
    private fun loadAndApplyPage(
        nextSeq: Long,
        targetEnabled: Boolean,
        loginUser: String,
        retryCount: Int,
        generation: Int
    ) {
        // 过期的同步代次直接放弃；开关或账号已变化时结束本轮同步。
        if (generation != syncGeneration) return
        // finishSync sees that enabled differs from targetEnabled and starts a new walk for the
        // current value.
        if (enabled != targetEnabled || !isSameLoggedInAccount(loginUser)) {
            finishSync(targetEnabled)
            return
        }

        V2TIMManager.getConversationManager().getConversationList(
            nextSeq,
            PAGE_SIZE,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(conversationResult: V2TIMConversationResult?) {
                    // A null result or a changed account ends the walk without retrying.
                    if (conversationResult == null || !isSameLoggedInAccount(loginUser)) {
                        finishSync(targetEnabled)
                        return
                    }
                    val conversations = conversationResult.conversationList.orEmpty()
                    // 官方消息账号只在首页追加一次，避免每翻一页重复写入。
                    val pinnedOfficialUserIds =
                        if (nextSeq == 0L) OFFICIAL_MESSAGE_USER_IDS else emptyList()
                    applyConversationOptions(
                        conversations = conversations,
                        targetEnabled = targetEnabled,
                        additionalC2CUserIds = pinnedOfficialUserIds,
                        generation = generation
                    ) {
                        // The checks are repeated once every write for this page has called back,
                        // because the switch or the account may have changed meanwhile.
                        if (generation != syncGeneration) return@applyConversationOptions
                        if (enabled != targetEnabled || !isSameLoggedInAccount(loginUser)) {
                            finishSync(targetEnabled)
                            return@applyConversationOptions
                        }

                        val cursor = conversationResult.nextSeq
                        // A cursor equal to the one just requested would load the same page again,
                        // so the walk ends instead of looping.
                        if (conversationResult.isFinished || cursor == nextSeq) {
                            finishSync(targetEnabled)
                        } else {
                            loadAndApplyPage(
                                nextSeq = cursor,
                                targetEnabled = targetEnabled,
                                loginUser = loginUser,
                                retryCount = 0,
                                generation = generation
                            )
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    // The generation is not checked here, but a retried loadAndApplyPage checks it
                    // first and drops a stale retry.
                    val canRetry = retryCount < MAX_LOAD_RETRY_COUNT
                        && enabled == targetEnabled
                        && isSameLoggedInAccount(loginUser)
                    if (!canRetry) {
                        finishSync(targetEnabled)
                        return
                    }

                    mainHandler.postDelayed({
                        loadAndApplyPage(
                            nextSeq = nextSeq,
                            targetEnabled = targetEnabled,
                            loginUser = loginUser,
                            retryCount = retryCount + 1,
                            generation = generation
                        )
                    }, LOAD_RETRY_DELAY_MS)
                }
            })
    }

    private fun applyConversationOptions(
        conversations: List<V2TIMConversation>,
        targetEnabled: Boolean,
        additionalC2CUserIds: List<String> = emptyList(),
        generation: Int = syncGeneration,
        completion: () -> Unit = {}
    ) {
        // C2C ids from the page plus any extras, with duplicates removed. When muting, official
        // accounts are removed so they keep notifying.
        val c2cUserIds = (
            conversations.mapNotNull { it.userID?.takeIf(String::isNotEmpty) } +
                additionalC2CUserIds
            ).distinct()
            .filterNot { targetEnabled && isOfficialServiceUser(it) }
        val groupIds = conversations.mapNotNull { it.groupID?.takeIf(String::isNotEmpty) }
            .distinct()
        // One callback per chunk of 30 users plus one per group. For example, 65 users and 4
        // groups give chunks of 30, 30 and 5, so 3 + 4 = 7 callbacks before completion runs.
        val callbackCount = c2cUserIds.chunked(C2C_RECEIVE_OPT_LIMIT).size + groupIds.size
        // With nothing to write, completion runs at once so the walk still moves to the next page.
        if (callbackCount == 0) {
            completion()
            return
        }

        // Counts down across all callbacks. completion runs once, when the count reaches zero.
        val remaining = AtomicInteger(callbackCount)
        val finishOne = {
            if (remaining.decrementAndGet() == 0) completion()
        }
        // 2 = 接收但不提醒，0 = 接收并提醒
        val opt = if (targetEnabled) {
            2
        } else {
            0
        }

        c2cUserIds.chunked(C2C_RECEIVE_OPT_LIMIT).forEach { chunk ->
            V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                chunk,
                opt,
                completionCallback(finishOne, generation, opt) { reconciledOpt ->
                    V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                        chunk,
                        reconciledOpt,
                        noopCallback()
                    )
                }
            )
        }
        // Group options are set one group per call, each with its own countdown callback.
        groupIds.forEach { groupId ->
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                groupId,
                opt,
                completionCallback(finishOne, generation, opt) { reconciledOpt ->
                    V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                        groupId,
                        reconciledOpt,
                        noopCallback()
                    )
                }
            )
        }
    }

    /** 不处理结果的空回调。 */
    private fun noopCallback(): V2TIMCallback = object : V2TIMCallback {
        override fun onSuccess() = Unit
        override fun onError(code: Int, desc: String?) = Unit
    }

    /**
     * Success and error both count down, so a failed write does not stall the walk. Failed writes
     * are not retried here.
     */
    private fun completionCallback(
        completion: () -> Unit,
        generation: Int,
        appliedOption: Int,
        reconcile: (Int) -> Unit
    ): V2TIMCallback = object : V2TIMCallback {
        override fun onSuccess() {
            // 同步代次已变化时，若最新开关对应的选项与已写入的不同，则按最新选项补写一次。
            if (generation != syncGeneration) {
                val latestOpt = if (enabled) {
                    2
                } else {
                    0
                }
                if (latestOpt != appliedOption) reconcile(latestOpt)
            }
            completion()
        }

        override fun onError(code: Int, desc: String?) {
            completion()
        }
    }

    @Synchronized
    private fun finishSync(appliedEnabled: Boolean) {
        syncRunning = false
        // The walk counts as done only if no rerun was requested and the switch still matches what
        // was applied. Otherwise a new walk starts at once.
        val canFinishCurrentTarget = !rerunRequested && enabled == appliedEnabled
        rerunRequested = false
        if (canFinishCurrentTarget) {
            ConversationTabUnreadCoordinator.onGlobalDisturbSyncFinished()
        } else {
            syncCurrentSetting()
        }
    }

    /**
     * Any id with one of these prefixes counts as an official service account. Null or empty ids
     * never do.
     */
    private fun isOfficialServiceUser(userId: String?): Boolean {
        return !userId.isNullOrEmpty() && (
            userId.startsWith("s_") ||
                userId.startsWith("l_m_") ||
                userId.startsWith("m_")
            )
    }

    /** 当前应用账号对应的 IM 账号（u_ 前缀）已登录时返回 true；用户 ID 为空时不视为已登录。 */
    private fun isCurrentAccountLoggedIn(): Boolean {
        // An empty token or an empty user id counts as logged out. An empty user id leaves
        // expected as just "u_", which is checked next.
        if (AppData.getToken().isEmpty()) return false
        val expected = "u_" + UserInfo.userId
        if (expected == "u_") return false
        val sdkManager = V2TIMManager.getInstance()
        return sdkManager.loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED &&
            (sdkManager.loginUser ?: "") == expected
    }

    /** 异步回调执行前再次校验同一个 IM 账号仍然在线，防止快速注销/重登后误写旧状态。 */
    private fun isSameLoggedInAccount(loginUser: String): Boolean {
        // An empty captured loginUser never matches, so a walk started without an SDK login user
        // ends at its first check.
        return loginUser.isNotEmpty() &&
            isCurrentAccountLoggedIn() &&
            (V2TIMManager.getInstance().loginUser ?: "") == loginUser
    }

    /**
     * Largest number of user ids passed to one setC2CReceiveMessageOpt call.
     */
    private const val C2C_RECEIVE_OPT_LIMIT = 30

}

/*
 * Wraps the Tencent IM V2TIM SDK for a live room. It logs in as "u_" plus the app user id and
 * keeps at most one chat room tracked in currentChatRoomId, which is set only after a join
 * succeeds and cleared only after a quit succeeds. Group counter, attribute and REST notice events
 * are relayed to a MsgBack as numeric codes. Custom JSON messages are sent with the shared
 * cloudCustomData and parsed back into JSON on receipt. Call login or loginCurrentAccount before
 * joining, and call startMessageListener before incoming custom messages can reach the
 * CustomMessageHandler; clearWatchingRoom, logout and cleanup tear this state down.
 */
package com.welratix.mingqu.tool.im

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.value.NumberTool
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMCustomElem
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.text.Charsets

object LiveIMTool {

    /**
     * Set by joinChatRoom before the join outcome is known, and cleared only by clearWatchingRoom;
     * leaveWatchingRoomIfCurrent compares against it.
     */
    var liveId: String = ""
    // 当前聊天室ID
    var currentChatRoomId: String = ""

    // 群监听器引用
    private var groupListener: V2TIMGroupListener? = null

    // 消息监听器引用
    private var messageListener: V2TIMAdvancedMsgListener? = null

    // 自定义消息解析回调
    interface CustomMessageHandler {
        /**
         * Gets the custom payload after parseCustomMessage has added user_id, cloud_data and
         * msgId. Payloads whose type is live_overlay_change are routed to onLiveOverlayChange
         * instead.
         */
        fun onCustomMessage(json: JSONObject)

        // Room overlay banners pushed as a "live_overlay_change" message with an "overlays" list.
        fun onLiveOverlayChange(overlays: JSONArray) {}
    }

    /**
     * Codes sent by the group listener: 1 room dismissed, 2 like count, 3 online number, 4 top-3
     * attribute text (may be null), 5 live status as a raw number string, 6 earning, 7 gift user
     * count. REST notices arrive under their own "type" code with the whole notice text.
     */
    interface MsgBack {
        fun onBack(type: Int, value: String? = "")
    }
    /**
     * Both methods default to doing nothing; sendTextMessage reports only errors through it.
     */
    interface SendCallBack {
        fun onSuccess(json: JSONObject) {}
        fun onError(code: Int, desc: String?) {}
    }

    /**
     * Sender metadata such as level and user_role, serialized into every custom message this
     * object sends. Receivers parse it back into cloud_data.
     */
    private var cloudCustomData = JSONObject()

    /**
     * Returns the live object, so changes made by the caller affect every later custom message.
     */
    fun getCloudCustomData(): JSONObject {
        return cloudCustomData
    }

    /**
     * Replaces the object; later calls to the two-argument overload write into the replacement.
     */
    fun setCloudCustomData(cloudCustomData: JSONObject) {
        this.cloudCustomData = cloudCustomData
    }

    /**
     * Overwrites only these two keys and keeps any other keys already present.
     */
    fun setCloudCustomData(level: String, userRole: String) {
        cloudCustomData.put("level", level)
        cloudCustomData.put("user_role", userRole)
    }

    /**
     * Only one handler is held, and a new one replaces the old. It is cleared when logout
     * succeeds.
     */
    private var customMessageHandler: CustomMessageHandler? = null

    /**
     * 登录腾讯云IM
     * userId固定为 "u_" + UserInfo.userId
     * userSig使用 AppData.getUserSig()
     */
    fun login( callback: V2TIMCallback? = null) {
        // The same "u_" prefix is stripped in handleMessage and compared in
        // isCurrentAccountLoggedIn; user 42 logs in as "u_42".
        val userId = "u_" + UserInfo.userId
        val userSig = AppData.getUserSig()

        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                LogTools .getInstance().debug("LiveIMTool: IM登录成功，userId=$userId")
                // Pushes nickname and avatar after login; setSelfInfo's result is not awaited, and
                // the caller's onSuccess follows immediately.
                val selfInfo = V2TIMUserFullInfo()
                selfInfo.nickname = UserInfo.userName
                selfInfo.faceUrl = UserInfo.userAvatar
                V2TIMManager.getInstance().setSelfInfo(selfInfo,null)
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                LogTools .getInstance().debug("LiveIMTool: IM登录失败，code=$code, desc=$desc")
                // A null description from the SDK is replaced with a fallback text so callers
                // always receive one.
                callback?.onError(code, desc ?: "登录失败")
            }
        })
    }

    /**
     * 加入聊天室
     * 聊天室ID格式为 "live_" + hostId + "_" + liveRecordId
     *
     * @param hostId       主播ID
     * @param liveRecordId 直播记录ID
     * @param callback     加入回调
     */
    fun joinChatRoom(hostId: String, liveRecordId: String, callback: V2TIMCallback,back:MsgBack) {
        liveId = liveRecordId
        // Must match buildChatRoomId; host "12" and record "345" give "live_12_345".
        val chatRoomId = "live_${hostId}_${liveRecordId}"

        // 如果已经在聊天室中，先退出
        if (currentChatRoomId.isNotEmpty() && currentChatRoomId != chatRoomId) {
            // The old room's counter listener hands its changes to the old room: the new one registers its own.
            removeGroupListener()
            // Runs only when a different room is current; joining the same room again skips the
            // quit and calls joinGroup once more. If the quit fails, currentChatRoomId keeps the
            // old id until the new join succeeds and overwrites it.
            quitChatRoom(object : V2TIMCallback {
                override fun onSuccess() {
                    doJoinChatRoom(chatRoomId, callback,back)
                }

                override fun onError(code: Int, desc: String?) {
                    // 退出失败也尝试加入新的
                    doJoinChatRoom(chatRoomId, callback,back)
                }
            })
        } else {
            doJoinChatRoom(chatRoomId, callback,back)
        }
    }

    /**
     * 执行加入聊天室操作
     */
    private fun doJoinChatRoom(chatRoomId: String, callback: V2TIMCallback, back:MsgBack) {
        // Joins with an empty join message. The room id is recorded only on success, so a failed
        // join leaves the previous value in place.
        V2TIMManager.getInstance().joinGroup(chatRoomId, "", object : V2TIMCallback {
            override fun onSuccess() {
                LogTools .getInstance().debug("LiveIMTool: 加入聊天室成功，chatRoomId=$chatRoomId")
                // Set before the callback and before addGroupListener, because
                // refreshGroupCounters and sends read currentChatRoomId.
                currentChatRoomId = chatRoomId
                callback.onSuccess()
                addGroupListener(chatRoomId, back)
            }

            override fun onError(code: Int, desc: String?) {
                LogTools .getInstance().debug("LiveIMTool: 加入聊天室失败，code=$code, desc=$desc")
                callback.onError(code, desc ?: "加入聊天室失败")
            }
        })
    }

    /**
     * 添加群监听器
     */
    private fun addGroupListener(chatRoomId: String, back: MsgBack) {
        // Only one listener exists at a time. If it is already registered, it keeps the chatRoomId
        // and back captured at creation, and the new back only receives the snapshot below.
        if (groupListener == null) {
            groupListener = object : V2TIMGroupListener() {
                override fun onGroupDismissed( groupID: String?,
                    opUser: V2TIMGroupMemberInfo?
                ) {
                    super.onGroupDismissed(groupID, opUser)
                    // Dismissal is reported only for the room captured when the listener was
                    // created.
                    if (chatRoomId == groupID) {
                        back.onBack(1)
                    }
                }
                override fun onGroupCounterChanged(
                    groupID: String?,
                    key: String?,
                    newValue: Long
                ) {
                    super.onGroupCounterChanged(groupID, key, newValue)
                    // No group id check here, so counter changes of any joined group reach back.
                    // Unknown keys are ignored.
                    when(key){
                        "live_like_count"->{
                            back.onBack(2,NumberTool.formatNumber(newValue.toInt()))
                        }
                        "live_online_number"->{
                            back.onBack(3,NumberTool.formatNumber(newValue.toInt()))
                        }
                        "live_status"->{
                            // Status is passed unformatted; a counter value of 1 arrives as "1".
                            back.onBack(5,newValue.toString())
                        }
                        "earning"->{
                            back.onBack(6,NumberTool.formatNumber(newValue.toInt()))
                        }
                        "gift_user_num"->{
                            back.onBack(7,NumberTool.formatNumber(newValue.toInt()))
                        }
                    }
                }
                override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) {
                    super.onReceiveRESTCustomData(groupID, customData)
                    // The backend's system notices to the room carry its code as "type" (10 lucky
                    // bag status, 20 link-mic session, 21 link-mic apply count); the notice's whole
                    // text goes to back.
                    if (chatRoomId != groupID || customData == null) return
                    // REST notices are expected as UTF-8 JSON text.
                    val text = String(customData, Charsets.UTF_8)
                    // Text that is not JSON makes runCatching yield null, and the notice is
                    // dropped. For example, {"type":21,"count":3} gives onBack(21, that text).
                    runCatching { JSONObject.parseObject(text).getIntValue("type") }.getOrNull()?.let { back.onBack(it, text) }
                }
                override fun onGroupAttributeChanged(
                    groupID: String?,
                    groupAttributeMap: Map<String?, String?>?
                ) {
                    super.onGroupAttributeChanged(groupID, groupAttributeMap)
                    // Fires for any attribute change without a group id check. The value is null
                    // when the key is absent from the changed map.
                    back.onBack(4,groupAttributeMap?.get("live_top3_contribution"))
                }

            }
            V2TIMManager.getInstance().addGroupListener(groupListener!!)
        }
        // Fetches a first snapshot so the caller has values before any change event arrives.
        refreshGroupCounters(back)
    }

    /** Reads the room's counters and top-3 attribute once and reports them; errors are ignored. */
    private fun refreshGroupCounters(back: MsgBack) {
        // Two independent async reads, so code 4 may arrive before or after 2 and 3. Both query
        // currentChatRoomId as it stands now.
        V2TIMManager.getGroupManager().apply {
            getGroupCounters(currentChatRoomId, null, object : V2TIMValueCallback<Map<String, Long>> {
                override fun onSuccess(group: Map<String, Long>?) {
                    // Only like and online counts are read. Missing keys produce no callback, and
                    // status, earning and gift counts wait for change events.
                    group?.get("live_like_count")?.let { back.onBack(2,NumberTool.formatNumber(it.toInt())) }
                    group?.get("live_online_number")?.let { back.onBack(3,NumberTool.formatNumber(it.toInt())) }
                }
                override fun onError(code: Int, desc: String?) {

                }
            })

            getGroupAttributes(currentChatRoomId, null, object : V2TIMValueCallback<Map<String, String>> {
                override fun onSuccess(group: Map<String, String>?) {
                    // Reported even when the attribute is missing, in which case the value is
                    // null.
                    back.onBack(4,group?.get("live_top3_contribution"))
                }
                override fun onError(code: Int, desc: String?) {

                }

            })
        }
    }

    /**
     * Posts to the main looper; counterRefresh remembers the pending task so that it can be
     * removed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var counterRefresh: Runnable? = null

    /** Reads the current room's counters again on the next main-loop turn; a newer call replaces a pending one. */
    fun scheduleRefreshGroupCounters(back: MsgBack) {
        // Several calls in one main-loop turn collapse into a single read, and the last back wins.
        cancelScheduledCounterRefresh()
        val task = Runnable {
            // Clears its own reference before running, so a later cancel does not remove an
            // already finished task.
            counterRefresh = null
            // Skips the read if the room was left between posting and running.
            if (currentChatRoomId.isNotEmpty()) refreshGroupCounters(back)
        }
        counterRefresh = task
        mainHandler.post(task)
    }

    fun cancelScheduledCounterRefresh() {
        // Does nothing when no refresh is pending.
        counterRefresh?.let { mainHandler.removeCallbacks(it) }
        counterRefresh = null
    }

    /** For anchor "12" and record "345" this gives "live_12_345". */
    fun buildChatRoomId(hostId: String, liveRecordId: String): String = "live_${hostId}_${liveRecordId}"

    /** Joins the chat room of the live room being watched. */
    fun joinWatchingChatRoom(anchorId: String, liveId: String, callback: V2TIMCallback, msgBack: MsgBack) =
        joinChatRoom(anchorId, liveId, callback, msgBack)

    /** True when IM is not logged in as this account or is not in that room's chat room. */
    fun shouldRejoinRoom(anchorId: String, liveId: String): Boolean =
        !isCurrentAccountLoggedIn() || currentChatRoomId != buildChatRoomId(anchorId, liveId)

    /** Leaves the watched room's chat room and forgets the room. */
    fun clearWatchingRoom() {
        // Cancels and unregisters first so that no counter events reach back once the room is
        // left. liveId is cleared immediately, while currentChatRoomId is cleared only when the
        // async quit succeeds.
        cancelScheduledCounterRefresh()
        removeGroupListener()
        if (currentChatRoomId.isNotEmpty()) quitChatRoom()
        liveId = ""
    }

    /** [clearWatchingRoom], only when [liveId] is the room being watched. */
    fun leaveWatchingRoomIfCurrent(liveId: String) {
        // A leave request for a room that is no longer the watched one does nothing.
        if (this.liveId == liveId) clearWatchingRoom()
    }

    fun isCurrentAccountLoggedIn(): Boolean {
        val manager = V2TIMManager.getInstance()
        // Both checks are needed; being logged in as a different "u_" account returns false.
        return manager.loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED && manager.loginUser == "u_" + UserInfo.userId
    }

    /** Logs this account in unless it already is (or [forceLogin] asks for a new login). */
    fun loginCurrentAccount(callback: V2TIMCallback? = null, forceLogin: Boolean = false) {
        // Without forceLogin an existing matching login short-circuits and reports success at
        // once.
        if (!forceLogin && isCurrentAccountLoggedIn()) {
            callback?.onSuccess()
            return
        }
        login(callback)
    }

    /**
     * 移除群监听器
     */
    fun removeGroupListener() {
        // Does nothing when no listener is registered, so repeated calls are harmless.
        groupListener?.let {
            V2TIMManager.getInstance().removeGroupListener(it)
            groupListener = null
            LogTools .getInstance().debug("LiveIMTool: 移除群组监听器成功")
        }
    }

    /**
     * 发送文本消息
     *
     * @param content  消息内容
     */
    fun sendTextMessage(content: String, callback: SendCallBack? = null) {
        // Sent to currentChatRoomId as the group id, without cloudCustomData. On success only a
        // log line is written, and the caller's onSuccess is not called.
        val message = V2TIMManager.getMessageManager().createTextMessage(content)
        V2TIMManager.getMessageManager().sendMessage(
            message,
            null,
            currentChatRoomId,
            V2TIMMessage.V2TIM_PRIORITY_NORMAL,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage?> {
                override fun onSuccess(message: V2TIMMessage?) {
                    LogTools .getInstance().debug("LiveIMTool: 发送文本消息成功")
                }

                override fun onError(code: Int, desc: String?) {
                    LogTools .getInstance().debug("LiveIMTool: 发送文本消息失败，code=$code, desc=$desc")
                    callback?.onError(code, desc)
                }

                override fun onProgress(progress: Int) {
                }
            })
    }

    /**
     * 发送自定义消息
     *
     * @param json     要发送的自定义JSON对象
     */
    fun sendCustomMessage(json: JSONObject, back: SendCallBack) {
        // The JSON is sent as UTF-8 bytes, matching how parseCustomMessage decodes received data.
        val customData = json.toString().toByteArray(Charsets.UTF_8)
        val message = V2TIMManager.getMessageManager().createCustomMessage(customData, "", null)
        // Snapshot of cloudCustomData as text at send time; later changes to the object do not
        // touch this message.
        message.cloudCustomData = cloudCustomData.toString()
        V2TIMManager.getMessageManager().sendMessage(
            message,
            null,
            currentChatRoomId,
            V2TIMMessage.V2TIM_PRIORITY_NORMAL,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage?> {
                override fun onSuccess(message: V2TIMMessage?) {
                    LogTools .getInstance().debug("LiveIMTool: 发送自定义消息成功")
                    // Adds cloud_data and an unprefixed user_id to the caller's own JSON, the same
                    // keys a receiver gets from parseCustomMessage (msgId is not added here).
                    json.put("cloud_data", cloudCustomData)
                    json.put("user_id", UserInfo.userId)
                    back.onSuccess(json)
                }

                override fun onError(code: Int, desc: String?) {
                    LogTools .getInstance().debug("LiveIMTool: 发送自定义消息失败，code=$code, desc=$desc")
                    back.onError(code, desc)
                }

                override fun onProgress(progress: Int) {
                }
            })
    }

    /**
     * 设置自定义消息处理回调
     */
    fun setCustomMessageHandler(handler: CustomMessageHandler) {
        this.customMessageHandler = handler
    }

    /**
     * 开始监听聊天室消息
     */
    fun startMessageListener() {
        // Registers at most once; further calls return without adding a second listener.
        if (messageListener != null) {
            return
        }

        messageListener = object : V2TIMAdvancedMsgListener() {
            // Receives every new message the SDK delivers, and handleMessage does not filter by
            // room.
            override fun onRecvNewMessage(msg: V2TIMMessage) {
                handleMessage(msg)
            }
        }

        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener!!)
        LogTools .getInstance().debug("LiveIMTool: 开始监听消息")
    }

    /**
     * 停止监听消息
     */
    fun stopMessageListener() {
        messageListener?.let {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(it)
            messageListener = null
            LogTools .getInstance().debug("LiveIMTool: 停止监听消息")
        }
    }

    /**
     * 处理收到的消息
     */
    private fun handleMessage(msg: V2TIMMessage) {
        when (msg.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                val textElem = msg.textElem
                LogTools .getInstance().debug("LiveIMTool: 收到文本消息: ${textElem?.text}")
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                val customElem = msg.customElem
                var json = JSONObject()
                // An empty cloud data string leaves an empty object, which parseCustomMessage then
                // does not attach.
                if (msg.cloudCustomData.isNotEmpty()) {
                    json = JSONObject.parseObject(msg.cloudCustomData)
                }
                val sender = msg.sender
                var userId = ""
                // Sender "u_42" gives "42"; any other sender leaves userId empty, so no user_id is
                // added.
                if (sender.startsWith("u_")){
                    userId = msg.sender.substring(2)
                }
                if (customElem != null) {
                    parseCustomMessage(customElem,json,userId,msg.msgID)
                }
            }
            else -> {
                LogTools .getInstance().debug("LiveIMTool: 收到其他类型消息: ${msg.elemType}")
            }
        }
    }

    /**
     * 解析自定义消息
     */
    private fun parseCustomMessage(elem: V2TIMCustomElem,cloudData: JSONObject,senderId:String,msgId:String) {
        try {
            // Any exception while decoding or parsing is caught below and only logged, so a bad
            // payload is dropped.
            val data = String(elem.data, Charsets.UTF_8)
            val json = JSONObject.parseObject(data)
            if (senderId.isNotEmpty()){
                // Overwrites any user_id the payload carried with the IM sender.
                json.put("user_id",senderId)
            }
            if (!cloudData.isEmpty()){
                json.put("cloud_data",cloudData)
            }
            // The message's IM id keys a pinned barrage (msg_key).
            json.put("msgId",msgId)
            LogTools .getInstance().debug("LiveIMTool: 收到自定义消息，json=$json")
            // Overlay changes go only to onLiveOverlayChange and never reach onCustomMessage.
            if (JsonTools.getDataStr(json, "type") == "live_overlay_change") {
                customMessageHandler?.onLiveOverlayChange(JsonTools.getList(json, "overlays"))
                return
            }
            customMessageHandler?.onCustomMessage(json)
        } catch (e: Exception) {
            LogTools .getInstance().debug("LiveIMTool: 解析自定义消息失败: ${e.message}")
        }
    }

    /**
     * 退出聊天室
     *
     * @param callback 退出回调
     */
    fun quitChatRoom(callback: V2TIMCallback? = null) {
        // With no room, the error -1 is reported synchronously and quitGroup is not called.
        if (currentChatRoomId.isEmpty()) {
            LogTools .getInstance().debug("LiveIMTool: 当前没有加入任何聊天室")
            callback?.onError(-1, "聊天室ID为空")
            return
        }

        // Captures the id for the log line. currentChatRoomId is cleared only on success, and a
        // failed quit leaves it set.
        val chatRoomIdToQuit = currentChatRoomId
        V2TIMManager.getInstance().quitGroup(chatRoomIdToQuit, object : V2TIMCallback {
            override fun onSuccess() {
                LogTools .getInstance().debug("LiveIMTool: 退出聊天室成功，chatRoomId=$chatRoomIdToQuit")
                currentChatRoomId = ""
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                LogTools .getInstance().debug("LiveIMTool: 退出聊天室失败，code=$code, desc=$desc")
                callback?.onError(code, desc ?: "退出聊天室失败")
            }
        })
    }

    /**
     * 登出IM
     *
     * @param callback 登出回调
     */
    fun logout(callback: V2TIMCallback? = null) {
        // 先退出聊天室
        if (currentChatRoomId.isNotEmpty()) {
            // The quit is not awaited, so the SDK logout below may start before the room is left.
            // The group listener is not removed here.
            quitChatRoom()
        }

        // 停止监听
        stopMessageListener()

        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                LogTools .getInstance().debug("LiveIMTool: IM登出成功")
                // The handler is dropped only after a successful logout; on failure it stays set.
                customMessageHandler = null
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                LogTools .getInstance().debug("LiveIMTool: IM登出失败，code=$code, desc=$desc")
                callback?.onError(code, desc ?: "登出失败")
            }
        })
    }

    /**
     * 清理所有资源
     */
    fun cleanup() {
        // Removes both listeners, but stays logged in, stays in the room and leaves any scheduled
        // counter refresh pending.
        stopMessageListener()
        removeGroupListener()
    }
}

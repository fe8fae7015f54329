/*
 * Refreshes red packet card states from the server for a batch of chat messages. refresh collects
 * distinct positive packet IDs and sends them in chunks to request. Each response entry then
 * passes its scene string to GroupRedPacketCardState, keyed by the packet ID.
 */
package com.welratix.mingqu.tuichat.message

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tuichat.bean.GroupRedPacketMessageBean
import com.welratix.mingqu.tuichat.util.GroupRedPacketCardState
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

object GroupRedPacketCardStateRefresher {

    private const val MAX_IDS = 50

    fun refresh(messages: List<TUIMessageBean>?) {
        // Non-numeric, zero or negative packet IDs are dropped, and duplicates are sent once.
        val redPackets = messages.orEmpty()
            .mapNotNull { it as? GroupRedPacketMessageBean }
            .mapNotNull { it.packetId.toLongOrNull()?.takeIf { id -> id > 0L } }
            .distinct()
        if (redPackets.isEmpty()) return
        // The request needs a live top FragmentActivity; without one, nothing is fetched.
        val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // For example, 120 IDs go out as three requests of 50, 50 and 20.
        redPackets.chunked(MAX_IDS).forEach { request(activity, it) }
    }

    private fun request(activity: FragmentActivity, ids: List<Long>) {
        val array = JSONArray()
        ids.forEach { array.add(it) }
        // Responses are ignored on failure or once the activity has finished, and business error
        // toasts are turned off.
        QsRequest(MyNetRequest(activity).setBusinessErrorToastEnabled(false)) { json, success ->
            if (!success || activity.isFinishing || activity.isDestroyed) return@QsRequest
            val data = json.getJSONArray("data") ?: return@QsRequest
            for (index in 0 until data.size) {
                val item = data.getJSONObject(index) ?: continue
                val packetId = item.getLongValue("packet_id")
                if (packetId > 0L) {
                    GroupRedPacketCardState.applyServerScene(
                        packetId.toString(),
                        item.getString("scene").orEmpty()
                    )
                }
            }
        }.requestData(18, hashMapOf("packet_ids" to array))
    }
}

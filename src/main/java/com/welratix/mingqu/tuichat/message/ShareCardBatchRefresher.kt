/*
 * Sends one batched request for the latest state of the share cards in a chat page, writes the
 * results into the matching beans in place, and asks the adapter to redraw each updated row.
 * observeReturn ties refresh to a page lifecycle, and returnObservers allows one registration per
 * adapter instance. Each bean's refreshGeneration is bumped before a request and checked on reply,
 * so only the newest request that covered a bean may overwrite it. parseCards flattens the reply
 * into a map keyed by type, newline and target id, the same key refresh builds.
 */
package com.welratix.mingqu.tuichat.message

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tuichat.bean.ShareCardMessageBean
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter
import com.tencent.qcloud.tuikit.tuichat.interfaces.IMessageAdapter
import java.util.IdentityHashMap

/**
 * 分享卡片批量刷新：批量请求卡片最新状态并原地覆盖，按 refreshGeneration 防乱序覆盖，
 * 以及"从其它页面返回后静默刷新一次本页卡片"的生命周期钩子。
 */
object ShareCardBatchRefresher {

    // 每个 MessageAdapter 只注册一个返回刷新观察者
    private val returnObservers = IdentityHashMap<MessageAdapter, DefaultLifecycleObserver>()

    /**
     * 注册生命周期观察者：只在用户确实离开过页面再回来（onPause→onResume）时静默刷新一次本页分享卡片；
     * 页面销毁时自动注销。
     */
    fun observeReturn(adapter: IMessageAdapter?, host: FragmentActivity, owner: LifecycleOwner) {
        val ma = adapter as? MessageAdapter ?: return
        // Registering on a destroyed owner would never receive onDestroy, so the map entry would
        // never be removed.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        // The map compares adapters by identity, so a repeat call for the same instance is ignored
        // even with a different owner.
        if (returnObservers.containsKey(ma)) return
        val observer = object : DefaultLifecycleObserver {
            // The first resume after registration has no preceding pause, so it does not refresh.
            private var leftPage = false
            override fun onPause(owner: LifecycleOwner) {
                leftPage = true
            }

            override fun onResume(owner: LifecycleOwner) {
                if (!leftPage) return // 只从其它页面返回时才刷新，普通 resume 不刷
                leftPage = false
                // toList hands refresh its own copy of the rows, so later changes to the data
                // source do not change which beans this refresh touches.
                refresh(ma.dataSource?.toList(), ma, host)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // Both the lifecycle link and the map entry are dropped, so the map no longer
                // holds the adapter.
                owner.lifecycle.removeObserver(this)
                returnObservers.remove(ma)
            }
        }
        returnObservers[ma] = observer
        owner.lifecycle.addObserver(observer)
    }

    /**
     * 一次性批量向服务端查询分享卡片的最新状态。
     * 以 cardType+targetId 为键原地覆盖对应 bean 的 display/cardValid/invalidTip 并刷新该条目。
     * 只处理参与本次请求的 bean，请求期间新进的条目不受影响。
     *
     * 未传 [host] 时回退顶层 Activity。
     * @param onComplete 回调：无可刷新卡片、页面已结束或请求失败时为 false；
     * 否则至少一条卡片被刷新或其中没有私播邀约卡时为 true
     */
    fun refresh(
        messages: List<out TUIMessageBean>?,
        adapter: IMessageAdapter?,
        host: FragmentActivity? = null,
        onComplete: ((refreshed: Boolean) -> Unit)? = null
    ) {
        // Aggregation-page cards and cards without a type or target id are dropped; with nothing
        // left, the callback gets false and no request is sent.
        val refreshable = (messages ?: emptyList())
            .filterIsInstance<ShareCardMessageBean>()
            .filter { it.cardType != "share_card_aggregation_page" }
            .filter { it.cardType.isNotBlank() && it.targetId.isNotBlank() }
        if (refreshable.isEmpty()) {
            onComplete?.invoke(false)
            return
        }
        val ctxHost = host ?: (ActivityUtils.getTopActivity() as? FragmentActivity)
        if (ctxHost == null || ctxHost.isFinishing || ctxHost.isDestroyed) {
            onComplete?.invoke(false)
            return
        }
        // 每条只记下自己的票据——并发刷新只让"最新一次触达某条的请求"覆盖它，避免乱序覆盖
        val tickets = LinkedHashMap<ShareCardMessageBean, Int>()
        // Each bean gets the incremented generation as its ticket; if another refresh covers it
        // before this reply arrives, ticket 3 meets generation 4 and the bean is skipped.
        for (bean in refreshable) {
            bean.refreshGeneration++
            tickets[bean] = bean.refreshGeneration
        }
        val params = HashMap<String, Any>()
        val items = JSONArray()
        val seen = HashSet<String>()
        for (bean in refreshable) {
            // Beans with the same type and target id are sent once but are all updated from the
            // same reply entry.
            if (seen.add(bean.cardType + "\n" + bean.targetId)) {
                val item = JSONObject()
                item["type"] = bean.cardType
                item["target_id"] = bean.targetId
                items.add(item)
            }
        }
        params["items"] = items
        val request = MyNetRequest(ctxHost)
        // A single non-invite card keeps business error toasts on.
        val allInvite = refreshable.all { it.isPrivateLiveInvite }
        // 全部为私播邀约卡时不弹业务错误 toast
        if (allInvite) request.setBusinessErrorToastEnabled(false)
        // The host is checked again because the page may have finished while the request was in
        // flight.
        QsRequest(request) { root, isSuccess ->
            if (!isSuccess || ctxHost.isFinishing || ctxHost.isDestroyed) {
                onComplete?.invoke(false)
                return@QsRequest
            }
            val cards = parseCards(root)
            var anyRefreshed = false
            for (bean in refreshable) {
                val ticket = tickets[bean]
                if (ticket == null || ticket != bean.refreshGeneration) continue // 已被更新的请求取代
                // Beans with no matching entry in the reply stay unchanged and do not count as
                // refreshed.
                val card = cards[bean.cardType + "\n" + bean.targetId] ?: continue
                if (bean.isPrivateLiveInvite) {
                    // 私播邀约卡按字段合并 display，anchor 子对象二级合并，保留本地已有字段
                    if (card.valid == null) continue // 无 valid 态时不更新私播邀约卡
                    card.display?.let { fresh ->
                        val merged = JsonTools.getData(bean.display, "anchor")
                        bean.display.putAll(fresh)
                        merged.putAll(JsonTools.getData(fresh, "anchor"))
                        bean.display["anchor"] = merged
                    }
                } else {
                    // A null display keeps the current one.
                    card.display?.let { bean.display = it }
                }
                // invalidTip is written only when valid is present.
                card.valid?.let {
                    bean.cardValid = it
                    bean.invalidTip = card.invalidTip
                }
                (adapter as? MessageAdapter)?.onItemRefresh(bean)
                anyRefreshed = true
            }
            // A batch of ordinary cards with no matches still reports true, while an invite-only
            // batch with no updates reports false.
            onComplete?.invoke(anyRefreshed || refreshable.none { it.isPrivateLiveInvite })
        }.requestData(7, params)
    }

    /** 兼容多种响应封套：取出每张卡片的 type/target_id/display/valid/invalid_tip。 */
    private fun parseCards(root: JSONObject): Map<String, RefreshCard> {
        val candidates = ArrayList<JSONObject>()
        collectCards(candidates, root.get("data"))
        val result = HashMap<String, RefreshCard>()
        for (card in candidates) {
            val targetId = JsonTools.getDataStr(card, "target_id")
            val type = JsonTools.getDataStr(card, "type")
            if (type.isBlank() || targetId.isBlank()) continue
            val display = card["display"] as? JSONObject
            val valid = card["valid"]?.let { cardValid(it) }
            val invalidTip = JsonTools.getDataStr(card, "invalid_tip")
            result[type + "\n" + targetId] = RefreshCard(display, valid, invalidTip)
        }
        return result
    }

    private fun collectCards(out: ArrayList<JSONObject>, node: Any?) {
        when (node) {
            is JSONObject -> {
                // A matching object is kept and its items, list and cards arrays are still
                // searched, so nested cards are found too.
                if (node.containsKey("type") && node.containsKey("target_id")) out.add(node)
                for (key in listOf("items", "list", "cards")) {
                    node.getJSONArray(key)?.let { arr ->
                        for (i in 0 until arr.size) collectCards(out, arr[i])
                    }
                }
            }
            is JSONArray -> for (i in 0 until node.size) collectCards(out, node[i])
            else -> {}
        }
    }

    /** valid 可能是 Boolean / 数字 / "true"/"1"，统一归一。 */
    private fun cardValid(value: Any?): Boolean {
        // For example 2 and " TRUE " give true, while 0, "0" and "yes" give false.
        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            else -> (value?.toString()?.trim() ?: "").let { it.equals("true", true) || it == "1" }
        }
    }

    /** 单张卡片的刷新结果：display 用于原地更新展示 */
    private data class RefreshCard(
        val display: JSONObject?,
        val valid: Boolean?,
        val invalidTip: String
    )
}

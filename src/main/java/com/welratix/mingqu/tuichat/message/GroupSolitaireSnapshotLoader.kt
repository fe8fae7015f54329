/*
 * Fetches the next snapshot page of a group solitaire message over the network and reports the
 * outcome to callers. While one load for a message object is pending, later callers join its
 * callback list instead of sending another request. A lifecycle observer on the host activity ends
 * the load as failed if the activity is destroyed first. Every outcome passes through
 * loadNextComplete, which clears the pending entry, the loading flag and the observer, then
 * invokes all queued callbacks.
 */
package com.welratix.mingqu.tuichat.message

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tuichat.bean.GroupSolitaireMessageBean
import java.util.IdentityHashMap

object GroupSolitaireSnapshotLoader {

    fun loadNext(
        host: FragmentActivity,
        msg: GroupSolitaireMessageBean,
        onResult: (success: Boolean, message: String) -> Unit,
    ) {
        // A message that needs no snapshot reports success at once, with no request.
        if (!msg.needsSnapshot) {
            onResult(true, "")
            return
        }

        // The map compares keys by identity, so an equal but distinct bean object starts its own
        // load.
        val existing = pending[msg]
        if (existing != null) {
            existing.callbacks.add(onResult)
            return
        }

        if (host.isFinishing || host.isDestroyed) {
            onResult(false, "")
            return
        }

        // snapshotPage is the last applied page; for example, after page 2 the request asks for
        // page 3.
        val nextPage = msg.snapshotPage + 1
        // These values are captured so the response can be checked against the message's state at
        // request time.
        val solitaireId = msg.solitaireId
        val endItemId = msg.endItemId
        val revision = msg.revision
        val callbacks = mutableListOf(onResult)
        val pendingState = Pending(callbacks)
        pending[msg] = pendingState
        // snapshotLoading is cleared only in loadNextComplete.
        msg.snapshotLoading = true

        val request = MyNetRequest(host).setBusinessErrorToastEnabled(false)
        // lateinit lets the observer pass a reference to itself to loadNextComplete, which removes
        // it.
        lateinit var observer: DefaultLifecycleObserver
        observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                loadNextComplete(msg, pendingState, host, observer, success = false, message = "")
            }
        }
        host.lifecycle.addObserver(observer)

        QsRequest(request) { data, success ->
            if (pending[msg] != pendingState) {
                return@QsRequest
            }
            // The response is dropped if the message changed while the page was loading
            if (host.isFinishing || host.isDestroyed ||
                msg.solitaireId != solitaireId ||
                msg.endItemId != endItemId ||
                msg.revision != revision
            ) {
                loadNextComplete(msg, pendingState, host, observer, success = false, message = "")
                return@QsRequest
            }

            val responseData = data.getJSONObject("data")
            if (success && responseData != null && msg.applySnapshotPage(nextPage, responseData)) {
                loadNextComplete(msg, pendingState, host, observer, success = true, message = "")
            } else {
                // A successful request whose page could not be applied gets the generic text; a
                // failed request uses the server's message field when it is not blank.
                val errorMessage = if (success) {
                    "接龙内容加载失败，请重试"
                } else {
                    JsonTools.getDataStr(data, "message").takeIf { it.isNotBlank() } ?: "接龙内容加载失败，请重试"
                }
                loadNextComplete(msg, pendingState, host, observer, success = false, message = errorMessage)
            }
        }.requestData(
            44,
            hashMapOf<String, Any>(
                "id" to solitaireId,
                "end_item_id" to endItemId,
                "revision" to revision,
                "page" to nextPage,
            ),
        )
    }

    private fun loadNextComplete(
        msg: GroupSolitaireMessageBean,
        pendingState: Pending,
        host: FragmentActivity,
        observer: DefaultLifecycleObserver,
        success: Boolean,
        message: String,
    ) {
        // This guard makes completion run once per load, even if both destroy and the response
        // arrive.
        if (pending[msg] != pendingState) {
            return
        }
        // The entry is removed before the callbacks run, so a callback that calls loadNext again
        // starts a fresh load.
        pending.remove(msg)
        msg.snapshotLoading = false
        host.lifecycle.removeObserver(observer)
        pendingState.callbacks.toList().forEach { it(success, message) }
    }

    private class Pending(
        val callbacks: MutableList<(Boolean, String) -> Unit>,
    )

    private val pending = IdentityHashMap<GroupSolitaireMessageBean, Pending>()
}

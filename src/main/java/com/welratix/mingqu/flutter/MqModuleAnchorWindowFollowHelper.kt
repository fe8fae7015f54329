/*
 * Receives follow-state changes from the Flutter live window, checks the arguments, and applies
 * them on the main thread. CurrentLiveRoomManager is updated first, then each registered listener
 * that is still reachable. Listeners are held weakly in a copy-on-write list, so collected ones
 * drop out, and iterating tolerates concurrent adds and removes. Flutter is answered right after
 * the work runs or is posted.
 */
package com.welratix.mingqu.flutter

import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Flutter live window -> Android host follow state sync.
 * Method:
 * - onAnchorWindowFollowChanged
 */
object MqModuleAnchorWindowFollowHelper {
    const val METHOD = "onAnchorWindowFollowChanged"
    private val listeners = CopyOnWriteArrayList<WeakReference<FollowChangedListener>>()

    fun addListener(listener: FollowChangedListener) {
        // Removing entries equal to this listener keeps each listener registered once. Cleared
        // references are pruned in the same pass.
        listeners.removeAll { it.get() == null || it.get() === listener }
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: FollowChangedListener) {
        listeners.removeAll { it.get() == null || it.get() === listener }
    }

    fun handle(arguments: Any?, result: MethodChannel.Result) {
        // Non-map arguments become null, which gives an empty userId and the invalid-argument
        // error below.
        val args = arguments as? Map<*, *>
        val userId = parseUserId(args)
        val isFollowing = parseFollowing(args)
        // A missing userId is not an error; it is passed on as "".
        if (isFollowing == null) {
            result.error("INVALID_ARGUMENT", "isFollowing must be a boolean", null)
            return
        }
        LogTools.getInstance().debug(
            "onAnchorWindowFollowChanged userId=$userId isFollowing=$isFollowing"
        )
        val apply = Runnable {
            CurrentLiveRoomManager.applyFollowFromAnchorWindow(userId, isFollowing)
            listeners.forEach { ref ->
                val l = ref.get() ?: return@forEach
                l.onAnchorWindowFollowChanged(userId, isFollowing)
            }
            // Drops references that were collected during or before this dispatch.
            listeners.removeAll { it.get() == null }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run()
        } else {
            Handler(Looper.getMainLooper()).post(apply)
        }
        // When the work was posted, this answer goes out before the listeners run.
        result.success(null)
    }

    /**
     * Keys are tried in order, and the first value whose trimmed text is non-empty wins. For
     * example, userId "  " with anchorUserId 42 gives "42".
     */
    fun parseUserId(args: Map<*, *>?): String =
        listOf(
            args?.get("userId"),
            args?.get("anchorUserId"),
            args?.get("talent_user_id")
        ).firstNotNullOfOrNull { it?.toString()?.trim()?.takeIf { s -> s.isNotEmpty() } } ?: ""

    fun parseFollowing(args: Map<*, *>?): Boolean? {
        // Picks the first key with a non-null value. A present but unparsable value such as "yes"
        // returns null without trying the later keys.
        val raw = args?.get("isFollowing") ?: args?.get("is_store") ?: args?.get("isFollow") ?: return null
        return when (raw) {
            is Boolean -> raw
            is Number -> raw.toInt() != 0
            is String -> {
                val s = raw.trim()
                when {
                    s.equals("true", true) || s == "1" -> true
                    s.equals("false", true) || s == "0" -> false
                    else -> null
                }
            }
            else -> null
        }
    }

    interface FollowChangedListener {
        fun onAnchorWindowFollowChanged(userId: String, isFollowing: Boolean)
    }
}

/*
 * Restarts the app if a permission was revoked while the user was in system settings.
 * markBeforeOpenSystemSettings must run before settings are opened: it stores the grant state of a
 * fixed, API-dependent permission set and sets a flag in MMKV. restartIfChanged does nothing until
 * that flag is set. It then consumes the stored state, captures the current grants and requests a
 * restart only when something previously granted is no longer granted. Because the state is stored
 * in multi-process MMKV, it outlives the current process and can be read from the app's other
 * processes.
 */
package com.welratix.mingqu.tool.system

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.tencent.mmkv.MMKV

object SystemPermissionRestartGuard {
    private const val MMKV_ID = "system_permission_restart_guard"
    private const val KEY_PENDING_SNAPSHOT = "pending_snapshot"
    private const val KEY_AWAITING_RETURN = "awaiting_return"

    private val kv by lazy {
        MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE)
    }

    fun markBeforeOpenSystemSettings(context: Context) {
        // Stored as entries such as CAMERA permission name, a colon and 1, with entries joined by
        // "|"; 0 marks a permission that was not granted.
        kv.encode(KEY_PENDING_SNAPSHOT, encodeSnapshot(capture(context)))
        kv.encode(KEY_AWAITING_RETURN, true)
    }

    fun restartIfChanged(activity: Activity) {
        if (!kv.decodeBool(KEY_AWAITING_RETURN, false)) {
            return
        }

        val previous = decodeSnapshot(kv.decodeString(KEY_PENDING_SNAPSHOT).orEmpty())
        // Pending state is cleared before comparing, so each mark triggers at most one check, even
        // when the stored snapshot is empty or cannot be parsed.
        clearPending()
        if (previous != null && hasRevokedPermission(previous, capture(activity))) {
            AppRestartCoordinator.restartToGuide(
                activity = activity,
                reason = AppRestartCoordinator.Reason.PERMISSION_REVOKED
            )
        }
    }

    private fun hasRevokedPermission(
        previous: Map<String, Boolean>,
        current: Map<String, Boolean>
    ): Boolean {
        // Newly granted permissions are ignored. A permission that was granted before and is
        // absent from the current map also counts as revoked, because a null value is not true.
        return previous.any { (permission, granted) -> granted && current[permission] != true }
    }

    private fun clearPending() {
        kv.removeValueForKey(KEY_PENDING_SNAPSHOT)
        kv.encode(KEY_AWAITING_RETURN, false)
    }

    private fun encodeSnapshot(snapshot: Map<String, Boolean>): String {
        return snapshot.entries.joinToString(separator = "|") { (permission, granted) ->
            "$permission:${if (granted) "1" else "0"}"
        }
    }

    /**
     * Splitting on the last colon drops entries that have no colon or an empty name. Any value
     * other than "1" reads as not granted, and a result with no entries becomes null.
     */
    private fun decodeSnapshot(raw: String): Map<String, Boolean>? {
        if (raw.isEmpty()) return null
        return raw.split("|")
            .mapNotNull { item ->
                val separator = item.lastIndexOf(':')
                if (separator <= 0) return@mapNotNull null
                item.substring(0, separator) to (item.substring(separator + 1) == "1")
            }
            .toMap()
            .takeIf { it.isNotEmpty() }
    }

    private fun capture(context: Context): Map<String, Boolean> {
        return trackedPermissions().associateWith { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Example sets: API 29 tracks six permissions, namely the four base ones plus read and write
     * external storage. API 30 to 32 tracks five. API 33 tracks six, adding image and video media.
     * API 34 and later tracks seven.
     */
    private fun trackedPermissions(): List<String> {
        val permissions = mutableListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        // 34 is the API level at which READ_MEDIA_VISUAL_USER_SELECTED exists, and on those levels
        // it is added alongside the media permissions from the branch above.
        if (Build.VERSION.SDK_INT >= 34) {
            permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        }

        return permissions
    }
}

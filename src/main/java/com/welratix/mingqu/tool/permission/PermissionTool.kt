/*
 * Runs Android runtime permission requests through PermissionX, adding an explanation dialog
 * before the system prompt and a "go to settings" dialog after a permanent denial. Each public
 * entry point builds a permission list that depends on the SDK level and passes it to a
 * sequential, batch or continue-on-denial helper. All of these end in requestWithExplanation,
 * which puts each round into a per-activity ActivityPermissionRequests queue so that only one
 * system request runs at a time for an activity. The object shares mutable state with no locking:
 * sessionMarkedDirectOnlyPath remembers permissions already requested this session, and
 * isDialogShow limits the settings dialog to one at a time. The session marks are cleared on
 * return to foreground only after attachApplicationForPermissionSessionReset has registered its
 * callbacks.
 */
package com.welratix.mingqu.tool.permission

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.system.SystemPermissionRestartGuard
import com.blankj.utilcode.util.Utils
import com.permissionx.guolindev.PermissionX

object PermissionTool {
    /**
     * Callback for a successful grant. The type is 0 from most entry points and 2 from
     * cameraAudioPermission; when passed to showGoToSettingsDialog it also receives the dialog
     * button index, 0 or 1.
     */
    interface PermissionBack {
        fun onSure(type: Int)
    }
    /**
     * Set when the settings dialog is shown and cleared by its dismiss listener; while it is true,
     * further showGoToSettingsDialog calls are dropped.
     */
    private var isDialogShow = false

    /**
     * Only the first call to attachApplicationForPermissionSessionReset registers callbacks; later
     * calls return even if they pass a different Application.
     */
    private var appForegroundObserverRegistered = false

    /** 本进程内已发起过系统申请的权限。 */
    private val sessionMarkedDirectOnlyPath = mutableSetOf<String>()


    /**
     * Explanation text passed to HintDialog.permissionDialog, keyed by permission; every
     * permission requested in this object has an entry.
     */
    private val permissionMap: HashMap<String,String> = hashMapOf(
        Manifest.permission.READ_MEDIA_VIDEO to "用于选择视频进行发布与编辑",
        Manifest.permission.CAMERA to "用于拍摄视频、直播与实名认证人脸识别",
        Manifest.permission.RECORD_AUDIO to "用于直播、录制视频时采集声音",
        Manifest.permission.ACCESS_FINE_LOCATION to "用于发布内容时标注位置、附近推荐",
        Manifest.permission.ACCESS_COARSE_LOCATION to "用于发布内容时标注位置、附近推荐",
        Manifest.permission.READ_MEDIA_IMAGES to "用于选择照片、视频进行发布与编辑",
        Manifest.permission.READ_EXTERNAL_STORAGE to "用于选择照片、视频进行发布与编辑",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "用于选择照片、视频进行发布与编辑"
    )

    /**
     * Called after every completed system request with the whole not-granted list, including
     * permissions granted in that round; those entries have no effect because
     * isDirectToSettingsOnly checks for a grant first.
     */
    private fun markSessionDirectOnlyPath(permissions: Collection<String>) {
        permissions.forEach { sessionMarkedDirectOnlyPath.add(it) }
    }

    /** 注册生命周期回调，用于重置本会话的权限标记（只注册一次）。 */
    fun attachApplicationForPermissionSessionReset(app: Application) {
        if (appForegroundObserverRegistered) return
        appForegroundObserverRegistered = true
        app.registerActivityLifecycleCallbacks(PermissionSessionResetCallbacks())
    }

    /** Android 12+ 需粗/精定位同时授予。 */
    fun hasLocationRuntimePermission(context: Context): Boolean {
        // Matches the list locationPermission requests: on S and above both fine and coarse must
        // be granted, and below S only fine is checked.
        val fine = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val coarse = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            return fine && coarse
        }
        return fine
    }

    /**
     * 判定是否只能引导去设置：未授权、[ActivityCompat.shouldShowRequestPermissionRationale] 为 false，
     * 且本会话已申请过该权限（在 [sessionMarkedDirectOnlyPath] 中）。
     * 首次从未请求时 shouldShow 一般为 false，但不在 [sessionMarkedDirectOnlyPath] 中，故仍走系统弹窗。
     */
    private fun isDirectToSettingsOnly(context: FragmentActivity, permission: String): Boolean {
        // Example: on a first request, rationale is false but the permission is not yet marked, so
        // the result is false and the system dialog is shown; after "don't ask again", rationale
        // is false and the permission is marked, so the result is true.
        if (PermissionX.isGranted(context, permission)) return false
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) return false
        return permission in sessionMarkedDirectOnlyPath
    }

    /**
     * 与 [locationPermission] 申请范围一致。
     * @return true 表示所需定位权限均只能去设置中开启。
     */
    fun isLocationPermissionDirectToSettingsOnly(context: FragmentActivity): Boolean {
        val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Returns true only when every permission in the list can only be enabled in settings; one
        // permission that can still prompt makes it false.
        return list.all { isDirectToSettingsOnly(context, it) }
    }

    /**
     * 显示说明弹窗后发起系统请求；同一 Activity 的请求排队执行。
     * 被永久拒绝时通过 [onDeniedToSettings] 引导去设置（每次请求至多一次）。
     */
    private fun requestWithExplanation(
        context: FragmentActivity,
        permissions: List<String>,
        onDeniedToSettings: ((List<String>) -> Unit)? = null,
        canRequest: () -> Boolean = { true },
        onCancelled: () -> Unit = {},
        onResult: (granted: Boolean, deniedList: List<String>) -> Unit
    ) {
        // Checked before the queue is created, so a finishing activity never gets a lifecycle
        // observer or a map entry.
        if (context.isFinishing || context.isDestroyed) {
            onCancelled()
            return
        }
        // One queue per activity, created lazily; the observer lets onDestroy dispose of it and
        // remove the map entry.
        val helper = pendingRequests.getOrPut(context) {
            ActivityPermissionRequests(context).also { context.lifecycle.addObserver(it) }
        }
        // The queued block receives next, which releases the queue for the following request;
        // every branch below calls it before calling back, so the caller can enqueue again from
        // its callback.
        helper.enqueue { next ->
            var deniedSettingsTriggered = false
            // Both onForwardToSettings and the request callback can reach this, so the flag limits
            // the settings callback to one call per round; it is skipped if canRequest now fails
            // or the activity is finishing.
            fun triggerDeniedToSettings(deny: List<String>) {
                if (deniedSettingsTriggered) return
                if (!canRequest()) return
                if (context.isFinishing || context.isDestroyed) return
                deniedSettingsTriggered = true
                onDeniedToSettings?.invoke(deny)
            }
            // The block runs later from a posted Handler message, so the activity state and
            // canRequest are checked again here.
            if (context.isFinishing || context.isDestroyed) {
                next()
                onCancelled()
                return@enqueue
            }
            if (!canRequest()) {
                next()
                onCancelled()
                return@enqueue
            }
            // Only missing permissions are requested; if none are missing, the result is true with
            // no dialog at all.
            val notGranted = permissions.filter { !PermissionX.isGranted(context, it) }
            if (notGranted.isEmpty()) {
                next()
                onResult(true, emptyList())
                return@enqueue
            }
            // 仅当存在仍可弹系统框的权限时，才展示说明弹窗。
            // 若一轮里全是“直接去设置”路径，会出现“说明弹窗 -> 再点主按钮 -> 设置”的双重确认。
            val explainedPermission =
                if (notGranted.any { !isDirectToSettingsOnly(context, it) }) notGranted.first() else null
            // The dialog text comes from the first missing permission, even when only a later one
            // can still prompt; for example, with COARSE settings-only and FINE promptable, the
            // COARSE text is shown.
            val explainDialog = explainedPermission?.let {
                HintDialog.permissionDialog(context, it, permissionMap[it])
            }
            fun dismissExplainDialog() {
                explainDialog?.dismiss()
            }
            val builder = PermissionX.init(context).permissions(notGranted)
            // The forward-to-settings hook is registered only when a handler is given, so
            // requestEachAndContinue, which passes null, never forwards to settings.
            if (onDeniedToSettings != null) {
                builder.onForwardToSettings { _, deny ->
                    dismissExplainDialog()
                    triggerDeniedToSettings(deny)
                }
            }
            // Order matters: the dialog is dismissed and the queue released before the session
            // marks are set, and marks are set even when the round then ends as cancelled.
            builder.request { allGranted, _, deniedList ->
                dismissExplainDialog()
                next()
                markSessionDirectOnlyPath(notGranted)
                if (!canRequest() || context.isFinishing || context.isDestroyed) {
                    onCancelled()
                    return@request
                }
                // On partial denial the settings callback runs before onResult; if
                // onForwardToSettings already fired, the flag suppresses a second call.
                if (!allGranted) triggerDeniedToSettings(deniedList)
                onResult(allGranted, deniedList)
            }
        }
    }

    /**
     * 按顺序逐个申请多个权限，任一被拒即结束。
     */
    private fun requestPermissionsSequential(
        context: FragmentActivity,
        permissions: List<String>,
        onDeniedToSettings: (List<String>) -> Unit,
        canRequest: () -> Boolean = { true },
        onCancelled: () -> Unit = {},
        onFinish: (granted: Boolean) -> Unit
    ) {
        // index is shared by the recursive next calls, so each round resumes after the last
        // permission that was handled.
        var index = 0
        fun next() {
            if (!canRequest()) {
                onCancelled()
                return
            }
            // Permissions already granted are skipped without a round. Example: with [CAMERA,
            // RECORD_AUDIO] and camera already granted, the first round asks only for audio.
            while (index < permissions.size && PermissionX.isGranted(context, permissions[index])) {
                index++
            }
            if (index >= permissions.size) {
                onFinish(true)
                return
            }
            val current = permissions[index]
            // Each permission gets its own round and its own explanation dialog, and queued rounds
            // run one after another.
            requestWithExplanation(
                context,
                listOf(current),
                onDeniedToSettings,
                canRequest,
                onCancelled
            ) { granted, denied ->
                if (!granted) {
                    LogTools.getInstance().debug("permission denied: $denied")
                    // The chain stops at the first denial, so later permissions in the list are
                    // never requested.
                    onFinish(false)
                    return@requestWithExplanation
                }
                index++
                next()
            }
        }
        next()
    }

    /**
     * 批量权限申请：同一轮请求中一起申请，只回调一次结果。
     * 用于“必须同时满足”的权限组（例如定位 COARSE + FINE）。
     */
    private fun requestPermissionBatchWithExplain(
        context: FragmentActivity,
        permissions: List<String>,
        onDeniedToSettings: (List<String>) -> Unit,
        onFinish: (granted: Boolean) -> Unit
    ) {
        // All permissions go into one system request with default canRequest and onCancelled, so
        // the callback fires once with the combined result.
        requestWithExplanation(
            context,
            permissions,
            onDeniedToSettings,
            onResult = { granted, denied ->
                if (!granted) {
                    LogTools.getInstance().debug("batch permission denied: $denied")
                }
                onFinish(granted)
            }
        )
    }

    /**
     * 申请相机权限（[Manifest.permission.CAMERA]），授权后回调 [PermissionBack.onSure]。
     *
     * @param promptSettings 被永久拒绝时是否弹出去设置提示。
     * @param onDenied 未授权时回调。
     * @param canRequest 每次申请前校验；未通过时不弹系统授权框，只走 [onCancelled]。
     * @param onCancelled 申请链中断时回调。
     */
    fun cameraOnlyPermission(
        context: FragmentActivity,
        back: PermissionBack,
        promptSettings: Boolean = true,
        onDenied: (() -> Unit)? = null,
        canRequest: () -> Boolean = { true },
        onCancelled: () -> Unit = {}
    ) {
        // With promptSettings false a permanent denial shows no settings dialog, but onDenied is
        // still called through onFinish.
        requestPermissionsSequential(
            context,
            listOf(Manifest.permission.CAMERA),
            onDeniedToSettings = { denied ->
                if (promptSettings) showGoToSettingsDialog(context, denied)
            },
            canRequest = canRequest,
            onCancelled = onCancelled,
            onFinish = { allGranted ->
                if (allGranted) {
                    back.onSure(0)
                    LogTools.getInstance().debug("cameraOnlyPermission granted")
                } else {
                    onDenied?.invoke()
                }
            }
        )
    }

    /**
     * Requests camera first, then storage: READ_MEDIA_IMAGES on 33 and above,
     * READ_EXTERNAL_STORAGE on 29 to 32, and read plus write below 29. Only a full grant calls
     * back; on denial the caller hears nothing beyond the settings dialog.
     */
    fun cameraPhotoPermission(context: FragmentActivity, back: PermissionBack) {
        val request: MutableList<String> = mutableListOf(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            request.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            request.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        requestPermissionsSequential(
            context,
            request,
            onDeniedToSettings = { denied -> showGoToSettingsDialog(context, denied) },
            onFinish = { allGranted ->
                if (allGranted) {
                    back.onSure(0)
                    LogTools.getInstance().debug("cameraPhotoPermission all granted")
                }
            }
        )
    }

    /**
     * Same storage list as cameraPhotoPermission without the camera; only a full grant reaches
     * back.
     */
    fun photoAlbumPermission(context: FragmentActivity, back: PermissionBack) {
        val request: MutableList<String> = mutableListOf()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            request.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            request.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        requestPermissionsSequential(
            context,
            request,
            onDeniedToSettings = { denied -> showGoToSettingsDialog(context, denied) },
            onFinish = { allGranted ->
                if (allGranted) {
                    back.onSure(0)
                    LogTools.getInstance().debug("photoAlbumPermission all granted")
                }
            }
        )
    }

    /**
     * On 33 and above both media images and video are requested in turn; older levels use the same
     * storage permissions as photoAlbumPermission.
     */
    fun photoVideoAlbumPermission(context: FragmentActivity, back: PermissionBack) {
        val request: MutableList<String> = mutableListOf()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            request.add(Manifest.permission.READ_MEDIA_IMAGES)
            request.add(Manifest.permission.READ_MEDIA_VIDEO)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            request.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        requestPermissionsSequential(
            context,
            request,
            onDeniedToSettings = { denied -> showGoToSettingsDialog(context, denied) },
            onFinish = { allGranted ->
                if (allGranted) {
                    back.onSure(0)
                    LogTools.getInstance().debug("photoVideoAlbumPermission all granted")
                }
            }
        )
    }

    /**
     * 依次申请相机、录音；[canRequest] / [onCancelled] 用法同 [cameraOnlyPermission]。
     */
    fun cameraAudioPermission(
        context: FragmentActivity,
        back: PermissionBack,
        onDenied: (() -> Unit)? = null,
        canRequest: () -> Boolean = { true },
        onCancelled: () -> Unit = {}
    ) {
        // back is passed to the settings dialog too, so its button taps arrive as onSure(0) or
        // onSure(1), separate from the grant code 2.
        requestPermissionsSequential(
            context,
            listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            onDeniedToSettings = { denied -> showGoToSettingsDialog(context, denied, back) },
            canRequest = canRequest,
            onCancelled = onCancelled,
            onFinish = { allGranted ->
                if (allGranted) {
                    back.onSure(2)
                    LogTools.getInstance().debug("cameraAudioPermission all granted")
                } else {
                    onDenied?.invoke()
                }
            }
        )
    }

    /**
     * Single-permission chain for RECORD_AUDIO; denial calls onDenied when it is given.
     */
    fun audioPermission(context: FragmentActivity, back: PermissionBack, onDenied: (() -> Unit)? = null) {
        requestPermissionsSequential(
            context,
            listOf(Manifest.permission.RECORD_AUDIO),
            onDeniedToSettings = { denied -> showGoToSettingsDialog(context, denied) },
            onFinish = { allGranted ->
                if (allGranted) {
                    back.onSure(0)
                    LogTools.getInstance().debug("audioPermission granted")
                } else {
                    onDenied?.invoke()
                }
            }
        )
    }

    fun recordAudioGranted(context: Context): Boolean {
        return PermissionX.isGranted(context, Manifest.permission.RECORD_AUDIO)
    }

    fun cameraGranted(context: Context): Boolean {
        return PermissionX.isGranted(context, Manifest.permission.CAMERA)
    }

    /**
     * 连麦申请：逐项申请录音（及相机），无论结果都继续，结束后回调 [onFinished]。
     */
    fun liveLinkCapturePermission(
        context: FragmentActivity,
        needsCamera: Boolean,
        onFinished: () -> Unit
    ) {
        // A finishing activity returns here without calling onFinished.
        if (context.isFinishing || context.isDestroyed) return
        val entries = mutableListOf(Manifest.permission.RECORD_AUDIO)
        if (needsCamera) entries.add(Manifest.permission.CAMERA)
        // Audio is asked before camera. The chain continues past denials, and no settings dialog
        // is shown.
        requestEachAndContinue(context, entries, onFinished)
    }

    /**
     * Requests each missing permission in turn whatever the result. onCancelled is onFinish, so a
     * cancelled round also ends the chain through onFinish.
     */
    private fun requestEachAndContinue(
        context: FragmentActivity,
        permissions: List<String>,
        onFinish: () -> Unit
    ) {
        var index = 0
        fun next() {
            // Checked on every step because each step runs after a queued round completes,
            // possibly after the activity has started finishing.
            if (context.isFinishing || context.isDestroyed) {
                onFinish()
                return
            }
            while (index < permissions.size && PermissionX.isGranted(context, permissions[index])) {
                index++
            }
            if (index >= permissions.size) {
                onFinish()
                return
            }
            requestWithExplanation(
                context,
                listOf(permissions[index]),
                onDeniedToSettings = null,
                onCancelled = onFinish
            ) { _, _ ->
                index++
                next()
            }
        }
        next()
    }

    /**
     * Requested as one batch because on S and above coarse and fine must be granted together,
     * matching hasLocationRuntimePermission.
     */
    fun locationPermission(context: FragmentActivity, back: PermissionBack, onDenied: (() -> Unit)? = null) {
        val request: MutableList<String> = ArrayList()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            request.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            request.add(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            request.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        requestPermissionBatchWithExplain(
            context,
            request,
            onDeniedToSettings = { denied -> showGoToSettingsDialog(context, denied) },
            onFinish = { allGranted ->
                if (allGranted) {
                    back.onSure(0)
                    LogTools.getInstance().debug("locationPermission all granted")
                } else {
                    onDenied?.invoke()
                }
            }
        )
    }

    private fun showGoToSettingsDialog(context: FragmentActivity,permissions : List<String>, back: PermissionBack? = null) {
        // An empty list or an already open dialog makes this a no-op; the flag is set before the
        // dialog is built.
        if (permissions.isEmpty() || isDialogShow) return
        isDialogShow = true

        val bean = DialogBean(
            type = 1,
            title = "权限被永久拒绝",
            text = "以下权限被永久拒绝：${permissionsStr(permissions)}\r请在设置中手动开启",
            top = "去设置",
            bottom = "取消"
        )
        // Button taps go to GoToSettingsHintBack, which may open system settings and forward the
        // button index to back.
        val dialog = HintDialog.horizontalDialog(context, bean, GoToSettingsHintBack(back))

        val window = dialog.window

        // 背景变暗
        dialog.setCancelable(false)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Dims the content behind the dialog to 0.6 of full darkness.
        window?.setDimAmount(0.6f) // 0.0f - 1.0f

        // Clearing the flag on dismiss lets a later permanent denial show the dialog again.
        dialog.setOnDismissListener { isDialogShow = false }
    }

    private fun permissionsStr(list: List<String>):String{
        // Adds one label line per permission. Example: [ACCESS_COARSE_LOCATION,
        // ACCESS_FINE_LOCATION] gives the location label twice; READ_MEDIA_VIDEO has no branch and
        // adds nothing.
        val sb: StringBuilder = StringBuilder()
        for (s in list) {
            when (s) {
                Manifest.permission.CAMERA -> sb.append("相机权限\n")
                Manifest.permission.RECORD_AUDIO -> sb.append("音频权限\n")
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION -> sb.append("定位权限\n")
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES -> sb.append("文件访问权限\n")
            }
        }
        return sb.toString()
    }

    /**
     * 应用回到前台时清空本会话的权限标记：用户可能已在系统设置里改过权限，
     * 之后的申请重新按系统弹窗判断。
     */
    private class PermissionSessionResetCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities currently started in this process.
         */
        private var started = 0

        override fun onActivityStarted(activity: Activity) {
            // Clears the marks only when the count goes from 0 to 1, on the first start after
            // every activity has stopped, such as a cold start or a return from system settings.
            if (started++ == 0) sessionMarkedDirectOnlyPath.clear()
        }

        override fun onActivityStopped(activity: Activity) {
            // Clamped at zero so that a stop with no counted start cannot push the count negative.
            started = (started - 1).coerceAtLeast(0)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** "0" (去设置) opens this app's system settings; the button pressed goes to [back] as 0 or 1. */
    private class GoToSettingsHintBack(private val back: PermissionBack?) : HintDialog.HintBack {
        /**
         * Button "0" marks the guard and then opens this app's details page;
         * FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
         * starts it.
         */
        override fun onSure(type: String) {
            if (type == "0") {
                val app = Utils.getApp()
                SystemPermissionRestartGuard.markBeforeOpenSystemSettings(app)
                app.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            // Any numeric button index is forwarded; non-numeric types and a null back are
            // ignored.
            type.toIntOrNull()?.let { back?.onSure(it) }
        }
    }

    /**
     * 为每个Activity提供独立的请求队列
     * 当Activity销毁时，自动清理相关资源，防止内存泄漏
     */
    private val pendingRequests = mutableMapOf<
            FragmentActivity,
            ActivityPermissionRequests
            >()

    /**
     * FIFO queue of permission rounds for one activity; the head entry is the one running, and it
     * stays in the deque until it calls its next callback.
     */
    private class ActivityPermissionRequests(private val activity: FragmentActivity) :
        DefaultLifecycleObserver {
        // Every round starts from a main-looper post, so a round never runs inside the enqueue
        // call itself.
        private val handler = Handler(Looper.getMainLooper())
        private val requests = ArrayDeque<(() -> Unit) -> Unit>()

        fun enqueue(request: (() -> Unit) -> Unit) {
            requests.addLast(request)
            // Starts work only when the queue was empty; otherwise the running head posts the next
            // entry when it finishes.
            if (requests.size == 1) postNext()
        }

        private fun postNext() {
            handler.post {
                // The completion lambda removes the head, then either disposes of an empty queue
                // or posts the next entry.
                requests.firstOrNull()?.invoke {
                    requests.removeFirstOrNull()
                    if (requests.isEmpty()) dispose()
                    else postNext()
                }
            }
        }

        // On activity destroy, pending rounds are dropped without calling any of their callbacks.
        override fun onDestroy(owner: LifecycleOwner) = dispose()

        private fun dispose() {
            requests.clear()
            // The identity check stops a disposed queue from removing a newer queue that was
            // registered for the same activity.
            if (pendingRequests[activity] === this) pendingRequests.remove(activity)
            activity.lifecycle.removeObserver(this)
        }
    }
}

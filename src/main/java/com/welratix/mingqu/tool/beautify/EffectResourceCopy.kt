/*
 * Copies the bundled asset tree under resource into the app's external files directory once per
 * pack version, and lets other code wait for that copy or be called back after it.
 * copyResourceBundlesIfNeeded runs under initLock and checks the marker file and one required
 * config file. When either is missing or the version differs, it wipes the tree and copies it
 * again, and its finally block always sets copyFinished. Threads blocked in awaitResourceCopy are
 * woken through waitLock. Queued ready actions run on the main thread only after the copy has
 * finished and the activeSyncs counter, raised and lowered by the sync markers, is back at zero.
 */
package com.welratix.mingqu.tool.beautify

import android.content.Context
import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper

import com.welratix.mingqu.tool.log.LogTools

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

/**
 * 从 APK assets/resource 全量复制到 externalFilesDir("assets")/resource（.resource_pack 标记）。
 */
object EffectResourceCopy {

    /**
     * Written into the marker after a copy; raising it makes isPackUpToDate fail on the next run,
     * so the old tree is deleted and copied again.
     */
    private const val PACK_VERSION = 1
    private const val MARKER_NAME = ".resource_pack"
    private const val RESOURCE_DIR = "resource"

    /**
     * 资源包内必有的文件，用于校验资源是否完整
     */
    private const val VERIFY_REL_PATH = "ComposeMakeup.bundle/ComposeMakeup/reshape_v8_lite/config.json"

    /**
     * Serializes copyResourceBundlesIfNeeded so two callers never delete and copy the same tree at
     * once; a caller entering after a successful copy finds the marker and skips.
     */
    private val initLock = Any()

    /** 本进程内资源复制是否已跑完（含成功、失败、跳过） */
    private val copyFinished = AtomicBoolean(false)
    /**
     * Monitor used only for wait/notifyAll between awaitResourceCopy and markCopyFinished; the
     * flag itself lives in copyFinished so the fast path needs no lock.
     */
    private val waitLock = Object()

    @JvmStatic
    fun isResourceCopyFinished(): Boolean = copyFinished.get()

    /**
     * 同步等待资源复制结束。
     */
    @JvmStatic
    fun awaitResourceCopy(timeoutMs: Long): Boolean {
        if (copyFinished.get()) return true
        // Waits up to timeoutMs, e.g. 500 ms, from this moment; the flag is re-checked after every
        // wake so early or spurious wakeups just loop.
        val deadline = System.currentTimeMillis() + timeoutMs
        synchronized(waitLock) {
            while (!copyFinished.get()) {
                // Remaining time is recomputed each loop; once it reaches zero the method returns
                // false even though the copy may still finish later.
                val waitMs = deadline - System.currentTimeMillis()
                if (waitMs <= 0L) return false
                try {
                    waitLock.wait(waitMs)
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag for the caller and reports the copy as not
                    // finished.
                    Thread.currentThread().interrupt()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Sets the flag before notifying so a waiter woken inside the lock sees true, then flushes
     * actions queued by runWhenResourceReady.
     */
    private fun markCopyFinished() {
        copyFinished.set(true)
        synchronized(waitLock) {
            waitLock.notifyAll()
        }
        runReadyActionsIfIdle()
    }

    /** Resource syncs (licence download and bundled copy) still running. */
    private var activeSyncs = 0
    /**
     * Guarded, together with activeSyncs, by synchronizing on this list.
     */
    private val readyActions = ArrayList<() -> Unit>()

    /**
     * Each call needs a matching markResourceSyncFinished, otherwise queued ready actions never
     * run.
     */
    fun markResourceSyncPending() {
        synchronized(readyActions) { activeSyncs++ }
    }

    fun markResourceSyncFinished() {
        // Clamped at zero so an unmatched finish cannot cancel out a later pending mark.
        synchronized(readyActions) { activeSyncs = (activeSyncs - 1).coerceAtLeast(0) }
        runReadyActionsIfIdle()
    }

    /** Runs [action] on the main thread once the copy has finished and no sync is running. */
    fun runWhenResourceReady(action: () -> Unit) {
        synchronized(readyActions) { readyActions.add(action) }
        runReadyActionsIfIdle()
    }

    private fun runReadyActionsIfIdle() {
        // Snapshots and clears the queue inside the lock, so each action is posted once even when
        // several threads call this together.
        val actions = synchronized(readyActions) {
            if (!copyFinished.get() || activeSyncs > 0 || readyActions.isEmpty()) return
            ArrayList(readyActions).also { readyActions.clear() }
        }
        // Posts even when already on the main thread, so actions never run inside the caller; they
        // run in the order they were added.
        Handler(Looper.getMainLooper()).post { actions.forEach { it() } }
    }

    /** True when the app's external files directory for the resources can be used. */
    fun beautyResourceDirectoryReady(context: Context): Boolean =
        context.applicationContext.getExternalFilesDir("assets") != null

    /** The bundled copy, run as part of a sync marked with [markResourceSyncPending]. */
    fun copyBundledResourcesWithinActiveSync(context: Context) = copyResourceBundlesIfNeeded(context)

    /**
     * Early returns leave only the synchronized block, so the finally still runs and copyFinished
     * becomes true on skip, success and failure alike.
     */
    @JvmStatic
    fun copyResourceBundlesIfNeeded(context: Context) {
        val app = context.applicationContext
        synchronized(initLock) {
            try {
                val outRoot = app.getExternalFilesDir("assets")
                if (outRoot == null) {
                    LogTools.getInstance().debug("EffectResourceCopy: getExternalFilesDir(assets) 为 null，跳过复制")
                    return@synchronized
                }
                val destRoot = File(outRoot, RESOURCE_DIR)
                // Runs before the up-to-date check so a tree that has the config but no marker is
                // kept rather than wiped.
                migrateLegacyCompletePack(destRoot)
                if (isPackUpToDate(destRoot)) {
                    LogTools.getInstance().debug("EffectResourceCopy: 已就绪，跳过 resource")
                    return@synchronized
                }
                // An incomplete or other-version tree is removed first so stale files cannot
                // survive into the new pack.
                if (destRoot.exists()) {
                    val deleted = destRoot.deleteRecursively()
                    LogTools.getInstance().debug("EffectResourceCopy: 清理旧 resource（不完整或旧版本）ok=$deleted")
                }
                destRoot.mkdirs()
                copyAssetDir(app.assets, RESOURCE_DIR, destRoot)
                // The marker is written before the config check, so a copy lacking the config is
                // still marked but fails isPackUpToDate next time and is redone.
                File(destRoot, MARKER_NAME).writeText(PACK_VERSION.toString())
                if (!File(destRoot, VERIFY_REL_PATH).isFile) {
                    LogTools.getInstance().debug("EffectResourceCopy: 复制后仍缺少 $VERIFY_REL_PATH，请检查 assets 是否含该文件")
                } else {
                    LogTools.getInstance().debug("EffectResourceCopy: 已全量复制 $RESOURCE_DIR -> ${destRoot.absolutePath}")
                }
            } catch (e: Exception) {
                LogTools.getInstance().debug("EffectResourceCopy: 复制失败 ${e.message}")
            } finally {
                markCopyFinished()
            }
        }
    }

    /** 曾由旧版完整复制但尚无 marker 时，自动补上 marker */
    private fun migrateLegacyCompletePack(destRoot: File) {
        if (!destRoot.isDirectory) return
        val marker = File(destRoot, MARKER_NAME)
        if (marker.isFile) return
        if (File(destRoot, VERIFY_REL_PATH).isFile) {
            runCatching { marker.writeText(PACK_VERSION.toString()) }
        }
    }

    private fun isPackUpToDate(destRoot: File): Boolean {
        if (!destRoot.isDirectory) return false
        val marker = File(destRoot, MARKER_NAME)
        if (!marker.isFile) return false
        // A marker that is unreadable or not an integer counts as stale.
        val ver = runCatching { marker.readText().trim().toInt() }.getOrNull() ?: return false
        if (ver != PACK_VERSION) return false
        return File(destRoot, VERIFY_REL_PATH).isFile
    }

    /**
     * Recurses depth first; a path whose listing is non-empty is treated as a directory, and one
     * whose listing is null or empty is opened as a file.
     */
    private fun copyAssetDir(am: AssetManager, assetPath: String, destDir: File) {
        val children = am.list(assetPath) ?: return
        for (name in children) {
            val childAssetPath = "$assetPath/$name"
            val destFile = File(destDir, name)
            val subChildren = am.list(childAssetPath)
            if (!subChildren.isNullOrEmpty()) {
                destFile.mkdirs()
                copyAssetDir(am, childAssetPath, destFile)
            } else {
                copyAssetFile(am, childAssetPath, destFile)
            }
        }
    }

    private fun copyAssetFile(am: AssetManager, assetPath: String, destFile: File) {
        // Overwrites any existing file; use closes both streams even if copyTo throws, and the
        // exception reaches the caller's catch.
        destFile.parentFile?.mkdirs()
        am.open(assetPath).use { input ->
            destFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }
}

/*
 * Lists transition materials and installs a chosen one through the Meishe asset package manager.
 * Listing is delegated to MeisheStickerMaterialManager, and each result is mapped to this object's
 * own Material. downloadAndInstall first checks the cache and only then queues a download on a
 * single background thread. The SDK install then runs on the main thread. Each successful install
 * is stored as a uuid-to-package-id entry in an in-memory map and in SharedPreferences, and
 * installedPackageId reads those two caches in that order.
 */
package com.welratix.mingqu.tool.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.meicam.sdk.NvsStreamingContext
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object MeisheTransitionMaterialManager {

    /**
     * Passed as categoryId to requestMaterials; load relies on it to fetch transition items rather
     * than stickers.
     */
    private const val CATEGORY_ID = 2
    /**
     * SharedPreferences file keyed by material uuid with the installed package id as value, so
     * installs are remembered across process restarts.
     */
    private const val INSTALL_PREFS = "meishe_transition_material_installed"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One worker thread, so downloads queue up and run one at a time; the daemon flag keeps it
     * from blocking JVM exit.
     */
    private val ioExecutor: ExecutorService =
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "mq-transition-material").apply { isDaemon = true }
        }
    /**
     * In-memory uuid-to-package-id cache; every read and write goes through
     * synchronized(installedIds).
     */
    private val installedIds = HashMap<String, String>()

    fun load(
        activity: FragmentActivity,
        page: Int,
        callback: (materials: List<Material>, hasMore: Boolean) -> Unit,
    ) {
        // Maps each listed item to Material, replacing a blank name with the fixed label so the UI
        // always has text.
        MeisheStickerMaterialManager.requestMaterials(
            activity = activity,
            categoryId = CATEGORY_ID,
            page = page,
        ) { items, hasMore ->
            callback(
                items.map { material ->
                    Material(
                        uuid = material.uuid,
                        name = material.name.ifBlank { "转场" },
                        coverUrl = material.coverUrl,
                        packageUrl = material.packageUrl,
                    )
                },
                hasMore,
            )
        }
    }

    fun downloadAndInstall(
        context: Context,
        material: Material,
        onProgress: (progress: Int) -> Unit,
        onComplete: (packageId: String?) -> Unit,
    ) {
        // A cached or persisted id completes at once on the caller's thread, reporting 100 first,
        // with no download.
        installedPackageId(context, material)?.let { packageId ->
            onProgress(100)
            onComplete(packageId)
            return
        }

        ioExecutor.execute {
            Log.d(
                "VideoMaterialInstallTrace",
                "transition | download begin uuid=${material.uuid} url=${material.packageUrl}",
            )
            // Catches download or extraction failures so they arrive below as a null prepared
            // value instead of ending the task on the worker thread.
            val prepareResult = runCatching {
                val root = File(context.filesDir, "meishe_transition_material")
                root.mkdirs()
                // Only files with the videotransition extension are accepted; progress values are
                // converted to Int and posted to the main thread.
                MeisheMaterialFileStore.prepare(
                    folder = root,
                    materialId = material.uuid,
                    downloadUrl = material.packageUrl,
                    validExtensions = setOf("videotransition"),
                    missingMessage = "transition package missing",
                    onProgress = { value -> mainHandler.post { onProgress(value.toInt()) } },
                )
            }
            prepareResult.exceptionOrNull()?.let { error ->
                Log.e(
                    "VideoMaterialInstallTrace",
                    "transition | prepare failed uuid=${material.uuid}",
                    error,
                )
            }
            // Runs even when prepare failed, so onComplete is called on the main thread in every
            // case, with null on failure.
            mainHandler.post {
                val prepared = prepareResult.getOrNull()
                var installResult: Int? = null
                var packageId: String? = null
                // The SDK writes into this builder; after a successful install its text is taken
                // as the package id.
                var errorMsg = StringBuilder()
                runCatching {
                    val manager = NvsStreamingContext.getInstance()?.assetPackageManager
                    // A missing prepared result or asset package manager leaves installResult
                    // null, which counts as failure.
                    installResult = if (prepared != null && manager != null) {
                        manager.installAssetPackage(
                            prepared.packageFile.absolutePath,
                            prepared.licenseFile?.absolutePath,
                            1,
                            true,
                            errorMsg,
                        )
                    } else {
                        null
                    }
                }.onFailure { error ->
                    Log.e(
                        "VideoMaterialInstallTrace",
                        "transition | install failed uuid=${material.uuid}",
                        error,
                    )
                }
                Log.d(
                    "VideoMaterialInstallTrace",
                    "transition | install uuid=${material.uuid} package=${prepared?.packageFile?.name} license=${prepared?.licenseFile?.name} code=${installResult} output=${errorMsg}",
                )
                // 安装成功或已安装
                if (installResult == 0 || installResult == 2) {
                    // A return code of 0 or 2 counts as installed; when the builder is empty the
                    // uuid becomes the id, e.g. code 2 with blank output yields packageId =
                    // material.uuid.
                    packageId = errorMsg.toString().ifBlank { material.uuid }
                }

                // Only a successful install is cached in both places and reports 100; a failure
                // goes straight to onComplete(null).
                if (packageId != null) {
                    synchronized(installedIds) {
                        installedIds[material.uuid] = packageId
                    }
                    context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putString(material.uuid, packageId)
                        .apply()
                    onProgress(100)
                }
                onComplete(packageId)
            }
        }
    }

    /**
     * Checks the memory map first, then prefs, and copies a prefs hit into memory so later
     * memory-only lookups find it.
     */
    fun installedPackageId(context: Context, material: Material): String? {
        installedPackageId(material)?.let { return it }
        val packageId = context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
            .getString(material.uuid, null)
        if (packageId != null) {
            synchronized(installedIds) {
                installedIds[material.uuid] = packageId
            }
        }
        return packageId
    }

    /**
     * Memory-only lookup needing no Context; it returns null for ids still only in prefs.
     */
    fun installedPackageId(material: Material): String? {
        return synchronized(installedIds) {
            installedIds[material.uuid]
        }
    }

    data class Material(
        val uuid: String,
        val name: String,
        val coverUrl: String,
        val packageUrl: String,
    )
}

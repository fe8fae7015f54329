/*
 * Lists caption materials by category, downloads their packages on a background thread and
 * installs them into the Meishe streaming context's asset package manager. Each install result is
 * remembered per uuid, both in an in-memory map and in SharedPreferences. load wraps the sticker
 * manager's paged listing, and resolveAndInstallByUuid pages through it until the uuid turns up.
 * downloadAndInstall tries memory, then preferences plus files already on disk, and only then
 * downloads on ioExecutor, posting the install step and its callbacks to the main thread.
 * installedIds is shared between callers and the main thread, so every access locks the map
 * itself.
 */
package com.welratix.mingqu.tool.video

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.meicam.sdk.NvsStreamingContext

import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object MeisheCaptionMaterialManager {

    /**
     * categoryId picks the listing category passed to requestMaterials, while packageType is the
     * asset type passed to installAssetPackage.
     */
    enum class Type(
        val categoryId: Int,
        val packageType: Int
    ) {
        RICH_WORD(
            categoryId = 4,
            packageType = 9
        ),
        BUBBLE(
            categoryId = 5,
            packageType = 8
        ),
        IN_ANIMATION(
            categoryId = 6,
            packageType = 11
        ),
        OUT_ANIMATION(
            categoryId = 3,
            packageType = 12
        ),
        COMBINATION_ANIMATION(
            categoryId = 7,
            packageType = 10
        )
    }

    data class Material(
        val uuid: String,
        val name: String,
        val coverUrl: String,
        val packageUrl: String,
        val type: Type
    )

    /**
     * Each entry maps a material uuid to the string produced by its successful install.
     */
    private const val INSTALL_PREFS = "meishe_caption_material_installed"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread runs downloads one at a time in submission order, and being a daemon it does
     * not keep the process alive.
     */
    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "mq-caption-material").apply { isDaemon = true }
    }
    /**
     * Maps uuid to install result for this process; it is filled only after an install reports
     * code 0 or 2.
     */
    private val installedIds = HashMap<String, String>()

    /**
     * Returns true on a memory or preferences hit without checking that the package file still
     * exists or is installed in the current streaming context.
     */
    fun isInstalled(context: Context, material: Material): Boolean {
        if (synchronized(installedIds) { installedIds.containsKey(material.uuid) }) return true
        val prefs: SharedPreferences =
            context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
        return prefs.contains(material.uuid)
    }

    /**
     * The hasMore flag passes through unchanged so a caller can ask for page + 1.
     */
    fun load(
        activity: FragmentActivity,
        type: Type,
        page: Int,
        callback: (List<Material>, Boolean) -> Unit
    ) {
        MeisheStickerMaterialManager.requestMaterials(
            activity = activity,
            categoryId = type.categoryId,
            page = page
        ) { items, hasMore ->
            callback(
                items.map {
                    Material(
                        uuid = it.uuid,
                        name = it.name.ifBlank { "字幕素材" },
                        coverUrl = it.coverUrl,
                        packageUrl = it.packageUrl,
                        type = type
                    )
                },
                hasMore
            )
        }
    }

    /**
     * onComplete receives the install result, or null when the uuid is blank, never appears in any
     * listing page, or fails to install.
     */
    fun resolveAndInstallByUuid(
        activity: FragmentActivity,
        type: Type,
        uuid: String,
        onComplete: (String?) -> Unit
    ) {
        if (uuid.isBlank()) {
            onComplete(null)
            return
        }
        val context = activity.applicationContext
        val cachedInfo = context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
            .getString(uuid, null)
        // The placeholder Material has empty URLs, which is enough because installCachedPackage
        // reads only uuid and type. If that reinstall fails, the code falls through to the listing
        // search.
        if (cachedInfo != null) {
            val info = installCachedPackage(
                context = context,
                material = Material(
                    uuid = uuid,
                    name = "同款字幕素材",
                    coverUrl = "",
                    packageUrl = "",
                    type = type
                )
            )
            if (info != null) {
                synchronized(installedIds) { installedIds[uuid] = info }
                onComplete(info)
                return
            }
        }

        // Recursion is asynchronous: each page is requested only from the previous page's
        // callback, so a match on page 3 costs requests for pages 1, 2 and 3.
        fun findPage(page: Int) {
            load(activity, type, page) { materials, hasMore ->
                val material = materials.firstOrNull { it.uuid == uuid }
                if (material != null) {
                    // downloadAndInstall repeats the cache checks before downloading.
                    downloadAndInstall(context, material, onProgress = {}, onComplete = onComplete)
                } else if (hasMore) {
                    findPage(page + 1)
                } else {
                    Log.w("SameStyleOverlayTrace", "caption material not found type=$type uuid=$uuid")
                    onComplete(null)
                }
            }
        }

        findPage(page = 1)
    }

    fun downloadAndInstall(
        context: Context,
        material: Material,
        onProgress: (Int) -> Unit,
        onComplete: (String?) -> Unit
    ) {
        // Checks run cheapest first: memory map, then a preferences entry backed by a file on
        // disk, then a network download.
        val cached = synchronized(installedIds) { installedIds[material.uuid] }
        if (cached != null) {
            onProgress(100)
            onComplete(cached)
            return
        }
        val persisted = context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
            .getString(material.uuid, null)
        // A preferences entry alone is not enough, because the package must still install from
        // disk; otherwise the material is downloaded again.
        if (persisted != null) {
            val installedInfo = installCachedPackage(context, material)
            if (installedInfo != null) {
                synchronized(installedIds) { installedIds[material.uuid] = installedInfo }
                onProgress(100)
                onComplete(installedInfo)
                return
            }
        }

        ioExecutor.execute {
            Log.d(
                "VideoMaterialInstallTrace",
                "caption | download begin type=${material.type} uuid=${material.uuid} " +
                    "url=${material.packageUrl}"
            )
            val preparedResult = runCatching {
                val root = File(context.filesDir, "meishe_caption_material").apply { mkdirs() }
                // The prepared result supplies packageFile and an optional licenseFile, and each
                // progress value is re-posted to the main thread.
                MeisheMaterialFileStore.prepare(
                    folder = root,
                    materialId = material.uuid,
                    downloadUrl = material.packageUrl,
                    validExtensions = extensionsFor(material.type),
                    missingMessage = "caption package missing",
                    onProgress = { progress -> mainHandler.post { onProgress(progress) } }
                )
            }
            // A failure is only logged, because a null result later makes installCode null and the
            // final result null.
            preparedResult.exceptionOrNull()?.let {
                Log.e(
                    "VideoMaterialInstallTrace",
                    "caption | prepare failed type=${material.type} uuid=${material.uuid}",
                    it
                )
            }

            // Installation and both callbacks run on the main thread.
            mainHandler.post {
                val prepared = preparedResult.getOrNull()
                val installError = StringBuilder()
                // installCode stays null when no streaming context exists or preparation failed,
                // and null never matches 0 or 2.
                val installCode = NvsStreamingContext.getInstance()?.let { ctx ->
                    if (prepared == null) return@let null
                    ctx.assetPackageManager.installAssetPackage(
                        prepared.packageFile.absolutePath,
                        prepared.licenseFile?.absolutePath,
                        material.type.packageType,
                        true,
                        installError
                    )
                }
                Log.d(
                    "VideoMaterialInstallTrace",
                    "caption | install type=${material.type} uuid=${material.uuid} " +
                        "package=${prepared?.packageFile?.name} license=${prepared?.licenseFile?.name} " +
                        "code=$installCode output=${installError}"
                )
                // Result codes 0 and 2 both count as an installed package
                val result = if (
                    installCode == 0 ||
                    installCode == 2
                ) installError.toString().ifBlank { material.uuid } else null

                // Only successes are cached and persisted, and onProgress(100) fires only then,
                // but onComplete always runs, with null on failure.
                if (result != null) {
                    synchronized(installedIds) { installedIds[material.uuid] = result }
                    context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putString(material.uuid, result)
                        .apply()
                    onProgress(100)
                }
                onComplete(result)
            }
        }
    }

    /**
     * Looks first for a file with an accepted extension anywhere under a folder named after the
     * sanitized uuid, then for root/<safeName>.<ext>. It installs without a license file and
     * returns null if no file is found, no streaming context exists, or the code is neither 0 nor
     * 2.
     */
    private fun installCachedPackage(context: Context, material: Material): String? {
        val root = File(context.filesDir, "meishe_caption_material")
        // Every character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore, so "ab:c d" becomes "ab_c_d", and only on-disk names in this form are found.
        val safeName = material.uuid.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val packageFile = listOf(
            File(root, safeName).takeIf { it.isDirectory }?.walkTopDown()?.firstOrNull {
                it.isFile && it.extension.lowercase(Locale.ROOT) in extensionsFor(material.type)
            },
            root.listFiles()?.firstOrNull {
                it.isFile &&
                    it.nameWithoutExtension == safeName &&
                    it.extension.lowercase(Locale.ROOT) in extensionsFor(material.type)
            }
        ).firstNotNullOfOrNull { it } ?: return null
        val error = StringBuilder()
        val code = NvsStreamingContext.getInstance()?.assetPackageManager?.installAssetPackage(
            packageFile.absolutePath,
            null,
            material.type.packageType,
            true,
            error
        ) ?: return null
        // Result codes 0 and 2 both count as an installed package
        return if (
            code == 0 ||
            code == 2
        ) {
            error.toString().ifBlank { material.uuid }
        } else {
            Log.w(
                "VideoMaterialInstallTrace",
                "caption | cached install failed type=${material.type} uuid=${material.uuid} code=$code"
            )
            null
        }
    }

    /**
     * Extensions are compared after lowercasing, so "CaptionStyle" matches too, and RICH_WORD
     * accepts two extensions while the other types accept one.
     */
    private fun extensionsFor(type: Type): Set<String> =
        when (type) {
            Type.RICH_WORD -> setOf("captionrenderer", "captionstyle")
            Type.BUBBLE -> setOf("captioncontext")
            Type.IN_ANIMATION -> setOf("captioninanimation")
            Type.OUT_ANIMATION -> setOf("captionoutanimation")
            Type.COMBINATION_ANIMATION -> setOf("captionanimation")
        }

}

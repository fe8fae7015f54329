/*
 * Fetches paged sticker and sticker-animation material lists from a backend through VideoRequest,
 * downloads a chosen package on one background thread, and installs it into the Meishe asset
 * package manager on the main thread. All list parsing goes through requestMaterials, and load and
 * loadAnimations map its results into their own types. resolveAndInstallByUuid walks the pages of
 * load until a uuid matches, then hands that material to downloadAndInstall. Sticker install ids
 * are cached in a synchronized in-memory map and in SharedPreferences keyed by uuid. Animation ids
 * live only in the same preferences, under type-qualified keys, together with the type that was
 * detected. After a download, progress and completion callbacks are posted to the main looper, but
 * the already-installed shortcut calls them directly on the caller's thread.
 */
package com.welratix.mingqu.tool.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.meicam.sdk.NvsAssetPackageManager
import com.meicam.sdk.NvsStreamingContext

import java.io.File
import java.util.concurrent.Executors

/**
 * A singleton, so the handler, the executor and the install cache are shared by every caller in
 * the process.
 */
object MeisheStickerMaterialManager {

    data class Category(
        val id: Int,
        val name: String,
    )

    data class Material(
        val uuid: String,
        val name: String,
        val coverUrl: String,
        val packageUrl: String,
    )

    /**
     * categoryId is the list category sent to requestMaterials for this kind, and packageType is
     * the type argument given to installAssetPackage when a package of this kind is installed.
     */
    enum class AnimationType(
        val categoryId: Int,
        val packageType: Int,
    ) {
        IN(categoryId = 13, packageType = 17),
        OUT(categoryId = 12, packageType = 18),
        COMBINATION(categoryId = 11, packageType = 16),
    }

    data class AnimationMaterial(
        val uuid: String,
        val name: String,
        val coverUrl: String,
        val packageUrl: String,
        val type: AnimationType,
    )

    /**
     * Raw list item built by requestMaterials, which creates one only when both the uuid and a
     * package URL are non-blank.
     */
    data class ApiMaterial(
        val uuid: String,
        val name: String,
        val coverUrl: String,
        val packageUrl: String,
    )

    /**
     * Category sent by load for plain stickers.
     */
    private const val CATEGORY_ID = 1
    /**
     * Sent as per_page, and also used to derive hasMore when the response has no has_next flag.
     */
    private const val PAGE_SIZE = 100
    /**
     * One preferences file is shared by stickers, keyed by uuid, and by animations, keyed by
     * animationInstallKey plus a parallel "_type" entry.
     */
    private const val INSTALL_PREFS = "meishe_sticker_material_installed"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread makes downloads run one at a time in submission order, and the daemon flag
     * keeps it from holding the process open.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "mq-sticker-material").apply { isDaemon = true }
    }
    /**
     * Maps a material uuid to its installed asset id; it is filled only after a successful install
     * in this process and is guarded by locking on the map itself.
     */
    private val installedIds = HashMap<String, String>()

    /**
     * Checks only the in-memory cache, so it misses installs recorded in an earlier process.
     */
    fun installedPackageId(material: Material): String? =
        synchronized(installedIds) { installedIds[material.uuid] }

    /**
     * Falls back to the persisted id when memory has none, and does not copy a hit back into
     * installedIds.
     */
    fun installedPackageId(context: Context, material: Material): String? =
        installedPackageId(material)
            ?: context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
                .getString(material.uuid, null)

    fun isInstalled(context: Context, material: Material): Boolean =
        installedPackageId(context, material) != null

    /**
     * Lists one page of the sticker category; a failed or unparsable request reaches the callback
     * as an empty list with hasMore false.
     */
    fun load(
        activity: FragmentActivity,
        page: Int,
        callback: (List<Material>, Boolean) -> Unit,
    ) {
        requestMaterials(activity, CATEGORY_ID, page) { materials, hasMore ->
            callback(
                materials.map {
                    Material(
                        uuid = it.uuid,
                        name = it.name.ifBlank { "贴纸" },
                        coverUrl = it.coverUrl,
                        packageUrl = it.packageUrl,
                    )
                },
                hasMore,
            )
        }
    }

    /**
     * 根据素材 uuid 逐页在贴纸列表中查找，找到后下载安装。
     */
    fun resolveAndInstallByUuid(
        activity: FragmentActivity,
        uuid: String,
        onComplete: (packageId: String?) -> Unit,
    ) {
        // Rejects a blank uuid at once and on the caller's thread, without any network call.
        if (uuid.isBlank()) {
            onComplete(null)
            return
        }
        resolveAndInstallByUuidFind(activity, uuid, page = 1, onComplete)
    }

    private fun resolveAndInstallByUuidFind(
        activity: FragmentActivity,
        uuid: String,
        page: Int,
        onComplete: (packageId: String?) -> Unit,
    ) {
        // Requests one page at a time, and each hit on hasMore starts the next request from inside
        // the callback. A failed page yields an empty list with hasMore false, so the search ends
        // with null instead of retrying.
        load(activity, page) { materials, hasMore ->
            val target = materials.firstOrNull { it.uuid == uuid }
            if (target != null) {
                // The progress callback is dropped here; only the final package id, or null,
                // reaches onComplete.
                downloadAndInstall(activity.applicationContext, target, { }, onComplete)
                return@load
            }
            if (hasMore) {
                resolveAndInstallByUuidFind(activity, uuid, page + 1, onComplete)
                return@load
            }
            // Reached when every page has been scanned without a uuid match.
            Log.w("SameStyleOverlayTrace", "sticker material not found uuid=$uuid")
            onComplete(null)
        }
    }

    fun loadAnimations(
        activity: FragmentActivity,
        type: AnimationType,
        page: Int,
        callback: (List<AnimationMaterial>, Boolean) -> Unit,
    ) {
        // Same paging contract as load, but with the category of the given animation type, and
        // each item is tagged with the requested type.
        requestMaterials(activity, type.categoryId, page) { materials, hasMore ->
            callback(
                materials.map {
                    AnimationMaterial(
                        uuid = it.uuid,
                        name = it.name.ifBlank { "贴纸动画" },
                        coverUrl = it.coverUrl,
                        packageUrl = it.packageUrl,
                        type = type,
                    )
                },
                hasMore,
            )
        }
    }

    /** 请求 pid=8 下的贴纸分类列表 */
    fun requestPreviewCategories(
        activity: FragmentActivity,
        callback: (List<Category>) -> Unit,
    ) {
        // Category list request sent to endpoint 47 with a fixed pid parameter.
        val params = hashMapOf<String, Any?>("pid" to 8)
        Log.d("PreviewStickerCategoryTrace", "editor | request pid=8")
        val request = MyNetRequest(activity)
            .setBusinessErrorToastEnabled(false)

        VideoRequest(
            request
        ) { jsonObject: JSONObject, isResponse: Boolean ->
            if (!isResponse) {
                Log.w("PreviewStickerCategoryTrace", "editor | failed pid=8")
                callback(emptyList())
                return@VideoRequest
            }
            // Elements that are not objects or whose id is not positive are skipped. Any parse
            // exception is logged and turned into an empty list, so the callback runs exactly
            // once.
            runCatching {
                val array = jsonObject.getJSONArray("data")
                val out = ArrayList<Category>()
                array?.forEach { element ->
                    val item = element as? JSONObject ?: return@forEach
                    val id = item.getIntValue("id")
                    if (id <= 0) return@forEach
                    out.add(
                        Category(
                            id = id,
                            name = item.getString("name").orEmpty(),
                        )
                    )
                }
                out
            }.onFailure {
                Log.e("PreviewStickerCategoryTrace", "editor | parse failed pid=8", it)
            }.getOrDefault(emptyList()).let(callback)
        }.requestData(47, params)
    }

    fun downloadAndInstall(
        context: Context,
        material: Material,
        onProgress: (Int) -> Unit,
        onComplete: (packageId: String?) -> Unit,
    ) {
        // Shortcut for an already installed material: progress jumps to 100 and completion fires
        // synchronously, before any download work.
        installedPackageId(context, material)?.let { packageId ->
            onProgress(100)
            onComplete(packageId)
            return
        }

        ioExecutor.execute {
            Log.d("VideoMaterialInstallTrace", "sticker | download begin uuid=${material.uuid} url=${material.packageUrl}")
            val downloadResult = runCatching {
                // Downloads into a sticker-specific directory under filesDir, accepting only the
                // given package extension. Each progress report is reposted to the main thread.
                MeisheMaterialFileStore.prepare(
                    File(context.filesDir, "meishe_sticker_material").apply { mkdirs() },
                    material.uuid,
                    material.packageUrl,
                    setOf("animatedsticker"),
                    "sticker package missing",
                ) { progress ->
                    mainHandler.post { onProgress(progress) }
                }
            }
            // A failed prepare is only logged; its null result makes the install step below report
            // failure through onComplete(null).
            downloadResult.exceptionOrNull()?.let { error ->
                Log.e("VideoMaterialInstallTrace", "sticker | prepare failed uuid=${material.uuid}", error)
            }

            // Installation and the cache writes run on the main thread, after the download work
            // has finished.
            mainHandler.post {
                val prepared = downloadResult.getOrNull()
                // Despite its name, this buffer receives the id written by installAssetPackage,
                // which becomes the stored package id.
                val errorOutput = StringBuilder()
                val installResult = prepared?.let {
                    // If the streaming context or its manager is null, installResult stays null
                    // and the material counts as not installed.
                    NvsStreamingContext.getInstance()?.assetPackageManager?.let { manager ->
                        installStickerPackage(
                            manager = manager,
                            packagePath = it.packageFile.absolutePath,
                            licensePath = it.licenseFile?.absolutePath,
                            outputId = errorOutput,
                        )
                    }
                }
                Log.d(
                    "VideoMaterialInstallTrace",
                    "sticker | install uuid=${material.uuid} " +
                            "package=${prepared?.packageFile?.name} license=${prepared?.licenseFile?.name} " +
                            "code=$installResult output=$errorOutput",
                )
                // 0: installed, 2: already installed
                val installed = installResult == 0 || installResult == 2
                // Example: result 2 with an empty output stores the uuid itself as the id, while
                // result 1 stores nothing and completes with null.
                val assetId = errorOutput.toString()
                val installedAssetId = if (installed) assetId.ifBlank { material.uuid } else null
                if (installedAssetId != null) {
                    // The id goes to memory and to preferences, so both installedPackageId
                    // overloads find it afterwards.
                    synchronized(installedIds) {
                        installedIds[material.uuid] = installedAssetId
                    }
                    context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putString(material.uuid, installedAssetId)
                        .apply()
                }
                // Progress reaches 100 only on success; on failure onComplete(null) is the only
                // signal.
                if (installedAssetId != null) onProgress(100)
                onComplete(installedAssetId)
            }
        }
    }

    /**
     * Only checks that the key exists. The key includes the requested type, so the same uuid
     * requested under another type counts as not installed.
     */
    fun isAnimationInstalled(context: Context, material: AnimationMaterial): Boolean {
        return context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
            .contains(animationInstallKey(material))
    }

    fun downloadAndInstallAnimation(
        context: Context,
        material: AnimationMaterial,
        onProgress: (Int) -> Unit,
        onComplete: (InstalledAnimation?) -> Unit,
    ) {
        val installKey = animationInstallKey(material)
        val prefs = context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
        // For a cached hit the type comes from the stored name. A missing or unknown name falls
        // back to the requested type.
        prefs.getString(installKey, null)?.let { packageId ->
            onProgress(100)
            val installedType = prefs.getString("${installKey}_type", null)
                ?.let { name -> AnimationType.values().firstOrNull { it.name == name } }
                ?: material.type
            onComplete(InstalledAnimation(packageId, installedType))
            return
        }

        ioExecutor.execute {
            Log.d(
                "VideoMaterialInstallTrace",
                "sticker animation | download begin type=${material.type} uuid=${material.uuid} url=${material.packageUrl}",
            )
            val downloadResult = runCatching {
                // Accepts any of the three animation extensions, so the downloaded file may be of
                // a different kind from the one requested.
                MeisheMaterialFileStore.prepare(
                    File(context.filesDir, "meishe_sticker_animation_material").apply { mkdirs() },
                    material.uuid,
                    material.packageUrl,
                    animationExtensionsForAnyType(),
                    "sticker animation package missing",
                ) { progress ->
                    mainHandler.post { onProgress(progress) }
                }
            }
            downloadResult.exceptionOrNull()?.let { error ->
                Log.e(
                    "VideoMaterialInstallTrace",
                    "sticker animation | prepare failed type=${material.type} uuid=${material.uuid}",
                    error,
                )
            }

            mainHandler.post {
                val prepared = downloadResult.getOrNull()
                val errorOutput = StringBuilder()
                // The type is taken from the file extension when recognised. Example: a file
                // ending in animatedstickeroutanimation, requested as IN, is installed with OUT's
                // packageType and reported as OUT.
                val actualType = prepared?.packageFile?.extension
                    ?.lowercase()
                    ?.let(::animationTypeForExtension)
                    ?: material.type
                val installResult = prepared?.let {
                    NvsStreamingContext.getInstance()?.assetPackageManager?.installAssetPackage(
                        it.packageFile.absolutePath,
                        it.licenseFile?.absolutePath,
                        actualType.packageType,
                        true,
                        errorOutput,
                    )
                }
                val assetId = errorOutput.toString()
                // 0: installed, 2: already installed
                val installed = installResult == 0 || installResult == 2
                // Same success rule as stickers: result 0 or 2 succeeds, and a blank output id
                // falls back to the uuid.
                val packageId = if (installed) assetId.ifBlank { material.uuid } else null
                Log.d(
                    "VideoMaterialInstallTrace",
                    "sticker animation | install requested=${material.type} actual=$actualType " +
                            "uuid=${material.uuid} extension=${prepared?.packageFile?.extension} code=$installResult package=$packageId",
                )
                // Stored under the requested-type key, but with the actual type, which is what a
                // later cached hit returns.
                if (packageId != null) {
                    context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putString(installKey, packageId)
                        .putString("${installKey}_type", actualType.name)
                        .apply()
                }
                if (packageId != null) onProgress(100)
                onComplete(packageId?.let { InstalledAnimation(it, actualType) })
            }
        }
    }

    /**
     * Example: type IN and uuid "abc" give "animation_IN_abc", and the detected type is stored
     * under "animation_IN_abc_type".
     */
    private fun animationInstallKey(material: AnimationMaterial): String =
        "animation_${material.type.name}_${material.uuid}"

    /**
     * Must list the same extensions that animationTypeForExtension recognises, or the detected
     * type falls back to the requested one.
     */
    private fun animationExtensionsForAnyType(): Set<String> =
        setOf(
            "animatedstickerinanimation",
            "animatedstickeroutanimation",
            "animatedstickeranimation",
        )

    /**
     * Returns null for any other extension, which lets the caller keep the requested type.
     */
    private fun animationTypeForExtension(extension: String): AnimationType? =
        when (extension) {
            "animatedstickerinanimation" -> AnimationType.IN
            "animatedstickeroutanimation" -> AnimationType.OUT
            "animatedstickeranimation" -> AnimationType.COMBINATION
            else -> null
        }

    /**
     * Installs with the fixed type value 3 and returns the manager's result code. The installed id
     * is appended to outputId, which the caller reads afterwards.
     */
    fun installStickerPackage(
        manager: NvsAssetPackageManager,
        packagePath: String,
        licensePath: String?,
        outputId: StringBuilder,
    ): Int = manager.installAssetPackage(
        packagePath,
        licensePath,
        3,
        true,
        outputId,
    )

    /**
     * Result of an animation install: the stored package id and the type actually used to install
     * it.
     */
    data class InstalledAnimation(
        val packageId: String,
        val type: AnimationType,
    )

    /**
     * Shared list request for every category, sent to endpoint 46. Exactly one callback is made,
     * on failure or on success.
     */
    internal fun requestMaterials(
        activity: FragmentActivity,
        categoryId: Int,
        page: Int,
        callback: (List<ApiMaterial>, Boolean) -> Unit,
    ) {
        val params = hashMapOf<String, Any?>(
            "category_id" to categoryId,
            "page" to page,
            "per_page" to PAGE_SIZE,
        )
        val request = MyNetRequest(activity)
            .setBusinessErrorToastEnabled(false)

        VideoRequest(
            request
        ) { jsonObject: JSONObject, isResponse: Boolean ->
            if (!isResponse) {
                Log.w("VideoMaterialApiTrace", "list failed category=$categoryId page=$page")
                callback(emptyList(), false)
                return@VideoRequest
            }
            runCatching {
                // A missing data object is treated as empty, which yields no items and, through
                // total 0, hasMore false.
                val data = jsonObject.getJSONObject("data") ?: JSONObject()
                val items = data.getJSONArray("list")
                    ?.mapNotNull { element ->
                        val item = element as? JSONObject ?: return@mapNotNull null
                        val uuid = item.getString("uuid").orEmpty()
                        // zip_url is preferred, and package_url is used only when zip_url is
                        // missing or blank.
                        val packageUrl = item.getString("zip_url").orEmpty().ifBlank {
                            item.getString("package_url").orEmpty()
                        }
                        if (uuid.isBlank() || packageUrl.isBlank()) return@mapNotNull null
                        ApiMaterial(
                            uuid = uuid,
                            name = item.getString("name").orEmpty(),
                            coverUrl = item.getString("cover_url").orEmpty(),
                            packageUrl = packageUrl,
                        )
                    }
                    .orEmpty()
                // Without has_next, hasMore is computed from total. Example: page 2 with total 250
                // gives 200 < 250, true; page 3 gives 300 < 250, false.
                val hasMore = if (data.containsKey("has_next")) {
                    data.getBooleanValue("has_next")
                } else {
                    page * PAGE_SIZE < data.getIntValue("total")
                }
                items to hasMore
            }.onSuccess { (items, hasMore) ->
                callback(items, hasMore)
            }.onFailure {
                Log.e("VideoMaterialApiTrace", "list parse failed category=$categoryId page=$page", it)
                callback(emptyList(), false)
            }
        }.requestData(46, params)
    }
}

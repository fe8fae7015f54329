/*
 * Points the effects SDK at a license file and keeps bundled beauty resources and the license in
 * step with a server-side update time. syncFromSystemParams always initializes the runtime first.
 * If the trimmed remote time is unchanged or empty, it only launches a light bundled-resource
 * check. Otherwise it claims syncingUpdateTime under syncLock and starts one background sync. Each
 * background job is wrapped in EffectResourceCopy.markResourceSyncPending and
 * markResourceSyncFinished. The stored update time is written only after the license step succeeds
 * or is skipped, so a failed download keeps the old time and the next call tries again.
 */
package com.welratix.mingqu.tool.beautify

import android.content.Context
import android.os.Build
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.download.DownloadUtils
import com.welratix.mingqu.tool.log.LogTools
import com.dorratro.labcv.core.effect.EffectManager
import com.dorratro.labcv.core.license.EffectLicenseHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 美颜 SDK 运行时初始化与美颜资源同步。
 */
object BeautyResourceManager {

    /**
     * SupervisorJob keeps one failed job from cancelling the scope, so later launches still run;
     * Dispatchers.IO carries the file and network work.
     */
    private val syncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val syncLock = Any()

    /**
     * Empty means no full sync is running; otherwise it holds the update time being synced. It is
     * changed only under syncLock.
     */
    @Volatile
    private var syncingUpdateTime: String = ""

    /**
     * True while an ensureBundledResources job runs, so repeated calls do not stack copies.
     */
    @Volatile
    private var checkingBundledResources = false

    /**
     * 仅在美颜资源更新时间变化时启动同步任务，否则只检查内置资源。
     */
    @JvmStatic
    fun syncFromSystemParams(
        context: Context,
        remoteUpdateTime: String,
        licenseUrl: String
    ) {
        val appContext = context.applicationContext
        initializeSdkRuntime(appContext)

        val targetUpdateTime = remoteUpdateTime.trim()
        val storedUpdateTime = AppData.getBeautyResourceLastUpdateTime()

        // Equality is checked before emptiness, so an empty remote time with an empty stored time
        // also takes this branch.
        if (targetUpdateTime == storedUpdateTime) {
            LogTools.getInstance().debug("BeautyResourceManager: 美颜资源版本未变化，跳过文件更新 version=$targetUpdateTime")
            ensureBundledResources(appContext)
            return
        }

        if (targetUpdateTime.isEmpty()) {
            LogTools.getInstance().debug("BeautyResourceManager: 服务端美颜资源更新时间为空，保留本地资源")
            ensureBundledResources(appContext)
            return
        }

        synchronized(syncLock) {
            if (syncingUpdateTime == targetUpdateTime) {
                LogTools.getInstance().debug("BeautyResourceManager: 美颜资源版本正在更新，忽略重复任务 version=$targetUpdateTime")
                return
            }
            // A different version that arrives during a sync is dropped, not queued. Its time is
            // not stored, so a later call with it will start a sync.
            if (syncingUpdateTime.isNotEmpty()) {
                LogTools.getInstance().debug("BeautyResourceManager: 已有美颜资源更新任务，当前版本留待下次配置刷新 version=$targetUpdateTime")
                return
            }
            syncingUpdateTime = targetUpdateTime
        }

        EffectResourceCopy.markResourceSyncPending()
        syncScope.launch {
            // 下载授权文件并拷贝内置美颜资源
            try {
                // This early copy runs only when the resource directory is ready; the
                // unconditional copy after the license step covers the other case.
                if (EffectResourceCopy.beautyResourceDirectoryReady(appContext)) {
                    EffectResourceCopy.copyBundledResourcesWithinActiveSync(appContext)
                }

                if (licenseUrl.isNotEmpty()) {
                    val targetFile = DownloadUtils.beautyLicenseFile(appContext)
                    val licenseUrlChanged = AppData.getBeautyLicenseUrl() != licenseUrl
                    // A download is needed when the URL differs from the stored one, or when the
                    // file is missing or empty.
                    val needDownloadLicense = licenseUrlChanged || !targetFile.exists() || targetFile.length() <= 0

                    if (needDownloadLicense) {
                        // With a changed URL the old file is deleted first; with an unchanged URL
                        // the existing file stays in place.
                        if (licenseUrlChanged && targetFile.exists()) {
                            targetFile.delete()
                        }
                        if (!targetFile.parentFile?.exists()!!) {
                            targetFile.parentFile?.mkdirs()
                        }
                        DownloadUtils.downLoadFile(licenseUrl, targetFile, object : DownloadUtils.DownloadListener {
                            override fun downLoadFail(ex: Throwable?) {
                                DownloadUtils.deletePartialFile(targetFile)
                                LogTools.getInstance().error("BeautyResourceManager: 美颜资源授权文件下载失败 url=$licenseUrl", ex)
                            }

                            override fun downLoadSuccess(file: File) {
                                LogTools.getInstance().debug("BeautyResourceManager: 美颜资源授权文件下载成功 file=${file.absolutePath}")
                                // The URL and update time are stored only on success, then the
                                // runtime is initialized again to pick up the new license file.
                                AppData.setBeautyLicenseUrl(licenseUrl)
                                AppData.setBeautyResourceLastUpdateTime(targetUpdateTime)
                                initializeSdkRuntime(appContext)
                            }

                            override fun downLoadStart() {
                                LogTools.getInstance().debug("BeautyResourceManager: 开始下载美颜资源授权文件 url=$licenseUrl")
                            }
                        })
                    } else {
                        AppData.setBeautyLicenseUrl(licenseUrl)
                        AppData.setBeautyResourceLastUpdateTime(targetUpdateTime)
                        initializeSdkRuntime(appContext)
                        LogTools.getInstance().debug("BeautyResourceManager: 美颜资源授权文件已存在且版本不变，跳过重复下载 file=${targetFile.absolutePath}")
                    }
                } else {
                    // Without a license URL, the stored URL is cleared and the time recorded, so
                    // the same time will not trigger another sync.
                    AppData.setBeautyLicenseUrl("")
                    AppData.setBeautyResourceLastUpdateTime(targetUpdateTime)
                }

                EffectResourceCopy.copyBundledResourcesWithinActiveSync(appContext)
                if (licenseUrl.isEmpty()) {
                    LogTools.getInstance().debug("BeautyResourceManager: 本地美颜默认资源已同步 version=$targetUpdateTime previous=$storedUpdateTime")
                }
            } finally {
                EffectResourceCopy.markResourceSyncFinished()
                synchronized(syncLock) {
                    // Clears the claim only while it still holds this job's version.
                    if (syncingUpdateTime == targetUpdateTime) {
                        syncingUpdateTime = ""
                    }
                }
            }
        }
    }

    private fun ensureBundledResources(context: Context) {
        synchronized(syncLock) {
            // Skipped while a check is running or a full sync is claimed, since the full sync
            // copies the same resources; a full sync can still start while a check runs.
            if (checkingBundledResources || syncingUpdateTime.isNotEmpty()) return
            checkingBundledResources = true
        }
        EffectResourceCopy.markResourceSyncPending()
        syncScope.launch {
            try {
                EffectResourceCopy.copyBundledResourcesWithinActiveSync(context)
            } finally {
                EffectResourceCopy.markResourceSyncFinished()
                synchronized(syncLock) { checkingBundledResources = false }
            }
        }
    }

    /**
     * Synchronized because it runs on the caller's thread and again from the background job.
     */
    @Synchronized
    internal fun initializeSdkRuntime(context: Context) {
        val licenseFile = DownloadUtils.beautyLicenseFile(context)
        val storedLicense = AppData.getBeautyLicense()
        // Prefers the downloaded license file, then the stored path from AppData.getBeautyLicense
        // if it names an existing file. With neither, no license is set but the remaining setup
        // still runs.
        val licensePath = when {
            licenseFile.isFile -> licenseFile.absolutePath
            storedLicense.isNotBlank() && File(storedLicense).isFile -> storedLicense
            else -> ""
        }
        if (licensePath.isNotEmpty()) {
            EffectLicenseHelper.setBeautyLicense(licensePath)
        }
        EffectLicenseHelper.Online_or_offline_model(context)
        // setAssetManager runs unless the first supported ABI starts with x86; an empty ABI list
        // still runs it.
        if (Build.SUPPORTED_ABIS.firstOrNull()?.startsWith("x86") != true) {
            EffectManager.setAssetManager(context)
        }
    }

}

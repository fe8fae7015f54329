/*
 * Turns ad, slot and splash-page JSON into a Landing (target kind, path, entry source) and then
 * opens it. resolveVideoDetail and resolve do the parsing. createInAppIntent builds an Intent
 * without starting anything, while open launches the target directly. Only open can launch a
 * system browser, through openBrowser, because createInAppIntent returns null for BROWSER. The
 * object keeps no state between calls.
 */
package com.welratix.mingqu.activity.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.flutter.AdNativeRouter
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.NetworkUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** 启动广告/广告位/启动页跳转目标的解析与打开。 */
internal object GuideAdvertLanding {

    enum class Target {
        /** 应用内商品：path 为 goods_id，用 AdNativeRouter 打开商品详情页 */
        PRODUCT,

        /** 应用内路由，用 AdNativeRouter 打开对应页面 */
        ROUTE,

        /** 应用内浏览器 */
        WEB,

        /** 系统浏览器 */
        BROWSER
    }

    /** 已从广告数据解析好的跳转目标。 */
    data class Landing(
        val target: Target,
        /** 商品：为 goods_id；应用内路由：为 AdNativeRouter 路由路径；Web/浏览器：为完整 URL */
        val path: String,
        val entrySource: String
    )

    /** 启动页「查看详情」是否具备可用跳转目标，由其可空类型表达（无则 null）。 */
    fun resolveVideoDetail(data: JSONObject): Landing? {
        /**
         * A detail target exists only when show_status is exactly "1" and jump_type is not "1".
         * Otherwise it returns null before any parsing, and a found target is tagged with entry
         * source "4".
         */
        if (JsonTools.getDataStr(data, "show_status") != "1"
            || JsonTools.getDataStr(data, "jump_type") == "1"
        ) {
            return null
        }
        return resolve(data, "4")
    }

    /**
     * 解析一条启动广告/广告位/启动页数据的跳转目标。
     *
     * @param isSplash 为 true 时（启动单页）不按 activity_type 识别商品，
     *                 仅按 jump_type 解析（2=Web 或路由,3=系统浏览器,4=应用内路由）
     * @return 可解析出跳转目标则返回 Landing，否则 null
     */
    fun resolve(data: JSONObject, entrySource: String, isSplash: Boolean = false): Landing? {
        // A product ad wins over any jump_type. The goods_id must parse as a positive Long, so "
        // 123 " gives PRODUCT "123", while "0", "-5" or "abc" give null.
        if (!isSplash && JsonTools.getDataStr(data, "activity_type") == "2") {
            val id = JsonTools.getDataStr(data, "goods_id").trim()
            if ((id.toLongOrNull() ?: 0L) <= 0L) {
                return null
            }
            return Landing(Target.PRODUCT, id, entrySource)
        }
        val jumpPath = JsonTools.getDataStr(data, "jump_path").trim()
        if (jumpPath.isEmpty()) {
            return null
        }
        val isHttpLike =
            jumpPath.startsWith("http:", ignoreCase = true) ||
                jumpPath.startsWith("https:", ignoreCase = true)
        val target = when (JsonTools.getDataStr(data, "jump_type")) {
            "2" -> if (isHttpLike) Target.WEB else Target.ROUTE
            "3" -> Target.BROWSER
            "4" -> Target.ROUTE
            else -> return null
        }
        // Route paths are not HTTP URLs, so they skip the URL parsing below and are kept exactly
        // as trimmed.
        if (target == Target.ROUTE) {
            return Landing(target, jumpPath, entrySource)
        }
        val url = jumpPath.toHttpUrlOrNull() ?: return null
        // 拒绝携带用户名或密码的链接
        if (url.username.isNotEmpty() || url.password.isNotEmpty()) {
            return null
        }
        return Landing(target, url.toString(), entrySource)
    }

    /**
     * 构造应用内跳转的 Intent；Web 分支无网络时提示并返回 null，
     * 系统浏览器外跳一律返回 null。
     */
    fun createInAppIntent(activity: FragmentActivity, landing: Landing): Intent? =
        when (landing.target) {
            // It passes the same arguments as open's PRODUCT branch, so both ways of leaving reach
            // the same page.
            Target.PRODUCT -> AdNativeRouter.createAdIntent(
                context = activity,
                route = "",
                goodsId = landing.path,
                entrySource = landing.entrySource
            )

            Target.ROUTE -> AdNativeRouter.createAdIntent(
                context = activity,
                route = landing.path,
                entrySource = landing.entrySource
            )

            // Connectivity is checked when the Intent is built. When offline, the toast shows here
            // as a side effect and the caller gets null.
            Target.WEB -> if (NetworkUtils.isConnected()) {
                WebActivity.createAdvertLandingIntent(activity, landing.path)
            } else {
                ToastTool.setCenterToast("网络异常，请稍后重试")
                null
            }

            // A system browser launch cannot be expressed here, so callers must use open for
            // BROWSER targets.
            Target.BROWSER -> null
        }

    /**
     * 按 [landing] 打开目标（应用内 Activity 或系统浏览器）。
     * Web 分支无网络不跳转并提示。
     */
    fun open(activity: FragmentActivity, landing: Landing) {
        // Starting an activity from a host that is finishing or destroyed is skipped entirely.
        if (activity.isFinishing || activity.isDestroyed) return
        when (landing.target) {
            Target.PRODUCT -> AdNativeRouter.openAdActivity(
                context = activity,
                route = "",
                goodsId = landing.path,
                entrySource = landing.entrySource
            )

            Target.ROUTE -> AdNativeRouter.openAdActivity(
                context = activity,
                route = landing.path,
                entrySource = landing.entrySource
            )

            Target.WEB -> if (NetworkUtils.isConnected()) {
                WebActivity.openAdvertLanding(activity, landing.path)
            } else {
                ToastTool.setCenterToast("网络异常，请稍后重试")
            }

            Target.BROWSER -> openBrowser(activity, landing.path)
        }
    }

    /** 通过 selector 限定由可浏览的应用（浏览器）打开 URL。 */
    private fun openBrowser(activity: FragmentActivity, url: String) {
        val uri = Uri.parse(url)
        // Resolution goes through the selector, a bare scheme URI such as "https:" with BROWSABLE.
        // Only apps that handle the scheme in general are candidates, not apps that claim this
        // specific host, yet the full URL is still delivered.
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            selector = Intent(Intent.ACTION_VIEW, Uri.parse("${uri.scheme}:"))
                .addCategory(Intent.CATEGORY_BROWSABLE)
        }
        // If no app matches the selector, it shows a toast instead of letting the exception crash
        // the host.
        try {
            activity.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            ToastTool.setCenterToast("未找到可用的浏览器")
        }
    }
}

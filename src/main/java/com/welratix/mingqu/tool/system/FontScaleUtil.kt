/*
 * Builds a Context whose configuration pins fontScale to 1 and densityDpi to a baseline dpi, so
 * text and layout sizes stay the same when the system font or display size setting changes.
 * wrapContext reads the current configuration and asks resolveAppDensityDpi for the baseline. That
 * baseline is read from SharedPreferences, or taken from the first observed dpi and stored there,
 * then kept in a volatile in-memory cache. If an override is needed, screen dp sizes are rescaled
 * with restoreAppDp. readSystemFontScale and isScaleChanged only detect changes to the system font
 * setting.
 */
package com.welratix.mingqu.tool.system

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 应用内字体缩放基线工具，避免跟随系统字体放大/缩小。
 *
 * 固定 fontScale=1，densityDpi 使用“应用基线 dpi”保持恒定。
 */
object FontScaleUtil {

    private const val FONT_SCALE = 1.0f
    private const val SCALE_EPSILON = 0.001f
    private const val DISPLAY_PREFS = "app_display_baseline"
    private const val KEY_DENSITY_DPI = "density_dpi"
    /**
     * Zero means not yet resolved; volatile so the unlocked fast-path read in resolveAppDensityDpi
     * sees the value written under densityLock.
     */
    @Volatile private var cachedDensityDpi: Int = 0
    private val densityLock = Any()

    /**
     * 返回一个已将 fontScale 固定为 1、并将 densityDpi 锁定为应用级基线 dpi 的 Context。
     */
    fun wrapContext(context: Context): Context {
        val base = context.resources.configuration
        // A non-positive configuration dpi falls back to the display metrics value.
        val currentDensityDpi = base.densityDpi.takeIf { it > 0 }
            ?: context.resources.displayMetrics.densityDpi
        val appDensityDpi = resolveAppDensityDpi(context, currentDensityDpi)

        val needsFontScaleOverride = abs(base.fontScale - FONT_SCALE) >= SCALE_EPSILON
        // With no font change, 420 current and 420 baseline returns the original context
        // unchanged; 480 current against 420 baseline forces an override.
        val needsDensityOverride = currentDensityDpi > 0 && currentDensityDpi != appDensityDpi

        if (!needsFontScaleOverride && !needsDensityOverride) {
            return context
        }

        val cfg = Configuration(base)
        cfg.fontScale = FONT_SCALE
        if (needsDensityOverride) {
            cfg.densityDpi = appDensityDpi
            // Keeps pixel size constant: 411dp at 420dpi with baseline 440 gives 411*420/440 =
            // 392.3, which rounds to 392dp.
            cfg.screenWidthDp =
                restoreAppDp(base.screenWidthDp, currentDensityDpi, appDensityDpi)
            cfg.screenHeightDp =
                restoreAppDp(base.screenHeightDp, currentDensityDpi, appDensityDpi)
            cfg.smallestScreenWidthDp =
                restoreAppDp(base.smallestScreenWidthDp, currentDensityDpi, appDensityDpi)
        }
        return context.createConfigurationContext(cfg)
    }

    private fun resolveAppDensityDpi(context: Context, currentDensityDpi: Int): Int {
        if (cachedDensityDpi > 0) return cachedDensityDpi
        return synchronized(densityLock) {
            // Re-checked inside the lock so concurrent first callers resolve and persist only
            // once.
            if (cachedDensityDpi > 0) return cachedDensityDpi
            val prefs = context.getSharedPreferences(DISPLAY_PREFS, Context.MODE_PRIVATE)
            val stored = prefs.getInt(KEY_DENSITY_DPI, 0)
            val resolved = when {
                stored > 0 -> stored
                currentDensityDpi > 0 -> currentDensityDpi
                // 无可用基线时直接使用当前显示 dpi，不持久化也不缓存
                else -> return context.resources.displayMetrics.densityDpi
            }
            if (stored <= 0) {
                // Written only when nothing was stored, so the first resolved dpi stays the
                // baseline across launches; commit writes synchronously.
                prefs.edit().putInt(KEY_DENSITY_DPI, resolved).commit()
            }
            cachedDensityDpi = resolved
            resolved
        }
    }

    private fun restoreAppDp(value: Int, sourceDensityDpi: Int, appDensityDpi: Int): Int {
        // Non-positive inputs, such as an undefined dp size, pass through unchanged.
        if (value <= 0 || sourceDensityDpi <= 0 || appDensityDpi <= 0) return value
        return (value.toFloat() * sourceDensityDpi / appDensityDpi).roundToInt()
    }

    /**
     * 读取系统字体缩放设置（仅用于监听变化），不作为实际布局依据。
     */
    fun readSystemFontScale(context: Context): Float {
        return try {
            // Returns 1 when the setting is absent or the read throws.
            Settings.System.getFloat(
                context.contentResolver,
                Settings.System.FONT_SCALE,
                FONT_SCALE
            )
        } catch (_: Exception) {
            FONT_SCALE
        }
    }

    /**
     * 系统字体缩放是否发生有意义变化（阈值过滤，避免无效重建）。
     */
    fun isScaleChanged(previous: Float, current: Float): Boolean {
        // A negative previous value means no earlier reading, so the first reading never counts as
        // a change.
        if (previous < 0f) return false
        return abs(current - previous) > SCALE_EPSILON
    }
}

/*
 * Restarts the app through AppRestartCoordinator when system-wide display settings change under
 * it. attach registers lifecycle callbacks that run restartAppIfNeeded as activities are created
 * and resumed. That method compares a fresh Snapshot of system resources with the stored
 * appliedSnapshot and derives a Change from the two. Only a navigation mode change, or a
 * navigation bar height change without a density change, leads to a restart. Even then, a restart
 * happens only once some activity has been stopped; changes seen before that are absorbed as the
 * new baseline.
 */
package com.welratix.mingqu.tool.system

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import com.welratix.mingqu.tool.log.LogTools

/**
 * 监听系统显示配置变化并重启应用。
 *
 * 只有在某个 Activity 进入 stopped 之后（用户曾离开过界面），再回到前台时才会触发重启，
 * 避免应用在运行期间被直接重启。
 */
object SystemDisplayConfigRestart {
    private const val UNKNOWN_RESOURCE_VALUE = Int.MIN_VALUE

    private var attached = false
    private var appliedSnapshot: Snapshot? = null
    private var allowRestart = false

    fun attach(application: Application) {
        // Guard makes attach idempotent, so repeated calls never register a second set of
        // callbacks.
        if (attached) return
        attached = true

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // The pre-callbacks are only dispatched on API 29 and later; onActivityResumed runs
            // the same check on every API level, so one transition may evaluate several times.
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                restartAppIfNeeded(activity)
            }

            override fun onActivityPreResumed(activity: Activity) {
                restartAppIfNeeded(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                restartAppIfNeeded(activity)
            }

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) {
                // Once set, this flag stays true for the life of the process, because nothing in
                // this object resets it.
                allowRestart = true
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            override fun onActivityPaused(activity: Activity) = Unit

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    fun restartAppIfNeeded(activity: Activity) {
        // Skipping while a restart is already scheduled keeps later lifecycle events from
        // triggering a second restart.
        if (AppRestartCoordinator.isRestartScheduled()) {
            return
        }

        val current = capture(activity)
        val previous = appliedSnapshot
        // The first evaluation only records a baseline and never restarts.
        if (previous == null) {
            appliedSnapshot = current
            return
        }

        val change = findChange(previous, current)
        if (change.affectsAppResourcesOrLayout) {
            // Before any activity has stopped, the change is accepted as the new baseline, so the
            // same values cannot trigger a restart later.
            if (!allowRestart) {
                appliedSnapshot = current
                return
            }
            // The baseline is updated before restarting, so a repeat check in this process sees no
            // difference.
            appliedSnapshot = current
            LogTools.getInstance().debug(
                "SystemDisplayConfigRestart: restart for system configuration change " +
                    "activity=${activity.javaClass.simpleName} " +
                    "configDiff=0x${Integer.toHexString(change.configurationChanges)} " +
                    "fontScale=${change.fontScaleChanged} " +
                    "density=${change.densityChanged} " +
                    "navigationMode=${change.navigationModeChanged} " +
                    "navigationBarHeight=${change.navigationBarHeightChanged}"
            )
            AppRestartCoordinator.restartToGuide(
                activity = activity,
                reason = AppRestartCoordinator.Reason.DISPLAY_CONFIGURATION_CHANGED
            )
            return
        }

        // Font scale or density changes that come without a Configuration diff keep the old
        // baseline, so later comparisons are still made against it.
        if (change.configurationChanges != 0) {
            appliedSnapshot = current
        }
    }

    private fun capture(context: Context): Snapshot {
        // Resources.getSystem() reads the system-wide values rather than any configuration the app
        // has overridden for its own resources.
        val systemResources = Resources.getSystem()
        // A non-positive densityDpi in the configuration falls back to the value in the display
        // metrics.
        val systemDensity = systemResources.configuration.densityDpi.takeIf { it > 0 }
        val systemDisplayMetrics = systemResources.displayMetrics

        return Snapshot(
            fontScale = FontScaleUtil.readSystemFontScale(context),
            densityDpi = systemDensity ?: systemDisplayMetrics.densityDpi,
            configuration = Configuration(systemResources.configuration),
            navigationMode = systemResources.androidInteger("config_navBarInteractionMode"),
            navigationBarHeightPx = systemResources.androidDimension("navigation_bar_height")
        )
    }

    private fun findChange(previous: Snapshot, current: Snapshot): Change {
        val fontScaleChanged = FontScaleUtil.isScaleChanged(previous.fontScale, current.fontScale)
        val densityChanged = previous.densityDpi != current.densityDpi
        val navigationModeChanged = previous.navigationMode != current.navigationMode
        val navigationBarHeightChanged = previous.navigationBarHeightPx != current.navigationBarHeightPx

        val configurationChanges = previous.configuration.diff(current.configuration)

        return Change(
            fontScaleChanged = fontScaleChanged,
            densityChanged = densityChanged,
            configurationChanges = configurationChanges,
            navigationModeChanged = navigationModeChanged,
            navigationBarHeightChanged = navigationBarHeightChanged
        )
    }

    /**
     * Returns UNKNOWN_RESOURCE_VALUE when the framework resource is missing or unreadable. Because
     * that sentinel is equal in both snapshots, an unavailable resource never shows up as a
     * change.
     */
    private fun Resources.androidInteger(name: String): Int {
        val id = getIdentifier(name, "integer", "android")
        if (id == 0) return UNKNOWN_RESOURCE_VALUE

        return runCatching {
            getInteger(id)
        }.getOrElse {
            UNKNOWN_RESOURCE_VALUE
        }
    }

    private fun Resources.androidDimension(name: String): Int {
        val id = getIdentifier(name, "dimen", "android")
        if (id == 0) return UNKNOWN_RESOURCE_VALUE

        return runCatching {
            getDimensionPixelSize(id)
        }.getOrElse {
            UNKNOWN_RESOURCE_VALUE
        }
    }

    private data class Snapshot(
        val fontScale: Float,
        val densityDpi: Int,
        val configuration: Configuration,
        val navigationMode: Int,
        val navigationBarHeightPx: Int
    )

    private data class Change(
        val fontScaleChanged: Boolean,
        val densityChanged: Boolean,
        val configurationChanges: Int,
        val navigationModeChanged: Boolean,
        val navigationBarHeightChanged: Boolean
    ) {
        /**
         * Worked example: a height of 126 px becoming 132 px at unchanged densityDpi gives true.
         * The same height change with densityDpi going from 440 to 480 gives false, because the
         * new height follows from the density change. A mode change alone is always true.
         */
        val affectsAppResourcesOrLayout: Boolean
            get() = navigationModeChanged || (navigationBarHeightChanged && !densityChanged)
    }
}

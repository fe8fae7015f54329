/*
 * Lays a colour strip behind the navigation bar of the app's own activities and of the chat
 * library's pages so the bar area matches the page. install() classifies each new activity by
 * class and package, and attach() adds a full-size transparent overlay view to the decor. On every
 * pre-draw the overlay's colour and clip are recomputed from the page's opaque backgrounds and the
 * current window insets. The pre-draw pass only recolours the window's own navigation bar (through
 * SystemBarInsets) while the window has focus. refresh() forces that pass through a Runnable
 * stored as a tag on the decor view.
 */
package com.welratix.mingqu.tool.system

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.welratix.mingqu.R
import com.welratix.mingqu.tuichat.activity.GroupQrCodeActivity
import com.welratix.mingqu.tuichat.activity.GroupRedPacketDetailActivity
import com.welratix.mingqu.tuichat.activity.GroupRedPacketRecordsActivity
import com.welratix.mingqu.tuichat.activity.GroupSolitaireActivity
import com.welratix.mingqu.tuichat.activity.ReportChatActivity
import com.welratix.mingqu.tuichat.activity.ReportChatOkActivity
import com.welratix.mingqu.tuichat.activity.ReportChatTypeActivity
import com.welratix.mingqu.tuichat.activity.TuiChatAddGroupMuteActivity
import com.welratix.mingqu.tuichat.activity.TuiChatInviteGroupMemberActivity
import com.welratix.mingqu.tuichat.activity.TuiChatRemoveGroupMemberActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.FriendProfileActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupInfoActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupMuteActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.GroupNoticeActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIBaseChatActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TuiChatGroupNameAvatarEditActivity
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceView
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.GroupApplyManagerActivity
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.TuiChatGroupMemberListActivity
import com.tencent.qcloud.tuikit.tuisearch.classicui.page.SearchMoreMsgListActivity
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity

import java.util.WeakHashMap

object ActivityNavigationSurface {

    fun install(application: Application) {
        // The trailing dot limits prefix checks to subpackages, so a class in a sibling package
        // whose name merely starts with the same text is not matched.
        val applicationPackage = "${application.packageName}."
        // Weak keys let finished activities be collected, and the map remembers which instances
        // already got an overlay on pre-Q devices.
        val legacyStartedActivities = WeakHashMap<Activity, Unit>()
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                // Runs after onCreate has returned, so the content view set there already exists
                // when attach() looks for it.
                override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                    attachIfSupported(activity)
                }

                override fun onActivityStarted(activity: Activity) {
                    // Below Q there is no post-created callback, so attach on the first start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return
                    // put() returns null only for the first start of an instance, so a restart
                    // after onStop does not stack a second overlay.
                    if (legacyStartedActivities.put(activity, Unit) == null) {
                        attachIfSupported(activity)
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                private fun attachIfSupported(activity: Activity) {
                    val className = activity.javaClass.name
                    // Library pages are recognised either by their base class or by living under
                    // the library's package.
                    val isTuiPage = activity is BaseLightActivity ||
                        className.startsWith("com.tencent.qcloud.tuikit.")
                    val isImPage = isTuiPage ||
                        className.startsWith("${applicationPackage}tuichat.") ||
                        className.startsWith("${applicationPackage}activity.im.")
                    // IM pages get the IM navigation colour as a fallback, while other app
                    // activities are attached with both flags false. Classes outside the app's
                    // package that are not library pages are left alone.
                    if (isImPage || className.startsWith(applicationPackage)) {
                        attach(activity, isTui = isTuiPage, isImPage = isImPage)
                    }
                }
            },
        )
    }

    /**
     * Sets up one overlay per activity and keeps it updated for as long as the decor view stays
     * attached.
     */
    private fun attach(activity: Activity, isTui: Boolean, isImPage: Boolean) {
        val window = activity.window
        // Floating windows such as dialogs, and windows that already draw content behind the
        // navigation bar, are left untouched.
        if (window.isFloating || SystemBarInsets.drawsContentBehindNavigationBar(window)) return

        val attributes = activity.obtainStyledAttributes(
            intArrayOf(android.R.attr.windowIsTranslucent),
        )
        val transparent = attributes.getBoolean(0, false)
        attributes.recycle()
        // Translucent activities show the activity below them, so they are skipped; the red packet
        // detail page is the one exception.
        if (transparent && activity !is GroupRedPacketDetailActivity) return

        // The overlay is added directly to the decor, so a decor of any other type, or a missing
        // content container, ends the setup.
        val decor = activity.window.decorView as? FrameLayout ?: return
        val content = decor.findViewById<ViewGroup>(android.R.id.content) ?: return
        val imContentSurface = imContentSurface(activity)

        val imPageSurface = if (isImPage) {
            activity.getColor(com.tencent.qcloud.tuikit.timcommon.R.color.navigation_bar_color)
        } else {
            null
        }
        // Library pages start from the window's current navigation background. If its button
        // colour is white and an IM colour exists, a copy built with that colour is applied.
        if (isTui) {
            val background = SystemBarInsets.navigationBarBackground(window)
                .let { surface ->
                    if (imPageSurface != null && surface.buttonColor == Color.WHITE) {
                        surface.copy(imPageSurface)
                    } else {
                        surface
                    }
                }
            SystemBarInsets.applyNavigationBarBackground(window, background)
        }

        // These buffers and the drawable are reused on every pre-draw pass, so a frame allocates
        // nothing new.
        val location = IntArray(2)
        val fillLocation = IntArray(2)
        val clipRect = Rect()
        val drawable = ColorDrawable(Color.TRANSPARENT)
        // Full-size overlay whose clip bounds expose only the strip behind the navigation bar.
        val view = View(activity)
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        view.background = drawable
        view.clipBounds = clipRect
        // With a content-surface lookup, the overlay goes last so it paints over the content's
        // bottom strip. Otherwise it goes first, behind the content, and shows only where the
        // content leaves a gap.
        decor.addView(
            view,
            if (imContentSurface != null) decor.childCount else 0,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )
        // The argument is true for forced refreshes, which recolour the system bar even when the
        // window lacks focus. The page colour comes from the first content child, then the content
        // view, and must be opaque. A white result is replaced by the IM colour on IM pages: an
        // opaque white first child gives the IM colour, and an opaque grey one keeps the grey.
        val updateDecorViewBackground: (Boolean) -> Unit = { force ->
                val windowInsets = ViewCompat.getRootWindowInsets(decor)
                val firstContent = content.getChildAt(0)
                val firstContentSurface = firstContent?.opaqueBackgroundColor()
                val pageSurface = (firstContentSurface
                    ?: content.opaqueBackgroundColor()
                    )?.takeIf { surface ->
                    imPageSurface == null || surface != Color.WHITE
                } ?: imPageSurface
                val pageContentSurface = imContentSurface?.let { surface ->
                    surface(content)?.opaqueBackgroundColor()
                        ?: firstContentSurface
                        ?: activity.getColor(com.tencent.qcloud.tuikit.tuichat.R.color.chat_message_surface_color)
                }
                if (windowInsets != null && (force || decor.hasWindowFocus())) {
                    SystemBarInsets.matchActivityNavigationSurface(
                        activity.window,
                        windowInsets,
                        pageContentSurface ?: pageSurface,
                        pageContentSurface != null,
                    )
                }
                val contentSurfaceBottom = if (
                    pageContentSurface != null &&
                    windowInsets != null &&
                    !windowInsets.isVisible(WindowInsetsCompat.Type.ime()) &&
                    SystemBarInsets.buttonNavigationBottomInset(windowInsets) == 0
                ) {
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else {
                    0
                }
                val newColor: Int
                val newVisibleHeight: Int
                if (contentSurfaceBottom > 0 && pageContentSurface != null) {
                    newColor = pageContentSurface
                    // Capped at the overlay height so the clip top never becomes negative.
                    newVisibleHeight = contentSurfaceBottom.coerceAtMost(view.height)
                } else if (firstContent != null) {
                    val viewHeight = view.height
                    val contentHeight = firstContent.height
                    // A gap below the first child is only measured when that child is visible, has
                    // some height and is shorter than the overlay.
                    if (contentHeight >= 1 && contentHeight < viewHeight && firstContent.isShown) {
                        firstContent.getLocationInWindow(location)
                        view.getLocationInWindow(fillLocation)
                        val contentBottom = location[1] + firstContent.height
                        val decorBottom = fillLocation[1] + view.height
                        // Distance in window coordinates between the child's bottom and the
                        // overlay's bottom. With the overlay at 0 with height 2400, the child
                        // ending at 2280 and a 120 px inset, the gap is 120 and a 120 px strip is
                        // painted. A 200 px gap exceeds the inset and paints nothing.
                        val ownedGap = decorBottom - contentBottom
                        val navigationInset = windowInsets
                            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                            ?.bottom
                            ?: 0
                        val visibleHeight = ownedGap.takeIf { gap ->
                            gap > 0 && gap <= navigationInset
                        }
                        if (
                            visibleHeight != null &&
                            windowInsets != null &&
                            !windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                        ) {
                            newColor = pageSurface ?: Color.TRANSPARENT
                            // With no page colour there is nothing to paint, so the strip height
                            // drops to zero as well.
                            newVisibleHeight = if (newColor == Color.TRANSPARENT) 0 else visibleHeight
                        } else {
                            newColor = Color.TRANSPARENT
                            newVisibleHeight = 0
                        }
                    } else {
                        newColor = Color.TRANSPARENT
                        newVisibleHeight = 0
                    }
                } else {
                    newColor = Color.TRANSPARENT
                    newVisibleHeight = 0
                }
                if (drawable.color != newColor) {
                    drawable.color = newColor
                }
                val top = view.height - newVisibleHeight
                if (
                    clipRect.top != top ||
                    clipRect.right != view.width ||
                    clipRect.bottom != view.height
                ) {
                    clipRect.set(0, top, view.width, view.height)
                    // The clip rectangle is assigned again after each change so the view uses the
                    // new bounds.
                    view.clipBounds = clipRect
                }
            }
        if (decor.isAttachedToWindow) {
            var observer = decor.viewTreeObserver
            val update = Runnable {
                updateDecorViewBackground(true)
            }
            // refresh() finds this Runnable through the tag. The Runnable forces an update even
            // without window focus.
            decor.setTag(R.id.tag_navigation_surface_refresh, update)
            // Returning true lets every frame draw; the listener only recomputes colours.
            val preDrawListener = ViewTreeObserver.OnPreDrawListener {
                updateDecorViewBackground(false)
                true
            }
            observer.addOnPreDrawListener(preDrawListener)
            // Regaining focus forces a refresh, because unfocused pre-draw passes skip the
            // system-bar colour.
            val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { focused ->
                if (focused) {
                    refresh(activity)
                }
            }
            observer.addOnWindowFocusChangeListener(windowFocusListener)
            // If the decor detached while the listeners were being added, they are removed again
            // and no detach listener is installed.
            if (!decor.isAttachedToWindow) {
                // A dead observer cannot be used, so the decor's current one is fetched instead.
                if (!observer.isAlive) observer = decor.viewTreeObserver
                observer.removeOnPreDrawListener(preDrawListener)
                observer.removeOnWindowFocusChangeListener(windowFocusListener)
                if (decor.getTag(R.id.tag_navigation_surface_refresh) === update) {
                    decor.setTag(R.id.tag_navigation_surface_refresh, null)
                }
                return
            }
            decor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    // The observer captured at registration may no longer be alive by detach time,
                    // so the decor's current observer is used instead.
                    val currentObserver = if (observer.isAlive) observer else decor.viewTreeObserver
                    currentObserver.removeOnPreDrawListener(preDrawListener)
                    currentObserver.removeOnWindowFocusChangeListener(windowFocusListener)
                    // The tag is cleared only if it still holds this Runnable, so a newer
                    // registration on the same decor keeps its own.
                    if (decor.getTag(R.id.tag_navigation_surface_refresh) === update) {
                        decor.setTag(R.id.tag_navigation_surface_refresh, null)
                    }
                }
            })
        } else {
            // The decor is not attached yet, so registration waits for the first attach, which
            // repeats the steps of the attached branch.
            decor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Removed immediately so a later re-attach does not register a second set of
                    // listeners.
                    v.removeOnAttachStateChangeListener(this)
                    var observer = v.viewTreeObserver
                    val update = Runnable {
                        updateDecorViewBackground(true)
                    }
                    decor.setTag(R.id.tag_navigation_surface_refresh, update)
                    val preDrawListener = ViewTreeObserver.OnPreDrawListener {
                        updateDecorViewBackground(false)
                        true
                    }
                    observer.addOnPreDrawListener(preDrawListener)
                    val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { focused ->
                        if (focused) {
                            refresh(activity)
                        }
                    }
                    observer.addOnWindowFocusChangeListener(windowFocusListener)
                    if (!v.isAttachedToWindow) {
                        if (!observer.isAlive) observer = v.viewTreeObserver
                        observer.removeOnPreDrawListener(preDrawListener)
                        observer.removeOnWindowFocusChangeListener(windowFocusListener)
                        if (decor.getTag(R.id.tag_navigation_surface_refresh) === update) {
                            decor.setTag(R.id.tag_navigation_surface_refresh, null)
                        }
                        return
                    }
                    v.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(nestedView: View) {
                        }

                        override fun onViewDetachedFromWindow(nestedView: View) {
                            nestedView.removeOnAttachStateChangeListener(this)
                            val currentObserver = if (observer.isAlive) {
                                observer
                            } else {
                                nestedView.viewTreeObserver
                            }
                            currentObserver.removeOnPreDrawListener(preDrawListener)
                            currentObserver.removeOnWindowFocusChangeListener(windowFocusListener)
                            if (decor.getTag(R.id.tag_navigation_surface_refresh) === update) {
                                decor.setTag(R.id.tag_navigation_surface_refresh, null)
                            }
                        }
                    })
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    /**
     * Forces a recolour through the stored Runnable if one is present, then asks for another frame
     * so the pre-draw pass also runs. Without a tag, only the invalidation happens.
     */
    internal fun refresh(activity: Activity) {
        val decor = activity.window.decorView
        (decor.getTag(R.id.tag_navigation_surface_refresh) as? Runnable)?.run()
        decor.postInvalidateOnAnimation()
    }

    /**
     * Returns, per activity type, how to find the view whose colour should fill the navigation
     * strip. A null result means the page has no such view, so the overlay sits behind the
     * content.
     */
    private fun imContentSurface(activity: Activity): ((ViewGroup) -> View?)? {
        return when (activity) {
            is GroupRedPacketDetailActivity -> { content ->
                content.findViewById(R.id.root_detail)
            }

            is GroupRedPacketRecordsActivity -> { content ->
                content.findViewById(R.id.layout_records)
            }

            is TUIBaseChatActivity -> { content ->
                val moreGroup = content.findViewById<ViewGroup>(com.tencent.qcloud.tuikit.tuichat.R.id.more_groups)
                // While the emoji panel is showing it is the bottom-most surface, so its colour
                // wins. Otherwise the message list layout is used.
                val bottomPanel = (moreGroup?.getChildAt(0) as? FaceView)
                    ?.takeIf { panel -> panel.isShown }
                bottomPanel
                    ?: content.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_layout)
            }

            is FriendProfileActivity -> { content ->
                content.findViewById<View>(com.tencent.qcloud.tuikit.tuichat.R.id.friend_title_bar)
                    ?.parent
                    ?.let { it as? View }
            }

            is GroupInfoActivity -> { content ->
                content.findViewById<View>(com.tencent.qcloud.tuikit.tuichat.R.id.group_info_title_bar)
                    ?.parent
                    ?.let { it as? View }
            }

            is SearchMoreMsgListActivity -> { content ->
                content.findViewById(com.tencent.qcloud.tuikit.tuisearch.R.id.search_message_surface)
            }

            is GroupApplyManagerActivity -> { content ->
                content.findViewById<View>(com.tencent.qcloud.tuikit.tuicontact.R.id.group_apply_title_bar)
                    ?.parent
                    ?.let { it as? View }
            }

            is GroupQrCodeActivity,
            is GroupNoticeActivity,
            is GroupMuteActivity,
            is GroupSolitaireActivity,
            is TuiChatGroupNameAvatarEditActivity,
            is TuiChatGroupMemberListActivity,
            is TuiChatInviteGroupMemberActivity,
            is TuiChatRemoveGroupMemberActivity,
            is TuiChatAddGroupMuteActivity,
            is ReportChatTypeActivity,
            is ReportChatActivity,
            is ReportChatOkActivity,
                -> { content -> content.getChildAt(0) }

            else -> null
        }
    }

    /**
     * The background tint takes precedence and is resolved for the view's current drawable state.
     * For state-list backgrounds, current picks the drawable for the present state.
     */
    private fun View.opaqueBackgroundColor(): Int? {
        val color = backgroundTintList?.let { tint ->
            tint.getColorForState(drawableState, tint.defaultColor)
        } ?: when (val drawable = background?.current) {
            is ColorDrawable -> drawable.color
            is GradientDrawable -> drawable.color?.let { colors ->
                colors.getColorForState(drawableState, colors.defaultColor)
            }

            else -> null
        }
        // Only fully opaque colours count, so a half-transparent white (alpha 0x80) yields null
        // and the caller falls back to the next candidate.
        return color?.takeIf { opaque -> Color.alpha(opaque) == 255 }
    }
}

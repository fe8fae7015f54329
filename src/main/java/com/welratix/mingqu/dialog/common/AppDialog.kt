/*
 * Builds the app's dialogs, bottom sheets, plain windows and bottom popups, and keeps the system
 * navigation bar area matching the color at the bottom of each dialog. The creation helpers call
 * followNavigationBar, which runs applyNavigationBar at once, again when the decor view attaches,
 * and again after the first layout. applyNavigationBar resolves the bottom panel color, paints a
 * colored strip behind the bar inside the dialog window, and pushes the same color onto the host
 * activity through syncHostNavigationBar. Each host activity keeps an ordered map of dialog
 * owners; restoreHostNavigationBar removes an owner and reverts the activity once the map is
 * empty. drawBottomSurfaceInWindow pads a bottom surface by the navigation inset, keeping the
 * per-view padding state in BottomSurfacePadding. Dialog, activity and view state lives in
 * WeakHashMaps, so these entries do not keep their keys from being collected.
 */
package com.welratix.mingqu.dialog.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.system.ActivityNavigationSurface
import com.welratix.mingqu.tool.system.SystemBarInsets
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.MaterialShapeDrawable
import com.liys.dialoglib.LDialog
import com.tencent.qcloud.tuikit.timcommon.bridge.BottomDialogBridge
import java.util.WeakHashMap

/**
 * A singleton, so every map below is shared across all dialogs of the process and across all host
 * activities.
 */
object AppDialog : BottomDialogBridge.Factory {
    /**
     * Implemented by a host activity, which is found by unwrapping the dialog context; activities
     * that don't implement it receive no callbacks.
     */
    interface VisibilityListener {
        /**
         * The count includes the dialog being attached, because attachedDialogs is updated before
         * notifyAttached runs.
         */
        fun onAppDialogAttached(dialog: Dialog, showingDialogCount: Int) = Unit
        fun onAppDialogVisibilityChanged()
    }

    /**
     * Marks dialogs whose attach/detach listeners are already installed, so followNavigationBar
     * registers them at most once per dialog.
     */
    private val observedDialogs = WeakHashMap<Dialog, Unit>()
    /**
     * Dialogs whose decor view is currently attached to a window: added on attach, removed on
     * detach.
     */
    internal val attachedDialogs = WeakHashMap<Dialog, Unit>()
    /**
     * The colored strip view installed at the bottom of each dialog's decor view.
     */
    private val navigationBarBackgrounds = WeakHashMap<Dialog, View>()
    /**
     * The colored strip view installed at the bottom of each host activity's decor view while a
     * dialog owns the host bar.
     */
    private val hostNavigationBarBackgrounds = WeakHashMap<Activity, View>()
    /**
     * Per-activity record of which dialog owners currently color the host navigation bar.
     */
    private val hostNavigationStates = WeakHashMap<Activity, HostNavigationState>()
    /**
     * Content views whose bottom padding is managed by drawBottomSurfaceInWindow; membership means
     * direct padding changes must go through setBottomSurfaceContentPadding.
     */
    private val bottomSurfaceContents = WeakHashMap<View, BottomSurfacePadding>()

    fun create(
        context: Context,
        layoutId: Int,
        navigationBarColor: Int? = null,
        syncNavigationBar: Boolean = true,
        extendSurfaceIntoGestureArea: Boolean = false,
        bottomSurfaceId: Int = -1,
        addBottomSafeArea: Boolean = true,
    ): LDialog {
        // When syncNavigationBar is false the dialog is returned with no navigation bar handling
        // at all.
        val dialog = LDialog.newInstance(context, layoutId)
        if (syncNavigationBar) {
            // -1 selects the shared bottom surface id.
            followNavigationBar(
                dialog,
                navigationBarColor,
                extendSurfaceIntoGestureArea,
                addBottomSafeArea,
                if (bottomSurfaceId == -1) R.id.app_dialog_bottom_surface else bottomSurfaceId,
            )
        }
        return dialog
    }

    /**
     * A centered, non-cancelable notice sized to 76% of the screen width; for example, a 1080 px
     * wide screen gives 820 px after toInt truncates 820.8.
     */
    fun showMessageRevokedDialog(activity: Activity, onConfirm: () -> Unit): LDialog {
        val dialog = create(
            context = activity,
            layoutId = R.layout.dialog_chat_image_edit_revoked,
            syncNavigationBar = false,
        )
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setCancelable(false)
        dialog.setOnTouchOutside(false)
        dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.76f).toInt(), WRAP_CONTENT)
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        dialog.findViewById<View>(R.id.btn_revoked_confirm)?.setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        if (!dialog.isShowing) dialog.show()
        return dialog
    }

    /**
     * Content is set before followNavigationBar so the color lookup can find the sheet's views;
     * the surface extends into the gesture area only when a color is passed.
     */
    fun createBottomSheet(
        context: Context,
        theme: Int = 0,
        bottomColor: Int? = null,
        content: View? = null,
    ): BottomSheetDialog =
        BottomSheetDialog(context, theme).apply {
            if (content != null) setContentView(content)
            followNavigationBar(this, bottomColor, bottomColor != null)
        }

    /**
     * Bridge entry point; it always uses the default theme 0.
     */
    override fun createBottomSheet(context: Context, content: View, bottomColor: Int): BottomSheetDialog =
        createBottomSheet(context, 0, bottomColor, content)

    /**
     * With a null bottomColor the window gets no navigation bar handling; otherwise its surface
     * always extends into the gesture area.
     */
    override fun createWindow(
        context: Context,
        theme: Int,
        content: View,
        bottomColor: Int?,
    ): Dialog =
        Dialog(context, theme).apply {
            setContentView(content)
            if (bottomColor != null) followNavigationBar(this, bottomColor, extendSurfaceIntoGestureArea = true)
        }

    /**
     * Returns a focusable popup that fills the screen. If no activity can be found from the root
     * context, the popup is returned without any host bar syncing.
     */
    override fun createBottomPopup(root: View, navigationSurface: View): PopupWindow =
        PopupWindow(root, MATCH_PARENT, MATCH_PARENT, true).apply {
            val activity = root.context.findActivity() ?: return@apply
            root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // Only a fully opaque background of navigationSurface colors the host bar; any
                    // other color leaves the host bar untouched for this attachment.
                    val color = navigationSurface.backgroundColorOrNull()?.takeIf { Color.alpha(it) == 255 } ?: return
                    syncHostNavigationBar(activity, view, DialogNavigationSurface(color, extendIntoGestureArea = false))
                }

                override fun onViewDetachedFromWindow(view: View) {
                    // The root view is the owner key, so detaching removes exactly the entry this
                    // popup added.
                    restoreHostNavigationBar(activity, view)
                }
            })
        }

    /**
     * Pads content at the bottom by the navigation inset so its background extends under the
     * navigation bar; it requires API 30 or later. The inset is recomputed from window insets,
     * global layout and pre-draw callbacks. While the IME is up the padding falls back to its
     * original value.
     */
    fun drawBottomSurfaceInWindow(dialog: Dialog, content: View) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        val window = dialog.window ?: return
        // Unless the dialog uses adjustNothing, a text editor lets the system move the window for the IME.
        val systemHandlesIme = (window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) !=
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING &&
            dialog.findViewById<View>(android.R.id.content)?.hasTextEditor() == true
        // Only windows that are full-width and bottom-gravity get the padding.
        if (!isFullWidthBottomPanel(window, null)) return
        // A second call for the same content returns here, so listeners are never stacked on one
        // view.
        if (bottomSurfaceContents.containsKey(content)) return

        // Captures the current bottom padding as the base that every later update adds to.
        val padding = BottomSurfacePadding(content.paddingBottom).also {
            bottomSurfaceContents[content] = it
        }
        // Let the window extend under the navigation bar; the content padding covers that inset instead.
        if (!systemHandlesIme) window.attributes = window.attributes.apply {
            fitInsetsSides = fitInsetsSides and WindowInsets.Side.BOTTOM.inv()
        }
        val decorView = window.decorView
        val activity = dialog.context.findActivity()
        // Navigation bars plus mandatory gesture areas, read while ignoring visibility so that a
        // hidden bar still reserves its space.
        val window_insets = WindowInsetsCompat.Type.navigationBars() or
            WindowInsetsCompat.Type.mandatorySystemGestures()
        val decorLocation = IntArray(2)
        // Recomputes and applies the padding. It is run from the insets listener with fresh
        // insets, and from layout and pre-draw callbacks without them.
        fun update(compatInsets: WindowInsetsCompat? = null) {
            val rootInsets = ViewCompat.getRootWindowInsets(decorView)
            val navigationBottom = rootInsets?.getInsetsIgnoringVisibility(window_insets)?.bottom ?: 0
            val compatNavigationBottom = compatInsets?.getInsetsIgnoringVisibility(window_insets)?.bottom ?: 0
            val fallbackNavigationBottom = activity?.window?.decorView
                ?.let { ViewCompat.getRootWindowInsets(it) }
                ?.getInsetsIgnoringVisibility(window_insets)?.bottom ?: 0
            val windowMetrics = activity?.windowManager?.currentWindowMetrics
            val platformNavigationBottom = windowMetrics
                ?.windowInsets
                ?.getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() or WindowInsets.Type.mandatorySystemGestures(),
                )
                ?.bottom
                ?: 0
            // Four sources are combined with max because any one of them can report 0 before
            // attachment or layout. Example: root and compat insets 0, host decor 0, window
            // metrics 63 gives an inset of 63. If the window stops being a bottom panel, the inset
            // becomes 0 and the padding reverts.
            padding.navigationInset = if (isFullWidthBottomPanel(window, null)) {
                maxOf(navigationBottom, compatNavigationBottom, fallbackNavigationBottom, platformNavigationBottom)
            } else {
                0
            }
            padding.imeVisible = if (systemHandlesIme && windowMetrics != null && decorView.height > 0) {
                // The window was moved up by the IME when its bottom sits above the screen bottom.
                decorView.getLocationOnScreen(decorLocation)
                // Example: screen bottom 2400 and decor top 1200 with height 900 leave a gap of
                // 300, which exceeds an inset of 63, so the IME counts as visible. A window that
                // only sits above the navigation bar leaves a gap equal to the inset, which is not
                // greater.
                windowMetrics.bounds.bottom - (decorLocation[1] + decorView.height) > padding.navigationInset
            } else {
                compatInsets?.isVisible(WindowInsetsCompat.Type.ime()) == true ||
                    rootInsets?.isVisible(WindowInsetsCompat.Type.ime()) == true
            }
            padding.applyTo(content)
        }
        update()
        // The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
            update(insets)
            insets
        }
        // The observer that received the listener is remembered, because a view can report a
        // different ViewTreeObserver after reattachment. Detach falls back to the current observer
        // when the saved one is no longer alive.
        var layoutObserver: ViewTreeObserver? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { update() }
        content.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                layoutObserver = content.viewTreeObserver.also { it.addOnGlobalLayoutListener(layoutListener) }
            }

            override fun onViewDetachedFromWindow(view: View) {
                layoutObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
                    ?: view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                layoutObserver = null
            }
        })
        // The attach callback fires only for future attachments, so an already attached view
        // registers here.
        if (content.isAttachedToWindow) {
            layoutObserver = content.viewTreeObserver.also { it.addOnGlobalLayoutListener(layoutListener) }
        }
        content.doOnPreDraw { update() }
        // Requests a new insets pass so the listener above runs with real insets.
        if (content.isAttachedToWindow) ViewCompat.requestApplyInsets(content)
    }

    /**
     * For managed content this updates the base value instead of the padding itself; a direct
     * setPadding would be overwritten by the next applyTo. Unmanaged views get a plain padding
     * change.
     */
    internal fun setBottomSurfaceContentPadding(content: View, bottom: Int) {
        val padding = bottomSurfaceContents[content]
        if (padding == null) {
            content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, bottom)
            return
        }
        padding.originalBottom = bottom
        padding.applyTo(content)
    }

    /**
     * Does nothing for unmanaged content or when the flag is unchanged, which avoids redundant
     * padding writes.
     */
    internal fun setBottomSurfaceAboveIme(content: View, raised: Boolean) {
        val padding = bottomSurfaceContents[content] ?: return
        if (padding.raisedAboveIme == raised) return
        padding.raisedAboveIme = raised
        padding.applyTo(content)
    }

    /**
     * Fallback for an LDialog without an explicit bottom surface. It pads the first child of the
     * content's first child when that view forms a wrap-height, full-width sheet. It skips when
     * the host reports no bottom inset or the IME is visible.
     */
    private fun drawWrappedBottomSurfaceInWindow(dialog: LDialog, window: Window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || window.attributes.height != WRAP_CONTENT) return
        if (!isFullWidthBottomPanel(window, null)) return
        val activity = dialog.context.findActivity() ?: return
        val decorView = activity.window?.decorView ?: return
        val windowInsets = ViewCompat.getRootWindowInsets(decorView) ?: return
        val systemInsets = windowInsets.getInsetsIgnoringVisibility(
            WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.mandatorySystemGestures(),
        )
        if (systemInsets.bottom == 0 || windowInsets.isVisible(WindowInsetsCompat.Type.ime())) return
        val content = dialog.findViewById<ViewGroup>(android.R.id.content) ?: return
        val container = content.getChildAt(0) as? ViewGroup ?: return
        val sheet = container.getChildAt(0) ?: return
        // Only a full-width, wrap-height sheet with an opaque solid background is padded.
        if (bottomSurfaceContents.containsKey(sheet) ||
            container.layoutParams.height != WRAP_CONTENT ||
            sheet.layoutParams.height != WRAP_CONTENT ||
            sheet.layoutParams.width != MATCH_PARENT
        ) return
        // A background whose color cannot be read, or is not fully opaque, stops here.
        sheet.backgroundColorOrNull()?.takeIf { Color.alpha(it) == 255 } ?: return
        // Bitmap and layer backgrounds are excluded even when a sampled color is opaque.
        if (sheet.background is BitmapDrawable || sheet.background is LayerDrawable) return

        drawBottomSurfaceInWindow(dialog, sheet)
    }

    /**
     * Searches the whole subtree. A WebView counts as an editor because its pages can raise the
     * IME.
     */
    private fun View.hasTextEditor(): Boolean {
        if (onCheckIsTextEditor() || this is WebView) return true
        return this is ViewGroup && children.any { it.hasTextEditor() }
    }

    /**
     * Forces the window and the root content child to full width and wrap-content height. The
     * layer type is changed only on the LDialog root view, software by default. The layout and
     * request are repeated once more in a posted runnable.
     */
    fun wrapContentHeight(dialog: Dialog, useSoftwareLayer: Boolean = true) {
        val window = dialog.window ?: return
        val content = dialog.findViewById<ViewGroup>(android.R.id.content) ?: return
        val target = content.getChildAt(0) ?: content
        if (target.javaClass.name == "com.liys.dialoglib.LDialogRootView") {
            target.setLayerType(if (useSoftwareLayer) View.LAYER_TYPE_SOFTWARE else View.LAYER_TYPE_NONE, null)
        }
        target.layoutParams?.takeUnless { it.height == WRAP_CONTENT }?.let {
            it.height = WRAP_CONTENT
            target.layoutParams = it
        }
        window.setLayout(MATCH_PARENT, WRAP_CONTENT)
        target.requestLayout()
        target.post {
            window.setLayout(MATCH_PARENT, WRAP_CONTENT)
            target.requestLayout()
        }
    }

    /**
     * Counts attached dialogs of the activity, whether or not isShowing is true.
     */
    fun hasShowingDialog(activity: Activity): Boolean = attachedDialogs.keys.any {
        it.context.findActivity() === activity
    }

    /**
     * Returns a new list, so later attach or detach events don't change it.
     */
    fun attachedDialogs(activity: Activity): List<Dialog> = attachedDialogs.keys.filter {
        it.context.findActivity() === activity
    }

    /**
     * filter builds a copied list before any dismissal, so map removals caused by dismissing don't
     * disturb the loop. runCatching keeps one failing dismiss from stopping the rest.
     */
    fun dismissDialogs(activity: Activity) {
        attachedDialogs.keys.filter { it.context.findActivity() === activity }.forEach { dialog ->
            runCatching { if (dialog.isShowing) dialog.dismiss() }
        }
    }

    /**
     * The first apply syncs the host only if the decor view is already attached. Listeners are
     * installed on the first call only and keep that call's arguments; later calls still re-run
     * applyNavigationBar with their own arguments.
     */
    fun followNavigationBar(
        dialog: Dialog,
        navigationBarColor: Int? = null,
        extendSurfaceIntoGestureArea: Boolean = false,
        addBottomSafeArea: Boolean = true,
        bottomSurfaceId: Int = R.id.app_dialog_bottom_surface,
    ) {
        val window = dialog.window ?: return
        val decorView = window.decorView ?: return
        applyNavigationBar(
            dialog,
            navigationBarColor,
            extendSurfaceIntoGestureArea,
            addBottomSafeArea,
            bottomSurfaceId,
            syncHostActivity = decorView.isAttachedToWindow,
        )
        if (observedDialogs.put(dialog, Unit) != null) return

        // Shared between the attach and detach callbacks below, so an observer added on attach can
        // be removed on detach.
        var hostDestroyOwner: LifecycleOwner? = null
        var hostDestroyObserver: DefaultLifecycleObserver? = null
        var navigationObserver: ViewTreeObserver? = null
        // On every frame while the dialog shows and has focus, refreshes the window's navigation
        // bar background. It returns true so the frame is still drawn.
        val navigationListener = ViewTreeObserver.OnPreDrawListener {
            if (dialog.isShowing && decorView.hasWindowFocus()) {
                dialog.window?.let { SystemBarInsets.refreshNavigationBarBackground(it) }
            }
            true
        }
        decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                attachedDialogs[dialog] = Unit
                navigationObserver = decorView.viewTreeObserver.also {
                    it.addOnPreDrawListener(navigationListener)
                }
                // Dismiss the dialog when its host activity is destroyed.
                (dialog.context.findActivity() as? FragmentActivity)?.let { activity ->
                    if (hostDestroyObserver == null) {
                        hostDestroyOwner = activity
                        hostDestroyObserver = object : DefaultLifecycleObserver {
                            override fun onDestroy(owner: LifecycleOwner) {
                                runCatching { if (dialog.isShowing) dialog.dismiss() }
                            }
                        }.also { activity.lifecycle.addObserver(it) }
                    }
                }
                // This runs after the attachedDialogs entry is added, so the reported count
                // includes this dialog.
                notifyAttached(dialog)
                applyNavigationBar(dialog, navigationBarColor, extendSurfaceIntoGestureArea, addBottomSafeArea, bottomSurfaceId, true)
                notifyVisibilityChanged(dialog)
                // Apply again once the first layout is done and the views have their sizes.
                view.doOnPreDraw {
                    // The callback can run after a quick detach, so it re-checks attachment before
                    // touching the host bar.
                    if (view.isAttachedToWindow) {
                        applyNavigationBar(dialog, navigationBarColor, extendSurfaceIntoGestureArea, addBottomSafeArea, bottomSurfaceId, true)
                    }
                }
            }

            override fun onViewDetachedFromWindow(view: View) {
                // Detach undoes the attach steps: tracking, the pre-draw listener, the lifecycle
                // observer, and the host bar entry keyed by this decor view.
                attachedDialogs.remove(dialog)
                navigationObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(navigationListener)
                    ?: view.viewTreeObserver.removeOnPreDrawListener(navigationListener)
                navigationObserver = null
                val destroyOwner = hostDestroyOwner
                val destroyObserver = hostDestroyObserver
                if (destroyOwner != null && destroyObserver != null) {
                    destroyOwner.lifecycle.removeObserver(destroyObserver)
                }
                hostDestroyOwner = null
                hostDestroyObserver = null
                dialog.context.findActivity()?.let { restoreHostNavigationBar(it, view) }
                notifyVisibilityChanged(dialog)
            }
        })
        // Mirrors the attach callback for a dialog that is already attached. The apply call is
        // left out because the call at the top already ran with host syncing enabled.
        if (decorView.isAttachedToWindow) {
            attachedDialogs[dialog] = Unit
            navigationObserver = decorView.viewTreeObserver.also {
                it.addOnPreDrawListener(navigationListener)
            }
            (dialog.context.findActivity() as? FragmentActivity)?.let { activity ->
                if (hostDestroyObserver == null) {
                    hostDestroyOwner = activity
                    hostDestroyObserver = object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            runCatching { if (dialog.isShowing) dialog.dismiss() }
                        }
                    }.also { activity.lifecycle.addObserver(it) }
                }
            }
            notifyAttached(dialog)
            notifyVisibilityChanged(dialog)
        }
    }

    /**
     * Example: with two attached dialogs of the same activity, including this one, the listener
     * receives 2.
     */
    private fun notifyAttached(dialog: Dialog) {
        val activity = dialog.context.findActivity() ?: return
        val count = attachedDialogs.keys.count { it.context.findActivity() === activity }
        (activity as? VisibilityListener)?.onAppDialogAttached(dialog, count)
    }

    private fun notifyVisibilityChanged(dialog: Dialog) {
        (dialog.context.findActivity() as? VisibilityListener)?.onAppDialogVisibilityChanged()
    }

    /**
     * Resolves the panel color, then decides whether the panel draws behind the bar, adjusts the
     * soft input and inset fitting, and finally paints the dialog and host bars. With
     * syncHostActivity false only the dialog window changes, except for restoring host appearance
     * on the no-color path.
     */
    @Suppress("DEPRECATION")
    private fun applyNavigationBar(
        dialog: Dialog,
        navigationBarColor: Int?,
        extendSurfaceIntoGestureArea: Boolean,
        addBottomSafeArea: Boolean,
        bottomSurfaceId: Int,
        syncHostActivity: Boolean,
    ) {
        val window = dialog.window ?: return
        // The Material sheet container is looked up only for BottomSheetDialog.
        val sheet = (dialog as? BottomSheetDialog)?.findViewById<ViewGroup>(
            com.google.android.material.R.id.design_bottom_sheet,
        )
        // An explicit transparent color skips the bottom surface lookup.
        val bottomSurface = if (navigationBarColor == Color.TRANSPARENT) null else dialog.findViewById<View>(bottomSurfaceId)
        val detectedColor = bottomSurface?.backgroundColorOrNull()?.takeIf { Color.alpha(it) == 255 }
        // Color priority: the explicit color, then an opaque bottom surface, then the sheet's
        // first child or the sheet itself, then a walk of the content tree.
        val panelColor = navigationBarColor ?: detectedColor ?: if (sheet != null) {
            val child = sheet.getChildAt(0)
            // The sheet's own color counts only when its first child has no background or a transparent one.
            findSolidPanelColor(child)
                ?: if (child?.background != null && child.backgroundColorOrNull() != Color.TRANSPARENT) {
                    null
                } else {
                    sheet.backgroundColorOrNull()
                }
        } else {
            findSolidPanelColor(dialog.findViewById(android.R.id.content))
        }
        val fullWidthBottomPanel = isFullWidthBottomPanel(window, sheet)
        // The panel counts as drawing behind the bar only if it is fully opaque and either extends
        // into the gesture area or is a full-width bottom panel. Example: a detected 0xFFFFFFFF on
        // a bottom panel qualifies, while 0x80FFFFFF does not; without an explicit color, the
        // latter leaves color null.
        val systemHandledBySurface = panelColor != null && Color.alpha(panelColor) == 255 &&
            (extendSurfaceIntoGestureArea || fullWidthBottomPanel)
        val color = if (systemHandledBySurface) panelColor else navigationBarColor
        val activity = dialog.context.findActivity()
        // The window background gets the panel color only when the surface handles the bar;
        // otherwise it gets 0.
        SystemBarInsets.applyNavigationBarBackground(window, if (systemHandledBySurface) panelColor ?: 0 else 0)
        val hasTextEditor = dialog.findViewById<View>(android.R.id.content)?.hasTextEditor() == true
        val mode = window.attributes.softInputMode
        val adjust = mode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
        // Windows set to adjustNothing keep their soft input and inset settings unchanged.
        if (adjust != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            // Windows with an editor fit system windows so the IME can resize them; all others
            // draw edge to edge.
            WindowCompat.setDecorFitsSystemWindows(window, hasTextEditor)
            if (hasTextEditor && (adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED ||
                    adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            ) {
                window.setSoftInputMode(mode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST.inv() or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            // Fit the IME but not the navigation bar, so the surface stays drawn behind the navigation bar.
            if (hasTextEditor && systemHandledBySurface && fullWidthBottomPanel &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ) {
                window.attributes = window.attributes.apply {
                    fitInsetsTypes = fitInsetsTypes and WindowInsets.Type.navigationBars().inv() or
                        WindowInsets.Type.ime()
                    fitInsetsSides = fitInsetsSides or WindowInsets.Side.BOTTOM
                }
            }
        }
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // With no color, the dialog's strip is removed, the host bar entry is released, and the
        // dialog copies the host's light or dark icon setting.
        if (color == null) {
            navigationBarBackgrounds.remove(dialog)?.let {
                (it.parent as? ViewGroup)?.removeView(it)
            }
            if (activity != null) {
                if (syncHostActivity) restoreHostNavigationBar(activity, window.decorView)
                val hostWindow = activity.window
                controller.isAppearanceLightNavigationBars = WindowCompat.getInsetsController(
                    hostWindow,
                    hostWindow.decorView,
                ).isAppearanceLightNavigationBars
            }
            return
        }
        // Padding is added only for LDialog during a host sync pass on a full-width bottom panel.
        // An opaque explicit surface is padded directly; otherwise the wrapped-sheet fallback is
        // tried.
        if (syncHostActivity && fullWidthBottomPanel && addBottomSafeArea && dialog is LDialog) {
            if (bottomSurface != null && detectedColor != null) {
                drawBottomSurfaceInWindow(dialog, bottomSurface)
            } else if (systemHandledBySurface) {
                drawWrappedBottomSurfaceInWindow(dialog, window)
            }
        }
        // Light icons for bright colors. Example: white has luminance 1.0, above 0.5, so it gets
        // dark icons on a light bar.
        controller.isAppearanceLightNavigationBars = ColorUtils.calculateLuminance(color) > 0.5
        val surface = DialogNavigationSurface(color, systemHandledBySurface)
        installNavigationBarBackground(dialog, surface)
        if (syncHostActivity && activity != null) {
            syncHostNavigationBar(activity, window.decorView, surface)
        }
    }

    // With a sheet, checks that it spans the window width and reaches the navigation bar;
    // otherwise checks that the window itself is a full-width panel at the bottom.
    private fun isFullWidthBottomPanel(window: Window, sheet: View?): Boolean {
        // Example for a sheet: decor height 2400 and navigation inset 126 give a limit of 2274; a
        // sheet at top 1500 with height 900 reaches 2400, which is at least 2274, and starts above
        // 2274, so the check is true.
        val decorView = window.decorView
        if (sheet != null) {
            if (!sheet.isShown || sheet.width == 0 || sheet.width != decorView.width) return false
            val navigationBottom = ViewCompat.getRootWindowInsets(decorView)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
            val (_, top) = IntArray(2).also { sheet.getLocationInWindow(it) }
            return top < decorView.height - navigationBottom &&
                top + sheet.height >= decorView.height - navigationBottom
        }
        // Without a sheet, only window attributes are checked: full width, no offset, and bottom
        // vertical gravity.
        val attributes = window.attributes
        return attributes.width == MATCH_PARENT && attributes.x == 0 && attributes.y == 0 &&
            attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
    }

    /**
     * A color paired with whether its strip should also cover the gesture area.
     */
    private data class DialogNavigationSurface(val color: Int, val extendIntoGestureArea: Boolean)

    /**
     * The original icon appearance is captured once, before any dialog changes the host.
     * dialogSurfaces keeps insertion order, and updating an existing key does not move it.
     */
    private data class HostNavigationState(
        val originalLightNavigationBars: Boolean,
        val dialogSurfaces: LinkedHashMap<View, DialogNavigationSurface> = linkedMapOf(),
    )

    /**
     * Because re-putting an existing owner keeps its position, the active surface is the most
     * recently inserted owner still present, not necessarily the one passed in.
     */
    private fun syncHostNavigationBar(activity: Activity, owner: View, surface: DialogNavigationSurface) {
        val window = activity.window
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        val state = hostNavigationStates.getOrPut(activity) {
            HostNavigationState(controller.isAppearanceLightNavigationBars)
        }
        state.dialogSurfaces[owner] = surface
        val active = state.dialogSurfaces.values.last()
        applyHostNavigationBarColor(activity, active)
    }

    private fun restoreHostNavigationBar(activity: Activity, owner: View) {
        val state = hostNavigationStates[activity] ?: return
        // An unknown owner returns early, so repeated detach calls are harmless.
        if (state.dialogSurfaces.remove(owner) == null) return
        val active = state.dialogSurfaces.values.lastOrNull()
        // If other owners remain, the host switches to the last remaining one.
        if (active != null) {
            applyHostNavigationBarColor(activity, active)
            return
        }
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightNavigationBars = state.originalLightNavigationBars
        // No dialog owns the bar anymore: drop the host background and hand the bar back to the activity.
        hostNavigationBarBackgrounds.remove(activity)?.let { (it.parent as? ViewGroup)?.removeView(it) }
        hostNavigationStates.remove(activity)
        SystemBarInsets.applyNavigationBarOverride(window, null)
        ActivityNavigationSurface.refresh(activity)
    }

    /**
     * Sets the window override, icon contrast and strip together, so all three show the same
     * color.
     */
    private fun applyHostNavigationBarColor(activity: Activity, surface: DialogNavigationSurface) {
        val window = activity.window
        SystemBarInsets.applyNavigationBarOverride(
            window,
            SystemBarInsets.NavigationBarBackground(surface.color, surface.color),
        )
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightNavigationBars = ColorUtils.calculateLuminance(surface.color) > 0.5
        installHostNavigationBarBackground(activity, surface)
    }

    /**
     * The strip is added on top of the activity content and brought to the front on each call. Its
     * insets listener reads the current active surface instead of the one captured here. Nothing
     * happens if the decor view is not a FrameLayout.
     */
    private fun installHostNavigationBarBackground(activity: Activity, surface: DialogNavigationSurface) {
        val decorView = activity.window.decorView as? FrameLayout ?: return
        var background = hostNavigationBarBackgrounds[activity]
        if (background == null) {
            background = View(activity).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                isClickable = false
                isFocusable = false
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, 0, Gravity.BOTTOM)
            }.also {
                decorView.addView(it)
                hostNavigationBarBackgrounds[activity] = it
                ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                    // Follow the most recently attached dialog surface.
                    val extendIntoGestureArea = hostNavigationStates[activity]
                        ?.dialogSurfaces?.values?.lastOrNull()?.extendIntoGestureArea == true
                    updateNavigationBarBackgroundHeight(view, insets, extendIntoGestureArea)
                    insets
                }
            }
        }
        background.setBackgroundColor(surface.color)
        background.bringToFront()
        ViewCompat.getRootWindowInsets(decorView)?.let {
            updateNavigationBarBackgroundHeight(
                background,
                it,
                extendIntoGestureArea = surface.extendIntoGestureArea,
            )
        }
        ViewCompat.requestApplyInsets(background)
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null when the chain
     * ends at a context that is neither.
     */
    private fun Context.findActivity(): Activity? {
        var context = this
        while (context !is Activity) {
            context = (context as? ContextWrapper)?.baseContext ?: return null
        }
        return context
    }

    /**
     * Unlike the host strip, this one is inserted at index 0 so it is drawn behind the dialog
     * content. The insets listener is replaced on each call so it uses the latest surface.
     */
    private fun installNavigationBarBackground(dialog: Dialog, surface: DialogNavigationSurface) {
        val decorView = dialog.window?.decorView as? FrameLayout ?: return
        var background = navigationBarBackgrounds[dialog]
        if (background == null) {
            background = View(dialog.context).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                isClickable = false
                isFocusable = false
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, 0, Gravity.BOTTOM)
            }.also {
                decorView.addView(it, 0)
                navigationBarBackgrounds[dialog] = it
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(background) { view, insets ->
            updateNavigationBarBackgroundHeight(view, insets, surface.extendIntoGestureArea)
            insets
        }
        background.setBackgroundColor(surface.color)
        ViewCompat.getRootWindowInsets(decorView)?.let {
            updateNavigationBarBackgroundHeight(background, it, surface.extendIntoGestureArea)
        }
        ViewCompat.requestApplyInsets(background)
    }

    /**
     * The layout is changed only when the height differs, and a zero height hides the view
     * entirely.
     */
    private fun updateNavigationBarBackgroundHeight(
        background: View,
        windowInsets: WindowInsetsCompat,
        extendIntoGestureArea: Boolean,
    ) {
        var height = SystemBarInsets.buttonNavigationBottomInset(windowInsets)
        // Cover the gesture area as well while the IME is hidden.
        if (extendIntoGestureArea && !windowInsets.isVisible(WindowInsetsCompat.Type.ime())) {
            // Example: a button-navigation inset of 0 with a 48 px navigation bar inset gives 48
            // when extending, and 0 otherwise.
            height = maxOf(height, windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        }
        val layoutParams = background.layoutParams as? FrameLayout.LayoutParams ?: return
        if (layoutParams.height != height) {
            layoutParams.height = height
            background.layoutParams = layoutParams
        }
        background.visibility = if (height > 0) View.VISIBLE else View.GONE
    }

    /**
     * Returns any color with alpha above 0, so a translucent color can come back; callers check
     * for full opacity themselves.
     */
    private fun findSolidPanelColor(view: View?): Int? {
        if (view == null) return null
        val color = view.backgroundColorOrNull()
        if (color != null && Color.alpha(color) > 0) return color
        // A background without a readable solid color hides whatever is behind it.
        if (color == null && view.background != null) return null
        val group = view as? ViewGroup ?: return null
        // After layout, geometry picks the child that forms the panel's bottom edge.
        if (group.width != 0 && group.height != 0) {
            // Follow the last visible child that spans the full width and reaches the bottom edge.
            return findSolidPanelColor(group.children.lastOrNull {
                it.isShown && it.left == 0 && it.width == group.width && it.bottom == group.height
            })
        }
        // Before layout, only a single match-parent child can be followed.
        val child = group.getChildAt(0)
        return findSolidPanelColor(
            child?.takeIf { group.childCount == 1 && it.layoutParams.width == MATCH_PARENT },
        )
    }

    /**
     * The tint wins over the drawable, and a CardView's card color wins over its background
     * drawable.
     */
    private fun View.backgroundColorOrNull(): Int? {
        backgroundTintList?.let {
            return it.getColorForState(drawableState, it.defaultColor)
        }
        (this as? CardView)?.run {
            return cardBackgroundColor.getColorForState(drawableState, cardBackgroundColor.defaultColor)
        }
        return background.solidColorOrNull()
    }

    /**
     * Resolves the color a drawable shows along its bottom edge, or null when that cannot be read.
     */
    private fun Drawable?.solidColorOrNull(): Int? {
        if (this == null) return null
        when (this) {
            is ColorDrawable -> return color
            is MaterialShapeDrawable -> fillColor?.let { return it.getColorForState(state, it.defaultColor) }
            is GradientDrawable -> {
                color?.let { return it.getColorForState(state, it.defaultColor) }
                val gradientColors = colors
                if (gradientType == GradientDrawable.LINEAR_GRADIENT && gradientColors != null) {
                    // Only a vertical gradient has a single color along its bottom edge.
                    return when (orientation) {
                        GradientDrawable.Orientation.TOP_BOTTOM -> gradientColors.lastOrNull()
                        GradientDrawable.Orientation.BOTTOM_TOP -> gradientColors.firstOrNull()
                        else -> null
                    }
                }
            }
            is LayerDrawable -> {
                // Layers are scanned from top to bottom. Example: a fully transparent top layer
                // over an opaque white layer, both reaching the bottom with no inset, yields
                // white.
                for (i in numberOfLayers - 1 downTo 0) {
                    // The topmost layer reaching the bottom edge decides; fully transparent layers are skipped.
                    val layerStackBottom = getLayerHeight(i) < 0 ||
                        (getLayerGravity(i) and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    if (layerStackBottom && getLayerInsetBottom(i) == 0) {
                        val layerColor = getDrawable(i).solidColorOrNull()
                        if (layerColor != null) {
                            // A partially transparent bottom-reaching layer stops the search with
                            // null, as does one whose color cannot be read.
                            if (Color.alpha(layerColor) == 255) return layerColor
                            if (Color.alpha(layerColor) <= 0) continue
                        }
                        return null
                    }
                }
            }
            is BitmapDrawable -> {
                // Sample the bottom-center pixel.
                val image = bitmap
                // Recycled and hardware bitmaps cannot be read pixel by pixel, so they are
                // skipped.
                if (!image.isRecycled && image.config != Bitmap.Config.HARDWARE &&
                    image.width > 0 && image.height > 0
                ) {
                    val pixel = image.getPixel(image.width / 2, image.height - 1)
                    if (Color.alpha(pixel) == 255) return pixel
                }
            }
        }
        // DrawableContainer types such as state lists return their active child from current. The
        // identity check stops recursion when current is the drawable itself.
        return current.takeIf { it !== this }?.solidColorOrNull()
    }

    /**
     * Per-view padding state shared by the insets callbacks and the two internal setters.
     */
    private class BottomSurfacePadding(
        var originalBottom: Int,
    ) {
        var navigationInset = 0
        var imeVisible = false
        // Set by callers that keep the content above the IME themselves.
        var raisedAboveIme = false

        fun applyTo(content: View) {
            // Example: originalBottom 16 and navigationInset 63 give 79 with no IME, and 16 while
            // the IME shows or raisedAboveIme is set.
            val bottom = originalBottom + if (!imeVisible && !raisedAboveIme) navigationInset else 0
            if (content.paddingBottom != bottom) {
                content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, bottom)
            }
        }
    }
}

/*
 * Builds and animates a full-screen dimmed overlay that holds bottom-anchored content inside a
 * PopupWindow. wrapBottomContent stacks a fading dim view and the hidden content in a FrameLayout;
 * on Q and later with an Activity context, it also keeps the navigation bar area under the sheet
 * padded. createPopupWindow turns the result into a popup and showFullScreen displays it.
 * animateEnter then fades the dim in, slides the content up and starts tracking the keyboard,
 * while animateExit or dismissWithAnimation reverses this and drops the keyboard listener.
 * OverlayViews carries the views plus the keyboard listener state that the enter and exit calls
 * share.
 */
package com.tencent.qcloud.tuikit.timcommon.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.tencent.qcloud.tuikit.timcommon.bridge.BottomDialogBridge;

public final class PopupWindowDimOverlayHelper {

    /**
     * Colour of the dim layer; what appears is this colour scaled by the dim view's alpha, which
     * the enter and exit animations move between 0 and 1.
     */
    private static final int DIM_COLOR = 0x80000000;
    /**
     * Length of every fade and slide in this class, in milliseconds.
     */
    private static final long ANIM_DURATION_MS = 150L;

    /**
     * Fraction of the root view's height that the hidden bottom area must exceed to count as an
     * open keyboard; for a 2400 px tall root the gap must pass 360 px.
     */
    private static final float KEYBOARD_VISIBLE_RATIO = 0.15f;

    /**
     * Holds the views built by wrapBottomContent; the two package-private fields at its end are
     * set only by attachImeBottomInset and cleared by detachImeBottomInset.
     */
    public static final class OverlayViews {

        public final FrameLayout root;
        public final View dimView;
        public final View contentView;
        /**
         * View whose bottom padding is adjusted for the navigation bar; it is the content view
         * unless the five-argument wrapBottomContent names another.
         */
        private final View navigationSurface;

        OverlayViews(FrameLayout root, View dimView, View contentView, View navigationSurface) {
            this.root = root;
            this.dimView = dimView;
            this.contentView = contentView;
            this.navigationSurface = navigationSurface;
        }

        public PopupWindow createPopupWindow() {
            return BottomDialogBridge.createBottomPopup(root, navigationSurface);
        }

        /**
         * Non-null exactly while a keyboard listener is attached, which makes a second attach a
         * no-op; imeMeasureView records whose observer holds the listener so removal targets that
         * same observer.
         */
        ViewTreeObserver.OnGlobalLayoutListener imeListener;
        View imeMeasureView;
    }

    private PopupWindowDimOverlayHelper() {}

    /**
     * Uses the content view itself as the surface that receives navigation padding.
     */
    public static OverlayViews wrapBottomContent(
            Context context, View contentView, boolean dismissOnDimClick, Runnable onDimClick) {
        return wrapBottomContent(
                context, contentView, contentView, dismissOnDimClick, onDimClick);
    }

    public static OverlayViews wrapBottomContent(
            Context context,
            View contentView,
            View navigationSurface,
            boolean dismissOnDimClick,
            Runnable onDimClick) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setClickable(true);

        View dim = new View(context);
        dim.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dim.setBackgroundColor(DIM_COLOR);
        dim.setAlpha(0f);
        dim.setClickable(true);
        // The dim is clickable in every case, but the dismiss action is wired only when
        // dismissOnDimClick is true and onDimClick is non-null.
        if (dismissOnDimClick && onDimClick != null) {
            dim.setOnClickListener(v -> onDimClick.run());
        }
        root.addView(dim);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        // INVISIBLE rather than GONE, so the content is still measured; animateEnter reads its
        // height, moves it below the bottom edge and only then makes it visible.
        contentView.setVisibility(View.INVISIBLE);
        root.addView(contentView, contentParams);
        // Navigation padding is applied only on Q and later, and only when the context is an
        // Activity, whose decor view it measures against; otherwise the content keeps its own
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context instanceof Activity) {
            applyNavigationPadding((Activity) context, root, navigationSurface);
        }
        return new OverlayViews(root, dim, contentView, navigationSurface);
    }

    private static void applyNavigationPadding(
            Activity activity, View root, View contentView) {
        // Padding from the layout is captured once, so each sync adds the navigation amount to it
        // instead of stacking on earlier adjustments.
        final int baseBottomPadding = contentView.getPaddingBottom();
        final int[] anchorLocation = new int[2];
        final int[] sheetLocation = new int[2];
        // Extra strip added at the bottom of the decor view when padding alone leaves part of the
        // navigation area uncovered; it is created once and reused across syncs.
        final View navigationBacking = new View(activity);
        navigationBacking.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        final Runnable syncNavigationPadding = () -> {
            View decorView = activity.getWindow().getDecorView();
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(decorView);
            WindowInsetsCompat sheetInsets = ViewCompat.getRootWindowInsets(root);
            int imeType = WindowInsetsCompat.Type.ime();
            // Padding is computed only when the root is attached and laid out, root insets are
            // available, and neither the window nor the sheet reports the keyboard as visible; in
            // every other case the added padding and the backing strip both drop to zero.
            boolean imeOwnsBottomGap = root.isAttachedToWindow()
                    && root.getHeight() > 0
                    && rootInsets != null
                    && !rootInsets.isVisible(imeType)
                    && (sheetInsets == null || !sheetInsets.isVisible(imeType));
            int navigationPadding = 0;
            int fallbackHeight = 0;
            if (imeOwnsBottomGap) {
                int navigationBottom = rootInsets
                        .getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                decorView.getLocationOnScreen(anchorLocation);
                // Screen y where the navigation bar begins: the decor view's top plus its height,
                // minus the bar inset.
                int navigationTopY = anchorLocation[1] + decorView.getHeight() - navigationBottom;
                root.getLocationOnScreen(sheetLocation);
                // How far the sheet's bottom reaches past that line, never negative. Example: a
                // decor view at y 0 with height 2400 and a bar of 130 puts the line at 2270; a
                // sheet ending at 2300 covers 30, so the padding becomes min(130, 30) = 30.
                int coveredGap = Math.max(0,
                        (sheetLocation[1] + root.getHeight()) - navigationTopY);
                navigationPadding = Math.min(navigationBottom, coveredGap);
                int tappableBottom = rootInsets.getInsets(
                        WindowInsetsCompat.Type.tappableElement()).bottom;
                // When the bar reports no tappable inset, the part of the bar not covered by
                // padding is filled by the backing strip instead; in the example above that is 130
                // minus 30, or 100.
                fallbackHeight = tappableBottom == 0 ? navigationBottom - navigationPadding : 0;
            }
            // Setting padding triggers another layout, which reruns this sync through the
            // layout-change listener; writing only on change lets that loop settle.
            if (contentView.getPaddingBottom() != baseBottomPadding + navigationPadding) {
                contentView.setPadding(
                        contentView.getPaddingLeft(),
                        contentView.getPaddingTop(),
                        contentView.getPaddingRight(),
                        baseBottomPadding + navigationPadding);
            }

            int backingColor = solidBackgroundColor(contentView);
            // The strip is drawn only in the content's own colour, and only when that colour is
            // fully opaque and the decor view is a FrameLayout that can host it; otherwise any
            // strip already added is removed.
            if (fallbackHeight > 0
                    && Color.alpha(backingColor) == 255
                    && decorView instanceof FrameLayout) {
                if (navigationBacking.getParent() == null) {
                    navigationBacking.setBackgroundColor(backingColor);
                    ((FrameLayout) decorView).addView(
                            navigationBacking,
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    fallbackHeight,
                                    Gravity.BOTTOM));
                } else if (navigationBacking.getLayoutParams().height != fallbackHeight) {
                    ViewGroup.LayoutParams params = navigationBacking.getLayoutParams();
                    params.height = fallbackHeight;
                    navigationBacking.setLayoutParams(params);
                }
            } else if (navigationBacking.getParent() instanceof ViewGroup) {
                ((ViewGroup) navigationBacking.getParent()).removeView(navigationBacking);
            }
        };
        // Insets changes, layout changes and attachment each rerun the sync; the insets are
        // returned untouched so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            syncNavigationPadding.run();
            return insets;
        });
        root.addOnLayoutChangeListener((v, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom) -> syncNavigationPadding.run());
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View ignored) {
                // Posted so the sync runs after the first layout, when the root has a height and
                // the laid-out check can pass.
                root.post(syncNavigationPadding);
            }

            @Override
            public void onViewDetachedFromWindow(View ignored) {
                // Removes the strip from the decor view when the overlay leaves the window, so the
                // strip does not outlive the popup.
                if (navigationBacking.getParent() instanceof ViewGroup) {
                    ((ViewGroup) navigationBacking.getParent()).removeView(navigationBacking);
                }
            }
        });
    }

    /**
     * Reads a flat colour from the background: a ColorDrawable's colour, or a GradientDrawable's
     * colour list resolved for the view's current state. Any other background, or a gradient with
     * no colour, yields transparent, which keeps the backing strip from being drawn.
     */
    private static int solidBackgroundColor(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        if (background instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) background;
            if (drawable.getColor() == null) {
                return Color.TRANSPARENT;
            }
            return drawable.getColor().getColorForState(
                    view.getDrawableState(), drawable.getColor().getDefaultColor());
        }
        return Color.TRANSPARENT;
    }

    /**
     * While the soft keyboard is open, pads the root's bottom by two thirds of the keyboard
     * height; resets the padding to zero once the keyboard is closed.
     */
    private static void attachImeBottomInset(OverlayViews v) {
        if (v.imeListener != null) {
            return;
        }
        // Measure against the activity decor view when it is available.
        Context ctx = v.root.getContext();
        final View measureView;
        if (ctx instanceof Activity && ((Activity) ctx).getWindow() != null) {
            measureView = ((Activity) ctx).getWindow().getDecorView();
        } else {
            measureView = v.root;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            Rect r = new Rect();
            measureView.getWindowVisibleDisplayFrame(r);
            int screenHeight = measureView.getRootView().getHeight();
            if (screenHeight <= 0) {
                return;
            }
            // Keyboard height is taken as the distance from the visible frame's bottom to the root
            // view's bottom. Example: a height of 2400 with a visible bottom of 1500 gives 900,
            // which is above the 360 threshold, so the root gets 600 px of bottom padding; a gap
            // of 200 stays under the threshold and resets the padding to 0.
            int imeHeight = Math.max(0, screenHeight - r.bottom);
            int threshold = (int) (screenHeight * KEYBOARD_VISIBLE_RATIO);
            int targetBottomPadding = 0;
            if (imeHeight > threshold) {
                targetBottomPadding = imeHeight * 2 / 3;
            }
            // Writes only on change, because the padding change itself causes another global
            // layout that calls back here.
            if (v.root.getPaddingBottom() != targetBottomPadding) {
                v.root.setPadding(
                        v.root.getPaddingLeft(),
                        v.root.getPaddingTop(),
                        v.root.getPaddingRight(),
                        targetBottomPadding);
            }
        };
        // Records the listener and its view before registering, so detachImeBottomInset removes it
        // from the same observer.
        v.imeListener = listener;
        v.imeMeasureView = measureView;
        measureView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private static void detachImeBottomInset(OverlayViews v) {
        if (v.imeListener == null) {
            return;
        }
        View anchor = v.imeMeasureView != null ? v.imeMeasureView : v.root;
        ViewTreeObserver vto = anchor.getViewTreeObserver();
        // A dead observer is skipped, but the fields are cleared either way, so a later attach
        // registers afresh.
        if (vto.isAlive()) {
            vto.removeOnGlobalLayoutListener(v.imeListener);
        }
        v.imeListener = null;
        v.imeMeasureView = null;
    }

    /**
     * Resets the activity window alpha to fully opaque.
     */
    public static void ensureActivityWindowOpaque(Activity activity) {
        // Finishing activities and missing windows are left alone, and attributes are written back
        // only when the alpha actually differs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp.alpha != 1f) {
            lp.alpha = 1f;
            window.setAttributes(lp);
        }
    }

    /**
     * Sizes the popup to the whole window and turns off its window animation, leaving all motion
     * to animateEnter and animateExit; on Q and later the popup is also laid out over the full
     * screen.
     */
    public static void showFullScreen(PopupWindow popupWindow, View anchor) {
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(true);
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Attaches the keyboard listener, cancels any running animations so a repeated call starts
     * from a known state, and fades the dim from 0 to 1.
     */
    public static void animateEnter(OverlayViews v) {
        attachImeBottomInset(v);
        v.dimView.animate().cancel();
        v.contentView.animate().cancel();
        v.dimView.setAlpha(0f);
        v.dimView.animate()
                .alpha(1f)
                .setDuration(ANIM_DURATION_MS)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        // Posted so the content has been laid out and has a height. Example: a height of 600
        // starts the content 600 px down and slides it to 0 over 150 ms; a height of 0 simply
        // shows it in place.
        v.contentView.post(() -> {
            int h = v.contentView.getHeight();
            if (h <= 0) {
                v.contentView.setVisibility(View.VISIBLE);
                v.contentView.setTranslationY(0f);
                return;
            }
            v.contentView.setTranslationY(h);
            v.contentView.setVisibility(View.VISIBLE);
            v.contentView.animate()
                    .translationY(0f)
                    .setDuration(ANIM_DURATION_MS)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        });
    }

    /**
     * Removes the keyboard listener first, then fades the dim out and slides the content down by
     * its own height. endAction runs when the slide ends; with a zero height it runs at once while
     * the dim fade is still going.
     */
    public static void animateExit(OverlayViews v, Runnable endAction) {
        detachImeBottomInset(v);
        v.dimView.animate().cancel();
        v.contentView.animate().cancel();
        v.dimView.animate()
                .alpha(0f)
                .setDuration(ANIM_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator())
                .start();
        int h = v.contentView.getHeight();
        if (h <= 0) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        v.contentView.animate()
                .translationY(h)
                .setDuration(ANIM_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> {
                    if (endAction != null) {
                        endAction.run();
                    }
                })
                .start();
    }

    /**
     * 有 overlay 时播退场动画再 dismiss；无则同步 dismiss。
     */
    public static void dismissWithAnimation(PopupWindow popupWindow, OverlayViews overlay) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        if (overlay == null) {
            popupWindow.dismiss();
            return;
        }
        // The popup may already have been dismissed elsewhere during the 150 ms exit, so it is
        // checked again before dismissing.
        animateExit(overlay, () -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
    }
}

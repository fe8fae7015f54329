/*
 * Lets the host app supply how bottom sheets, bottom popups and generic dialogs are built through
 * a static Factory. Each create method delegates to the factory when one is set, and otherwise
 * builds a plain framework or Material default.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 组件库底部弹窗/菜单创建桥接，由 app 壳注册实现；未注册时使用默认实现。
 */
public final class BottomDialogBridge {

    public interface Factory {
        BottomSheetDialog createBottomSheet(Context context, View contentView, int themeResId);

        PopupWindow createBottomPopup(View contentView, View dimBackgroundView);

        /**
         * 创建通用 Dialog。
         * @param statusBarColor 状态栏颜色，可为 null
         */
        Dialog createWindow(Context context, int themeResId, View contentView, @Nullable Integer statusBarColor);
    }

    private static Factory factory;

    private BottomDialogBridge() {
    }

    public static void setFactory(Factory factory) {
        BottomDialogBridge.factory = factory;
    }

    /**
     * 创建通用 Dialog，未注册 Factory 时直接以 contentView 创建普通 Dialog。
     */
    public static Dialog createWindow(Context context, int themeResId, View contentView, @Nullable Integer statusBarColor) {
        // The factory takes precedence. The fallback below does not apply statusBarColor.
        if (factory != null) {
            return factory.createWindow(context, themeResId, contentView, statusBarColor);
        }
        Dialog dialog = new Dialog(context, themeResId);
        dialog.setContentView(contentView);
        return dialog;
    }

    public static BottomSheetDialog createBottomSheet(Context context, View contentView, int themeResId) {
        if (factory != null) {
            return factory.createBottomSheet(context, contentView, themeResId);
        }
        // The fallback uses the default BottomSheetDialog constructor, so themeResId only reaches
        // a registered factory.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(contentView);
        return dialog;
    }

    public static PopupWindow createBottomPopup(View contentView, View dimBackgroundView) {
        if (factory != null) {
            return factory.createBottomPopup(contentView, dimBackgroundView);
        }
        // The fallback is a full-screen, focusable popup. dimBackgroundView is only used by a
        // registered factory.
        return new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }
}

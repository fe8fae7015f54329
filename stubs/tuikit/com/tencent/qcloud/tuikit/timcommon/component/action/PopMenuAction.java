// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component.action;

/** One entry of a pop menu. */
public class PopMenuAction {
    private String actionName;
    private int iconResId;
    private int textColor;

    public String getActionName() {
        return actionName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextColor() {
        return textColor;
    }
}

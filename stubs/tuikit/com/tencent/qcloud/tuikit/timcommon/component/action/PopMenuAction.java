// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component.action;

/** One entry of a pop menu. */
public class PopMenuAction {
    private String actionName;
    private int iconResId;
    private int textColor;
    private Runnable actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** What choosing the entry does. */
    public Runnable getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(Runnable actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}

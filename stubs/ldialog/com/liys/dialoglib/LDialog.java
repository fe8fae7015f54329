// Stand-in for com.liys.dialoglib.LDialog (LDialog library, not served here): a working dialog that inflates
// the given layout and applies the view and window setters the app calls. Written from the app's callers.
package com.liys.dialoglib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

public class LDialog extends AppCompatDialog {

    /** Click callback for the views named in setOnClickListener. */
    public interface DialogOnClickListener {
        void onClick(View view, LDialog dialog);
    }

    public interface OnClickListener extends DialogOnClickListener {
    }

    private final LDialogRootView root;
    private String animations = "default";
    private float maskValue = 0.5f;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public static LDialog newInstance(Context context, int layoutId) {
        return new LDialog(context, layoutId);
    }

    protected LDialog(Context context, int layoutId) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LDialogRootView(context);
        View content = LayoutInflater.from(context).inflate(layoutId, root, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = Gravity.CENTER;
        root.addView(content, lp);
        root.onOutsideTap = () -> {
            if (canceledOnTouchOutside && cancelable) cancel();
        };
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(maskValue);
        setAnimations(animations);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) root.findViewById(viewId);
    }

    public LDialog setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public LDialog setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /** true shows the view, false hides it with GONE. */
    public LDialog setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** true shows the view, false hides it with INVISIBLE. */
    public LDialog setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public LDialog setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public LDialog setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public LDialog setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public LDialog setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public LDialog setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public LDialog setAlpha(int viewId, float alpha) {
        getView(viewId).setAlpha(alpha);
        return this;
    }

    /** Colour behind the layout, across the whole dialog window (e.g. "#990A0A0A"). */
    public LDialog setBgColor(String color) {
        root.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public LDialog setOnClickListener(DialogOnClickListener listener, int... viewIds) {
        for (int id : viewIds) {
            getView(id).setOnClickListener(v -> listener.onClick(v, this));
        }
        return this;
    }

    /** The named views dismiss the dialog when clicked. */
    public LDialog setCancelBtn(int... viewIds) {
        for (int id : viewIds) {
            getView(id).setOnClickListener(v -> dismiss());
        }
        return this;
    }

    public LDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    /** "bottom" slides in from the bottom; "default" and the other names use the platform dialog animation. */
    public LDialog setAnimations(String name) {
        animations = name;
        getWindow().setWindowAnimations("bottom".equals(name)
                ? android.R.style.Animation_InputMethod : android.R.style.Animation_Dialog);
        return this;
    }

    public String getAnimations() {
        return animations;
    }

    /** Dim amount behind the dialog, 0 (none) to 1 (black). */
    public LDialog setMaskValue(float value) {
        maskValue = value;
        getWindow().setDimAmount(value);
        return this;
    }

    public float getMaskValue() {
        return maskValue;
    }

    public LDialog setWidthRatio(double ratio) {
        return setWidthPX((int) (getContext().getResources().getDisplayMetrics().widthPixels * ratio));
    }

    public LDialog setWidthPX(int width) {
        Window window = getWindow();
        window.setLayout(width, window.getAttributes().height);
        return this;
    }

    public LDialog setHeightPX(int height) {
        Window window = getWindow();
        window.setLayout(window.getAttributes().width, height);
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        lp.height = height == WindowManager.LayoutParams.MATCH_PARENT ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        root.setLayoutParams(lp);
        return this;
    }

    public LDialog setHeight(int height) {
        return setHeightPX(height);
    }

    public LDialog setMaxHeightPX(int maxHeight) {
        root.maxHeight = maxHeight;
        root.requestLayout();
        return this;
    }

    public LDialog setOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}

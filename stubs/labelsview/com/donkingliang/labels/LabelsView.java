// Stand-in for LabelsView (com.donkingliang.labels, not served here): a small flow layout of text labels with
// single selection; a click selects a label (or clears it when already selected) and reports the change.
// Written from the callers.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /**
     * The colours, corner radius, padding, text size and 8 dp gap are fixed in this stub, where
     * LabelsView takes them from its XML attributes and setters.
     */
    private static final int SELECTED_COLOR = 0xFFFE3469;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final List<String> labels = new ArrayList<>();
    private final int gap;
    private OnLabelSelectChangeListener listener;
    private int selected = -1;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(8);
    }

    public void setLabels(List<String> list) {
        removeAllViews();
        labels.clear();
        selected = -1;
        if (list != null) labels.addAll(list);
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setPadding(dp(12), dp(6), dp(12), dp(6));
            int position = i;
            label.setOnClickListener(v -> toggle(position));
            addView(label);
            style(label, false);
        }
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Every label takes part in single selection here, and a second click on the selected label
     * clears it, as LabelsView's SINGLE select type does. The library's default select type is
     * NONE, where clicks select nothing, and its other types (multi and irrevocable) are not
     * offered in this stub.
     */
    private void toggle(int position) {
        int previous = selected;
        selected = previous == position ? -1 : position;
        if (previous >= 0) changed(previous, false);
        if (selected >= 0) changed(selected, true);
    }

    private void changed(int position, boolean isSelect) {
        TextView label = (TextView) getChildAt(position);
        style(label, isSelect);
        if (listener != null) listener.onLabelSelectChange(label, labels.get(position), isSelect, position);
    }

    private void style(TextView label, boolean isSelect) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setStroke(dp(1), isSelect ? SELECTED_COLOR : NORMAL_COLOR);
        background.setColor(Color.TRANSPARENT);
        label.setBackground(background);
        label.setTextColor(isSelect ? SELECTED_COLOR : NORMAL_COLOR);
        label.setSelected(isSelect);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

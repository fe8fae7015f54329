/*
 * A TextView that acts as a SmartRefreshLayout load-more footer. Of all the callbacks, only
 * onStateChanged does anything: it shows the release-to-load text when the state becomes
 * ReleaseToRefresh. The other callbacks are empty or return fixed values, so the footer shows no
 * progress animation and keeps whatever text it last had.
 */
package com.welratix.mingqu.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MyClassicsFooter extends AppCompatTextView implements RefreshFooter {

    public MyClassicsFooter(@NonNull Context context) {
        super(context);
    }

    public MyClassicsFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style makes the footer move with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The return value is the delay in milliseconds before the footer retracts after loading
        // finishes.
        return 200;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only ReleaseToRefresh sets text. In every other state the text stays as it was, so once
        // set, the release text remains.
        switch (newState) {
            case ReleaseToRefresh:
                setText(R.string.footer_release_load_more);
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returns false, reporting that this footer does not support a no-more-data display.
        return false;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is unsupported, which matches the empty onHorizontalDrag.
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        // Returns false, so the footer never opens on its own.
        return false;
    }
}

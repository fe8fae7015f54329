/*
 * A Lottie animation view that acts as a SwipeToLoadLayout refresh header. Every trigger callback
 * is empty, so it does not react to pull, release or refresh states; only its measuring is
 * customized.
 */
package com.welratix.mingqu.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class LiveRefreshHeadView extends LottieAnimationView implements SwipeTrigger, SwipeRefreshTrigger {
    public LiveRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveRefreshHeadView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured as UNSPECIFIED, so the header takes its own content height
        // whatever height limit the parent passes in.
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, h);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRefresh() {

    }
}

/*
 * Draws three white rounded bars whose tops move up and down in a repeating, staggered loop.
 * onMeasure splits the width into six slots and the height into quarters, which sets the bar
 * rectangles, their corner radius and their resting tops. onDraw creates three infinite reversing
 * animators on the first draw and starts them 0, 200 and 400 ms apart; their update listeners
 * write the bar tops. Only the middle bar's animator calls postInvalidate, so its frames redraw
 * all three bars. onDetachedFromWindow cancels the animators, and the next draw builds new ones.
 */
package com.welratix.mingqu.view.live;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PlayingView extends View {
    private Paint mPaint;

    private float radius;
    private float topA;
    private float topB;
    private float topC;

    private float mHeight;
    private float perHeight;
    private RectF mRectFA;
    private RectF mRectFB;
    private RectF mRectFC;
    private ValueAnimator mValueAnimatorA;
    private ValueAnimator mValueAnimatorB;
    private ValueAnimator mValueAnimatorC;

    public PlayingView(Context context) {
        super(context);
        initPaint();
    }

    public PlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets up the same paint as initPaint, written out here instead of calling it.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
    }

    public PlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public PlayingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measureWidth = getMeasuredWidth();
        float measureHeight = getMeasuredHeight();
        mHeight = measureHeight;

        // Worked numbers: a 60x40 view gives perWidth 10, radius 5 and perHeight 10, so the bars
        // span x 5–15, 25–35 and 45–55 with a half-slot margin at each end, and every top starts
        // at 30.
        float perWidth = measureWidth / 6;
        perHeight = measureHeight / 4;

        radius = perWidth / 2;
        topA = measureHeight - perHeight;
        topB = measureHeight - perHeight;
        topC = measureHeight - perHeight;
        mRectFA = new RectF(radius, topA, radius + perWidth, mHeight);
        mRectFB = new RectF(radius + perWidth * 2, topB, radius + perWidth * 3, mHeight);
        mRectFC = new RectF(radius + perWidth * 4, topC, radius + perWidth * 5, mHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null mValueAnimatorA means no animators exist yet. getValueAnimator reads mHeight and
        // perHeight, so onMeasure must have run before the first draw.
        if (mValueAnimatorA == null) {
            mValueAnimatorA = getValueAnimator();
            mValueAnimatorA.addUpdateListener(animation -> topA = (float) animation.getAnimatedValue());
            mValueAnimatorA.setStartDelay(200);
            mValueAnimatorA.start();
            ValueAnimator valueAnimatorB = getValueAnimator();
            valueAnimatorB.addUpdateListener(animation -> {
                topB = (float) animation.getAnimatedValue();
                // Only this listener requests a redraw; the new tops of bars A and C are drawn on
                // bar B's next frame.
                postInvalidate();
            });
            valueAnimatorB.start();
            ValueAnimator valueAnimatorC = getValueAnimator();
            valueAnimatorC.addUpdateListener(animation -> topC = (float) animation.getAnimatedValue());
            valueAnimatorC.setStartDelay(400);
            valueAnimatorC.start();
            mValueAnimatorB = valueAnimatorB;
            mValueAnimatorC = valueAnimatorC;

        }


        // Only the tops change from frame to frame; each bottom stays at mHeight from onMeasure.
        mRectFA.top = topA;
        mRectFB.top = topB;
        mRectFC.top = topC;
        canvas.drawRoundRect(mRectFA, radius, radius, mPaint);
        canvas.drawRoundRect(mRectFB, radius, radius, mPaint);
        canvas.drawRoundRect(mRectFC, radius, radius, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animators are rebuilt on the next draw after the view is attached again.
        if (mValueAnimatorA != null) {
            mValueAnimatorA.cancel();
            mValueAnimatorB.cancel();
            mValueAnimatorC.cancel();
            // Clearing A alone is enough, because onDraw replaces B and C whenever it rebuilds A.
            mValueAnimatorA = null;
        }
    }

    private ValueAnimator getValueAnimator() {
        // The top runs from mHeight - perHeight (a bar one quarter tall) to perHeight (three
        // quarters tall). For a height of 40 that is 30 to 10 over 600 ms, then back again.
        ValueAnimator animator = ValueAnimator.ofFloat(mHeight - perHeight, perHeight);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }


}

/*
 * Draws a ring-shaped progress indicator: a gray full circle, an orange arc that starts at the top
 * and sweeps in proportion to current/max, and the percentage as text in the middle. setCurrent
 * and setMax store the value and invalidate. onDraw reuses one Paint and switches its style,
 * width, color and text size for each part. Both the center and the arc bounds come from the
 * measured width only, so the drawing assumes a square view.
 */
package com.welratix.mingqu.view.progressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    /**
     * 弧的宽度
     */
    private float arcWidth;

    /**
     * 当前进度
     */
    private int current;
    /**
     * 总数
     */
    private int max;

    private static final String TAG = "MyCircleProgress";

    private float width;

    private final Paint mPaint;
    private final RectF mRectF;
    private final Rect mRect;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are a 30 px stroke and progress 1 out of 100.
        arcWidth = 30f;
        current = 1;
        max = 100;
        mPaint = new Paint();
        /**
         * 抗锯齿
         */
        mPaint.setAntiAlias(true);

        mRectF = new RectF();
        mRect = new Rect();
    }

    public void setCurrent(int current) {
        this.current = current;
        /**
         * 重绘
         */
        invalidate();
    }

    public void setMax(int max) {

        this.max = max;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画笔填充类型
         */
        mPaint.setStyle(Paint.Style.STROKE);
        /**
         *设置画笔宽度
         */
        mPaint.setStrokeWidth(arcWidth);
        /**
         * 画灰色的圆环
         */
        mPaint.setColor(Color.GRAY);

        // The width gives both the x and the y of the center.
        float centerWidth = width / 2;

        // The circle's radius, centerWidth - arcWidth, equals the radius of the arc's bounds inset
        // by arcWidth, so the arc lies on the gray ring. The sweep uses integer math: with current
        // 25 and max 100 it is 90 degrees clockwise from 270, which is the top.
        canvas.drawCircle(centerWidth, centerWidth, centerWidth - arcWidth, mPaint);
            /**
             * 画进度条
             */
            mPaint.setColor(Color.parseColor("#FFFB7B2E"));
            /**
             * 设置坐标轴参数
             */
            mRectF.set(arcWidth, arcWidth, width - arcWidth, width - arcWidth);
            /**
             * 画弧
             */
            canvas.drawArc(mRectF, 270, (current * 360) / max, false, mPaint);
        /**
         * 百分比文字
         */
        String text = (current * 100) / max + "%";
        // The paint is still in STROKE style, so the percentage is drawn as outlined text with a 4
        // px stroke.
        mPaint.setStrokeWidth(4);
        mPaint.setTextSize(45);
        mPaint.getTextBounds(text, 0, text.length(), mRect);

        mPaint.setColor(Color.parseColor("#FFFB7B2E"));
        // Half the measured text width moves the text left of center. Half its height moves the
        // baseline down, which roughly centers the text vertically.
        canvas.drawText(text, centerWidth - mRect.width() / 2, centerWidth + mRect.height() / 2, mPaint);
    }
}

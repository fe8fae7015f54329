/*
 * Draws a scrolling bar waveform from amplitude readings given in decibels. start() enables input
 * and clears old bars; each addAmplitude() smooths the reading into a level from 0.16 to 1 and
 * appends it to a deque capped at what fits the view width. onDraw paints the deque left to right
 * as vertically centred round-capped white lines, so the newest bar is rightmost.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

public class TikTokVoiceWaveView extends View {

    private static final float MIN_DB = 35f;
    private static final float MAX_DB = 86f;
    private static final float MIN_LEVEL = 0.16f;
    private static final float MAX_LEVEL = 1f;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Deque<Float> waveLevels = new ArrayDeque<>();
    private boolean isRecording;
    private float lastLevel = MIN_LEVEL;

    public TikTokVoiceWaveView(Context context) {
        super(context);
        init();
    }

    public TikTokVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TikTokVoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        wavePaint.setColor(Color.WHITE);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setStrokeWidth(dp2px(3));
    }

    /**
     * Clears leftover bars from any earlier recording; stop() keeps the bars on screen.
     */
    public void start() {
        isRecording = true;
        reset();
        invalidate();
    }

    public void stop() {
        isRecording = false;
        invalidate();
    }

    public void reset() {
        waveLevels.clear();
        lastLevel = MIN_LEVEL;
        invalidate();
    }

    /**
     * Ignored unless recording. When the deque is at or over the width limit, one oldest level is
     * removed before appending, giving a left-scrolling wave.
     */
    public void addAmplitude(double amplitudeDb) {
        if (!isRecording) {
            return;
        }
        float targetLevel = convertDbToLevel(amplitudeDb);
        int maxBarCount = getMaxBarCount();
        if (waveLevels.size() >= maxBarCount) {
            waveLevels.pollFirst();
        }
        waveLevels.add(targetLevel);
        invalidate();
    }

    /**
     * Maps 35–86 dB linearly onto 0.16–1, then blends 65% new with 35% previous level. Example:
     * 60.5 dB gives normalized 0.5 and target 0.58; from lastLevel 0.16 the result is 0.16×0.35 +
     * 0.58×0.65 ≈ 0.433. lastLevel carries this state between calls.
     */
    private float convertDbToLevel(double amplitudeDb) {
        float normalized = (float) ((amplitudeDb - MIN_DB) / (MAX_DB - MIN_DB));
        normalized = Math.max(0f, Math.min(1f, normalized));
        float targetLevel = MIN_LEVEL + normalized * (MAX_LEVEL - MIN_LEVEL);
        lastLevel = lastLevel * 0.35f + targetLevel * 0.65f;
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, lastLevel));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveLevels.isEmpty()) {
            return;
        }

        float barSpacing = dp2px(7);
        float centerY = getHeight() / 2f;
        float maxBarHeight = getHeight() * 0.86f;
        float startX = wavePaint.getStrokeWidth() / 2f;

        int index = 0;
        for (Float level : waveLevels) {
            // Bars are at least 6 dp tall and at most 86% of the view height, centred on the
            // midline; the first bar is offset by half the stroke so its cap is not clipped.
            float barHeight = Math.max(dp2px(6), maxBarHeight * level);
            float x = startX + index * barSpacing;
            canvas.drawLine(x, centerY - barHeight / 2f, x, centerY + barHeight / 2f, wavePaint);
            index++;
        }
    }

    /**
     * Falls back to 24 before layout, when the width is still 0. Otherwise it counts how many 7 dp
     * steps fit after the stroke width, plus the first bar. Example at density 2: stroke 6.5 px,
     * step 14.5 px, width 300 gives (300−6.5)/14.5 = 20, so 21 bars.
     */
    private int getMaxBarCount() {
        if (getWidth() <= 0) {
            return 24;
        }
        float barSpacing = dp2px(7);
        return Math.max(1, (int) ((getWidth() - wavePaint.getStrokeWidth()) / barSpacing) + 1);
    }

    /**
     * Adds 0.5 to the scaled value but keeps the float, so every dp size here is half a pixel
     * larger.
     */
    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density + 0.5f;
    }
}

// Stand-in for libpag (org.libpag, its JNI renderer can't load here): a view that draws nothing. play() reports
// start, then (unless the repeat count is endless) end on the next main-loop turn; stop() reports cancel.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PAGView extends View {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final ArrayList<PAGViewListener> listeners = new ArrayList<>();
    private PAGComposition composition;
    private int repeatCount = 1;
    private double progress;
    private boolean playing;
    private final Runnable finish = () -> {
        if (!playing) return;
        playing = false;
        progress = 1.0;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationUpdate(this);
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(this);
    };

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
        progress = 0;
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    private int scaleMode = 2;

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public int scaleMode() {
        return scaleMode;
    }

    public void setProgress(double value) {
        progress = Math.max(0, Math.min(1, value));
    }

    public double getProgress() {
        return progress;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void play() {
        if (playing) return;
        playing = true;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(this);
        // A repeat count of 0 or less never posts finish, so no end is ever reported. In libpag, 0
        // loops forever, and a finite count ends only after the animation's duration, not on the
        // next main-loop turn.
        if (repeatCount > 0) post(finish);
    }

    public void stop() {
        if (!playing) return;
        playing = false;
        removeCallbacks(finish);
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationCancel(this);
    }

    public void freeCache() {
    }
}

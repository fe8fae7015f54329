/*
 * Helpers that run view animations: fades that toggle a view's visibility and enabled state,
 * translations, rotations, scale pulses, a shake and a curved path. fadeIn and fadeOut work as a
 * pair. fadeOut disables the view and hides it when done, and fadeIn shows it and enables it again
 * when its fade ends. The endless Y rotation and the shake return their animation objects so the
 * caller can stop them.
 */
package com.welratix.mingqu.tool.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationTool {

    /**
     * Does nothing for a view that is already visible. Visibility is set right after the fade
     * starts, so the view draws while its alpha climbs from 0 to 1; it is enabled only once the
     * fade ends.
     */
    public static void fadeIn(final View view, long duration) {
        if (view.getVisibility() == View.VISIBLE)
            return;
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeOut(final View view, long duration) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Disabling first keeps the view from taking input while it fades.
        view.setEnabled(false);
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also frees the view's layout space; resetting the alpha property to 1 means
                // the view is at full opacity when it is shown again.
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Fades and disables the view but sets no listener, so the view stays VISIBLE and disabled,
     * and once the fade ends it is drawn at full opacity again.
     */
    public static void fadeOutView(final View view, long duration) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        view.setEnabled(false);
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Clears any running view Animation first, then animates translationY from 0, not from the
     * current offset, to displacementY pixels over 500 ms.
     */
    public static void moveViewAnimationY(View view, int displacementY) {
        //清除动画
        view.clearAnimation();
        //属性动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, displacementY);
        animator.setDuration(500).start();
    }

    /**
     * Same as the Y variant, but on translationX and over 820 ms.
     */
    public static void moveViewAnimationX(View view, int displacementX) {
        //清除动画
        view.clearAnimation();
        //属性动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, displacementX);
        animator.setDuration(820).start();
    }

    /**
     * Animates translationY only, from oX to oY over 500 ms; oX is used as the start value.
     */
    public static void moveViewAnimation(View view, int oX, int oY) {
        //清除动画
        view.clearAnimation();
        //属性动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", oX, oY);
        animator.setDuration(500).start();
    }

    public static void rotateAnimation(View view, boolean isLoop) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        // -1 repeats forever; otherwise one repeat plays two full turns, about 6 s after the 10 ms
        // offset.
        rotateAnimation.setRepeatCount(isLoop ? -1 : 1);
        rotateAnimation.setStartOffset(10);//执行前的等待时间
        view.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only in the finite case and removes the animation from the view.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void rotateView(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);
        // One repeat plays the half turn twice; fillAfter keeps the last frame's transform until
        // the end listener clears the animation.
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);//设置为true，动画转化结束后被应用
        view.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Five evenly spaced keyframes over 1000 ms, one every 250 ms. Scale grows from 0.6 to 1, dips
     * to 0.8 and returns to 1, while alpha dips to 0.8 and back.
     */
    public void doAnimation(View view) {
        final long time = 1000;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 0.8f, 1f, 0.8f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 0.8f, 1f, 0.8f, 1f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1f, 0.8f, 1f, 0.8f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhA, pvhX, pvhY).setDuration(time).start();
    }

    public void doGtAnimation(View view) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "yidong",
                new float[]{0, 1, 0}).
                setDuration(3000);
        // Positions the view directly from the animated value p: x = 500p and y = 4500p². At p =
        // 0.5 the view sits at (250, 1125), and both return to 0 as p falls back.
        animator.addUpdateListener(animation -> {
            // 获取动画执行的进度
            float progress = (float) animation.getAnimatedValue();
            // 根据进度为View设置横坐标
            float scaledProgress = progress * 5;
            view.setX(scaledProgress * 100);
            // 根据进度为View设置纵坐标
            view.setY(scaledProgress * 3 * progress * 3 * 100);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Two RESTART repeats run the 0→1→0 path three times, 9 s in all.
        animator.setRepeatCount(2);
        animator.start();
    }

    /**
     * Loads an animator resource by id, attaches it to the view and starts it.
     */
    public void doXmlAnimation(Activity activity, View view, int xmlSrcId) {
        Animator animator = AnimatorInflater.loadAnimator(activity,
                xmlSrcId);
        animator.setTarget(view);
        animator.start();
    }

    public static void DestroyGift() {

    }

    /**
     * Spins the view about its Y axis once every 5 s after a 1 s delay and repeats until it is
     * cancelled through the returned animator.
     */
    public static ObjectAnimator rotateAnimation(View view) {
        // 属性动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0, 360);
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

        return animator;
    }

    /**
     * Slides 5 px to either side of its place every 800 ms, reversing each cycle without end;
     * ValueAnimator's INFINITE and REVERSE hold the same values as Animation's. The animation is
     * only attached with setAnimation, not started with startAnimation.
     */
    public static TranslateAnimation shakeAnimation(View view) {
        TranslateAnimation animation = new TranslateAnimation(-5, 5, 0, 0);
        animation.setDuration(800);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        view.setAnimation(animation);
        return animation;
    }
}

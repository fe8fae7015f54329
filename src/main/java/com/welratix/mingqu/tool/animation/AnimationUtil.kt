/*
 * Collects UI-thread view animation helpers: slides in and out by direction code 1 to 4 (top,
 * bottom, left, right), a looping shake, fades, scale and pulse effects, and combo panel expand
 * and reduce transitions. Shared state is limited to four JSON lists, a Handler bound to the
 * looper of the thread that first loads the object, and a generation counter. removeAnimationList
 * clears the lists, drops pending handler callbacks and bumps the counter so that running shake
 * loops stop. Out-slides report completion through AppView.isVisible(1, view) or a LoadBack. The
 * cover fades all go through fadeOutAlphaToHideImpl, which resets the view before each fade and
 * hands it to onEnd afterwards.
 */
package com.welratix.mingqu.tool.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.callback.AnimationEndBack
import com.blankj.utilcode.util.ScreenUtils

// 封面动画时长（毫秒）
    private const val FADE_OUT_COVER_OVER_VIDEO_MS = 480L
    private const val FADE_OUT_THUMB_COVER_MS = 200L
    /**
     * Cubic Bezier ease-out with control points (0.25, 0.1) and (0.25, 1). fadeOutCoverOverVideo
     * and fadeOutCoverOverVideoFast pass it to fadeOutAlphaToHideImpl, so those fades slow down
     * toward the end.
     */
    private val THUMB_COVER_EASE_OUT: TimeInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)

object AnimationUtil {

    // addAnimationList appends to these four lists by type code 1 to 4, and removeAnimationList
    // empties them.
    private val TopEnterList = JSONArray()       //头部入场队列
    private val BottomEnterList = JSONArray()    //底部入场队列
    private val LeftEnterList = JSONArray()      //左边入场队列
    private val RightEnterList = JSONArray()     //右边入场队列
    // Bound to the looper of the thread that first initialises this object; the !! throws if that
    // thread has no looper. Only shake restarts are posted here.
    private val sHandler = Handler(Looper.myLooper()!!)
    // Incremented by removeAnimationList. Each shake loop remembers the value it started with and
    // stops rescheduling once the two differ.
    private var shakeGeneration = 0

    // Any other type is dropped silently, while a null data value is still appended to the chosen
    // list.
    fun addAnimationList(type: Int, data: JSONObject?){
        when(type){
            1 -> TopEnterList.add(data)
            2 -> BottomEnterList.add(data)
            3 -> LeftEnterList.add(data)
            4 -> RightEnterList.add(data)
        }
    }

    // Clearing every callback on sHandler drops a shake restart that is already waiting. The
    // increment stops a shake that is still mid-run from scheduling the next one when it ends.
    fun removeAnimationList(){
        TopEnterList.clear()
        BottomEnterList.clear()
        LeftEnterList.clear()
        RightEnterList.clear()
        sHandler.removeCallbacksAndMessages(null)
        shakeGeneration++
    }

    // Acts only when AppView.isViewHide reports the view as hidden, so a call while it is showing
    // does nothing. Codes 1 to 4 slide in from the top, bottom, left or right; any other code
    // still calls AppView.isVisible(2, view) but starts no animation.
    fun inFromAnimation(type: Int, view: View){
        if (AppView.isViewHide(view)) {
            AppView.isVisible(2, view)
            // Drops any running slide so the new one starts from its own first frame instead of
            // from the old one's position.
            view.clearAnimation()
            when(type){
                1 -> view.startAnimation(inFromTopAnimation())
                2 -> view.startAnimation(inFromBottomAnimation())
                3 -> view.startAnimation(inFromLeftAnimation())
                4 -> view.startAnimation(inFromRightAnimation())
            }
        }
    }

    // Mirror of inFromAnimation, guarded by AppView.isViewShow. Each of the four out animations
    // calls AppView.isVisible(1, view) in its end listener, and any other code only clears the
    // current animation.
    fun outAnimation(type: Int, view: View){
        if (AppView.isViewShow(view)) {
            view.clearAnimation()
            when(type){
                1 -> view.startAnimation(outToTopAnimation(view))
                2 -> view.startAnimation(outToBottomAnimation(view))
                3 -> view.startAnimation(outToLeftAnimation(view))
                4 -> view.startAnimation(outToRightAnimation(view))
            }
        }
    }

    // Runs a 1500 ms shake, waits 2000 ms after it ends and starts the same animator again,
    // repeating until removeAnimationList changes shakeGeneration. Each call builds its own
    // animator and loop, so calling it twice on one view runs two loops.
    fun startShakeAnimation(view: View?) {
        // With firstScale and holdScale both 1.0 the scale keyframes stay at 1, so only the
        // rotation moves.
        val animator = shakeAnimation(view, 1.0f, 1.0f, 10f, 1500)
        val generation = shakeGeneration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // A stale generation means removeAnimationList ran after this loop began, and
                // returning here ends the loop.
                if (generation != shakeGeneration) return
                sHandler.postDelayed({
                    animation.start()
                }, 2000L)
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * Scale goes 1 → firstScale at 25% → holdScale from 50% to 75% → back to 1. Rotation flips
     * between -degrees and +degrees every 10% of durationMs, so with 1500 each swing takes 150 ms.
     */
    private fun shakeAnimation(v: View?, firstScale: Float, holdScale: Float, degrees: Float, durationMs: Long): ObjectAnimator {
        val holderX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1.0f),
            Keyframe.ofFloat(.25f, firstScale),
            Keyframe.ofFloat(.5f, holdScale),
            Keyframe.ofFloat(.75f, holdScale),
            Keyframe.ofFloat(1f, 1.0f)
        )
        val holderY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1.0f),
            Keyframe.ofFloat(.25f, firstScale),
            Keyframe.ofFloat(.5f, holdScale),
            Keyframe.ofFloat(.75f, holdScale),
            Keyframe.ofFloat(1f, 1.0f)
        )
        // Starts and ends at 0 degrees, so every pass of the loop begins and finishes upright and
        // the view is still during the 2000 ms pause.
        val holderR = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.1f, -degrees),
            Keyframe.ofFloat(0.2f, degrees), Keyframe.ofFloat(0.3f, -degrees),
            Keyframe.ofFloat(0.4f, degrees), Keyframe.ofFloat(0.5f, -degrees),
            Keyframe.ofFloat(0.6f, degrees), Keyframe.ofFloat(0.7f, -degrees),
            Keyframe.ofFloat(0.8f, degrees), Keyframe.ofFloat(0.9f, -degrees),
            Keyframe.ofFloat(1.0f, 0f)
        )
        val animator = ObjectAnimator.ofPropertyValuesHolder(v, holderX, holderY, holderR)
        animator.duration = durationMs// 动画执行的时间
        return animator
    }


    //----------------------------------------------------------------------------------------------------------- 上下左右进出动画
    /*
     * AlphaAnimation 透明度渐变动画效果
     * 参数如下 透明度1 为完全不透明 透明度0 为完全消失 透明-alpha模式
     */
    fun setAlphaAnimation(fromAlpha: Float, toAlpha: Float): Animation {
        // Fixed at 300 ms; the caller attaches and starts the returned animation.
        val animation = AlphaAnimation(fromAlpha, toAlpha) // 创建一个透明动画对象
        animation.duration = 300                  // 动画效果持续时间
        return animation                               // 返回动画效果
    }

    /*
     * 从屏幕顶端滑动进入
     */
    private fun inFromTopAnimation(): Animation {
        // ABSOLUTE values are pixel offsets from the view's own position. On a 2400 px tall screen
        // the view starts 2400 px above where it is laid out and ends at offset 0.
        val inFromTop: Animation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE,
            -ScreenUtils.getScreenHeight().toFloat(),
            Animation.ABSOLUTE, 0.0f
        )
        inFromTop.duration = 300
        inFromTop.repeatMode = Animation.INFINITE
        return inFromTop
    }

    /*
     * 向屏幕顶端滑动退出
     */
    private fun outToTopAnimation(view: View): Animation {
        // Without fillAfter, a view Animation leaves the view drawn at its laid-out place once it
        // ends. The visibility change is therefore made in onAnimationEnd, after the slide has
        // finished.
        val outTopAnimation: Animation = TranslateAnimation(
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            -ScreenUtils.getScreenHeight().toFloat()
        )
        outTopAnimation.duration = 300
        outTopAnimation.repeatMode = Animation.INFINITE
        outTopAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                AppView.isVisible(1, view)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return outTopAnimation // 返回动画效果
    }

    /*
     * 从屏幕底端滑动进入
     */
    fun inFromBottomAnimation(): Animation {
        // Starts one full screen height below the laid-out position and ends at offset 0, over 300
        // ms with the default interpolator.
        val inFromBottom: Animation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, ScreenUtils.getScreenHeight().toFloat(),
            Animation.ABSOLUTE, 0.0f
        )
        inFromBottom.duration = 300
        inFromBottom.repeatMode = Animation.RESTART
        return inFromBottom
    }

    /**
     * 从起始的y轴坐标，向屏幕底端滑动退出
     */
    fun outToBottomAnimation(view: View): Animation {
        // Moves the view down by the screen height in pixels, then makes the same end-of-slide
        // visibility call as the top variant.
        val outBottom: Animation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, ScreenUtils.getScreenHeight().toFloat()
        )
        outBottom.duration = 300
        outBottom.repeatMode = Animation.RESTART
        outBottom.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                AppView.isVisible(1, view)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return outBottom
    }

    /*
     * 从左边滑入
     */
    fun inFromLeftAnimation(): Animation {
        // RELATIVE_TO_PARENT -1.0 means one parent width, so in a 1080 px wide parent the view
        // starts 1080 px to the left. AccelerateInterpolator makes it start slowly and move
        // fastest on arrival.
        val inFromLeft: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, -1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        inFromLeft.duration = 300
        inFromLeft.interpolator = AccelerateInterpolator()
        return inFromLeft
    }

    /*
     * 向左边滑出
     */
    fun outToLeftAnimation(view: View?): Animation {
        val outLeft: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, -1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        outLeft.duration = 300
        outLeft.interpolator = AccelerateInterpolator()
        outLeft.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                AppView.isVisible(1, view)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return outLeft
    }


    /**
     * 向左边滑出
     */
    fun outToLeftAnimation(view: View?, back: LoadBack): Animation {
        val outLeft: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            -1.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f
        )
        outLeft.duration = 300
        outLeft.interpolator = AccelerateInterpolator()
        outLeft.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                back.onBack("")
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return outLeft
    }

    /*
     * 从右边滑入
     */
    fun inFromRightAnimation(): Animation {
        // Mirror of inFromLeftAnimation: starts one parent width to the right and accelerates
        // toward the laid-out position.
        val inFromRight: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, +1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        inFromRight.duration = 300
        inFromRight.interpolator = AccelerateInterpolator()
        return inFromRight
    }

    /*
     * 向右边滑出
     */
    fun outToRightAnimation(view: View?): Animation {
        // Moves one parent width to the right, then calls AppView.isVisible(1, view) when the
        // slide ends.
        val outRight: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, +1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        outRight.duration = 300
        outRight.interpolator = AccelerateInterpolator()
        outRight.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                AppView.isVisible(1, view)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return outRight
    }

    enum class AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    // Sets the visibility before the fade starts, not after it. STATE_SHOW makes the view VISIBLE
    // and fades from 0 to 1; STATE_HIDDEN makes it INVISIBLE at once and fades from 1 to 0.
    fun showAndHiddenAnimation(
        view: View,
        state: AnimationState, duration: Long
    ) {
        var startAlpha = 0f
        var endAlpha = 0f
        when (state) {
            AnimationState.STATE_SHOW -> {
                view.visibility = View.VISIBLE
                startAlpha = 0f
                endAlpha = 1f
            }
            AnimationState.STATE_HIDDEN -> {
                view.visibility = View.INVISIBLE
                startAlpha = 1f
                endAlpha = 0f
            }
        }
        val alphaAnimation: Animation = AlphaAnimation(startAlpha, endAlpha)
        alphaAnimation.duration = duration
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                view.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Assigning view.animation and calling start() makes the fade begin on the next drawing
        // pass. The end listener then detaches it with clearAnimation.
        view.animation = alphaAnimation
        alphaAnimation.start()
    }

    /*
     * 缩小并平移动画 参数1：动画视图   参数2：判断是左边还是右边
     */
    fun startCenterToBottomAnimation(
        view: View,
        centerToLeft: Boolean,
        duration: Long
    ) {
        // This constructor scales about the view's top-left corner, shrinking it to half size over
        // duration.
        val scaleAnimation: Animation = ScaleAnimation(1f, 0.5f, 1f, 0.5f)
        scaleAnimation.duration = duration
        val centerViewStartX = view.x
        val centerViewStartY = view.y
        // TranslateAnimation takes deltas from the laid-out position, so starting at view.x
        // offsets the drawing by that amount. Example for the right side: x = 100 and width = 200
        // give 100 * 2 + 100 - 30 = 270. Because width / 2 is integer division, width 201 also
        // gives 100 for that term.
        val centerViewEndX =
            if (centerToLeft) 30f else (view.x * 2 + view.width / 2 - 30)
        // Example: y = 300 and height = 400 give 600 + 200 - 96 = 704 px of vertical offset at the
        // end.
        val converEndY = view.y * 2 + view.height / 2 - 96
        val translateAnimation: Animation = TranslateAnimation(
            centerViewStartX,
            centerViewEndX,
            centerViewStartY,
            converEndY
        )
        translateAnimation.duration = duration
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                view.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // AnimationSet(false) lets each child keep its own interpolator; both children run at the
        // same time for the same duration.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(translateAnimation)
        view.startAnimation(animationSet)
    }

    /*
     * 匀速转圈动画
     */
    fun getRotateAnimation(duration: Long): Animation {
        // A pivot at the view's centre and a linear interpolator give one full turn at a steady
        // speed per duration. No repeat count is set, so it turns once.
        val rotate = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.interpolator = LinearInterpolator() // 匀速旋转
        rotate.duration = duration// 动画的执行时间 单位毫秒
        return rotate
    }

    /**
     * 图标变换动画
     * @param tv
     */
    fun scaleInOutBasic(tv: TextView) {
        // Shrinks and fades out over 300 ms, swaps the text while the view is at scale 0, then
        // grows back over 300 ms, 600 ms in all.
        tv.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(300).setInterpolator(AccelerateInterpolator()).withEndAction {
            tv.text = "完美"

            tv.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
        }.start()
    }

    // translationY is set to an absolute target, so calling this twice with the same height does
    // not move the view further. callback may be null; otherwise it gets animationEnd(0) after 300
    // ms.
    fun slideDownAnimation(view: View, height: Float, callback: AnimationEndBack?) {
        view.animate()
            .translationY(height)
            .setDuration(300)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                if (callback != null) {
                    callback.animationEnd(0)
                }
            }
            .start()
    }

    /**
     * 图标从中心放大出现
     */
    fun animateScaleFromCenter(view: View, duration: Long = 300) {
        // 设置缩放中心为中心点
        view.pivotX = view.width / 2f
        // The pivot comes from the current width and height. Before layout these are 0, which puts
        // the pivot at the top-left corner.
        view.pivotY = view.height / 2f

        // 初始大小（比正常小20%）
        view.scaleX = 0.8f
        view.scaleY = 0.8f

        // Grows from 0.8 to 1.0 without touching alpha. withLayer keeps the view on a hardware
        // layer only while the animation runs.
        view.animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(duration)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withLayer()  // 启用硬件加速
            .start()
    }

    fun animateScaleWithAlpha(view: View, duration: Long = 300) {
        // 设置缩放中心为中心点
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f

        // 初始大小（比正常小50%）
        view.scaleX = 0.5f
        view.scaleY = 0.5f

        // Same as animateScaleFromCenter but starts from half size, and alpha is left as it is.
        view.animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(duration)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withLayer()  // 启用硬件加速
            .start()
    }

    /**
     * 缩放进入的动画组合（例如 ScaleX + ScaleY）
     * 配合alpha一起使用
     */
    fun scaleIn(view: View, duration: Long = 300): ObjectAnimator {
        // 确保初始状态
        view.visibility = View.VISIBLE

        // 组合动画：缩放 + 透明度
        val scaleAnim = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f)
        val scaleYAnim = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f)
        val alphaAnim = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)

        // OvershootInterpolator(1.5) carries the scale past 1 before it settles, giving a small
        // bounce. The started animator is returned so the caller can cancel it.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            scaleAnim,
            scaleYAnim,
            alphaAnim
        ).apply {
            this.duration = duration
            interpolator = OvershootInterpolator(1.5f) // 轻微弹跳效果
            start()
        }

        return animator
    }

    /**
     * 缩放退出动画（与scaleIn对应）
     */
    fun scaleOut(view: View?, duration: Long = 300, onEnd: (() -> Unit)? = null) {
        val scaleAnim = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f)
        val scaleYAnim = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f)
        val alphaAnim = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)

        // After the end the view is GONE and left at scale 0 and alpha 0. scaleIn starts from
        // those same values, so the two can alternate.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            scaleAnim,
            scaleYAnim,
            alphaAnim
        ).apply {
            this.duration = duration
            interpolator = AccelerateInterpolator()

            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // 动画结束后隐藏View
                    if(view != null) {
                        view.visibility = View.GONE
                    }
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    /**
     * 脉冲动画
     * @param view
     */
    fun pulseAnimation(view: View, time: Long) {
        // 创建一个脉冲动画
        val animator = ValueAnimator.ofFloat(1f, 1.2f, 1f)
        // Values run 1 → 1.2 → 1 over 800 ms. repeatCount 2 plays it three times, 2400 ms in all;
        // REVERSE replays each pass backward, which looks the same because the values are
        // symmetric.
        animator.duration = 800
        animator.repeatCount = 2
        animator.repeatMode = ValueAnimator.REVERSE

        animator.addUpdateListener {
            val scale = it.animatedValue as Float
            view.scaleX = scale
            view.scaleY = scale
        }
        animator.start()
    }

    /**
     * 弹跳效果
     * @param view
     */
    fun bounceAnimation(view: View) {
        val bounceAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f)
        val bounceAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f)
        val reverseAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f)
        val reverseAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f)

        bounceAnimatorX.duration = 200
        bounceAnimatorY.duration = 200
        reverseAnimatorX.duration = 300
        reverseAnimatorY.duration = 300

        val animatorSet = AnimatorSet()
        animatorSet.play(bounceAnimatorX).with(bounceAnimatorY)
        // The reverse pair is chained after bounceAnimatorX, so the view grows for 200 ms and then
        // shrinks back over 300 ms, 500 ms in all.
        animatorSet.play(reverseAnimatorX).with(reverseAnimatorY).after(bounceAnimatorX)

        animatorSet.start()
    }

    /**
     * 缩放 + 淡出
     * @param view
     */
    fun scaleAndFadeOut(view: View){
        // 缩放 + 淡出
        val scaleInAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f)
        val scaleInAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f)
        val fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)

        val scaleOutSet = AnimatorSet()

        val fullAnimatorSet = AnimatorSet()

        // Setting duration on the AnimatorSet overrides the children's durations, so the 2x
        // scale-up and the fade-out both take 1000 ms. The view stays at scale 2 and alpha 0 until
        // resetAnimation runs.
        fullAnimatorSet.playTogether(scaleInAnimatorX, scaleInAnimatorY, fadeOutAnimator)
        fullAnimatorSet.duration = 1000

        fullAnimatorSet.start()
    }

    /**
     * 重置位置
     * @param view
     */
    fun resetAnimation(view: View){
        // Restores scale and alpha only; translation, rotation and visibility are unchanged.
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
    }

    /** 取消透明度动画并复位，避免叠加或上次未复位导致错误 alpha / layer / VISIBLE */
    fun cancelAlphaFadeAndReset(view: View?) {
        if (view == null) return
        // Cancelling stops a running fade before its withEndAction runs, so the onEnd passed to
        // fadeOutAlphaToHideImpl is not called for that fade.
        view.animate().cancel()
        view.setLayerType(View.LAYER_TYPE_NONE, null)
        view.alpha = 1f
        view.visibility = View.VISIBLE
    }

    fun fadeOutAlphaToHide(view: View?, onEnd: (View) -> Unit) {
        // Plain 200 ms fade with the default interpolator and no hardware layer.
        fadeOutAlphaToHideImpl(view, durationMs = 200L, interpolator = null, useRenderLayer = false, onEnd)
    }

    fun fadeOutCoverOverVideo(view: View?, onEnd: (View) -> Unit) {
        // 480 ms fade using the ease-out curve, drawn on a hardware layer while it runs.
        fadeOutAlphaToHideImpl(
            view,
            durationMs = 480L,
            interpolator = THUMB_COVER_EASE_OUT,
            useRenderLayer = true,
            onEnd
        )
    }

    fun fadeOutCoverOverVideoFast(view: View?, onEnd: (View) -> Unit) {
        // Same curve and layer as fadeOutCoverOverVideo, but lasting 200 ms.
        fadeOutAlphaToHideImpl(
            view,
            durationMs = 200L,
            interpolator = THUMB_COVER_EASE_OUT,
            useRenderLayer = true,
            onEnd
        )
    }

    private fun fadeOutAlphaToHideImpl(
        view: View?,
        durationMs: Long,
        interpolator: TimeInterpolator?,
        useRenderLayer: Boolean,
        onEnd: (View) -> Unit
    ) {
        if (view == null) return
        // Cancelling first means an earlier fade's end action is skipped. The resets below make
        // every fade start fully opaque and visible, whatever state the view was left in.
        view.animate().cancel()
        view.setLayerType(View.LAYER_TYPE_NONE, null)
        view.visibility = View.VISIBLE
        view.alpha = 1f
        val anim = view.animate()
            .alpha(0f)
            .setDuration(durationMs)
        if (interpolator != null) {
            anim.interpolator = interpolator
        }
        if (useRenderLayer) {
            anim.withLayer()
        }
        // The fade never hides the view itself: at the end alpha goes back to 1 and the layer is
        // cleared. onEnd must hide or remove the view, or it shows again.
        anim.withEndAction {
            view.setLayerType(View.LAYER_TYPE_NONE, null)
            view.alpha = 1f
            onEnd(view)
        }.start()
    }

    // Maps progress to a scale with a quadratic ease-in-out curve stretched over 1.0 to 1.8. For
    // example, 0.25 gives 2 * 0.0625 = 0.125, so 1.1, and 0.5 gives n = 1 and 1 - 0.5 = 0.5, so
    // 1.4. Likewise 0.75 gives n = 0.5 and 0.875, so 1.7, and 1.0 gives 1.8. Values above 1 are
    // not held at the peak: 1.5 gives n = -1 and again 1.4.
    fun calculateScaleWithCurve(progress: Float): Float {
        if (progress <= 0f) return 1.0f

        // 计算缩放，先加速后减速的缓动曲线
        val scale = if (progress < 0.5f) {
            // 前半段，0.0 到 0.5，加速放大
            // 使用二次函数来创建平滑的放大曲线
            2 * progress * progress // 平滑的放大曲线
        } else {
            // 后半段，0.5到1.0，减速放大到最大值 1.8f
            val normalizedProgress = -2 * progress + 2
            1f - normalizedProgress * normalizedProgress/2 // 平滑的减速曲线
        }

        // 将 scale 归一化到 0-1 范围，然后映射到 1.0f 到 1.8f
        val clampedScale = scale.coerceIn(0f, 1f)
        return 1.0f + clampedScale * (1.8f - 1.0f)
    }

    /* ======= Combo Animation - Expand ======= */
    fun comboExpandAnimation(view: View, layout: View){

        // The work is posted so it runs after the current layout pass, when the combo view has its
        // on-screen position and size.
        layout.post {
            // 获取 comboView 的位置信息
            val comboLocation = IntArray(2)
            view.getLocationOnScreen(comboLocation) // 获取位置
            val comboX = comboLocation[0]
            val comboY = comboLocation[1]
            val comboWidth = view.width
            val comboHeight = view.height

            // 先获取 layout 的测量尺寸
            layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Measuring with UNSPECIFIED gives the layout's natural size even if it is GONE and
            // laid out at 0 x 0.
            val layoutFullWidth = layout.measuredWidth // 获取 layout 的完整宽度
            val layoutFullHeight = layout.measuredHeight // 获取 layout 的完整高度

            // 获取 layout 的初始位置
            val layoutLocation = IntArray(2)
            layout.getLocationOnScreen(layoutLocation)
            val layoutX = layoutLocation[0]
            val layoutY = layoutLocation[1]

            // 计算 layout 的目标位置，使其左上角对准 comboView 右上角
            val targetTranslationX = comboX + comboWidth - layoutX//将layoutLeft对准comboRight
            val targetTranslationY = comboY - layoutY//将layoutTop对准comboTop

            // 计算缩放比例，使 layout 初始大小与 comboView 一致
            val initialScaleX = comboWidth.toFloat() / layoutFullWidth
            val initialScaleY = comboHeight.toFloat() / layoutFullHeight

            // 计算初始的位移
            val initialTranslationX = targetTranslationX
            val initialTranslationY = targetTranslationY

            // 设置 layout 的初始位置
            layout.visibility = View.VISIBLE

            layout.translationX = initialTranslationX.toFloat()
            layout.translationY = initialTranslationY.toFloat()
            // A pivot of (0, 0) keeps the top-left corner fixed while scaling, so it stays on the
            // combo's right edge as the layout grows.
            layout.pivotX = 0f
            layout.pivotY = 0f

            // 初始设置缩放和透明度
            layout.scaleX = initialScaleX
            layout.scaleY = initialScaleY
            layout.alpha = 0f
            // 确保进行重新布局
            layout.requestLayout()
            layout.invalidate()
            // Re-measures every TextView inside the layout at its current size after the transform
            // changes above.
            forceTextViewLayout(layout)

            // A second post defers the animators to a later message on the UI queue, after the
            // starting transform set above has been applied.
            layout.post{
                val combinedAnimatorSet = AnimatorSet()
                // 创建一个动画集合来同时执行所有动画
                val translateAnimationX = ObjectAnimator.ofFloat(layout, "translationX", initialTranslationX.toFloat(), 0f)
                translateAnimationX.duration = 400
                translateAnimationX.interpolator = OvershootInterpolator(0.7f)
                val translateAnimationY = ObjectAnimator.ofFloat(layout, "translationY", initialTranslationY.toFloat(), 0f)
                translateAnimationY.duration = 400
                translateAnimationY.interpolator = OvershootInterpolator(0.7f)

                val scaleXAnimation = ObjectAnimator.ofFloat(layout, "scaleX", initialScaleX, 1f)
                val scaleYAnimation = ObjectAnimator.ofFloat(layout, "scaleY", initialScaleY, 1f)
                scaleXAnimation.duration = 400
                scaleYAnimation.duration = 400
                scaleXAnimation.interpolator = OvershootInterpolator(0.7f)
                scaleYAnimation.interpolator = OvershootInterpolator(0.7f)

                val fadeInAnimation = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f)
                fadeInAnimation.duration = 300

                // All five play together: position and scale overshoot slightly over 400 ms, while
                // alpha reaches 1 after 300 ms.
                combinedAnimatorSet.playTogether(translateAnimationX, translateAnimationY, scaleXAnimation, scaleYAnimation, fadeInAnimation)
                combinedAnimatorSet.start()
            }
        }
    }

    // Walks the view tree depth-first. Each TextView is measured EXACTLY at its current width and
    // height, so its size is kept while its measurement is redone; a view with 0 size is measured
    // at 0.
    private fun forceTextViewLayout(view: View) {
        if (view is TextView) {
            view.requestLayout()
            view.invalidate()
            // 按当前尺寸强制重新测量
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            )
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                forceTextViewLayout(view.getChildAt(i))
            }
        }
    }

    /**
     * Grows [panel] out of [anchor] with the panel's bottom-left corner as the fixed point, then
     * runs [onEnd].
     */
    fun comboExpandAnimationBottomLeft(anchor: View, panel: View, onEnd: () -> Unit) {
        // Cancelling skips the end action of any running expand or reduce, and resetting clears
        // its transform. Because getLocationOnScreen includes translation and scale, this lets
        // bottomLeftTarget read untransformed screen positions.
        panel.animate().cancel()
        resetComboPanel(panel)
        panel.visibility = View.VISIBLE
        // Posted so the panel, just made VISIBLE, has been laid out and has a real width and
        // height before the target is computed.
        panel.post {
            val target = bottomLeftTarget(anchor, panel)
            panel.pivotX = 0f
            // A pivot at the bottom-left corner keeps that corner fixed while scaling, so the
            // translation alone decides where it lands.
            panel.pivotY = panel.height.toFloat()
            panel.translationX = target[0]
            panel.translationY = target[1]
            panel.scaleX = target[2]
            panel.scaleY = target[3]
            panel.alpha = 0f
            panel.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(400).setInterpolator(OvershootInterpolator(0.7f))
                .withEndAction(onEnd).start()
        }
    }

    /** Shrinks [panel] into [anchor] (bottom-left corners together), hides and resets it, then runs [onEnd]. */
    fun comboReduceAnimationBottomLeft(anchor: View, panel: View, onEnd: () -> Unit) {
        panel.animate().cancel()
        // Because the reset puts scale and alpha back to 1, a half-finished expand jumps to full
        // size here before the shrink starts.
        resetComboPanel(panel)
        val target = bottomLeftTarget(anchor, panel)
        panel.pivotX = 0f
        panel.pivotY = panel.height.toFloat()
        panel.animate().translationX(target[0]).translationY(target[1]).scaleX(target[2]).scaleY(target[3])
            .alpha(0f).setDuration(300).setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // The panel is hidden first and then reset, so the next expand starts from a
                // normal, untransformed panel.
                panel.visibility = View.GONE
                resetComboPanel(panel)
                onEnd()
            }.start()
    }

    private fun resetComboPanel(panel: View) {
        panel.translationX = 0f
        panel.translationY = 0f
        panel.scaleX = 1f
        panel.scaleY = 1f
        panel.alpha = 1f
    }

    /** Translation and scale (x, y, sx, sy) that lay the untransformed panel's bottom-left corner on the anchor's at the anchor's size. */
    private fun bottomLeftTarget(anchor: View, panel: View): FloatArray {
        val a = IntArray(2)
        val p = IntArray(2)
        anchor.getLocationOnScreen(a)
        panel.getLocationOnScreen(p)
        // A panel that has not been laid out has width or height 0. Scale 1 is used then instead
        // of dividing by zero.
        val sx = if (panel.width > 0) anchor.width.toFloat() / panel.width else 1f
        val sy = if (panel.height > 0) anchor.height.toFloat() / panel.height else 1f
        // Example: an anchor at (50, 900) that is 100 tall and a panel at (50, 500) that is 400
        // tall give x = 0 and y = 900 + 100 - 500 - 400 = 100. That moves the panel's bottom from
        // 900 to 1000, the anchor's bottom.
        return floatArrayOf(
            (a[0] - p[0]).toFloat(),
            (a[1] + anchor.height - p[1] - panel.height).toFloat(),
            sx,
            sy
        )
    }

    /* ======= Combo Animation - Reduce ======= */
    fun comboReduceAnimation(view: View, layout: View){
        // 获取 comboView 的位置信息
        val comboLocation = IntArray(2)
        view.getLocationOnScreen(comboLocation) // 获取位置
        val comboX = comboLocation[0]
        val comboY = comboLocation[1]
        val comboWidth = view.width
        val comboHeight = view.height

        // 获取 layout 的初始位置
        val layoutLocation = IntArray(2)
        // getLocationOnScreen includes the current translation, so the targets are computed from
        // where the layout is drawn now.
        layout.getLocationOnScreen(layoutLocation)
        val layoutX = layoutLocation[0]
        val layoutY = layoutLocation[1]

        val layoutWidth = layout.width
        val layoutHeight = layout.height

        layout.pivotX = 0f
        layout.pivotY = 0f

        val combinedAnimatorSet = AnimatorSet()

        // 移动到 comboView 的右上角
        val translateAnimationX = ObjectAnimator.ofFloat(layout, "translationX", layout.translationX, (comboX + comboWidth - layoutX).toFloat()//将layoutLeft对准comboRight
        )
        val translateAnimationY = ObjectAnimator.ofFloat(layout, "translationY", layout.translationY, (comboY  - layoutY).toFloat()//将layoutTop对准comboTop
        )
        translateAnimationX.duration = 300
        translateAnimationY.duration = 300
        // 缩放到 comboView 的尺寸
        val scaleXAnimation = ObjectAnimator.ofFloat(layout, "scaleX", layout.scaleX, comboWidth.toFloat() / layoutWidth)
        val scaleYAnimation = ObjectAnimator.ofFloat(layout, "scaleY", layout.scaleY, comboHeight.toFloat() / layoutHeight)

        // 透明度渐变到0
        val fadeOutAnimation = ObjectAnimator.ofFloat(layout, "alpha", layout.alpha, 0f)

        scaleXAnimation.duration = 300
        scaleYAnimation.duration = 300
        fadeOutAnimation.duration = 250

        // 同时播放所有动画
        combinedAnimatorSet.playTogether(translateAnimationX, translateAnimationY, scaleXAnimation, scaleYAnimation, fadeOutAnimation)

        // The end listener hides the layout and clears its transform so a later expand starts from
        // scratch.
        combinedAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // 动画结束后隐藏布局
                layout.visibility = View.GONE
                // 重置布局状态
                layout.translationX = 0f
                layout.translationY = 0f
                layout.scaleX = 1f
                layout.scaleY = 1f
                layout.alpha = 1f
                // The pivot goes back to the centre, which is a view's default pivot.
                layout.pivotX = layout.width / 2f
                layout.pivotY = layout.height / 2f
            }
        })
        combinedAnimatorSet.start()
    }

    /** 滑出动画结束回调 */
    interface LoadBack {
        fun onBack(str: Any?)
    }
}

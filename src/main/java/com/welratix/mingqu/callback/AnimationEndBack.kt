/*
 * Callback contract for reporting that an animation identified by tag finished.
 */
package com.welratix.mingqu.callback

interface AnimationEndBack {

    /**
     * 动画结束
     */
    fun animationEnd(tag:Int)

}

/*
 * Supplies RecyclerView with edge effects whose pull, release and absorb handlers are empty, so
 * dragging or flinging against a list edge draws no glow or stretch.
 */
package com.welratix.mingqu

import android.widget.EdgeEffect

import androidx.recyclerview.widget.RecyclerView

class MainEdgeEffectFactory : RecyclerView.EdgeEffectFactory() {
    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        return object : EdgeEffect(view.context) { // 重写onPull表示拉动事件产生的效果，这里阻止，避免边界拉动产生的效果
            override fun onPull(deltaDistance: Float) {}
            override fun onPull(deltaDistance: Float, displacement: Float) {}
            override fun onRelease() {} // 重写onRelease表示释放事件产生的效果
            override fun onAbsorb(velocity: Int) {} // 重写onAbsorb表示惯性滑动到边界产生的效果
        }
    }
}

/*
 * Function object that forwards each integer it receives to applyOrientationRatio on the fragment.
 */
package com.welratix.mingqu.fragment.add

private class ApplyOrientationRatioRef(private val receiver: StartLiveFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) = receiver.applyOrientationRatio(p1)
}

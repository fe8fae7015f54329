/*
 * Wraps the bound HomeLiveFragment.recoverLivePagerForNewGesture as a no-argument function, and
 * each invoke forwards to that fragment.
 */
package com.welratix.mingqu.fragment.home

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class RecoverLivePagerRef(receiver: HomeLiveFragment) :
    FunctionReferenceImpl(0, receiver, HomeLiveFragment::class.java, "recoverLivePagerForNewGesture", "recoverLivePagerForNewGesture()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (receiver as HomeLiveFragment).recoverLivePagerForNewGesture()
    }
}

/*
 * Wraps the bound MallFragment.retryFlutterLoading as a no-argument function and returns its value
 * typed as Any?.
 */
package com.welratix.mingqu.fragment.home

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class RetryFlutterLoadingRef(receiver: MallFragment) :
    FunctionReferenceImpl(0, receiver, MallFragment::class.java, "retryFlutterLoading", "retryFlutterLoading()V", 0),
    Function0<Any?> {
    override fun invoke(): Any? = (receiver as MallFragment).retryFlutterLoading()
}

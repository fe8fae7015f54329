/*
 * Binds LiveDetailActivity.liveRecordId to a given activity as a one-argument function, mapping a
 * JSONObject item to its record id string.
 */
package com.welratix.mingqu.activity.live

import com.alibaba.fastjson2.JSONObject
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * LiveDetailActivity.liveRecordId 的函数引用，用于过滤跳过的直播间。
 */
internal class LiveRecordIdFunction(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        LiveDetailActivity::class.java,
        "liveRecordId",
        "liveRecordId(Lcom/alibaba/fastjson2/JSONObject;)Ljava/lang/String;",
        0
    ),
    Function1<JSONObject, String> {

    /**
     * A receiver that is not a LiveDetailActivity throws ClassCastException here.
     */
    override fun invoke(item: JSONObject): String =
        (receiver as LiveDetailActivity).liveRecordId(item)
}

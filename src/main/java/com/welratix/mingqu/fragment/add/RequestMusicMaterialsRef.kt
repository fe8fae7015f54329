/*
 * A two-argument reference bound to a CameraRecordFragment that forwards a fastjson2 JSONObject
 * and a Boolean flag to handleMusicMaterials.
 */
package com.welratix.mingqu.fragment.add

import com.alibaba.fastjson2.JSONObject
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RequestMusicMaterialsRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        2,
        owner,
        CameraRecordFragment::class.java,
        "handleMusicMaterials",
        "handleMusicMaterials(Lcom/alibaba/fastjson2/JSONObject;Z)V",
        0
    ),
    Function2<JSONObject, Boolean, Any?> {
    /**
     * Arity 2 matches these two parameters, and the Z in the descriptor is the JVM boolean for
     * fromCache.
     */
    override fun invoke(json: JSONObject, fromCache: Boolean) {
        (receiver as CameraRecordFragment).handleMusicMaterials(json, fromCache)
    }
}

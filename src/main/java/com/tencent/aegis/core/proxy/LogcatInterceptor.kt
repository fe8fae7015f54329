/*
 * Mirrors each upload log request to the logcat wrapper, choosing the method by logLevel, and
 * returns the list unchanged, so no request is filtered out.
 */
package com.tencent.aegis.core.proxy

import com.tencent.aegis.core.ILogcat
import com.tencent.aegis.core.IUploadInterceptor

class LogcatInterceptor(private val logcat: ILogcat) : IUploadInterceptor<UploadLogRequest> {

    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {
        requestList.forEach { request ->
            when (request.logLevel) {
                2 -> logcat.i(request.tag, request.msg)
                4 -> logcat.e(request.tag, request.msg)
                else -> logcat.d(request.tag, request.msg)
            }
        }
        return requestList
    }
}

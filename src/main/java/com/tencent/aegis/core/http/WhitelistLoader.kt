/*
 * Asks the server whether this client is whitelisted and publishes the answer as a status.
 * fetchWhiteList sends a GET to the configured base URL plus aegis/whitelist through the shared
 * OkHttp client. It sets REQUESTING at once, then sets IN or OUT from the asynchronous callback.
 * Every assignment calls the listener with the new value.
 */
package com.tencent.aegis.core.http

import com.google.gson.Gson
import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.http.entity.IsInWhiteListResponse
import java.io.IOException
import kotlin.properties.Delegates
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class WhitelistLoader(private val listener: (WhiteListStatus) -> Unit) {

    /**
     * The observer fires on each assignment, even when the value is unchanged.
     */
    var whiteListStatus: WhiteListStatus by Delegates.observable(WhiteListStatus.NONE) {
        _, _, newValue ->
        listener(newValue)
    }
        private set

    fun fetchWhiteList(aegisConfig: AegisConfig) {
        val request = Request.Builder().url(aegisConfig.urlBuilder().addPathSegment("aegis")
            .addPathSegment("whitelist").build()).build()
        whiteListStatus = WhiteListStatus.REQUESTING
        HttpClient.client.newCall(request).enqueue(object : Callback {
            // A network failure is treated as not whitelisted.
            override fun onFailure(call: Call, e: IOException) {
                whiteListStatus = WhiteListStatus.OUT
            }

            override fun onResponse(call: Call, response: Response) {
                val responseContent = response.body?.string() ?: ""
                val whitelistResponse = try {
                    Gson().fromJson(responseContent, IsInWhiteListResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                // An empty or unparsable body yields null and is treated as OUT.
                if (whitelistResponse == null) {
                    whiteListStatus = WhiteListStatus.OUT
                    return
                }
                whiteListStatus = if (whitelistResponse.result.isInWhiteList) {
                    WhiteListStatus.IN
                } else {
                    WhiteListStatus.OUT
                }
            }
        })
    }

    enum class WhiteListStatus {
        NONE, REQUESTING, ERROR, IN, OUT
    }
}

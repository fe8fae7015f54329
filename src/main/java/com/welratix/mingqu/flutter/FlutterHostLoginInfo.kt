/*
 * Builds the login-state map that the Flutter side receives, both as a reply to the getLoginInfo
 * method call and as the payload of the loginSuccess event. Whether the map is the logged-in or
 * logged-out form depends only on whether the token from AppData is empty.
 */
package com.welratix.mingqu.flutter

import com.welratix.mingqu.data.AppData
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.welratix.mingqu.data.UserInfo

/**
 * 供 Flutter 使用的宿主登录信息；未登录时各字段为空值。
 */
object FlutterHostLoginInfo {
    /**
     * Answers the login query every Flutter host page shares. Returns false for any other method,
     * which the page then handles itself.
     */
    fun handleSharedMethod(call: MethodCall, result: MethodChannel.Result): Boolean {
        // Returning false lets the caller's own method handling go on. The result has not been
        // touched at that point.
        if (call.method != "getLoginInfo") return false
        result.success(currentLoginInfoMap())
        return true
    }

    fun currentLoginInfoMap(): Map<String, Any?> {
        val token = AppData.getToken()!!
        // A non-empty token selects the populated map. Each value appears under several key
        // spellings, such as token and access_token or nickName and nick_name, so Dart can read
        // whichever name it uses. tokenType is always "Bearer".
        return if (token.isNotEmpty()) {
            mapOf(
                "token" to token,
                "access_token" to token,
                "tokenType" to "Bearer",
                "token_type" to "Bearer",
                "isLoggedIn" to true,
                "uid" to UserInfo.getUserId(),
                "userId" to UserInfo.getUserId(),
                "userName" to UserInfo.getUserName(),
                "nickName" to UserInfo.getUserName(),
                "nick_name" to UserInfo.getUserName(),
                "userAvatar" to UserInfo.getUserAvatar(),
                "avatar" to UserInfo.getUserAvatar(),
                "userPhone" to UserInfo.getUserPhone(),
                "phone" to UserInfo.getUserPhone(),
                "uuid" to UserInfo.uuid,
                "app_secret" to AppData.getAppSecret(),
                "appSecret" to AppData.getAppSecret(),
            )
        } else {
            // The logged-out map carries the same 17 keys as the logged-in one. Every value is an
            // empty string except isLoggedIn, which is false, so a lookup by key behaves the same
            // in both states.
            mapOf(
                "isLoggedIn" to false,
                "token" to "",
                "access_token" to "",
                "tokenType" to "",
                "token_type" to "",
                "uid" to "",
                "userId" to "",
                "userName" to "",
                "nickName" to "",
                "nick_name" to "",
                "userAvatar" to "",
                "avatar" to "",
                "userPhone" to "",
                "phone" to "",
                "uuid" to "",
                "app_secret" to "",
                "appSecret" to "",
            )
        }
    }
}

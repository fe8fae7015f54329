package com.welratix.mingqu.flutter

import androidx.fragment.app.FragmentActivity
import com.tencent.qcloud.tuikit.tuichat.bridge.ChatLocationDetailBridge
import com.tencent.qcloud.tuikit.tuichat.bridge.ChatLocationPickerBridge
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.permission.PermissionTool
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 聊天位置的 Flutter 页面（选点 [ChatLocationPickerBridge.PICKER_ROUTE]、详情 [ChatLocationDetailBridge.DETAIL_ROUTE]），
 * 由商城二级页承载；选好的地点经 deliverSendResult 回到聊天的发送路径。
 */
object MqModuleChatLocationHelper {

    /** The detail page's close callback, kept until that page closes. */
    private var detailClosed: Runnable? = null

    /** The open handlers of the chat's location bridges. */
    fun install() {
        ChatLocationPickerBridge.registerOpenHandler { host, _ -> openPicker(host) }
        ChatLocationDetailBridge.registerOpenHandler { host, route, _, onClosed ->
            detailClosed = onClosed
            MallSecondaryPageActivity.start(host, route)
        }
    }

    /** The picker needs the user's position: without the permission it is asked for first, and refusing ends the pick. */
    private fun openPicker(host: FragmentActivity) {
        if (PermissionTool.hasLocationRuntimePermission(host)) {
            MallSecondaryPageActivity.start(host, ChatLocationPickerBridge.PICKER_ROUTE)
            return
        }
        HintDialog.showChatLocationPermissionDialog(host, onContinue = {
            PermissionTool.locationPermission(host, object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) = MallSecondaryPageActivity.start(host, ChatLocationPickerBridge.PICKER_ROUTE)
            }, onDenied = { ChatLocationPickerBridge.clearPending() })
        }, onCancel = { ChatLocationPickerBridge.clearPending() })
    }

    /**
     * Dart's "deliverSendResult" (the place picked: name, address, latitude, longitude, thumbnail): sent into the chat
     * through the bridge, then the picker closes. Returns false for any other method.
     */
    fun tryHandle(page: FragmentActivity, call: MethodCall, result: MethodChannel.Result): Boolean {
        if (call.method != "deliverSendResult") return false
        val payload = (call.arguments as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v }
        result.success(ChatLocationPickerBridge.deliverSendResult(page, payload) { page.finish() })
        return true
    }

    /** A page at [route] closed: a picker left without sending ends its pick, a detail page tells its bridge. */
    fun onPageClosed(route: String?) {
        when {
            route == ChatLocationPickerBridge.PICKER_ROUTE -> ChatLocationPickerBridge.clearPending()
            route?.startsWith(ChatLocationDetailBridge.DETAIL_ROUTE) == true -> {
                detailClosed?.run()
                detailClosed = null
            }
        }
    }
}

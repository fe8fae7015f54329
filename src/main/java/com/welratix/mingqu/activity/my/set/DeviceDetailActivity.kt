/*
 * Shows one login device's details from a JSON object passed in the launching Intent, and lets the
 * user remove a device that is not the current one. onCreate parses the extra into device, which
 * init and the resolve helpers read to fill the views. Tapping the offline button opens a
 * confirmation dialog, and confirming posts the device id as a kick request. onReceive finishes
 * with RESULT_OK on code 0, while a non-zero code or onFailure re-enables the button through
 * resetOfflineButton. The offlineRequesting flag is set before the request and cleared only on
 * failure, so no second dialog opens while a request is pending.
 */
package com.welratix.mingqu.activity.my.set

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityDeviceDetailBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool

class DeviceDetailActivity : BaseActivity<ActivityDeviceDetailBinding>(), HttpListener {

    private var device: JSONObject = JSONObject()
    private var offlineRequesting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string. If parsing throws or returns null, device falls
        // back to an empty object, so every field below shows its default text.
        device = runCatching {
            JSONObject.parseObject(intent.getStringExtra(EXTRA_DEVICE).orEmpty())
        }.getOrNull() ?: JSONObject()
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopTitle("设备管理", includeTitle)
            tvDeviceName.text = JsonTools.getDataStr(device, "device_name").ifEmpty { "未知设备" }
            tvLastActiveTime.text = JsonTools.getDataStr(device, "last_active_at").ifEmpty { "--" }
            tvLoginName.text = JsonTools.getDataStr(device, "login_platform_text").ifEmpty { "鸣趣APP" }
            tvLoginLocation.text = resolveLoginLocation()
            tvLoginMethod.text = resolveLoginMethod()

            // The current device gets no offline button, so only other devices can be removed from
            // this screen.
            val isCurrent = JsonTools.getDataBool(device, "is_current")
            isVisible(tvOffline, !isCurrent)
            if (!isCurrent) {
                DrawableTool.strokeRound(
                    tvOffline,
                    "#4d1c1c1e",
                    "#F6F6F6",
                    26f
                )
                tvOffline.setOnClickListener { showOfflineConfirm() }
            }
        }
    }

    private fun showOfflineConfirm() {
        if (offlineRequesting) {
            return
        }
        val name = JsonTools.getDataStr(device, "device_name").ifEmpty { "该设备" }
        val bean = DialogBean(
            1,
            "提示",
            "确认移除${name}的设备吗？\n移除设备后，账号在该设备将被登出",
            "移除",
            "取消",
            true
        )
        HintDialog.dialog(activity, bean, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                // The request runs only when the callback passes "0"; any other string leaves the
                // device untouched.
                if (str == "0") {
                    requestOffline()
                }
            }
        })
    }

    private fun requestOffline() {
        // An id that is missing or not numeric is sent as 0.
        val id = JsonTools.getDataStr(device, "id").toIntOrNull() ?: 0
        // Set before sending so that showOfflineConfirm ignores taps until resetOfflineButton
        // clears it; the disabled button blocks taps as well.
        offlineRequesting = true
        viewBind?.tvOffline?.isEnabled = false
        val params = HashMap<String, Any>()
        params["id"] = id
        request.jsonRequestPosts(REQUEST_OFFLINE, Url.deviceKick, params, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--DeviceDetailActivity--$json")
        // Only the removal response is handled; responses with other tags are logged and then
        // ignored.
        if (model.tag == REQUEST_OFFLINE) {
            if (DataRequest.getCode(json) == 0) {
                ToastTool.setCenterToast("设备已移除")
                // DeviceManageActivity's detailLauncher reloads its list when it gets RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
                return
            }
            resetOfflineButton()
        }
    }

    override fun onFailure(info: String) {
        resetOfflineButton()
    }

    private fun resetOfflineButton() {
        ToastTool.setCenterToast("设备移除失败")
        offlineRequesting = false
        viewBind?.tvOffline?.isEnabled = true
    }

    /**
     * The server's login_type_text is used first. Otherwise codes 1 to 3 map to fixed labels, and
     * any other code is shown as it is, or "--" when it is empty; for example, login_type "5"
     * shows "5".
     */
    private fun resolveLoginMethod(): String {
        JsonTools.getDataStr(device, "login_type_text").takeIf { it.isNotEmpty() }?.let {
            return it
        }
        return when (JsonTools.getDataStr(device, "login_type")) {
            "1" -> "验证码登录"
            "2" -> "一键登录"
            "3" -> "微信登录"
            else -> JsonTools.getDataStr(device, "login_type").ifEmpty { "--" }
        }
    }

    /**
     * Empty parts are dropped and the rest are joined with "·". Only a province gives just the
     * province, both give "province·city", and neither gives the unknown-place text.
     */
    private fun resolveLoginLocation(): String {
        val province = JsonTools.getDataStr(device, "login_province")
        val city = JsonTools.getDataStr(device, "login_city")
        return listOf(province, city)
            .filter { it.isNotEmpty() }
            .joinToString("·")
            .ifEmpty { "未知地点" }
    }

    companion object {
        private const val EXTRA_DEVICE = "device"
        private const val REQUEST_OFFLINE = 1

        /**
         * The device is passed as a JSON string under EXTRA_DEVICE, and onCreate parses it back.
         */
        fun createIntent(context: FragmentActivity, device: JSONObject): Intent =
            Intent(context, DeviceDetailActivity::class.java)
                .putExtra(EXTRA_DEVICE, device.toJSONString())
    }
}

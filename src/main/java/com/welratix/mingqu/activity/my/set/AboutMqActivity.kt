/*
 * Shows the installed version name and a service phone number, and sends taps to a phone dialog,
 * two web pages and a version check. The version check sends a GET tagged 1 with system_type,
 * app_type and the current version name. onReceive parses the reply and acts only when the code is
 * 0 and the tag is 1. It then compares the returned version with the installed one through
 * compareVersion, opening the upgrade dialog when the server's version is higher and a toast
 * otherwise. onFailure is empty and non-zero codes match no branch, so neither case changes the
 * screen.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityAboutMqBinding
import com.welratix.mingqu.dialog.OtherDataDialog
import com.welratix.mingqu.dialog.UpgradeDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.IntentSystem
import com.blankj.utilcode.util.AppUtils

/**
 * 关于名趣
 */
class AboutMqActivity : BaseActivity<ActivityAboutMqBinding>(), HttpListener {
    companion object {
        /**
         * Starts this screen from the given FragmentActivity with no extras.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, AboutMqActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // When viewBind is null, none of the texts or listeners below are set.
        if (viewBind != null) {
            setTopBar(viewBind!!.ivBack)
            viewBind?.ivBack?.apply {
                setOnClickListener { finish() }
            }
            viewBind?.tvMqVersion?.text = "Version " + AppUtils.getAppVersionName()
            viewBind?.tvServicePhone?.text = AppData.servicePhone
            viewBind?.tvServicePhone?.setOnClickListener {
                OtherDataDialog.servicePhoneDialog(activity) {
                    IntentSystem.skipPhoneNumber(activity)
                }
            }
            viewBind?.layoutUserAgreement?.setOnClickListener {
                // The only difference between this row and the privacy row is the number passed to
                // WebActivity, 1 here and 2 there.
                WebActivity.webIntent(activity, 1)
            }
            viewBind?.layoutPrivacyAgreement?.setOnClickListener {
                WebActivity.webIntent(activity, 2)
            }
            viewBind?.layoutVersionUpdate?.setOnClickListener {
                requestVersion()
            }
        }

    }

    /**
     * 版本检测
     */
    fun requestVersion() {
        val maps: MutableMap<String, Any> = HashMap()
        maps["system_type"] = "0"
        maps["app_type"] = "1"
        maps["version"] = AppUtils.getAppVersionName()
        // When request is null, no call goes out. The tag 1 passed here comes back as
        // HttpModel.tag and is what onReceive switches on.
        request?.apply {
            okhttpRequestGet(1, Url.versionUpdate, maps, this@AboutMqActivity)
        }
    }

    override fun onReceive(model: HttpModel) {
        model.apply {
            val jsonBean = JSONObject.parseObject(json)
            LogTools.getInstance().debug(tag.toString() + "--AboutMqActivity--" + jsonBean)
            val code = DataRequest.getCode(jsonBean)
            when (code) {
                0 -> {
                    when (tag) {
                        1 -> {
                            val data = DataRequest.getData(jsonBean)
                            val version = JsonTools.getDataStr(data, "version")
                            val currentVersion = AppUtils.getAppVersionName()
                            // The dot-separated parts are compared as numbers. For example,
                            // "1.2.1" against "1.2.0" gives a positive result and opens the
                            // upgrade dialog, and an equal version gives 0 and shows the up-to-date
                            // toast.
                            val result = compareVersion(version, currentVersion)
                            /*如果大于*/
                            if (result > 0) {
                                UpgradeDialog.upGradeDialog(activity, data) {}
                            } else {
                                ToastTool.setCenterToast("当前已是最新版本")
                            }

                        }
                    }
                }
            }
        }
    }

    override fun onFailure(info: String?) {

    }

    /**
     * Splits both strings on dots and walks to the longer length, treating a missing part as "0",
     * so "1.2" and "1.2.0" are equal. Each pair of parts is compared as integers when both parse,
     * and as plain strings otherwise. For example, "2b" against "10" falls back to string order
     * and comes out positive. The first non-zero comparison is returned and only its sign matters.
     * The result is 0 when all parts match.
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val sa = pa.getOrNull(i)?.trim() ?: "0"
            val sb = pb.getOrNull(i)?.trim() ?: "0"
            val x = sa.toIntOrNull()
            val y = sb.toIntOrNull()
            val c = if (x != null && y != null) x.compareTo(y) else sa.compareTo(sb)
            if (c != 0) return c
        }
        return 0
    }

}

/*
 * Runs the startup screen: it hands the launch intent to ShareDeepLinkRouter, shows an agreement
 * dialog until the user accepts, then loads system parameters and opens MainActivity. Each request
 * goes through requestData with a number that onReceive reads back from model.tag. Request 1
 * fetches system parameters, and its handler may queue 2 (regions) and 3 (gifts) when the server's
 * update times differ from those stored in ConfigData. The new region time is held in
 * pendingRegionTime until the region list itself arrives, so both are saved together. A failed
 * request shows a dialog that either exits the app or retries request 1.
 */
package com.welratix.mingqu.activity.login

import android.graphics.Color
import android.os.Bundle
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityGuideBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.download.DownloadUtils
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.share.ShareDeepLinkRouter
import com.welratix.mingqu.tool.system.IntentSystem
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class GuidePageActivity : BaseActivity<ActivityGuideBinding>(), HttpListener {

    /**
     * Region update time from the latest system-parameter response. It is written to ConfigData
     * only after request 2 succeeds, so a failed region download leaves the old time and the
     * download is tried again on the next launch.
     */
    private var pendingRegionTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setNavBarColor(activity, Color.parseColor("#1C1C1E"))
        // A shared link (VIEW intent, or the WeChat entry's extra) is kept until MainActivity
        // resumes and opens it.
        ShareDeepLinkRouter.capture(intent)
        ShareDeepLinkRouter.resumeAfterLogin(intent)
        init()
    }

    private fun init() {
        // Without stored agreement, setup waits for the dialog. Answer "0" records agreement and
        // continues, and any other answer closes this screen, so no request is sent before
        // acceptance.
        if (!AppData.getIsAgree()) {
            HintDialog.startDialog(activity, object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    if (str == "0") {
                        AppData.setIsAgree(true)
                        initData()
                    } else {
                        finish()
                    }
                }
            })
        } else {
            initData()
        }
    }

    /**
     * Called when Main is reopened after the account was invalidated: if the agreement is still
     * pending, this screen resumes its own startup and returns true, so Main is not opened yet.
     */
    fun resumeAfterAccountInvalidation(): Boolean {
        if (AppData.getIsAgree()) return false
        init()
        return true
    }

    private fun initData(){
        requestData(1)
        AppConfig.init(this)

        // Resets UserInfo's cancel count on the first launch of each calendar day. The stored date
        // string is compared with today's in yyyy-MM-dd form, and only a mismatch rewrites it and
        // clears the count.
        val toDay = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        if (SPStaticUtils.getString("toDay") != toDay){//保存日期
            SPStaticUtils.put("toDay",toDay)
            UserInfo.clearCancelNum()
        }
    }

    private fun requestData(type: Int) {
        val map: HashMap<String, Any> = HashMap()
        // The type doubles as the request tag, and onReceive dispatches on these same three
        // values; any other value sends nothing.
        when (type) {
           1 -> request.okhttpRequestGet(type,  Url.getSystemParams,map, this)
            2 ->request.okhttpRequestGet(type, Url.regions, map, this)
            3 ->request.okhttpRequestGet(type, Url.commonAll, map, this)
        }

    }

    override fun onReceive(model: HttpModel) {
        val request: JSONObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--GuidePageActivity--" + request)
        if (DataRequest.getCode(request) == 0 && viewBind != null) {
            val data = JsonTools.getData(request, "data")
            when (model.tag) {
                1 -> {
                    // Runs 300 ms later on the main thread through the skip view, so all of this
                    // handling, including opening MainActivity, happens only after the delay.
                    viewBind?.tvSkip?.postDelayed({
                        val regionUp = JsonTools.getDataStr(data, "regions_last_update_time")
                        if (regionUp != ConfigData.getRegionTime()) {
                            pendingRegionTime = regionUp
                            requestData(2)
                        }

                        AppData.servicePhone = JsonTools.getDataStr(data, "customer_service_hotline")

                        val levels = JsonTools.getList(data, "consume_levels")
                        if (levels.isNotEmpty()) {
                            ConfigData.setConsumeLevels(levels)
                        }

                        val giftUp = JsonTools.getDataStr(data, "gifts_last_update_time")
                        // Gifts are requested while no gift time is stored yet, or when the
                        // server's update time differs from the stored one.
                        if (ConfigData.getGiftsTime().isEmpty() || giftUp != ConfigData.getGiftsTime()) {
                            // The new time is stored before the gift list is fetched, so if
                            // request 3 fails, the gifts are not requested again until the server
                            // time changes.
                            ConfigData.setGiftsTime(giftUp)
                            requestData(3)
                        }

                        IntentSystem.deviceName(activity)

                        MainActivity.onNewIntent(activity)
                    }, 300)

                }
                2 -> {
                    // Stores the raw response body, not just its data field, together with the
                    // time captured by the tag 1 handler.
                    ConfigData.setRegionJson(model.json)
                    ConfigData.setRegionTime(pendingRegionTime)
                }
                3 -> {
                    val list = JsonTools.getList(request, "data")
                    for (listBean in list) {
                        val gift = listBean as JSONObject
                        if (JsonTools.getDataStr(gift, "gift_attr") == "2") {
                            val url = JsonTools.getDataStr(gift, "gift_animation")
                            // Joining id and updated_at gives a gift whose updated_at changes a
                            // new file name, so it is downloaded again. Only gifts with gift_attr
                            // "2" and a non-empty animation URL are downloaded.
                            val fileName =
                                JsonTools.getDataStr(gift, "id") + JsonTools.getDataStr(
                                    gift,
                                    "updated_at"
                                )
                            if (url.isNotEmpty()) {
                                DownloadUtils.downloadGift(activity, url, fileName)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(info: String?) {
        ToastUtils.cancel()

        val dialogBean = DialogBean(
            1,
            "网络链接有些问题",
            "请检查网络连接后再试",
            "重试",
            "取消",
            false
        )
        HintDialog.dialog(activity, dialogBean, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                // Answer "1" exits the whole app. Any other answer retries only the
                // system-parameter request, which then runs the region and gift checks again.
                if (str == "1") {
                    AppUtils.exitApp()
                } else {
                    requestData(1)
                }
            }
        })
    }

}

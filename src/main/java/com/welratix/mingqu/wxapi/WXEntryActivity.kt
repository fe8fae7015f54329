/*
 * Receives WeChat SDK callbacks and then closes. onCreate and onNewIntent hand the intent to the
 * API, which calls onReq or onResp. An intent the API does not handle finishes the activity at
 * once. onReq relaunches the app with the share URL as an extra, onResp passes mini-program
 * results on, and both always finish.
 */
package com.welratix.mingqu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.welratix.mingqu.tool.share.ShareDeepLinkRouter
import com.welratix.mingqu.wxapi.util.WeChatApiTool
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页（微信 SDK 按 包名.wxapi.WXEntryActivity 查找）：
 * 从微信打开的分享链接交给启动页带入；小程序支付结果交给 [WeChatApiTool]。处理完即关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // Nothing to handle (not a WeChat intent): close right away.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback intent for anything that
        // reads it later.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
        val url = WeChatApiTool.getShareUrl(req)
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        if (url != null && launch != null) {
            startActivity(launch.putExtra(ShareDeepLinkRouter.EXTRA_SHARE_DEEP_LINK_URL, url))
        }
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is WXLaunchMiniProgram.Resp) {
            // A missing extMsg is passed on as an empty string, so the receiver always gets a
            // non-null message.
            WeChatApiTool.dispatchMiniProgramResult(resp.errCode, resp.extMsg.orEmpty())
        }
        finish()
    }
}

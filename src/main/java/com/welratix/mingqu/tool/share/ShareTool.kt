/*
 * Sends share requests to WeChat through its open SDK. The first wxShare posts an image at once,
 * with a scaled PNG thumbnail. The second posts a web page whose title, description and link come
 * from a JSONObject. It sends only after Glide finishes loading the thumbnail image, or without a
 * thumbnail if loading fails. Both paths turn thumbnails into bytes with bmpToByteArray, which
 * recycles the bitmap it encodes when asked. The overloads read type in opposite ways: Int 1
 * targets the timeline, while String "1" targets a chat session.
 */
package com.welratix.mingqu.tool.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.blankj.utilcode.util.Utils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

object ShareTool {

    /**
     * Creates a new API object on each call.
     */
    fun isWeChatInstalled(): Boolean =
        WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WX_APP_ID", true).isWXAppInstalled
    /**
     * 微信分享图片
     * @param context Activity
     * @param type 1发送朋友圈 其它发送给朋友
     */
     fun wxShare(context: FragmentActivity, type: Int, bitmap: Bitmap? = null) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
        val webpage = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        if (bitmap != null) {
            // The thumbnail is 120x150 pixels, scaled with filtering.
            val bmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true)
            // createScaledBitmap 可能直接返回原图，此时不能提前回收
            if (bmp != bitmap) {
                // When a copy was made, the caller's bitmap is recycled here; otherwise
                // bmpToByteArray below recycles it. Either way the caller must not use the bitmap
                // after this call.
                bitmap.recycle()
            }
            msg.thumbData = bmpToByteArray(bmp, true)
        }
        val req = SendMessageToWX.Req()
        // Here transaction carries the app name; the webpage overload uses a timestamp.
        req.transaction = AppUtils.getAppName()
        req.message = msg
        req.scene = if (type == 1) { SendMessageToWX.Req.WXSceneTimeline } else {SendMessageToWX.Req.WXSceneSession}
        wxApi.sendReq(req)
    }


    /**
     * 微信分享网页
     */
    fun wxShare(
        activity: FragmentActivity,
        type: String,
        data: JSONObject
    ) {
        val wxApi =
            WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true)

        val webpage = WXWebpageObject()
        webpage.webpageUrl = JsonTools.getDataStr(data, "link")

        val msg = WXMediaMessage(webpage)
        msg.title = JsonTools.getDataStr(data, "title")
        msg.description = JsonTools.getDataStr(data, "speech")

        // The share is sent from onResourceReady; if the image fails to load, onLoadFailed sends it
        // without a thumbnail.
        Glide.with(activity).asBitmap().load(JsonTools.getDataStr(data, "img_url"))
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    bmp: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // Only the scaled copy is recycled; when createScaledBitmap returns Glide's
                    // bitmap itself, that bitmap is left alone because it came from Glide.
                    val newBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
                    msg.thumbData = bmpToByteArray(newBmp, newBmp != bmp)
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString() + ""
                    req.message = msg
                    if (type == "1") { //发送给好友
                        req.scene = SendMessageToWX.Req.WXSceneSession
                    } else { //发送到朋友圈
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                    }
                    wxApi.sendReq(req)
                }

                // Sends the same request as onResourceReady, but msg has no thumbData.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString() + ""
                    req.message = msg
                    req.scene = if (type == "1") SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                    wxApi.sendReq(req)
                }

                // Nothing to release: the bitmap was already turned into bytes inside
                // onResourceReady, and no reference to it is kept.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }





    /**
     * Quality 100 is ignored for PNG, which is lossless. Recycling happens after compress, when
     * the bytes are already in output.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean = true): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        // Closing a ByteArrayOutputStream has no effect, so this catch only logs.
        try {
            output.close()
        } catch (e: Exception) {
            LogTools.getInstance().debug("=======Exception======$e===")
        }
        return result
    }

}

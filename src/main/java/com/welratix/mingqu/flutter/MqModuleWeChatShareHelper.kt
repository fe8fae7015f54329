/*
 * Answers Flutter MethodChannel calls for WeChat: initialising the SDK, checking whether WeChat is
 * installed, and sharing a link or an image. tryHandle routes four method names to private
 * handlers and leaves all other calls to the caller. Each handler gets an IWXAPI through apiFor,
 * which registers an app id with the SDK only when it differs from the id in the shared
 * registeredAppId field. The share handlers read a map of arguments and check that WeChat is
 * installed and the activity is still alive. They load bitmaps with Glide where needed, build a
 * WXMediaMessage, and answer the channel with the boolean from sendReq. Bitmaps are scaled down
 * and JPEG-compressed to fit the thumbnail byte limit, and only copies made in this object are
 * recycled.
 */
package com.welratix.mingqu.flutter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.tool.log.LogTools
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * 处理微信分享（链接、图片）、初始化与安装检测的 MethodChannel 调用。
 */
object MqModuleWeChatShareHelper {

    private const val TAG = "MqModuleWeChatShare"

    /** 默认微信 AppId，传入为空时使用 */
    private const val MINGQU_WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /** 微信分享缩略图数据大小上限（字节） */
    private const val WX_THUMB_MAX_BYTES = 30 * 1024

    /**
     * Holds the app id last passed to registerApp. It is read and written only inside
     * synchronized(this) in apiFor. For example, two calls in a row with the default id register
     * it only on the first call, but switching ids in between registers again.
     */
    @Volatile
    private var registeredAppId: String? = null

    /**
     * Returns true when the method name is one of the four handled here. That handler then answers
     * result itself, sometimes later from a Glide callback. Returns false without touching result
     * for any other name, so the caller can pass the call on.
     */
    fun tryHandle(activity: FragmentActivity, call: MethodCall, result: MethodChannel.Result): Boolean {
        when (call.method) {
            "shareToWeChat" -> {
                handleShareLink(activity, call, result)
                return true
            }
            "shareImageToWeChat" -> {
                handleShareImage(activity, call, result)
                return true
            }
            "initWeChat" -> {
                handleInitWeChat(activity, call, result)
                return true
            }
            "isWeChatInstalled" -> {
                handleIsWeChatInstalled(activity, call, result)
                return true
            }
            else -> return false
        }
    }

    /**
     * A blank appId, including one of only spaces, falls back to the default constant. A new
     * IWXAPI is created on every call, but registerApp runs only when the id changes. The
     * comparison and the write happen under one lock, so two threads cannot both see the old id
     * for the same change.
     */
    private fun apiFor(activity: FragmentActivity, appId: String): IWXAPI {
        val id = appId.ifBlank { MINGQU_WECHAT_APP_ID }
        val api = WXAPIFactory.createWXAPI(activity.applicationContext, id, true)
        synchronized(this) {
            if (registeredAppId != id) {
                api.registerApp(id)
                registeredAppId = id
            }
        }
        return api
    }

    private fun handleInitWeChat(activity: FragmentActivity, call: MethodCall, result: MethodChannel.Result) {
        try {
            // Arguments that are not a map, or that have no appId, give an empty string, which
            // falls back to the default id. Any exception thrown while creating or registering the
            // API answers false rather than sending an error back over the channel.
            val m = call.arguments as? Map<*, *>
            val raw = m?.get("appId")?.toString().orEmpty().trim()
            val id = raw.ifEmpty { MINGQU_WECHAT_APP_ID }
            apiFor(activity, id)
            LogTools.getInstance().debug("MqModuleWeChatShare: initWeChat ok appId=$id")
            result.success(true)
        } catch (e: Exception) {
            LogTools.getInstance().debug("MqModuleWeChatShare: initWeChat ${e.message}")
            result.success(false)
        }
    }

    private fun handleIsWeChatInstalled(activity: FragmentActivity, call: MethodCall, result: MethodChannel.Result) {
        try {
            // The call's arguments are not read here, so this check always uses the default id. It
            // also re-registers the default id if a different id was registered last.
            val api = apiFor(activity, MINGQU_WECHAT_APP_ID)
            result.success(api.isWXAppInstalled)
        } catch (e: Exception) {
            LogTools.getInstance().debug("MqModuleWeChatShare: isWeChatInstalled ${e.message}")
            result.success(false)
        }
    }

    private fun handleShareLink(activity: FragmentActivity, call: MethodCall, result: MethodChannel.Result) {
        try {
            // A missing map or an empty link answers false at once. scene is read as a Number, so
            // both Int and Long from Dart work. An absent or non-numeric scene gives 0, which
            // sceneWechat maps to a chat session.
            val m = call.arguments as? Map<*, *>
            if (m == null) {
                result.success(false)
                return
            }
            val link = m["link"]?.toString()?.trim().orEmpty()
            val title = m["title"]?.toString()?.trim().orEmpty()
            val desc = m["description"]?.toString()?.trim().orEmpty()
            val thumbUrl = m["thumbImageUrl"]?.toString()?.trim().orEmpty()
            val scene = (m["scene"] as? Number)?.toInt() ?: 0
            if (link.isEmpty()) {
                result.success(false)
                return
            }
            // The installed and alive checks both run before any Glide load starts, since
            // Glide.with rejects a destroyed activity.
            val api = apiFor(activity, MINGQU_WECHAT_APP_ID)
            if (!api.isWXAppInstalled) {
                result.success(false)
                return
            }
            if (activity.isFinishing || activity.isDestroyed) {
                result.success(false)
                return
            }
            val webpage = WXWebpageObject()
            webpage.webpageUrl = link
            // With a thumbnail URL, the share waits for Glide's callback and this method returns
            // before answering. Without one, the link is sent synchronously with no thumbnail.
            if (thumbUrl.isNotEmpty()) {
                Glide.with(activity)
                    .asBitmap()
                    .load(thumbUrl)
                    .into(
                        object : CustomTarget<Bitmap>() {
                            // Set by the ready and failed callbacks once they have answered, so a
                            // later onLoadCleared does not answer result a second time. A clear
                            // that comes before either callback answers false.
                            private var done = false

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                done = true
                                // The load is asynchronous, so the activity may have finished
                                // while it was running. In that case no share is sent.
                                if (activity.isFinishing || activity.isDestroyed) {
                                    result.success(false)
                                    return
                                }
                                // Glide owns the bitmap and manages its reuse, so it is not
                                // recycled after sending.
                                sendLinkWithThumb(webpage, title, desc, scene, api, result, resource)
                            }

                            // A failed thumbnail does not stop the share: the link is still sent,
                            // just without thumbData.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                done = true
                                if (activity.isFinishing || activity.isDestroyed) {
                                    result.success(false)
                                    return
                                }
                                sendLinkWithThumb(webpage, title, desc, scene, api, result, null)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                if (!done) {
                                    done = true
                                    result.success(false)
                                }
                            }
                        },
                    )
            } else {
                sendLinkWithThumb(webpage, title, desc, scene, api, result, null)
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("MqModuleWeChatShare: shareToWeChat ${e.message}")
            result.success(false)
        }
    }

    /**
     * The title is cut to 512 characters and the description to 1024; for example, a 600-character
     * title is sent as its first 512. A missing, recycled or unencodable bitmap leaves thumbData
     * unset, and the link is still sent. result receives the boolean returned by sendReq.
     */
    private fun sendLinkWithThumb(
        webpage: WXWebpageObject,
        title: String,
        desc: String,
        scene: Int,
        api: IWXAPI,
        result: MethodChannel.Result,
        bitmap: Bitmap?,
    ) {
        val msg = WXMediaMessage(webpage)
        msg.title = title.take(512)
        msg.description = desc.take(1024)
        if (bitmap != null && !bitmap.isRecycled) {
            try {
                msg.thumbData = bitmapToWeChatThumbData(bitmap)
            } catch (_: Exception) {
            }
        }
        val req = SendMessageToWX.Req()
        req.transaction = "web_${System.currentTimeMillis()}"
        req.message = msg
        req.scene = sceneWechat(scene)
        val ok = api.sendReq(req)
        LogTools.getInstance().debug("MqModuleWeChatShare: shareToWeChat sendReq=$ok scene=$scene")
        result.success(ok)
    }

    private fun handleShareImage(activity: FragmentActivity, call: MethodCall, result: MethodChannel.Result) {
        try {
            val m = call.arguments as? Map<*, *>
            if (m == null) {
                result.success(false)
                return
            }
            // The argument rules match the link share: a missing map or an empty imageUrl answers
            // false, and scene defaults to 0.
            val imageUrl = m["imageUrl"]?.toString()?.trim().orEmpty()
            val thumbUrl = m["thumbImageUrl"]?.toString()?.trim().orEmpty()
            val scene = (m["scene"] as? Number)?.toInt() ?: 0
            if (imageUrl.isEmpty()) {
                result.success(false)
                return
            }
            val api = apiFor(activity, MINGQU_WECHAT_APP_ID)
            if (!api.isWXAppInstalled) {
                result.success(false)
                return
            }
            if (activity.isFinishing || activity.isDestroyed) {
                result.success(false)
                return
            }
            val loadModel: Any = if (imageUrl.startsWith("file://")) {
                imageUrl
            } else if (imageUrl.startsWith("/") && File(imageUrl).exists()) {
                File(imageUrl)
            } else {
                imageUrl
            }
            // If the thumbnail fails to load, the full image is still loaded, and
            // buildAndSendImage takes the thumbnail from the scaled body instead.
            if (thumbUrl.isNotEmpty()) {
                Glide.with(activity)
                    .asBitmap()
                    .load(thumbUrl)
                    .into(
                        object : CustomTarget<Bitmap>() {
                            // The thumbnail is loaded first, then the full image. If the full
                            // image fails, the call answers false.
                            override fun onResourceReady(thumbBmp: Bitmap, transition: Transition<in Bitmap>?) {
                                // The inner target captures thumbBmp and passes it on only if the
                                // full image arrives.
                                Glide.with(activity)
                                    .asBitmap()
                                    .load(loadModel)
                                    .into(
                                        object : CustomTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                if (activity.isFinishing || activity.isDestroyed) {
                                                    result.success(false)
                                                    return
                                                }
                                                buildAndSendImage(scene, api, result, resource, thumbBmp)
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                result.success(false)
                                            }

                                            override fun onLoadCleared(placeholder: Drawable?) {}
                                        },
                                    )
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                Glide.with(activity)
                                    .asBitmap()
                                    .load(loadModel)
                                    .into(
                                        object : CustomTarget<Bitmap>() {
                                            override fun onResourceReady(full: Bitmap, transition: Transition<in Bitmap>?) {
                                                if (activity.isFinishing || activity.isDestroyed) {
                                                    result.success(false)
                                                    return
                                                }
                                                buildAndSendImage(scene, api, result, full, null)
                                            }

                                            override fun onLoadFailed(fullErrorDrawable: Drawable?) {
                                                result.success(false)
                                            }

                                            override fun onLoadCleared(placeholder: Drawable?) {}
                                        },
                                    )
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        },
                    )
            } else {
                // With no thumbnail URL, only the full image loads, and thumb is passed as null.
                Glide.with(activity)
                    .asBitmap()
                    .load(loadModel)
                    .into(
                        object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                if (activity.isFinishing || activity.isDestroyed) {
                                    result.success(false)
                                    return
                                }
                                buildAndSendImage(scene, api, result, resource, null)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                result.success(false)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        },
                    )
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("MqModuleWeChatShare: shareImageToWeChat ${e.message}")
            result.success(false)
        }
    }

    /**
     * The body is cut to at most 1280 px on its longer edge; for example, 4000x3000 becomes
     * 1280x960. The thumbnail source is the given thumb if it is present and not recycled,
     * otherwise the scaled body. It is brought to at most 200 px here, and bitmapToWeChatThumbData
     * then shrinks it further to 150 px.
     */
    private fun buildAndSendImage(
        scene: Int,
        api: IWXAPI,
        result: MethodChannel.Result,
        full: Bitmap,
        thumb: Bitmap?,
    ) {
        val maxBody = 1280
        val scaledBody = scaleBitmapMaxEdge(full, maxBody)
        val imgObj = WXImageObject(scaledBody)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbSrc = when {
            thumb != null && !thumb.isRecycled -> thumb
            else -> scaledBody
        }
        val scaledThumb = scaleBitmapMaxEdge(thumbSrc, 200)
        // If encoding fails, thumbData stays unset and the image is still sent without a
        // thumbnail.
        try {
            msg.thumbData = bitmapToWeChatThumbData(scaledThumb)
        } catch (_: Exception) {
        }
        // scaleBitmapMaxEdge returns its input unchanged when it already fits. These identity
        // checks therefore recycle only a copy made here. The body, the Glide bitmap and the
        // passed thumb are left to their owners.
        if (scaledThumb != scaledBody && scaledThumb != full && scaledThumb != thumb && !scaledThumb.isRecycled) {
            scaledThumb.recycle()
        }
        val req = SendMessageToWX.Req()
        // The img_ prefix and the current millis set image shares apart from link shares, which
        // use web_.
        req.transaction = "img_${System.currentTimeMillis()}"
        req.message = msg
        req.scene = sceneWechat(scene)
        val ok = api.sendReq(req)
        LogTools.getInstance().debug("MqModuleWeChatShare: shareImageToWeChat sendReq=$ok scene=$scene")
        result.success(ok)
        // scaledBody goes into the WXImageObject and is recycled only after sendReq returns. When
        // no scaling happened it is `full`, which Glide owns.
        if (scaledBody != full && !scaledBody.isRecycled) {
            scaledBody.recycle()
        }
    }

    /**
     * Keeps the aspect ratio by taking the smaller of maxEdge/w and maxEdge/h, so the longer edge
     * lands on maxEdge. For example, 400x100 with maxEdge 200 gives a scale of 0.5 and a result of
     * 200x50. Each side is truncated by toInt and kept at least 1. Returns src itself when both
     * sides already fit, which is why callers compare by identity before recycling.
     */
    private fun scaleBitmapMaxEdge(src: Bitmap, maxEdge: Int): Bitmap {
        val w = src.width
        val h = src.height
        if (w <= maxEdge && h <= maxEdge) return src
        val scale = min(maxEdge.toFloat() / w, maxEdge.toFloat() / h)
        val nw = max(1, (w * scale).toInt())
        val nh = max(1, (h * scale).toInt())
        return Bitmap.createScaledBitmap(src, nw, nh, true)
    }

    /**
     * Scales to at most 150 px, then JPEG-compresses at quality 88, 76, 64, 52, 40 and 28 in turn.
     * It stops at the first result within WX_THUMB_MAX_BYTES, or after 28, since that value is at
     * or below 35. For example, a result that is 40 KB at 88 and 25 KB at 76 returns the 76 bytes.
     */
    private fun bitmapToWeChatThumbData(source: Bitmap): ByteArray {
        var qualityMax = 88
        var bytes: ByteArray = byteArrayOf()
        val scaled = scaleBitmapMaxEdge(source, 150)
        var q = qualityMax
        while (true) {
            val stream = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, q, stream)
            bytes = stream.toByteArray()
            if (bytes.size <= WX_THUMB_MAX_BYTES || q <= 35) break
            q -= 12
        }
        // The 150 px copy is recycled only when scaling made one; when the source already fit,
        // scaled is the caller's bitmap and is left alone.
        if (scaled != source && !scaled.isRecycled) {
            scaled.recycle()
        }
        // If even quality 28 exceeds the limit, the original source is stretched to a fixed
        // 100x100, ignoring its aspect ratio, and encoded once at quality 72. Those bytes are
        // returned as they are.
        if (bytes.size > WX_THUMB_MAX_BYTES) {
            val tiny = Bitmap.createScaledBitmap(source, 100, 100, true)
            val stream = ByteArrayOutputStream()
            tiny.compress(Bitmap.CompressFormat.JPEG, 72, stream)
            val b = stream.toByteArray()
            if (!tiny.isRecycled && tiny != source) tiny.recycle()
            bytes = b
        }
        return bytes
    }

    /**
     * A scene of 1 selects the Moments timeline; every other value, including the default 0,
     * selects a chat session.
     */
    private fun sceneWechat(scene: Int): Int = when (scene) {
        1 -> SendMessageToWX.Req.WXSceneTimeline
        else -> SendMessageToWX.Req.WXSceneSession
    }
}

/*
 * Uploads images to Tencent COS and publishes videos through the UGC publish SDK, after first
 * asking the app's own server for temporary COS credentials or a video signature. Image calls give
 * each upload a tag of 1000 or more and store its UploadParams in uploadContextMap. They then
 * request a key, and onReceive passes that key to upIcon, which starts the COS transfer and, on
 * success, records the file with the server. Videos use fixed tag 67: the config response triggers
 * upVideo(obj), which publishes the file named by the shared fileUrl. init must run before any
 * upload, and back, fileUrl and avatar are shared by every call on this singleton.
 */
package com.welratix.mingqu.tool.file

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.aes.MD5Tools
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.ugcupload.videoupload.TXUGCPublish
import com.tencent.ugcupload.videoupload.TXUGCPublishTypeDef

/**
 * One listener for every request it sends, so model.tag decides the handling: 67 is the video
 * config, 68 the accessory record, 69 the user update, and 1000 and up are per-image key
 * responses.
 */
object TXRequest : HttpListener {
    internal lateinit var request: MyNetRequest
    private lateinit var transferManager: TransferManager
    private lateinit var activity: FragmentActivity
    /**
     * Gains the public link of each successful image upload; clearData does not empty it.
     */
    var commentPhotoList = JSONArray()
    /**
     * Read only by the video path, when the config response arrives.
     */
    private var fileUrl = ""
    internal var subCode = ""
    private var fileSize = "0"
    /**
     * Replaced by each upImage/upVideo call and read when events fire, so a running upload reports
     * to whichever callback was set last.
     */
    internal var back: TXBack? = null
    /**
     * Link of the latest successful image upload; upAvatar sends it and then resets it.
     */
    var avatar = ""
    /**
     * An entry lives from the key request until COS success or failure, or until the key request
     * fails; upIcon stops silently if its tag is gone.
     */
    val uploadContextMap = mutableMapOf<Int, UploadParams>()
    /**
     * Starting at 1000 keeps image tags apart from the fixed tags 67 to 69; the first upload gets
     * 1000, the next 1001.
     */
    private var requestTagCount = 1_000

    /**
     * Snapshot of one upload, so overlapping uploads don't read each other's file, code or size.
     */
    data class UploadParams(
        val fileUrl: String,
        val subCode: String,
        val fileSize: String,
        /** Told once, with the uploaded link, by [upImageWithResult] uploads. */
        val imageBack: TXImageBack? = null,
    )
    /** Local cover image of the video being published, the video it belongs to, and its uploaded link. */
    var coverPath = ""
    var coverVideoPath = ""
    var coverUrl = ""
    var videoTime = 0L
    var videoId = ""
    var videoUrl = ""


    /**
     * Builds an HTTPS COS client with no credentials; each PutObjectRequest carries its own
     * temporary key. Calling it again replaces the client and request helper.
     */
    fun init(context: FragmentActivity) {
        this.request = MyNetRequest(context)
        this.activity = context
        val transferConfig = TransferConfig.Builder().build()
        val configuration = CosXmlServiceConfig.Builder()
            .setRegion("ap-chengdu")
            .isHttps(true).builder()
        val cosXmlService = CosXmlSimpleService(context, configuration)
        transferManager = TransferManager(cosXmlService, transferConfig )
    }

    /**
     * 上传图片
     * @param code  需要开通资源的功能代码
     * @param url 需要上传的图片路径
     * @param size 图片大小
     */
    fun upImage(code: String, url: String, size: String) {
        back=null
        this.fileUrl = url
        this.subCode = code
        this.fileSize = size
        // Post-increment: this call takes the current value, and the next call gets one more.
        val tag = requestTagCount++
        uploadContextMap[tag] = UploadParams(url, code, size)
        val map = HashMap<String, Any>()
        map["subcode"] = code
        request.okhttpRequestGet(tag, Url.getCosTempKey, map, this)
    }
    /**
     * 上传图片
     * @param code  需要开通资源的功能代码
     * @param url 需要上传的图片路径
     * @param size 图片大小
     */
    fun upImage(code: String, url: String, size: String,b:TXBack) {
        this.back=b
        this.fileUrl = url
        this.subCode = code
        this.fileSize = size
        val tag = requestTagCount++
        uploadContextMap[tag] = UploadParams(url, code, size)
        val map = HashMap<String, Any>()
        map["subcode"] = code
        request.okhttpRequestGet(tag, Url.getCosTempKey, map, this)
    }

    /** Initialises on first use only. */
    fun ensureInitialized(context: FragmentActivity) {
        if (!::request.isInitialized) init(context)
    }

    /**
     * 上传图片，结果只回调给本次的 [b]：成功 (0, 100, 链接)，失败 (1, 0, "")
     */
    fun upImageWithResult(code: String, url: String, size: String, b: TXImageBack) {
        // An earlier call's TXBack must not get this upload's state events.
        back = null
        // Unlike upImage, it leaves the shared fileUrl, subCode and fileSize untouched.
        val tag = requestTagCount++
        uploadContextMap[tag] = UploadParams(url, code, size, b)
        val map = HashMap<String, Any>()
        map["subcode"] = code
        request.okhttpRequestGet(tag, Url.getCosTempKey, map, this)
    }

    /**
     * 上传视频，成功后 videoId、videoUrl 为视频id和地址
     * @param url 需要上传的视频路径
     */
    fun upVideo( url: String,b:TXBack) {
        this.back=b
        this.fileUrl = url
        // fileUrl is only read when the response comes back, so a second upVideo before then
        // changes which file is published.
        request.okhttpRequestGet(67, Url.getVodConfig, HashMap(), this)
    }

    /**
     * 更换用户图像
     */
    internal fun upAvatar() {
        val map = HashMap<String, Any>()
        map["avatar"] = avatar
        request.okhttpRequestPut(69, Url.update, map, this)
        // The map already holds the link, so clearing it here does not change the request.
        avatar = ""
    }
    internal fun addAccessory(map: Map<String, Any>) {
        request.jsonRequestPosts(68, Url.addAccessory, map, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        // 临时密钥和签名不写入日志
        val logJson = if (model.tag >= 1_000 || model.tag == 67) "" else json
        LogTools.getInstance().debug("${model.tag}--TXRequest--$logJson")
        if (DataRequest.getCode(json) == 0) {
            if(model.tag>=1_000)
                upIcon(DataRequest.getData(json), model.tag)
            else {
                when (model.tag) {
                    69 ->  ToastTool.setCenterToast("保存成功" )
                    67 ->upVideo(DataRequest.getData(json))
                }
            }
        } else {
            request.dismissLoading()
            // For tag 67, a non-zero code only dismisses the loading view.
            failImageUpload(model.tag)
        }

    }

    override fun onFailure(info: String) {
        request.dismissLoading()
        // info is JSON whose "tag" is a string; "67" tells the video callback it failed, and
        // numeric tags also fail any pending image.
        val tag = JsonTools.getDataStr(JSONObject.parseObject(info),"tag")
        if(tag=="67")
            back?.onSure(1,0)
        tag.toIntOrNull()?.let { failImageUpload(it) }
        LogTools.getInstance().debug("=====资源上传的接口错误==$info====")
    }

    /** An upload whose key request failed is dropped; an [upImageWithResult] one is told so. */
    private fun failImageUpload(tag: Int) {
        // remove yields null if the tag is unknown or had no imageBack; the entry is dropped
        // either way.
        val back = uploadContextMap.remove(tag)?.imageBack ?: return
        back.onSure(1, 0, "")
    }

    private fun upIcon(obj: JSONObject, tag: Int) {
        //获取临时密钥相关参数
        val credentials = JsonTools.getData(obj, "credentials")
        val tmpSecretId: String = JsonTools.getDataStr(credentials, "tmpSecretId")
        val tmpSecretKey: String = JsonTools.getDataStr(credentials, "tmpSecretKey")
        val sessionToken: String = JsonTools.getDataStr(credentials, "sessionToken")
        // The names are swapped relative to the JSON keys: expiredTime holds "startTime" and time
        // holds "expiredTime", and they are passed to the constructor in that order.
        val expiredTime: Long = JsonTools.getDataStr(obj, "startTime").toLong()
        val time: Long = JsonTools.getDataStr(obj, "expiredTime").toLong()
        val qCloudCredentials = SessionQCloudCredentials(
            tmpSecretId, tmpSecretKey, sessionToken,
            expiredTime, time)
        val bucket: String = JsonTools.getDataStr(obj, "bucket")
        val data = JsonTools.getData(obj, "uploadsData")
        // User id plus the current milliseconds plus ".png"; id "42" at 123 ms gives "42123.png".
        // The object key prefixes "link" to it, and the public URL prefixes "link_url".
        val fileName = UserInfo.getUserId() + System.currentTimeMillis() + ".png"
        val endLink = JsonTools.getDataStr(data, "link") + fileName
        val uploadParams = uploadContextMap[tag] ?: return
        // A null result means the file can't be read; any tempFile it returns is deleted by both
        // result callbacks.
        val cosUpload = CosUploadPathHelper.resolveForUpload(activity, uploadParams.fileUrl, false)
        if (cosUpload == null) {
            uploadContextMap.remove(tag)
            request.dismissLoading()
            ToastTool.setCenterToast("无法读取图片文件")
            uploadParams.imageBack?.onSure(1, 0, "")
            return
        }
        val tempFile = cosUpload.tempFile
        val putObjectRequest = PutObjectRequest(bucket, endLink,
            cosUpload.path)
        putObjectRequest.setCredential(qCloudCredentials)
        val uploadTask = transferManager.upload(putObjectRequest, null)
        //设置进度回调
        uploadTask.setCosXmlProgressListener { complete, target ->
            LogTools.getInstance().debug("=${complete}===上传进度===$target=")
        }
        //设置任务状态回调
        uploadTask.setTransferStateListener{state:TransferState->
            val type=when(state.name){
                "FAILED"->1
                "COMPLETED"->0
                "UNKNOWN"->2
                else ->3
            }
            // FAILED maps to 1, COMPLETED to 0, UNKNOWN to 2 and any other state to 3, always with
            // progress 0.
            back?.onSure(type,0)
            LogTools.getInstance().debug("=${state.name}===任务状态回调===$state=")
        }
        //设置返回结果回调
        uploadTask.setCosXmlResultListener(object :CosXmlResultListener{
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                tempFile?.delete()
                avatar =
                    JsonTools.getDataStr(data, "link_url") + fileName
                commentPhotoList.add(avatar)
                LogTools.getInstance().debug("$tag++++++++++++++++++++++++++$uploadContextMap")
                uploadContextMap.remove(tag)
                // With several images in flight, the loading view stays up until the last one
                // succeeds.
                if (uploadContextMap.isEmpty())
                    this@TXRequest.request.dismissLoading()
                // Assumes the transfer manager's result type.
                val cosxmlResult=(result as COSXMLUploadTask.COSXMLUploadTaskResult)
                LogTools.getInstance().debug("====onSuccess===${cosxmlResult.accessUrl}=")
                val map = HashMap<String, Any>()
                map["subcode"] = uploadParams.subCode
                map["link"] = avatar
                map["link_name"] = fileName
                // Hashes the generated file name, not the file contents.
                map["md5"] = MD5Tools.encrypt(fileName)
                map["filesize"] = uploadParams.fileSize
                map["suffix"] = "png"
                map["original_name"] = uploadParams.fileUrl
                addAccessory(map)
                // Subcode 3082 also saves the link just set in avatar as the user's picture.
                if (uploadParams.subCode == "3082")
                    upAvatar()
                // Success gives type 0, progress 100 and the same public link that was stored in
                // avatar.
                uploadParams.imageBack?.onSure(0, 100, JsonTools.getDataStr(data, "link_url") + fileName)
            }

            override fun onFail(
                request: CosXmlRequest,
                c: CosXmlClientException?,
                s: CosXmlServiceException?
            ) {
                tempFile?.delete()
                uploadContextMap.remove(tag)
                // Dismisses the loading view even if other image uploads are still pending.
                this@TXRequest.request.dismissLoading()
                uploadParams.imageBack?.onSure(1, 0, "")
                LogTools.getInstance().debug("COS onFail request=$request c=$c s=$s")
                c?.printStackTrace()
                s?.printStackTrace()
            }
        })
    }

    private fun upVideo(obj: JSONObject) {
        val cosUpload = CosUploadPathHelper.resolveForUpload(activity, fileUrl, true)
        if (cosUpload == null) {
            request.dismissLoading()
            back?.onSure(1,0)
            ToastTool.setCenterToast("无法读取视频文件")
            return
        }
        val tempFile = cosUpload.tempFile
        val signature: String = JsonTools.getDataStr(obj, "signature")
        val txUGCPublish = TXUGCPublish(activity, "independence_android")
        txUGCPublish.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                //这个回调是视频上传的进度回调
                val progress = (100 * uploadBytes / totalBytes).toInt().apply {
                    // Progress events use type -1.
                    back?.onSure(-1,this)
                }
                LogTools.getInstance().debug("======onPublishProgress=======$progress=")
            }

            override fun onPublishComplete(txPublishResult: TXUGCPublishTypeDef.TXPublishResult) {
                tempFile?.delete()
                // retCode 0 means success; otherwise videoId and videoUrl keep their earlier
                // values.
                if (txPublishResult.retCode == 0) {
                    videoId=txPublishResult.videoId
                    videoUrl=txPublishResult.videoURL
                    LogTools.getInstance().debug("=$txPublishResult===onPublishComplete=====${txPublishResult.videoId}")
                }
                // The SDK's retCode is passed as the type, with progress 100 whether or not it
                // succeeded.
                back?.onSure(txPublishResult.retCode,100)

            }


        })
        val txUGCPublishTypeDef = TXUGCPublishTypeDef.TXPublishParam()
        txUGCPublishTypeDef.signature = signature //必填字段，签名。注意签名请在服务端完成，切勿在客户端完成，否则，一旦泄露会盗刷流量，直接导致企业的损失。
        txUGCPublishTypeDef.videoPath =
            cosUpload.path //视频文件路径
        txUGCPublish.publishVideo(txUGCPublishTypeDef)


    }
    /**
     * In the calls here, type is -1 for progress, 0 for success, 1 for failure, and 2 or 3 for
     * other COS states.
     */
    interface TXBack{
        fun onSure(type:Int,progress:Int)
    }
    /**
     * Told once per upImageWithResult call: (0, 100, link) on success, (1, 0, "") on failure.
     */
    interface TXImageBack {
        fun onSure(type: Int, progress: Int, url: String)
    }
    /**
     * Resets only the avatar and video results; commentPhotoList and the cover fields are left as
     * they are.
     */
    fun clearData(){

        avatar=""
        videoId=""
       videoUrl=""
    }

}

/*
 * Sends the app's small API actions through one shared MyNetRequest, each under an integer tag:
 * follows, likes, favorites, comment likes, live-room likes and watch time, work visibility,
 * publish time and deletion, reports, profile lookup, balance and IM signature refresh. Every call
 * made through that request passes this object as its listener, so each response comes back to
 * onReceive, which logs it and acts on the tag when the code is 0. init must run before any
 * request. Results leave through shared state in UserInfo, VideoData and AppData, through toasts,
 * or through the single dataBack slot.
 */
package com.welratix.mingqu.okhttp

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.my.OtherHomePageActivity
import com.welratix.mingqu.callback.OssInterface
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils

/* 统一请求类 */
object DataRequest:HttpListener {
     /**
      * Set by init. It is the context for isLogo and for opening OtherHomePageActivity on tag 97.
      */
     private lateinit var activity:FragmentActivity
     private lateinit var request: MyNetRequest
     /**
      * One slot shared by all balance requests. Each getMzBalance call replaces it, so only the
      * latest caller hears results from onReceive and onFailure.
      */
     private var dataBack:DataBack?=null
     var bodyStr=""
      /**
       * followRequest resets this to false before sending. The toasts for tags 1 and 2 show only
       * if it is set to true after that call and before the response is handled.
       */
      var isFollowToast=false
      /**
       * When true, a successful visibility change (94) or publish-time change (95) also clears
       * VideoData.publishData.
       */
      var isClearWork=false
     /**
      * Reads "code" as text and converts it to Int. A missing code gives "0" and so 0. A
      * non-numeric value makes toInt throw NumberFormatException.
      */
     fun getCode(js: JSONObject):Int {
         return JsonTools.getDataString(js, "code", "0").toInt()
     }
     fun getMsg(js: JSONObject):String {
         return JsonTools.getDataString(js, "message", "0")
     }

     /**
      * Returns data only when its text starts with "{". An absent, array or scalar value yields a
      * new empty JSONObject, so callers never get null. For example, {"data":[1]} gives {}.
      */
     fun getData(js: JSONObject):JSONObject {
         var json=JSONObject()
         val str=JsonTools.getDataString(js, "data", "")
         if (js.containsKey("data")&& str.startsWith("{")){
             json= js.getJSONObject("data")
         }
         return json
     }
     /**
      * Works like getData but for arrays. Only a data value whose text starts with "[" is
      * returned; anything else gives an empty JSONArray.
      */
     fun getArray(js: JSONObject):JSONArray {
         var arr=JSONArray()
         val str=JsonTools.getDataString(js, "data", "")
         if (js.containsKey("data")&& str.startsWith("[")){
             arr=js.getJSONArray("data")
         }
         return arr
     }


     fun getOssUrl(code:String,type:Int,r:MyNetRequest,l: HttpListener){
         val map=HashMap<String,String>()
         map["code"]=code
         map["contentType"]="image/webp"
         map["fileName"]="1.webp"
     }


    /**
     * Does nothing when request is null. Otherwise the outcome goes to listener, not to onReceive.
     */
    fun uploadOss(request: OssRequest?,url:String,bs:ByteArray,listener: OssInterface){ // oss上传图片
        request?.fileRequestPosts(url,bs,listener)
    }
     /**
      * Computes HMAC-SHA256 of data keyed by key, both as UTF-8 bytes. It then Base64-encodes the
      * 32-byte digest into a 44-character string.
      */
     fun encryptSHA256ToBase64(data: String, key: String): String {
         val hmacBytes: ByteArray = EncryptUtils.encryptHmacSHA256(data.toByteArray(), key.toByteArray())
         return EncodeUtils.base64Encode2String(hmacBytes)
     }

     /**
      * Must run before any request method, because request and activity are lateinit. Calling it
      * again rebinds both to the new activity.
      */
     fun init(context: FragmentActivity) {
         request=MyNetRequest(context)
         activity=context
     }
    /**
     * 关注和取消关注
     */
    fun followRequest(type: Int,id:String){
        isFollowToast=false
        val map=HashMap<String,Any>()
        map["user_id"]= id
       // type is also the response tag, so 1 and 2 pick the matching branch in onReceive. Any
       // other type sends nothing.
       when(type) {
           1 -> request.jsonRequestPosts(type, Url.userStore, map, this)// 关注
           2 -> request.jsonRequestPosts(type, Url.unStore, map, this)// 取消关注
       }
    }

    /**
     * 点赞作品
     */
    fun likeRequest(type: Int,id:String,position:Int?=null){
        // Toggles the local entry for position whatever the type. An absent position gets "1" for
        // type 3 and "0" otherwise; a present one is removed. For example, position 4 absent with
        // type 3 stores "1", and a second call removes it.
        if (position!=null){
            val map= VideoData.videoLikeMap
            if (map.containsKey(position)){
                map.remove(position)
            }else{
                map[position] =if (type==3) "1" else "0"
            }
        }
       // Type 3 posts a like and type 4 sends a DELETE. onReceive has no branch for either tag, so
       // the response is only logged.
       when(type) {
        3-> request.jsonRequestPosts(type,Url.like+id,HashMap(),this)
        4-> request.okhttpRequestDelete(type,Url.cancelLike+id,HashMap(),this)
       }
    }

    /**
     * 收藏作品
     */
    fun collectRequest(type: Int,id:String,position:Int?=null){
        // Same toggle as likeRequest, except an absent position always gets "-1".
        if (position!=null){
            val map= VideoData.videoCollectMap
            if (map.containsKey(position)){
                map.remove(position)
            }else{
                map[position] ="-1"
            }
        }
        // Tags 5 and 6 have no branch in onReceive, so their responses are only logged.
        when(type) {
            5-> request.jsonRequestPosts(type,Url.favorite+id,HashMap(),this)
            6-> request.okhttpRequestDelete(type,Url.cancelFavorite+id,HashMap(),this)
        }
    }
    /**
     * 点赞评论
     */
    fun likeComment(type: Int,id:String){
        val map=HashMap<String,Any>()
        map["works_comment_id"]=id
        // Tag 7 posts and tag 8 deletes. Any other type sends nothing.
        when(type) {
            7-> request.jsonRequestPosts(type,Url.commentLike,map,this)
            8-> request.okhttpRequestDelete(type,Url.cancelLikeComment,map,this)
        }
    }
    /**  直播点赞  */
    fun upRoomLike(id:String){
        val map=HashMap<String,Any>()
        map["live_record_id"]=id
        request.jsonRequestPosts(92,Url.roomLike,map,this)
    }

    /**  上报直播观看时长  */
    fun upWatchTime(id:String){
        val map=HashMap<String,Any>()
        map["live_record_id"]=id
        // Each call reports a fixed view_duration of 10. The tag 93 response is only logged.
        map["view_duration"]=10
        request.jsonRequestPosts(93,Url.reportDuration,map,this)
    }

    /**  修改作品可见范围 */
    fun setWorkVisibility(visibility:Int){
        val map=HashMap<String,Any>()
        // Targets whatever VideoData.workId holds at call time. The same applies to
        // modifyPublishTime and deleteWorks.
        map["works_id"]= VideoData.workId
        map["visibility"]=visibility
        request.jsonRequestPosts(94,Url.setVisibility,map,this)
    }

    /**  修改作品发布时间 */
    fun modifyPublishTime(time:String){
        val map=HashMap<String,Any>()
        map["works_id"]= VideoData.workId
        map["scheduled_at"]=time
        request.jsonRequestPosts(95,Url.modifyPublishTime,map,this)
    }

    /**  删除作品 */
    fun deleteWorks(){
        val map=HashMap<String,Any>()
        map["works_id"]= VideoData.workId
        request.okhttpRequestDelete(96,Url.deleteWorks,map,this)
    }

    /** 其他用户信息  */
    fun otherUser(userId:String,position:Int){
        // The position is stored even when the lookup below is skipped.
        UserInfo.storeIndex=position
        otherUser(userId)
    }

   fun otherUser(userId:String){
       // Returns without a request when VideoData.isLogo(activity) is true.
       if (VideoData.isLogo(activity))return
        val map=HashMap<String,Any>()
       map["user_id"]= userId
        request.okhttpRequestGet(97,Url.info,map,this)
    }

    /**  举报评论  */
    fun reportComment(workId:String,code:String,commentId:String){
        val map=HashMap<String,Any>()
        map["works_id"]= workId
        map["subcode"]= code
        map["comment_id"]= commentId
        // Both report calls share tag 98, so both end in the same acknowledgement toast.
        request.jsonRequestPosts(98,Url.reportComment,map,this)
    }

    /**  举报作品  */
    fun reportWorks(workId:String,code:String){
        val map=HashMap<String,Any>()
        map["works_id"]= workId
        map["subcode"]= code
        request.jsonRequestPosts(98,Url.reportWorks,map,this)
    }

    /**删除评论  */
    fun deleteComment(id:String){
        val map=HashMap<String,Any>()
        request.okhttpRequestDelete(99,Url.deleteComment+id,map,this)
    }

    /**播放量统计  */
    fun playNum(id:String){
        val map=HashMap<String,Any>()
        request.jsonRequestPosts(100,Url.playNum+id,map,this)
    }

    /**获取梦重余额  */
    fun getMzBalance(back: DataBack){
        // Overwrites any earlier callback. The result arrives in onReceive as tag 101.
        dataBack=back
        val map=HashMap<String,Any>()
        request.okhttpRequestGet(101,Url.getBalance,map,this)
    }
    /**更新im签名  */
    fun updateUserSign(){
        val map=HashMap<String,Any>()
        // On success, tag 102 stores the new im_user_sig and logs in to IM again.
        request.okhttpRequestGet(102,Url.updateImSign,map,this)
    }



    interface DataBack{
        fun onSure(type:Int,str:String)
    }

    override fun onReceive(model: HttpModel) {
        val json= JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--" + DataRequest::class.java.simpleName + "--" + json)
        // Only a code of 0 reaches the handlers below. Any other code is logged, and for a balance
        // request dataBack gets the code and message. A missing code also counts as 0.
        if (getCode(json)==0){
           // Tags without a branch here (3 to 8, 92, 93, 99, 100) are only logged.
           when(model.tag){
               1->{
                   UserInfo.isStore=true
                   if ( isFollowToast)ToastTool.setCenterToast("关注成功")
               }
               2->{
                   UserInfo.isStore=false
                   if (isFollowToast)ToastTool.setCenterToast("取消关注成功")
               }
               94->{ // 修改可见范围
                   if (isClearWork) VideoData.publishData.clear()
                   ToastTool.setCenterToast("可见范围修改成功")
               }
               95->{ // 修改发布时间
                   if (isClearWork) VideoData.publishData.clear()
                   ToastTool.setCenterToast("发布时间修改成功")
               }
               96->{ // 删除作品
                   ToastTool.setCenterToast("删除成功")
               }
               97->{ // 他人主页
                   // Pauses the player before opening the profile. The activity gets the whole raw
                   // response text, not the extracted data.
                   VideoData.workPlayerView?.pause()
                   OtherHomePageActivity.onNewIntent(activity,model.json)
               }
               98->{ // 举报
                   ToastTool.setCenterToast("已收到举报，我们将尽快处理")
               }
               101->{
                   val data=getData(json)
                   // Success reports code 0 with data as JSON text. That text is {} when data was
                   // missing or was not an object.
                   dataBack?.onSure(0,data.toJSONString())
               }
               102->{
                   val data=getData(json)
                   // The new signature is saved before LiveIMTool.login runs.
                   AppData.setUserSig(JsonTools.getDataStr(data,"im_user_sig"))
                   LiveIMTool.login()
               }


           }
        }else if (model.tag==101){
            dataBack?.onSure(getCode(json),getMsg(json))
        }
    }

    /**
     * MyNetRequest has already toasted the failure; for a balance request dataBack gets -1.
     */
    override fun onFailure(info: String?) {
        // info is parsed as JSON, and only a tag of 101 triggers the callback. The code -1 marks a
        // failed request, apart from the server codes passed on in onReceive.
        if (JSONObject.parseObject(info)?.getIntValue("tag")==101) dataBack?.onSure(-1,"")
    }
}

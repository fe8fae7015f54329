/*
 * Runs the verification-code step of phone login as a chain of up to three requests that share one
 * HttpListener callback, with the request type reused as the response tag. Type 1 sends the phone
 * number and stores the returned key. Type 2 sends the key, the entered code and the phone number;
 * on success it stores the token, app secret and IM signature, then starts type 3. Type 3 fetches
 * the user profile, saves it and records the account in a JSON map keyed by user id, then logs
 * into IM, notifies Flutter and opens the main screen. Failures and non-zero response codes stop
 * the chain.
 */
package com.welratix.mingqu.activity.login

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityLoginCodeBinding
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.login.VerificationCodeView
import com.blankj.utilcode.util.KeyboardUtils

class LoginCodeActivity : BaseActivity<ActivityLoginCodeBinding>(),HttpListener {

    companion object {
        /**
         * Passes the phone number and a first verification key as extras; initLogin reads both
         * back and uses empty strings when either is missing.
         */
        fun onNewIntent(context: FragmentActivity, phone: String ,key:String) {
            val intent = Intent(context, LoginCodeActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("key", key)
            context.startActivity(intent)
        }
    }

    private var phone: String = ""
    /**
     * Key sent with the code in type 2; it starts as the launcher's value and is replaced by each
     * successful type 1 response.
     */
    private var key: String = ""
    private lateinit var verCodeView: VerificationCodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
    }

    private fun initLogin() {
        viewBind?.apply {
            setTopBar(loginBack)
            phone = this@LoginCodeActivity.intent.getStringExtra("phone") ?: ""
            key = this@LoginCodeActivity.intent.getStringExtra("key") ?: ""
            loginBack.setOnClickListener { finish() }
            layoutLogin.setOnClickListener { KeyboardUtils.hideSoftInput(activity) }
            // The code view reports the user's action through onSure with a request type, which
            // goes straight to requestData, so the view chooses which step runs.
            verCodeView = VerificationCodeView(activity,
                includeEditCode, tvShowPhone, phone, object : VerificationCodeView.CodeBack{
                    override fun onSure(type: Int) {
                        requestData(type)
                    }
                })
            verCodeView.init()
        }
    }

    private fun requestData(type: Int) {
        val json :MutableMap<String, Any> = mutableMapOf()
        // The type doubles as the HTTP tag, and onReceive switches on that tag to continue the
        // chain.
        when(type){
            1 -> {
                json["phone"] = phone
                request.jsonRequestPosts(type,Url.login,json,this)
            }
            2 -> {
                json["verification_key"] = key
                val code = viewBind?.includeEditCode?.editCode?.text
                json["verification_code"] = code.toString()
                json["phone"] = phone
                request.jsonRequestPosts(type,Url.phoneLogin,json,this)
            }
            3-> {
                request.okhttpRequestGet(type,Url.user,mutableMapOf(),this)
            }
            else -> {}
        }
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance()
            .debug(model.tag.toString()+"--LoginCodeActivity--"+ json)
        val data = DataRequest.getData(json)
        // Responses with a non-zero code, or with a tag outside 1 to 3, are ignored.
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    key = JsonTools.getDataStr(data, "key")
                }

                2 -> {
                    AppData.setToken(JsonTools.getDataStr(data,"access_token"))
                    AppData.setAppSecret( JsonTools.getDataStr(data,"app_secret"))
                    AppData.setUserSig( JsonTools.getDataStr(data,"im_user_sig"))
                    // The profile request starts right after the token is stored, and the GET
                    // sends an empty parameter map.
                    requestData(3)
                }

                3 -> {
                    UserInfo.saveData(DataRequest.getData(json))

                    // Stored accounts form one JSON object that maps user id to name, avatar,
                    // phone and token; when nothing is stored yet, an empty object is used.
                    val oldJson =  if (AppData.getAccountManager().isEmpty()){
                        JSONObject()
                    }else{
                        JSONObject.parseObject(AppData.getAccountManager())
                    }

                    val oJson = JSONObject()
                    oJson["name"] = UserInfo.getUserName()
                    oJson["image"] =UserInfo.getUserAvatar()
                    oJson["phone"] = phone
                    oJson["token"] = AppData.getToken()

                    // Assigning by user id replaces an earlier entry for the same user and keeps
                    // the others: with {"7":{...},"9":{...}} stored, logging in as 9 keeps 7 and
                    // refreshes 9.
                    oldJson[UserInfo.getUserId()] = oJson
                    AppData.setAccountManager(oldJson.toString())

                    LiveIMTool.login()
                    FlutterEventChannelManager.notifyFlutterLoginSynced()
                    //主页
                    MainActivity.onNewIntent(activity)
                }
            }
        }
    }

    /**
     * Failures are only logged, so the user stays on this screen and no request is retried.
     */
    override fun onFailure(info: String?) {
        LogTools.getInstance().debug("-----错误数据返回-----$info")
    }

    override fun onDestroy() {
        super.onDestroy()
        verCodeView.stop()
    }
}

/*
 * Lists the saved accounts and switches the app to another of them. It puts the current account
 * first, then the others. Tapping another account saves the current id and token, swaps in the
 * chosen one, then sends a switch request; on success it fetches the profile and writes the fresh
 * name, avatar and token back into the account list before closing. If the switch call fails or
 * returns an error code, restorePreviousAccount puts the saved id and token back, so a failed
 * switch leaves the previous account active.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivitySwitchAccountBinding
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 切换账户
 */
class SwitchAccountActivity : BaseActivity<ActivitySwitchAccountBinding>(), HttpListener {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, SwitchAccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Account in use before a switch is started; cleared once the switch request succeeds.
    private var prevUserId: String? = null
    /**
     * Saved together with prevUserId; both are non-null only while a switch request is pending.
     */
    private var prevToken: String? = null

    private fun restorePreviousAccount() {
        // Returns early when nothing is saved, so a second call, or a call after tag 1 has
        // succeeded, changes nothing.
        val id = prevUserId ?: return
        UserInfo.userId = id
        // A null saved token is restored as an empty string.
        AppData.setToken(prevToken ?: "")
        prevUserId = null
        prevToken = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopBar(ivBack)
            // 返回
            ivBack.setOnClickListener { finish() }
            accountView()
            tvAddAccount.setOnClickListener {
                UserInfo.isMain = false
                LoginActivity.onNewIntent(activity)
            }
        }
    }

    /**
     * 账户展示
     */
    private fun accountView() {
        // Example: with saved accounts A, B and C and current user B, the list shows B first, then
        // A and C in the map's key order.
        val map = JSONObject.parseObject(AppData.getAccountManager())
        val ud = JsonTools.getData(map, UserInfo.userId)
        addView(ud, UserInfo.userId)
        for (key in map.keys) {
            // Skips the current account so it is not added twice.
            if (key != UserInfo.userId) {
                val d = JsonTools.getData(map, key)
                addView(d, key)
            }
        }
    }

    private fun addView(d: JSONObject, k: String) {
        // Inflated without a parent; the row gets its width and height when added at the end of
        // this method.
        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_add_account, null)
        // 昵称
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = JsonTools.getDataStr(d, "name")
        // 选中信息
        val ivCheckAccount = itemView.findViewById<ImageView>(R.id.iv_check_account)
        // 头像
        val civAvatar = itemView.findViewById<CircleImageView>(R.id.civ_avatar)
        GlideUtil.loadImage(JsonTools.getDataStr(d, "image"), civAvatar)
        // Only the current account's row shows the check mark.
        if (k == UserInfo.userId) {
            ivCheckAccount.visibility = View.VISIBLE
        }
        itemView.setOnClickListener {
            // Tapping the current account does nothing.
            if (k != UserInfo.userId) {
                // 切换账户
                prevUserId = UserInfo.userId
                prevToken = AppData.getToken()
                UserInfo.userId = k
                AppData.setToken(JsonTools.getDataStr(d, "token"))
                requestData()
            }
        }
        viewBind?.apply { layoutAccount?.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }

    private fun requestData() {
        // 切换账户，成功后再拉取用户资料
        request.showLoading()
        val param = HashMap<String, Any>()
        // Sent with an empty body after the chosen account's id and token have been set; the reply
        // arrives under tag 1.
        request.jsonRequestPosts(1, Url.switchPhone, param, this)
    }

    private fun requestUserProfileAfterSwitch() {
        // Tag 2 is used so that onReceive can handle the profile reply separately from the switch
        // reply.
        request.okhttpRequestGet(2, Url.user, HashMap<String, Any>(), this)
    }

    override fun onReceive(model: HttpModel) {
        val obj = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--SwitchAccountActivity--" + obj)
        val code = DataRequest.getCode(obj)
        if (code == 0) {
            when (model.tag) {
                1 -> {
                    // 根据新token重新拉取用户页信息
                    val data = DataRequest.getData(obj)
                    // The switch is accepted, so the saved previous account is dropped; a later
                    // error on tag 2 then restores nothing.
                    prevUserId = null
                    prevToken = null
                    UserInfo.switchAccount(data)
                    requestUserProfileAfterSwitch()
                }

                2 -> {
                    // 拿到最新账户资料后再写入账户列表
                    request.dismissLoading()
                    UserInfo.saveData(DataRequest.getData(obj))
                    // An empty stored list is replaced with a new object, since parsing an empty
                    // string would fail.
                    val map = if (AppData.getAccountManager().isEmpty()) JSONObject() else JSONObject.parseObject(
                        AppData.getAccountManager()
                    )
                    val nd = JsonTools.getData(map, UserInfo.userId)
                    nd["name"] = UserInfo.userName
                    nd["image"] = UserInfo.userAvatar
                    // Stores the token now active so that later switches back to this account
                    // reuse it.
                    nd["token"] = AppData.getToken()
                    map[UserInfo.userId] = nd
                    AppData.setAccountManager(map.toString())
                    FlutterEventChannelManager.notifyFlutterLoginSynced()
                    finish()
                }
                else -> Unit
            }
        } else {
            // Error codes from either tag close the loading view; only a tag-1 error still has a
            // previous account to restore.
            request.dismissLoading()
            restorePreviousAccount()
        }
    }

    override fun onFailure(info: String) {
        request.dismissLoading()
        restorePreviousAccount()
    }
}

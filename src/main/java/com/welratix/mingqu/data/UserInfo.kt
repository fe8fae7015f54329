/*
 * Holds the signed-in user's profile as process-wide state and keeps several of its fields in
 * SharedPreferences through SPStaticUtils. It also edits the multi-account JSON stored by AppData,
 * which is keyed by user id and holds each account's token and phone. saveData fills the profile
 * from a login response. clearData, exitAccount and switchAccount change the active account, and
 * each writes the updated account JSON back through AppData.setAccountManager. Other helpers
 * format profile values into views and push a pending follow state back into a list adapter.
 */
package com.welratix.mingqu.data

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 用户信息
 */
object UserInfo {
    var isMain = false  //用于更换账号时 操作主页面账号展示
    var isStore = false //用于主页面账号收藏时修改list内容
    /**
     * Filled from is_verify in saveData and reset by clearData.
     */
    var isVerify = false
    /**
     * Filled from is_pay_password in saveData.
     */
    var pwd = false
    /**
     * An empty in-memory value means not loaded, so the getter falls back to the stored
     * preference; the same rule applies to the three fields below.
     */
    internal var userAvatar = ""
        get() = field.ifEmpty { SPStaticUtils.getString("userAvatar", "") }
    internal var userName = ""
        get() = field.ifEmpty { SPStaticUtils.getString("userName", "") }
    internal var userPhone = ""
        get() = field.ifEmpty { SPStaticUtils.getString("userPhone", "") }
    internal var userId = ""
        get() = field.ifEmpty { SPStaticUtils.getString("userId", "") }
    /**
     * "0" counts as unset here, so a stored value replaces it on read.
     */
    internal var hasReward = "0"
        get() = if (field == "0") SPStaticUtils.getString("hasReward", "0") else field
    var talentNo = ""
    var talentStatus = ""
    var capabilities = JSONArray()
    private var minorMode = false //未成年模式是否开启（用户信息 adolescent_state，"0" 为未开启）
    var uuid=""
    var userAvatarBmp: Bitmap? = null   //登陆头像bitmap
    var realName = ""
    var signature = ""
    var birthday = ""
    var gender = "0"
    var level = ""
    var age = "0"
    var city = ""
    var bgType = "0"
    var bgImg = ""
    /**
     * Adapter position whose follow state waits to be written back; -1 means nothing is pending.
     */
    var storeIndex = -1

    /**
     * 回收登陆信息
     */
    fun clearData(removeAccount: Boolean = true) {
        // Drops the current account's entry before userId is blanked below, since the entry is
        // found by that id.
        if (removeAccount && AppData.getAccountManager().isNotEmpty()) {
            val jsonAcc = JSONObject.parseObject(AppData.getAccountManager())
            jsonAcc.remove(userId)
            AppData.setAccountManager(jsonAcc.toString())
        }
        userAvatarBmp = null
        signature = ""
        realName = ""
        isVerify = false
        pwd = false
        birthday = ""
        gender = ""
        city = ""
        AppData.setToken("")
        // These setters also write empty values to preferences, so the field getters cannot bring
        // the old values back.
        setUserId("")
        setUserName("")
        setUserAvatar("")
        setUserPhone("")
        setHasReward("0")
        // Posted to the main looper so the Flutter channel is called on the UI thread, and any
        // exception from it is ignored.
        Handler(Looper.getMainLooper()).post {
            try {
                FlutterEventChannelManager.notifyFlutterLogout("userLogout")
            } catch (_: Exception) {
            }
        }
    }

    fun upFollow(adapter: BaseQuickAdapter<JSONObject, QuickViewHolder>) {
        // The pending index is reset only after a successful write, so an out-of-range index stays
        // set.
        if (storeIndex == -1) {
            return
        }
        if (adapter.itemCount > storeIndex) {
            val item = adapter.getItem(storeIndex)
            if (item != null) {
                // Stores the follow flag as a boolean, whereas upFollowNum stores 1 or 0 for lists
                // that use numbers.
                item.put("is_store", isStore)
                adapter.set(storeIndex, item)
                storeIndex = -1
            }
        }
    }

    //新粉丝列表的关注状态为数字
    fun upFollowNum(adapter: BaseQuickAdapter<JSONObject, QuickViewHolder>) {
        if (storeIndex == -1 || adapter.itemCount <= storeIndex) return
        val item = adapter.getItem(storeIndex) ?: return
        item.put("is_store", if (isStore) 1 else 0)
        adapter.set(storeIndex, item)
        storeIndex = -1
    }

    /**
     * 加载待登陆账户头像
     */
    fun setAvatarIcon(iv: ImageView?) {
        if (userAvatarBmp != null) {
            iv?.setImageBitmap(userAvatarBmp)
        } else {
            GlideUtil.loadImage(getUserAvatar(), iv)
        }
    }

    /**
     * 加载性别年龄
     */
    fun getSexAge(tv: TextView, data: JSONObject) {
        val age = JsonTools.getDataStr(data, "age")
        val gender = JsonTools.getDataInt(data, "gender")
        val gend = getSex(gender)
        // With age "20" and gender "1" the text is "男 I 20岁"; with an empty age it is only the
        // gender label, and "0" or "3" drop the gender prefix.
        tv.text = if (age == "") {
            gend
        } else {
            (if (gender != "3" && gender != "0") {
                "$gend I "
            } else {
                ""
            }) + "${age}岁"
        }
        // Hidden only when there is no age and the gender is neither 1 nor 2.
        AppView.setGone(tv, age == "" && gender.toInt() !in 1..2)
    }
    /**
     * 加载地区
     */
    fun getCity(tv: TextView, data: JSONObject) {
        val city = JsonTools.getDataStr(data, "city")
        val province = JsonTools.getDataStr(data, "province")
        // Province "广东" with city "广州" gives "广东·广州"; if the city name already contains the
        // province, only the province is shown.
        tv.text = if (province.isEmpty()) city
        else if (city.contains(province)) province
        else "$province·$city"
        AppView.setGone(tv, city =="")
    }

    /**
     * 登陆数据
     */
    fun saveData(data: JSONObject) {
        val id = JsonTools.getDataStr(data, "id")
        // Id, name, avatar and phone go through setters and are persisted, while the other fields
        // live only in memory.
        setUserId(id)
        val userName = JsonTools.getDataStr(data, "nick_name")
        setUserName(userName)
        val avatar = JsonTools.getDataStr(data, "avatar")
        setUserAvatar(avatar)
        val phone = JsonTools.getDataStr(data, "phone")
        setUserPhone(phone)
        age = JsonTools.getDataInt(data, "age")
        level = JsonTools.getDataStr(data, "level")
        gender = JsonTools.getDataInt(data, "gender")
        birthday = JsonTools.getDataStr(data, "birthday")
        realName = JsonTools.getDataStr(data, "real_name")
        // Province and city are joined with a space, unlike the "·" used by getCity.
        city = "${JsonTools.getDataStr(data, "province")} ${JsonTools.getDataStr(data, "city")}"
        signature = JsonTools.getDataStr(data, "signature")
        uuid = JsonTools.getDataStr(data, "uuid")
        isVerify = data.getBooleanValue("is_verify", false)
        pwd = data.getBooleanValue("is_pay_password", false)
        talentNo = JsonTools.getDataStr(data, "talent_no")
        talentStatus = JsonTools.getDataStr(data, "talent_status")
        capabilities = data.getJSONArray("capabilities") ?: JSONArray()
        // Minor mode is on for any adolescent_state other than "0".
        minorMode = JsonTools.getDataInt(data, "adolescent_state") != "0"
    }

    fun isMinor(): Boolean = minorMode

    /** 注销后可切换的其他已登录账号 */
    fun firstOtherAccount(): JSONObject? {
        val jsonAcc = JSONObject.parseObject(AppData.getAccountManager()) ?: return null
        // Returns the first stored account whose key differs from the current id, or null when no
        // other account is stored.
        val uid = jsonAcc.keys.firstOrNull { it != userId } ?: return null
        return JsonTools.getData(jsonAcc, uid)
    }

    fun removeAccount(uid: String) {
        val jsonAcc = JSONObject.parseObject(AppData.getAccountManager()) ?: return
        jsonAcc.remove(uid)
        AppData.setAccountManager(jsonAcc.toString())
    }

    //以游客身份回到首页推荐
    fun enterGuestHomeRecommend(activity: FragmentActivity) {
        clearData(false)
        intentMain(activity)
    }

    fun getCompletePhone(): String {
        val jsonAcc = JSONObject.parseObject(AppData.getAccountManager())
        val data = JsonTools.getData(jsonAcc, userId)
        return JsonTools.getDataStr(data, "phone")
    }

    /**
     * 退出登陆
     */
    fun exitAccount() {
        // The current account is removed first, so the next active account is picked from the ones
        // left.
        val jsonAcc = JSONObject.parseObject(AppData.getAccountManager())
        jsonAcc.remove(userId)
        AppData.setAccountManager(jsonAcc.toString())
        // This local shadows the userId field. The first remaining account becomes active through
        // its token and id, and the cached profile values of the removed account are cleared.
        val userId: String? = jsonAcc.keys.firstOrNull()
        if (userId != null) {
            val data = JsonTools.getData(jsonAcc, userId)
            AppData.setToken(JsonTools.getDataStr(data, "token"))
            setUserId(userId)
            userAvatarBmp = null
            setUserName("")
            setUserAvatar("")
            setUserPhone("")
        } else {
            // With no account left, everything is cleared and isMain is set so the main page can
            // refresh its account display.
            clearData()
            isMain = true
        }
    }

    /**
     * Expects userId to already name the target account, because the new token is written into
     * that entry; the non-null assertion throws if the entry is missing.
     */
    fun switchAccount(data: JSONObject) {
        userAvatarBmp = null
        setUserAvatar("")
        val jsonAcc = JSONObject.parseObject(AppData.getAccountManager())
        val token = JsonTools.getDataStr(data, "access_token")
        LogTools.getInstance().debug("++++++++++++切换账号+++++++++++++$userId")
        JsonTools.getData(jsonAcc, userId)!!
            .put("token", token)
        ToastTool.setCenterToast("账号切换成功")
        AppData.setToken(token)
        AppData.setAppSecret(JsonTools.getDataStr(data, "app_secret"))
        AppData.setUserSig(JsonTools.getDataStr(data, "im_user_sig"))
        // The updated account JSON is saved before the IM login starts, after the token, secret
        // and signature have been set.
        AppData.setAccountManager(jsonAcc.toString())
        LiveIMTool.login()
    }

    fun isNetwork(): Boolean {
      // Reachability is tested by a ping, and a toast is shown when it fails.
      val isNetwork = NetworkUtils.isAvailableByPing()
        if (!isNetwork){
            ToastTool.setCenterToast("请求网络超时~")
        }
        return isNetwork
    }

    private var cancelNum = 0
    fun getCancelNum(): Int {
        // Zero is treated as not loaded, so a stored count of zero is read again on each call.
        if (cancelNum == 0) {
            cancelNum = SPStaticUtils.getInt("cancelNum")
        }
        return cancelNum
    }

    fun setCancelNum() {
        // Increments the in-memory count and persists the result, e.g. 2 becomes 3 in both places.
        SPStaticUtils.put("cancelNum", ++cancelNum)
    }
    fun getHasReward(): String {
        if (hasReward == "0") {
            hasReward = SPStaticUtils.getString("hasReward", "0")
        }
        return hasReward
    }

    fun setHasReward(hasReward: String) {
        SPStaticUtils.put("hasReward", hasReward)
        this.hasReward = hasReward
    }

    fun getUserId(): String {
        if (userId == "") {
            userId = SPStaticUtils.getString("userId", "")
        }
        return userId
    }

    fun clearCancelNum() {
        cancelNum = 0
        SPStaticUtils.put("cancelNum", 0)
    }

    fun setUserId(userId: String) {
        SPStaticUtils.put("userId", userId)
        this.userId = userId
    }

    fun getUserName(): String {
        if (userName == "") {
            userName = SPStaticUtils.getString("userName", "")
        }
        return userName
    }

    private fun setUserName(userName: String) {
        SPStaticUtils.put("userName", userName)
        this.userName = userName
    }

    fun getUserAvatar(): String {
        if (userAvatar == "") {
            userAvatar = SPStaticUtils.getString("userAvatar", "")
        }
        return userAvatar
    }

    fun setUserAvatar(userAvatar: String) {
        SPStaticUtils.put("userAvatar", userAvatar)
        this.userAvatar = userAvatar
    }

    fun getUserPhone(): String {
        if (userPhone == "") {
            userPhone = SPStaticUtils.getString("userPhone", "")
        }
        return userPhone
    }

    fun setUserPhone(userPhone: String) {
        SPStaticUtils.put("userPhone", userPhone)
        this.userPhone = userPhone
    }

    /**
     * Maps "0" to an empty label, "1" and "2" to male and female, and any other code to "不展示".
     */
    fun getSex(gender: String): String {
        return when (gender) {
            "0" -> ""
            "1" -> "男"
            "2" -> "女"
            else -> "不展示"
        }
    }

    //回到主页面并清空任务栈
    fun intentMain(activity: FragmentActivity) {
        isMain = false
        val intent = Intent(activity, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes the existing back stack, so MainActivity starts as the
        // only activity in a fresh task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }
}

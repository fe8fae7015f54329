/*
 * Shows the settings menu as a list of rows, each stored as a JSONObject with "image" and "name"
 * keys, and routes taps by matching the row's name text. Logging out asks for confirmation and
 * then sends request tag 1. Responses come back through onReceive, keyed by tag. A successful
 * logout clears the local account and, unless isLogo() holds, chains request tag 2. A successful
 * tag 2 hands its data to UserInfo.switchAccount and opens MainActivity. When the screen resumes,
 * it closes itself if the stored token no longer matches the token the base activity holds.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.adapter.mine.SystemSetAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivitySystemSetBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

/**
 * 系统设置
 */
class SystemSetActivity : BaseActivity<ActivitySystemSetBinding>(), HttpListener {

    /**
     * Starts with an empty list; init fills it through submitList.
     */
    private val setAdapter = SystemSetAdapter(ArrayList())
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, SystemSetActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // The logout confirmation content is built once and reused on every tap of the logout
        // button.
        val bean =
            DialogBean(
                1,
                "确定退出当前账号吗？",
                "",
                "确认", "取消", false
            )
        viewBind?.apply {
            setTopBar(ivBack)
            ivBack.setOnClickListener { finish() }

            DrawableTool.strokeRound(tvLogOut, "#4D1C1C1E", "#F6F6F6", 26f)

            RecyclerViewTool.setLinearLayoutManager(
                recycleSet,
                activity,
                9
            )
            recycleSet.adapter = setAdapter
            // List order is display order, and each name must match a branch of the click handler
            // exactly for its row to do anything.
            setAdapter.submitList(arrayListOf(addFunction(R.mipmap.ic_safety,"账号与安全"),addFunction(R.mipmap.ic_warn,"通知设置"),addFunction(R.mipmap.ic_set,"系统权限设置"),addFunction(R.mipmap.ic_minors,"未成年模式"),
                addFunction(R.mipmap.ic_personalization,"个性化推荐"),addFunction(R.mipmap.ic_privacy,"隐私政策"),addFunction(R.mipmap.ic_agreement,"用户协议"),addFunction(R.mipmap.ic_rule,"社区规则"),addFunction(R.mipmap.ic_qualification,"资质证照"),addFunction(R.mipmap.ic_set_mq,"关于鸣趣" ),addFunction(R.mipmap.ic_switch, "切换账号")))
            setAdapter.setOnItemClickListener { adapter, view, position ->
                setAdapter.getItem(position)?.let {
                    // Dispatch is by label text, so a row whose name matches no branch does
                    // nothing when tapped; the numbers passed to WebActivity.webIntent select
                    // which page it shows.
                    when (JsonTools.getDataStr(it, "name")) {
                        "账号与安全" -> AccountSecurityActivity.onNewIntent(activity)
                        "通知设置" -> NotificationSetActivity.onNewIntent(activity)
                        "系统权限设置" -> SystemPermissionSetActivity.onNewIntent(activity)
                        "未成年模式" -> NonageActivity.onNewIntent(activity)
                        "个性化推荐" -> PersonalizedRecommendationActivity.onNewIntent(activity)
                        "隐私政策" -> WebActivity.webIntent(activity, 2)
                        "用户协议" -> WebActivity.webIntent(activity, 1)
                        "社区规则" -> SocialRulesActivity.onNewIntent(activity)
                        "资质证照" -> WebActivity.webIntent(activity, 12)
                        "关于鸣趣" -> AboutMqActivity.onNewIntent(activity)
                        "切换账号"-> SwitchAccountActivity.onNewIntent(activity)
                    }
                }
            }
            tvLogOut.setOnClickListener {
                HintDialog.dialog(activity, bean, object : HintDialog.HintBack {
                    override fun onSure(str: String) {
                        // Only the result "0" from the dialog sends the logout request; any other
                        // result leaves the session untouched.
                        if (str == "0") {
                           requestData(1)
                        }
                    }
                })
            }
        }
    }

    /**
     * The "name" key is what the click handler matches on.
     */
    private fun addFunction(image: Int,name:String): JSONObject {
        val json = JSONObject()
        json["image"] = image
        json["name"] = name
        return json
    }

    /**
     * The tag is echoed back in HttpModel.tag, so onReceive can tell the responses apart. Tag 1
     * sends a DELETE to logout and tag 2 a JSON POST to switchPhone, both with empty parameters;
     * any other tag sends nothing.
     */
    fun requestData(tag: Int) {
        when (tag) {
            1 -> request.okhttpRequestDelete(tag, Url.logout, HashMap(), this)
            2 -> request.jsonRequestPosts(tag, Url.switchPhone, HashMap(), this)
        }
    }

    override fun onReceive(model: HttpModel) {
        val json: JSONObject? = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--SystemSetActivity--${json.toString()}")
        // Code 0 marks success; any other code takes the else branch.
        if (DataRequest.getCode(json!!) == 0) {
            when (model.tag) {
                1 -> {
                    // The local account is cleared before anything else, so the user is logged out
                    // locally even when isLogo() stops the chain on the next line.
                    UserInfo.exitAccount()
                    if (isLogo()) return
                    requestData(2)
                }

                2 -> {
                    // The response's data goes straight to UserInfo.switchAccount, and only after
                    // that is MainActivity opened.
                    var data = DataRequest.getData(json)
                    UserInfo.switchAccount(data)
                    MainActivity.onNewIntent(activity)
                }
            }

        } else {
            // A failed switch request reads UserInfo.isMain. A failed logout does nothing.
            if (model.tag == 2) {
                UserInfo.isMain
            }
        }
    }

    override fun onFailure(info: String) {
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, so if the token changed while another screen was open,
        // this screen closes instead of showing stale settings.
        if (logoToken != AppData.getToken()) {
            finish()
        }
    }
}

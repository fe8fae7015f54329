/*
 * Shows the application page for one of two live-selling permissions, chosen by the "apply_type"
 * extra, which also picks the visible sections, help links, agreement page and request URLs. Every
 * onResume fetches the applicant's status with tag 1. onReceive routes each reply by its tag:
 * status replies go to initData, which fills the condition rows and dims the apply button unless
 * every condition passes. Tapping apply with the agreement box checked posts tag 2. A successful
 * reply returns RESULT_OK with the same apply_type and closes the page. applyType is read once in
 * onCreate, before init, and every later step depends on it.
 */
package com.welratix.mingqu.activity.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.property.OpenCloudWalletActivity
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.activity.webview.WebHtmlActivity
import com.welratix.mingqu.activity.webview.WebTool
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityApplyLiveShopBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.profile.OtherDataDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.text.TextViewUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils

class ApplyLiveShopActivity : BaseActivity<ActivityApplyLiveShopBinding>(), HttpListener {
    private var applyType = 0 // 0=直播带货 1=直播团购

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0. Other values are not filtered: tests against 1 treat them as
        // type 0, while the label image and agreement link, which test against 0, treat them as
        // type 1.
        applyType = intent.getIntExtra("apply_type", 0)
        init()
    }

    private fun init() {
        // When the binding is null, no listeners or texts are set up at all.
        viewBind?.let {
            setTopBar(it.ivBack)
            setTopBarHeight(it.rlTitle)
            setTopBarHeight(it.ivLiveShopLabel)
            it.ivBack.setOnClickListener {
                finish()
            }

            DrawableTool.strokeGradRound(it.tvApplyLiveShop, "#FFFE3469", "#FFF72B8C", 25f)

            applySceneByType()

            // 协议阅读协议的点击
            it.tvAgreementShop.apply {
                // Clickable spans react to taps only with LinkMovementMethod. A highlight colour
                // of 0 hides the tap highlight.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = 0
            }
            it.ivLiveShopLabel.setImageResource(if (applyType == 0) R.mipmap.ic_live_shop_label else R.mipmap.ic_group_shop_label)
            val builder = SpanUtil.create()
            builder.addSection("我已阅读并同意")
            builder.addOnClickSection("《鸣趣达人带货合作协议》", "#0088FF", object : SpanUtil.SpanBuilder.UnderCallBack {
                override fun oneBackup() {
                    WebActivity.webIntent(activity, if (applyType == 0) 14 else 17)
                }
            })
            builder.showIn(builder, it.tvAgreementShop)

            // 去进行实名认证
            TextViewUtils.setClearUnderline(it.tvRealNameBt)
            it.tvRealNameBt.setOnClickListener {
                RealNameActivity.onNewIntent(activity)
            }
            // 云钱包操作按钮
            TextViewUtils.setClearUnderline(it.tvCloudWalletBt)


            // Single debouncing ignores quick repeat taps, so one press sends one apply request.
            // Only the agreement box is checked here; the faded alpha set in initData does not
            // block the request.
            ClickUtils.applySingleDebouncing(it.tvApplyLiveShop) { _ ->
                if (!it.radAgreement.isChecked) {
                    ToastTool.setBottomToast("请先同意相关协议")
                    return@applySingleDebouncing
                }
                requestData(2)
            }

            // On a density-3 screen offsetMax is 300 px. A scrollY of 150 gives alpha 0.5, so the
            // bar and the large title are each half shown. Any scrollY of 300 or more is clamped
            // to 1.
            val offsetMax = SizeUtils.dp2px(100f)
            it.scrollView.setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                val alpha = ((scrollY.toFloat()) / offsetMax).coerceIn(0f, 1f)
                it.rlTitle.alpha = alpha
                it.ivLiveShopTitle.alpha = 1 - alpha
            }
            // In group mode, questions two and three open topics 6 and 7, matching the texts that
            // applySceneByType swaps in. Questions one, four and five open the same topics in both
            // modes.
            var isGroupType = applyType == 1
            it.tvQuestionOne.setOnClickListener {
                skipCommonQuestion(1)
            }
            it.tvQuestionTwo.setOnClickListener {
                skipCommonQuestion(if (isGroupType) 6 else 2)
            }
            it.tvQuestionThree.setOnClickListener {
                skipCommonQuestion(if (isGroupType) 7 else 3)
            }
            it.tvQuestionFour.setOnClickListener {
                skipCommonQuestion(4)
            }
            it.tvQuestionFive.setOnClickListener {
                skipCommonQuestion(5)
            }

        }
    }

    private fun applySceneByType() {
        val isGroupType = applyType == 1
        viewBind?.let {
            isVisible(it.rlLiveGroupBuy, isGroupType)
            isVisible(it.ivLiveSales, !isGroupType)
            isVisible(it.ivWindowSales, !isGroupType)
            isVisible(it.ivVideoSales, !isGroupType)
            isVisible(it.llShopExtraQuestions, !isGroupType)

            if (isGroupType) {
                it.tvQuestionTwo.text = "2.  如何添加直播团购商品？"
                it.tvQuestionThree.text = "3.  团购佣金如何计算？"
            }
        }
    }

    private fun skipCommonQuestion(type: Int) {
        val htmlUrl = WebTool.getCommonQuestion(type)
        WebHtmlActivity.webIntent(activity, "", htmlUrl)
    }

    private fun initData(json: JSONObject) {
        val whereList = JsonTools.getList(json, "where")

        viewBind?.let {
            var isAllPass = true
            for (i in 0 until whereList.size) {
                val item = whereList.getJSONObject(i)
                val whereValue = JsonTools.getDataStr(item, "where_value")
                val text = JsonTools.getDataStr(item, "where_text")
                // Only the exact string "0" counts as failed. Any other value, including an empty
                // one, counts as passed. An unknown where_type still affects isAllPass even though
                // no row shows it.
                if (whereValue == "0") isAllPass = false

                val statusIcon: Int = if (whereValue == "0") R.mipmap.ic_apply_live_shop_no else R.mipmap.ic_apply_live_shop_yes
                val type = JsonTools.getDataStr(item, "where_type")

                when (type) {
                    "lianlian_account" -> { // 云钱包
                        // The wallet block is revealed only when the reply contains a
                        // lianlian_account entry, so it stays as laid out for users without one.
                        it.viewWalletLine.visibility = View.VISIBLE
                        it.tvCloudWalletTitle.visibility = View.VISIBLE
                        it.ivCloudWallet.visibility = View.VISIBLE
                        it.layoutCloudWallet.visibility = View.VISIBLE

                        it.tvCloudWalletTitle.text = text
                        it.ivCloudWallet.setImageResource(statusIcon)
                        val tips = JsonTools.getDataStr(item, "tip")
                        val btText = JsonTools.getDataStr(item, "action_text")
                        val btAction = JsonTools.getDataStr(item, "action")
                        val failMsg = JsonTools.getDataStr(item, "fail_message")
                        JsonTools.getDataStr(item, "sub_status")

                        it.tvCloudWalletDes.text = tips

                        it.tvCloudWalletBt.text = btText
                        // The button text doubles as a switch: an empty action_text hides the
                        // button. The listener is replaced on every status reload, so it always
                        // uses the latest action and failure message.
                        isVisible(it.tvCloudWalletBt, btText.isNotEmpty())
                        it.tvCloudWalletBt.setOnClickListener {
                            cloudAccountAction(btAction, failMsg)
                        }
                    }

                    "identity" -> { // 实名认证
                        it.tvRealNameTitle.text = text
                        // The real-name button appears only while this condition fails.
                        isVisible(it.tvRealNameBt, whereValue == "0")
                        it.tvRealNameDes.text = if (whereValue == "0") "请准备身份证件材料" else "请准备身份证件材料，完成实名认证"
                        it.ivConditionRealName.setImageResource(statusIcon)
                    }

                    "age" -> { // 年龄条件
                        it.tvAgeTitle.text = text
                        it.ivConditionAge.setImageResource(statusIcon)
                    }

                    "fans" -> { // 粉丝数量
                        it.tvFansTitle.text = text
                        // A where_text such as "粉丝≥1000" becomes "粉丝量必须大于等于1000".
                        it.tvFansDescribe.text = text.replace("≥", "量必须大于等于")
                        it.ivConditionFans.setImageResource(statusIcon)
                    }
                }
            }
            // Only the opacity changes here. 1 means every listed condition passed, and 0.3 means
            // at least one returned "0".
            it.tvApplyLiveShop.alpha = if (isAllPass) 1f else 0.3F
        }
    }


    /**
     * Any action other than sign, open or detail does nothing.
     */
    private fun cloudAccountAction(action: String, failMessage: String) {
        when (action) {
            "sign" -> { // 带货签约
                OtherDataDialog.papAgreeSignDialog(activity)
            }

            "open" -> { // 开户
                OpenCloudWalletActivity.onNewIntent(activity)
            }

            "detail" -> { // 开户详情、开户失败原因
                // An empty fail_message falls back to a fixed review-failure text.
                val tips = if (failMessage.isEmpty()) "开户资料审核失败，请重新申请" else failMessage

                val dialogBean = DialogBean(1, "开户失败", tips, "重新申请", "暂不申请", true)
                HintDialog.horizontalDialog(activity, dialogBean, object : HintDialog.HintBack {
                    override fun onSure(str: String) {
                        // Only a "0" result from the dialog reopens the wallet opening screen. Any
                        // other result just closes it.
                        if (str == "0") {
                            OpenCloudWalletActivity.onNewIntent(activity)
                        }
                    }
                })
            }
        }
    }


    companion object {
        /**
         * The success result set after applying reaches a caller only when this intent is started
         * for a result. onNewIntent uses a plain startActivity.
         */
        fun createIntent(context: FragmentActivity, applyType: Int = 0): Intent {
            val intent = Intent(context, ApplyLiveShopActivity::class.java)
            intent.putExtra("apply_type", applyType)
            return intent
        }

        fun onNewIntent(context: FragmentActivity, applyType: Int = 0) {
            context.startActivity(createIntent(context, applyType))
        }
    }

    /**
     * Runs on first show and on every return, so changes made on the real-name or wallet screens
     * opened from here are reloaded.
     */
    override fun onResume() {
        super.onResume()
        requestData(1)
    }

    /**
     * t serves as both the branch selector and the request tag, which comes back as model.tag in
     * onReceive. Both requests send an empty parameter map, and any other t sends nothing.
     */
    private fun requestData(t: Int) {
        val param = HashMap<String, Any?>()
        when (t) {
            1 -> {
                val url = if (applyType == 1) Url.getGroupBuyStatus else Url.getLiveShopStatus
                request.okhttpRequestGet(t, url, param, this)
            }

            2 -> {
                val url = if (applyType == 1) Url.applyGroupBuy else Url.applyShopLive
                request.jsonRequestPosts(t, url, param, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--ApplyLiveShopActivity--${json}" }
        // Replies whose code is not 0 are ignored, so the page keeps its previous state and shows
        // no message.
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    initData(DataRequest.getData(json))
                }

                2 -> { // 提交成功
                    ToastTool.setCenterToast("申请成功")
                    setResult(Activity.RESULT_OK, Intent().putExtra("apply_type", applyType))
                    finish()
                }
            }
        }
    }

    override fun onFailure(info: String) {

    }
}

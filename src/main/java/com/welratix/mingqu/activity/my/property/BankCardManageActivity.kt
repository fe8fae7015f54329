/*
 * Shows the user's bound bank cards and lets them view a full number, unbind a card or start
 * adding one. The list reloads on every onResume and on pull-to-refresh, so returning from the add
 * screen shows the new card. Each sensitive action first opens the pay-password dialog with a type
 * number. The dialog reports back through onSure: type 1 opens AddRankCardActivity, and types 2
 * and 3 become requests that send the cardId stored when the row was tapped. Request types are
 * also HTTP tags, and onReceive routes each successful response by them.
 */
package com.welratix.mingqu.activity.my.property

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.adapter.mine.BankCardAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityCommonPhrasesBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.PayDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class BankCardManageActivity : BaseActivity<ActivityCommonPhrasesBinding>(), HttpListener,
    PayDialog.DialogBack {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, BankCardManageActivity::class.java))
        }
    }

    /**
     * Starts empty; each tag 1 response replaces its list with the server's data array.
     */
    private val bankAdapter = BankCardAdapter(ArrayList())

    /**
     * The id of the card whose view-number or unbind was tapped last; requestData(2) and (3) send it.
     */
    private var cardId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Reloading here covers both the first display and any return from AddRankCardActivity.
     */
    override fun onResume() {
        super.onResume()
        requestData(1)
    }

    private fun init() {
        viewBind?.let {
            val activity = this@BankCardManageActivity
            activity.setTopBar(it.rlTitle)
            it.ivBack.setOnClickListener { activity.finish() }
            DrawableTool.strokeRound(it.tvAddPhrases, "#FE3469", 24f)
            it.tvTitle.text = "我的银行卡"
            it.tvAddPhrases.text = "添加银行卡"
            val recycleExpression = it.recycleExpression
            RecyclerViewTool.setLinearLayoutManager(recycleExpression, activity, 5)
            recycleExpression.adapter = bankAdapter
            // Lets the adapter use the empty view that onReceive assigns after each list load.
            bankAdapter.isStateViewEnable = true
            // Viewing the full card number needs the pay password. Dialog type 2 comes back
            // through onSure as requestData(2), for the card tapped here.
            bankAdapter.addOnItemChildClickListener(R.id.tv_watch_num) { _, _, position ->
                cardId = JsonTools.getDataStr(bankAdapter.getItem(position), "id")
                // All three pay-password dialogs pass "0" and this activity as callback; only the
                // leading type number differs.
                PayDialog(this@BankCardManageActivity.activity).payPasswordDialog(
                    2, "0", activity
                )
            }
            // Unbinding asks twice: the hint dialog comes first, and only a "0" result there opens
            // the pay-password dialog with type 3.
            bankAdapter.addOnItemChildClickListener(R.id.tv_unbind_bank) { _, _, position ->
                cardId = JsonTools.getDataStr(bankAdapter.getItem(position), "id")
                val bean = DialogBean(
                    1, "提示", "确定解绑银行卡", "确定", "取消", true
                )
                HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                    override fun onSure(str: String) {
                        if (str == "0") {
                            PayDialog(this@BankCardManageActivity.activity).payPasswordDialog(
                                3, "0", activity
                            )
                        }
                    }
                })
            }
            // Adding a card is gated in order. Without real-name verification the button leads to
            // RealNameActivity, and without a pay password it leads to PayPasswordActivity. Only
            // with both does the type 1 pay-password dialog open.
            viewBind?.tvAddPhrases?.setOnClickListener {
                if (!UserInfo.isVerify) {
                    val bean = DialogBean(
                        1,
                        "实名认证",
                        "为了保证账户安全，请先进行实名认证",
                        "去认证",
                        "取消",
                        true
                    )
                    HintDialog.horizontalDialog(
                        activity, bean, object : HintDialog.HintBack {
                            override fun onSure(str: String) {
                                if (str == "0") {
                                    RealNameActivity.onNewIntent(activity)
                                }
                            }
                        })
                } else {
                    if (!UserInfo.pwd) {
                        val bean = DialogBean(
                            1,
                            "提示",
                            "当前未设置支付密码",
                            "去设置",
                            "取消",
                            true
                        )
                        HintDialog.horizontalDialog(
                            activity, bean, object : HintDialog.HintBack {
                                override fun onSure(str: String) {
                                    if (str == "0") {
                                        PayPasswordActivity.onNewIntent(
                                            activity, false
                                        )
                                    }
                                }
                            })
                    } else {
                        PayDialog(this@BankCardManageActivity.activity).payPasswordDialog(
                            1,
                            "0",
                            activity
                        )
                    }
                }

            }
            it.swipeLoadRefresh.setOnRefreshListener { activity.requestData(1) }
        }
    }

    /**
     * Types 2 and 3 send the stored row id under the key card_no to their endpoints.
     */
    private fun requestData(type: Int) {
        val mData = HashMap<String, Any>()
        when (type) {
            1 -> {
                request.okhttpRequestGet(type, Url.bankCardsList, mData, this)
            }

            2 -> {
                mData["card_no"] = cardId
                request.jsonRequestPosts(type, Url.getBankCardNo, mData, this)
            }

            3 -> {
                mData["card_no"] = cardId
                request.jsonRequestPosts(type, Url.unBindBankCard, mData, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {

        // Stops the refresh spinner before checking the code, so it also ends on error codes;
        // onFailure does the same for failed requests.
        cancelRefresh(viewBind?.swipeLoadRefresh)
        val response = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--BankCardManageActivity--$response")
        if (DataRequest.getCode(response) == 0) {
            val data = DataRequest.getData(response)
            when (model.tag) {
                1 -> {
                    val total = JsonTools.getDataStr(data, "total")
                    viewBind?.let {
                        // total is compared as text, so the count label hides only for exactly
                        // "0".
                        isVisible(it.tvTabNum, total != "0")
                        it.tvTabNum.text = "全部银行卡（$total）"
                    }
                    bankAdapter.submitList(JsonTools.toLists(JsonTools.getList(data, "data")))
                    // Reassigned after every list load, so the empty-state view is in place once
                    // the list has been fetched.
                    bankAdapter.stateView = AppView.setEmptyView(
                        activity, "当前还未绑卡", "点击“添加银行卡”去绑卡吧～",
                        R.mipmap.ic_no_bank_card
                    )
                }

                2 -> {
                    val cardNo = JsonTools.getDataStr(data, "bank_card_no")
                    // Shows the full number with a copy button and an empty cancel label; only a
                    // "0" result copies it.
                    val bean = DialogBean(1, "银行卡号", cardNo, "复制卡号", "", true)
                    HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                        override fun onSure(str: String) {
                            if (str == "0") {
                                copy(cardNo)
                            }
                        }
                    })
                }

                3 -> {
                    ToastTool.setCenterToast("解绑成功")
                    // Reloads the list so the unbound card disappears and the total updates.
                    requestData(1)
                }
            }
        }
    }


    /**
     * The pay dialog's str is ignored; only the type it was opened with chooses the next step.
     */
    override fun onSure(type: Int, str: String) {
        when (type) {
            1 -> AddRankCardActivity.onNewIntent(activity)
            2 -> requestData(2)
            3 -> requestData(3)
        }
    }

    private fun copy(num: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("", num)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
        ToastTool.setCenterToast("复制成功")
    }

    /**
     * A failed request only ends the refresh; no message is shown and the list keeps its last
     * content.
     */
    override fun onFailure(info: String) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
    }
}

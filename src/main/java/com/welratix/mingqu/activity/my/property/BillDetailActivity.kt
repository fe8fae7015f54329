/*
 * Shows the details of one bill, identified by the "id" extra. The activity fetches the bill with
 * a GET request tagged 1. onReceive passes the data object to initBillData, which sets the icon,
 * status, title, amount, product cards and, for refunds, a timeline; addBillView then adds one
 * labelled row per field. For status 2 or 3, tapping the status text sends a second request tagged
 * 2, whose refund associations open in an IncomeDialog. Both requests use the same id extra and
 * this activity as their listener.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.BillProductsAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityBillDetailBinding
import com.welratix.mingqu.dialog.IncomeDialog
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.welratix.mingqu.flutter.MallNativeRouter
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.system.IntentSystem
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.ClickUtils
import com.tencent.qcloud.tuicore.TUICore

class BillDetailActivity : BaseActivity<ActivityBillDetailBinding>(), HttpListener {
    companion object {
        /**
         * Starts this screen with the bill id under the "id" extra. requestData and requestRefund
         * both read that extra later.
         */
        fun onNewIntent(context: FragmentActivity, id: String) {
            val intent = Intent(context, BillDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Starts with no items; it gets the "productCards" array only after the detail response
     * arrives.
     */
    private val goodsAdapter: BillProductsAdapter = BillProductsAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs once from onCreate. Because the request is sent inside the viewBind apply block,
     * nothing is fetched when the binding is null.
     */
    private fun init() {
        viewBind?.apply {
            setTopBar(rlTitle)
            ivBack.setOnClickListener { finish() }
            RecyclerViewTool.setLinearLayoutManager(recycleProduct, activity, 5)
            recycleProduct.adapter = goodsAdapter
            tvPlatformService.setOnClickListener {
                IntentSystem.skipExternalApp(
                    activity,
                    "https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_SERVICE_ID"
                )
            }
            requestData()
        }
    }

    /**
     * Fills the whole screen from the detail response. The icon goes through several checks: the
     * scene sets it first, a matching title can switch it to the diamond icon, and transactionType
     * "3" replaces either with the refund icon, because the refund check runs last.
     */
    private fun initBillData(data: JSONObject) {
        viewBind?.apply {
            var icon = R.mipmap.ic_bill_wallet
            // scene: 1 mall, 2 group buy, 3 live
            val scene = JsonTools.getDataStr(data, "scene")
            when (scene) {
                "1" -> {
                    icon = R.mipmap.ic_bill_mall
                }

                "2" -> {
                    icon = R.mipmap.ic_bill_group
                }

                "3" -> {
                    icon = R.mipmap.ic_bill_live
                }
            }
            val status = JsonTools.getDataInt(data, "status")
            var statusText = JsonTools.getDataStr(data, "statusText")
            // Statuses 2..3 open the related refund list on click
            if (status >= "2" && status <= "3") {
                AppView.setDrawable(tvBillStateTxt, R.mipmap.ic_arrow_black_right, 2)
                val refundedAmountFen = JsonTools.getDataStr(data, "refundedAmountFen")
                val refundedMoney = NumberTool.formatMoney(refundedAmountFen)
                if (status == "3") {
                    statusText = "$statusText($refundedMoney)"
                }
                ClickUtils.applySingleDebouncing(tvBillStateTxt) {
                    requestRefund()
                }
            }
            tvBillStateTxt.text = statusText
            val shopName = JsonTools.getDataStr(data, "shopName")
            // This is a string comparison. Scene "1" or "2" shows the contact button and makes the
            // title an arrowed link to the shop; scene "3" or an empty scene does not.
            val isShow = scene >= "1" && scene <= "2"
            val shopId = JsonTools.getDataStr(data, "shopId")
            isVisible(tvContactSale, isShow)
            // The listener is attached even when the button is hidden. It returns early when
            // shopId is empty.
            tvContactSale.setOnClickListener {
                if (shopId.isEmpty()) {
                    return@setOnClickListener
                }
                // The chat id prefix depends on the scene. For example, shopId "42" gives "m_42"
                // in scene 1 and "l_m_42" in scene 2.
                val type = (if (scene == "1") "m_" else "l_m_") + shopId
                val bundle = Bundle()
                bundle.putInt("chatType", 1)
                bundle.putString("chatId", type)
                bundle.putString("chatName", shopName)
                TUICore.startActivity("TUIC2CChatActivity", bundle)
            }
            val transactionType = JsonTools.getDataStr(data, "transactionType")
            val title = JsonTools.getDataStr(data, "title")
            if (title == "鸣钻充值") {
                icon = R.mipmap.ic_bill_diamond
            }
            // For refund transactions, the timeline section is filled before the icon is set.
            if (transactionType == "3") {
                billRefund(data)
                icon = R.mipmap.ic_bill_refund
            }
            ivBillIcon.setImageResource(icon)
            tvBillTitle.apply {
                // When isShow is true, the title shows the shop name and opens the mall shop for
                // scene 1 or the group-buy store otherwise. In every other case it shows the plain
                // title with no click handler.
                text = if (isShow) {
                    AppView.setDrawable(this, R.mipmap.ic_arrow_black_right, 2)
                    setOnClickListener {
                        if (scene == "1") {
                            MallNativeRouter.openShopMarkt(activity, shopId)
                            return@setOnClickListener
                        }
                        GroupBuyNativeRouter.openGroupBuyStore(activity, shopId, true)
                    }
                    shopName
                } else {
                    title
                }
            }
            tvBillMoney.text = NumberTool.formatMoney(JsonTools.getDataStr(data, "amountFen"))
            // Only transactionType "2" gets a leading "+" on the formatted amount, so "12.50" is
            // shown as "+12.50".
            if (transactionType == "2") {
                tvBillMoney.text = "+${tvBillMoney.text}"
            }
            val list: JSONArray = JsonTools.getList(data, "productCards")
            // With no product cards, the goods section keeps its layout default visibility and no
            // item listener is set.
            if (list.isNotEmpty()) {
                layoutGoodsInfo.visibility = View.VISIBLE
                goodsAdapter.submitList(JsonTools.toLists(list))
                // Each product card opens its own order. The orderId is read from the tapped item,
                // and scene "1" decides between the mall order page and the group-buy order page.
                goodsAdapter.setOnItemClickListener { adapter, view, position ->
                    val orderId = JsonTools.getDataStr(
                        adapter.items[position],
                        "orderId"
                    )
                    if (scene == "1") {
                        MallNativeRouter.openShopOrderDetail(adapter.context, orderId)
                        return@setOnItemClickListener
                    }
                    GroupBuyNativeRouter.openGroupOrderDetail(activity, orderId)
                }
            }
            // The two lists run in parallel: tabs[i] is the row label and pLists[i] is the
            // response key read for that row. An unknown transactionType leaves both lists empty,
            // so no rows are added.
            val tabs = ArrayList<String>()
            val pLists = ArrayList<String>()
            when (transactionType) {
                "1" -> {
                    tabs.add("付款方式")
                    pLists.add("paymentMethodText")
                    tabs.add("支付时间")
                    pLists.add("paymentTime")
                    tabs.add("交易流水号")
                    pLists.add("tradeNo")
                    tabs.add("订单号")
                    pLists.add("orderNo")
                    if (scene == "3") {
                        tabs.add("入账账户")
                        pLists.add("creditedAccountLink")
                    }
                }

                "2" -> {
                    tabs.add("到账账户")
                    pLists.add("creditedAccount")
                    tabs.add("到账时间")
                    pLists.add("paymentTime")
                    tabs.add("交易流水号")
                    pLists.add("tradeNo")
                }

                "3" -> {
                    tabs.add("退款方式")
                    pLists.add("paymentMethodText")
                    tabs.add("退款时间")
                    pLists.add("paymentTime")
                    tabs.add("退款流水号")
                    pLists.add("tradeNo")
                    tabs.add("订单号")
                    pLists.add("orderNo")
                }

                "4" -> {
                    tabs.add("到账账户")
                    pLists.add("accountName")
                    tabs.add("申请时间")
                    pLists.add("paymentTime")
                    tabs.add("到账时间")
                    pLists.add("paymentTime")
                    tabs.add("交易流水号")
                    pLists.add("tradeNo")
                }

                "5" -> {
                    tabs.add("付款方式")
                    pLists.add("paymentMethodText")
                    tabs.add("支付时间")
                    pLists.add("paymentTime")
                    tabs.add("交易流水号")
                    pLists.add("tradeNo")
                    tabs.add("订单号")
                    pLists.add("orderNo")
                    tabs.add("入账账户")
                    pLists.add("creditedAccountLink")
                }
            }
            addBillView(tabs, pLists, data)
        }
    }

    /**
     * Fills the refund progress section from "refundTimeline", one step per index. Entries after
     * the third are ignored.
     */
    private fun billRefund(data: JSONObject) {
        val timeline = JsonTools.getList(data, "refundTimeline")
        viewBind?.apply {
            layoutBillProcess.visibility = View.VISIBLE
            var icon: Int
            // The default image is step one for a single entry and step two otherwise, which
            // includes an empty timeline. Only a third entry can change it again.
            icon = if (timeline.size == 1) {
                R.mipmap.ic_bill_step_one
            } else {
                R.mipmap.ic_bill_step_two
            }
            var text = ""
            timeline.forEachIndexed { index, any ->
                val tab = any as JSONObject
                when (index) {
                    0 -> {
                        includeBillProcess.tvStepOne.text = JsonTools.getDataStr(tab, "text")
                        includeBillProcess.tvStepOneTime.text = JsonTools.getDataStr(tab, "time")
                    }

                    1 -> {
                        includeBillProcess.tvStepTwo.setTextColor(
                            Color.parseColor("#1C1C1C")
                        )
                        includeBillProcess.tvStepTwo.text = JsonTools.getDataStr(tab, "text")
                        includeBillProcess.tvStepTwoTime.text = JsonTools.getDataStr(tab, "time")
                    }

                    // The third entry decides success or failure. A "success" step shows
                    // "fundDestination" from the bill; any other value shows the failure colour
                    // and "refundFailReason".
                    2 -> {
                        if (JsonTools.getDataStr(tab, "step") == "success") {
                            includeBillProcess.tvStepThree.setTextColor(
                                Color.parseColor("#1C1C1C")
                            )
                            icon = R.mipmap.ic_bill_step_three
                            text = JsonTools.getDataStr(data, "fundDestination")
                        } else {
                            includeBillProcess.tvStepThree.setTextColor(
                                Color.parseColor("#FF3B3B")
                            )
                            icon = R.mipmap.ic_bill_step_error
                            text =
                                "失败原因：" + JsonTools.getDataStr(data, "refundFailReason")
                        }
                        includeBillProcess.tvStepThree.text = JsonTools.getDataStr(tab, "text")
                        includeBillProcess.tvStepThreeTime.text = JsonTools.getDataStr(tab, "time")
                    }
                }
            }
            includeBillProcess.ivTimeLine.setImageResource(icon)
            // The reason text is always made visible. It stays empty unless the timeline has a
            // third entry.
            includeBillProcess.tvErrorReason.apply {
                visibility = View.VISIBLE
                setText(text)
            }
        }
    }

    /**
     * Adds rows to layoutBillInfo without clearing it first, so calling this again would duplicate
     * the rows.
     */
    private fun addBillView(
            tabList: java.util.ArrayList<String>,
            pList: java.util.ArrayList<String>,
            data: JSONObject
    ) {
        for (i in tabList.indices) {
            val itemView = LayoutInflater.from(activity)
                .inflate(R.layout.include_bill_info, null)
            val tab = tabList[i]
            itemView.findViewById<TextView>(R.id.tv_tab).text = tab
            val ivArrow = itemView.findViewById<ImageView>(R.id.iv_arrow)
            val tvTxt = itemView.findViewById<TextView>(R.id.tv_txt)
            // Two keys point to nested objects: creditedAccount shows its accountName, and
            // creditedAccountLink shows its text plus an arrow and opens MyDiamondActivity on tap.
            // Every other key is read directly from the bill.
            val text = when (pList[i]) {
                "creditedAccount" -> JsonTools.getDataStr(
                    JsonTools.getData(data, "creditedAccount"),
                    "accountName"
                )

                "creditedAccountLink" -> {
                    val linkData = JsonTools.getData(data, "creditedAccountLink")
                    tvTxt.setOnClickListener { MyDiamondActivity.onNewIntent(activity) }
                    ivArrow.visibility = View.VISIBLE
                    JsonTools.getDataStr(linkData, "text")
                }

                else -> JsonTools.getDataStr(data, pList[i])
            }
            tvTxt.text = text
            // Only the serial-number and order-number rows can be selected, so users can copy
            // them.
            if (tab == "交易流水号" || tab == "订单号") {
                tvTxt.setTextIsSelectable(true)
            }
            viewBind?.layoutBillInfo?.addView(
                itemView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun requestData() {
        val params: MutableMap<String, Any> = HashMap()
        // Kotlin's toString on a null String returns "null", so a missing extra sends the literal
        // text "null" as the id.
        params["id"] = intent.getStringExtra("id").toString()
        // Tag 1 sends the response to the detail branch of onReceive.
        request.okhttpRequestGet(1, Url.getBillDetail, params, this)
    }

    private fun requestRefund() {
        val params: MutableMap<String, Any> = HashMap()
        params["id"] = intent.getStringExtra("id").toString()
        // Tag 2 sends the response to the refund-dialog branch of onReceive. The request can run
        // many times, once per debounced tap.
        request.okhttpRequestGet(2, Url.billRefundList, params, this)
    }

    /**
     * Handles both requests. A response whose code is not 0 is logged and then ignored, leaving
     * the screen as it was.
     */
    override fun onReceive(model: HttpModel) {
        val result = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--BillDetailActivity--" + result)
        if (DataRequest.getCode(result) != 0) return
        when (model.tag) {
            1 -> {
                val data = DataRequest.getData(result)
                initBillData(data)
            }

            2 -> {
                val data = DataRequest.getData(result)
                // A new dialog is created for every refund-list response, using the
                // "refundAssociations" array from the data.
                val dialog = IncomeDialog()
                dialog.billRefundDialog(
                    activity,
                    JsonTools.getList(data, "refundAssociations")
                )
            }
        }
    }

    override fun onFailure(info: String) {}
}

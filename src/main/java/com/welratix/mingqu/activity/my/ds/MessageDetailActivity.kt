/*
 * Shows one invitation message and its goods, and lets the user add eligible goods to the premium
 * cart. The header comes from the JSON string passed as the "data" extra, and the goods list is
 * fetched again on every resume (tag 1). Selection lives in the adapter's addMap, keyed by
 * goods_id. updateSelectUi mirrors addMap into the button text and the select-all box. An item is
 * eligible when status is "1", stock is not "0" and in_cart is "0". An add request (tag 2) records
 * its ids in pendingAddGoodsIds, and the success branch of onReceive uses them to mark those rows
 * as added.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.MessShopAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityMessageDetailBinding
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.InteractionThrottleTool
import java.util.HashMap

class MessageDetailActivity : BaseActivity<ActivityMessageDetailBinding>(), HttpListener {

    companion object {
        fun onNewIntent(context: FragmentActivity, data: String) {
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    /**
     * Set from the extra in init, which runs in onCreate before onResume, so requestData always
     * has it.
     */
    private var messId = ""

    /**
     * addMap is used as a set of selected goods ids; every value stored is an empty string.
     */
    private var mAdapter = MessShopAdapter(java.util.ArrayList())

    private var pendingAddGoodsIds: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopTitle("详情", includeTitle)
            val json = JSONObject.parseObject(intent.getStringExtra("data"))
            messId = JsonTools.getDataStr(json, "id")
            GlideUtil.loadImage(JsonTools.getDataStr(json, "merchant_logo"), civShop, R.color.transparent)
            tvShopName.text = JsonTools.getDataStr(json, "merchant_name")
            tvMessContent.text = JsonTools.getDataStr(json, "invite_content")

            RecyclerViewTool.setLinearLayoutManager(
                recycleShop,
                activity,
                5
            )
            recycleShop.adapter = mAdapter
            DrawableTool.strokeRound(tvAddCart, "#FE3469", 24f)
            // Before the list loads, no goods are selected, so the button shows its text without a
            // count.
            updateSelectUi()

            selectAllBt.setOnClickListener {
                val list = mAdapter
                // Checking the box adds every eligible row; rows that are invalid or already in
                // the cart are skipped, so "select all" can cover fewer rows than the list holds.
                if (selectAllBt.isChecked()) {
                    for (item in list.items) {
                        val status = JsonTools.getDataInt(item, "status")
                        val stock = JsonTools.getDataInt(item, "stock")
                        // For example, status "1", stock "3", in_cart "0" is selected; stock "0"
                        // or in_cart "1" is skipped.
                        if (status == "1" && stock != "0" && JsonTools.getDataInt(item, "in_cart") == "0") {
                            list.addMap[JsonTools.getDataStr(item, "goods_id")] = ""
                        }
                    }
                } else {
                    list.addMap.clear()
                }
                list.refreshSelectUiState()
                updateSelectUi()
            }

            tvAddCart.setOnClickListener {
                if (mAdapter.addMap.isEmpty()) {
                    ToastTool.setCenterToast("请先选择商品");
                    return@setOnClickListener
                }
                // All selected ids go in one request.
                addShopCart(mAdapter.addMap.keys.toList())
            }

            mAdapter.setOnItemClickListener { _, _, position ->
                val goodsId = JsonTools.getDataStr(mAdapter.getItem(position), "goods_id")
                // The throttle key includes the goods id, so taps on different products are
                // throttled separately.
                if (!InteractionThrottleTool.tryAcquire("messageDetailProduct:$goodsId")) return@setOnItemClickListener
                // A goods_id that is not an integer opens nothing.
                val productId = goodsId?.toIntOrNull() ?: return@setOnItemClickListener
                LiveDeliveryNativeRouter.openProductDetailSheet(activity, productId, true)
            }

            mAdapter.addOnItemChildClickListener(R.id.tv_add_cart) { _, _, position ->
                val item = mAdapter.getItem(position)
                val status = JsonTools.getDataInt(item, "status")
                val stock = JsonTools.getDataInt(item, "stock")
                // A valid row already in the cart is ignored without a message; only invalid or
                // out-of-stock rows show the toast.
                if (status == "1" && stock != "0") {
                    val inCart = JsonTools.getDataInt(item, "in_cart")
                    if (inCart == "0") {
                        addShopCart(listOf(JsonTools.getDataStr(item, "goods_id")))
                    }
                } else {
                    ToastTool.setCenterToast("失效商品无法加入优品车")
                }
            }

            mAdapter.addOnItemChildClickListener(R.id.tv_shop_name) { _, _, _ ->
                LiveDeliveryNativeRouter.openShopStore(activity, JsonTools.getDataStr(json, "merchant_id"))
            }

            mAdapter.addOnItemChildClickListener(R.id.cb_select) { _, _, position ->
                val item = mAdapter.getItem(position)
                val status = JsonTools.getDataInt(item, "status")
                val stock = JsonTools.getDataInt(item, "stock")
                // Tapping an ineligible row's checkbox changes nothing; an eligible row toggles
                // between selected and unselected.
                if (status == "1" && stock != "0" && JsonTools.getDataInt(item, "in_cart") == "0") {
                    val goodsId = JsonTools.getDataStr(item, "goods_id")
                    if (mAdapter.addMap.containsKey(goodsId)) {
                        mAdapter.addMap.remove(goodsId)
                    } else {
                        mAdapter.addMap[goodsId] = ""
                    }
                    mAdapter.refreshSelectUiState()
                    updateSelectUi()
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        requestData(messId)
    }

    /**
     * One request of up to 100 goods on the base class's currentPage.
     */
    private fun requestData(messId: String) {
        val map = HashMap<String, Any>()
        map["id"] = messId
        map["page"] = currentPage
        map["per_page"] = 100
        request.okhttpRequestGet(1, Url.getMessDetail, map, this)
    }

    private fun updateSelectUi() {
        viewBind?.apply {
            val selectedCount = mAdapter.addMap.size
            val totalCount = mAdapter.itemCount
            // With 2 selected out of 5 rows the button reads the label plus "(2/5)"; the total
            // counts ineligible rows too.
            val countText = if (selectedCount == 0) "" else "($selectedCount/$totalCount)"
            tvAddCart.text = "添加优品车$countText"
            // Select-all is unchecked when nothing is selected, but it is never checked here when
            // every row is selected.
            if (selectedCount == 0) {
                selectAllBt.setChecked(false)
            }
        }
    }

    private fun addShopCart(goodsIds: List<String>) {
        if (goodsIds.isEmpty()) return
        // Stored before sending so the success branch knows which rows to mark; a second add
        // before the reply replaces it.
        pendingAddGoodsIds = goodsIds
        val params = JSONArray()
        // Ids that do not parse as Int are dropped, so ["12","x"] sends [12]; if none parse, no
        // request is made.
        for (id in goodsIds.mapNotNull { it.toIntOrNull() }) {
            params.add(id)
        }
        if (params.isEmpty()) return
        val map = HashMap<String, Any>()
        map["goods_id"] = params
        // The integer ids are posted as a JSON array under goods_id, and the reply comes back with
        // tag 2.
        request.jsonListRequestPost(2, Url.addQualityCart, map, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}=====MessageDetailActivity===$json" }
        // Replies with a non-zero code are ignored, with no toast and no state change.
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    // Selection is cleared because the list is replaced and old selections may no
                    // longer be eligible.
                    mAdapter.addMap.clear()
                    val data = DataRequest.getData(json)
                    mAdapter.submitList(JsonTools.toLists(JsonTools.getList(data, "list")))
                    updateSelectUi()
                }

                2 -> {
                    ToastTool.setCenterToast("加入优品车成功")
                    // Marks the sent rows as added and clears the selection, even when the add
                    // came from a single row's button.
                    mAdapter.markGoodsAdded(pendingAddGoodsIds)
                    mAdapter.addMap.clear()
                    pendingAddGoodsIds = emptyList()
                    updateSelectUi()
                }
            }
        }
    }

    /**
     * A failed request leaves the list, the selection and pendingAddGoodsIds unchanged.
     */
    override fun onFailure(info: String?) {

    }
}

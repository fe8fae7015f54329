/*
 * Lists the account's logged-in devices and reloads the list whenever a detail screen reports a
 * removal. onCreate sets up the adapter and recycler, then fetches the list. onReceive accepts
 * data either as an array or as an object whose first non-empty list under several keys is used,
 * and submits it to the adapter. Tapping a row opens DeviceDetailActivity through detailLauncher
 * with that row's JSON, and a RESULT_OK result calls requestDeviceList again. onResume closes the
 * screen when the stored token no longer matches logoToken.
 */
package com.welratix.mingqu.activity.my.set

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.DeviceManageAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityDeviceManageBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class DeviceManageActivity : BaseActivity<ActivityDeviceManageBinding>(), HttpListener {

    private val deviceAdapter = DeviceManageAdapter(arrayListOf())
    /**
     * This is registered in a field initializer, which runs during construction, because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    private val detailLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                requestDeviceList()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        requestDeviceList()
    }

    private fun init() {
        viewBind?.apply {
            setTopTitle("设备管理", includeTitle)
            deviceAdapter.apply {
                // When the submitted list is empty, the adapter shows this empty-state view in
                // place of rows.
                isStateViewEnable = true
                stateView = (
                    AppView.setEmptyView(
                        activity,
                        "暂无登录设备",
                        "",
                        R.mipmap.ic_no_transaction_details
                    )
                )
                // getItem can return null for a position that is no longer valid; in that case
                // nothing opens.
                setOnItemClickListener { _, _, position ->
                    val item = getItem(position) ?: return@setOnItemClickListener
                    detailLauncher.launch(DeviceDetailActivity.createIntent(activity, item))
                }
            }
            recycleDevice.apply {
                RecyclerViewTool.setLinearLayoutManager(this, activity, 0)
                setHasFixedSize(false)
                adapter = deviceAdapter
            }
        }
    }

    private fun requestDeviceList() {
        request.okhttpRequestGet(
            1,
            Url.deviceList,
            HashMap<String, Any>(),
            this
        )
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--DeviceManageActivity--$json")
        // A non-zero code leaves the current list unchanged, and onFailure does nothing, so errors
        // produce no message.
        if (DataRequest.getCode(json) != 0) {
            return
        }
        // Any other data shape, including null, yields an empty list and therefore the empty-state
        // view.
        val dataArray = when (val data = json["data"]) {
            is JSONArray -> data
            is JSONObject -> firstAvailableList(data)
            else -> JSONArray()
        }
        deviceAdapter.submitList(JsonTools.toLists(dataArray))
    }

    private fun firstAvailableList(data: JSONObject): JSONArray {
        // Keys are tried in this order and the first non-empty list wins. For example, an empty
        // "list" and a filled "devices" use "devices"; if all are empty, an empty array is
        // returned.
        for (key in listOf("list", "devices", "items", "data")) {
            val list = JsonTools.getList(data, key)
            if (list.isNotEmpty()) {
                return list
            }
        }
        return JSONArray()
    }

    override fun onResume() {
        super.onResume()
        // The screen closes whenever logoToken no longer equals the token held in AppData.
        if (logoToken != AppData.getToken()) {
            finish()
        }
    }

    override fun onFailure(info: String) {}

    companion object {
        /**
         * Starts the list screen as a plain start that expects no result.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, DeviceManageActivity::class.java))
        }
    }
}

package com.welratix.mingqu.adapter.home.friend

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.LogTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * This adapter also receives HTTP results for request.
 */
class MyFriendAdapter(data: MutableList<JSONObject>, activity: FragmentActivity) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data), HttpListener {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_share_friend, parent)
    }

    /**
     * Created once at construction from the constructor's activity.
     */
    private var request = MyNetRequest(activity)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val tv_send_share = holder.getView<TextView>(R.id.tv_send_share)
        // A recycled view still shows the row it held before, so each bind draws this row's own
        // state: the sent look for a row already sent, the send look otherwise.
        val sent = item?.getBooleanValue("sent") == true
        tv_send_share.text = if (sent) "已发送" else "发送"
        tv_send_share.setTextColor(Color.parseColor(if (sent) "#FE3469" else "#FFFFFFFF"))
        DrawableTool.strokeRound(tv_send_share, if (sent) "#1AFE3469" else "#FE3469", 6f)
        // The click only marks the row sent, changes the button to a sent look and disables it;
        // no request is made here.
        tv_send_share.setOnClickListener {
            item?.put("sent", true)
            tv_send_share.text = "已发送"
            tv_send_share.isClickable = false
            tv_send_share.setTextColor(Color.parseColor("#FE3469"))
            DrawableTool.strokeRound(tv_send_share, "#1AFE3469", 6f)
        }
        // After setOnClickListener, which makes the view clickable again.
        tv_send_share.isClickable = !sent
    }

    private fun requestData() {

    }

    /**
     * !! throws if parseObject gives null. Only tag 1 with code 200 acts, saving its data into
     * UserInfo.
     */
    override fun onReceive(model: HttpModel) {
        val s: JSONObject? = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--MyFriendAdapter--$s")
        if (DataRequest.getCode(s!!) == 200) {
            when (model.tag) {
                1 -> {
                    UserInfo.saveData(DataRequest.getData(s))
                }
            }
        }
    }

    /**
     * Failures are ignored.
     */
    override fun onFailure(info: String?) {

    }
}

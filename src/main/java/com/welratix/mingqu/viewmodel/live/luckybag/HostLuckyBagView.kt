/*
 * Runs the anchor-side lucky bag entry. initialize builds the entry view and wires the host
 * button, and both share one LuckyBagDialog that is created on first use. applyDetail toggles the
 * button from room detail, and onStatusSync parses pushed status text into the entry view.
 */
package com.welratix.mingqu.viewmodel.live.luckybag

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.live.luckybag.LuckyBagDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.blankj.utilcode.util.ClickUtils

/**
 * 主播端幸运袋会话。
 *
 * 负责入口展示、状态同步，以及打开记录弹窗和幸运袋弹窗。
 */
class HostLuckyBagView(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val roomId: () -> String,
    private val isVisible: (View?, Boolean) -> Unit
) {
    private var luckyBagDialog: LuckyBagDialog? = null
    private var liveLuckyBagView: LiveLuckyBagView? = null

    private val viewBind: ActivityHostLiveDetailsBinding? get() = binding()
    private val liveId: String get() = roomId()

    fun initialize() {
        // The entry view is built in host mode. Tapping it opens the cumulative record dialog for
        // the current room id.
        viewBind?.let { binding ->
            liveLuckyBagView = LiveLuckyBagView(activity, binding.includeLuckyBag, true) {
                (luckyBagDialog ?: LuckyBagDialog(activity).also { luckyBagDialog = it })
                    .showRecordDialog(liveId, "cumulative")
            }
            // Debounced so that quick repeated taps do not reopen the host dialog.
            ClickUtils.applyGlobalDebouncing(binding.tvHostLuckyBag) {
                (luckyBagDialog ?: LuckyBagDialog(activity).also { luckyBagDialog = it })
                    .hostLuckyBagDialog(liveId)
            }
        }
    }

    fun applyDetail(data: JSONObject) {
        // The button is shown only when lucky_bag_enabled reads as "1".
        isVisible(viewBind?.tvHostLuckyBag, JsonTools.getDataInt(data, "lucky_bag_enabled") == "1")
    }

    fun onStatusSync(s: String?) {
        LogTools.getInstance().debug("=====福袋===" + s + "=")
        // Blank or malformed text becomes null before it reaches the entry view.
        liveLuckyBagView?.onStatusSync(
            s?.takeIf { it.isNotBlank() }
                ?.let { runCatching { JSONObject.parseObject(it) }.getOrNull() })
    }

    /**
     * Only the entry view is released here, and the dialog reference is kept.
     */
    fun destroy() {
        liveLuckyBagView?.destroy()
        liveLuckyBagView = null
    }
}

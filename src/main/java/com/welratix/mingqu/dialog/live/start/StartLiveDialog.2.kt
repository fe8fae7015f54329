package com.welratix.mingqu.dialog.live.start

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.add.CommonPhrasesActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.common.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView

class StartLiveDialog(private val activity: FragmentActivity) {
    // 直播数据
    private var liveData = JSONObject()
    // 功能回调
    private var configCallback: DialogBack? = null

    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

    fun liveMoreDialog(isLive: Boolean, isPartialVisibility: Boolean,
                       liveRecordId: String, linkRoom: () -> Boolean){
        val dialog = AppDialog.create(activity, R.layout.dialog_start_live_config)
        var liveRequest: LiveRequest?=null
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.iv_close)
        dialog.setOnDismissListener {
            liveRequest?.cancel()
        }
        dialog.setOnClickListener({ view, _ ->
            view.isEnabled=false
            // One LiveRequest is created lazily and reused, so the dismiss listener can cancel the
            // request still running.
            val live = liveRequest?:LiveRequest(activity).apply { liveRequest = this }
            live.requestData(71, hashMapOf("scene" to "living", "tab" to "mutual", "page" to 1, "per_page" to 20), false) { json, res ->
                if (!dialog.isShowing) return@requestData
                view.isEnabled=true
                if (!res){
                    ToastTool.setCenterToast(
                        JsonTools.getDataStr(
                            json,
                            "message"
                        ).ifEmpty { "加载失败，请重试" })
                    return@requestData
                }
                dialog.dismiss()
                // This menu is closed, and the callback reopens it with the same arguments when
                // the visibility dialog returns.
                liveVisibilityAppendDialog(JsonTools.getData(json, "data")){
                    liveMoreDialog(isLive,isPartialVisibility,liveRecordId,linkRoom)
                }
            }
        }, R.id.tv_live_visibility)
        dialog.setOnClickListener({ view, _ ->
            dialog.dismiss()
            when (view.id){
                R.id.tv_live_share -> openHostLiveShareDialog()
                R.id.tv_live_introduce -> liveIntroduceDialog()
                R.id.tv_live_word -> CommonPhrasesActivity.onNewIntent(activity)
                R.id.tv_live_gift -> liveGiftDialog()
                R.id.tv_live_barrage -> barrageDialog()
                R.id.tv_live_flip -> configCallback?.onSure(8, "")
                R.id.tv_live_audience -> liveAnonymousDialog()
                R.id.tv_live_resolution -> liveResolutionDialog(isLive,{ },linkRoom) {
                    liveMoreDialog(isLive,isPartialVisibility,liveRecordId,linkRoom)
                }
                // linkRoom() is evaluated at click time. liveRecordId is passed only while live
                // with partial visibility, otherwise null.
                R.id.tv_live_manage -> liveManageDialog(UserInfo.userId, linkRoom(), if (isLive && isPartialVisibility) liveRecordId else null){
                    liveMoreDialog(isLive,isPartialVisibility,liveRecordId,linkRoom)
                }
                R.id.layout_fans_club -> fansEditDialog()
            }
        }, R.id.tv_live_share, R.id.tv_live_introduce,
            R.id.tv_live_word, R.id.tv_live_gift, R.id.tv_live_flip,R.id.tv_live_barrage,R.id.tv_live_audience,
            R.id.tv_live_resolution,R.id.tv_live_manage,R.id.layout_fans_club)
        dialog.show()
        dialog.setGone(R.id.tv_live_word, !isLive)
        dialog.setGone(R.id.word_line, !isLive)
        dialog.setGone(R.id.tv_live_audience, !isLive)
        dialog.setGone(R.id.audience_line, !isLive)
        // While live, share and visibility exclude each other: partial visibility shows the
        // visibility row instead of share.
        dialog.setGone(R.id.tv_live_share, isLive && !isPartialVisibility)
        dialog.setGone(R.id.share_line, isLive && !isPartialVisibility)
        dialog.setGone(R.id.tv_live_visibility, isLive && isPartialVisibility)
        dialog.setGone(R.id.visibility_line, isLive && isPartialVisibility)
        dialog.setGone(R.id.flip_line, isLive)
        dialog.setGone(R.id.tv_live_flip, isLive)
        dialog.setGone(R.id.manage_line, isLive)
        dialog.setGone(R.id.tv_live_manage, isLive)
        dialog.setGone(R.id.layout_fans_club_switch, !isLive)
        dialog.setGone(R.id.layout_fans_club, !isLive)
        val fansJson = liveData.getJSONObject("fans_club_config")
        val switchMirror = dialog.getView<SwitchView>(R.id.switch_mirror_image)
        val switchFans = dialog.getView<SwitchView>(R.id.switch_fans_club)
        switchMirror.setChecked(JsonTools.getDataInt(liveData, "mirror_enabled")=="1")
        val enabled = JsonTools.getDataInt(fansJson, "feature_status")=="1"
        switchFans.setChecked(enabled)
        // This overrides the line above: the fans club row shows only when not live and
        // feature_status is "1".
        dialog.setGone(R.id.layout_fans_club, !isLive && enabled)
        val clubName = JsonTools.getDataStr(fansJson, "club_name")
        dialog.setText(R.id.tv_fans_club, clubName ?: "")
        switchMirror.setOnCheckedChangeListener { _, isChecked ->
            //暂存是否开启
            liveData.put("mirror_enabled", if (isChecked){1}else{0})
            ToastTool.setCenterToast(if (isChecked){"开启成功"}else{"关闭成功"})
            configCallback?.onSure(9, "")
        }
        // 为 true 时忽略代码触发的开关回调
        var notUpdate = false
        switchFans.setOnCheckedChangeListener { bt, isChecked ->
            if (notUpdate){
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                dialog.setGone(R.id.layout_fans_club, !isLive && isChecked)
                // Creates the config when absent and stores it back into liveData.
                var fans = liveData.getJSONObject("fans_club_config")
                if (fans==null){
                    fans = JSONObject()
                }
                // feature_status 1 means enabled and 2 means disabled, the value used when closing
                // below.
                fans.put("feature_status", if (!isChecked){2}else{1})
                liveData.put("fans_club_config", fans)
                ToastTool.setCenterToast(if (isChecked){"开启成功"}else{"关闭成功"})
                configCallback?.onSure(12, "")
            } else {
                // Flag first, then force the switch back on: the change is undone until the user
                // confirms, and the listener skips this call.
                notUpdate = true
                bt.setChecked(true)
                HintDialog.horizontalDialog(activity, DialogBean(2, "提示",
                    "关闭粉丝团后，本场直播不允许观众加入粉丝团，且发放的福袋只能所有观众参加，请确认要关闭吗？","确认关闭","取消", true)){ hintDialog, _, isOk, _ ->
                    hintDialog.dismiss()
                    if (isOk){
                        // notUpdate is still true here, so this programmatic switch-off is
                        // ignored. Resetting the flag only afterwards keeps the close logic from
                        // running twice.
                        bt.setChecked(false)
                        notUpdate = false
                        dialog.setGone(R.id.layout_fans_club, false)
                        var fans = liveData.getJSONObject("fans_club_config")
                        if (fans==null){
                            fans = JSONObject()
                        }
                        fans.put("feature_status", 2)
                        liveData.put("fans_club_config", fans)
                        ToastTool.setCenterToast("关闭成功")
                        configCallback?.onSure(12, "")
                    }else{
                        // On cancel the switch stays on, as restored above, and the flag is
                        // cleared.
                        notUpdate = false
                    }
                }
            }
        }
    }
}

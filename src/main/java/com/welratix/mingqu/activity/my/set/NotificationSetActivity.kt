/*
 * Shows notification settings: one label reflects whether the system allows this app's
 * notifications, and two switches are bound to SwitchData fields. Tapping the label opens the
 * system notification settings through noticeLauncher. The label is re-read when that screen
 * returns with RESULT_CANCELED. Switch changes are stored back into SwitchData from the onSure
 * callback.
 */
package com.welratix.mingqu.activity.my.set

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.databinding.ActivityNotificationSetBinding
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.tool.system.IntentSystem
import com.blankj.utilcode.util.NotificationUtils

/**
 * 通知设置
 */
class NotificationSetActivity : BaseActivity<ActivityNotificationSetBinding>() {
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, NotificationSetActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setNotice()
            setTopBar(ivBack)
            ivBack.setOnClickListener {
                finish()
            }
            tvSystemType.setOnClickListener {
                IntentSystem.intentNotice(noticeLauncher,activity)
            }
            // Each switch starts from its stored SwitchData value. The field is updated only when
            // onSure fires.
            SwitchData.checkBack(switchMsgSet, SwitchData.msgBannerSet, object : HintDialog.SwitchBack {
                override fun onSure(isChecked: Boolean) {
                    SwitchData.msgBannerSet = isChecked
                }
            })
            SwitchData.checkBack(switchNoDisturb, SwitchData.noDisturb, object : HintDialog.SwitchBack {
                override fun onSure(isChecked: Boolean) {
                    SwitchData.noDisturb = isChecked
                }
            })
        }
    }

    private fun setNotice(){
        viewBind?.run {
            // The system state is queried on each call rather than cached.
            val isOpen = NotificationUtils.areNotificationsEnabled()
            tvSystemType.text = if (isOpen) "已开启" else "已关闭"
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * activity result API requires.
     */
    private val noticeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Only a cancelled result refreshes the label; any other result code leaves it as it was.
        if (it.resultCode == Activity.RESULT_CANCELED) {
            setNotice()
        }
    }
}

/*
 * Shows three personalization switches, each read from and written back to its own SwitchData
 * field: contentRecommend, advertisementPush and adRecommend. SwitchData.checkBack gives each
 * switch its starting value and reports the new state to onSure, which assigns the matching field.
 * The screen keeps no state of its own.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.databinding.ActivityPersonalizedRecommendationBinding
import com.welratix.mingqu.dialog.HintDialog

/**
 * 个性化推荐
 */
class PersonalizedRecommendationActivity : BaseActivity<ActivityPersonalizedRecommendationBinding>() {
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, PersonalizedRecommendationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(ivBack)
            ivBack.setOnClickListener {
                finish()
            }
            // The three bindings are independent. Each onSure writes only its own field, so
            // changing one switch never touches the other two.
            SwitchData.checkBack(scPersonalizationOne,SwitchData.contentRecommend,object :HintDialog.SwitchBack{
                override fun onSure(isChecked: Boolean) {
                    SwitchData.contentRecommend = isChecked
                }
            })
            SwitchData.checkBack(scPersonalizationTwo,SwitchData.advertisementPush,object :HintDialog.SwitchBack{
                override fun onSure(isChecked: Boolean) {
                    SwitchData.advertisementPush = isChecked
                }
            })
            SwitchData.checkBack(scPersonalizationThree,SwitchData.adRecommend,object :HintDialog.SwitchBack{
                override fun onSure(isChecked: Boolean) {
                    SwitchData.adRecommend = isChecked
                }
            })
        }
    }
}

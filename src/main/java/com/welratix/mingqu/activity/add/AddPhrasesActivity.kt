/*
 * Edits the text of one phrase and saves it. An "id" extra that is absent or "0" means a new
 * phrase and posts to addPhrases; any other id posts to updatePhrases with the id appended. On a
 * zero response code it shows a toast, returns the response data as the string extra "data", sets
 * the request tag as the result code and finishes. The caller can then tell an add (1) from an
 * edit (2).
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.os.Bundle

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityAddPhrasesBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.blankj.utilcode.util.ClickUtils

class AddPhrasesActivity : BaseActivity<ActivityAddPhrasesBinding>(), HttpListener {

    /**
     * "0" marks that there is no existing phrase and selects the add request.
     */
    private var phraseId: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        phraseId = intent.getStringExtra("id") ?: "0"
        viewBind?.run {
            setTopBar(rlTitle)
            ivBack.setOnClickListener {
                //返回
                finish()
            }
            DrawableTool.strokeRound(tvPhrasesSave, "#FE3469", 24f)
            // 新增为 1，编辑已有常用语为 2
            ClickUtils.applySingleDebouncing(tvPhrasesSave) {
                requestData(if (phraseId == "0") 1 else 2)
            }
            EditTextUtils.setEditButton(editPhrases, tvPhrasesSave, tvPhrasesNum, "50")
            // Prefills the existing content for an edit. For a new phrase it is empty.
            editPhrases.setText(intent.getStringExtra("text") ?: "")
        }
    }

    /**
     * The flag is also the request tag. It comes back in onReceive as model.tag and becomes the
     * result code.
     */
    private fun requestData(flag: Int) {
        val map = hashMapOf<String, Any>()
        when (flag) {
            1 -> {
                map["content"] = viewBind?.editPhrases?.text.toString()
                request.jsonRequestPosts(flag, Url.addPhrases, map, this)
            }

            2 -> {
                map["content"] = viewBind?.editPhrases?.text.toString()
                request.jsonRequestPosts(flag, Url.updatePhrases + phraseId, map, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val dataJson = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--AddPhrasesActivity--${dataJson}")
        if (DataRequest.getCode(dataJson) == 0) {
            ToastTool.setCenterToast("保存成功")
            val intent = Intent()
            intent.putExtra("data", DataRequest.getData(dataJson).toString())
            // Result code 2 tells CommonPhrasesActivity to remove the edited row before inserting
            // the returned one.
            setResult(model.tag, intent)
            finish()
        }
    }

    override fun onFailure(info: String?) {
        //失败
    }
}

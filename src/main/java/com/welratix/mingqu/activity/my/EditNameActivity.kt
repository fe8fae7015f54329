/*
 * Lets the user edit the nickname passed in as the "name" extra and returns it under "editName"
 * with result code 1. Leaving by the back button or the back key returns RESULT_OK with no extras,
 * which EditHomePageActivity's launcher does not act on.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityEditNameBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.NoSpecialCharsAndUrlFilter

/**
 * 修改昵称页
 */
class EditNameActivity : BaseActivity<ActivityEditNameBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
    }

    /**
     * 初始化昵称编辑
     */
    private fun initLogin() {
        viewBind?.let {
            setTopBar(it.ivBack)
            it.ivBack.setOnClickListener {
                setResult(RESULT_OK, Intent())
                finish()
            }
            DrawableTool.strokeRound(it.tvSaveEdit, "#1C1C1E", 24f)

            val editName = it.editName
            editName.setText(intent.getStringExtra("name"))
            // The counter starts from the passed name's length, measured against the 20-character
            // cap.
            it.tvEditNum.text = "${editName.text.length}/20"

            it.tvSaveEdit.setOnClickListener {
                val s = editName.text.toString()
                // An empty name is refused with a toast and the screen stays open; a name of only
                // spaces still passes.
                if (s == "") {
                    ToastTool.setCenterToast("请输入昵称")
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.putExtra("editName", s)
                // Code 1 is what the caller's launcher treats as a name result, and it follows
                // that result with a profile save.
                setResult(1, intent)
                finish()
            }
            // Applies NoSpecialCharsAndUrlFilter together with the 20-character cap that the
            // counter reports against.
            editName.filters = arrayOf(NoSpecialCharsAndUrlFilter(), InputFilter.LengthFilter(20))
            EditTextUtils.editListener(editName, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    it.tvEditNum.text = "${str.length}/20"
                }
            })
        }

    }

    /*
     * 拦截返回键处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key takes the same path as the back button, so the caller gets RESULT_OK with
        // an empty intent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, Intent())
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

/*
 * Lets the user edit a signature passed in through the "signature" extra and reports the outcome
 * to the caller through activity results. Saving returns result code 2 with the edited text under
 * "editSignature". The back arrow and the hardware back key both return RESULT_OK with an empty
 * Intent, so the caller can tell a save from a cancel only by the result code.
 */
package com.welratix.mingqu.activity.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityEditSignatureBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.NoSpecialCharsAndUrlFilter

class EditSignatureActivity : BaseActivity<ActivityEditSignatureBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
    }

    private fun initLogin() {
        viewBind?.let {
            setTopBar(it.ivBack)
            it.ivBack.setOnClickListener {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
            // The signature text is loaded before the filters are set, and the filters then limit
            // later input to 200 characters.
            DrawableTool.strokeRound(it.tvSaveEdit, "#1C1C1E", 24f)
            
            it.editName.apply {
                setText(intent.getStringExtra("signature"))
                
                // Set filters to prevent URL and special characters
                filters = arrayOf(
                    NoSpecialCharsAndUrlFilter(),  // Blocks special chars and URLs
                    InputFilter.LengthFilter(200)  // Limit to 200 chars
                )
            }
            
            // Update character count when text changes
            it.tvEditNum.text = StringBuilder().append(it.editName.text.length).append("/200")
            EditTextUtils.editListener(it.editName, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    it.tvEditNum.text = StringBuilder().append(str.length).append("/200")
                }
            })
            // The outer binding `it` is kept by naming this lambda's parameter `_`, so
            // `it.editName` still refers to the binding.
            it.tvSaveEdit.setOnClickListener { _ ->
                val profile = Intent()
                profile.putExtra(
                    "editSignature",
                    it.editName.text.toString()
                )
                setResult(2, profile)
                finish()
            }
        }
    }
    /**
     * The hardware back key gives the same empty RESULT_OK as the back arrow instead of the
     * default finish; other keys go to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

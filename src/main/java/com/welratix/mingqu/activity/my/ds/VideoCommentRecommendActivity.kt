/*
 * Lets the user write a short comment of at most 20 characters and submit it for one works id, to
 * recommend the storefront window in the comment area. The id and any existing comment come in as
 * intent extras built by createIntent, which also attaches a list position through
 * VideoManageListBridge. A text watcher keeps the counter, clear icon and confirm button in step
 * with the text. Confirm sends request 52, and on success the screen sets a bridge result and
 * finishes.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityVideoCommentRecommendBinding
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.LetterDigitChineseFilter
import com.blankj.utilcode.util.ClickUtils

class VideoCommentRecommendActivity : BaseActivity<ActivityVideoCommentRecommendBinding>() {

    /**
     * Stays empty when the "id" extra is missing, and saveCommentRecommend then sends nothing.
     */
    private var worksId = ""

    companion object {
        /**
         * Ready-made texts filled in by tapping tvExample1 and tvExample2; at 12 and 10 characters
         * both fit the 20-character limit.
         */
        private const val EXAMPLE_1 = "视频同款及更多好物在橱窗"
        private const val EXAMPLE_2 = "更多优惠好物等你发现"

        fun createIntent(
            context: FragmentActivity,
            worksId: String,
            comment: String,
            listPosition: Int
        ): Intent {
            // The list position travels on the same intent as the id and comment.
            return VideoManageListBridge.putListPosition(
                Intent(context, VideoCommentRecommendActivity::class.java).apply {
                    putExtra("id", worksId)
                    putExtra("comment", comment)
                },
                listPosition
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        worksId = getIntent().getStringExtra("id") ?: ""
        init()
    }

    private fun init() {
        viewBind?.let { dataBind ->
            setTopTitle("评论区推荐橱窗", dataBind.includeTitle)
            DrawableTool.strokeRound(dataBind.tvConfirm, "#FE3469", 21f)
            DrawableTool.ovalStroke(dataBind.tvExample1, "#999999", 26f)
            DrawableTool.ovalStroke(dataBind.tvExample2, "#999999", 26f)

            ClickUtils.applySingleDebouncing(dataBind.tvExample1) {
                fillExample(EXAMPLE_1)
            }
            ClickUtils.applySingleDebouncing(dataBind.tvExample2) {
                fillExample(EXAMPLE_2)
            }

            dataBind.ivClear.setOnClickListener {
                dataBind.etCommentText.setText("")
            }
            // setText also passes through these filters, so the preloaded comment and the examples
            // are held to the same rules as typed text.
            dataBind.etCommentText.filters = arrayOf(
                LetterDigitChineseFilter(),
                InputFilter.LengthFilter(20)
            )
            dataBind.etCommentText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // For example, "abc" shows "(3/20)", shows the clear icon and enables confirm;
                    // an empty field shows "(0/20)", hides the icon and dims confirm.
                    val length = s?.length ?: 0
                    dataBind.tvCommentNum.setText("(${length}/20)")
                    dataBind.ivClear.visibility = if (length > 0) View.VISIBLE else View.INVISIBLE
                    updateConfirmState(length > 0)
                }
            })

            ClickUtils.applySingleDebouncing(dataBind.tvConfirm) {
                saveCommentRecommend()
            }

            // This runs after the watcher is attached, so a preloaded comment updates the counter,
            // icon and button at once.
            val comment = getIntent().getStringExtra("comment").toString()
            if (comment.isNotEmpty()) {
                dataBind.etCommentText.setText(comment)
            }
        }
    }

    private fun fillExample(text: String) {
        viewBind?.let { dataBind ->
            dataBind.etCommentText.setText(text)
            // Puts the cursor after the filled text so the user can keep typing.
            dataBind.etCommentText.setSelection(text.length)
        }
    }

    fun updateConfirmState(enabled: Boolean) {
        viewBind?.let { dataBind ->
            dataBind.tvConfirm?.let { confirmView ->
                confirmView.isClickable = enabled
                // Half opacity shows the disabled state that isClickable alone would not show.
                confirmView.alpha = if (enabled) 1f else 0.5f
            }
        }
    }

    private fun saveCommentRecommend() {
        // Text is trimmed, and a blank comment or id returns without a request or message.
        val commentText = viewBind?.etCommentText?.text?.toString()?.trim().orEmpty()
        if (worksId.isBlank() || commentText.isBlank()) return

        val params = hashMapOf<String, Any?>(
            "works_id" to worksId,
            "comment_text" to commentText
        )
        // On failure nothing happens and the screen stays open for another try.
        VideoRequest(request) { _, success ->
            if (success) {
                ToastTool.setCenterToast("评论区推荐橱窗成功")
                // The result is set before finish so it is delivered with the closing screen.
                VideoManageListBridge.setSuccessResult(this, VideoManageListBridge.ACTION_MOUNT_COMMENT)
                finish()
            }
        }.requestData(52, params)
    }
}

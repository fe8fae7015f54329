/*
 * Shows a live camera preview with a card-shaped mask, takes a photo or an album image, and passes
 * it to BankCardUploadHelper for upload and recognition. The helper reports back through three
 * callbacks: start freezes the preview and disables the bottom buttons, success returns the result
 * and closes the screen, and failure resumes the live preview. The isRecognizing flag gates the
 * flash, album and shutter taps between start and failure. The camera helper forwards each
 * captured image path to the upload helper, and it is released in onDestroy.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityBankCardUploadBinding
import com.welratix.mingqu.tool.bank.BankCardCameraHelper
import com.welratix.mingqu.tool.bank.BankCardUploadHelper
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.system.SystemBarInsets
import com.blankj.utilcode.util.BarUtils

/**
 * 银行卡拍摄上传与识别
 *
 * 自定义相机使用 CameraX；识别成功后以 "ocr_data" 返回识别结果。
 */
class BankCardUploadActivity : BaseActivity<ActivityBankCardUploadBinding>() {

    companion object {
        /**
         * Starts through the caller's launcher, so the "ocr_data" result arrives in that
         * launcher's callback.
         */
        fun onNewIntent(context: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(Intent(context, BankCardUploadActivity::class.java))
        }
    }

    private lateinit var uploadHelper: BankCardUploadHelper
    /**
     * Null before init and after onDestroy, so every call through ?. does nothing then.
     */
    private var cameraHelper: BankCardCameraHelper? = null
    private var isFlashOn = false
    /**
     * Set on upload start and cleared only on failure, because success finishes the screen.
     */
    private var isRecognizing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        statusBarAppearance(false)
        SystemBarInsets.applyNavigationBarBackground(window, Color.BLACK)

        // The click listeners and the capture callback read this lateinit field when they fire, so
        // it must be assigned before any of them can run.
        uploadHelper = BankCardUploadHelper(
            context = activity,
            request = request,
            callback = object : BankCardUploadHelper.Callback {
                override fun onUploadStarted() {
                    freezePreviewFrame()
                }

                override fun onOcrSuccess(data: JSONObject) {
                    // The recognised JSON is sent back as a string, so the caller must parse it
                    // again.
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("ocr_data", data.toJSONString())
                    })
                    finish()
                }

                override fun onRecognizeFailed() {
                    resumePreviewFrame()
                }
            }
        )

        viewBind?.apply {
            setTopBar(ivBack)
            setTopBar(ivFlashLight)
            GlideUtil.setImageViewTint(ivBack, "#FFFFFF")
            updateFlashIcon()

            ivBack.setOnClickListener { finish() }
            ivFlashLight.setOnClickListener {
                if (isRecognizing) return@setOnClickListener
                // The torch state returned by the helper becomes the new state, and it is off when
                // no camera helper exists.
                isFlashOn = cameraHelper?.toggleTorch() ?: false
                updateFlashIcon()
            }

            DrawableTool.strokeRound(btnAlbum, "#33FFFFFF", "#00000000", 25f)
            DrawableTool.strokeRound(btnCamera, "#FE3469", 25f)

            btnAlbum.setOnClickListener {
                if (!isRecognizing) uploadHelper.pickFromAlbum()
            }

            btnCamera.setOnClickListener {
                if (isRecognizing) return@setOnClickListener
                cameraHelper?.capturePhoto()
            }

            cameraHelper = BankCardCameraHelper(
                activity = activity,
                previewView = previewView,
                onImageCaptured = { path, size ->
                    uploadHelper.uploadFromLocalPath(path, size)
                }
            ).also { it.startPreview() }

            // Run after startPreview so the mask hole lines up with the card frame from the start.
            syncScanMaskHole()
        }
    }

    /** 冻结当前帧并禁用底部操作 */
    private fun freezePreviewFrame() {
        isRecognizing = true
        // Only the local state and the icon are reset here; the torch is switched off by
        // turnOffTorch in onPause.
        isFlashOn = false
        updateFlashIcon()
        setBottomActionsEnabled(false)
        cameraHelper?.freezePreview()
    }

    /** 恢复实时取景 */
    private fun resumePreviewFrame() {
        isRecognizing = false
        setBottomActionsEnabled(true)
        cameraHelper?.resumePreview()
    }

    private fun setBottomActionsEnabled(enabled: Boolean) {
        viewBind?.apply {
            btnAlbum.isEnabled = enabled
            btnCamera.isEnabled = enabled
            // Half alpha gives a visible cue that the buttons are disabled, alongside isEnabled.
            btnAlbum.alpha = if (enabled) 1f else 0.5f
            btnCamera.alpha = if (enabled) 1f else 0.5f
        }
    }

    /** 将遮罩镂空区域同步为卡框所在位置 */
    private fun syncScanMaskHole() {
        viewBind?.apply {
            val updateHole = {
                maskView.setHoleView(layoutCardFrame)
            }
            // The post waits for the first layout so the frame has a size, and the listener moves
            // the hole again on later layout changes.
            layoutCardFrame.post { updateHole() }
            layoutCardFrame.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateHole() }
        }
    }

    private fun updateFlashIcon() {
        viewBind?.ivFlashLight?.let {
            // Yellow when the flash is on, white when it is off.
            GlideUtil.setImageViewTint(it, if (isFlashOn) "#FFE134" else "#FFFFFF")
        }
    }

    override fun onPause() {
        // The torch goes off on every pause, and the flag and icon are reset so they match when
        // the screen returns.
        cameraHelper?.turnOffTorch()
        isFlashOn = false
        updateFlashIcon()
        super.onPause()
    }

    override fun onDestroy() {
        cameraHelper?.release()
        // Cleared so that taps or callbacks arriving after destruction skip the released camera.
        cameraHelper = null
        super.onDestroy()
    }
}

/*
 * Lets the user edit a chat image with brush or eraser strokes, mosaic, cropping to preset aspect
 * ratios and text labels. It then either returns the edited file to the caller or offers a bottom
 * dialog to forward it to a conversation or save it to the album. The image comes from a local
 * source path, or from an image message: a preview file is shown first while the large image
 * downloads, and only the current download callback may deliver results. ChatImageEditView holds
 * the edit state and current mode, and refreshTools is the single place that re-derives every
 * toolbar's visibility after any mode or content change. Text editing combines inset listeners, an
 * IME animation callback and a global layout listener to lift the text panel above the keyboard,
 * and closing the keyboard confirms the text. A revoked source message, reported by a watcher and
 * a chat event listener, shows a dialog and sets messageRevoked, which blocks back handling,
 * exporting, sending and saving.
 */
package com.welratix.mingqu.tuichat.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ChatImageEditActivityBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.app.SendRequest
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.system.getDp
import com.welratix.mingqu.tuichat.fragment.ForwardFriendsBottomSheet
import com.welratix.mingqu.tuichat.util.ChatBitmapUtil
import com.welratix.mingqu.tuichat.view.BrushOptionView
import com.welratix.mingqu.tuichat.view.ChatImageEditView
import com.welratix.mingqu.tuichat.view.EraserBackdropView
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ImageUtils
import com.liys.dialoglib.LDialog
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.timcommon.bean.UserBean
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.component.camera.CameraActivity
import com.tencent.qcloud.tuikit.tuichat.component.imageedit.ChatImageEditRevokeWatcher
import com.tencent.qcloud.tuikit.tuichat.interfaces.C2CChatEventListener
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatFileDownloadPresenter
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatImageEditActivity : BaseActivity<ChatImageEditActivityBinding>() {
    /**
     * Blurred backdrop view inside the eraser swatch; created once in bindColorBar and shown only
     * while the eraser is selected.
     */
    private var eraserBackdrop: EraserBackdropView? = null
    /**
     * Blurred snapshot shown by the eraser backdrop; the activity owns it and recycles it when it
     * is replaced, when the eraser is deselected and in onDestroy.
     */
    private var eraserBlurBitmap: Bitmap? = null
    /**
     * Index into brushColors for the drawing color, or -1 when the eraser swatch is chosen;
     * starting at 0 makes onCreate apply the first palette color.
     */
    private var selectedColorIndex = 0
    /**
     * Index into brushColors for the text draft; pushTextDraft falls back to white if it is ever
     * out of range.
     */
    private var textColorIndex = 0
    /**
     * When true, the chosen text color fills the label background and the glyphs switch to black
     * or white for contrast (see pushTextDraft).
     */
    private var textBackgroundMode = false
    /**
     * Largest root-view height seen so far, used as the unresized window height when measuring how
     * much the keyboard shrank the layout.
     */
    private var fullScreenHeight = 0
    /**
     * True while an IME inset animation runs; the decor inset listener and the global layout
     * listener skip lift updates then, so onProgress alone moves the panel.
     */
    private var imeAnimating = false
    /**
     * Set around keyboard hides started by this code, so updateTextPanelLift does not read the
     * hide as the user closing the keyboard and confirm a second time.
     */
    private var ignoreImeHide = false
    /**
     * Keyboard visibility as seen by the previous lift update; a change from visible to hidden
     * during text editing confirms the text.
     */
    private var imeWasVisible = false

    /**
     * Chat event listener for revocations; registered at most once and removed in onDestroy.
     */
    private var revokeListener: C2CChatEventListener? = null
    private var revokedDialog: LDialog? = null
    /**
     * Re-read from the intent on every registration; when empty, the chat event listener is never
     * added and the watcher callback ignores all IDs.
     */
    private var messageId: String? = null
    /**
     * Set only when the full (non-preview) bitmap loads; returnEditedImage hands this file back
     * unchanged when nothing was edited.
     */
    private var editSourcePath: String? = null
    private var resultDialog: LDialog? = null
    /**
     * True while the large image is downloading; refreshTools shows the percent text only in that
     * state.
     */
    private var waitingDownload = false
    /**
     * Becomes true once the full bitmap is in the edit view; before that refreshTools hides every
     * tool, and later preview decodes are dropped.
     */
    private var imageReady = false
    /**
     * Generation counter for share exports: a send export remembers the value it incremented to,
     * and closing the result dialog without sending increments it again, so an export that
     * finishes with an older number is discarded.
     */
    private var shareRequest = 0
    /**
     * True while a bitmap is being written to a file; onDone and sendEditedImage refuse to start
     * during it.
     */
    private var exporting = false
    /**
     * The only download callback whose results are honoured; each callback compares itself by
     * identity, and the field is cleared once the full image is shown so late callbacks do
     * nothing.
     */
    private var largeDownloadCallback: TUIValueCallback<String>? = null
    /**
     * Index into cropRatioItems; reset to 0, the first item, on entering crop and on reset.
     */
    private var selectedCropRatio = 0
    /**
     * Built in bindCropPanel, which onCreate calls before any crop button can be pressed.
     */
    private lateinit var cropRatioItems: List<CropRatioItem>

    private val cropRatioIdle = 0xFF99999D.toInt()
    private val colorSelected = 0xFFFE3469.toInt()

    /**
     * Eight-entry palette shared by the brush bar and the text color bar; selectedColorIndex and
     * textColorIndex both index into it, and a swatch's position in its row equals its palette
     * index.
     */
    private val brushColors = intArrayOf(
        0xFFFFFFFF.toInt(),
        0xFF000000.toInt(),
        0xFFFF364C.toInt(),
        0xFFFF9704.toInt(),
        0xFFFFB600.toInt(),
        0xFF7DD500.toInt(),
        0xFF00C651.toInt(),
        0xFF00AFFF.toInt()
    )

    /**
     * onCreate lays the window out edge-to-edge and applies insets itself, so this returns false.
     */
    override fun shouldApplyDefaultSystemBars(): Boolean = false

    /**
     * Registration runs again on every resume; registerRevokeListener adds the chat event listener
     * only while revokeListener is still null.
     */
    override fun onResume() {
        super.onResume()
        registerRevokeListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge drawing and resize-on-keyboard are set before super.onCreate, ahead of any
        // layout; the keyboard offset is then derived in updateTextPanelLift.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onCreate(savedInstanceState)
        registerRevokeListener()
        AppView.setNavBar(activity, 2)
        statusBarAppearance(false)
        val decorView = window.decorView
        // When opened from the camera the status bar is hidden and only comes back transiently on
        // a swipe.
        if (intent.getBooleanExtra("chat_image_edit_from_camera", false)) {
            val controller = WindowCompat.getInsetsController(window, decorView)
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.statusBars())
        }
        // Without a binding no views exist to edit into, so the activity closes immediately.
        val binding = viewBind ?: run { finish(); return }
        val statusBarHeight = BarUtils.getStatusBarHeight()
        // Because the window draws behind the status bar, the content and the top buttons are
        // pushed down by its height plus a fixed gap.
        binding.editView.setContentTopInset(10.getDp() + statusBarHeight)
        (binding.tvCancel.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 16.getDp() + statusBarHeight
        (binding.btnRedo.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 8.getDp() + statusBarHeight
        // Only the system-bar bottom inset becomes root padding, so the bottom toolbars clear the
        // navigation bar; keyboard height is handled by translation instead.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.root.setPadding(0, 0, 0, bars.bottom)
            insets
        }
        // Ordinary inset changes update the lift only when no IME animation is in progress, to
        // avoid fighting the per-frame updates in onProgress.
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, insets ->
            if (!imeAnimating) updateTextPanelLift(insets)
            insets
        }
        // CONTINUE_ON_SUBTREE lets child views still receive the animation after this callback
        // sees it.
        ViewCompat.setWindowInsetsAnimationCallback(
            decorView,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
            ) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Only IME animations matter here; system-bar animations leave the flag
                    // unchanged.
                    if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                        imeAnimating = true
                    }
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    // Frames in which no IME animation is running are passed through without
                    // moving the panel.
                    if (runningAnimations.none { it.typeMask and WindowInsetsCompat.Type.ime() != 0 }) {
                        return insets
                    }
                    updateTextPanelLift(insets)
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                        imeAnimating = false
                        // Passing null makes updateTextPanelLift read the decor's current root
                        // insets, so the panel settles on the final keyboard state.
                        updateTextPanelLift(null)
                    }
                }
            }
        )
        // Catches layout-size changes from adjust-resize that may arrive without an inset
        // dispatch; onDestroy removes it.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(textPanelLayoutListener)
        ViewCompat.requestApplyInsets(decorView)
        // Back is handled in priority order: ignored after a revocation, then closes the result
        // dialog, cancels cropping, confirms text, leaves draw or mosaic mode, and only otherwise
        // finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (messageRevoked) return
                if (resultDialog?.isShowing == true) {
                    resultDialog?.dismiss()
                    return
                }
                val editView = viewBind?.editView
                if (editView?.mode == ChatImageEditView.Mode.CROP) {
                    exitCrop(confirm = false)
                    return
                }
                if (editView?.mode == ChatImageEditView.Mode.TEXT || editView?.isTextEditing == true) {
                    confirmTextEdit()
                    return
                }
                if (editView?.mode == ChatImageEditView.Mode.DRAW || editView?.mode == ChatImageEditView.Mode.MOSAIC) {
                    editView.mode = ChatImageEditView.Mode.NONE
                    refreshTools()
                    return
                }
                finish()
            }
        })

        // With a text draft open, Cancel discards only that draft; otherwise it leaves the screen
        // without setting a result.
        binding.tvCancel.setOnClickListener {
            if (binding.editView.isTextEditing) {
                cancelTextEdit()
            } else {
                finish()
            }
        }
        binding.tvDone.setOnClickListener { onDone() }
        binding.tvTextDone.setOnClickListener { confirmTextEdit() }
        binding.btnBrush.setOnClickListener {
            // Tool buttons are ignored while the result dialog is up, so the image cannot change
            // under the pending send or save.
            if (resultDialog?.isShowing == true) return@setOnClickListener
            toggleMode(ChatImageEditView.Mode.DRAW)
        }
        binding.btnAdjust.setOnClickListener {
            if (resultDialog?.isShowing == true) return@setOnClickListener
            enterCrop()
        }
        binding.btnText.setOnClickListener {
            if (resultDialog?.isShowing == true) return@setOnClickListener
            onTextClick()
        }
        binding.btnMosaic.setOnClickListener {
            if (resultDialog?.isShowing == true) return@setOnClickListener
            toggleMode(ChatImageEditView.Mode.MOSAIC)
        }
        // Slider progress is passed straight through as the mosaic block size on every change,
        // including programmatic ones.
        binding.mosaicSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.editView.setMosaicSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        })
        binding.btnUndo.setOnClickListener {
            if (resultDialog?.isShowing == true) return@setOnClickListener
            binding.editView.undo()
            refreshTools()
        }
        binding.btnRedo.setOnClickListener {
            if (resultDialog?.isShowing == true) return@setOnClickListener
            binding.editView.redo()
            refreshTools()
        }
        bindColorBar(binding)
        bindTextPanel(binding)
        bindCropPanel(binding)
        // Applies the palette entry chosen by the initial selectedColorIndex of 0 before the user
        // picks anything.
        binding.editView.setBrushColor(brushColors[selectedColorIndex])
        binding.editView.setOnContentChanged { refreshTools() }
        // Tapping an existing label reopens the editor pre-filled with its text and colors;
        // tapping blank canvas confirms the open draft.
        binding.editView.setOnSelectedTextClick { text, color, backgroundColor -> openTextEditor(text, color, backgroundColor) }
        binding.editView.setOnTextBlankClick { confirmTextEdit() }
        binding.editView.mode = ChatImageEditView.Mode.NONE
        refreshTools()

        // A local source path takes precedence; the message is used only when no path was passed,
        // and having neither is treated as failure.
        val sourcePath = intent.getStringExtra("chat_image_edit_source_path")
        val previewPath = intent.getStringExtra("chat_image_edit_preview_path")
        val message = intent.getSerializableExtra("chat_image_edit_image_message") as? ImageMessageBean
        if (!sourcePath.isNullOrEmpty()) {
            loadEditBitmap(sourcePath)
        } else if (message != null) {
            showThumbAndDownloadLarge(message, previewPath)
        } else {
            ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
            finish()
        }
    }

    /**
     * Shows the optional preview while the large image downloads; waitingDownload and the 0% text
     * are set before refreshTools so the progress label appears at once.
     */
    private fun showThumbAndDownloadLarge(message: ImageMessageBean, previewPath: String?) {
        waitingDownload = true
        viewBind?.downloadText?.text = "0%"
        refreshTools()
        if (!previewPath.isNullOrEmpty()) {
            loadEditBitmap(previewPath, isPreview = true)
        }
        val callback = object : TUIValueCallback<String>() {
            override fun onSuccess(path: String?) {
                // A callback that is no longer current, or one that fires after the activity
                // started closing, is ignored.
                if (largeDownloadCallback !== this || isFinishing || isDestroyed) return
                if (path.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                    finish()
                    return
                }
                loadEditBitmap(path)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                if (largeDownloadCallback !== this || isFinishing || isDestroyed) return
                ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                finish()
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
                // The size check prevents division by zero; for example, 512000 of 2048000 bytes
                // shows 25%.
                if (largeDownloadCallback !== this || totalSize <= 0) return
                viewBind?.downloadText?.text = "${currentSize * 100 / totalSize}%"
            }
        }
        largeDownloadCallback = callback
        ChatFileDownloadPresenter.downloadImage(message, 2, callback)
    }

    /**
     * Decodes on the IO dispatcher and hands the bitmap to the edit view on the main thread. A
     * preview is shown but keeps the tools hidden; only a full load sets editSourcePath,
     * imageReady and clears the download state.
     */
    private fun loadEditBitmap(sourcePath: String, isPreview: Boolean = false) {
        lifecycleScope.launch {
            // A preview that arrives after the full image is dropped; the same check repeats after
            // decoding because the full image may have finished first.
            if (isFinishing || isDestroyed || isPreview && imageReady) return@launch
            // Holds the decoded bitmap until the edit view takes it, so it is recycled on every other path.
            var bitmap: Bitmap? = null
            try {
                val result = withContext(Dispatchers.IO) {
                    // Assigned inside the IO block so the finally clause can recycle it if the
                    // coroutine is cancelled or returns early after decoding.
                    // The album picker hands a URI (file:// or content://); a download hands a path.
                    bitmap = if ("://" in sourcePath) {
                        runCatching { contentResolver.openInputStream(android.net.Uri.parse(sourcePath))?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
                    } else {
                        BitmapFactory.decodeFile(sourcePath)
                    }
                    sourcePath to bitmap
                }
                if (isFinishing || isDestroyed || isPreview && imageReady) return@launch
                val target = result.second
                // A preview that fails to decode is skipped quietly, since the full download may
                // still succeed; a failed full image ends the activity.
                if (target == null) {
                    if (!isPreview) {
                        ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                        finish()
                    }
                    return@launch
                }
                val editView = viewBind?.editView ?: return@launch
                if (!isPreview) {
                    editSourcePath = result.first
                }
                // Clearing the local hands ownership to the edit view, so the finally clause no
                // longer recycles this bitmap.
                bitmap = null
                editView.setImageBitmap(target)
                if (!isPreview) {
                    imageReady = true
                    waitingDownload = false
                    largeDownloadCallback = null
                    refreshTools()
                }
            } finally {
                bitmap?.recycle()
            }
        }
    }

    /**
     * Builds the color bar's children in a fixed order: eraser item at index 0, a 1dp divider at 1
     * and the scrolling swatch row at 2; refreshColorSelection finds the swatches by that index.
     */
    private fun bindColorBar(binding: ChatImageEditActivityBinding) {
        val context = this
        val eraser = EraserBackdropView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            visibility = android.view.View.GONE
        }
        val eraserIcon = ImageView(context).apply {
            setImageResource(R.drawable.tuichat_img_edit_eras)
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        val eraserItem = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(30.getDp(), 30.getDp()).apply {
                marginStart = 20.getDp()
                marginEnd = 16.getDp()
            }
            addView(eraser)
            addView(eraserIcon)
            // Choosing the eraser sets index -1, which makes refreshColorSelection highlight no
            // swatch and show the blurred eraser backdrop.
            setOnClickListener {
                binding.editView.setEraserMode(true)
                selectedColorIndex = -1
                refreshColorSelection()
            }
        }
        eraserBackdrop = eraser
        // The eraser item is added first, so it stays at child index 0 of the color bar.
        binding.colorBar.addView(eraserItem)
        binding.colorBar.addView(android.view.View(context).apply {
            layoutParams = LinearLayout.LayoutParams(1.getDp(), 23.getDp())
            setBackgroundColor(Color.WHITE)
        })

        val colors = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
        }
        brushColors.forEachIndexed { index, color ->
            colors.addView(BrushOptionView(context).apply {
                setColor(color)
                setOptionSelected(index == selectedColorIndex)
                layoutParams = colorOptionLayoutParams(selected = index == selectedColorIndex, withStartGap = index > 0)
                setOnClickListener {
                    selectedColorIndex = index
                    binding.editView.setBrushColor(brushColors[index])
                    refreshColorSelection()
                }
            })
        }
        binding.colorBar.addView(HorizontalScrollView(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                marginStart = 14.getDp()
            }
            isHorizontalScrollBarEnabled = false
            overScrollMode = android.view.View.OVER_SCROLL_NEVER
            addView(colors)
        })
    }

    /**
     * Gives every swatch a fixed footprint whether or not it is selected, so moving the selection
     * does not shift the row. With a start gap, an unselected 24dp swatch gets 13dp + 24dp + 3dp =
     * 40dp and a selected 30dp swatch gets 10dp + 30dp + 0dp = 40dp; the first swatch takes 3+24+3
     * or 0+30+0, both 30dp.
     */
    private fun colorOptionLayoutParams(selected: Boolean, withStartGap: Boolean): LinearLayout.LayoutParams {
        val normalSize = 24.getDp()
        val selectedSize = 30.getDp()
        val itemSize = if (selected) selectedSize else normalSize
        val optionOffset = (itemSize - normalSize) / 2
        val centerOffset = (selectedSize - itemSize) / 2
        return LinearLayout.LayoutParams(itemSize, itemSize).apply {
            marginStart = if (withStartGap) 16.getDp() - (selectedSize - normalSize) / 2 - optionOffset else centerOffset
            marginEnd = centerOffset
        }
    }

    /**
     * Shows or hides the eraser backdrop first, then restyles each swatch from selectedColorIndex;
     * a value of -1 matches no swatch.
     */
    private fun refreshColorSelection() {
        applyEraserSelection(selectedColorIndex < 0)
        val binding = viewBind ?: return
        val colorBar = binding.colorBar
        // Fewer than three children means the bar was never built, so there is nothing to restyle.
        if (colorBar.childCount < 3) return
        val colorRow = colorBar.getChildAt(2) as? HorizontalScrollView ?: return
        val options = colorRow.getChildAt(0) as? LinearLayout ?: return
        for (index in 0 until options.childCount) {
            val option = options.getChildAt(index) as? BrushOptionView ?: continue
            val selected = index == selectedColorIndex
            option.setOptionSelected(selected)
            option.layoutParams = colorOptionLayoutParams(selected, index > 0)
        }
    }

    /**
     * Aspect is width over height, for example 0.75 for 3:4; the first item passes -1 and the
     * second passes 0, values whose meaning is left to setCropAspect. Item order fixes the indices
     * used by selectedCropRatio.
     */
    private fun bindCropPanel(binding: ChatImageEditActivityBinding) {
        cropRatioItems = listOf(
            CropRatioItem(binding.itemCropRatioOriginal, binding.ivCropRatioOriginal, binding.tvCropRatioOriginal, -1f, R.mipmap.ic_preview_adjust_normal_sel, R.mipmap.ic_preview_adjust_normal_unsel),
            CropRatioItem(binding.itemCropRatioFree, binding.ivCropRatioFree, binding.tvCropRatioFree, 0f, R.mipmap.ic_preview_adjust_free_sel, R.mipmap.ic_preview_adjust_free_unsel),
            CropRatioItem(binding.itemCropRatio11, binding.ivCropRatio11, binding.tvCropRatio11, 1f, R.mipmap.ic_preview_adjust_1_1_sel, R.mipmap.ic_preview_adjust_1_1_unsel),
            CropRatioItem(binding.itemCropRatio34, binding.ivCropRatio34, binding.tvCropRatio34, 0.75f, R.mipmap.ic_preview_adjust_3_4_sel, R.mipmap.ic_preview_adjust_3_4_unsel),
            CropRatioItem(binding.itemCropRatio43, binding.ivCropRatio43, binding.tvCropRatio43, 4f / 3f, R.mipmap.ic_preview_adjust_4_3_sel, R.mipmap.ic_preview_adjust_4_3_unsel),
            CropRatioItem(binding.itemCropRatio916, binding.ivCropRatio916, binding.tvCropRatio916, 9f / 16f, R.mipmap.ic_preview_adjust_9_16_sel, R.mipmap.ic_preview_adjust_9_16_unsel),
            CropRatioItem(binding.itemCropRatio169, binding.ivCropRatio169, binding.tvCropRatio169, 16f / 9f, R.mipmap.ic_preview_adjust_16_9_sel, R.mipmap.ic_preview_adjust_16_9_unsel),
            CropRatioItem(binding.itemCropRatio189, binding.ivCropRatio189, binding.tvCropRatio189, 18f / 9f, R.mipmap.ic_preview_adjust_18_9_sel, R.mipmap.ic_preview_adjust_18_9_unsel),
            CropRatioItem(binding.itemCropRatio219, binding.ivCropRatio219, binding.tvCropRatio219, 21f / 9f, R.mipmap.ic_preview_adjust_21_9_sel, R.mipmap.ic_preview_adjust_21_9_unsel)
        )
        cropRatioItems.forEachIndexed { index, item ->
            item.root.setOnClickListener { selectCropRatio(index) }
        }
        binding.btnCropRotate.setOnClickListener {
            binding.editView.rotateCropClockwise()
        }
        binding.btnCropClose.setOnClickListener { exitCrop(confirm = false) }
        // Reset also returns the highlight to the first ratio and scrolls the ratio list back to
        // its start.
        binding.btnCropReset.setOnClickListener {
            binding.editView.resetCrop()
            selectedCropRatio = 0
            refreshCropRatioUi()
            binding.cropRatioScroll.smoothScrollTo(0, 0)
        }
        binding.btnCropConfirm.setOnClickListener { exitCrop(confirm = true) }
        refreshCropRatioUi()
    }

    /**
     * Does nothing if already cropping, or if the edit view refuses to begin a crop session;
     * otherwise the ratio highlight restarts at the first item.
     */
    private fun enterCrop() {
        val binding = viewBind ?: return
        val editView = binding.editView ?: return
        if (editView.mode == ChatImageEditView.Mode.CROP) return
        if (!editView.beginCropSession()) return
        selectedCropRatio = 0
        refreshCropRatioUi()
        editView.mode = ChatImageEditView.Mode.CROP
        refreshTools()
    }

    /**
     * A crop confirmation that fails keeps the crop panel open; refreshTools then reflects
     * whatever mode the edit view is left in.
     */
    private fun exitCrop(confirm: Boolean) {
        val binding = viewBind ?: return
        val editView = binding.editView ?: return
        if (editView.mode != ChatImageEditView.Mode.CROP) return
        if (confirm) {
            if (!editView.confirmCrop()) return
        } else {
            editView.cancelCrop()
        }
        refreshTools()
    }

    /**
     * Out-of-range indices are ignored; otherwise the aspect goes to the edit view and the
     * highlight moves.
     */
    private fun selectCropRatio(index: Int) {
        val item = cropRatioItems.getOrNull(index) ?: return
        selectedCropRatio = index
        viewBind?.editView?.setCropAspect(item.aspect)
        refreshCropRatioUi()
    }

    private fun refreshCropRatioUi() {
        cropRatioItems.forEachIndexed { index, item ->
            val selected = index == selectedCropRatio
            item.icon.setImageResource(if (selected) item.selectedRes else item.unselectedRes)
            item.label.setTextColor(if (selected) Color.WHITE else cropRatioIdle)
        }
    }

    /**
     * Pads the edit view so the image sits between the status bar and a point 20dp above the crop
     * rotate button. The layout is retried via post until both views have a height. Example at 3x
     * density: button top 700px from the edit view top, which is 800px tall, gives bottom padding
     * 800 - (700 - 60) = 160.
     */
    private fun applyCropImageBounds() {
        val binding = viewBind ?: return
        val editView = binding.editView
        val rotateButton = binding.btnCropRotate
        if (binding.cropPanel.visibility != android.view.View.VISIBLE) return
        if (rotateButton.height == 0 || editView.height == 0) {
            editView.post { applyCropImageBounds() }
            return
        }
        val location = IntArray(2)
        val editLocation = IntArray(2)
        rotateButton.getLocationOnScreen(location)
        editView.getLocationOnScreen(editLocation)
        val topLimit = location[1] - editLocation[1]
        val side = 20.getDp()
        // Clamped at zero so a button lower than the edit view cannot produce negative padding.
        val bottom = (editView.height - (topLimit - 20.getDp())).coerceAtLeast(0)
        editView.setPadding(side, BarUtils.getStatusBarHeight() + 20.getDp(), side, bottom)
    }

    /**
     * Pressing the active tool again returns to no mode; otherwise the tool becomes active.
     */
    private fun toggleMode(mode: ChatImageEditView.Mode) {
        val binding = viewBind ?: return
        val editView = binding.editView ?: return
        if (editView.mode == mode) {
            editView.mode = ChatImageEditView.Mode.NONE
        } else {
            editView.mode = mode
            // Re-applies eraser mode when the eraser was the last swatch chosen, so drawing
            // resumes as erasing.
            if (mode == ChatImageEditView.Mode.DRAW && selectedColorIndex < 0) {
                editView.setEraserMode(true)
            }
        }
        refreshTools()
    }

    private fun onTextClick() {
        openTextEditor(null, -1, Color.TRANSPARENT)
    }

    /**
     * Opens the text panel either for a new draft (text is null) or for an existing label,
     * restoring the color and background-mode choices from the label's colors.
     */
    private fun openTextEditor(text: String?, color: Int, backgroundColor: Int) {
        val binding = viewBind ?: return
        val editView = binding.editView
        if (editView.isTextEditing) return
        val hasSource = text != null
        if (hasSource) {
            // A label with any non-transparent background counts as background mode, and its
            // background is the color the user chose; otherwise the text color is. A color not in
            // the palette falls back to index 0.
            textBackgroundMode = Color.alpha(backgroundColor) != 0
            val sourceVisibleColor = if (textBackgroundMode) backgroundColor else color
            textColorIndex = brushColors.indexOf(sourceVisibleColor).takeIf { it >= 0 } ?: 0
        } else {
            textColorIndex = 0
            textBackgroundMode = false
        }
        refreshTextBackgroundButton()
        editView.mode = ChatImageEditView.Mode.TEXT
        val defaultText = getString(R.string.chat_image_edit_text_hint)
        // Reopening an existing label can fail in the edit view; the mode then reverts to none and
        // no panel opens.
        val opened = if (hasSource) {
            editView.beginEditingSelectedText(defaultText)
        } else {
            editView.beginTextDraft(defaultText)
            true
        }
        if (!opened) {
            editView.mode = ChatImageEditView.Mode.NONE
            return
        }
        binding.textInput.setText(text.orEmpty())
        binding.textInput.setSelection(binding.textInput.text?.length ?: 0)
        refreshTextColorSelection()
        refreshTools()
        // Focus and the keyboard request are posted so they run after the panel made visible by
        // refreshTools has been laid out.
        binding.textInput.post {
            binding.textInput.requestFocus()
            WindowCompat.getInsetsController(window, binding.textInput).show(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * Returns early unless a text session is open. ignoreImeHide covers the keyboard hide and the
     * commit, so the resulting lift update does not confirm again.
     */
    private fun confirmTextEdit() {
        val binding = viewBind ?: return
        val editView = binding.editView
        if (editView.mode != ChatImageEditView.Mode.TEXT && !editView.isTextEditing) return
        // Set before hiding so any synchronous lift update during the hide is not read as the user
        // closing the keyboard.
        ignoreImeHide = true
        hideTextKeyboard()
        binding.editView.commitTextDraft()
        binding.editView.mode = ChatImageEditView.Mode.NONE
        refreshTools()
        ignoreImeHide = false
    }

    /**
     * Same sequence as confirmTextEdit but discards the draft; it is only reached from Cancel
     * while a draft is open.
     */
    private fun cancelTextEdit() {
        val binding = viewBind ?: return
        ignoreImeHide = true
        hideTextKeyboard()
        binding.editView.cancelTextDraft()
        binding.editView.mode = ChatImageEditView.Mode.NONE
        refreshTools()
        ignoreImeHide = false
    }

    /**
     * Back key releases during text editing confirm the text and are consumed, so they never reach
     * the back dispatcher; after a revocation they pass through.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val editView = viewBind?.editView
            if (!messageRevoked &&
                (editView?.mode == ChatImageEditView.Mode.TEXT || editView?.isTextEditing == true)
            ) {
                confirmTextEdit()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Works out how far the keyboard covers the window and translates the text panel and bottom
     * background up by that much while text is being edited. A keyboard that shrank the layout
     * needs no lift; otherwise IME insets are used, then the visible display frame. Example:
     * screen 2400, IME inset 900, nav bar 48, not resized, gives a lift of 852 and translationY
     * -852.
     */
    private fun updateTextPanelLift(windowInsets: WindowInsetsCompat?) {
        val binding = viewBind ?: return
        val root = binding.root
        val rootHeight = root.rootView.height
        // The tallest height seen stands in for the unresized screen height, since after a resize
        // the root view alone no longer shows it.
        if (rootHeight > fullScreenHeight) fullScreenHeight = rootHeight
        val screenHeight = fullScreenHeight.coerceAtLeast(rootHeight)
        val insets = windowInsets ?: ViewCompat.getRootWindowInsets(window.decorView)
        val bottomInsets = insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
        val imeHeight = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
        val imeByDisplayFrame = visibleKeypadHeight(root)
        // How much shorter the root is than the remembered full height, which is the keyboard's
        // size when the layout was resized.
        val imeByResizedScreen = (screenHeight - root.height).coerceAtLeast(0)
        // When the window was resized by the keyboard, the panel needs no extra lift.
        val activityResized = root.height > 0 && updateTextPanelLiftCovered(screenHeight, imeByResizedScreen)
        // An IME inset counts only when it exceeds the nav-bar inset, which it overlaps; the
        // display-frame estimate counts only when it passes the 15% threshold.
        val rawKeyboardHeight = when {
            activityResized -> 0
            imeHeight > bottomInsets -> imeHeight
            updateTextPanelLiftCovered(screenHeight, imeByDisplayFrame) -> imeByDisplayFrame
            else -> 0
        }
        // The bottom bar height is subtracted because the root is already padded by it; never
        // negative.
        val keyboardHeight = (rawKeyboardHeight - bottomInsets).coerceAtLeast(0)
        val textEditing = binding.editView.isTextEditing
        val y = if (textEditing) -keyboardHeight.toFloat() else 0f
        binding.textEditPanel.translationY = y
        binding.bottomBg.translationY = y
        updateTextDraftAnchor()
        val summary = "ime=$imeHeight bars=$bottomInsets frame=$imeByDisplayFrame screen=$screenHeight rootH=${root.height} resized=$activityResized lift=$keyboardHeight editing=$textEditing anim=$imeAnimating"
        // Logs only when some value changed, since this runs on every layout pass and animation
        // frame.
        if (summary != lastImeLog) {
            lastImeLog = summary
            Log.d("ChatImageEditIme", summary)
        }
        val keyboardVisible = keyboardHeight > 0
        // The keyboard was closed by the user while editing text: treat it as confirming the edit.
        if (imeWasVisible && !keyboardVisible && textEditing && !ignoreImeHide) {
            imeWasVisible = false
            // Posted so the confirm runs after the current inset or layout pass, and only if text
            // is still being edited then.
            root.post {
                val current = viewBind?.editView
                if (current?.isTextEditing == true) confirmTextEdit()
            }
            return
        }
        imeWasVisible = keyboardVisible
    }

    /**
     * Height of the window area below the visible display frame, i.e. what the keyboard hides; 0
     * before the root has a height.
     */
    private fun visibleKeypadHeight(root: android.view.View): Int {
        val visibleFrame = Rect()
        root.getWindowVisibleDisplayFrame(visibleFrame)
        val fullHeight = root.rootView.height
        if (fullHeight <= 0) return 0
        return (fullHeight - visibleFrame.bottom).coerceAtLeast(0)
    }

    /**
     * Hides the keyboard through the insets controller and drops focus so the input no longer
     * receives keys.
     */
    private fun hideTextKeyboard() {
        val binding = viewBind ?: return
        val editText = binding.textInput ?: return
        WindowCompat.getInsetsController(window, editText).hide(WindowInsetsCompat.Type.ime())
        editText.clearFocus()
    }

    /**
     * Builds the text color row (same index rules as the brush row) and sets up the input.
     * Multi-line input is allowed, but the filters remove line breaks, so Enter is turned into
     * confirmation through the editor action, the key listener and the line-break filter.
     */
    private fun bindTextPanel(binding: ChatImageEditActivityBinding) {
        brushColors.forEachIndexed { index, color ->
            binding.textColorOptions.addView(BrushOptionView(this).apply {
                setColor(color)
                setOptionSelected(index == textColorIndex)
                layoutParams = textColorOptionLayoutParams(selected = index == textColorIndex, withStartGap = index > 0)
                setOnClickListener {
                    textColorIndex = index
                    pushTextDraft()
                    refreshTextColorSelection()
                }
            })
        }
        // These settings let an IME offer its Done action with a custom label while the text can
        // still wrap.
        binding.textInput.isSingleLine = false
        binding.textInput.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.textInput.setImeActionLabel("确认", EditorInfo.IME_ACTION_DONE)
        binding.textInput.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // Line breaks are stripped before the length check, so removed breaks do not count toward
        // the limit.
        binding.textInput.filters = arrayOf(textLineBreakFilter(), textLengthFilter())
        binding.textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Pushes the draft only while a session is open, so every keystroke, including the
            // setText in openTextEditor, updates the label live.
            override fun afterTextChanged(s: Editable?) {
                if (viewBind?.editView?.isTextEditing == true) pushTextDraft()
            }
        })
        binding.btnTextBackground.setOnClickListener {
            textBackgroundMode = !textBackgroundMode
            refreshTextBackgroundButton()
            pushTextDraft()
        }
        binding.textInput.setOnEditorActionListener { _, actionId, event ->
            val enterDown = event?.keyCode == KeyEvent.KEYCODE_ENTER
            if (actionId == EditorInfo.IME_ACTION_DONE || enterDown) {
                confirmTextEdit()
                true
            } else {
                false
            }
        }
        // A hardware Enter press confirms before it reaches the line-break filter.
        binding.textInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                confirmTextEdit()
                true
            } else {
                false
            }
        }
    }

    private fun refreshTextColorSelection() {
        val binding = viewBind ?: return
        val options = binding.textColorOptions ?: return
        for (index in 0 until options.childCount) {
            val option = options.getChildAt(index) as? BrushOptionView ?: continue
            option.setOptionSelected(index == textColorIndex)
            option.layoutParams = textColorOptionLayoutParams(index == textColorIndex, index > 0)
        }
    }

    /**
     * Same geometry as colorOptionLayoutParams: each text swatch spans 40dp including margins
     * whether selected or not (30dp for the first), so the row does not shift.
     */
    private fun textColorOptionLayoutParams(selected: Boolean, withStartGap: Boolean): LinearLayout.LayoutParams {
        val normalSize = 24.getDp()
        val selectedSize = 30.getDp()
        val itemSize = if (selected) selectedSize else normalSize
        val optionOffset = (itemSize - normalSize) / 2
        val centerOffset = (selectedSize - itemSize) / 2
        return LinearLayout.LayoutParams(itemSize, itemSize).apply {
            marginStart = if (withStartGap) 16.getDp() - (selectedSize - normalSize) / 2 - optionOffset else centerOffset
            marginEnd = centerOffset
        }
    }

    private fun refreshTextBackgroundButton() {
        val binding = viewBind ?: return
        val button = binding.btnTextBackground ?: return
        button.setImageResource(
            if (textBackgroundMode) R.mipmap.tuichat_img_edit_txt_bg_sel
            else R.mipmap.tuichat_img_edit_txt_bg
        )
    }

    /**
     * Sends the current text and colors to the edit view. In background mode the chosen color
     * fills the background and the text turns black on white, white on anything else; otherwise
     * the background stays transparent.
     */
    private fun pushTextDraft() {
        val binding = viewBind ?: return
        val selectedTextColor = brushColors.getOrElse(textColorIndex) { Color.WHITE }
        var textColor = selectedTextColor
        var backgroundColor = Color.TRANSPARENT
        if (textBackgroundMode) {
            backgroundColor = selectedTextColor
            textColor = if (isWhiteColor(backgroundColor)) Color.BLACK else Color.WHITE
        }
        binding.editView.updateTextDraft(binding.textInput.text?.toString().orEmpty(), textColor, backgroundColor)
    }

    /**
     * Ignores alpha; only a pure white RGB counts.
     */
    private fun isWhiteColor(color: Int): Boolean {
        return Color.red(color) == 255 && Color.green(color) == 255 && Color.blue(color) == 255
    }

    /**
     * Centers the draft label vertically in the free band between the bottom of the text Done
     * button and the top of the lifted text panel, measured from the edit view's top. Example:
     * Done bottom 200, panel top 1800 lifted by -800, edit top 0, gives limits 200..1000 and
     * centre 600. Posted so positions reflect the latest layout.
     */
    private fun updateTextDraftAnchor(allowRetry: Boolean = true) {
        val binding = viewBind ?: return
        val editView = binding.editView ?: return
        if (!editView.isTextEditing) return
        binding.root.post {
            val currentBinding = viewBind ?: return@post
            val currentEditView = currentBinding.editView ?: return@post
            if (!currentEditView.isTextEditing) return@post
            val editTop = currentEditView.top.toFloat()
            val topLimit = currentBinding.tvTextDone.bottom - editTop
            val bottomLimit = currentBinding.textEditPanel.top + currentBinding.textEditPanel.translationY - editTop
            // If either view is not measured yet, one more posted attempt is made; the second
            // attempt proceeds with whatever sizes it finds.
            if (allowRetry && (currentBinding.tvTextDone.height == 0 || currentBinding.textEditPanel.height == 0)) {
                updateTextDraftAnchor(allowRetry = false)
                return@post
            }
            // No usable gap (keyboard covering everything) leaves the label where it is.
            if (bottomLimit <= topLimit) return@post
            currentEditView.setTextDraftCenterY((topLimit + bottomLimit) / 2f, topLimit, bottomLimit)
        }
    }

    /**
     * Single place that derives every tool's visibility and tint from imageReady and the edit
     * view's mode. Crop hides the top bar and bottom tools; text editing hides undo, redo and the
     * tool row; the color bar and mosaic slider belong to their modes.
     */
    private fun refreshTools() {
        val binding = viewBind ?: return
        if (!imageReady) {
            binding.cropPanel.visibility = android.view.View.GONE
            binding.textEditPanel.visibility = android.view.View.GONE
            binding.tvTextDone.visibility = android.view.View.GONE
            binding.btnUndo.visibility = android.view.View.GONE
            binding.btnRedo.visibility = android.view.View.GONE
            binding.bottomBg.visibility = android.view.View.GONE
            binding.editTools.visibility = android.view.View.GONE
            binding.colorBar.visibility = android.view.View.GONE
            binding.mosaicSize.visibility = android.view.View.GONE
            binding.topBg.visibility = android.view.View.VISIBLE
            binding.tvCancel.visibility = android.view.View.VISIBLE
            // Before the full image loads, only the top background, Cancel and, during a download,
            // the progress text stay visible.
            binding.downloadText.visibility = if (waitingDownload) android.view.View.VISIBLE else android.view.View.GONE
            return
        }
        binding.downloadText.visibility = android.view.View.GONE
        val editView = binding.editView
        tintTool(binding.iconBrush, binding.labelBrush, editView.mode == ChatImageEditView.Mode.DRAW)
        tintTool(binding.iconAdjust, binding.labelAdjust, editView.mode == ChatImageEditView.Mode.CROP)
        tintTool(binding.iconText, binding.labelText, editView.mode == ChatImageEditView.Mode.TEXT)
        tintTool(binding.iconMosaic, binding.labelMosaic, editView.mode == ChatImageEditView.Mode.MOSAIC)
        val cropping = editView.mode == ChatImageEditView.Mode.CROP
        val textEditing = editView.isTextEditing
        binding.cropPanel.visibility = if (cropping) android.view.View.VISIBLE else android.view.View.GONE
        binding.textEditPanel.visibility = if (textEditing) android.view.View.VISIBLE else android.view.View.GONE
        binding.tvTextDone.visibility = if (textEditing) android.view.View.VISIBLE else android.view.View.GONE
        val editToolsVisible = if (cropping || textEditing) android.view.View.GONE else android.view.View.VISIBLE
        binding.topBg.visibility = if (cropping) android.view.View.GONE else android.view.View.VISIBLE
        binding.tvCancel.visibility = if (cropping) android.view.View.GONE else android.view.View.VISIBLE
        binding.btnUndo.visibility = editToolsVisible
        binding.btnRedo.visibility = editToolsVisible
        binding.bottomBg.visibility = if (cropping) android.view.View.GONE else android.view.View.VISIBLE
        binding.editTools.visibility = editToolsVisible
        // The lift translation only applies while editing text, so it is cleared when editing
        // ends.
        if (!textEditing) binding.bottomBg.translationY = 0f
        syncBottomBgAboveTextPanel(textEditing)
        binding.colorBar.visibility = if (editView.mode == ChatImageEditView.Mode.DRAW)
            android.view.View.VISIBLE else android.view.View.GONE
        binding.mosaicSize.visibility = if (editView.mode == ChatImageEditView.Mode.MOSAIC)
            android.view.View.VISIBLE else android.view.View.GONE
        if (cropping) {
            binding.btnCropRotate.visibility = android.view.View.VISIBLE
            editView.post { applyCropImageBounds() }
        } else {
            // Crop padding is set by applyCropImageBounds and must be cleared in every other mode
            // so the image fills the view.
            editView.setPadding(0, 0, 0, 0)
        }
        // Unavailable undo or redo is dimmed to 35% and disabled.
        binding.btnUndo.alpha = if (editView.canUndo()) 1f else 0.35f
        binding.btnRedo.alpha = if (editView.canRedo()) 1f else 0.35f
        binding.btnUndo.isEnabled = editView.canUndo()
        binding.btnRedo.isEnabled = editView.canRedo()
        if (textEditing) updateTextDraftAnchor()
    }

    /**
     * Switches the bottom background between two constraint layouts: during text editing it
     * stretches from 20dp above the text panel down to the parent bottom, otherwise it is
     * bottom-anchored with its height taken from a 390:190 width ratio. The aligned check avoids
     * reassigning layout params, which would request a new layout on every call.
     */
    private fun syncBottomBgAboveTextPanel(textEditing: Boolean) {
        val bottomBg = viewBind?.bottomBg ?: return
        val params = bottomBg.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val aligned = textEditing &&
            params.topToTop == R.id.text_edit_panel &&
            params.topMargin == (-20).getDp()
        if (textEditing) {
            if (aligned) return
            params.width = 0
            params.height = 0
            params.dimensionRatio = null
            params.topToTop = R.id.text_edit_panel
            params.topMargin = (-20).getDp()
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomBg.layoutParams = params
            return
        }
        // An unset top constraint means the normal layout is already applied.
        if (params.topToTop == ConstraintLayout.LayoutParams.UNSET) return
        params.width = 0
        params.height = 0
        params.dimensionRatio = "H,390:190"
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.topMargin = 0
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        bottomBg.layoutParams = params
    }

    /**
     * The selected tool is tinted with the accent color and bold; others are white and normal.
     */
    private fun tintTool(icon: ImageView, label: TextView, selected: Boolean) {
        val color = if (selected) colorSelected else Color.WHITE
        icon.setColorFilter(color)
        label.setTextColor(color)
        label.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Always re-registers the watcher callback with the current ID; the chat event listener is
     * added only once and only when an ID exists.
     */
    private fun registerRevokeListener() {
        messageId = intent.getStringExtra("chat_image_edit_message_id")
        ChatImageEditRevokeWatcher.watch(messageId, imageEditRevokeCallback)
        TUIChatLog.i(TAG, "register revoke listener messageId=$messageId")
        if (TextUtils.isEmpty(messageId) || revokeListener != null) return
        revokeListener = object : C2CChatEventListener() {
            override fun onRecvMessageRevoked(msgID: String?, userBean: UserBean?, reason: String?) {
                TUIChatLog.i(TAG, "onRecvMessageRevoked msgID=$msgID local=$messageId")
                if (!TextUtils.equals(messageId, msgID)) return
                // Posted to the UI thread because the dialog touches views.
                runOnUiThread { showRevokedDialog() }
            }
        }
        TUIChatService.getInstance().addC2CChatEventListener(revokeListener)
    }

    /**
     * Shows the revocation dialog once; its callback finishes the activity.
     */
    private fun showRevokedDialog() {
        if (messageRevoked || isFinishing || isDestroyed) return
        try {
            if (revokedDialog == null) {
                revokedDialog = AppDialog.showMessageRevokedDialog(this) { finish() }
            } else if (revokedDialog?.isShowing != true) {
                revokedDialog?.show()
            }
            // messageRevoked becomes true only if the dialog actually shows, so a failed show lets
            // a later event try again.
            messageRevoked = revokedDialog?.isShowing == true
            TUIChatLog.i(TAG, "showRevokedDialog showing=${revokedDialog?.isShowing}")
        } catch (e: Exception) {
            TUIChatLog.e(TAG, "showRevokedDialog failed $e")
        }
    }

    /**
     * Refuses after revocation, during an export or while the result dialog is up. A pending crop
     * is confirmed first and draw or mosaic mode is left; then the result is returned to the
     * caller, or the edits are baked in and the send/save dialog is shown.
     */
    private fun onDone() {
        val binding = viewBind ?: return
        val editView = binding.editView ?: return
        if (messageRevoked || exporting || !imageReady || resultDialog?.isShowing == true) return
        // Failing to confirm the crop stops here with a toast, before any export.
        if (editView.isCropMode && !editView.confirmCrop()) {
            ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
            return
        }
        if (editView.mode == ChatImageEditView.Mode.DRAW || editView.mode == ChatImageEditView.Mode.MOSAIC) {
            editView.mode = ChatImageEditView.Mode.NONE
        }
        // Callers that asked for a result get a file path back; otherwise the edits are baked into
        // the edit view's source before the dialog offers send or save.
        if (intent.getBooleanExtra("chat_image_edit_return_result", false)) {
            returnEditedImage()
        } else if (editView.bakeIntoSource()) {
            editView.keepConfirmedCropOnReset()
            showResultDialog()
        } else {
            ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
        }
    }

    /**
     * Writes the edited image to a file, sets it as the result, tells the camera screen and
     * finishes.
     */
    private fun returnEditedImage() {
        val binding = viewBind ?: return
        val editView = binding.editView ?: return
        val sourcePath = editSourcePath
        // Fast path: with no edits and an existing source file, that file is returned without
        // re-encoding.
        if (!editView.hasEdits() && !sourcePath.isNullOrEmpty() && File(sourcePath).isFile) {
            setResult(Activity.RESULT_OK, Intent().putExtra("chat_image_edit_result_path", sourcePath))
            finishSourceCamera(sourcePath)
            finish()
            return
        }
        lifecycleScope.launch {
            val bitmap = viewBind?.editView?.exportBitmap()
            if (bitmap == null) {
                ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                return@launch
            }
            // exporting covers only the file write; the finally clause recycles the bitmap and
            // clears the flag on success, failure or cancellation.
            exporting = true
            val path = try {
                withContext(Dispatchers.IO) { bitmap.exportEditedFile(this@ChatImageEditActivity) }
            } finally {
                bitmap.recycle()
                exporting = false
            }
            // Re-checked after the IO step because the activity may have begun closing while the
            // file was written.
            if (isFinishing || isDestroyed) return@launch
            if (path.isNullOrEmpty()) {
                ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                return@launch
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("chat_image_edit_result_path", path))
            finishSourceCamera(path)
            finish()
        }
    }

    /**
     * Writes a JPEG at quality 100 to the cache directory under a timestamped name; a false
     * compress result or an IOException gives null. use closes the stream in either case.
     */
    private fun Bitmap.exportEditedFile(context: Context): String? {
        val file = File(context.cacheDir, "chat_image_edit_${System.currentTimeMillis()}.jpg")
        return try {
            if (FileOutputStream(file).use { compress(Bitmap.CompressFormat.JPEG, 100, it) }) file.absolutePath else null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Only when opened from the camera: asks CameraActivity instances in this task to finish their
     * photo edit, stopping at the first that returns true.
     */
    private fun finishSourceCamera(editedPath: String?) {
        if (!intent.getBooleanExtra("chat_image_edit_from_camera", false)) return
        val sourcePath = intent.getStringExtra("chat_image_edit_source_path") ?: return
        ActivityUtils.getActivityList()
            .filterIsInstance<CameraActivity>()
            .any {
                // Matching taskId limits this to camera screens in the same task as this activity.
                it.taskId == taskId && it.finishPhotoEdit(sourcePath, editedPath)
            }
    }

    /**
     * Re-runs refreshTools first, then shows the bottom dialog; a second call while it shows does
     * nothing.
     */
    private fun showResultDialog() {
        if (resultDialog?.isShowing == true || isFinishing || isDestroyed) return
        refreshTools()
        val dialog = AppDialog.create(this, R.layout.dialog_chat_image_edit_done)
        resultDialog = dialog
        // Closing the dialog without choosing to send invalidates any pending share export.
        var keepCanceledShare = false
        dialog.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            // The flag is set before dismiss so the dismiss listener can tell a send from a save,
            // cancel or outside tap.
            setOnClickListener({ view, _ ->
                keepCanceledShare = view.id == R.id.tv_send_friend
                dismiss()
                when (view.id) {
                    R.id.tv_send_friend -> sendEditedImage()
                    R.id.tv_save_image -> saveEditedImage()
                }
            }, R.id.tv_send_friend, R.id.tv_save_image, R.id.tv_cancel)
            setOnDismissListener {
                if (resultDialog == this) resultDialog = null
                // Any close other than send bumps shareRequest so a running share export is
                // discarded; refreshTools then restores the tools once the dialog is gone.
                if (!keepCanceledShare) shareRequest++
                keepCanceledShare = false
                refreshTools()
            }
            show()
        }
    }

    /**
     * Skips when revoked, exporting, closing, or when the forward sheet is already open, so one
     * tap cannot start two exports.
     */
    private fun sendEditedImage() {
        if (messageRevoked || exporting || isFinishing || isDestroyed ||
            supportFragmentManager.findFragmentByTag(FORWARD_SHEET_TAG) != null
        ) return
        lifecycleScope.launch {
            val bitmap = viewBind?.editView?.exportBitmap()
            if (bitmap == null) {
                ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                return@launch
            }
            // The request number is taken after the bitmap is exported and compared once the file
            // is written.
            val request = ++shareRequest
            exporting = true
            val path = try {
                withContext(Dispatchers.IO) { bitmap.exportEditedFile(this@ChatImageEditActivity) }
            } finally {
                bitmap.recycle()
                exporting = false
            }
            // Dropped if a newer request or a dialog dismissal changed the counter, or if the
            // message was revoked or the activity is closing.
            if (request != shareRequest || messageRevoked || isFinishing || isDestroyed) return@launch
            if (path.isNullOrEmpty()) {
                ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                return@launch
            }
            showForwardSheet(path)
        }
    }

    /**
     * The fragment tag check keeps at most one forward sheet; the sheet receives a callback per
     * chosen conversation.
     */
    private fun showForwardSheet(path: String) {
        if (supportFragmentManager.findFragmentByTag(FORWARD_SHEET_TAG) != null) return
        val sheet = ForwardFriendsBottomSheet().apply {
            setOnForwardListener(object : ForwardFriendsBottomSheet.OnForwardFriendListener {
                override fun onForwardToFriend(
                    conversationId: String,
                    isGroup: Boolean,
                    callback: ForwardFriendsBottomSheet.ForwardFriendCallback
                ) {
                    sendImageToConversation(path, conversationId, isGroup, callback)
                }

                override fun onCancel() = Unit
            })
        }
        sheet.show(supportFragmentManager, FORWARD_SHEET_TAG)
    }

    /**
     * Builds an image message from the file, checks with SendRequest whether the target may
     * receive it, then sends through the chat service. If that returns null, it falls back to the
     * IM SDK's message manager, passing the ID as user ID for one-to-one chats or group ID for
     * groups. The result goes back through the sheet's callback.
     */
    private fun sendImageToConversation(
        path: String,
        conversationId: String,
        isGroup: Boolean,
        callback: ForwardFriendsBottomSheet.ForwardFriendCallback
    ) {
        val messageBean = ChatMessageBuilder.buildImageMessage(path)
        val message = messageBean?.v2TIMMessage
        if (message == null) {
            callback.onError(getString(R.string.chat_image_edit_failed))
            return
        }
        // Only the conversation ID and group flag are filled in for the availability query.
        val target = ShareFriendItem(conversationId, "", "", isGroup)
        SendRequest.query(this, listOf(target)) { availableTargets ->
            if (isFinishing || isDestroyed) return@query
            // A null list means the query itself failed; an empty list means the target cannot
            // receive, and SendRequest supplies the tip.
            if (availableTargets == null) {
                callback.onError("发送失败")
                return@query
            }
            if (availableTargets.isEmpty()) {
                callback.onError(SendRequest.unavailableTip(listOf(target)))
                return@query
            }
            val chatType = if (isGroup) V2TIMConversation.V2TIM_GROUP else V2TIMConversation.V2TIM_C2C
            // A non-null return from the chat service counts as sent and reports success at once.
            val success = TUIChatService.getInstance().sendMessage(messageBean, conversationId, chatType, false) != null
            if (success) {
                callback.onSuccess(conversationId)
                return@query
            }
            // Fallback send with priority 0, not limited to online users and without offline push
            // info.
            V2TIMManager.getMessageManager().sendMessage(
                message,
                if (isGroup) null else conversationId,
                if (isGroup) conversationId else null,
                0,
                false,
                null,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onProgress(progress: Int) = Unit

                    override fun onSuccess(sentMessage: V2TIMMessage?) {
                        callback.onSuccess(conversationId)
                    }

                    override fun onError(code: Int, desc: String?) {
                        callback.onError(desc ?: "发送失败")
                    }
                }
            )
        }
    }

    /**
     * Exports and saves only after the album permission is granted; a success gives no toast here,
     * only a failure does.
     */
    private fun saveEditedImage() {
        if (messageRevoked || isFinishing || isDestroyed) return
        PermissionTool.photoAlbumPermission(this, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                lifecycleScope.launch {
                    val bitmap = viewBind?.editView?.exportBitmap()
                    if (bitmap == null) {
                        ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                        return@launch
                    }
                    val saved = try {
                        withContext(Dispatchers.IO) {
                            // save2Album returns null on failure; the bitmap is recycled in every
                            // case.
                            ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG) != null
                        }
                    } finally {
                        bitmap.recycle()
                    }
                    if (!saved) {
                        ToastUtil.toastShortMessage(getString(R.string.chat_image_edit_failed))
                    }
                }
            }
        })
    }

    /**
     * Deselecting hides the backdrop and frees its bitmap; selecting shows it and captures a fresh
     * blur after layout.
     */
    private fun applyEraserSelection(selected: Boolean) {
        val backdrop = eraserBackdrop ?: return
        if (!selected) {
            backdrop.visibility = android.view.View.GONE
            backdrop.blurred = null
            eraserBlurBitmap?.takeUnless { it.isRecycled }?.recycle()
            eraserBlurBitmap = null
            return
        }
        backdrop.visibility = android.view.View.VISIBLE
        // Posted so the backdrop has its size before capture, and re-checks that the eraser is
        // still selected by then.
        backdrop.post {
            if (selectedColorIndex < 0 && !isFinishing && !isDestroyed) captureEraserBackdrop()
        }
    }

    /**
     * Renders the window into a square bitmap that exceeds the eraser swatch by the blur radius on
     * every side, blurs it, then copies the centre so the edges blur real surrounding pixels.
     * Example at 3x density: a 90px swatch and 150px radius give a 390px capture, and the
     * translation places the swatch's top-left at (150, 150).
     */
    private fun captureEraserBackdrop() {
        val backdrop = eraserBackdrop ?: return
        val decorView = window?.decorView ?: return
        val viewSize = backdrop.width
        if (viewSize <= 0 || decorView.width <= 0 || decorView.height <= 0) return

        val blurRadius = 50.getDp().coerceAtLeast(1)
        // The radius margin on each side is what lets the copy at -blurRadius later extract
        // exactly the swatch area.
        val bitmapSize = viewSize + blurRadius * 2
        val location = IntArray(2)
        val decorLocation = IntArray(2)
        backdrop.getLocationInWindow(location)
        decorView.getLocationInWindow(decorLocation)

        val screenshot = try {
            Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            return
        }
        val canvas = Canvas(screenshot)
        // Shifts the drawing so the decor point sitting blurRadius above and to the left of the
        // swatch lands at the bitmap origin.
        canvas.translate(
            -(location[0] - decorLocation[0] - blurRadius).toFloat(),
            -(location[1] - decorLocation[1] - blurRadius).toFloat()
        )
        // Hide the color bar so the blurred backdrop shows only the content beneath it.
        val colorBarVisibility = viewBind?.colorBar?.visibility
        // Made invisible rather than gone so the layout does not change during the draw; the
        // finally clause restores the saved visibility even if drawing throws.
        viewBind?.colorBar?.visibility = View.INVISIBLE
        try {
            decorView.draw(canvas)
        } catch (e: RuntimeException) {
            screenshot.recycle()
            return
        } finally {
            if (colorBarVisibility != null) viewBind?.colorBar?.visibility = colorBarVisibility
        }

        // The blur writes back into the capture; the swatch-sized centre is then copied and the
        // larger capture recycled.
        ChatBitmapUtil.blurBitmapInPlace(screenshot, blurRadius)
        val blurred = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888)
        Canvas(blurred).drawBitmap(screenshot, -blurRadius.toFloat(), -blurRadius.toFloat(), null)
        screenshot.recycle()
        eraserBlurBitmap?.takeUnless { it.isRecycled }?.recycle()
        eraserBlurBitmap = blurred
        backdrop.blurred = blurred
        backdrop.invalidate()
    }

    /**
     * Removes listeners and callbacks first so no inset or revoke event reaches a dying activity,
     * then closes dialogs and frees the edit view and blur bitmap.
     */
    override fun onDestroy() {
        viewBind?.root?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(textPanelLayoutListener)
        ViewCompat.setWindowInsetsAnimationCallback(window.decorView, null)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, null)
        ChatImageEditRevokeWatcher.unwatch(imageEditRevokeCallback)
        revokeListener?.let {
            TUIChatService.getInstance().removeC2CChatEventListener(it)
        }
        revokeListener = null
        revokedDialog?.takeIf { it.isShowing }?.dismiss()
        resultDialog?.takeIf { it.isShowing }?.dismiss()
        viewBind?.editView?.release()
        eraserBlurBitmap?.takeUnless { it.isRecycled }?.recycle()
        eraserBlurBitmap = null
        super.onDestroy()
    }

    /**
     * A property initializer runs at construction, before onCreate, so the listener exists when
     * onCreate adds it; the same instance is removed in onDestroy.
     */
    private val textPanelLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { if (!imeAnimating) updateTextPanelLift(null) }

    // Strips line breaks from typed text; a bare line break confirms the edit instead.
    private fun textLineBreakFilter(): InputFilter {
        // Leaves input without line breaks untouched; otherwise breaks are removed, so pasting
        // "ab\ncd" keeps "abcd". Input that is only breaks, such as a soft Enter, is dropped and
        // confirms the edit.
        return InputFilter { source, start, end, _, _, _ ->
            if (source == null) return@InputFilter null
            var hasLineBreak = false
            for (index in start until end) {
                if (source[index] == '\n' || source[index] == '\r') {
                    hasLineBreak = true
                    break
                }
            }
            if (!hasLineBreak) return@InputFilter null
            // Only a chunk made entirely of line breaks, such as a lone Enter, counts as a confirm
            // request.
            val firstVisibleIndex = (start until end).firstOrNull { index ->
                source[index] != '\n' && source[index] != '\r'
            }
            if (firstVisibleIndex == null) {
                // Posted so the confirm runs after the filter returns rather than while the
                // editable is being changed.
                viewBind?.textInput?.post { confirmTextEdit() }
                return@InputFilter ""
            }
            source.subSequence(start, end).toString().replace("\r", "").replace("\n", "")
        }
    }

    /**
     * Caps the field at 100 chars (UTF-16 units). Example: 98 chars with none selected and 5
     * pasted gives room for 2, so the first 2 are kept and a toast appears; full text accepts
     * nothing.
     */
    private fun textLengthFilter(): InputFilter {
        return InputFilter { source, start, end, dest, destStart, destEnd ->
            val available = 100 - (dest.length - (destEnd - destStart))
            // Counts only the chars being inserted; room is the limit minus whatever remains after
            // the replaced span is removed.
            val incoming = end - start
            if (available >= incoming) return@InputFilter null
            ToastTool.setCenterToast(getString(R.string.chat_image_edit_text_limit))
            if (available <= 0) "" else source.subSequence(start, start + available)
        }
    }

    /**
     * One crop ratio button: its clickable root, icon and label, the aspect passed to the edit
     * view, and the icons for selected and unselected states.
     */
    private class CropRatioItem(
        val root: android.view.View,
        val icon: ImageView,
        val label: TextView,
        val aspect: Float,
        val selectedRes: Int,
        val unselectedRes: Int
    )

    /**
     * Last IME summary logged, used to skip identical log lines.
     */
    private var lastImeLog = ""
    private val TAG = "ChatImageEdit"
    private val FORWARD_SHEET_TAG = "ChatImageEditForward"
    /**
     * Set once the revocation dialog is showing and never cleared; back, key handling, done, send
     * and save all check it.
     */
    private var messageRevoked = false

    /**
     * Counts as keyboard cover only above 15% of the screen height; for example with a 2400px
     * screen more than 360px is needed, so small inset changes are ignored.
     */
    private fun updateTextPanelLiftCovered(screenHeight: Int, keyboardHeight: Int): Boolean {
        return screenHeight > 0 && keyboardHeight > screenHeight * 0.15f
    }

    /**
     * Watcher callback kept as a property so the same instance can be unwatched in onDestroy; an
     * empty local ID matches nothing.
     */
    private val imageEditRevokeCallback = ChatImageEditRevokeWatcher.Callback { msgID ->
        TUIChatLog.i(TAG, "ChatImageEdit watcher msgID=$msgID local=$messageId")
        if (!TextUtils.isEmpty(messageId) && TextUtils.equals(messageId, msgID)) {
            runOnUiThread { showRevokedDialog() }
        }
    }
}

/*
 * Supplies TUIChat's album picker. After photo and video album permission, it opens the picker
 * with a crop engine. When exactly one image is selected, that engine sends it through
 * ChatImageEditActivity and writes the edited path back into the selection. Each url the picker
 * delivers is turned into a Uri and passed to the TUIChat listener.
 */
package com.welratix.mingqu.tuichat.bridge

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.tool.file.AdvancedUriUtils
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.lifecycle.ActivityTracker
import com.welratix.mingqu.tool.permission.PermissionTool
import com.luck.picture.lib.basic.PictureCommonFragment
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.engine.CropFileEngine
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.tuichat.interfaces.AlbumPickerListener
import com.tencent.qcloud.tuikit.tuichat.interfaces.IAlbumPicker

class MingquChatAlbumPicker : IAlbumPicker() {

    override fun pickMedia(activityResultCaller: ActivityResultCaller?, listener: AlbumPickerListener?) {
        // Without a listener there is nobody to report to, so nothing opens.
        val pickerListener = listener ?: return
        // Prefers the caller when it is a FragmentActivity, otherwise falls back to the currently
        // resumed activity. If neither exists, the listener gets onCancel.
        val activity = activityResultCaller as? FragmentActivity ?: ActivityTracker.currentResumedActivity()
        if (activity == null) {
            pickerListener.onCancel()
            return
        }

        PermissionTool.photoVideoAlbumPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                // 只选中一张图片时先进入聊天图片编辑页，编辑结果写回选中项
                val imageCropFileEngine = CropFileEngine { fragment, srcUri, _, _, _ ->
                    val commonFragment = fragment as PictureCommonFragment
                    // Copies the list but not its items, so edits to the first item change the
                    // shared selected media object.
                    val selectedResult = ArrayList(SelectorProviders.getInstance().selectorConfig.selectedResult)
                    // For example, with two images selected, editing is skipped and both are
                    // returned unchanged.
                    if (selectedResult.size != 1) {
                        commonFragment.onResultEvent(selectedResult)
                        return@CropFileEngine
                    }
                    val bundle = Bundle().apply {
                        putString("chat_image_edit_source_path", srcUri.toString())
                        putBoolean("chat_image_edit_return_result", true)
                    }
                    // If the fragment or activity is gone, or the edit screen did not return
                    // RESULT_OK, it returns without calling onResultEvent.
                    TUICore.startActivityForResult(fragment, "ChatImageEditActivity", bundle) { result ->
                        if (!commonFragment.isAdded || commonFragment.isRemoving ||
                            activity.isFinishing || activity.isDestroyed || result.resultCode != Activity.RESULT_OK
                        ) {
                            return@startActivityForResult
                        }
                        val editedPath = result.data?.getStringExtra("chat_image_edit_result_path")
                        if (editedPath.isNullOrEmpty()) {
                            return@startActivityForResult
                        }
                        val selectedMedia = selectedResult.first()
                        // The edited file replaces cutPath and sandboxPath, and isCut is set, so
                        // readers of these fields get the edited image.
                        selectedMedia.cutPath = editedPath
                        selectedMedia.isCut = true
                        selectedMedia.sandboxPath = editedPath
                        commonFragment.onResultEvent(selectedResult)
                    }
                }

                PictureTool.pickImageOrVideo(9, false, object : PictureTool.PictureBack {
                    override fun onSure(type: Int, url: String, size: String) {
                        // A url that cannot be resolved is dropped silently. Otherwise onFinished
                        // runs once per delivered url, with null as the second argument.
                        val imageUri = AdvancedUriUtils.getSafeUri(activity, url)?.uri ?: return
                        pickerListener.onFinished(imageUri, null)
                    }
                }, imageCropFileEngine)
            }
        })
    }
}

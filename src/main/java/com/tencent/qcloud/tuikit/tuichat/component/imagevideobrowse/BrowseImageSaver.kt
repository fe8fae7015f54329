/*
 * Saves the picture of an image message to the device gallery on the caller's lifecycle coroutine
 * scope. It picks a local file path on the IO dispatcher and offers it to ChatAlbumSaveBridge
 * first. Only when the bridge returns false does it write the file through FileUtil and show a
 * success or failure toast.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideobrowse

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.timcommon.bridge.ChatAlbumSaveBridge
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatFileDownloadPresenter
import com.tencent.qcloud.tuikit.tuichat.util.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BrowseImageSaver {

    /**
     * Nothing happens when context is not a LifecycleOwner, and the work is cancelled together
     * with that owner's lifecycle.
     */
    @JvmStatic
    fun save(context: Context, message: ImageMessageBean) {
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            val path = withContext(Dispatchers.IO) {
                // Fall back to other image types when the file is not on disk
                var imagePath = ChatFileDownloadPresenter.getImagePath(message, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN)
                if (!FileUtil.isFileExists(imagePath)) {
                    imagePath = ChatFileDownloadPresenter.getImagePath(message, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE)
                }
                // If none of the three files exists, the thumbnail path is still returned and
                // passed on unchanged.
                if (!FileUtil.isFileExists(imagePath)) {
                    imagePath = ChatFileDownloadPresenter.getImagePath(message, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB)
                }
                imagePath
            }
            // A true result means the bridge handled the save, so neither the fallback write nor
            // the toast runs.
            if (ChatAlbumSaveBridge.saveImage(context, path)) {
                return@launch
            }
            // The gallery write runs on IO, and the toast below runs back on the scope's main
            // dispatcher.
            val success = withContext(Dispatchers.IO) {
                FileUtil.saveImageToGallery(context, path)
            }
            ToastUtil.toastShortMessage(
                context.getString(
                    if (success) R.string.save_success else R.string.save_failed
                )
            )
        }
    }
}

/*
 * Reads QR codes in two ways and hands the text to QrCodeResolveTool.resolveAndDispatch. One is
 * the live camera, through a CaptureManager whose result hook is overridden; the other is an album
 * image decoded with ZXing. Both paths meet in resolve, where an empty result counts as a failure.
 * A failure shows a toast and restarts camera decoding, while a handled result leaves the camera
 * paused. Lifecycle calls and permission results are forwarded to the CaptureManager, which exists
 * only once onCreate has a binding.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityCustomScannerBinding
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.image.QrCodeResolveTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager

/**
 * 扫一扫：取景框或相册图片里的二维码交给 QrCodeResolveTool 解析分发。
 */
class CustomScannerActivity : BaseActivity<ActivityCustomScannerBinding>() {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, CustomScannerActivity::class.java))
        }
    }

    /**
     * Null until onCreate builds it, and it stays null if there is no binding, so every forward
     * below uses a safe call and then does nothing.
     */
    private var capture: CaptureManager? = null
    /**
     * Kept here and flipped on each tap. It starts off and is never read back from the camera.
     */
    private var torchOn = false

    private val resolveBack = object : QrCodeResolveTool.Callback {
        // Nothing happens here, so after a handled code the camera stays paused.
        override fun onHandled() {
        }

        override fun onFailed(message: String) {
            ToastTool.setCenterToast(message)
            // Resumes the camera so the user can try again after any failure, including an album
            // image with no code.
            restartScan()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = viewBind ?: return
        setTopBar(binding.ivBack)
        binding.ivBack.setOnClickListener { finish() }
        binding.ivFlash.setOnClickListener {
            torchOn = !torchOn
            if (torchOn) binding.zxingBarcodeScanner.setTorchOn() else binding.zxingBarcodeScanner.setTorchOff()
        }
        binding.tvMyQrCode.setOnClickListener { MyQrCodeActivity.onNewIntent(activity) }
        binding.tvScanAlbum.setOnClickListener {
            PermissionTool.photoAlbumPermission(activity, object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) {
                    // The picked file's path is decoded here. An unreadable image, or one without
                    // a code, yields null, which resolve reports as a failure.
                    PictureTool.pickImage(1, true, object : PictureTool.PictureBack {
                        override fun onSure(type: Int, url: String, size: String) {
                            resolve(decodeImage(url))
                        }
                    })
                }
            })
        }
        // A decoded frame pauses the camera and comes here instead of closing with a result.
        capture = object : CaptureManager(this, binding.zxingBarcodeScanner) {
            override fun returnResult(rawResult: BarcodeResult) {
                resolve(rawResult.text)
            }
        }.apply { initializeFromIntent(intent, savedInstanceState) }
    }

    private fun resolve(link: String?) {
        if (link.isNullOrEmpty()) {
            resolveBack.onFailed("未识别到二维码")
            return
        }
        QrCodeResolveTool.resolveAndDispatch(this, link, resolveBack)
    }

    /**
     * Copies every ARGB pixel into an int array before ZXing binarises it, so a 1080 x 1920 image
     * needs 2,073,600 ints, about 8 MB. Any decode exception, such as no code being found, becomes
     * null.
     */
    private fun decodeImage(path: String): String? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return runCatching { MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text }.getOrNull()
    }

    /**
     * Reopens the preview and arms decoding for the next result; this runs both on resume and
     * after a failure.
     */
    private fun restartScan() {
        capture?.onResume()
        capture?.decode()
    }

    override fun onResume() {
        super.onResume()
        restartScan()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/*
 * Drives the back camera through CameraX to photograph a bank card. startPreview waits for the
 * provider, then binds a preview and a still-capture use case to the activity's lifecycle.
 * capturePhoto writes a JPEG into the cache directory and passes its path and byte length to
 * onImageCaptured. freezePreview and resumePreview unbind and rebind only the preview, so the last
 * frame stays visible while a shot is processed. cameraProvider and camera are filled
 * asynchronously on the main executor, so capture, torch and resume do nothing until binding has
 * succeeded, and the released flag set by release stops late callbacks from binding or reporting.
 */
package com.welratix.mingqu.tool.bank

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import java.io.File

/**
 * 银行卡拍摄：CameraX 后置摄像头取景、拍照到缓存文件、手电筒；识别期间冻结取景画面。
 */
class BankCardCameraHelper(
    private val activity: FragmentActivity,
    private val previewView: PreviewView,
    private val onImageCaptured: (path: String, size: String) -> Unit,
) {
    /**
     * Set only after the provider future completes and cleared by release; while it is null,
     * freezePreview and resumePreview do nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * The bound camera; capturePhoto and toggleTorch return early while it is null, that is before
     * binding, after a failed bind and after release.
     */
    private var camera: Camera? = null
    private val preview = Preview.Builder().build()
    /**
     * Minimize-latency mode favors a fast shutter over image quality, so the card is taken as soon
     * as capturePhoto is called.
     */
    private val imageCapture = ImageCapture.Builder()
        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        .build()
    /**
     * Local copy of the torch state, flipped here rather than read back from the camera;
     * turnOffTorch trusts it to decide whether anything needs switching off.
     */
    private var torchOn = false
    private var released = false

    fun startPreview() {
        // The texture-backed view keeps the last frame on screen while the preview is unbound.
        previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        val future = ProcessCameraProvider.getInstance(activity)
        future.addListener({
            // The future can complete after release(); binding at that point would open a camera
            // that nothing unbinds again.
            if (released) return@addListener
            val provider = runCatching { future.get() }.getOrElse {
                LogTools.getInstance().debug("BankCardCameraHelper: no camera provider ${it.message}")
                return@addListener
            }
            cameraProvider = provider
            preview.setSurfaceProvider(previewView.surfaceProvider)
            runCatching {
                // Clears any earlier binding on this provider, so a repeated startPreview does not
                // stack use cases on top of the previous ones.
                provider.unbindAll()
                camera = provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
            }.onFailure { LogTools.getInstance().debug("BankCardCameraHelper: bind failed ${it.message}") }
        }, ContextCompat.getMainExecutor(activity))
    }

    fun capturePhoto() {
        if (camera == null) return
        // A millisecond timestamp in the name, as in bank_card_<millis>.jpg, gives each shot its
        // own file in the cache directory.
        val file = File(activity.cacheDir, "bank_card_${System.currentTimeMillis()}.jpg")
        imageCapture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(activity),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The size is the file's byte length as text, for example 245760 bytes gives
                    // "245760", the same form the upload helper takes for album images.
                    if (!released) onImageCaptured(file.absolutePath, file.length().toString())
                }

                override fun onError(exception: ImageCaptureException) {
                    LogTools.getInstance().debug("BankCardCameraHelper: capture failed ${exception.message}")
                    ToastTool.setCenterToast("拍照失败")
                }
            }
        )
    }

    /** Stops the live preview; the last frame stays on screen. */
    fun freezePreview() {
        // imageCapture stays bound, so the camera stays open and resumePreview only has to add the
        // preview back.
        cameraProvider?.unbind(preview)
        turnOffTorch()
    }

    fun resumePreview() {
        val provider = cameraProvider ?: return
        // isBound skips a second bind of the same preview, and released blocks rebinding after
        // teardown.
        if (released || provider.isBound(preview)) return
        runCatching {
            // imageCapture is passed again along with the preview; a failure here is swallowed
            // without a log, unlike the bind in startPreview.
            camera = provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
        }
    }

    /** Switches the torch and returns whether it is now on; false without a flash unit. */
    fun toggleTorch(): Boolean {
        val c = camera ?: return false
        if (!c.cameraInfo.hasFlashUnit()) return false
        // The flag is flipped before the request, so the return value is the requested state, not
        // one confirmed by the camera.
        torchOn = !torchOn
        c.cameraControl.enableTorch(torchOn)
        return torchOn
    }

    fun turnOffTorch() {
        if (!torchOn) return
        torchOn = false
        // The flag is cleared even when camera is already null, so the next toggle starts from
        // off.
        camera?.cameraControl?.enableTorch(false)
    }

    fun release() {
        // Set first, so pending provider or capture callbacks that run after this call see the
        // helper as released.
        released = true
        turnOffTorch()
        cameraProvider?.unbindAll()
        cameraProvider = null
        camera = null
    }
}

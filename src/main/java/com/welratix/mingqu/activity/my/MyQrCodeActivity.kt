/*
 * Shows the user's QR card with avatar, name and account number, plus a QR bitmap that QrCodeTool
 * produces asynchronously. A style button cycles index through the parallel bgList and imgList and
 * recolours the icons. The save button renders the viewMyQrCode card to a bitmap and stores it in
 * the gallery. The scan button opens CustomScannerActivity once the camera permission callback
 * fires.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityMyQrCodeBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.QrCodeTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.journeyapps.barcodescanner.ScanOptions

class MyQrCodeActivity : BaseActivity<ActivityMyQrCodeBinding>() {
    /**
     * Holds the last rendered card and is replaced on each save.
     */
    private var qrBitmap:Bitmap?=null
    /**
     * Shared position into bgList and imgList. Both lists must keep the same length, because the
     * wrap check uses bgList.size.
     */
    private var index=1
    private val imgList = mutableListOf(R.mipmap.ic_code_4,R.mipmap.ic_code_0,R.mipmap.ic_code_1,R.mipmap.ic_code_2,R.mipmap.ic_code_3)
    private val bgList = mutableListOf(R.mipmap.bg_code_4,R.mipmap.bg_code_0,R.mipmap.bg_code_1,R.mipmap.bg_code_2,R.mipmap.bg_code_3)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
    private fun init(){
        viewBind?.apply {
            setTopBar(ivBack)
            ivBack.setOnClickListener { finish() }
            tvCopyAccount.setOnClickListener {
                // The toast repeats the label text, but only UserInfo.uuid goes to the clipboard.
                ToastTool.setCenterToast("已复制${tvCopyAccount.text}")
                ClipboardUtils.copyText(UserInfo.uuid)
            }
            tvChangeStyle.setOnClickListener {
                index++
                index=if (index==bgList.size)0 else index
                bgQrCode.setImageResource(bgList[index])
                viewMyQrCode.ivQrAlbum.setImageResource(imgList[index])
                // Indices 0 and 1 get the dark tint, and indices 2 to 4 get white.
                val color=if (index<2) "#1C1C1E" else "#FFFFFF"
                val cid=if (index<2) R.color.black else R.color.white
                GlideUtil.setDrawable(activity,tvScanCode,color,cid)
                GlideUtil.setDrawable(activity,tvChangeStyle,color,cid)
                GlideUtil.setDrawable(activity,tvSaveCode,color,cid)
                GlideUtil.setImageViewTint(ivBack,color)
            }
            GlideUtil.loadImage(UserInfo.getUserAvatar(),civMyAvatar)
            tvName.text=UserInfo.getUserName()
            tvCopyAccount.text="鸣趣号："+UserInfo.uuid
            LogTools.getInstance().debug("====进来了？=====${UserInfo.getUserName()}")
            tvSaveCode.setOnClickListener {
                // Captures the card layout viewMyQrCode.rlQrAlbum, not the on-screen ivQrCode, so
                // the saved image follows the current style.
                qrBitmap=QrCodeTool.convertViewToBitmap(viewMyQrCode.rlQrAlbum)
                val saved=ImageUtils.save2Album(qrBitmap,"鸣趣名片二维码",Bitmap.CompressFormat.JPEG)
                // ImageUtils.save2Album returns null when saving fails, and that selects the
                // failure toast.
                ToastTool.setCenterToast(if (saved!=null) "保存成功" else "保存失败")
            }
            tvScanCode.setOnClickListener {
                PermissionTool.cameraPhotoPermission(activity,object : PermissionTool.PermissionBack{
                    // The type argument is ignored; any call opens the scanner.
                    override fun onSure(type: Int) {
                        CustomScannerActivity.onNewIntent(activity)
                    }
                })
            }
            // A null bitmap leaves both QR image views unchanged.
            QrCodeTool.generateQrBitmap(activity){
                if (it!=null){
                    qrCodeView(it)
                }
            }

        }
    }

    /**
     * Puts the same bitmap in the screen's ivQrCode and in the card used for saving, then refills
     * the card's avatar, name and account text.
     */
    private fun qrCodeView(it: Bitmap) {
        viewBind?.ivQrCode?.setImageBitmap(it)
        viewBind?.viewMyQrCode?.apply {
            ivQrCode.setImageBitmap(it)
            GlideUtil.loadImage(UserInfo.getUserAvatar(),civMyAvatar)
            tvName.text=UserInfo.getUserName()
            tvCopyAccount.text="鸣趣号："+UserInfo.uuid
        }
    }


    private fun startScan(){
        val options = ScanOptions()
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        options.setPrompt("请对准二维码")
        options.setCameraId(0)
        options.setBeepEnabled(true)
        options.setBarcodeImageEnabled(true)
        options.setOrientationLocked(false)
        options.setCaptureActivity(CustomScannerActivity::class.java)
    }

    companion object {
        /**
         * Starts this screen from the given activity with no extras.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context,MyQrCodeActivity::class.java))
        }
    }

}

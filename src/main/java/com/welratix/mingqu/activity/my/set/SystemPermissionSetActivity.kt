/*
 * Shows a screen whose five tappable rows all open the system app-details settings page for this
 * package, so that permissions are changed there rather than in the app. Only the back control
 * behaves differently: it closes the screen. A helper wires a switch so that only presses by the
 * user reach a HintDialog.SwitchBack callback.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivitySystemPermissionSetBinding
import com.welratix.mingqu.dialog.HintDialog

/**
 * 系统权限设置
 */
class SystemPermissionSetActivity : BaseActivity<ActivitySystemPermissionSetBinding>() {

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; the empty callback means any result is ignored.
     */
    private val noticeLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, SystemPermissionSetActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // If viewBind is null, none of the listeners are attached.
        viewBind?.apply {
            setTopBar(ivBack)
            ivBack.setOnClickListener { finish() }

            // All five rows share one handler, so the page opened does not depend on which row was
            // tapped.
            tvAddressSkip.setOnClickListener {
                setPermission()
            }

            tvAlbumSkip.setOnClickListener {
                setPermission()
            }

            tvCameraSkip.setOnClickListener {
                setPermission()
            }

            tvLocationSkip.setOnClickListener {
                setPermission()
            }

            tvMicrophoneSkip.setOnClickListener {
                setPermission()
            }
        }
    }

    /**
     * 设置权限
     */
    private fun setPermission() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds the URI "package:<packageName>", which picks this app's own details page.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }


    /**
     * The state is set before the listener is attached, and the isPressed check filters out
     * programmatic changes, so only a user press calls back.onSure with the new value.
     */
    private fun checkBack(compat: SwitchCompat, isChecked: Boolean, back: HintDialog.SwitchBack) {
        compat.isChecked = isChecked
        compat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                back.onSure(isChecked)
            }
        }
    }
}

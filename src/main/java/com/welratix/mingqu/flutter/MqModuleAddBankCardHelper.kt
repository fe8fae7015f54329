/*
 * Bridges a Flutter method call to opening the add-bank-card page, and answers that call with
 * whether the page finished with RESULT_OK. A register function must run while the activity or
 * fragment is being set up, because it creates the result launcher. tryHandle stores the caller's
 * result in pendingResult and launches the page. onActivityResult answers that stored result and
 * clears it, so at most one call is outstanding at a time.
 */
package com.welratix.mingqu.flutter

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.my.property.AddRankCardActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 明区模块：openAddBankCard -> 打开 AddRankCardActivity 页，返回 true/false
 */
class MqModuleAddBankCardHelper private constructor(
    private val launcher: ActivityResultLauncher<Intent>
) {
    private var pendingResult: MethodChannel.Result? = null

    companion object {
        const val METHOD = "openAddBankCard"
        fun register(activity: FragmentActivity): MqModuleAddBankCardHelper {
            // The callback has to be passed to registerForActivityResult before the helper exists,
            // so helper is lateinit. The callback only fires after a launch, and by then helper
            // has been assigned.
            lateinit var helper: MqModuleAddBankCardHelper
            val launcher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                helper.onActivityResult(result.resultCode)
            }
            helper = MqModuleAddBankCardHelper(launcher)
            return helper
        }

        /**
         * Same wiring as the activity variant, but tied to the fragment's lifecycle.
         */
        fun register(fragment: androidx.fragment.app.Fragment): MqModuleAddBankCardHelper {
            lateinit var helper: MqModuleAddBankCardHelper
            val launcher = fragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                helper.onActivityResult(result.resultCode)
            }
            helper = MqModuleAddBankCardHelper(launcher)
            return helper
        }
    }

    /**
     * Returns false only for other method names, so the caller can try other handlers. When it
     * returns true, the result has been answered or will be answered later.
     */
    fun tryHandle(call: MethodCall, result: MethodChannel.Result, activity: FragmentActivity): Boolean {
        if (call.method != METHOD) return false
        // Only one caller is held. A second call before the page returns is answered false at once,
        // without opening another page.
        if (pendingResult != null) {
            result.success(false)
            return true
        }
        // Stored before launching so that the callback finds it.
        pendingResult = result
        val intent = Intent(activity, AddRankCardActivity::class.java)
        launcher.launch(intent)
        return true
    }

    private fun onActivityResult(resultCode: Int) {
        // Any other code, such as RESULT_CANCELED when the user backs out, answers false.
        val ok = resultCode == android.app.Activity.RESULT_OK
        pendingResult?.success(ok)
        // Clearing it lets the next openAddBankCard call launch the page again.
        pendingResult = null
    }
}

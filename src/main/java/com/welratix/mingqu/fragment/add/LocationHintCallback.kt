/*
 * Handles the choice from the location hint dialog. "0" stores the value in location_visible,
 * resets the location label and saves with tag 3. Any other value first asks for location
 * permission, and LocationPermissionCallback then stores it and saves. Nothing happens while the
 * fragment has no StartLiveDialog.
 */
package com.welratix.mingqu.fragment.add

import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.databinding.FragmentStartLiveBinding
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.tool.permission.PermissionTool

class LocationHintCallback(
    private val fragment: StartLiveFragment,
    private val binding: FragmentStartLiveBinding,
    private val activity: FragmentActivity,
) : HintDialog.HintBack {
    override fun onSure(str: String) {
        fragment.startLive?.let { live ->
            if (str == "0") {
                live.liveData["location_visible"] = str
                binding.tvLocation.text = "开启位置"
                fragment.requestData(3)
            } else {
                PermissionTool.locationPermission(
                    activity,
                    LocationPermissionCallback(live, str, fragment),
                )
            }
        }
    }
}

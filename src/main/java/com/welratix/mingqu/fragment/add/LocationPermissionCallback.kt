/*
 * Runs after the location permission prompt, whatever type it reports. It stores the chosen
 * location_visible value in the dialog's liveData, fetches fresh coordinates, then saves the
 * settings with tag 3.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.tool.permission.PermissionTool

class LocationPermissionCallback(
    private val dialog: StartLiveDialog,
    private val str: String,
    private val fragment: StartLiveFragment,
) : PermissionTool.PermissionBack {
    override fun onSure(type: Int) {
        dialog.liveData["location_visible"] = str
        fragment.requestFreshLocation()
        fragment.requestData(3)
    }
}

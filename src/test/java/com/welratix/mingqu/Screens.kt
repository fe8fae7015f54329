/*
 * Lets a test capture a screen. It draws the activity window's decor view, plus the latest
 * dialog's decor view if that dialog is showing, into PNG bitmaps, then walks the same view trees
 * for their texts. The dialog image gets a -dialog suffix, so it does not overwrite the activity
 * image of the same name.
 */
package com.welratix.mingqu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** Saves what a screen shows as a PNG under target/screens and returns the texts it shows. */
object Screens {
    fun save(activity: Activity, name: String): List<String> {
        val views = mutableListOf(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { views.add(it) }
        val texts = mutableListOf<String>()
        views.forEachIndexed { i, v ->
            val bmp = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bmp))
            File("target/screens").mkdirs()
            FileOutputStream("target/screens/$name${if (i == 0) "" else "-dialog"}.png").use {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            collect(v, texts)
        }
        return texts
    }

    private fun collect(v: View, out: MutableList<String>) {
        // Hidden views are skipped together with their whole subtree, so text under a gone or
        // invisible parent is never collected.
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }
}

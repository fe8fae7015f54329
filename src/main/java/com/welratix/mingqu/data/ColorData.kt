/*
 * Singleton exposing followTypeColor, which takes follow flags, stroke and color strings, and a
 * TextView.
 */
package com.welratix.mingqu.data

import android.widget.TextView

object ColorData {

    fun followTypeColor(isStore:Boolean,isFans:Boolean,stroke :String,color:String,tv:TextView) {

    }
}

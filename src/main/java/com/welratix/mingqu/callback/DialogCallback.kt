/*
 * Two-button dialog callback where the right button also delivers a string code.
 */
package com.welratix.mingqu.callback

interface DialogCallback {

    fun leftButton(tag:Int)

    fun rightButton(tag:Int,code:String)

}

/*
 * Single-method callback that hands a message string back to the caller.
 */
package com.welratix.mingqu.callback

interface MessCallback {

    fun onBack(message:String)

}

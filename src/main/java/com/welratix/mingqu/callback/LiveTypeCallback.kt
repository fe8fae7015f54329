/*
 * Callback delivering a selected type ID with its second-level ID and name.
 */
package com.welratix.mingqu.callback

interface LiveTypeCallback {

    fun typeSelect(id:String,secondId:String,secondName:String)

}

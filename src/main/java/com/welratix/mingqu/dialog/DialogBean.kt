/*
 * Mutable holder of type, title, text, top and bottom strings, plus a nullable center flag
 * defaulting to false.
 */
package com.welratix.mingqu.dialog

class DialogBean(var type: Int,var title:String,var text:String,var top:String,var bottom:String,var center:Boolean?=false)

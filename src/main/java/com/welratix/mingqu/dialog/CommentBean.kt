/*
 * Mutable holder of a JSON string, a name and an integer height.
 */
package com.welratix.mingqu.dialog

class CommentBean(var json:String,var name: String,var height:Int)

package com.welratix.mingqu.dialog.video

/*
* 评论数据结构*/
class CommentBean(var json: String, var name: String,var height: Int)

/*
 * Sets up recent-emoji storage and offers input helpers for the emoji panel. init() rewrites the
 * stored recent-emoji JSON so that it holds one array per "memeType" found in emojiList. That
 * means emojiList should be filled before init() runs. The other two methods give focus to the
 * input box and simulate a delete key on it.
 */
package com.welratix.mingqu.viewmodel.live

import android.view.KeyEvent
import android.widget.EditText
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.json.JsonTools

class EmojiView {
    var emojiList = JSONArray()
    var emojiMap = mutableMapOf<String,Any>()

    /**
     * 初始化
     */
    fun init(){
        //设置最近使用表情
        getEmoConfig()
    }


    /**
     * 设置是否可编辑并授予焦点
     */
    fun setFocusable(isFocus:Boolean,editText: EditText?){
        editText?.isFocusable = isFocus
        editText?.isFocusableInTouchMode= isFocus
        editText?.requestFocus()
    }

    /**
     * 模拟删除文字
     */
    fun deleteTxt(editText: EditText){
        // A down event and then an up event for KEYCODE_DEL make the EditText delete text the same
        // way a backspace key press would.
        val down = KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL)
        val up = KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL)
        editText.onKeyDown(KeyEvent.KEYCODE_DEL,down)
        editText.onKeyUp(KeyEvent.KEYCODE_DEL,up)
    }



    /**
     * 判断并设置全局缓存值最新使用表情
     */
    private fun getEmoConfig(){
        // A stored value that starts with "[" is a JSON array, not the object this method parses,
        // so it is cleared and treated as empty.
        if(AppData.getLatelyEmojiStr().startsWith("[")) AppData.setLatelyEmojiStr("")
        val latelyEmojiMap = if(AppData.getLatelyEmojiStr()=="") JSONObject()
                            else JSONObject.parseObject(AppData.getLatelyEmojiStr())
        // Only groups missing from the stored object get an empty array; existing entries are
        // kept. If emojiList is empty, the object is written back unchanged.
        for(i in 0 until emojiList.size){
            var key = JsonTools.getDataStr(emojiList.getJSONObject(i),"memeType")
            if(!latelyEmojiMap.containsKey(key)){
                latelyEmojiMap[key] = JSONArray()
            }
        }
        AppData.setLatelyEmojiStr(latelyEmojiMap.toString())
    }
}

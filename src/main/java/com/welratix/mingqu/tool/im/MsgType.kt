package com.welratix.mingqu.tool.im

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.UserInfo

object MsgType {

    const val START_SEARCH = 111111

    const val VIDEO_VISIBLE = 111112

    const val MY_VIDEO_VISIBLE = 111113

    /**
     * Sent as user_role in every live message's cloud data. It defaults to "1".
     */
    var userRole = "1"


    interface MsgBack{
        fun onBack(msgType:Int)
    }


    /**
     * 接收消息解析
     */
    fun liveMsgType(type:String,back:MsgBack){
        // The numeric codes do not follow the case order: title is 0, notice is 1 and state is 2.
        // Listeners must match on the number. A numeric type is its own code; other unknown types
        // produce no callback.
        when(type){

            //直播标题更新
            "live_msg_title"->{
                back.onBack(0)
            }

            //直播状态
            "live_msg_state"->{
                back.onBack(2)
            }

            //弹窗公告
            "live_msg_notice"->{
                back.onBack(1)
            }

            //贡献榜第一名
            "live_top1_contribution"->{
                back.onBack(3)
            }

            //关注
            "live_follow"->{
                back.onBack(4)

            }

            //点赞
            "live_like"->{
                back.onBack(5)
            }

            //分享
            "live_share"->{
                back.onBack(6)
            }

            //进场消息
            "live_join"->{
                back.onBack(7)
            }

            //礼物消息
            "live_gift"->{
                back.onBack(8)
            }

            //普通聊天消息
            "live_text_msg"->{
                back.onBack(9)
            }

            //添加管理员通知
            "live_set_manager"->{
                back.onBack(10)
            }

            //移除管理员通知
            "live_remove_manager"->{
                back.onBack(11)
            }

            //拉黑通知
            "live_blacklist_user"->{
                back.onBack(12)
            }

            //取消拉黑通知
            "live_unblacklist_user"->{
                back.onBack(13)
            }

            //禁麦通知
            "live_mute_user"->{
                back.onBack(14)
            }

            //解除禁麦通知
            "live_unmute_user"->{
                back.onBack(15)
            }

            //进度效果
            "live_progress_effect"->{
                back.onBack(16)
            }

            //弹幕权限变更
            "live_barrage_permission"->{
                back.onBack(17)
            }

            //敏感词入库
            "live_filter_word_add"->{
                back.onBack(18)
            }

            //消费升级
            "user_consume_upgrade"->{
                back.onBack(19)
            }

            //匿名消息
            "live_anonymous_mode"->{
                back.onBack(20)
            }

            //贴纸变更
            "live_sticker_change"->{
                back.onBack(21)
            }

            //违规通知
            "violation_notice" ->{
                back.onBack(22)
            }

            //解禁通知
            "unban_notify"->{
                back.onBack(23)
            }

            //其他设备开播
            "live_other_device_started"->{
                back.onBack(24)
            }

            // The backend's room messages with no name here (link-mic seats, invitations and
            // control, lucky-bag draws, ...) carry the room dispatchers' own code as their type.
            else -> type.toIntOrNull()?.let { back.onBack(it) }
        }
    }


    /**
     * 发送直播间消息
     */
    fun sendLiveMsg(d: JSONObject, type: String): JSONObject {
        // Refreshes the cloud data with the current level and role on every send.
        LiveIMTool.setCloudCustomData(UserInfo.level, userRole)
        // Mutates and returns the same object. type and nickname are always written and overwrite
        // any existing values.
        d.put("type", type)
        d.put("nickname", UserInfo.userName)
        // Only live_gift adds user_id and avatar. Types not listed here get no content.
        when (type) {
            "live_gift" -> {
                d.put("user_id", UserInfo.userId)
                d.put("avatar", UserInfo.userAvatar)
                d.put("content", "送出了")
            }

            "live_follow" -> {
                d.put("content", "关注了主播")
            }

            "live_join" ->{
                d.put("content", "来了")
            }

            "live_like" -> {
                d.put("content", "为主播点赞了")
            }

            "live_share" ->{
                d.put("content", "分享了直播间")
            }
        }
        return d
    }


    /**
     * Builds a new object on each call with the current level and role.
     */
    fun cloudData(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("level", UserInfo.level)
        jsonObject.put("user_role", userRole)
        return jsonObject
    }


}

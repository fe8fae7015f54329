// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.util;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.LocationMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.SoundMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TipsMessageBean;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ChatMessageParser {
    /** The bean that shows this SDK message, or null for a message of no known kind. */
    public static TUIMessageBean parsePresentMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        TUIMessageBean bean;
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                bean = new TextMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                bean = newCustomBean(message);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                bean = new ImageMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                bean = new SoundMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                bean = new LocationMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                bean = new TipsMessageBean();
                break;
            default:
                return null;
        }
        bean.setV2TIMMessage(message);
        return bean;
    }

    /** The bean registered for the payload's "type", else a plain custom message. */
    private static TUIMessageBean newCustomBean(V2TIMMessage message) {
        V2TIMCustomElem elem = message.getCustomElem();
        if (elem != null && elem.getData() != null && elem.getData().length > 0) {
            try {
                String type = new JSONObject(new String(elem.getData(), StandardCharsets.UTF_8)).optString("type");
                Class<? extends TUIMessageBean> beanClass = TUIChatService.getInstance().getCustomMessageBeanClass(type);
                if (beanClass != null) {
                    return beanClass.getDeclaredConstructor().newInstance();
                }
            } catch (Exception e) {
                TUIChatLog.w("ChatMessageParser", "custom payload not read: " + e);
            }
        }
        return new CustomMessageBean();
    }
}

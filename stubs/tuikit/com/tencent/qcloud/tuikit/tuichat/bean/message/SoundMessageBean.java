// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

/** A voice message: the recorded file and its length. */
public class SoundMessageBean extends TUIMessageBean {
    private String dataPath;
    private int duration;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMSoundElem elem = v2TIMMessage.getSoundElem();
        if (elem != null) {
            dataPath = elem.getPath();
            duration = elem.getDuration();
        }
        setExtra("[语音] " + duration + "\"");
    }

    public String getDataPath() {
        return dataPath;
    }

    public int getDuration() {
        return duration;
    }
}

// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.util;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUIConfig;

public class TUIUtil {
    /** Every group type shares the default group avatar. */
    public static int getDefaultGroupIconResIDByGroupType(Context context, String groupType) {
        return TUIConfig.getDefaultGroupAvatarImage();
    }
}

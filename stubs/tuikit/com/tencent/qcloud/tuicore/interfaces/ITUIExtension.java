// Stand-in for TUIKit (TUICore), written from the app's calls.
package com.tencent.qcloud.tuicore.interfaces;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface ITUIExtension {
    default List<TUIExtensionInfo> onGetExtension(String extensionID, Map<String, Object> param) {
        return Collections.emptyList();
    }
}

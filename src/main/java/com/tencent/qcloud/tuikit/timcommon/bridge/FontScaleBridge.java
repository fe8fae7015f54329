/*
 * Optional hook that lets the host app wrap a Context, for example to adjust font scale. The
 * Context is returned unchanged when no wrapper is set or the input is null.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import android.content.Context;

public final class FontScaleBridge {

    private static Wrapper wrapper;

    private FontScaleBridge() {
    }

    public static void setWrapper(Wrapper wrapper) {
        FontScaleBridge.wrapper = wrapper;
    }

    public static Context wrap(Context base) {
        if (base == null || wrapper == null) {
            return base;
        }
        return wrapper.wrap(base);
    }

    public interface Wrapper {
        Context wrap(Context base);
    }
}

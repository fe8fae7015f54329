// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.component.album;

import androidx.activity.result.ActivityResultCaller;

import com.tencent.qcloud.tuikit.tuichat.interfaces.AlbumPickerListener;
import com.tencent.qcloud.tuikit.tuichat.interfaces.IAlbumPicker;

/** Where the app installs the album the chat input picks images from. */
public class AlbumPicker {
    private static IAlbumPicker albumPicker;

    public static void registerAlbumPicker(IAlbumPicker picker) {
        albumPicker = picker;
    }

    public static void pickMedia(ActivityResultCaller caller, AlbumPickerListener listener) {
        if (albumPicker != null) {
            albumPicker.pickMedia(caller, listener);
        }
    }
}

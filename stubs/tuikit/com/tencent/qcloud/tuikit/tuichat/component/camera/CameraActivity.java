// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.component.camera;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;

/** A camera page; no camera exists here, so it never holds a photo being edited. */
public class CameraActivity extends BaseLightActivity {
    private String photoPath;

    /** Ends the page with the edited photo if sourcePath is the photo this page took. */
    public boolean finishPhotoEdit(String sourcePath, String editedPath) {
        if (photoPath == null || !TextUtils.equals(photoPath, sourcePath)) {
            return false;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", TextUtils.isEmpty(editedPath) ? sourcePath : editedPath));
        finish();
        return true;
    }
}

// Stand-in for the effects SDK's image-quality resource paths helper; the engine that reads them is not here.
package com.dorratro.labcv.core.lens;

import android.content.Context;

public class ImageQualityResourceHelper {
    private final Context context;

    public ImageQualityResourceHelper(Context context) {
        this.context = context;
    }
}

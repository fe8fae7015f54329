// Stand-in for the effects SDK's image-quality (lens) manager: it runs under the same licence, which the licence
// stand-in refuses, so init() returns the refusal code and nothing is processed.
package com.dorratro.labcv.core.lens;

import android.content.Context;

import com.dorratro.labcv.core.license.EffectLicenseHelper;
import com.dorratro.labcv.core.util.ImageUtil;

public class ImageQualityManager {
    private final Context context;

    public ImageQualityManager(Context context, ImageQualityResourceHelper resourceHelper) {
        this.context = context;
    }

    public int init(String workDir, ImageUtil imageUtil) {
        return EffectLicenseHelper.getInstance(context).checkLicense();
    }
}

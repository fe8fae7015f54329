// Stand-in for the effects SDK's resource paths helper (models, stickers, filters); the engine that reads them is not here.
package com.dorratro.labcv.core.effect;

import android.content.Context;

public class EffectResourceHelper {
    private final Context context;

    public EffectResourceHelper(Context context) {
        this.context = context;
    }
}

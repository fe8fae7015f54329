// Stand-in for the effects SDK's GL texture helper: nothing is drawn here (no GL work); a transfer hands back the
// source texture and no texture is prepared (0).
package com.dorratro.labcv.core.util;

import com.dorratro.labcv.effectsdk.EffectsSDKEffectConstants.TextureFormat;

public class ImageUtil {
    public static class Transition {
        public Transition flip(boolean x, boolean y) {
            return this;
        }
    }

    public int transferTextureToTexture(int srcTexture, TextureFormat srcFormat, TextureFormat dstFormat,
            int width, int height, Transition transition) {
        return srcTexture;
    }

    public int prepareTexture(int width, int height) {
        return 0;
    }

    public void blitTexture(int srcTexture, int dstTexture, TextureFormat srcFormat, TextureFormat dstFormat,
            int width, int height, Transition transition) {
    }

    public void release() {
    }
}

// Stand-in for the effects SDK's constants (texture formats, rotations, pixel formats).
package com.dorratro.labcv.effectsdk;

public class EffectsSDKEffectConstants {
    public enum TextureFormat {
        Texure2D
    }

    public enum Rotation {
        CLOCKWISE_ROTATE_0, CLOCKWISE_ROTATE_90, CLOCKWISE_ROTATE_180, CLOCKWISE_ROTATE_270
    }

    public enum PixlFormat {
        RGBA8888, BGRA8888, BGR888, RGB888
    }
}

// Stand-in for the effects SDK's EffectManager. init() checks the licence first and the licence stand-in refuses it,
// so the engine is never set up: every effect call then fails (false) and process() leaves frames untouched.
package com.dorratro.labcv.core.effect;

import android.content.Context;
import android.content.res.AssetManager;

import com.dorratro.labcv.core.license.EffectLicenseHelper;
import com.dorratro.labcv.core.util.LogUtils;
import com.dorratro.labcv.effectsdk.EffectsSDKEffectConstants;

import java.nio.ByteBuffer;

public class EffectManager {
    private static AssetManager assetManager;
    private EffectLicenseHelper licenseHelper;
    private boolean frontCamera;

    protected EffectManager() {
    }

    /**
     * Ignores context and resourceHelper, which the SDK's manager uses to load its resources; only
     * the licence helper is kept, for init().
     */
    public EffectManager(Context context, EffectResourceHelper resourceHelper, EffectLicenseHelper licenseHelper) {
        this.licenseHelper = licenseHelper;
    }

    public static void setAssetManager(Context context) {
        assetManager = context.getAssets();
    }

    /** 0 on success, else the licence check's error code. */
    public int init() {
        int ret = licenseHelper.checkLicense();
        if (ret != 0) LogUtils.e("effect licence check failed: " + ret);
        return ret;
    }

    /**
     * Returns 0 and frees nothing, as no engine was set up, where the SDK's destroy releases its
     * engine.
     */
    public int destroy() {
        return 0;
    }

    public boolean process(int srcTexture, int dstTexture, int width, int height,
            EffectsSDKEffectConstants.Rotation rotation, long timeStamp) {
        return false;
    }

    public boolean setSticker(String stickerPath) {
        return false;
    }

    public boolean setStickerAbs(String absPath) {
        return false;
    }

    public boolean setFilter(String absFilterPath) {
        return false;
    }

    public boolean updateFilterIntensity(float intensity) {
        return false;
    }

    public boolean setComposeNodes(String[] nodes) {
        return false;
    }

    public boolean setComposeNodes(String[] nodes, String[] keys) {
        return false;
    }

    public boolean appendComposeNodes(String[] nodes) {
        return false;
    }

    public boolean removeComposeNodes(String[] nodes) {
        return false;
    }

    public boolean updateComposerNodeIntensity(String node, String key, float intensity) {
        return false;
    }

    public boolean setRenderCacheTexture(String key, String path) {
        return false;
    }

    public boolean setRenderCacheTexture(String key, ByteBuffer buffer, int width, int height, int stride,
            EffectsSDKEffectConstants.PixlFormat format, EffectsSDKEffectConstants.Rotation rotation) {
        return false;
    }

    public boolean setHairColorByPart(int part, float r, float g, float b, float a) {
        return false;
    }

    public boolean setPipeline(boolean supportPipeline) {
        return false;
    }

    public void setCameraPosition(boolean isFront) {
        frontCamera = isFront;
    }
}

/*
 * Wraps an inner EffectManager so that effect changes and per-frame rendering are serialised by
 * one lock, and renders one video frame at a time. Any thread can queue IEffectUpdateEvent work
 * with registerEffectUpdateEvent. setProcessVideoFrame, called per frame, initialises the engine
 * lazily, drains that queue and re-sends the camera facing only when it changes. It then copies
 * texIn into a working texture, runs process into a second texture and blits the effect result, or
 * the plain copy when processing fails, into texOut. The overriding methods forward to the inner
 * manager under effectLock and return its result.
 */
package com.dorratro.labcv.core.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.dorratro.labcv.core.lens.ImageQualityManager;
import com.dorratro.labcv.core.lens.ImageQualityResourceHelper;
import com.dorratro.labcv.core.license.EffectLicenseHelper;
import com.dorratro.labcv.core.util.ImageUtil;
import com.dorratro.labcv.core.util.LogUtils;
import com.dorratro.labcv.core.util.OrientationSensor;
import com.dorratro.labcv.effectsdk.EffectsSDKEffectConstants;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThirdRTCEffectManager extends EffectManager{
    private static final String TAG = "ThirdRTCEffectManager";

    /**
     * Deferred work that receives the inner manager; events run in the order they were queued.
     */
    public interface IEffectUpdateEvent{
        void UpdateEffect(EffectManager effectManager);
    }
    protected EffectManager mEffectManager;//bef特效SDK的封装
    private final Lock effectLock = new ReentrantLock();
    /**
     * lastFrontCameraApplied is false until the first frame sends a facing, and again after
     * destroy, so the next frame always re-sends it; lastFrontCameraValue is the facing last sent.
     */
    private boolean lastFrontCameraApplied;
    private boolean lastFrontCameraValue;
    /**
     * volatile because it is read and written outside effectLock, for example by the early return
     * in initView and by isInit.
     */
    public volatile boolean bEffectInit = false;

    public ImageUtil mImageUtil;
    /**
     * These Transition objects are reused by every frame, one for the input copy and one for the
     * output blit.
     */
    private final ImageUtil.Transition mVideoFrameTransIn = new ImageUtil.Transition();
    private final ImageUtil.Transition mVideoFrameTransOut = new ImageUtil.Transition();
    public EffectManager getEffectManager() {
        return mEffectManager;
    }

    /**
     * A null context is only logged here, not rejected.
     */
    public ThirdRTCEffectManager(Context context) {
        if (context == null)
            Log.d(TAG,"create EffectTORTC instace failed: context is null");

        mContext = context;

        mEffectManager = new EffectManager(context, new EffectResourceHelper(context), EffectLicenseHelper.getInstance(context));

        mImageUtil = new ImageUtil();
    }

    public void registerEffectUpdateEvent(IEffectUpdateEvent event){
        effectUpdateEventQue.add(event);
    }

    public EffectsSDKEffectConstants.TextureFormat tex2D() {
        return EffectsSDKEffectConstants.TextureFormat.Texure2D;
    }

    /**
     * Peeks with element, runs the event, then removes it, so an event that throws stays at the
     * head and runs again on the next drain; events queued during the loop are run in the same
     * pass.
     */
    public void processEffectUpdateEvent() {
        while (!effectUpdateEventQue.isEmpty()) {
            IEffectUpdateEvent effectUpdateEvent = effectUpdateEventQue.element();
            effectUpdateEvent.UpdateEffect(mEffectManager);
            effectUpdateEventQue.remove();
        }
    }
    @Override
    public boolean setSticker(String stickerPath) {
        effectLock.lock();
        boolean result = mEffectManager.setSticker(stickerPath);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean setStickerAbs(String absPath) {
        effectLock.lock();
        boolean result = mEffectManager.setStickerAbs(absPath);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean setComposeNodes(String[] nodes, String[] keys) {
        effectLock.lock();
        boolean result = mEffectManager.setComposeNodes(nodes, keys);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean updateComposerNodeIntensity(String node, String key, float intensity) {
        effectLock.lock();
        boolean result = mEffectManager.updateComposerNodeIntensity(node, key, intensity);
        effectLock.unlock();
        return result;
    }

    /**
     * Returns at once when already initialised, without taking the lock; otherwise releases and
     * recreates the image helper and initialises the inner manager. A non-zero code leaves
     * bEffectInit false, so the next frame tries again.
     */
    public boolean initView() {
        if (bEffectInit)
            return true;
        effectLock.lock();
        mImageUtil.release();
        mImageUtil = new ImageUtil();
        int iRet = this.mEffectManager.init();
        effectLock.unlock();
        if (iRet != 0) {
            LogUtils.e("oneKeyEnhance mEffectManager.init() fail!! error code =" + iRet);
            bEffectInit = false;
        } else
            bEffectInit = true;
        return bEffectInit;
    }

    @Override
    public boolean setFilter(String absFilterPath) {
        effectLock.lock();
        boolean result = mEffectManager.setFilter(absFilterPath);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean setComposeNodes(String[] node) {
        effectLock.lock();
        boolean result = mEffectManager.setComposeNodes(node);
        effectLock.unlock();
        return result;
    }

    @Override
    public int destroy() {
        if (bEffectInit) {
            effectLock.lock();
            int result = mEffectManager.destroy();
            mImageUtil.release();
            effectLock.unlock();
            bEffectInit = false;
            lastFrontCameraApplied = false;
            return result;
        }
        return 0;
    }

    @Override
    public boolean appendComposeNodes(String[] node) {
        effectLock.lock();
        boolean result = mEffectManager.appendComposeNodes(node);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean removeComposeNodes(String[] node) {
        effectLock.lock();
        boolean result = mEffectManager.removeComposeNodes(node);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean setRenderCacheTexture(String key, String path) {
        effectLock.lock();
        boolean result = mEffectManager.setRenderCacheTexture(key, path);
        effectLock.unlock();
        return result;
    }

    /**
     * format and rotation are positions in the enums' values() arrays, so each must be from 0 to
     * the enum size minus one or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public boolean setRenderCacheTexture(String key, ByteBuffer buffer,int width,int height,int stride,int format,int rotation) {
        effectLock.lock();
        boolean result = mEffectManager.setRenderCacheTexture(key, buffer,width,height,stride,
                EffectsSDKEffectConstants.PixlFormat.values()[format],
                EffectsSDKEffectConstants.Rotation.values()[rotation]);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean setHairColorByPart(int part, float r, float g, float b, float a) {
        effectLock.lock();
        boolean result = mEffectManager.setHairColorByPart(part, r, g, b, a);
        effectLock.unlock();
        return result;
    }

    @Override
    public boolean updateFilterIntensity(float intensity) {
        effectLock.lock();
        boolean result = mEffectManager.updateFilterIntensity(intensity);
        effectLock.unlock();
        return result;
    }

    public void setFrontCamera(boolean front) {
        effectLock.lock();
        mEffectManager.setCameraPosition(front);
        effectLock.unlock();
    }

    @Override
    public boolean setPipeline(boolean supportPipeline) {
        effectLock.lock();
        boolean result = mEffectManager.setPipeline(supportPipeline);
        effectLock.unlock();
        return result;
    }

    public boolean isInit() {
        return bEffectInit;
    }

    @Override
    public boolean process(int texIn, int texOut, int width, int height, EffectsSDKEffectConstants.Rotation rotation, long timeStamp) {
        effectLock.lock();
        boolean processed = mEffectManager.process(texIn, texOut,width, height, rotation, timeStamp);
        effectLock.unlock();
        return processed;
    }

    // Returns true when the effect was not applied and the input texture was copied through unchanged
    public Boolean setProcessVideoFrame(Boolean camera2Front,ThirdRTCEffectManager e,int texIn, int texOut,int width,int height){
        // The GL work and the engine calls go through e, while the camera-tracking fields and the
        // Transition objects come from this instance.
        e.initView();

        e.processEffectUpdateEvent();
        ImageUtil.Transition transIn = mVideoFrameTransIn;
        ImageUtil.Transition transOut = mVideoFrameTransOut;

        // A null camera2Front is treated as the back camera.
        boolean isFrontCamera = Boolean.TRUE.equals(camera2Front);

        // Sends the facing only on the first frame or on a change; frames front, front, back call
        // setFrontCamera twice.
        if (!lastFrontCameraApplied || lastFrontCameraValue != isFrontCamera) {
            e.setFrontCamera(isFrontCamera);
            lastFrontCameraApplied = true;
            lastFrontCameraValue = isFrontCamera;
        }

        GLES20.glViewport(0, 0, width, height);

        // This copy of texIn is the fallback output when the effect fails, and the input to
        // process.
        int passThroughTex = e.mImageUtil.transferTextureToTexture(
                texIn, EffectsSDKEffectConstants.TextureFormat.Texure2D, EffectsSDKEffectConstants.TextureFormat.Texure2D, //这里源纹理类型设置为2D
                width, height, transIn);

        //Call process, will apply effect on the current texture.
        int effectTex = e.mImageUtil.prepareTexture(width, height);
        // Rotation comes from the orientation sensor, and the timestamp is in nanoseconds.
        boolean processed = e.process(
                passThroughTex,
                effectTex,
                width, height,
                OrientationSensor.getOrientation(),//设置旋转角度
                System.nanoTime());

        //Call pass through shader, to copy the result to the output texture
        if (processed) { //处理成功则输出特效纹理
            passThroughTex = effectTex;
        }
        e.mImageUtil.blitTexture(
                passThroughTex, texOut,
                EffectsSDKEffectConstants.TextureFormat.Texure2D, EffectsSDKEffectConstants.TextureFormat.Texure2D,//这里源纹理类型设置为2D
                width, height, transOut);

        //Revert texture binding state
        GLES20.glFlush();
        // Unbinding the helper's framebuffer and texture keeps the caller's later drawing from
        // landing in them.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return !processed;
    }
    /**
     * Builds an image-quality manager that loads from the app's external "assets" folder and
     * receives this object's current mImageUtil; requireNonNull throws when getExternalFilesDir
     * returns null because shared storage is unavailable.
     */
    public ImageQualityManager initImageQuality(Context context){
        ImageQualityManager imageQualityManager = new ImageQualityManager(context, new ImageQualityResourceHelper(context));
        imageQualityManager.init(Objects.requireNonNull(context.getExternalFilesDir("assets")).getAbsolutePath(),this.mImageUtil);
        return imageQualityManager;
    }

    protected final Context mContext;//context
    /**
     * A concurrent queue lets any thread add events while the render thread drains them.
     */
    private final ConcurrentLinkedQueue<IEffectUpdateEvent> effectUpdateEventQue = new ConcurrentLinkedQueue<>();//线程安全的队列
}

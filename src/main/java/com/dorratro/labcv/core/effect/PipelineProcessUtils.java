/*
 * Tests whether the default EGL display can create an OpenGL ES 3 context that shares objects with
 * a given context. isSupportPipeline initialises the display and asks getConfig for an 8-bit RGBA
 * config. It then makes a 4x4 pbuffer surface and tries to create the shared context. Whatever it
 * created is destroyed again, and only the yes/no answer is returned.
 */
package com.dorratro.labcv.core.effect;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.dorratro.labcv.core.util.LogUtils;

public class PipelineProcessUtils {

    /**
     * Asks for one config with 8 bits per RGBA channel that can render ES 2 or ES 3; yields null
     * when eglChooseConfig fails, and also when it matches nothing, because configs[0] then stays
     * null.
     */
    private static EGLConfig getConfig(EGLDisplay display){
        final int[] attributeList = {
                EGL14.EGL_RED_SIZE, 8,//指定RGB中的R大小（bits）
                EGL14.EGL_GREEN_SIZE, 8,//指定G大小
                EGL14.EGL_BLUE_SIZE, 8,//指定B大小
                EGL14.EGL_ALPHA_SIZE, 8,//指定Alpha大小
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attributeList, 0, configs, 0, configs.length, numConfigs, 0)) {
            return null;
        } else {
            return configs[0];
        }
    }

    /**
     * A connectPoint below 1 returns false before any EGL call is made.
     */
    static boolean isSupportPipeline(int connectPoint,EGLContext context){
        if (connectPoint < 1){
            return false;
        }
        EGLDisplay egldisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (egldisplay == EGL14.EGL_NO_DISPLAY){
            return false;
        }
        int[] version = new int[2];
        // Major and minor versions are written into slots 0 and 1 of the same array.
        if (!EGL14.eglInitialize(egldisplay, version, 0, version, 1)) {
            LogUtils.e("fail to eglInitialize");
            return false;
        }
        final int[] attributeList = {
                EGL14.EGL_WIDTH, 4,
                EGL14.EGL_HEIGHT, 4,
                EGL14.EGL_NONE
        };

        EGLConfig eglConfig = getConfig(egldisplay);
        if (eglConfig == null)
            return false;
        // A tiny 4x4 off-screen surface is enough, since nothing is drawn; it only has to exist
        // for the probe.
        EGLSurface offscreenEglSurface = EGL14.eglCreatePbufferSurface(egldisplay, eglConfig, attributeList, 0);
        if (offscreenEglSurface == null)
            return false;
        if (eglConfig != null){
            EGLContext offscreenEglContext;
            final int[] contextAttribs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                    EGL14.EGL_NONE
            };
            // Passing context as the share context is the actual test; the attribute list requests
            // client version 3.
            offscreenEglContext = EGL14.eglCreateContext(egldisplay, eglConfig, context,contextAttribs, 0);
            // Success needs both a clean EGL error state and a real context handle; both probe
            // objects are destroyed at once.
            if (EGL14.eglGetError() == EGL14.EGL_SUCCESS && offscreenEglContext != EGL14.EGL_NO_CONTEXT){
                EGL14.eglDestroyContext(egldisplay,offscreenEglContext);
                EGL14.eglDestroySurface(egldisplay, offscreenEglSurface);
                return true;
            }
        }
        // The failure path still frees the pbuffer surface.
        EGL14.eglDestroySurface(egldisplay, offscreenEglSurface);
        return false;
    }

}

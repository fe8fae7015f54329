/*
 * Renders a text run or a glyph outline path as an opaque white mask, either into a
 * caller-supplied Bitmap in software or onto a Surface that feeds a SurfaceTexture bound to a GL
 * texture id. For the hardware route, ensureSurface must run before drawTextPath. Each
 * drawTextPath locks the surface, draws, posts the frame and blocks until the SurfaceTexture's
 * frame listener, running on a private HandlerThread, releases a semaphore; it then latches the
 * frame with updateTexImage. Both routes share doDrawTextPath, which configures the Paint and
 * chooses between the path and the text run. release tears down the thread, texture and surface.
 */
package com.soltevio.m2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class M2DAndroidTextPathRenderer {
    private static final String TAG = "M2DAndroidTextPathRenderer";
    private static final boolean m_verbose = false;

    /**
     * Allocated buffer size of m_surface, which can exceed the area drawn in one call; both are
     * zero whenever no surface exists.
     */
    private int m_surfaceWidth = 0;
    private int m_surfaceHeight = 0;
    private Surface m_surface;
    /**
     * Starts with no permits; the frame listener adds one per frame and
     * waitHardwareRenderingFinished takes one.
     */
    private Semaphore m_hardwareRenderingSem = new Semaphore(0);
    private SurfaceTexture m_surfaceTexture;

    private HandlerThread m_handlerThread = null;
    private Handler m_hander = null;

    /**
     * rendererID becomes the SurfaceTexture's GL texture name. The listener runs on the handler
     * thread, so it can still wake a caller blocked on the semaphore. Failures are only logged,
     * leaving the hardware fields null.
     */
    M2DAndroidTextPathRenderer(int rendererID) {
        try {
            if (canUseHardwareRenderer()) {
                m_handlerThread = new HandlerThread("Glyph Mask Generator Watcher");
                m_handlerThread.start();
                m_hander = new Handler(m_handlerThread.getLooper());

                m_surfaceTexture = new SurfaceTexture(rendererID);
                m_surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        m_hardwareRenderingSem.release();
                    }
                }, m_hander);
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Maps the rectangle (left, top, width, height) onto the whole bitmap by translating, then
     * scaling. For a 100x100 bitmap with left 10, top 20 and width and height 50, (10, 20) lands
     * at (0, 0) and (60, 70) at (100, 100). Returns null if the Canvas cannot be created.
     */
    private static Canvas prepareCanvasForBitmap(Bitmap bitmap, float left, float top, float width, float height) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.postTranslate(-left, -top);
            matrix.postScale(bitmapWidth / width, bitmapHeight / height);
            canvas.setMatrix(matrix);
            return canvas;
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Both callers pass false, so doDrawTextPath modifies the caller's Paint in place.
     */
    private Paint selectPaint(Paint paint, boolean cloned) {
        if (paint == null)
            return null;

        Paint resulting = paint;
        if (cloned)
            resulting = new Paint(paint);
        return resulting;
    }

    /**
     * Applies the same translate-then-scale mapping to the canvas, from the path bounds to a width
     * x height area, and returns the path unchanged.
     */
    private Path setupHardwareCanvasForPath(Path path, Canvas canvas, float left, float right, float top, float bottom, int width, int height, boolean needForcedUpdate) {
        Matrix matrix = new Matrix();

        matrix.postTranslate(-left, -top);
        matrix.postScale(width / (right - left), height / (bottom - top));
        canvas.concat(matrix);
        return path;
    }

    private boolean waitHardwareRenderingFinished() {
        try {
            // updateTexImage latches the newest posted frame into the GL texture and must run on
            // the thread whose GL context owns that texture.
            if (m_hardwareRenderingSem.tryAcquire(5000, TimeUnit.MILLISECONDS)) {
                m_surfaceTexture.updateTexImage();
            } else {
                // A later permit from this frame stays in the semaphore.
                Log.e(TAG, "Hardware rendering wait timed out!");
                return false;
            }
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true unconditionally, so the constructor always builds the hardware objects.
     */
    public boolean canUseHardwareRenderer() {
        return true;
    }

    /**
     * The SRC mode replaces pixels instead of blending them, and the colour is forced to opaque
     * white, so the output is a coverage mask whatever colour the Paint had.
     */
    public boolean doDrawTextPath(SpannableString txt, int argStart, int argEnd, int contextStart, int contextEnd, float x, float y, boolean isRtl,
                                  Path path, Paint paint, float strokeWidth, boolean withFill, Canvas canvas, boolean copyPaint, boolean antialias, boolean isRecorder) {
        try {
            Paint newPaint = selectPaint(paint, copyPaint);
            if (newPaint == null)
                return false;

            newPaint.setAntiAlias(antialias);
            PorterDuffXfermode xfer = new PorterDuffXfermode(PorterDuff.Mode.SRC);
            newPaint.setXfermode(xfer);

            // A zero or negative width means fill only; otherwise the shape is stroked, or filled
            // and stroked when withFill, with round joins.
            if (strokeWidth <= 0) {
                newPaint.setStyle(Paint.Style.FILL);
            } else {
                newPaint.setStyle(withFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                newPaint.setStrokeWidth(strokeWidth);
                newPaint.setStrokeJoin(Paint.Join.ROUND);
            }

            newPaint.setColor(Color.argb(255, 255, 255, 255));

            // A null path fails, while an empty one succeeds without drawing.
            if (isRecorder) {
                if (path == null)
                    return false;
                if (path.isEmpty())
                    return true;

                canvas.drawPath(path, newPaint);
            } else {
                // The context range lets the characters around argStart to argEnd affect shaping,
                // but only that span is drawn.
                canvas.drawTextRun(txt, argStart, argEnd, contextStart, contextEnd, x, y, isRtl, newPaint);
            }
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false without drawing unless an earlier ensureSurface covered width and height.
     * Returns true only if the draw succeeded and the frame reached the texture in time.
     */
    public boolean drawTextPath(SpannableString txt, int argStart, int argEnd, int contextStart, int contextEnd, float x, float y, boolean isRtl,
                                Path path, Paint paint, float strokeWidth, boolean withFill, boolean antialias,
                                float pathLeft, float pathRight, float pathTop, float pathBottom,
                                int width, int height, boolean needForcedUpdate) {
        if (!canUseHardwareRenderer())
            return false;

        try {
            if (m_surface == null)
                return false;

            if (m_surfaceWidth < width || m_surfaceHeight < height)
                return false;

            Canvas hwCanvas = m_surface.lockHardwareCanvas();

            // The surface can be larger than the request, so drawing is clipped to width x height,
            // which is cleared to transparent first.
            hwCanvas.clipRect(new Rect(0, 0, width, height));
            hwCanvas.drawColor(0, PorterDuff.Mode.SRC);

            Path newPath = setupHardwareCanvasForPath(path, hwCanvas, pathLeft, pathRight, pathTop, pathBottom, width, height, needForcedUpdate);

            boolean pathHasBeenScaled = (newPath != path);
            if (pathHasBeenScaled && strokeWidth != 0)
                strokeWidth *= Math.max(width / (pathRight - pathLeft), height / (pathBottom - pathTop));

            // needForcedUpdate is passed as isRecorder, so when it is set, the path is drawn
            // instead of the text run.
            boolean drawn = doDrawTextPath(txt, argStart, argEnd, contextStart, contextEnd, x, y, isRtl, newPath, paint, strokeWidth, withFill, hwCanvas, false, antialias, needForcedUpdate);

            // Drop permits left by frames that arrived after an earlier wait gave up.
            m_hardwareRenderingSem.drainPermits();
            // Posting triggers the listener; the wait below blocks until it fires or times out.
            m_surface.unlockCanvasAndPost(hwCanvas);

            boolean finished = waitHardwareRenderingFinished();
            return drawn && finished;
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Software route: needs no surface, drawing straight into bitmap.
     */
    public boolean drawTextPathImage(SpannableString txt, int argStart, int argEnd, int contextStart, int contextEnd, float x, float y, boolean isRtl,
                                     Path path, Paint paint, float strokeWidth, boolean withFill, boolean antialias,
                                     float pathLeft, float pathTop, float pathWidth, float pathHeight,
                                     boolean isRecorder, Bitmap bitmap) {
        try {
            Canvas canvas = prepareCanvasForBitmap(bitmap, pathLeft, pathTop,
                    pathWidth, pathHeight);
            if (canvas == null)
                return false;

            return doDrawTextPath(txt, argStart, argEnd, contextStart, contextEnd, x, y, isRtl,
                    path, paint, strokeWidth, withFill,
                    canvas, /* copyPaint: */false, antialias, isRecorder);

        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    public void ensureSurface(int width, int height) {
        if (m_surface != null && width <= m_surfaceWidth && height <= m_surfaceHeight)
            return;

        try {
            // Round the requested size up to a multiple of 128
            int nw, nh;
            // For example, 200 becomes 256, 128 stays 128 and 0 stays 0.
            nw = (width + 127) / 128 * 128;
            nh = (height + 127) / 128 * 128;
            // The surface never shrinks: with an existing 512x128 surface, a 100x300 request gives
            // 512x384.
            nw = Math.max(nw, m_surfaceWidth);
            nh = Math.max(nh, m_surfaceHeight);

            // If a later step throws, both sizes stay zero and drawTextPath returns false until a
            // call succeeds.
            if (m_surface != null) {
                m_surface.release();
                m_surface = null;
                m_surfaceWidth = 0;
                m_surfaceHeight = 0;
            }
            m_surfaceTexture.setDefaultBufferSize(nw, nh);
            m_surface = new Surface(m_surfaceTexture);
            m_surfaceWidth = nw;
            m_surfaceHeight = nh;
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public int getSurfaceHeight() {
        return m_surfaceHeight;
    }

    public int getSurfaceWidth() {
        return m_surfaceWidth;
    }

    /**
     * SurfaceTexture writes a 4x4 matrix, so the array needs at least 16 floats; this does nothing
     * after release.
     */
    public void getTransformMatrixOfSurfaceTexture(float[] matrix) {
        if (m_surfaceTexture != null)
            m_surfaceTexture.getTransformMatrix(matrix);
    }

    /**
     * The thread is joined before the texture is released, so no callback runs during teardown.
     * Every field ends null or zero, so a second call does nothing.
     */
    public void release() {
        try {
            if (m_handlerThread != null) {
                if (m_handlerThread.isAlive()) {
                    m_handlerThread.quit();
                    m_handlerThread.join();
                }
                m_handlerThread = null;
            }

            m_hander = null;

            if (m_surfaceTexture != null) {
                m_surfaceTexture.release();
                m_surfaceTexture = null;
            }

            if (m_surface != null) {
                m_surface.release();
                m_surface = null;
                m_surfaceWidth = 0;
                m_surfaceHeight = 0;
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
    }
}

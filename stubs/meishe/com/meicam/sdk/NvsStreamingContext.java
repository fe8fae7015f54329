// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    private static NvsStreamingContext instance;

    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private volatile int engineState = STREAMING_ENGINE_STATE_STOPPED;
    private CompileCallback compileCallback;
    private PlaybackCallback playbackCallback;
    private final List<NvsCustomVideoFx.Renderer> captureVideoFx = new java.util.concurrent.CopyOnWriteArrayList<>();
    private Thread captureFrames;
    private String recordingPath = "";
    private long recordingStartMs;
    private int exposureCompensation;
    private int zoom;

    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public int getStreamingEngineState() {
        return engineState;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline.positionUs;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestampUs, int videoSizeMode, int flags) {
        timeline.positionUs = Math.max(0, timestampUs);
        boolean wasPlaying = engineState == STREAMING_ENGINE_STATE_PLAYBACK;
        engineState = STREAMING_ENGINE_STATE_STOPPED;
        if (wasPlaying && playbackCallback != null) playbackCallback.onPlaybackStopped(timeline);
        return true;
    }

    /** Nothing is rendered: the timeline only moves to startUs and the engine reports playback. */
    public boolean playbackTimeline(NvsTimeline timeline, long startUs, long endUs, int videoSizeMode,
            boolean preload, int flags) {
        timeline.positionUs = Math.max(0, startUs);
        engineState = STREAMING_ENGINE_STATE_PLAYBACK;
        return true;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        return new NvsTimeline();
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        return timeline != null && liveWindow != null;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    /**
     * No encoder runs: the first clip of the first video track is copied to outputFilePath on a
     * worker thread, then progress 100 and the result are reported on the main thread.
     */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
            int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || timeline.videoTracks.isEmpty() || timeline.videoTracks.get(0).clips.isEmpty()) {
            return false;
        }
        String source = timeline.videoTracks.get(0).clips.get(0).filePath;
        CompileCallback callback = compileCallback;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                File out = new File(outputFilePath);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                Files.copy(new File(source).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ok = true;
            } catch (IOException | RuntimeException e) {
                ok = false;
            }
            boolean finished = ok;
            main.post(() -> {
                if (callback == null) return;
                if (finished) {
                    callback.onCompileProgress(timeline, 100);
                    callback.onCompileFinished(timeline);
                } else {
                    callback.onCompileFailed(timeline);
                }
            });
        }, "nvs-compile").start();
        return true;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        return liveWindow != null;
    }

    /** There is no camera: the engine is marked as capturing and its effects get plain frames. */
    public boolean startCapturePreview(int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        engineState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        startCaptureFrames();
        return true;
    }

    /** While capturing, each capture effect renders a plain 720x1280 texture frame five times a second. */
    private synchronized void startCaptureFrames() {
        if (captureFrames != null) return;
        captureFrames = new Thread(() -> {
            while (true) {
                synchronized (this) {
                    if (engineState != STREAMING_ENGINE_STATE_CAPTUREPREVIEW && engineState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        captureFrames = null;
                        return;
                    }
                }
                NvsCustomVideoFx.RenderContext frame = new NvsCustomVideoFx.RenderContext();
                frame.inputVideoFrame = videoFrame(1);
                frame.outputVideoFrame = videoFrame(2);
                for (NvsCustomVideoFx.Renderer renderer : captureVideoFx) renderer.onRender(frame);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "nvs-capture");
        captureFrames.setDaemon(true);
        captureFrames.start();
    }

    private static NvsCustomVideoFx.VideoFrame videoFrame(int texture) {
        NvsCustomVideoFx.VideoFrame f = new NvsCustomVideoFx.VideoFrame();
        f.texId = texture;
        f.width = 720;
        f.height = 1280;
        return f;
    }

    /** The capture camera's exposure compensation, kept as set. */
    public void setExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    /** The capture camera's zoom level, kept as set. */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    /** The output file is created at the start; stopRecording writes the blank frames captured meanwhile into it. */
    public boolean startRecording(String outputFilePath) {
        try {
            File out = new File(outputFilePath);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            out.createNewFile();
        } catch (IOException e) {
            return false;
        }
        engineState = STREAMING_ENGINE_STATE_CAPTURERECORDING;
        recordingPath = outputFilePath;
        recordingStartMs = android.os.SystemClock.elapsedRealtime();
        return true;
    }

    /** Ends the recording: the segment holds one line per blank frame (30 a second) of the time it recorded. */
    public void stopRecording() {
        if (engineState != STREAMING_ENGINE_STATE_CAPTURERECORDING) return;
        engineState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        long frames = (android.os.SystemClock.elapsedRealtime() - recordingStartMs) * 30 / 1000;
        StringBuilder out = new StringBuilder();
        for (long i = 0; i < frames; i++) out.append("frame ").append(i).append(' ').append(i * 1_000_000L / 30).append('\n');
        try {
            Files.write(new File(recordingPath).toPath(), out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        } catch (IOException e) {
            // the segment stays as it was created
        }
    }

    public void stop() {
        engineState = STREAMING_ENGINE_STATE_STOPPED;
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        engineState = STREAMING_ENGINE_STATE_STOPPED;
        return timeline != null;
    }

    /** The renderer joins the capture's effects and is initialised; it renders the capture's frames. */
    public void appendCustomCaptureVideoFx(NvsCustomVideoFx.Renderer renderer) {
        captureVideoFx.add(renderer);
        renderer.onInit();
    }

    public boolean removeAllCaptureVideoFx() {
        for (NvsCustomVideoFx.Renderer renderer : captureVideoFx) renderer.onCleanup();
        captureVideoFx.clear();
        return true;
    }
}

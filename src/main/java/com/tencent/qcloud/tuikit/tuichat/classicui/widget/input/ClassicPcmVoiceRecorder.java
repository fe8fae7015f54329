/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a worker thread, appends every chunk to a
 * temporary .pcm file, keeps it in an in-memory history and offers it to any live
 * speech-recognition data sources, then, once stopped or at the configured maximum duration,
 * encodes the file to AAC in an .m4a and reports through Callback on the main thread. State moves
 * IDLE to RECORDING to ENCODING and back to IDLE, or to CANCELED from RECORDING or ENCODING, with
 * state and the shared lists guarded by stateLock. The worker finishes through completeFinished,
 * completeCanceled or completeFailed, and each of these resets to IDLE and deletes temporaries.
 * Recognition sources are dynamic proxies backed by PcmStreamBridge queues that replay history
 * first and then receive live chunks at real-time pace.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * PCM 分段录音器，用于同时满足本地 M4A 落盘和实时 ASR 投递。
 */
class ClassicPcmVoiceRecorder {
    private static final String TAG = "ClassicPcmVoiceRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_COUNT = 1;
    /**
     * Two bytes per sample because capture uses ENCODING_PCM_16BIT.
     */
    private static final int PCM_BYTES_PER_SAMPLE = 2;
    private static final int AAC_BIT_RATE = 48000;
    /**
     * Dequeue wait of 10 ms per encoder input and output attempt, so the encode loop rechecks
     * cancellation at least that often.
     */
    private static final long CODEC_TIMEOUT_US = 10000L;
    /**
     * Volume callbacks are throttled to at most one per 80 ms, roughly 12 per second; chunks in
     * between give no callback.
     */
    private static final long AMPLITUDE_CALLBACK_INTERVAL_MS = 80L;
    private static final String AAC_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * Every method here is posted to the main looper through mainHandler, never called on the
     * worker thread.
     */
    interface Callback {
        void onStarted();

        void onVoiceDb(double db);

        void onFinished(String filePath);

        void onCanceled();

        void onReachMaxDuration();

        void onFailed(int code, String message);
    }

    /**
     * ENCODING means a stop was requested: the worker keeps the chunk it is reading, stops capture
     * and encodes. CANCELED makes the worker discard its output.
     */
    private enum State {
        IDLE,
        RECORDING,
        ENCODING,
        CANCELED
    }

    /**
     * Guards state, the capture fields, the paths, totalSampleCount and both lists, which the
     * caller, worker and recognition threads all touch.
     */
    private final Object stateLock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every captured chunk since start, so a recognition source created late still receives the
     * whole recording; at 16000 samples per second this holds 32000 bytes per second.
     */
    private final List<short[]> pcmHistory = new ArrayList<>();
    /**
     * Bridges still receiving live chunks; emptied once capture ends.
     */
    private final List<PcmStreamBridge> asrDataSources = new ArrayList<>();

    private State state = State.IDLE;
    private AudioRecord audioRecord;
    private Thread workerThread;
    private Callback callback;
    private String pcmPath;
    private String m4aPath;
    private long totalSampleCount;
    private long lastAmplitudeCallbackMs;

    /**
     * Never throws; each refusal is posted as onFailed, with -1003 busy, -1002 call scene, -1004
     * no permission, -2001 buffer or init failure and -2003 directory or construction failure.
     */
    void startRecord(Callback callback) {
        synchronized (stateLock) {
            if (state != State.IDLE) {
                postFailed(callback, -1003, "录音任务尚未结束");
                return;
            }
        }
        // Recording is refused whenever the logged-in business scene is anything other than zero.
        if (TUILogin.getCurrentBusinessScene() != 0) {
            postFailed(callback, -1002, "当前通话状态不支持录音");
            return;
        }
        if (ActivityCompat.checkSelfPermission(TUIChatService.getAppContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            postFailed(callback, -1004, "没有麦克风权限");
            // The failure is reported first; the caller must call startRecord again after the
            // permission is granted.
            PermissionHelper.requestPermission(1, null);
            return;
        }

        int minBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        if (minBufferSize <= 0) {
            postFailed(callback, -2001, "无法获取 PCM 录音缓冲区");
            return;
        }

        // Both files share one timestamp stem so the .pcm and .m4a pair up and are deleted
        // together.
        String basePath = TUIConfig.getRecordDir() + System.currentTimeMillis();
        String filePath = basePath + ".pcm";
        String outputPath = basePath + ".m4a";
        File parentFile = new File(filePath).getParentFile();
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
            postFailed(callback, -2003, "无法创建录音目录");
            return;
        }

        AudioRecord record = null;
        try {
            record = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBufferSize * 2, SAMPLE_RATE)
            );
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                postFailed(callback, -2001, "PCM 录音器初始化失败");
                return;
            }
            record.startRecording();
        } catch (Exception e) {
            if (record != null) {
                record.release();
            }
            postFailed(callback, -2003, e.getMessage());
            return;
        }

        // Fields are published and the worker started under the lock, so the worker's first state
        // check already sees RECORDING and this AudioRecord.
        synchronized (stateLock) {
            this.callback = callback;
            this.audioRecord = record;
            this.pcmPath = filePath;
            this.m4aPath = outputPath;
            this.totalSampleCount = 0;
            this.lastAmplitudeCallbackMs = 0;
            this.pcmHistory.clear();
            this.asrDataSources.clear();
            this.state = State.RECORDING;
            this.workerThread = new Thread(() -> captureAndEncode(minBufferSize), "TUIChat-PcmRecorder");
            this.workerThread.start();
        }
        // Posted only after the worker thread has been started.
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onStarted();
            }
        });
    }

    /**
     * Has effect only while RECORDING; the worker then stops capture and encodes.
     */
    void stopRecord() {
        requestStop(false);
    }

    /**
     * Marks CANCELED, ends all recognition streams and stops capture so a blocked read returns;
     * the worker releases the record, deletes both files and posts onCanceled. Calling it when
     * idle or already canceled does nothing.
     */
    void cancelRecord() {
        AudioRecord target;
        synchronized (stateLock) {
            if (state == State.IDLE || state == State.CANCELED) {
                return;
            }
            state = State.CANCELED;
            target = audioRecord;
            finishAsrDataSourcesLocked();
        }
        stopAudioRecordSafely(target);
    }

    boolean isBusy() {
        synchronized (stateLock) {
            return state != State.IDLE;
        }
    }

    /**
     * Returns a proxy of PcmAudioDataSource, or null when not capturing or when that class cannot
     * be loaded. History is replayed under stateLock, and dispatchPcmChunk offers under the same
     * lock, so no chunk is skipped or duplicated between replay and live delivery.
     */
    Object createAsrDataSource() {
        synchronized (stateLock) {
            if (state != State.RECORDING && state != State.ENCODING) {
                return null;
            }
            try {
                Class<?> sourceClass = Class.forName("com.tencent.aai.audio.data.PcmAudioDataSource");
                PcmStreamBridge bridge = new PcmStreamBridge(this);
                for (short[] chunk : pcmHistory) {
                    bridge.offer(chunk);
                }
                // Sources created while capture is still running join the live list; otherwise
                // they get only history followed by the end marker.
                if (state == State.RECORDING || (state == State.ENCODING && audioRecord != null)) {
                    asrDataSources.add(bridge);
                } else {
                    bridge.finish();
                }
                return Proxy.newProxyInstance(
                        sourceClass.getClassLoader(),
                        new Class[]{sourceClass},
                        bridge
                );
            } catch (Exception e) {
                TUIChatLog.e(TAG, "create asr pcm data source failed " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Objects not created by createAsrDataSource are ignored; a bridge is stopped, its queue
     * cleared and it is detached from live delivery.
     */
    void releaseAsrDataSource(Object dataSource) {
        if (dataSource == null || !Proxy.isProxyClass(dataSource.getClass())) {
            return;
        }
        try {
            InvocationHandler handler = Proxy.getInvocationHandler(dataSource);
            if (handler instanceof PcmStreamBridge) {
                ((PcmStreamBridge) handler).stop();
            }
        } catch (Exception e) {
            TUIChatLog.w(TAG, "release asr pcm data source failed " + e.getMessage());
        }
    }

    /**
     * Worker body: capture until stop or cancel, then release capture, end recognition streams and
     * encode, reaching exactly one completion method.
     */
    private void captureAndEncode(int minBufferSize) {
        // Half the minimum byte size in samples, but at least 1024 samples (64 ms); a 1280-byte
        // minimum gives 640, raised to 1024.
        int bufferSamples = Math.max(1024, minBufferSize / PCM_BYTES_PER_SAMPLE);
        short[] buffer = new short[bufferSamples];
        // The PCM file is closed by try-with-resources before encodePcmToM4a reopens it.
        try (BufferedOutputStream pcmOutput = new BufferedOutputStream(new FileOutputStream(pcmPath))) {
            while (isCaptureActiveState()) {
                AudioRecord record;
                // Read under the lock because releaseAudioRecord may null the field from another
                // path.
                synchronized (stateLock) {
                    record = audioRecord;
                }
                if (record == null) {
                    break;
                }
                // Blocks until samples arrive or capture is stopped by cancel.
                int readSamples = record.read(buffer, 0, bufferSamples);
                if (readSamples > 0) {
                    // Copied because buffer is reused; the chunk is then shared by history and
                    // every bridge, so it must not be changed afterwards.
                    short[] chunk = new short[readSamples];
                    System.arraycopy(buffer, 0, chunk, 0, readSamples);
                    writePcmChunk(pcmOutput, chunk);
                    dispatchPcmChunk(chunk);
                    updateAmplitude(chunk);
                    boolean reachMax;
                    synchronized (stateLock) {
                        totalSampleCount += readSamples;
                        // For a 60-second limit the threshold is 60 × 16000 = 960,000 samples.
                        reachMax = totalSampleCount >= getMaxDurationSeconds() * (long) SAMPLE_RATE;
                    }
                    if (reachMax) {
                        // Switches to ENCODING; the check below then stops capture after this
                        // chunk.
                        requestStop(true);
                    }
                } else if (isRecordingState()) {
                    throw new IOException("读取 PCM 录音数据失败，错误码：" + readSamples);
                } else {
                    break;
                }
                // After stopRecord one more read completes and is kept before capture is stopped
                // here.
                if (isEncodingState()) {
                    stopAudioRecordSafely(record);
                    break;
                }
            }
        } catch (Exception e) {
            if (!isCanceledState()) {
                releaseAudioRecord();
                synchronized (stateLock) {
                    finishAsrDataSourcesLocked();
                }
                completeFailed(-2003, e.getMessage());
                return;
            }
        }

        // Recognition streams are ended before encoding, so recognizers see end of stream without
        // waiting for AAC output.
        releaseAudioRecord();
        synchronized (stateLock) {
            finishAsrDataSourcesLocked();
        }
        if (isCanceledState()) {
            completeCanceled();
            return;
        }
        if (!encodePcmToM4a()) {
            // encodePcmToM4a also returns false when cancelled mid-way, so cancellation is checked
            // before reporting failure.
            if (isCanceledState()) {
                completeCanceled();
            } else {
                completeFailed(-2003, "PCM 转 M4A 失败");
            }
            return;
        }
        // Catches a cancel that arrived after encoding ended.
        if (isCanceledState()) {
            completeCanceled();
        } else {
            completeFinished();
        }
    }

    /**
     * Only RECORDING moves to ENCODING, so repeated stops, stops after cancel and a second
     * max-duration hit do nothing and onReachMaxDuration fires at most once.
     */
    private void requestStop(boolean reachMaxDuration) {
        Callback snapshot;
        synchronized (stateLock) {
            if (state != State.RECORDING) {
                return;
            }
            state = State.ENCODING;
            snapshot = callback;
        }
        if (reachMaxDuration) {
            mainHandler.post(() -> {
                if (snapshot != null) {
                    snapshot.onReachMaxDuration();
                }
            });
        }
    }

    private void dispatchPcmChunk(short[] chunk) {
        synchronized (stateLock) {
            pcmHistory.add(chunk);
            // Iterates a copy of the list of live bridges.
            for (PcmStreamBridge bridge : new ArrayList<>(asrDataSources)) {
                bridge.offer(chunk);
            }
        }
    }

    private void removeAsrDataSource(PcmStreamBridge bridge) {
        synchronized (stateLock) {
            asrDataSources.remove(bridge);
        }
    }

    /**
     * Caller must hold stateLock. Each bridge gets its end marker after any queued chunks, and the
     * list is emptied so later chunks reach no bridge.
     */
    private void finishAsrDataSourcesLocked() {
        for (PcmStreamBridge bridge : new ArrayList<>(asrDataSources)) {
            bridge.finish();
        }
        asrDataSources.clear();
    }

    /**
     * Converts the chunk's RMS to decibels: samples all at 1000 give rms 1000 and 60 dB; full
     * scale 32767 gives about 90.3 dB.
     */
    private void updateAmplitude(short[] buffer) {
        long now = System.currentTimeMillis();
        if (now - lastAmplitudeCallbackMs < AMPLITUDE_CALLBACK_INTERVAL_MS) {
            return;
        }
        lastAmplitudeCallbackMs = now;
        long sum = 0;
        for (short value : buffer) {
            sum += (long) value * value;
        }
        // The max guards division by zero on an empty buffer.
        double rms = Math.sqrt(sum * 1D / Math.max(1, buffer.length));
        // RMS of 1 or less reports 0 rather than a log of zero or a negative value.
        double db = rms <= 1 ? 0 : 20 * Math.log10(rms);
        Callback snapshot;
        synchronized (stateLock) {
            snapshot = callback;
        }
        mainHandler.post(() -> {
            if (snapshot != null) {
                snapshot.onVoiceDb(db);
            }
        });
    }

    /**
     * Writes little-endian 16-bit samples, the layout the AAC encoder is fed; 640 samples become
     * 1280 bytes.
     */
    private void writePcmChunk(BufferedOutputStream output, short[] chunk) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(chunk.length * PCM_BYTES_PER_SAMPLE)
                .order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : chunk) {
            byteBuffer.putShort(sample);
        }
        output.write(byteBuffer.array());
    }

    /**
     * Synchronous MediaCodec loop using the buffer arrays: feeds the PCM file in pieces of at most
     * 16384 bytes, drains encoded frames into an MPEG-4 muxer, and returns true only on end of
     * stream with the muxer started and no cancel.
     */
    private boolean encodePcmToM4a() {
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        int trackIndex = -1;
        long samplePtsFrames = 0;
        try (BufferedInputStream pcmInput = new BufferedInputStream(new FileInputStream(pcmPath))) {
            MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BIT_RATE);
            // Matches the 16384-byte cap on each input piece below.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            encoder = MediaCodec.createEncoderByType(AAC_MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(m4aPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            ByteBuffer[] inputBuffers = encoder.getInputBuffers();
            ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
            boolean inputDone = false;
            boolean outputDone = false;
            // Cancellation is checked on every pass, so cancel aborts encoding within about one
            // dequeue timeout.
            while (!outputDone && !isCanceledState()) {
                if (!inputDone) {
                    int inputIndex = encoder.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputIndex];
                        if (inputBuffer == null) {
                            throw new IOException("AAC 编码输入缓冲区为空");
                        }
                        inputBuffer.clear();
                        byte[] inputBytes = new byte[Math.min(inputBuffer.remaining(), 16384)];
                        int readBytes = readPcmBytes(pcmInput, inputBytes);
                        // Timestamp from samples already queued: after 16384 bytes, 8192 samples,
                        // the next piece gets 8192 × 1,000,000 / 16000 = 512,000 µs.
                        long presentationTimeUs = samplePtsFrames * 1000000L / SAMPLE_RATE;
                        // readPcmBytes returns -1 only at end of file with nothing read, so an
                        // empty end-of-stream buffer follows the last data piece.
                        if (readBytes < 0) {
                            encoder.queueInputBuffer(
                                    inputIndex,
                                    0,
                                    0,
                                    presentationTimeUs,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            );
                            inputDone = true;
                        } else {
                            inputBuffer.put(inputBytes, 0, readBytes);
                            encoder.queueInputBuffer(
                                    inputIndex,
                                    0,
                                    readBytes,
                                    presentationTimeUs,
                                    0
                            );
                            // Mono, so samples and frames are the same count.
                            samplePtsFrames += readBytes / PCM_BYTES_PER_SAMPLE;
                        }
                    }
                }

                int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, CODEC_TIMEOUT_US);
                // The muxer can only start once the encoder's real output format is known, and a
                // track can be added only before start, so a second change is an error.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (muxerStarted) {
                        throw new IOException("AAC 输出格式重复变化");
                    }
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = encoder.getOutputBuffers();
                } else if (outputIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    if (outputBuffer == null) {
                        throw new IOException("AAC 编码输出缓冲区为空");
                    }
                    // Codec config data travels in the track format from addTrack, so it is not
                    // written as a sample.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size > 0) {
                        if (!muxerStarted || trackIndex < 0) {
                            throw new IOException("M4A 封装器尚未启动");
                        }
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                    }
                    // The end-of-stream flag on an output buffer ends the loop; the buffer is
                    // returned to the encoder after writing.
                    outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(outputIndex, false);
                }
            }
            if (outputDone && muxerStarted && !isCanceledState()) {
                // A failing stop means the file is unusable, so it is reported as a failure.
                muxer.stop();
                muxerStarted = false;
                return true;
            }
            return false;
        } catch (Exception e) {
            TUIChatLog.e(TAG, "encode pcm to m4a failed " + e.getMessage());
            return false;
        } finally {
            // Cleanup runs on every path; the muxer is stopped here only if the success path did
            // not already stop it.
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception ignore) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (Exception ignore) {
                }
                muxer.release();
            }
        }
    }

    /**
     * Fills target completely unless end of file; returns the byte count, or -1 when nothing was
     * left. With 1000 bytes left and a 16384-byte target it returns 1000, then -1 on the next
     * call.
     */
    private int readPcmBytes(BufferedInputStream input, byte[] target) throws IOException {
        int offset = 0;
        while (offset < target.length) {
            int read = input.read(target, offset, target.length - offset);
            if (read < 0) {
                break;
            }
            offset += read;
        }
        return offset == 0 ? -1 : offset;
    }

    /**
     * Keeps the .m4a and deletes only the PCM file; callback and paths are captured before the
     * reset clears them.
     */
    private void completeFinished() {
        Callback snapshot;
        String resultPath;
        String pcmFilePath;
        synchronized (stateLock) {
            snapshot = callback;
            resultPath = m4aPath;
            pcmFilePath = pcmPath;
            resetLocked();
        }
        deleteFile(pcmFilePath);
        mainHandler.post(() -> {
            if (snapshot != null) {
                snapshot.onFinished(resultPath);
            }
        });
    }

    /**
     * Deletes both files, since an interrupted encode may have left a partial .m4a.
     */
    private void completeCanceled() {
        Callback snapshot;
        String pcmFilePath;
        String m4aFilePath;
        synchronized (stateLock) {
            snapshot = callback;
            pcmFilePath = pcmPath;
            m4aFilePath = m4aPath;
            resetLocked();
        }
        deleteFile(pcmFilePath);
        deleteFile(m4aFilePath);
        mainHandler.post(() -> {
            if (snapshot != null) {
                snapshot.onCanceled();
            }
        });
    }

    /**
     * Deletes both files and posts the failure to the callback captured before the reset.
     */
    private void completeFailed(int code, String message) {
        Callback snapshot;
        String pcmFilePath;
        String m4aFilePath;
        synchronized (stateLock) {
            snapshot = callback;
            pcmFilePath = pcmPath;
            m4aFilePath = m4aPath;
            resetLocked();
        }
        deleteFile(pcmFilePath);
        deleteFile(m4aFilePath);
        postFailed(snapshot, code, message);
    }

    /**
     * Caller must hold stateLock; returning to IDLE is what lets startRecord be accepted again.
     */
    private void resetLocked() {
        state = State.IDLE;
        audioRecord = null;
        workerThread = null;
        callback = null;
        pcmPath = null;
        m4aPath = null;
        totalSampleCount = 0;
        pcmHistory.clear();
        asrDataSources.clear();
    }

    /**
     * The field is cleared under the lock and the record released outside it, so the capture loop
     * sees null and exits.
     */
    private void releaseAudioRecord() {
        AudioRecord target;
        synchronized (stateLock) {
            target = audioRecord;
            audioRecord = null;
        }
        if (target != null) {
            try {
                target.release();
            } catch (Exception ignore) {
            }
        }
    }

    private void stopAudioRecordSafely(AudioRecord target) {
        try {
            // Only a record that is actively recording is stopped; errors are logged.
            if (target != null && target.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                target.stop();
            }
        } catch (Exception e) {
            TUIChatLog.w(TAG, "stop audio record failed " + e.getMessage());
        }
    }

    private boolean isCaptureActiveState() {
        synchronized (stateLock) {
            return state == State.RECORDING || state == State.ENCODING;
        }
    }

    private boolean isRecordingState() {
        synchronized (stateLock) {
            return state == State.RECORDING;
        }
    }

    private boolean isEncodingState() {
        synchronized (stateLock) {
            return state == State.ENCODING;
        }
    }

    private boolean isCanceledState() {
        synchronized (stateLock) {
            return state == State.CANCELED;
        }
    }

    private int getMaxDurationSeconds() {
        // Clamped to at least one second, so a zero or negative setting still allows one second.
        return Math.max(1, TUIChatConfigs.getGeneralConfig().getAudioRecordMaxTime());
    }

    private void postFailed(Callback snapshot, int code, String message) {
        mainHandler.post(() -> {
            if (snapshot != null) {
                // A null message becomes an empty string, so onFailed always receives a non-null
                // text.
                snapshot.onFailed(code, message == null ? "" : message);
            }
        });
    }

    private void deleteFile(String path) {
        // Paths are null after resetLocked; such calls do nothing, and a failed delete is only
        // logged.
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            TUIChatLog.w(TAG, "delete temporary audio failed " + path);
        }
    }

    /**
     * Invocation handler behind each recognition proxy: the recorder's worker produces through
     * offer and finish, and the recognizer's thread consumes through the proxied read.
     */
    private static class PcmStreamBridge implements InvocationHandler {
        /**
         * Sentinel compared by identity; offer drops empty chunks, so no real chunk can match it.
         */
        private static final short[] END_OF_STREAM = new short[0];

        private final ClassicPcmVoiceRecorder owner;
        private final LinkedBlockingQueue<short[]> pcmQueue = new LinkedBlockingQueue<>();
        /**
         * Volatile because stop can be called from another thread while the consumer is polling.
         */
        private volatile boolean stopped;
        private short[] currentChunk;
        private int currentOffset;
        private long playbackStartTimeNs;
        private long deliveredSampleCount;

        PcmStreamBridge(ClassicPcmVoiceRecorder owner) {
            this.owner = owner;
        }

        /**
         * Nothing is queued after stop, and empty or null chunks are dropped; the queue is
         * unbounded.
         */
        void offer(short[] chunk) {
            if (stopped || chunk == null || chunk.length == 0) {
                return;
            }
            pcmQueue.offer(chunk);
        }

        /**
         * Bypasses the stopped check and queues behind pending chunks, so the consumer drains
         * everything before seeing the end.
         */
        void finish() {
            pcmQueue.offer(END_OF_STREAM);
        }

        /**
         * Dispatches by method name; start resets the pacing clock, Object methods use proxy
         * identity, and other methods return null.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            String methodName = method.getName();
            if ("read".equals(methodName)) {
                // The second argument is used as the number of samples requested.
                return read((short[]) args[0], (Integer) args[1]);
            }
            if ("start".equals(methodName)) {
                playbackStartTimeNs = System.nanoTime();
                deliveredSampleCount = 0;
                return null;
            }
            if ("stop".equals(methodName)) {
                stop();
                return null;
            }
            if ("isSetSaveAudioRecordFiles".equals(methodName)) {
                return false;
            }
            if ("toString".equals(methodName)) {
                return "TUIChatPcmStreamDataSource";
            }
            if ("hashCode".equals(methodName)) {
                return System.identityHashCode(proxy);
            }
            if ("equals".equals(methodName)) {
                return proxy == args[0];
            }
            return null;
        }

        /**
         * Blocks until the requested count is filled, the end marker arrives or stop is called;
         * polling every 500 ms lets a stop be noticed within that time. Returns -1 when nothing
         * was copied.
         */
        private int read(short[] audioRecordShorts, int start) throws InterruptedException {
            if (stopped || audioRecordShorts == null || start <= 0) {
                return -1;
            }
            int readSamples = 0;
            while (readSamples < start && !stopped) {
                if (currentChunk == null || currentOffset >= currentChunk.length) {
                    currentChunk = pcmQueue.poll(500, TimeUnit.MILLISECONDS);
                    currentOffset = 0;
                    if (currentChunk == null) {
                        continue;
                    }
                    // Marks the bridge stopped, so a partial fill is returned now and the next
                    // read returns -1 immediately.
                    if (currentChunk == END_OF_STREAM) {
                        stopped = true;
                        break;
                    }
                }
                // Copies the smaller of what is still wanted and what the chunk has left; wanting
                // 1280 from 640-sample chunks takes 640 from each of two chunks.
                int copied = Math.min(start - readSamples, currentChunk.length - currentOffset);
                System.arraycopy(currentChunk, currentOffset, audioRecordShorts, readSamples, copied);
                currentOffset += copied;
                readSamples += copied;
            }
            if (readSamples <= 0) {
                return -1;
            }
            pacePcmData(readSamples);
            return readSamples;
        }

        /**
         * Sleeps so delivered audio never outruns real time: after 32000 samples the expected
         * elapsed time is 2 s, so if only 0.5 s passed, as when replaying history, it sleeps 1.5
         * s.
         */
        private void pacePcmData(int readSamples) throws InterruptedException {
            // If start was never invoked, the pacing clock begins at the first successful read.
            if (playbackStartTimeNs == 0) {
                playbackStartTimeNs = System.nanoTime();
            }
            deliveredSampleCount += readSamples;
            long expectedElapsedNs = deliveredSampleCount * 1000000000L / SAMPLE_RATE;
            long waitNs = expectedElapsedNs - (System.nanoTime() - playbackStartTimeNs);
            if (waitNs > 0) {
                TimeUnit.NANOSECONDS.sleep(waitNs);
            }
        }

        /**
         * Clears pending chunks and queues the end marker so a blocked poll wakes, then detaches
         * from the owner so no further chunks are offered.
         */
        private void stop() {
            stopped = true;
            pcmQueue.clear();
            pcmQueue.offer(END_OF_STREAM);
            owner.removeAsrDataSource(this);
        }
    }
}

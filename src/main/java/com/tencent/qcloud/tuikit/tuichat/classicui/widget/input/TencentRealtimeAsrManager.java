/*
 * Runs streaming speech recognition through the com.tencent.aai SDK, reached entirely by
 * reflection: classes, constructors and methods are looked up by name at run time. Each public
 * start call opens a new session (cancelling the previous one), builds a client, a request, a
 * configuration and proxy listeners, then invokes startAudioRecognize. Result callbacks are moved
 * onto the main thread, merged into recognizedText and passed to the caller's Callback. The
 * counter sessionId tags every listener and posted runnable, so output from a cancelled or
 * replaced session is dropped. Failures are logged, the state is reset and the error goes to
 * onError.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public class TencentRealtimeAsrManager {

    private static final String TAG = "TencentRealtimeAsr";

    /**
     * Receiver for recognition output; every method is called on the main looper. onCompleted is a
     * no-op by default, so implementers that only want live text can skip it.
     */
    public interface Callback {
        void onTextChanged(String text);

        default void onCompleted(String finalText) {
        }

        void onError(String message);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest full transcript of the current session; it is replaced as a whole on each update, not
     * appended to.
     */
    private final StringBuilder recognizedText = new StringBuilder();
    /**
     * Sentence texts keyed by the SDK's sequence number; TreeMap iteration keeps them in sequence
     * order even when callbacks arrive out of order.
     */
    private final TreeMap<Integer, String> sentenceTexts = new TreeMap<>();
    /**
     * Sequence numbers whose final text has arrived, so later partial results for that sentence
     * cannot overwrite it.
     */
    private final Set<Integer> completedSentenceSeqs = new HashSet<>();

    private Object aaiClient;
    private Object currentRequest;
    private Callback callback;
    /**
     * Bumped by cancel(), and so by every new session; listeners and runnables compare their
     * captured copy against it before acting.
     */
    private int sessionId;
    private boolean isRecognizing;
    /**
     * True for live modes, where slice and segment results are merged per sentence; false for file
     * recognition, where each result replaces the text.
     */
    private boolean appendResult;

    public void start(Context context, Callback callback) {
        start(context, callback, true);
    }

    /**
     * Recognizes audio from a caller-supplied PCM source in live (merging) mode; a null source is
     * reported through onError after the session has been opened.
     */
    public void startWithPcmDataSource(Context context, Object pcmDataSource, Callback callback) {
        beginSession(callback);
        if (pcmDataSource == null) {
            notifyError("PCM 语音识别数据源为空");
            return;
        }
        try {
            startInternal(context.getApplicationContext(), callback, pcmDataSource, true);
        } catch (Exception e) {
            notifyError("启动 PCM 实时语音识别失败：" + e.getMessage());
        }
    }

    /**
     * Recognizes a finished audio file; results replace the text rather than being merged per
     * sentence. An empty path fails at once through onError.
     */
    public void recognizeFile(Context context, String audioFilePath, Callback callback) {
        beginSession(callback);
        appendResult = false;
        if (TextUtils.isEmpty(audioFilePath)) {
            notifyError("完整语音文件不存在");
            return;
        }
        try {
            Object audioDataSource = createAudioFileDataSource(audioFilePath);
            startInternal(context.getApplicationContext(), callback, audioDataSource, false);
        } catch (Exception e) {
            notifyError("完整语音识别启动失败：" + e.getMessage());
        }
    }

    /**
     * Microphone variant: records through the SDK's own AudioRecordDataSource. A missing SDK class
     * gets its own error message, separate from other start failures.
     */
    private void start(Context context, Callback callback, boolean appendResult) {
        beginSession(callback);
        try {
            Object audioDataSource = createAudioRecordDataSource();
            startInternal(context.getApplicationContext(), callback, audioDataSource, appendResult);
        } catch (ClassNotFoundException e) {
            notifyError("腾讯云实时语音识别类缺失：" + e.getMessage());
        } catch (Exception e) {
            notifyError("启动实时语音识别失败：" + e.getMessage());
        }
    }

    /**
     * Order matters: callback and mode are stored first so notifyError can still reach the caller,
     * and aaiClient, currentRequest and isRecognizing are set before the SDK call so stop() and
     * cancel() work as soon as recognition begins.
     */
    private void startInternal(Context appContext, Callback callback, Object dataSource, boolean appendResult) {
        this.callback = callback;
        this.appendResult = appendResult;
        if (!TencentRealtimeAsrConfig.isReady()) {
            notifyError("腾讯云实时语音识别参数未设置");
            return;
        }

        try {
            Object client = createClient(appContext);
            Object request = createRequest(dataSource);
            Object resultListener = createResultListener(sessionId);
            Object stateListener = createStateListener();
            Object configuration = createRecognizeConfiguration();

            // Prefers the four-argument overload that takes a configuration; if only the
            // three-argument one exists, the configuration built above is dropped.
            Method startMethod = findMethod(client.getClass(), "startAudioRecognize", 4);
            if (startMethod == null) {
                startMethod = findMethod(client.getClass(), "startAudioRecognize", 3);
                configuration = null;
            }
            if (startMethod == null) {
                notifyError("腾讯云实时语音识别 SDK 方法不匹配");
                return;
            }

            aaiClient = client;
            currentRequest = request;
            isRecognizing = true;
            if (configuration == null) {
                startMethod.invoke(client, request, resultListener, stateListener);
            } else {
                startMethod.invoke(client, request, resultListener, stateListener, configuration);
            }
        } catch (ClassNotFoundException e) {
            notifyError("腾讯云实时语音识别类缺失：" + e.getMessage());
        } catch (Exception e) {
            notifyError("启动实时语音识别失败：" + e.getMessage());
        }
    }

    /**
     * Asks the SDK to finish, preferring the no-argument overload and falling back to the one
     * taking the request. sessionId and the callback are left untouched, so the final onSuccess
     * result still reaches onCompleted.
     */
    public void stop() {
        if (!isRecognizing || aaiClient == null || currentRequest == null) {
            return;
        }

        try {
            Method stopMethod = findMethod(aaiClient.getClass(), "stopAudioRecognize", 0);
            if (stopMethod != null) {
                stopMethod.invoke(aaiClient);
                return;
            }
            stopMethod = findMethod(aaiClient.getClass(), "stopAudioRecognize", 1);
            if (stopMethod != null) {
                stopMethod.invoke(aaiClient, currentRequest);
            }
        } catch (Exception e) {
            TUIChatLog.w(TAG, "stop realtime asr failed " + e.getMessage());
        } finally {
            // Cleared even if the SDK call throws, so a second stop() is a no-op.
            isRecognizing = false;
        }
    }

    /**
     * Bumping sessionId first invalidates every runnable already posted for the old session. Then
     * the SDK cancel is tried as a no-argument call, then with the request, and stop() is the last
     * resort. The finally block resets state even on the early returns.
     */
    public void cancel() {
        sessionId++;
        if (aaiClient != null && currentRequest != null) {
            try {
                Method cancelMethod = findMethod(aaiClient.getClass(), "cancelAudioRecognize", 0);
                if (cancelMethod != null) {
                    cancelMethod.invoke(aaiClient);
                    return;
                }
                cancelMethod = findMethod(aaiClient.getClass(), "cancelAudioRecognize", 1);
                if (cancelMethod != null) {
                    cancelMethod.invoke(aaiClient, currentRequest);
                    return;
                }
                stop();
            } catch (Exception e) {
                TUIChatLog.w(TAG, "cancel realtime asr failed " + e.getMessage());
            } finally {
                reset();
            }
        } else {
            reset();
        }
    }

    /**
     * Trimmed transcript so far; empty right after a session begins.
     */
    public String getRecognizedText() {
        return recognizedText.toString().trim();
    }

    /**
     * cancel() runs before the buffers are cleared; it increments sessionId and nulls the
     * callback, so the callback must be assigned again afterwards.
     */
    private void beginSession(Callback callback) {
        cancel();
        recognizedText.setLength(0);
        sentenceTexts.clear();
        completedSentenceSeqs.clear();
        this.callback = callback;
    }

    /**
     * Uses the first public constructor whose first parameter is a Context and that has five
     * arguments (with a project id) or four (without one). The id and credential arguments are
     * adapted to whatever types that constructor declares.
     */
    private Object createClient(Context context) throws Exception {
        Class<?> clientClass = Class.forName("com.tencent.aai.AAIClient");
        Constructor<?>[] constructors = clientClass.getConstructors();
        for (Constructor<?> constructor : constructors) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length == 5
                    && Context.class.isAssignableFrom(parameterTypes[0])) {
                return constructor.newInstance(
                        context,
                        getAppIdValue(parameterTypes[1]),
                        getProjectIdValue(parameterTypes[2]),
                        TencentRealtimeAsrConfig.getSecretId(),
                        createCredentialProvider(parameterTypes[4]));
            }
            if (parameterTypes.length == 4
                    && Context.class.isAssignableFrom(parameterTypes[0])) {
                return constructor.newInstance(
                        context,
                        getAppIdValue(parameterTypes[1]),
                        TencentRealtimeAsrConfig.getSecretId(),
                        createCredentialProvider(parameterTypes[3]));
            }
        }
        throw new NoSuchMethodException("AAIClient constructor");
    }

    /**
     * Passes the app id as a number when the parameter is int or Integer, otherwise as the
     * configured string form.
     */
    private Object getAppIdValue(Class<?> parameterType) {
        if (parameterType == int.class || parameterType == Integer.class) {
            return TencentRealtimeAsrConfig.getAppIdInt();
        }
        return TencentRealtimeAsrConfig.getAppId();
    }

    private Object getProjectIdValue(Class<?> parameterType) {
        if (parameterType == int.class || parameterType == Integer.class) {
            return TencentRealtimeAsrConfig.getProjectId();
        }
        return String.valueOf(TencentRealtimeAsrConfig.getProjectId());
    }

    /**
     * A String parameter gets the secret key itself. Otherwise the first known provider class that
     * fits the parameter type is built from the secret key. Class names that do not exist are
     * skipped, but a matching class without a String constructor throws.
     */
    private Object createCredentialProvider(Class<?> parameterType) throws Exception {
        if (parameterType == String.class) {
            return TencentRealtimeAsrConfig.getSecretKey();
        }
        String[] classNames = new String[]{
                "com.tencent.aai.auth.LocalCredentialProvider",
                "com.tencent.aai.model.LocalCredentialProvider",
                "com.tencent.aai.LocalCredentialProvider"
        };
        for (String className : classNames) {
            try {
                Class<?> providerClass = Class.forName(className);
                if (parameterType.isAssignableFrom(providerClass)) {
                    Constructor<?> providerConstructor = providerClass.getConstructor(String.class);
                    return providerConstructor.newInstance(TencentRealtimeAsrConfig.getSecretKey());
                }
            } catch (ClassNotFoundException ignored) {
                // Keep trying other possible SDK package names.
            }
        }
        throw new ClassNotFoundException("LocalCredentialProvider");
    }

    /**
     * Each option is applied only if the builder has a one-argument method of that name. build()
     * itself is required and throws NoSuchMethodException when absent.
     */
    private Object createRequest(Object audioDataSource) throws Exception {
        Class<?> builderClass = Class.forName("com.tencent.aai.model.AudioRecognizeRequest$Builder");
        Object builder = builderClass.getConstructor().newInstance();
        invokeIfExists(builder, "setEngineModelType", TencentRealtimeAsrConfig.getEngineModelType());
        invokeIfExists(builder, "setFilterDirty", 0);
        invokeIfExists(builder, "setFilterModal", 0);
        invokeIfExists(builder, "setFilterPunc", 0);
        invokeIfExists(builder, "setConvert_num_mode", 1);
        invokeIfExists(builder, "setNeedvad", 0);
        invokeIfExists(builder, "setVadSilenceTime", 500);
        invokeIfExists(builder, "pcmAudioDataSource", audioDataSource);
        Method buildMethod = builderClass.getMethod("build");
        return buildMethod.invoke(builder);
    }

    /**
     * Options follow the same optional pattern as the request; only the builder class and build()
     * must exist.
     */
    private Object createRecognizeConfiguration() throws Exception {
        Class<?> configClass = Class.forName("com.tencent.aai.model.AudioRecognizeConfiguration$Builder");
        Object builder = configClass.getConstructor().newInstance();
        invokeIfExists(builder, "setSilentDetectTimeOut", false);
        invokeIfExists(builder, "audioFlowSilenceTimeOut", 1000);
        invokeIfExists(builder, "minVolumeCallbackTime", 80);
        Method buildMethod = configClass.getMethod("build");
        return buildMethod.invoke(builder);
    }

    /**
     * Takes the first public constructor that is either (boolean), called with false, or has no
     * arguments, in the order getConstructors returns them.
     */
    private Object createAudioRecordDataSource() throws Exception {
        Class<?> dataSourceClass = Class.forName("com.tencent.aai.audio.data.AudioRecordDataSource");
        Constructor<?>[] constructors = dataSourceClass.getConstructors();
        for (Constructor<?> constructor : constructors) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length == 1 && parameterTypes[0] == boolean.class) {
                return constructor.newInstance(false);
            }
            if (parameterTypes.length == 0) {
                return constructor.newInstance();
            }
        }
        throw new NoSuchMethodException("AudioRecordDataSource constructor");
    }

    private Object createAudioFileDataSource(String audioFilePath) throws Exception {
        Class<?> dataSourceClass = Class.forName("com.tencent.aai.audio.data.AudioFileDataSource");
        Constructor<?> constructor = dataSourceClass.getConstructor(File.class);
        return constructor.newInstance(new File(audioFilePath));
    }

    /**
     * The proxy implements every listener method the same way: it captures the method name and
     * arguments, posts the work to the main thread and returns null at once. The listenerSessionId
     * check then drops callbacks from an older session.
     */
    private Object createResultListener(final int listenerSessionId) throws Exception {
        Class<?> resultListenerClass = Class.forName("com.tencent.aai.listener.AudioRecognizeResultListener");
        return Proxy.newProxyInstance(
                resultListenerClass.getClassLoader(),
                new Class<?>[]{resultListenerClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String methodName = method.getName();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listenerSessionId != sessionId || callback == null) {
                                    return;
                                }
                                // In live mode the third argument is read as the sentence sequence
                                // number, and onSegmentSuccess marks that sentence as final.
                                // Example: seq 0 final "Hello", then seq 1 partial "wor", gives
                                // "Hellowor".
                                if ("onSliceSuccess".equals(methodName)
                                        || "onSegmentSuccess".equals(methodName)) {
                                    String text = extractText(args);
                                    if (appendResult) {
                                        updateSentenceText(
                                                text,
                                                (Integer) args[2],
                                                "onSegmentSuccess".equals(methodName));
                                    } else {
                                        updateRecognizedText(text);
                                    }
                                } else if ("onSuccess".equals(methodName)) {
                                    updateRecognizedText(extractText(args));
                                    notifyCompleted();
                                } else if ("onFailure".equals(methodName)) {
                                    // Uses the last argument as the message, stringified whatever
                                    // its type.
                                    notifyError(args == null ? "实时语音识别失败" : String.valueOf(args[args.length - 1]));
                                }
                            }
                        });
                        return null;
                    }
                });
    }

    /**
     * Every state event is accepted and ignored; the proxy exists only because startAudioRecognize
     * needs a listener.
     */
    private Object createStateListener() throws Exception {
        Class<?> stateListenerClass = Class.forName("com.tencent.aai.listener.AudioRecognizeStateListener");
        return Proxy.newProxyInstance(
                stateListenerClass.getClassLoader(),
                new Class<?>[]{stateListenerClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
    }

    /**
     * Returns the first usable text in argument order: a non-empty String argument, or a result
     * object whose class name contains AudioRecognizeResult, read through getText and then
     * getResult. If nothing qualifies it returns an empty string.
     */
    private String extractText(Object[] args) {
        if (args == null) {
            return "";
        }
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }
            if (arg instanceof String) {
                String text = (String) arg;
                if (!isEmptyRecognizedText(text)) {
                    return text.trim();
                }
            }
            Class<?> argClass = arg.getClass();
            if (argClass.getName().contains("AudioRecognizeResult")) {
                String text = invokeStringGetter(arg, "getText");
                if (TextUtils.isEmpty(text)) {
                    text = invokeStringGetter(arg, "getResult");
                }
                if (!isEmptyRecognizedText(text)) {
                    return text;
                }
            }
        }
        return "";
    }

    /**
     * Any reflection failure, or a null or "null" value, becomes an empty string, so callers only
     * need an emptiness check.
     */
    private String invokeStringGetter(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            Object value = method.invoke(target);
            String text = value == null ? "" : String.valueOf(value);
            return isEmptyRecognizedText(text) ? "" : text.trim();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Unchanged text is ignored, so the caller sees onTextChanged only on real changes. The
     * notification is posted again and re-checks sessionId, so a session replaced in the meantime
     * gets no stale text.
     */
    private void updateRecognizedText(String text) {
        if (isEmptyRecognizedText(text)) {
            return;
        }
        String normalizedText = text.trim();
        String currentText = recognizedText.toString();
        if (TextUtils.equals(currentText, normalizedText)) {
            return;
        }
        recognizedText.setLength(0);
        recognizedText.append(normalizedText);
        final String changedText = recognizedText.toString();
        final Callback currentCallback = callback;
        final int currentSessionId = sessionId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSessionId == sessionId && currentCallback != null) {
                    currentCallback.onTextChanged(changedText);
                }
            }
        });
    }

    /**
     * A final result always overwrites its sequence slot, while a partial result is dropped once
     * that slot is final. The whole map is then joined with no separator and passed on as the new
     * transcript.
     */
    private void updateSentenceText(String text, int seq, boolean completed) {
        if (isEmptyRecognizedText(text)) {
            return;
        }
        if (!completed && completedSentenceSeqs.contains(seq)) {
            return;
        }
        sentenceTexts.put(seq, text.trim());
        if (completed) {
            completedSentenceSeqs.add(seq);
        }
        StringBuilder mergedText = new StringBuilder();
        for (String value : sentenceTexts.values()) {
            mergedText.append(value);
        }
        updateRecognizedText(mergedText.toString());
    }

    /**
     * Also treats a literal "null" (any case, ignoring spaces) as empty, since String.valueOf on a
     * null value produces that text.
     */
    private boolean isEmptyRecognizedText(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * Callback and session are captured before reset() clears them; the posted onError runs only
     * if no new session has started in the meantime.
     */
    private void notifyError(final String message) {
        TUIChatLog.w(TAG, message);
        final Callback currentCallback = callback;
        final int currentSessionId = sessionId;
        reset();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSessionId == sessionId && currentCallback != null) {
                    currentCallback.onError(message);
                }
            }
        });
    }

    /**
     * Snapshots the trimmed text and callback before reset(); recognizedText itself is kept, so
     * getRecognizedText still returns it afterwards.
     */
    private void notifyCompleted() {
        final String finalText = recognizedText.toString().trim();
        final Callback currentCallback = callback;
        final int currentSessionId = sessionId;
        reset();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSessionId == sessionId && currentCallback != null) {
                    currentCallback.onCompleted(finalText);
                }
            }
        });
    }

    /**
     * Clears the SDK handles and callback but not the text buffers or sessionId; beginSession
     * clears the buffers.
     */
    private void reset() {
        isRecognizing = false;
        aaiClient = null;
        currentRequest = null;
        callback = null;
    }

    /**
     * Returns the first public method, inherited ones included, matching name and argument count,
     * or null; argument types are not checked.
     */
    private Method findMethod(Class<?> targetClass, String methodName, int parameterCount) {
        for (Method method : targetClass.getMethods()) {
            if (methodName.equals(method.getName()) && method.getParameterTypes().length == parameterCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Tries each one-argument overload of that name until one accepts the value; type mismatches
     * and SDK exceptions are swallowed, and a missing method is silently skipped.
     */
    private void invokeIfExists(Object target, String methodName, Object value) {
        for (Method method : target.getClass().getMethods()) {
            if (methodName.equals(method.getName()) && method.getParameterTypes().length == 1) {
                try {
                    method.invoke(target, value);
                    return;
                } catch (Exception ignored) {
                    // Ignore optional SDK options that do not fit the shipped SDK version.
                }
            }
        }
    }
}

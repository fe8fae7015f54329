// Stand-in for the Flutter engine's DartExecutor: no Dart runs. It is the host end of an in-process pipe;
// getDartSideMessenger() is the other end, where a test plays the Dart side (channel handlers and calls).
// A message to a side with no handler on that channel is answered with null, as the engine does; one sent to the
// Dart side without a reply (initial route, lifecycle) waits there until the Dart side sets its handler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    private final Map<String, BinaryMessageHandler> hostHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> waiting = new ConcurrentHashMap<>();
    private volatile boolean detached;
    private volatile boolean executing;

    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            deliver(hostHandlers, channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            register(dartHandlers, channel, handler);
            List<Object> held = handler == null ? null : waiting.remove(channel);
            if (held != null) for (Object m : held) deliver(dartHandlers, channel, m, null);
        }
    };

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public BinaryMessenger getDartSideMessenger() {
        return dartSide;
    }

    /** Marks the entrypoint as started; no Dart runs, the Dart side is whatever answers on getDartSideMessenger(). */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        executing = true;
    }

    public boolean isExecutingDart() {
        return executing && !detached;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        if (callback == null && !detached && !dartHandlers.containsKey(channel)) {
            waiting.computeIfAbsent(channel, k -> new ArrayList<>()).add(message);
            return;
        }
        deliver(dartHandlers, channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(hostHandlers, channel, handler);
    }

    /** After this (engine destroyed) messages are dropped unanswered. */
    public void onDetachedFromJNI() {
        detached = true;
        hostHandlers.clear();
        dartHandlers.clear();
        waiting.clear();
    }

    private void register(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (detached) return;
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    private void deliver(Map<String, BinaryMessageHandler> handlers, String channel, Object message, BinaryReply callback) {
        if (detached) return;
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler != null) handler.onMessage(message, callback != null ? callback : reply -> { });
        else if (callback != null) callback.reply(null);
    }
}

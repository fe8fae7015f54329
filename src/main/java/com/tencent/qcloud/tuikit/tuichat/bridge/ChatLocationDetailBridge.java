/*
 * Static relay between the chat module and an outer page that shows a location's details. open()
 * stores the message and its forward handler as pending state, builds a query-string route and
 * hands it to the registered OpenHandler, along with a currency check and a close callback.
 * forwardTo later sends the pending message through the stored handler. notifyRevoked drops the
 * state and runs the dismiss handler when that message is withdrawn. Because all state is static,
 * only the most recent open() is tracked, and a newer call replaces an older one.
 */
package com.tencent.qcloud.tuikit.tuichat.bridge;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.LocationMessageBean;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * 把 tuichat 内的位置详情页桥接给外层页面。
 */
public final class ChatLocationDetailBridge {

    /**
     * Base path. buildRoute appends the place details to it as query parameters.
     */
    public static final String DETAIL_ROUTE = "/chat_location_detail";

    public interface ForwardResult {
        void onSuccess();

        void onError(String error);
    }

    public interface ForwardHandler {
        void forwardTo(TUIMessageBean message, String targetId, boolean isGroup, ForwardResult result);
    }

    public interface OpenHandler {
        void open(FragmentActivity host, String route, BooleanSupplier isCurrent, Runnable onClosed);
    }

    private static ForwardHandler pendingForward;
    private static TUIMessageBean pendingMessage;
    /**
     * Identity token of the latest open() call. It is compared by reference, so callbacks from an
     * older page can tell that a newer request has replaced them.
     */
    private static Object pendingOpenRequest;
    private static OpenHandler openHandler;
    private static Runnable dismissHandler;

    private ChatLocationDetailBridge() {
    }

    public static void registerOpenHandler(OpenHandler handler) {
        openHandler = handler;
    }

    public static void registerDismissHandler(Runnable handler) {
        dismissHandler = handler;
    }

    /**
     * Name and address are always present, with null becoming empty. Coordinates use six decimals
     * in the US locale, so the separator is '.' on every device (39.9042 becomes "39.904200").
     * Thumbnail parameters are added only when non-empty, and Uri.Builder percent-encodes every
     * value.
     */
    public static String buildRoute(LocationMessageBean messageBean) {
        Uri.Builder builder = Uri.parse(DETAIL_ROUTE).buildUpon();
        builder.appendQueryParameter("name", safe(messageBean.getPlaceName()));
        builder.appendQueryParameter("address", safe(messageBean.getPlaceAddress()));
        builder.appendQueryParameter("latitude", formatCoordinate(messageBean.getLatitude()));
        builder.appendQueryParameter("longitude", formatCoordinate(messageBean.getLongitude()));
        if (!TextUtils.isEmpty(messageBean.getThumbnailUrl())) {
            builder.appendQueryParameter("thumbnailUrl", messageBean.getThumbnailUrl());
        }
        if (!TextUtils.isEmpty(messageBean.getThumbnailPath())) {
            builder.appendQueryParameter("thumbnailPath", messageBean.getThumbnailPath());
        }
        return builder.build().toString();
    }

    public static void open(FragmentActivity host, LocationMessageBean messageBean, ForwardHandler forwardHandler) {
        // The early return leaves any earlier request's pending state untouched.
        if (host == null || host.isFinishing() || host.isDestroyed() || messageBean == null || openHandler == null) {
            return;
        }
        pendingForward = forwardHandler;
        pendingMessage = messageBean;
        // A fresh object per call gives each request a unique token.
        Object requestToken = new Object();
        pendingOpenRequest = requestToken;
        // isCurrent stays true until a newer open() or clearPending replaces the token. onClosed
        // clears state only while still current, so closing an old page cannot wipe a newer page's
        // data.
        openHandler.open(host, buildRoute(messageBean),
                () -> pendingOpenRequest == requestToken,
                () -> {
                    if (pendingOpenRequest == requestToken) {
                        clearPending();
                    }
                });
    }

    public static void forwardTo(String targetId, boolean isGroup, ForwardResult result) {
        // Both values are read once into locals, so the checks and the call below use the same
        // pair.
        ForwardHandler handler = pendingForward;
        TUIMessageBean message = pendingMessage;
        // The same error text is reported for every failure: no pending request, a revoked
        // message, or an empty target id. The result callback may be null.
        if (handler == null || message == null || message.isRevoked() || TextUtils.isEmpty(targetId)) {
            if (result != null) {
                result.onError("消息已失效");
            }
            return;
        }
        handler.forwardTo(message, targetId, isGroup, result);
    }

    public static boolean notifyRevoked(String messageId) {
        // Returns false unless the id matches the pending message. On a match the state is cleared
        // even when no dismiss handler is registered, and the method then returns false.
        if (TextUtils.isEmpty(messageId) || pendingMessage == null || !messageId.equals(pendingMessage.getId())) {
            return false;
        }
        clearPending();
        Runnable handler = dismissHandler;
        if (handler != null) {
            handler.run();
            return true;
        }
        return false;
    }

    /**
     * Clearing the token also makes isCurrent return false for any page still open.
     */
    public static void clearPending() {
        pendingOpenRequest = null;
        pendingForward = null;
        pendingMessage = null;
    }

    /**
     * Ignores the token, so the answer depends only on the message and handler fields.
     */
    public static boolean hasPending() {
        return pendingForward != null || pendingMessage != null;
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    private static String formatCoordinate(double value) {
        return String.format(Locale.US, "%.6f", value);
    }
}

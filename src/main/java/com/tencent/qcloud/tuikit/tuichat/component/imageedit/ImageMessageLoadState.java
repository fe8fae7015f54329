/*
 * Tracks, per message ID, whether an image message is ready to edit, still loading, blocked by the
 * network, or abnormal, in one static concurrent map shared by all callers. onBind derives a state
 * from the message's send status, its local files and the download presenter; markReady,
 * markAbnormal and markDownloadError let download results overwrite it. canEdit then requires both
 * a READY entry and a currently decodable local file, so the state alone is not enough. The
 * resolve methods pick which local file to use, preferring origin, then large, then thumbnail.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imageedit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tuikit.timcommon.util.FileUtil;
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.model.ChatFileDownloadProvider;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatFileDownloadPresenter;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageMessageLoadState {

    public enum State {
        READY,
        LOADING,
        NETWORK_ERROR,
        ABNORMAL
    }

    /**
     * Keyed by message ID; entries are never removed here, so a state persists until a later call
     * overwrites it.
     */
    private static final ConcurrentHashMap<String, State> STATES = new ConcurrentHashMap<>();

    private ImageMessageLoadState() {}

    public static void onBind(ImageMessageBean imageMessageBean) {
        if (imageMessageBean == null || TextUtils.isEmpty(imageMessageBean.getId())) {
            return;
        }
        String msgID = imageMessageBean.getId();
        // Checks run in a fixed order and the first match wins: risk content, then sending, then a
        // usable local file, then a broken one, then an active download, then connectivity.
        if (imageMessageBean.hasRiskContent()) {
            STATES.put(msgID, State.ABNORMAL);
            return;
        }
        if (imageMessageBean.isProcessing()
                || imageMessageBean.isSending()
                || imageMessageBean.getStatus() == ImageMessageBean.MSG_STATUS_SENDING) {
            STATES.put(msgID, State.LOADING);
            return;
        }
        if (resolveEditablePath(imageMessageBean) != null) {
            // An ABNORMAL mark survives even when a decodable file exists, so only markReady can
            // clear it. Example: markAbnormal("a") followed by onBind with a good origin file
            // leaves "a" ABNORMAL.
            if (STATES.get(msgID) != State.ABNORMAL) {
                STATES.put(msgID, State.READY);
            }
            return;
        }
        if (hasBrokenLocalImage(imageMessageBean)) {
            STATES.put(msgID, State.ABNORMAL);
            return;
        }
        if (isAnyCandidateDownloading(imageMessageBean)) {
            STATES.put(msgID, State.LOADING);
            return;
        }
        if (!isNetworkAvailable()) {
            STATES.put(msgID, State.NETWORK_ERROR);
            return;
        }
        // Reached when nothing usable is local, nothing is downloading and the network looks up;
        // an earlier NETWORK_ERROR or ABNORMAL from a failed download is kept instead of flipping
        // back to LOADING on every rebind.
        State currentState = STATES.get(msgID);
        if (currentState == State.NETWORK_ERROR || currentState == State.ABNORMAL) {
            return;
        }
        STATES.put(msgID, State.LOADING);
    }

    public static void markReady(String msgID) {
        if (TextUtils.isEmpty(msgID)) {
            return;
        }
        STATES.put(msgID, State.READY);
    }

    public static void markAbnormal(String msgID) {
        if (TextUtils.isEmpty(msgID)) {
            return;
        }
        STATES.put(msgID, State.ABNORMAL);
    }

    public static void markDownloadError(String msgID, int errorCode, String message) {
        if (TextUtils.isEmpty(msgID)) {
            return;
        }
        // Network-like failures get NETWORK_ERROR and every other failure gets ABNORMAL;
        // isNetworkError holds the rules.
        STATES.put(msgID, isNetworkError(errorCode, message) ? State.NETWORK_ERROR : State.ABNORMAL);
    }

    public static boolean canEdit(ImageMessageBean imageMessageBean) {
        if (imageMessageBean == null
                || TextUtils.isEmpty(imageMessageBean.getId())
                || imageMessageBean.hasRiskContent()
                || imageMessageBean.isProcessing()
                || imageMessageBean.isSending()
                || imageMessageBean.getStatus() == ImageMessageBean.MSG_STATUS_SENDING) {
            return false;
        }
        // Re-resolves the path rather than trusting READY alone, since the file may have been
        // deleted, or a download to it started, since the last bind.
        return STATES.get(imageMessageBean.getId()) == State.READY
                && resolveEditablePath(imageMessageBean) != null;
    }

    public static String resolveEditablePath(ImageMessageBean imageMessageBean) {
        if (imageMessageBean == null) {
            return null;
        }
        int[] indexes =
                new int[] {V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE,
                        V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB};
        for (int index : indexes) {
            String path = safeImagePath(imageMessageBean, index);
            // A path is skipped if its file is missing, empty or not decodable, or if a download
            // to that path is still running, so a half-written file is never returned.
            if (!isDecodableImage(path) || ChatFileDownloadPresenter.isDownloading(path)) {
                continue;
            }
            return path;
        }
        return null;
    }

    public static String resolveReadyEditPath(ImageMessageBean imageMessageBean) {
        if (imageMessageBean == null) {
            return null;
        }
        // Same search as resolveEditablePath but without the thumbnail fallback, so it returns
        // null when only the thumbnail is on disk.
        int[] indexes = new int[] {V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE};
        for (int index : indexes) {
            String path = safeImagePath(imageMessageBean, index);
            if (!isDecodableImage(path) || ChatFileDownloadPresenter.isDownloading(path)) {
                continue;
            }
            return path;
        }
        return null;
    }

    public static String resolveThumbPath(ImageMessageBean imageMessageBean) {
        String path = safeImagePath(imageMessageBean, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
        if (!isDecodableImage(path) || ChatFileDownloadPresenter.isDownloading(path)) {
            return null;
        }
        return path;
    }

    private static boolean isAnyCandidateDownloading(ImageMessageBean imageMessageBean) {
        int[] indexes =
                new int[] {V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE,
                        V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB};
        for (int index : indexes) {
            String path = safeImagePath(imageMessageBean, index);
            // Only non-empty paths are checked; returns true as soon as any of the three is
            // downloading.
            if (!TextUtils.isEmpty(path) && ChatFileDownloadPresenter.isDownloading(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when at least one non-empty local file exists and none of them decodes.
     * Example: origin missing, large present but undecodable, thumb decodable gives false; with no
     * thumb file the same case gives true.
     */
    private static boolean hasBrokenLocalImage(ImageMessageBean imageMessageBean) {
        boolean hasLocalFile = false;
        int[] indexes =
                new int[] {V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE,
                        V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB};
        for (int index : indexes) {
            String path = safeImagePath(imageMessageBean, index);
            if (TextUtils.isEmpty(path) || !FileUtil.isFileExists(path) || new File(path).length() <= 0) {
                continue;
            }
            hasLocalFile = true;
            if (isDecodableImage(path)) {
                return false;
            }
        }
        return hasLocalFile;
    }

    private static String safeImagePath(ImageMessageBean imageMessageBean, int type) {
        try {
            // With neither an image list nor a self path there is nothing to look up, so null is
            // returned before asking the presenter; any RuntimeException from the lookup also
            // becomes null.
            if ((imageMessageBean.getImageBeanList() == null || imageMessageBean.getImageBeanList().isEmpty())
                    && TextUtils.isEmpty(ChatFileDownloadProvider.getImageSelfPath(imageMessageBean))) {
                return null;
            }
            return ChatFileDownloadPresenter.getImagePath(imageMessageBean, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isDecodableImage(String path) {
        if (TextUtils.isEmpty(path) || !FileUtil.isFileExists(path)) {
            return false;
        }
        if (new File(path).length() <= 0) {
            return false;
        }
        // Index 0 and 1 are read as width and height; both must be positive for the file to count
        // as an image.
        int[] size = ImageUtil.getImageSize(path);
        return size[0] > 0 && size[1] > 0;
    }

    private static boolean isNetworkError(int errorCode, String message) {
        // These listed codes count as network failures outright; otherwise a lost connection, or a
        // message containing network or timeout after lowercasing, or one of two fixed non-ASCII
        // substrings matched as given, also counts.
        if (errorCode == 6009
                || errorCode == 6007
                || (errorCode >= 9501 && errorCode <= 9525)) {
            return true;
        }
        if (!isNetworkAvailable()) {
            return true;
        }
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        String lowerCase = message.toLowerCase(Locale.US);
        return lowerCase.contains("network")
                || lowerCase.contains("timeout")
                || message.contains("\u7f51\u7edc")
                || message.contains("\u8d85\u65f6");
    }

    private static boolean isNetworkAvailable() {
        Context context = TUIChatService.getAppContext();
        // When connectivity cannot be checked (no context, no manager, or a SecurityException) the
        // network is assumed available, which lets onBind go on to LOADING rather than
        // NETWORK_ERROR.
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        try {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // An active network counts only if it reports internet capability.
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (SecurityException e) {
            return true;
        }
    }
}

/*
 * Produces a local image path for a group's composite avatar and reports it through a callback,
 * with an empty string on failure. capture fetches the member list, derives avatar URLs, and drops
 * the cached composite when the saved order signature no longer matches. A cached composite is
 * reused if present; otherwise a SynthesizedImageView renders one, and the result goes through
 * copyAsPng.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView;
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils;
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class GroupAvatarSnapshot {

    public interface Callback {
        /**
         * As called in this class the argument is a file path, a URL starting with http, or an
         * empty string, never null.
         */
        void onComplete(String localSnapshotPath);
    }

    private GroupAvatarSnapshot() {
    }

    public static void capture(Context context, String groupId, Callback callback) {
        // Missing inputs complete at once with an empty string; without a callback there is nobody
        // to notify.
        if (context == null || TextUtils.isEmpty(groupId) || callback == null) {
            if (callback != null) {
                callback.onComplete("");
            }
            return;
        }
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0L, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<Object> avatarUrlList = GroupAvatarUtils.buildAvatarUrlList(
                    v2TIMGroupMemberInfoResult == null ? null : v2TIMGroupMemberInfoResult.getMemberInfoList());
                if (avatarUrlList.isEmpty()) {
                    callback.onComplete("");
                    return;
                }
                // The signature is saved only once a local image is obtained, so after a failed
                // render it stays stale and the next capture invalidates again.
                if (!GroupAvatarUtils.isAvatarOrderSignatureCurrent(groupId, avatarUrlList)) {
                    GroupAvatarUtils.invalidateCachedAvatar(groupId);
                }

                String cacheId = GroupAvatarUtils.getCacheId(groupId);
                String localPath = ImageUtil.getGroupConversationAvatar(cacheId);
                if (!TextUtils.isEmpty(localPath)) {
                    GroupAvatarUtils.saveAvatarOrderSignature(groupId, avatarUrlList);
                    callback.onComplete(copyAsPng(context, localPath, groupId));
                    return;
                }

                // Edge is 80dp in pixels, at least 1; at density 2.75 that is 220 px.
                int size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 80f));
                SynthesizedImageView synthesizedImageView = new SynthesizedImageView(context.getApplicationContext());
                synthesizedImageView.synthesizedWidthHeight(size, size);
                synthesizedImageView.setImageId(cacheId);
                synthesizedImageView
                    .displayImage(avatarUrlList)
                    .load(cacheId, imagePath -> {
                        // An empty path or one starting with http is not a local file, so it is
                        // passed back unchanged and no signature is saved.
                        if (TextUtils.isEmpty(imagePath) || imagePath.startsWith("http")) {
                            callback.onComplete(imagePath == null ? "" : imagePath);
                            return;
                        }
                        GroupAvatarUtils.saveAvatarOrderSignature(groupId, avatarUrlList);
                        callback.onComplete(copyAsPng(context, imagePath, groupId));
                    });
            }

            @Override
            public void onError(int code, String desc) {
                callback.onComplete("");
            }
        });
    }

    /**
     * A source ending in .png (any case) is returned as is; any other source is byte-copied
     * unchanged into a .png-named cache file, with no re-encoding.
     */
    private static String copyAsPng(Context context, String sourcePath, String groupId) {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.isFile()) {
            return "";
        }
        if (sourcePath.toLowerCase().endsWith(".png")) {
            return sourceFile.getAbsolutePath();
        }
        // One target file per group, so a later capture overwrites the previous copy.
        File targetFile = new File(context.getCacheDir(), "group_red_packet_" + groupId + ".png");
        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            return targetFile.getAbsolutePath();
        } catch (IOException e) {
            // A failed copy falls back to the original path rather than an empty string.
            return sourceFile.getAbsolutePath();
        }
    }
}

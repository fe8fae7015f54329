/*
 * Fills the avatar fields of a SearchDataBean (iconPath and iconUrlList) and renders them into an
 * ImageView. applyIconFromConversation and applyGroupFaceUrl write those fields from conversation
 * data, a group face URL, or cached group avatars. Each tries its sources in a fixed order and
 * leaves the bean unchanged when none of them yields a value. loadAvatar reads the fields to drive
 * a SynthesizedImageView composite, or a plain circular Glide load for other views. For
 * grid-avatar groups with no URLs, it fetches the member list asynchronously and uses the view's
 * tag to drop results that arrive after the view has been rebound.
 */
package com.tencent.qcloud.tuikit.tuisearch.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils;
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.timcommon.util.TUIUtil;
import com.tencent.qcloud.tuikit.tuisearch.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuisearch.bean.SearchDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果头像：从会话信息或群头像缓存填充，并负责加载显示。
 */
public final class SearchAvatarHelper {

    private SearchAvatarHelper() {
    }

    /**
     * Tries these sources in order: the conversation icon path, then the first icon URL if it is a
     * non-empty String. For groups it then tries the avatar cached under the conversation ID, then
     * the one cached under the group cache ID.
     */
    public static void applyIconFromConversation(SearchDataBean bean, ConversationInfo conversationInfo) {
        if (bean == null || conversationInfo == null) {
            return;
        }
        String iconPath = conversationInfo.getIconPath();
        List<Object> iconUrlList = conversationInfo.getIconUrlList();
        if (TextUtils.isEmpty(iconPath) && iconUrlList != null && !iconUrlList.isEmpty()) {
            Object first = iconUrlList.get(0);
            // A non-String first entry is skipped here, although it is still copied into the
            // bean's list below.
            if (first instanceof String && !TextUtils.isEmpty((String) first)) {
                iconPath = (String) first;
            }
        }
        if (TextUtils.isEmpty(iconPath) && conversationInfo.isGroup()) {
            iconPath = ConversationUtils.getGroupConversationAvatar(conversationInfo.getConversationId());
            if (TextUtils.isEmpty(iconPath)) {
                iconPath = ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(conversationInfo.getId()));
            }
        }
        // When no source gives a path, the bean keeps whatever iconPath it already had.
        if (!TextUtils.isEmpty(iconPath)) {
            bean.setIconPath(iconPath);
        }
        // The list is copied into a new ArrayList, so later changes to the conversation's list do
        // not reach the bean. Without a list, the resolved path becomes a one-element list. With
        // neither, the bean's list is left unchanged.
        if (iconUrlList != null && !iconUrlList.isEmpty()) {
            bean.setIconUrlList(new ArrayList<>(iconUrlList));
        } else if (!TextUtils.isEmpty(iconPath)) {
            List<Object> list = new ArrayList<>();
            list.add(iconPath);
            bean.setIconUrlList(list);
        }
    }

    /**
     * A non-empty faceUrl wins outright. Otherwise the group ID is turned into a group
     * conversation ID to look up a cached avatar, then the group cache ID is tried. If nothing is
     * found, the bean is not touched.
     */
    public static void applyGroupFaceUrl(SearchDataBean bean, String faceUrl, String groupId) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(faceUrl)) {
            bean.setIconPath(faceUrl);
            List<Object> list = new ArrayList<>();
            list.add(faceUrl);
            bean.setIconUrlList(list);
            return;
        }
        if (!TextUtils.isEmpty(groupId)) {
            String conversationId = TUISearchUtils.getConversationIdByUserId(groupId, true);
            String cachedAvatar = ConversationUtils.getGroupConversationAvatar(conversationId);
            if (TextUtils.isEmpty(cachedAvatar)) {
                cachedAvatar = ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(groupId));
            }
            if (!TextUtils.isEmpty(cachedAvatar)) {
                bean.setIconPath(cachedAvatar);
                List<Object> list = new ArrayList<>();
                list.add(cachedAvatar);
                bean.setIconUrlList(list);
            }
        }
    }

    public static void loadAvatar(ImageView imageView, SearchDataBean data, int defaultResId) {
        if (imageView == null || data == null) {
            return;
        }
        // The image ID keys the synthesized view's load. For a group it is the conversation ID, or
        // one derived from the group ID when the conversation ID is empty. For a one-to-one chat
        // it is the user ID.
        final String imageId = data.isGroup()
                ? (TextUtils.isEmpty(data.getConversationID())
                ? TUISearchUtils.getConversationIdByUserId(data.getGroupID(), true)
                : data.getConversationID())
                : data.getUserID();
        List<Object> iconUrlList = data.getIconUrlList();
        // This fallback list exists only locally and is not written back to the bean.
        if ((iconUrlList == null || iconUrlList.isEmpty()) && !TextUtils.isEmpty(data.getIconPath())) {
            iconUrlList = new ArrayList<>();
            iconUrlList.add(data.getIconPath());
        }
        if (imageView instanceof SynthesizedImageView) {
            int size = 0;
            if (imageView.getLayoutParams() != null) {
                size = imageView.getLayoutParams().width;
            }
            // A width of zero or below, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), falls back
            // to a 50dp square.
            if (size <= 0) {
                size = ScreenUtil.getPxByDp(50.0F);
            }
            int placeholder = defaultResId > 0 ? defaultResId : GroupAvatarUtils.resolveDefaultAvatarResId();
            SynthesizedImageView synthesizedImageView = (SynthesizedImageView) imageView;
            synthesizedImageView.defaultImage(placeholder);
            synthesizedImageView.synthesizedWidthHeight(size, size);
            // Half the side as the radius makes the avatar a circle.
            synthesizedImageView.setRadius(size / 2);
            synthesizedImageView.setImageId(imageId);
            if (iconUrlList != null && !iconUrlList.isEmpty()) {
                // With grid avatars turned off, a group with several member URLs shows one default
                // group image instead of a composite. For example, four URLs give a single default
                // image, while one URL is still shown as is.
                if (!TUIConfig.isEnableGroupGridAvatar() && data.isGroup() && iconUrlList.size() > 1) {
                    List<Object> defaultImageList = new ArrayList<>();
                    int defaultAvatar = defaultResId > 0 ? defaultResId : TUIConfig.getDefaultGroupAvatarImage();
                    defaultImageList.add(defaultAvatar);
                    synthesizedImageView.displayImage(defaultImageList).load(imageId);
                } else {
                    synthesizedImageView.displayImage(iconUrlList).load(imageId);
                }
            } else if (data.isGroup() && !TextUtils.isEmpty(data.getGroupID()) && TUIConfig.isEnableGroupGridAvatar()) {
                loadGroupMemberAvatar(synthesizedImageView, data, imageId, defaultResId);
            } else {
                List<Object> defaultImageList = new ArrayList<>();
                int imageRes = defaultResId > 0 ? defaultResId : GroupAvatarUtils.resolveDefaultAvatarResId();
                defaultImageList.add(imageRes);
                synthesizedImageView.displayImage(defaultImageList).load(imageId);
            }
        } else {
            // Plain ImageViews use only iconPath and ignore iconUrlList.
            GlideEngine.loadImageSetDefaultCircle(imageView, data.getIconPath(), defaultResId);
        }
    }

    private static void loadGroupMemberAvatar(SynthesizedImageView imageView, SearchDataBean data, String imageId,
                                              int defaultResId) {
        String groupId = data.getGroupID();
        // The tag records which group this view is currently showing. Both callbacks compare
        // against it, so a late response for a recycled view is ignored.
        imageView.setTag(groupId);
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0L,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        if (!TextUtils.equals(String.valueOf(imageView.getTag()), groupId)) {
                            return;
                        }
                        // The built list is written back to the bean, so the next loadAvatar for
                        // the same bean finds URLs and skips this network fetch.
                        List<Object> list = GroupAvatarUtils.buildAvatarUrlList(result.getMemberInfoList());
                        if (list != null && !list.isEmpty()) {
                            data.setIconUrlList(list);
                            Object first = list.get(0);
                            if (first instanceof String) {
                                data.setIconPath((String) first);
                            }
                            imageView.displayImage(list).load(imageId);
                        } else {
                            // An empty avatar list takes the same default-image path as a failed
                            // request.
                            onError(-1, "empty member avatar");
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (!TextUtils.equals(String.valueOf(imageView.getTag()), groupId)) {
                            return;
                        }
                        // The caller's resource is used when it is positive; otherwise the default
                        // icon is chosen from the group type.
                        int res = defaultResId > 0 ? defaultResId
                                : TUIUtil.getDefaultGroupIconResIDByGroupType(imageView.getContext(), data.getGroupType());
                        List<Object> list = new ArrayList<>();
                        list.add(res);
                        imageView.defaultImage(res);
                        imageView.displayImage(list).load(imageId);
                    }
                });
    }
}

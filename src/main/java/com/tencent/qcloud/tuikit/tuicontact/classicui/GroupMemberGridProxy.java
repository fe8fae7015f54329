/*
 * Builds a five-column grid of group-member previews inside a parent view and keeps it in step
 * with a backend reached through AppApiBridge. raiseExtension replaces any grid it added earlier
 * and fills the new one from the profile bean's preview list. Tapping the add or remove cell opens
 * an app page for choosing members, then sends the invite or removal request. After a successful
 * request, the grid refetches group detail and writes it into the shared GroupProfileBean. It then
 * broadcasts event_sub_key_group_profile_refresh so that every attached grid for the same group
 * refetches too. Each grid subscribes to events only while it is attached to a window.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupMemberBean;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean;
import com.tencent.qcloud.tuikit.timcommon.bean.UserBean;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView;
import com.tencent.qcloud.tuikit.timcommon.util.AppApiResultUtil;
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.TuiChatTransferGroupOwnerActivity;
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.GroupMemberGridAdapter;
import com.tencent.qcloud.tuikit.tuicontact.presenter.GroupMemberPresenter;
import com.tencent.qcloud.tuikit.tuicontact.util.TUIContactLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One proxy can raise several grids. Each grid holds its own adapter, and all of them share this
 * proxy's presenter and helper methods.
 */
public class GroupMemberGridProxy {

    /**
     * Five cells per row. The item decoration also uses this value to find the first row, so
     * changing it moves both the column count and the point where row spacing starts.
     */
    private static final int COLUMN_NUM = 5;

    private static final String TAG = "GroupMemberGridProxy";

    /**
     * raiseExtension looks up a grid by this tag under the same parent and removes it. Calling
     * raiseExtension again therefore leaves one grid, not a stack of them.
     */
    private static final String MEMBER_GRID_VIEW_TAG = "tuichat_group_member_grid";

    /**
     * This single presenter is shared by every grid this proxy raises. Each raiseExtension call
     * overwrites its group ID and owner flag, and each grid's attach and detach registers or
     * unregisters its listener.
     */
    private final GroupMemberPresenter groupMemberPresenter;

    public GroupMemberGridProxy() {
        groupMemberPresenter = new GroupMemberPresenter();
    }

    /**
     * Precondition: parentView must be a ViewGroup, because it is cast when the grid is added. Its
     * context must be a FragmentActivity, because the tap and refresh callbacks cast it. The
     * callbacks below capture this call's adapter, parentView and groupProfileBean, so they update
     * only this grid.
     */
    public void raiseExtension(final View parentView, GroupProfileBean groupProfileBean) {
        View existingMemberGridView = parentView.findViewWithTag(MEMBER_GRID_VIEW_TAG);
        // The old grid is removed first, which runs its detach callback and drops its listener and
        // event subscriptions. The new grid is attached later, when it is added to the parent.
        if (existingMemberGridView != null && existingMemberGridView.getParent() instanceof ViewGroup) {
            ((ViewGroup) existingMemberGridView.getParent()).removeView(existingMemberGridView);
            TUIContactLog.i(TAG, "[group-member-refresh] removed stale member grid, parent=" + System.identityHashCode(parentView));
        }
        RecyclerView membersGridView = new RecyclerView(parentView.getContext());
        membersGridView.setTag(MEMBER_GRID_VIEW_TAG);
        GroupMemberGridAdapter adapter = new GroupMemberGridAdapter();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        membersGridView.setLayoutParams(layoutParams);
        membersGridView.setLayoutManager(new GridLayoutManager(parentView.getContext(), COLUMN_NUM));
        // 从第二排起，每排距上一排16dp
        int rowSpacing = (int) (parentView.getResources().getDisplayMetrics().density*16 + 0.5f);
        membersGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Positions 0 to 4 form the first row and keep a zero top offset. Position 5 and
                // later get rowSpacing. NO_POSITION, which a view being removed can report, also
                // keeps a zero offset.
                if (position != RecyclerView.NO_POSITION && position >= COLUMN_NUM) {
                    outRect.top = rowSpacing;
                }
            }
        });
        membersGridView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // These registrations are paired with the detach callback below, so a grid removed
                // from the window stops reacting to group events.
                groupMemberPresenter.registerListener();
                TUICore.registerEvent("eventGroup", "eventSubKeyGroupMemberNameCardChanged", nameCardChangedNotification);
                TUICore.registerEvent("eventGroup", "event_sub_key_group_profile_refresh", groupProfileRefreshNotification);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                groupMemberPresenter.unregisterListener();
                TUICore.unRegisterEvent(nameCardChangedNotification);
                TUICore.unRegisterEvent(groupProfileRefreshNotification);
            }

            // Each notification object is created once per listener, so the same instance is
            // passed to both registerEvent and unRegisterEvent.
            private final ITUINotification nameCardChangedNotification = new ITUINotification() {
                @Override
                public void onNotifyEvent(String key, String subKey, Map<String, Object> extensions) {
                    if (extensions == null) {
                        return;
                    }
                    // Events for other groups are ignored. TextUtils.equals treats two nulls as
                    // equal, so an event with no groupId still passes when the bean's group ID is
                    // also null.
                    if (!TextUtils.equals((String) extensions.get("groupId"), groupProfileBean.getGroupID())) {
                        return;
                    }
                    String groupMemberID = (String) extensions.get("groupMemberID");
                    String groupMemberNameCard = (String) extensions.get("groupMemberNameCard");
                    // Only that one member's name card changes in the adapter. No network request
                    // is made.
                    adapter.updateMemberNameCard(groupMemberID, groupMemberNameCard);
                }
            };

            private final ITUINotification groupProfileRefreshNotification = new ITUINotification() {
                @Override
                public void onNotifyEvent(String key, String subKey, Map<String, Object> extensions) {
                    if (extensions == null || !TextUtils.equals((String) extensions.get("groupId"), groupProfileBean.getGroupID())) {
                        return;
                    }
                    // Action items are refreshed before the flag is read, so even an
                    // action-items-only event updates them.
                    adapter.refreshActionItems();
                    Object actionItemsOnlyObj = extensions.get("group_profile_refresh_action_items_only");
                    // The flag counts as set for Boolean.TRUE or any value whose string form is
                    // exactly "true", such as the String "true". A missing key gives "null", and
                    // values like "TRUE" or 1 also fall through, so each of these leads to a full
                    // refresh.
                    if (Boolean.TRUE.equals(actionItemsOnlyObj) || "true".equals(String.valueOf(actionItemsOnlyObj))) {
                        return;
                    }
                    FragmentActivity activity = (FragmentActivity) parentView.getContext();
                    // A full refresh refetches group detail but passes false, so the composite
                    // avatar is not rebuilt here. The event sent by
                    // notifyAllGroupMemberGridsRefresh carries only groupId, so it always reaches
                    // this path.
                    refreshGroupDetailPreviewByAppApi(activity, groupProfileBean, adapter, parentView, false);
                }
            };
        });
        // The adapter receives the profile bean before it is attached to the RecyclerView.
        adapter.setGroupProfileBean(groupProfileBean);
        membersGridView.setAdapter(adapter);
        ((ViewGroup) parentView).addView(membersGridView);

        groupMemberPresenter.setGroupID(groupProfileBean.getGroupID());
        groupMemberPresenter.setSelfCreatedGroup(groupProfileBean.isOwner());

        adapter.setGroupMemberGridListener(new GroupMemberGridAdapter.GroupMemberGridListener() {
            @Override
            public void onSelect(GroupMemberInfo user) {
                FragmentActivity activity = (FragmentActivity) parentView.getContext();
                // The add and remove cells are matched by reference against the adapter's own
                // addItem and removeItem objects. Any other entry is treated as a member and opens
                // that member's profile.
                if (user == adapter.addItem) {
                    addGroupMember(activity, groupProfileBean, adapter, parentView);
                } else if (user == adapter.removeItem) {
                    // Removal is handed to an app page through an implicit action. setPackage
                    // limits the intent to this app's own package.
                    Intent removeIntent = new Intent("com.welratix.mingqu.action.REMOVE_GROUP_MEMBER");
                    removeIntent.setPackage(parentView.getContext().getPackageName());
                    removeIntent.putExtra("extra_group_id", groupProfileBean.getGroupID());
                    // The extra named extra_owner_id carries the current user's ID from selfInfo,
                    // or an empty string when selfInfo is null.
                    removeIntent.putExtra("extra_owner_id",
                            groupProfileBean.getSelfInfo() != null ? groupProfileBean.getSelfInfo().getUserId() : "");
                    // The role is sent in the app's numbering: 3 for owner, 2 for admin, 1
                    // otherwise.
                    removeIntent.putExtra("extra_my_role", resolveAppMyRole(groupProfileBean));
                    TUICore.startActivityForResult(activity, removeIntent, result -> {
                        // Only the returned data is examined. A result whose result_selected_list
                        // is non-empty starts the removal, and a result with no data, or with an
                        // empty or missing list, does nothing.
                        if (result.getData() != null) {
                            ArrayList<String> selected = result.getData().getStringArrayListExtra("result_selected_list");
                            if (selected == null || selected.isEmpty()) {
                                return;
                            }
                            removeGroupMembersByAppApi(activity, groupProfileBean, selected, adapter, parentView);
                        }
                    });
                } else {
                    openDetails(activity, user);
                }
            }
        });

        // The first contents come straight from the bean, with no network call. When the preview
        // list is empty or null, the adapter is not filled and parentView's visibility is left
        // unchanged.
        List<GroupMemberInfo> previewInfos = convertPreviewMembers(groupProfileBean.getMemberPreviewList());
        if (!previewInfos.isEmpty()) {
            parentView.setVisibility(View.VISIBLE);
            adapter.setGroupMembers(previewInfos);
        }
    }

    /**
     * Removal flow after the member picker returns. Nothing is sent when the activity is closing,
     * the group ID is empty, or no selected ID converts to a number.
     */
    private void removeGroupMembersByAppApi(final FragmentActivity activity,
                                            final GroupProfileBean groupProfileBean,
                                            ArrayList<String> selectedMemberIds,
                                            final GroupMemberGridAdapter adapter,
                                            final View parentView) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Worked example: ["u_7", "x"] becomes [7]. An input that converts to nothing stops the
        // flow on the next check.
        ArrayList<Integer> rawUserIds = buildUserIdListForInvite(selectedMemberIds);
        if (TextUtils.isEmpty(groupProfileBean.getGroupID()) || rawUserIds.isEmpty()) {
            return;
        }

        MqAppActivityHolder.bind(activity);
        AppApiBridge.request(
                new AppApiRequest("group_chat_remove_members")
                        .put("im_group_id", groupProfileBean.getGroupID())
                        .put("user_ids", rawUserIds),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        // On success, the grid refetches detail with the composite avatar rebuilt,
                        // then broadcasts so that other grids for the group refetch as well.
                        ToastUtil.toastShortMessage("移除成功");
                        refreshGroupDetailPreviewByAppApi(activity, groupProfileBean, adapter, parentView, true);
                        notifyAllGroupMemberGridsRefresh(groupProfileBean.getGroupID());
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // A failure is only logged. The bean, the adapter and the other grids are
                        // left as they were.
                        TUIContactLog.e(TAG, "removeGroupMembersByAppApi errorCode:" + errorCode + " message:" + errorMessage);
                    }
                });
    }

    /**
     * Copies user ID, nickname, name card, face URL and role into the adapter's type, keeping the
     * order of the list. A null list gives an empty list.
     */
    private List<GroupMemberInfo> convertPreviewMembers(List<GroupMemberBean> previewList) {
        List<GroupMemberInfo> list = new ArrayList<>();
        if (previewList == null) {
            return list;
        }
        for (GroupMemberBean bean : previewList) {
            GroupMemberInfo info = new GroupMemberInfo();
            info.setUserId(bean.getUserId());
            info.setNickName(bean.getNickName());
            info.setNameCard(bean.getNameCard());
            info.setFaceUrl(bean.getFaceUrl());
            info.setRole(bean.getRole());
            list.add(info);
        }
        return list;
    }

    /**
     * Opens the app's invite page with group limits and permissions. When the page returns
     * selected members, it sends the invite request and refreshes the grid the same way removal
     * does.
     */
    private void openInviteGroupMemberPage(final FragmentActivity activity, final GroupProfileBean groupProfileBean, ArrayList<String> existingMemberIds, final GroupMemberGridAdapter adapter, final View parentView) {
        Intent inviteIntent = new Intent("com.welratix.mingqu.action.INVITE_GROUP_MEMBER");
        inviteIntent.setPackage(activity.getPackageName());
        inviteIntent.putExtra("extra_group_id", groupProfileBean.getGroupID());
        inviteIntent.putStringArrayListExtra("extra_existing_member_ids", existingMemberIds);
        // Worked example: ["u_1", "u_2"] sends 2. A null or empty list sends the bean's
        // memberCount instead, and the only caller shown always passes an empty list.
        inviteIntent.putExtra("extra_member_count", existingMemberIds != null && !existingMemberIds.isEmpty() ? existingMemberIds.size() : groupProfileBean.getMemberCount());
        inviteIntent.putExtra("extra_max_member_count", groupProfileBean.getMaxMemberCount());
        inviteIntent.putExtra("extra_need_admin_approve", groupProfileBean.needAdminApproveJoin());
        // A user who cannot manage the group is flagged as an ordinary member for the invite page.
        inviteIntent.putExtra("extra_is_ordinary_member", !groupProfileBean.canManage());
        TUICore.startActivityForResult(activity, inviteIntent, result -> {
            // Both a null result and a result without data end the flow before the selection is
            // read.
            if (result == null || result.getData() == null) {
                return;
            }
            ArrayList<String> selected = result.getData().getStringArrayListExtra("result_selected_list");
            if (selected == null || selected.isEmpty()) {
                return;
            }
            TUIContactLog.i(TAG, "[group-member-refresh] invite result selected, groupId=" + groupProfileBean.getGroupID()
                    + ", userIds=" + selected + ", currentMemberCount=" + groupProfileBean.getMemberCount());
            // Uses the same "u_" stripping and numeric parsing as removal. Entries that do not
            // parse are dropped, and if none remain, nothing is sent.
            ArrayList<Integer> rawUserIds = buildUserIdListForInvite(selected);
            if (TextUtils.isEmpty(groupProfileBean.getGroupID()) || rawUserIds.isEmpty()) {
                return;
            }
            MqAppActivityHolder.bind(activity);
            AppApiBridge.request(
                    new AppApiRequest("group_chat_invite_members")
                            .put("im_group_id", groupProfileBean.getGroupID())
                            .put("user_ids", rawUserIds),
                    new AppApiCallback() {
                        @Override
                        public void onSuccess(AppApiResult result) {
                            // member_count is logged as -1 when the response lacks it. It is used
                            // only in this log line, because the bean's count comes from the
                            // detail refresh below.
                            TUIContactLog.i(TAG, "[group-member-refresh] invite api success, groupId=" + groupProfileBean.getGroupID()
                                    + ", responseMemberCount=" + result.getInt("member_count", -1)
                                    + ", selected=" + selected);
                            // The refresh uses this page's adapter and parentView, which the
                            // callbacks captured when raiseExtension ran.
                            refreshGroupDetailPreviewByAppApi(activity, groupProfileBean, adapter, parentView, true);
                            notifyAllGroupMemberGridsRefresh(groupProfileBean.getGroupID());
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            TUIContactLog.e(TAG, "inviteGroupMembersByAppApi errorCode:" + errorCode + " message:" + errorMessage);
                        }
                    });
        });
    }

    private void notifyAllGroupMemberGridsRefresh(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // 广播给所有打开的群成员宫格，各自通过 refreshGroupDetailPreviewByAppApi 从接口刷新
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        // Every grid for this group that is attached, including the one that sent the event, takes
        // the full-refresh path. So after an invite or removal, the sending grid fetches detail
        // twice: once with the avatar rebuilt and once without.
        TUICore.notifyEvent(
                "eventGroup",
                "event_sub_key_group_profile_refresh",
                param);
    }

    /**
     * Fetches group_chat_detail and copies the result onto the caller's bean in place. Any other
     * holder of the same bean sees the new values. refreshCompositeAvatar chooses whether the
     * group's combined avatar is regenerated.
     */
    private void refreshGroupDetailPreviewByAppApi(final FragmentActivity activity,
                                                   final GroupProfileBean groupProfileBean,
                                                   final GroupMemberGridAdapter adapter,
                                                   final View parentView,
                                                   final boolean refreshCompositeAvatar) {
        // For a finishing or destroyed activity, no request is sent and neither the bean nor the
        // grid changes.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        MqAppActivityHolder.bind(activity);
        TUIContactLog.i(TAG, "[group-member-refresh] request group detail, groupId=" + groupProfileBean.getGroupID()
                + ", currentMemberCount=" + groupProfileBean.getMemberCount()
                + ", refreshCompositeAvatar=" + refreshCompositeAvatar);
        AppApiBridge.request(
                new AppApiRequest("group_chat_detail")
                        .put("im_group_id", groupProfileBean.getGroupID()),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        groupProfileBean.setGroupName(result.getString("group_name"));
                        groupProfileBean.setGroupFaceUrl(result.getString("face_url"));
                        groupProfileBean.setNotification(result.getString("notification"));
                        groupProfileBean.setGroupIntroduction(result.getString("introduction"));
                        // Missing counts keep the current values. For example, a response without
                        // max_member_count leaves a current 200 at 200.
                        groupProfileBean.setMemberCount(result.getInt("member_count", groupProfileBean.getMemberCount()));
                        groupProfileBean.setMaxMemberCount(result.getInt("max_member_count", groupProfileBean.getMaxMemberCount()));
                        // A positive apply_join_type takes priority. Zero, a negative value, or an
                        // absent key (read as -1) falls back to add_opt, which itself defaults to
                        // the bean's current addOpt.
                        int applyJoinType = result.getInt("apply_join_type", -1);
                        if (applyJoinType > 0) {
                            groupProfileBean.setJoinTypeFromApplyJoinType(applyJoinType);
                        } else {
                            groupProfileBean.setJoinTypeFromAddOpt(result.getInt("add_opt", groupProfileBean.getAddOpt()));
                        }
                        // Only an exact 1 mutes everyone. An absent field reads as 0 and unmutes.
                        groupProfileBean.setAllMuted(result.getInt("is_mute_member", 0) == 1);
                        List<GroupMemberBean> previewList = buildMemberPreviewFromAppResult(result);
                        TUIContactLog.i(TAG, "[group-member-refresh] detail response, groupId=" + groupProfileBean.getGroupID()
                                + ", memberCount=" + groupProfileBean.getMemberCount()
                                + ", previewSize=" + previewList.size()
                                + ", previewUserIds=" + getPreviewUserIds(previewList));
                        // The bean's preview list is replaced even when the response has no
                        // previews.
                        groupProfileBean.setMemberPreviewList(previewList);
                        // The avatar is rebuilt whenever the caller asked for it, since the
                        // faces it shows can change at any member count.
                        // refreshCompositeAvatar also needs at least 2 preview entries.
                        if (refreshCompositeAvatar) {
                            TUIContactLog.i(TAG, "[group-avatar] regenerate composite avatar, groupId=" + groupProfileBean.getGroupID()
                                    + ", memberCount=" + groupProfileBean.getMemberCount()
                                    + ", memberIds=" + getPreviewUserIds(previewList));
                            refreshCompositeAvatar(activity, groupProfileBean.getGroupID(), previewList);
                        }
                        List<GroupMemberInfo> previewInfos = convertPreviewMembers(previewList);
                        // The display-refresh event is sent on every successful response, whether
                        // or not the grid gets new items.
                        notifyGroupInfoDisplayRefresh(groupProfileBean);
                        // An empty preview leaves the grid's previous items and visibility in
                        // place, even though the bean now holds an empty list.
                        if (!previewInfos.isEmpty()) {
                            parentView.setVisibility(View.VISIBLE);
                            adapter.setGroupMembers(previewInfos);
                            // The grid is wrap_content, so a change in item count can change its
                            // height. requestLayout makes the parent measure it again.
                            parentView.requestLayout();
                            TUIContactLog.i(TAG, "[group-member-refresh] adapter applied from detail, adapter=" + System.identityHashCode(adapter)
                                    + ", parent=" + System.identityHashCode(parentView)
                                    + ", memberItems=" + previewInfos.size()
                                    + ", totalItems=" + adapter.getItemCount());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        TUIContactLog.e(TAG, "refreshGroupDetailPreviewByAppApi errorCode:" + errorCode + " message:" + errorMessage);
                    }
                });
    }

    /**
     * Tells listeners of event_sub_key_group_avatar_refresh the group ID and the member count just
     * stored in the bean.
     */
    private void notifyGroupInfoDisplayRefresh(GroupProfileBean groupProfileBean) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupProfileBean.getGroupID());
        param.put("extra_member_count", groupProfileBean.getMemberCount());
        TUICore.notifyEvent(
                "eventGroup",
                "event_sub_key_group_avatar_refresh",
                param);
    }

    /**
     * Fills the grid from the first page of the member list instead of the detail preview. It
     * retries once when fewer members come back than expected. retryCount is 0 on the first call.
     */
    private void refreshMemberGridFromMemberList(final FragmentActivity activity,
                                                  final GroupProfileBean groupProfileBean,
                                                  final GroupMemberGridAdapter adapter,
                                                  final View parentView,
                                                  final int expectedPreviewCount,
                                                  final int retryCount) {
        AppApiBridge.request(
                new AppApiRequest("group_chat_members")
                        .put("im_group_id", groupProfileBean.getGroupID())
                        .put("keyword", "")
                        .put("page", 1)
                        .put("per_page", 10),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        List<GroupMemberBean> memberList = buildMemberListFromAppResult(result);
                        TUIContactLog.i(TAG, "[group-member-refresh] member list response, groupId=" + groupProfileBean.getGroupID()
                                + ", size=" + memberList.size()
                                + ", expected=" + expectedPreviewCount
                                + ", retry=" + retryCount
                                + ", userIds=" + getPreviewUserIds(memberList));
                        // Worked example: expecting 5 and getting 3 on try 0 schedules a second
                        // try. If that try also returns 3, those 3 are applied, because retryCount
                        // is then 1.
                        if (memberList.size() < expectedPreviewCount && retryCount == 0) {
                            // The retry is posted on parentView after 500 ms and always passes
                            // retryCount 1, which limits the flow to a single retry.
                            parentView.postDelayed(() ->
                                    refreshMemberGridFromMemberList(activity, groupProfileBean, adapter,
                                            parentView, expectedPreviewCount, 1), 500L);
                            return;
                        }
                        // An empty list changes nothing: the bean keeps its old previews and the
                        // adapter keeps its items.
                        if (!memberList.isEmpty()) {
                            groupProfileBean.setMemberPreviewList(memberList);
                            parentView.setVisibility(View.VISIBLE);
                            adapter.setGroupMembers(convertPreviewMembers(memberList));
                            parentView.requestLayout();
                            TUIContactLog.i(TAG, "[group-member-refresh] adapter applied from member list, adapter=" + System.identityHashCode(adapter)
                                    + ", parent=" + System.identityHashCode(parentView)
                                    + ", memberItems=" + memberList.size()
                                    + ", totalItems=" + adapter.getItemCount());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        TUIContactLog.e(TAG, "[group-member-refresh] fetch member list failed, code=" + errorCode + ", message=" + errorMessage);
                    }
                });
    }

    /**
     * Produces a log-friendly ID list in List.toString form, such as "[u_1, u_2]". Null entries
     * are skipped, and a null list gives "[]".
     */
    private String getPreviewUserIds(List<GroupMemberBean> previewList) {
        List<String> userIds = new ArrayList<>();
        if (previewList != null) {
            for (GroupMemberBean bean : previewList) {
                if (bean != null) {
                    userIds.add(bean.getUserId());
                }
            }
        }
        return userIds.toString();
    }

    /**
     * Regenerates the group's combined avatar from the first preview faces. It stops when grid
     * avatars are disabled in TUIConfig or the group ID is empty.
     */
    private void refreshCompositeAvatar(FragmentActivity activity, String groupId, List<GroupMemberBean> previewList) {
        if (!TUIConfig.isEnableGroupGridAvatar() || TextUtils.isEmpty(groupId)) {
            return;
        }
        // The cache entry is dropped before the size check. With 0 or 1 previews, the cached
        // avatar is invalidated and no new one is built here.
        GroupAvatarUtils.invalidateCachedAvatar(groupId);
        if (previewList == null || previewList.size() < 2) {
            return;
        }
        // The list holds Objects because entries mix face URL strings with the default avatar
        // resource ID, which replaces any empty URL.
        List<Object> urlList = new ArrayList<>();
        // At most four faces are used. For example, 7 previews give 4 faces and 3 previews give 3.
        int displayCount = Math.min(previewList.size(), 4);
        for (int i = 0; i < displayCount; i++) {
            String faceUrl = previewList.get(i).getFaceUrl();
            urlList.add(TextUtils.isEmpty(faceUrl) ? GroupAvatarUtils.resolveDefaultAvatarResId() : faceUrl);
        }
        // The image is 50 dp square, rounded to the nearest pixel. For example, density 3 gives
        // 150.5, which truncates to 150 px.
        int sizePx = (int) (activity.getResources().getDisplayMetrics().density * 50 + 0.5f);
        String imageId = GroupAvatarUtils.getCacheId(groupId);
        // The view is created in code with the activity as context and is never added to a layout.
        // It serves only to build and load the image under imageId.
        SynthesizedImageView synthesizedImageView = new SynthesizedImageView(activity);
        synthesizedImageView.defaultImage(GroupAvatarUtils.resolveDefaultAvatarResId());
        synthesizedImageView.synthesizedWidthHeight(sizePx, sizePx);
        synthesizedImageView.setImageId(imageId);
        synthesizedImageView.displayImage(urlList)
                .load(imageId);
    }

    /**
     * Builds a fresh bean from a group_chat_detail-style result. Missing fields get fixed defaults
     * here rather than the current values the refresh path keeps.
     */
    private GroupProfileBean buildGroupProfileBeanFromAppResult(String groupId, AppApiResult result) {
        GroupProfileBean groupProfileBean = new GroupProfileBean();
        String resultGroupId = result.getString("im_group_id");
        // The response's im_group_id wins when present. Otherwise the requested groupId is used.
        groupProfileBean.setGroupID(!TextUtils.isEmpty(resultGroupId) ? resultGroupId : groupId);
        groupProfileBean.setGroupName(result.getString("group_name"));
        groupProfileBean.setIsNameSet(result.getInt("is_name_set", 0));
        groupProfileBean.setGroupFaceUrl(result.getString("face_url"));
        groupProfileBean.setNotification(result.getString("notification"));
        groupProfileBean.setGroupIntroduction(result.getString("introduction"));
        groupProfileBean.setMemberCount(result.getInt("member_count", 0));
        groupProfileBean.setAllMuted(result.getInt("is_mute_member", 0) == 1);
        String groupType = result.getString("group_type");
        // An empty or absent group_type becomes "Public".
        groupProfileBean.setGroupType(TextUtils.isEmpty(groupType) ? "Public" : groupType);
        groupProfileBean.setRecvOpt(V2TIMMessage.V2TIM_RECEIVE_MESSAGE);
        groupProfileBean.setSelfInfo(buildSelfInfoFromAppResult(result));
        groupProfileBean.setMemberPreviewList(buildMemberPreviewFromAppResult(result));
        int applyJoinType = result.getInt("apply_join_type", -1);
        if (applyJoinType > 0) {
            groupProfileBean.setJoinTypeFromApplyJoinType(applyJoinType);
        } else {
            // Here add_opt defaults to 1, whereas the refresh path defaults it to the bean's
            // current value.
            groupProfileBean.setJoinTypeFromAddOpt(result.getInt("add_opt", 1));
        }
        return groupProfileBean;
    }

    /**
     * Reads the member_preview array. Entries that are not Maps are skipped, and user IDs are kept
     * exactly as returned, with no "u_" prefix added.
     */
    private List<GroupMemberBean> buildMemberPreviewFromAppResult(AppApiResult result) {
        List<GroupMemberBean> list = new ArrayList<>();
        Object previewObj = result.get("member_preview");
        if (!(previewObj instanceof List)) {
            return list;
        }
        List<?> previewList = (List<?>) previewObj;
        for (Object item : previewList) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map map = (Map) item;
            GroupMemberBean member = new GroupMemberBean();
            member.setUserId(AppApiResultUtil.getStringFromMap(map, "user_id"));
            member.setNickName(AppApiResultUtil.getStringFromMap(map, "nick_name"));
            member.setNameCard(AppApiResultUtil.getStringFromMap(map, "group_nickname"));
            member.setFaceUrl(AppApiResultUtil.getStringFromMap(map, "avatar"));
            // An absent role reads as 1 and maps to an ordinary member.
            member.setRole(convertAppRoleToTimRole(AppApiResultUtil.getIntFromMap(map, "role", 1)));
            list.add(member);
        }
        return list;
    }

    /**
     * Reads the member_list array in the same way as the preview reader, but makes sure every user
     * ID carries the "u_" prefix.
     */
    private List<GroupMemberBean> buildMemberListFromAppResult(AppApiResult result) {
        List<GroupMemberBean> list = new ArrayList<>();
        Object memberListObj = result.get("member_list");
        if (!(memberListObj instanceof List)) {
            return list;
        }
        List<?> memberList = (List<?>) memberListObj;
        for (Object item : memberList) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map map = (Map) item;
            GroupMemberBean member = new GroupMemberBean();
            String userId = AppApiResultUtil.getStringFromMap(map, "user_id");
            // Worked example: "42" becomes "u_42", while "u_42" stays as it is.
            if (!userId.startsWith("u_")) {
                userId = "u_" + userId;
            }
            member.setUserId(userId);
            member.setNickName(AppApiResultUtil.getStringFromMap(map, "nick_name"));
            member.setNameCard(AppApiResultUtil.getStringFromMap(map, "group_nickname"));
            member.setFaceUrl(AppApiResultUtil.getStringFromMap(map, "avatar"));
            member.setRole(convertAppRoleToTimRole(AppApiResultUtil.getIntFromMap(map, "role", 1)));
            list.add(member);
        }
        return list;
    }

    /**
     * Builds the current user's own entry from the login user plus the my_* fields of the
     * response.
     */
    private GroupMemberBean buildSelfInfoFromAppResult(AppApiResult result) {
        GroupMemberBean selfInfo = new GroupMemberBean();
        selfInfo.setUserId(V2TIMManager.getInstance().getLoginUser());
        // Name card and nickname both come from my_group_nickname, and the face URL is set empty.
        selfInfo.setNameCard(result.getString("my_group_nickname"));
        selfInfo.setNickName(result.getString("my_group_nickname"));
        selfInfo.setFaceUrl("");
        selfInfo.setRole(convertAppRoleToTimRole(result.getInt("my_role", 1)));
        return selfInfo;
    }

    /**
     * Maps the app's roles to SDK roles: 3 to owner, 2 to administrator, and any other value,
     * including 0 or unknown numbers, to member.
     */
    private int convertAppRoleToTimRole(int appRole) {
        switch (appRole) {
            case 3:
                return com.tencent.imsdk.group.GroupMemberInfo.MEMBER_ROLE_OWNER;
            case 2:
                return com.tencent.imsdk.group.GroupMemberInfo.MEMBER_ROLE_ADMINISTRATOR;
            default:
                return com.tencent.imsdk.group.GroupMemberInfo.MEMBER_ROLE_MEMBER;
        }
    }

    /**
     * The reverse of convertAppRoleToTimRole. Owner is checked before admin, and a null bean
     * yields 1.
     */
    private int resolveAppMyRole(GroupProfileBean groupProfileBean) {
        if (groupProfileBean == null) {
            return 1;
        }
        if (groupProfileBean.isOwner()) {
            return 3;
        }
        if (groupProfileBean.isAdmin()) {
            return 2;
        }
        return 1;
    }

    /**
     * Turns chat user IDs into the app's numeric IDs. Empty entries and entries that do not parse
     * are skipped silently, so the result can be shorter than the input.
     */
    private ArrayList<Integer> buildUserIdListForInvite(ArrayList<String> imUserIds) {
        ArrayList<Integer> userIds = new ArrayList<>();
        if (imUserIds == null) {
            return userIds;
        }
        for (String imUserId : imUserIds) {
            if (TextUtils.isEmpty(imUserId)) {
                continue;
            }
            // Worked example: "u_42" becomes "42" and then 42, and "42" also gives 42. "u_x"
            // throws NumberFormatException and is skipped.
            String id = imUserId.startsWith("u_") ? imUserId.substring(2) : imUserId;
            try {
                userIds.add(Integer.parseInt(id));
            } catch (NumberFormatException ignore) {
            }
        }
        return userIds;
    }

    /**
     * The list passed on is always empty, so the invite page receives the bean's memberCount as
     * its member count.
     */
    private void addGroupMember(FragmentActivity activity, GroupProfileBean groupProfileBean, GroupMemberGridAdapter adapter, View parentView) {
        ArrayList<String> existingMemberIds = new ArrayList<>();
        openInviteGroupMemberPage(activity, groupProfileBean, existingMemberIds, adapter, parentView);
    }

    /**
     * Starts at page 1 with a new list, which the recursive calls share and fill.
     */
    private void loadExistingGroupMemberIds(String groupId, TUIValueCallback<ArrayList<String>> callback) {
        loadExistingGroupMemberIds(groupId, 1, new ArrayList<>(), callback);
    }

    /**
     * Each page appends into the same result list and requests the next page until has_next is
     * false. The callback then receives the whole list in a single call.
     */
    private void loadExistingGroupMemberIds(String groupId, int page, ArrayList<String> result, TUIValueCallback<ArrayList<String>> callback) {
        AppApiBridge.request(
                new AppApiRequest("group_chat_members")
                        .put("im_group_id", groupId)
                        .put("keyword", "")
                        .put("page", page)
                        .put("per_page", 100),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult memberResult) {
                        appendExistingMemberIdsFromApp(memberResult, result);
                        // A missing has_next counts as false, which ends the paging.
                        boolean hasNext = memberResult.getBoolean("has_next", false);
                        if (hasNext) {
                            // The next page number follows the server's current_page, falling back
                            // to the page just requested. For example, current_page 2 leads to a
                            // request for page 3.
                            int currentPage = memberResult.getInt("current_page", page);
                            loadExistingGroupMemberIds(groupId, currentPage + 1, result, callback);
                            return;
                        }
                        TUIValueCallback.onSuccess(callback, result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // On any page error, the callback gets the error and the IDs collected so
                        // far are discarded.
                        TUIValueCallback.onError(callback, errorCode, errorMessage);
                    }
                });
    }

    /**
     * Appends "u_"-prefixed user IDs from member_list into outIds, skipping entries that are not
     * Maps and IDs that are empty.
     */
    private void appendExistingMemberIdsFromApp(AppApiResult result, ArrayList<String> outIds) {
        if (result == null) {
            return;
        }
        Object memberListObj = result.get("member_list");
        if (!(memberListObj instanceof List)) {
            return;
        }
        List<?> memberList = (List<?>) memberListObj;
        for (Object item : memberList) {
            if (!(item instanceof Map)) {
                continue;
            }
            String userId = AppApiResultUtil.getStringFromMap((Map) item, "user_id");
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            outIds.add(userId.startsWith("u_") ? userId : "u_" + userId);
        }
    }

    /**
     * Opens the contact picker in friend-selection mode, marking existing members as already
     * selected. The chosen users are then invited through the presenter rather than the app API.
     */
    private void addGroupMember(ActivityResultCaller activityResultCaller, final String groupID, List<UserBean> existedMemberList) {
        Bundle bundle = new Bundle();
        bundle.putString("ContactGroupMemberSelectGroupID", groupID);
        bundle.putBoolean("ContactGroupMemberSelectFriends", true);

        ArrayList<String> existed = new ArrayList<>();
        if (existedMemberList != null) {
            for (UserBean userBean: existedMemberList) {
                existed.add(userBean.getUserId());
            }
        }
        bundle.putStringArrayList("ContactGroupMemberSelectedList", existed);
        TUICore.startActivityForResult(activityResultCaller, StartGroupMemberSelectActivity.class, bundle, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result == null || result.getData() == null) {
                    return;
                }
                // The picker's "list" extra is passed to the presenter unchecked, as a raw List.
                List list = (List) result.getData().getSerializableExtra("list");
                groupMemberPresenter.inviteGroupMembers(groupID, list);
            }
        });
    }

    /**
     * Opens the contact picker in call-selection mode for this group, then removes the chosen
     * members through the presenter.
     */
    private void removeGroupMember(FragmentActivity fragmentActivity, final GroupProfileBean groupProfileBean) {
        Bundle bundle = new Bundle();
        bundle.putString("ContactGroupMemberSelectGroupID", groupProfileBean.getGroupID());
        bundle.putBoolean("ContactGroupMemberSelectForCall", true);
        TUICore.startActivityForResult(fragmentActivity, StartGroupMemberSelectActivity.class, bundle, result -> {
            if (result.getData() == null) {
                return;
            }
            List list = (List) result.getData().getSerializableExtra("list");
            groupMemberPresenter.removeGroupMembers(groupProfileBean.getGroupID(), list);
        });
    }

    /**
     * Opens the app's profile page for a tapped member. It does nothing for a closing activity, a
     * null member, an empty ID, the current user, or an ID that is not a positive number.
     */
    private void openDetails(FragmentActivity activity, GroupMemberInfo groupMemberInfo) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (groupMemberInfo == null) {
            return;
        }
        String imUserId = groupMemberInfo.getUserId();
        if (TextUtils.isEmpty(imUserId)) {
            return;
        }
        // The ID is given the "u_" prefix only for the self check, because the login user ID
        // carries that prefix.
        String fullImUserId = imUserId.startsWith("u_") ? imUserId : "u_" + imUserId;
        if (Objects.equals(fullImUserId, V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        // The ID is parsed from the original string. "42" and "u_42" both give 42, and a parsed
        // value of 0 or below stops the flow.
        int userId = parseAppUserId(imUserId);
        if (userId <= 0) {
            return;
        }
        MqAppActivityHolder.bind(activity);
        AppApiBridge.request(
                new AppApiRequest("open_user_profile").put("user_id", userId),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * Strips an optional "u_" prefix and parses the rest. It returns -1 for empty input or text
     * that is not a number, and a negative number such as "-5" comes back as -5.
     */
    private int parseAppUserId(String imUserId) {
        if (TextUtils.isEmpty(imUserId)) {
            return -1;
        }
        String id = imUserId.startsWith("u_") ? imUserId.substring(2) : imUserId;
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Starts the owner-transfer page with only the group ID. The result callback is empty, so
     * nothing in this class reacts when that page returns.
     */
    public void transferGroupOwner(ActivityResultCaller caller, GroupProfileBean groupProfileBean) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_group_id", groupProfileBean.getGroupID());
        TUICore.startActivityForResult(caller, TuiChatTransferGroupOwnerActivity.class, bundle, result -> {});
    }

}

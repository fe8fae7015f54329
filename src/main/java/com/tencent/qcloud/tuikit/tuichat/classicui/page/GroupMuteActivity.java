/*
 * Shows and edits a group's mute settings: a mute-all switch plus a list of muted members that can
 * be unmuted one at a time or all together. Every server call binds this activity through
 * MqAppActivityHolder and then goes through AppApiBridge. The callbacks update profileBean, the
 * mutedMembers list and the inflated rows. The mute-all state comes first from the intent's
 * profile, then from the group detail response unless the user has already tapped the switch. The
 * muted list is reloaded page by page on every resume, and two flags limit the mute-all and unmute
 * requests to one of each kind in flight.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.AppApiResultUtil;
import com.tencent.qcloud.tuikit.tuichat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GroupMuteActivity extends BaseLightActivity {
    /**
     * Sent as per_page on every muted-list request; the number of pages fetched depends on the
     * server's has_next.
     */
    private static final int MEMBER_PAGE_SIZE = 100;

    private GroupProfileBean profileBean;
    private SwitchView muteAllSwitch;
    private View muteListSection;
    private TextView muteListTitle;
    private LinearLayout muteMemberContainer;
    /**
     * Mirrors the rows in muteMemberContainer one to one; each row is tagged with the same userId
     * so both can be pruned together.
     */
    private final ArrayList<MutedMember> mutedMembers = new ArrayList<>();
    /**
     * Generation counter: each fresh list load takes the next value, and page callbacks carrying
     * an older value are dropped.
     */
    private int muteListRequest;
    /**
     * Set on the first tap of the switch so that a late group detail response cannot overwrite the
     * user's choice.
     */
    private boolean userChangedMute;
    /**
     * True while a mute-all request is pending; taps and updateMuteAll are ignored until a
     * callback clears it.
     */
    private boolean muteAllRequesting;
    /**
     * True while an unmute request is pending, so single and bulk unmute cannot overlap.
     */
    private boolean unmuting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_mute);
        // Every later method reads profileBean and its group id without checks, so the activity
        // closes here when either is missing.
        profileBean = (GroupProfileBean) getIntent().getSerializableExtra("groupInfo");
        if (profileBean == null || TextUtils.isEmpty(profileBean.getGroupID())) {
            finish();
            return;
        }

        TitleBarLayout titleBarLayout = findViewById(R.id.group_mute_title_bar);
        titleBarLayout.setTitle(getString(R.string.group_inner_mute), ITitleBarLayout.Position.MIDDLE);
        titleBarLayout.getRightIcon().setVisibility(View.GONE);
        titleBarLayout.setOnLeftClickListener(v -> finish());

        findViewById(R.id.group_mute_add_member).setOnClickListener(v -> openAddMuteMemberPage());
        muteListSection = findViewById(R.id.group_mute_list_section);
        muteListTitle = findViewById(R.id.group_mute_list_title);
        muteMemberContainer = findViewById(R.id.group_mute_member_container);
        findViewById(R.id.group_mute_unmute_all).setOnClickListener(v -> unmuteAll());

        muteAllSwitch = findViewById(R.id.group_mute_all_switch);
        // Shows the intent's value at once, before the server answers.
        applyMuteMember(profileBean.isAllMuted());
        // The switch is driven by the server result; touches only trigger the request.
        muteAllSwitch.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (!muteAllRequesting) {
                    userChangedMute = true;
                    updateMuteAll(!profileBean.isAllMuted());
                }
            }
            // Returning true for every event keeps SwitchView from toggling itself, so the checked
            // state changes only through applyMuteMember.
            return true;
        });

        // Only the mute-all flag is fetched here; the muted list is loaded in onResume, which runs
        // after onCreate and again after returning from the add page.
        loadMuteMemberFromGroupDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (profileBean != null && !TextUtils.isEmpty(profileBean.getGroupID()))
            loadMutedMembers();
    }

    private void openAddMuteMemberPage() {
        // The implicit action is limited to this app's package, and the group id travels as
        // extra_group_id.
        Intent intent = new Intent("com.welratix.mingqu.action.ADD_GROUP_MUTE");
        intent.setPackage(getPackageName());
        intent.putExtra("extra_group_id", profileBean.getGroupID());
        startActivity(intent);

    }

    private void loadMuteMemberFromGroupDetail() {
        MqAppActivityHolder.bind(this);
        AppApiRequest request = new AppApiRequest("group_chat_detail")
                .put("im_group_id", profileBean.getGroupID());
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult data) {
                // On error the callback does nothing, so the intent's value stays on screen.
                if (userChangedMute)
                    return;
                applyMuteMember(data.getInt("is_mute_member", 0) == 1);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * profileBean is the source the touch handler reads to pick the next value, so it and the
     * switch must change together.
     */
    private void applyMuteMember(boolean muted) {
        profileBean.setAllMuted(muted);
        muteAllSwitch.setChecked(muted);
    }

    private void updateMuteAll(boolean mute) {
        if (muteAllRequesting)
            return;

        muteAllRequesting = true;
        // Captured before the request so onError can put the switch back to where it was.
        boolean oldValue = profileBean.isAllMuted();
        MqAppActivityHolder.bind(this);
        AppApiRequest request = new AppApiRequest("group_chat_mute_all")
                .put("im_group_id", profileBean.getGroupID())
                .put("is_mute", mute ? 1 : 0);
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult data) {
                muteAllRequesting = false;
                // The server's is_mute_member decides the final state; when that key is absent,
                // the requested value is used.
                boolean currentValue = data.getInt("is_mute_member", mute ? 1 : 0) == 1;
                applyMuteMember(currentValue);
                ToastUtil.toastShortMessage(currentValue ? "已开启全员禁言" : "已关闭全员禁言");
            }

            @Override
            public void onError(int code, String message) {
                muteAllRequesting = false;
                applyMuteMember(oldValue);
                ToastUtil.toastShortMessage(message);
            }
        });
    }

    private void loadMutedMembers() {
        // Starts at page 1 with a new request id and an empty accumulator that all pages of this
        // load share.
        loadMutedMembers(1, ++muteListRequest, new ArrayList<>());
    }

    // Pages through the muted members; results of outdated requests are ignored.
    private void loadMutedMembers(int page, int requestId, ArrayList<MutedMember> loaded) {
        MqAppActivityHolder.bind(this);
        AppApiRequest request = new AppApiRequest("group_chat_members")
                .put("im_group_id", profileBean.getGroupID())
                .put("keyword", "")
                .put("page", page)
                .put("per_page", MEMBER_PAGE_SIZE)
                .put("muted_only", 1);
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult data) {
                // Example: a resume starts load 1, then a bulk unmute starts load 2; any page of
                // load 1 that arrives later returns here.
                if (requestId != muteListRequest)
                    return;

                loaded.addAll(parseMutedMembers(data));
                boolean hasNext = data.getBoolean("has_next", false);
                // Falls back to the requested page when the response has no current_page, so the
                // next request still advances by one.
                int currentPage = data.getInt("current_page", page);
                if (hasNext) {
                    loadMutedMembers(currentPage + 1, requestId, loaded);
                    return;
                }

                // The shown list is replaced only after the last page, so a partial list is never
                // displayed.
                mutedMembers.clear();
                mutedMembers.addAll(loaded);
                renderMutedMembers();
            }

            @Override
            public void onError(int code, String message) {
                // Errors of outdated loads stay silent; on a current error the previous list
                // remains as it was.
                if (requestId != muteListRequest)
                    return;
                ToastUtil.toastShortMessage(message);
            }
        });
    }

    private ArrayList<MutedMember> parseMutedMembers(AppApiResult result) {
        ArrayList<MutedMember> resultList = new ArrayList<>();
        // A missing or non-list member_list yields an empty result, and the list section is then
        // hidden.
        Object list = result.get("member_list");
        if (!(list instanceof List<?>))
            return resultList;

        for (Object item : (List<?>) list) {
            if (!(item instanceof Map<?, ?>))
                continue;

            Map<?, ?> map = (Map<?, ?>) item;
            int userId = AppApiResultUtil.getIntFromMap(map, "user_id", 0);
            // Keeps only entries with a positive user_id and is_muted equal to 1.
            if (userId <= 0 || AppApiResultUtil.getIntFromMap(map, "is_muted", 0) != 1)
                continue;
            if (isOwnerOrSelf(map, userId))
                continue;

            String groupName = textOf(map, "group_nickname");
            String nickName = textOf(map, "nick_name");
            // The group nickname is shown when present, otherwise the account nickname; for
            // example "" and "Amy" give "Amy".
            resultList.add(new MutedMember(
                    userId,
                    TextUtils.isEmpty(groupName) ? nickName : groupName,
                    textOf(map, "avatar"),
                    textOf(map, "mute_until")));
        }
        return resultList;
    }

    private boolean isOwnerOrSelf(Map<?, ?> map, int userId) {
        // role 3 marks the group owner
        if (AppApiResultUtil.getIntFromMap(map, "role", 0) == 3)
            return true;

        String selfImUserId = V2TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(selfImUserId))
            return false;
        // IM user ids carry a "u_" prefix in front of the app user id
        String selfUserId = selfImUserId.startsWith("u_") ? selfImUserId.substring(2) : selfImUserId;
        // Example: a login user "u_42" becomes "42" and matches userId 42.
        return TextUtils.equals(selfUserId, String.valueOf(userId));
    }

    private void renderMutedMembers() {
        // Rebuilds every row from mutedMembers rather than diffing the old rows.
        muteMemberContainer.removeAllViews();
        if (mutedMembers.isEmpty()) {
            muteListSection.setVisibility(View.GONE);
            return;
        }

        muteListSection.setVisibility(View.VISIBLE);
        muteListTitle.setText("禁言列表（" + mutedMembers.size() + "）");
        int defaultAvatar = TUIThemeManager.getAttrResId(this,
                com.tencent.qcloud.tuikit.timcommon.R.attr.core_default_user_icon);
        for (int i = 0; i < mutedMembers.size(); i++) {
            MutedMember member = mutedMembers.get(i);
            View memberView = getLayoutInflater().inflate(R.layout.tuichat_group_mute_list_member_item,
                    muteMemberContainer, false);
            ImageView memberIcon = memberView.findViewById(R.id.mute_member_avatar);
            TextView memberName = memberView.findViewById(R.id.mute_member_name);
            TextView memberContent = memberView.findViewById(R.id.mute_member_content);
            View divider = memberView.findViewById(R.id.mute_member_divider);
            
            memberName.setText(member.name);
            String muteText = remainText(member.muteUntil);
            memberContent.setText(muteText);
            memberContent.setVisibility(TextUtils.isEmpty(muteText) ? View.GONE : View.VISIBLE);
            // Only the last row has no divider; removeMutedMember restores this after a deletion.
            divider.setVisibility(i == mutedMembers.size() - 1 ? View.GONE : View.VISIBLE);
            GlideEngine.loadImageSetDefaultCircle(memberIcon, member.avatar, defaultAvatar);
            // The Integer tag is how removeMutedMember later finds this row.
            memberView.setTag(member.userId);
            memberView.findViewById(R.id.btn_unmute_member).setOnClickListener(v -> unmute(member.userId));
            muteMemberContainer.addView(memberView);
        }
    }

    private void unmuteAll() {
        // Does nothing when the list is empty or an unmute is already pending, so no dialog
        // appears.
        if (mutedMembers.isEmpty() || unmuting)
            return;

        int count = mutedMembers.size();
        new TUIKitDialog(this).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle("提示")
                .setContent("确定解除" + count + "位群成员禁言吗?")
                .setDialogWidth(0.75f)
                .setNegativeButton("取消", v -> {
                })
                .setPositiveButton("解除", v -> {
                    // Ids are read from mutedMembers when the user confirms, not when the dialog
                    // opened.
                    ArrayList<Integer> userIds = new ArrayList<>();
                    for (MutedMember member : mutedMembers) {
                        userIds.add(member.userId);
                    }
                    // Bulk unmute reloads the list from the server instead of pruning rows one by
                    // one.
                    unmute(userIds, true);
                })
                .show();
    }

    private void unmute(int userId) {
        ArrayList<Integer> userIds = new ArrayList<>();
        userIds.add(userId);
        unmute(userIds, false);
    }

    /**
     * Unmuting is sent as a member mute request with mute_time 0, with a copy of the id list as
     * user_ids.
     */
    private void unmute(List<Integer> userIds, boolean reloadAfterSuccess) {
        if (userIds.isEmpty() || unmuting)
            return;

        unmuting = true;
        MqAppActivityHolder.bind(this);
        AppApiRequest request = new AppApiRequest("group_chat_member_mute")
                .put("im_group_id", profileBean.getGroupID())
                .put("user_ids", new ArrayList<>(userIds))
                .put("mute_time", 0);
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult data) {
                unmuting = false;
                ToastUtil.toastShortMessage("解除成功");
                if (reloadAfterSuccess) {
                    loadMutedMembers();
                    return;
                }
                // Only the first id is pruned locally, which covers the single-member path that
                // passes one id.
                if (!userIds.isEmpty()) {
                    removeMutedMember(userIds.get(0));
                }
            }

            @Override
            public void onError(int code, String message) {
                unmuting = false;
                ToastUtil.toastShortMessage(message);
            }
        });
    }

    private void removeMutedMember(int userId) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = mutedMembers.size() - 1; i >= 0; i--) {
            if (mutedMembers.get(i).userId == userId) {
                mutedMembers.remove(i);
            }
        }
        for (int i = muteMemberContainer.getChildCount() - 1; i >= 0; i--) {
            Object tag = muteMemberContainer.getChildAt(i).getTag();
            if (tag instanceof Integer && (Integer) tag == userId) {
                muteMemberContainer.removeViewAt(i);
            }
        }
        if (mutedMembers.isEmpty()) {
            muteListSection.setVisibility(View.GONE);
            return;
        }
        muteListTitle.setText("禁言列表（" + mutedMembers.size() + "）");
        // If the removed row was the last one, the new last row must lose its divider.
        View lastChild = muteMemberContainer.getChildAt(muteMemberContainer.getChildCount() - 1);
        if (lastChild != null) {
            View divider = lastChild.findViewById(R.id.mute_member_divider);
            if (divider != null)
                divider.setVisibility(View.GONE);
        }
    }

    /**
     * An empty mute_until means no end time and yields the permanent-mute text.
     */
    private String remainText(String muteUntil) {
        if (TextUtils.isEmpty(muteUntil))
            return "永久禁言";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The timestamp is read as Asia/Shanghai wall-clock time regardless of the device zone;
        // unparsable or past times give "", which hides the line.
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date date;
        try {
            date = formatter.parse(muteUntil);
        } catch (ParseException e) {
            return "";
        }
        if (date == null)
            return "";

        long diff = date.getTime() - System.currentTimeMillis();
        if (diff <= 0)
            return "";

        // Rounds to the nearest minute with at least 1; for example 90000 ms gives
        // (90000+30000)/60000 = 2, and 10000 ms gives 0, raised to 1.
        long minutes = Math.max(1, (diff + 30000) / 60000);
        return "约" + minutes + "分钟后解除禁言";
    }

    private static String textOf(Map<?, ?> map, String key) {
        String value = AppApiResultUtil.getStringFromMap(map, key).trim();
        // A literal "null" string in the response is shown as empty.
        return "null".equals(value) ? "" : value;
    }

    /**
     * Immutable view of one parsed entry; muteUntil keeps the raw text that remainText parses when
     * the row is drawn.
     */
    private record MutedMember(int userId, String name, String avatar, String muteUntil) {
    }
}

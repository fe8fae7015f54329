/*
 * Shows the members of a group, minus the logged-in user, lets the user pick one, and asks the app
 * backend to make that member the new group owner. On start, member pages are fetched from the app
 * API one after another into allMembers. Once the last page arrives, displayItems is rebuilt from
 * them, filtered by the search box, and the adapter renders that same list. Tapping a row records
 * selectedUserId, which enables the confirm action in the title bar. Confirming opens a dialog
 * whose positive button sends the transfer request. On success it broadcasts a group profile
 * refresh, returns the new owner id as the activity result and closes.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.AppApiResultUtil;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo;
import com.tencent.qcloud.tuikit.tuicontact.pinyinhelper.Pinyin;
import com.tencent.qcloud.tuikit.tuicontact.util.TUIContactLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TuiChatTransferGroupOwnerActivity extends BaseLightActivity {
    private static final String TAG = "TransferGroupOwner";
    /**
     * Page size sent as per_page on every member request. A group of 250 other members therefore
     * takes three requests: pages 1, 2 and 3.
     */
    private static final int PAGE_SIZE = 100;

    private TitleBarLayout titleBar;
    private EditText searchEdit;
    private ImageView clearSearch;
    private RecyclerView memberListView;
    private TextView emptyView;

    private TransferOwnerAdapter adapter;

    /**
     * Every member fetched so far across all pages, unfiltered. Search filtering never removes
     * entries from it, so clearing the search restores the full list without reloading.
     */
    private final ArrayList<GroupMemberInfo> allMembers = new ArrayList<>();
    /**
     * Rows currently shown. The adapter is built with this same list instance, so clearing and
     * refilling it here and then notifying the adapter is how the screen updates.
     */
    private final ArrayList<ListItem> displayItems = new ArrayList<>();

    private String groupId;
    private String keyword = "";
    /**
     * The empty string means nothing is selected. The value survives search changes, so a selected
     * member hidden by the filter stays selected and confirm stays enabled.
     */
    private String selectedUserId = "";
    /**
     * One-based page index for the app API. It is reset to 1 on a fresh load and advanced only
     * after a page reports has_next.
     */
    private int currentPage = 1;
    /**
     * Guards loadGroupMembers against overlapping requests. It is cleared in both callbacks before
     * any follow-up call.
     */
    private boolean loading = false;
    private boolean hasNext = false;
    /**
     * Set while a transfer request is in flight, so a second confirm tap cannot send a duplicate
     * request.
     */
    private boolean transferring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuichat_activity_transfer_group_owner);
        // Can be null if the caller omitted the extra. transferGroupOwner then refuses to send
        // because the id is empty.
        groupId = getIntent().getStringExtra("extra_group_id");

        // Must run before loading, because loadGroupMembers immediately calls
        // adapter.notifyDataSetChanged and the adapter is created in initView.
        initView();
        loadGroupMembers(false);
    }

    private void initView() {
        titleBar = findViewById(R.id.transfer_owner_title_bar);
        searchEdit = findViewById(R.id.search_edit);
        clearSearch = findViewById(R.id.clear_search);
        memberListView = findViewById(R.id.member_list);
        emptyView = findViewById(R.id.empty_view);

        titleBar.setTitle("\u8f6c\u8ba9\u7fa4\u4e3b", ITitleBarLayout.Position.MIDDLE);
        titleBar.setTitle("\u786e\u5b9a", ITitleBarLayout.Position.RIGHT);
        titleBar.getRightIcon().setVisibility(View.GONE);
        // The confirm action starts disabled, with the same lighter color that updateConfirmState
        // uses for the disabled state.
        titleBar.getRightTitle().setTextColor(0XFFFFB6C8);
        titleBar.getRightGroup().setEnabled(false);
        titleBar.setOnLeftClickListener(v -> finish());
        titleBar.setOnRightClickListener(v -> showTransferConfirmDialog());

        // The click listener passed here mirrors what the row click handlers in onBindViewHolder
        // do: store the id and refresh the confirm state.
        adapter = new TransferOwnerAdapter(displayItems, member -> {
            selectedUserId = member.getUserId();
            updateConfirmState();
        });
        memberListView.setLayoutManager(new LinearLayoutManager(this));
        memberListView.setAdapter(adapter);

        clearSearch.setOnClickListener(v -> searchEdit.setText(""));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored and drives the clear button. buildDisplayItems reads
                // the edit text again itself, so filtering does not depend on this field.
                keyword = s == null ? "" : s.toString().trim();
                clearSearch.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
                buildDisplayItems();
            }
        });
    }

    private void updateConfirmState() {
        // Confirm is enabled exactly when some member id is selected. The darker color marks
        // enabled and the lighter one disabled.
        boolean enabled = !TextUtils.isEmpty(selectedUserId);
        titleBar.getRightGroup().setEnabled(enabled);
        titleBar.getRightTitle().setTextColor(enabled ? 0XFFFE3469 : 0XFFFFB6C8);
    }

    private void showTransferConfirmDialog() {
        // The title bar can still deliver a click after selectedUserId was cleared, so this
        // returns without showing a dialog.
        if (TextUtils.isEmpty(selectedUserId)) {
            return;
        }

        GroupMemberInfo selectedMember = findSelectedMember();
        // If the selected id is not found in allMembers, or its display name is empty, the raw
        // user id is shown in the confirm text instead.
        String name = selectedMember != null ? selectedMember.getDisplayName() : selectedUserId;
        if (TextUtils.isEmpty(name)) {
            name = selectedUserId;
        }
        String finalName = name;
        new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setDialogWidth(0.75f)
                .setTitle(getString(R.string.group_transfer_group_owner))
                .setContent(getString(R.string.group_transfer_owner_confirm_content, finalName))
                .setPositiveButton(getString(R.string.group_transfer_owner_confirm), v -> transferGroupOwner())
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), v -> {
                })
                .show();
    }

    /**
     * Linear scan over all loaded members, not just the filtered ones, so a selection hidden by
     * the search is still found. Returns null when no member matches.
     */
    private GroupMemberInfo findSelectedMember() {
        for (GroupMemberInfo member : allMembers) {
            if (member != null && TextUtils.equals(member.getUserId(), selectedUserId)) {
                return member;
            }
        }
        return null;
    }

    private void transferGroupOwner() {
        if (transferring || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(selectedUserId)) {
            return;
        }
        // The app API expects a numeric user id. An id such as "u123" fails to parse, is logged
        // and reported as a failure, and no request is sent.
        int userId;
        try {
            userId = Integer.parseInt(selectedUserId);
        } catch (NumberFormatException e) {
            TUIContactLog.e(TAG, "transferGroupOwner invalid userId:" + selectedUserId);
            ToastUtil.toastShortMessage(getString(R.string.group_transfer_owner_failed));
            return;
        }

        transferring = true;
        // Disabled while in flight so the title bar cannot start another transfer. onError
        // restores it through updateConfirmState.
        titleBar.getRightGroup().setEnabled(false);
        MqAppActivityHolder.bind(this);
        AppApiBridge.request(new AppApiRequest("group_chat_transfer_owner")
                .put("im_group_id", groupId)
                .put("user_id", userId), new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                transferring = false;
                ToastUtil.toastShortMessage(getString(R.string.group_transfer_owner_success));
                Map<String, Object> params = new HashMap<>();
                params.put("groupId", groupId);
                // Tells other listeners on the group event channel that this group's profile
                // changed, since its owner is now different.
                TUICore.notifyEvent("eventGroup", "event_sub_key_group_profile_refresh", params);
                Intent intent = new Intent();
                // The caller receives the new owner's id under this key together with RESULT_OK.
                intent.putExtra("result_new_owner_id", selectedUserId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                transferring = false;
                // selectedUserId is still set, so this re-enables confirm and lets the user retry.
                updateConfirmState();
                TUIContactLog.e(TAG, "transferGroupOwner errorCode:" + errorCode + " message:" + errorMessage);
                // The server's message is preferred. The generic failure string is shown only when
                // the message is empty.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.toastShortMessage(errorMessage);
                } else {
                    ToastUtil.toastShortMessage(getString(R.string.group_transfer_owner_failed));
                }
            }
        });
    }

    // Loads all pages from the app API one after another, then rebuilds the list.
    private void loadGroupMembers(boolean loadMore) {
        // A call made while another page is loading is ignored rather than queued.
        if (loading) {
            return;
        }
        loading = true;
        // A fresh load wipes both lists and notifies the adapter at once, so stale rows are not
        // shown while page 1 is loading.
        if (!loadMore) {
            currentPage = 1;
            hasNext = false;
            allMembers.clear();
            displayItems.clear();
            adapter.notifyDataSetChanged();
        }

        // Keyword is always sent empty, so the full member list is fetched and search filtering
        // happens locally in buildDisplayItems.
        AppApiBridge.request(new AppApiRequest("group_chat_members")
                .put("im_group_id", groupId)
                .put("keyword", "")
                .put("page", currentPage)
                .put("per_page", PAGE_SIZE), new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                // loading must be cleared before the recursive call below, otherwise its guard
                // would return immediately and paging would stop after page 1.
                loading = false;
                appendMembersFromApp(result);
                // A missing has_next counts as the last page. For 250 members, pages 1 and 2
                // report true and page 3 reports false, and only then is the list built once.
                hasNext = result.getBoolean("has_next", false);
                if (hasNext) {
                    currentPage++;
                    loadGroupMembers(true);
                } else {
                    buildDisplayItems();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On failure, whatever earlier pages delivered is still shown. A failure on page 1
                // leaves an empty list and the empty view.
                loading = false;
                buildDisplayItems();
            }
        });
    }

    // Adds the members of one page, skipping the logged-in user.
    private void appendMembersFromApp(AppApiResult result) {
        Object value = result.get("member_list");
        // A missing or non-list member_list adds nothing. Paging still continues according to
        // has_next.
        if (!(value instanceof List)) {
            return;
        }
        String loginUid = V2TIMManager.getInstance().getLoginUser();
        List<?> memberList = (List<?>) value;
        for (Object item : memberList) {
            // Entries that are not maps are skipped, and so are entries convertAppMember rejects,
            // so one malformed row does not drop the rest of the page.
            if (!(item instanceof Map)) {
                continue;
            }
            GroupMemberInfo member = convertAppMember((Map<?, ?>) item, loginUid);
            if (member == null || TextUtils.isEmpty(member.getUserId())) {
                continue;
            }
            // A member is skipped when its id equals the login user's id.
            if (TextUtils.equals(member.getUserId(), loginUid)) {
                continue;
            }
            allMembers.add(member);
        }
    }

    /**
     * Returns null for entries with no user_id, or whose user_id or uuid equals the logged-in
     * user. This keeps the current user, who cannot transfer ownership to themselves, out of the
     * list.
     */
    private GroupMemberInfo convertAppMember(Map<?, ?> item, String loginUid) {
        String userId = AppApiResultUtil.getStringFromMap(item, "user_id");
        String uuid = AppApiResultUtil.getStringFromMap(item, "uuid");
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, loginUid) || TextUtils.equals(uuid, loginUid)) {
            return null;
        }
        String groupNickname = AppApiResultUtil.getStringFromMap(item, "group_nickname");
        String nickName = AppApiResultUtil.getStringFromMap(item, "nick_name");
        String avatar = AppApiResultUtil.getStringFromMap(item, "avatar");
        // Passes 1 as the fallback role, which convertAppRoleToTimRole maps to an ordinary member.
        int appRole = AppApiResultUtil.getIntFromMap(item, "role", 1);

        GroupMemberInfo member = new GroupMemberInfo();
        member.setUserId(userId);
        // The group nickname becomes the name card only when present. Otherwise the name card is
        // left as GroupMemberInfo's default.
        if (!TextUtils.isEmpty(groupNickname)) {
            member.setNameCard(groupNickname);
        }
        // Nickname falls back to the user id, so a member with neither nickname nor group nickname
        // is still listed under a visible name.
        member.setNickName(!TextUtils.isEmpty(nickName) ? nickName : userId);
        member.setFaceUrl(avatar);
        member.setRole(convertAppRoleToTimRole(appRole));
        return member;
    }

    /**
     * Maps app role codes onto IM SDK roles: 3 to owner and 2 to administrator. 1 and any unknown
     * value become an ordinary member.
     */
    private int convertAppRoleToTimRole(int appRole) {
        switch (appRole) {
            case 3:
                return com.tencent.imsdk.group.GroupMemberInfo.MEMBER_ROLE_OWNER;
            case 2:
                return com.tencent.imsdk.group.GroupMemberInfo.MEMBER_ROLE_ADMINISTRATOR;
            case 1:
            default:
                return com.tencent.imsdk.group.GroupMemberInfo.MEMBER_ROLE_MEMBER;
        }
    }

    private void loadGroupMembers(long nextSeq) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                String loginUid = V2TIMManager.getInstance().getLoginUser();
                if (result.getMemberInfoList() != null) {
                    for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                        if (member == null || TextUtils.isEmpty(member.getUserID())) {
                            continue;
                        }
                        if (TextUtils.equals(member.getUserID(), loginUid)) {
                            continue;
                        }
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        groupMemberInfo.setUserId(member.getUserID());
                        groupMemberInfo.setNickName(resolveDisplayName(member));
                        groupMemberInfo.setFaceUrl(member.getFaceUrl());
                        groupMemberInfo.setRole(member.getRole());
                        allMembers.add(groupMemberInfo);
                    }
                }
                if (result.getNextSeq() != 0) {
                    loadGroupMembers(result.getNextSeq());
                    return;
                }
                buildDisplayItems();
            }

            @Override
            public void onError(int code, String desc) {
                buildDisplayItems();
            }
        });
    }

    private String resolveDisplayName(V2TIMGroupMemberFullInfo member) {
        if (!TextUtils.isEmpty(member.getNameCard())) {
            return member.getNameCard();
        }
        if (!TextUtils.isEmpty(member.getFriendRemark())) {
            return member.getFriendRemark();
        }
        if (!TextUtils.isEmpty(member.getNickName())) {
            return member.getNickName();
        }
        return member.getUserID();
    }

    private void buildDisplayItems() {
        displayItems.clear();

        // Reads the live edit text rather than the keyword field. An empty or all-space filter
        // keeps every member.
        String filter = searchEdit.getText().toString().trim();
        List<GroupMemberInfo> filtered = new ArrayList<>();
        for (GroupMemberInfo member : allMembers) {
            if (!TextUtils.isEmpty(filter) && !matchMember(member, filter)) {
                continue;
            }
            filtered.add(member);
        }

        // Members keep the order in which the pages delivered them. No sorting or header rows are
        // added here.
        addMemberGroupItems(filtered);

        adapter.notifyDataSetChanged();
        boolean empty = displayItems.isEmpty();
        // The empty view appears both when nothing was loaded and when the filter matches nobody.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        memberListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * True if the filter occurs in any of the four name fields. For example, filter "an" matches a
     * member whose nickname is "Anna".
     */
    private boolean matchMember(GroupMemberInfo member, String filter) {
        return contains(member.getNameCard(), filter)
                || contains(member.getFriendRemark(), filter)
                || contains(member.getNickName(), filter)
                || contains(member.getDisplayName(), filter);
    }

    /**
     * Case-insensitive substring test using the device's default locale. An empty source or
     * keyword never matches.
     */
    private boolean contains(String source, String keyword) {
        return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(keyword)
                && source.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()));
    }

    /**
     * One row of the list. Header rows carry only a title, and member rows carry a member plus a
     * corner style that chooses the background and padding.
     */
    private static class ListItem {
        static final int TYPE_HEADER = 1;
        static final int TYPE_MEMBER = 2;
        /**
         * Corner styles: top for the first of several rows, bottom for the last, single for a lone
         * row, and none for the rows between.
         */
        static final int CORNER_NONE = 0;
        static final int CORNER_TOP = 1;
        static final int CORNER_BOTTOM = 2;
        static final int CORNER_SINGLE = 3;

        int type;
        String title;
        GroupMemberInfo member;
        int cornerType = CORNER_NONE;

        static ListItem header(String title) {
            ListItem item = new ListItem();
            item.type = TYPE_HEADER;
            item.title = title;
            return item;
        }

        static ListItem member(GroupMemberInfo member, int cornerType) {
            ListItem item = new ListItem();
            item.type = TYPE_MEMBER;
            item.member = member;
            item.cornerType = cornerType;
            return item;
        }
    }

    // Gives the first and last rows rounded corners so the list looks like one card.
    private void addMemberGroupItems(List<GroupMemberInfo> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        // For three members this yields TOP, NONE, BOTTOM. A single member is checked first and
        // gets SINGLE, because it is both first and last.
        int count = members.size();
        for (int i = 0; i < count; i++) {
            int cornerType;
            if (count == 1) {
                cornerType = ListItem.CORNER_SINGLE;
            } else if (i == 0) {
                cornerType = ListItem.CORNER_TOP;
            } else if (i == count - 1) {
                cornerType = ListItem.CORNER_BOTTOM;
            } else {
                cornerType = ListItem.CORNER_NONE;
            }
            displayItems.add(ListItem.member(members.get(i), cornerType));
        }
    }

    private String getSortKey(String name) {
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "#";
        }
        char firstChar = trimmed.charAt(0);
        String result;
        if ((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')) {
            result = String.valueOf(Character.toUpperCase(firstChar));
        } else if (isChineseChar(firstChar)) {
            String py = Pinyin.toPinyin(firstChar);
            result = py.isEmpty() ? "#" : String.valueOf(Character.toUpperCase(py.charAt(0)));
        } else {
            result = "#";
        }
        return (result.isEmpty() || result.charAt(0) < 'A' || result.charAt(0) > 'Z') ? "#" : result;
    }

    private boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public class TransferOwnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_MEMBER = 2;

        private final List<ListItem> items;
        private final OnMemberClickListener listener;

        public TransferOwnerAdapter(List<ListItem> items, OnMemberClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the row's own type constant, which matches the adapter's
            // TYPE_HEADER and TYPE_MEMBER values.
            return items.get(position).type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEADER) {
                return new HeaderHolder(inflater.inflate(R.layout.tuichat_item_transfer_owner_header, parent, false));
            }
            return new MemberHolder(inflater.inflate(R.layout.tuichat_item_transfer_owner_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Reads displayItems directly. It is the same list instance as items, passed in by the
            // activity.
            ListItem item = displayItems.get(position);
            if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).titleView.setText(item.title);
                return;
            }

            MemberHolder memberHolder = (MemberHolder) holder;
            GroupMemberInfo member = item.member;
            // Each row's check mark is derived from selectedUserId at bind time, not stored in the
            // row.
            boolean selected = TextUtils.equals(selectedUserId, member.getUserId());
            String filter = searchEdit.getText().toString().trim();

            memberHolder.itemView.setBackgroundResource(getMemberItemBackground(item.cornerType));
            // The first row gets 12dp top padding and the last row 12dp bottom padding, with 10dp
            // elsewhere. A lone row gets 12dp on both sides.
            int paddingTop = ScreenUtil.dip2px(item.cornerType == ListItem.CORNER_TOP || item.cornerType == ListItem.CORNER_SINGLE ? 12 : 10);
            int paddingBottom = ScreenUtil.dip2px(item.cornerType == ListItem.CORNER_BOTTOM || item.cornerType == ListItem.CORNER_SINGLE ? 12 : 10);
            memberHolder.itemView.setPaddingRelative(
                    memberHolder.itemView.getPaddingStart(),
                    paddingTop,
                    memberHolder.itemView.getPaddingEnd(),
                    paddingBottom
            );
            memberHolder.nameView.setText(getHighlightText(member.getDisplayName(), filter));
            GlideEngine.loadUserIcon(memberHolder.avatarView, member.getFaceUrl());
            memberHolder.checkView.setImageResource(selected
                    ? com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_selected
                    : com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_unselected);
            memberHolder.itemView.setOnClickListener(v -> {
                selectedUserId = member.getUserId();
                updateConfirmState();
                // Every row is rebound, not just this one, because the previously selected row can
                // be anywhere in the list and its check mark must clear.
                notifyDataSetChanged();
            });
            memberHolder.checkView.setOnClickListener(v -> {
                selectedUserId = member.getUserId();
                updateConfirmState();
                notifyDataSetChanged();
            });
        }

        // Colors every case-insensitive occurrence of the filter in the name.
        private CharSequence getHighlightText(String source, String filter) {
            // With no filter, the plain name is returned unchanged, with no spans.
            if (TextUtils.isEmpty(source) || TextUtils.isEmpty(filter)) {
                return source;
            }
            String lowerSource = source.toLowerCase(Locale.getDefault());
            String lowerFilter = filter.toLowerCase(Locale.getDefault());
            SpannableString spannableString = new SpannableString(source);
            int start = lowerSource.indexOf(lowerFilter);
            while (start >= 0) {
                // Searching resumes at the end of each match, so matches never overlap. For "Anna"
                // with filter "an", only characters 0 to 2 are colored, since "an" does not occur
                // again from index 2.
                int end = start + filter.length();
                spannableString.setSpan(new ForegroundColorSpan(0XFFFE3469), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lowerSource.indexOf(lowerFilter, end);
            }
            return spannableString;
        }

        /**
         * Chooses the rounded background that matches the corner style. Any unknown value falls
         * back to the middle-row background.
         */
        private int getMemberItemBackground(int cornerType) {
            switch (cornerType) {
                case ListItem.CORNER_TOP:
                    return R.drawable.tuichat_bg_member_item_top;
                case ListItem.CORNER_BOTTOM:
                    return R.drawable.tuichat_bg_member_item_bottom;
                case ListItem.CORNER_SINGLE:
                    return R.drawable.tuichat_bg_member_item_single;
                case ListItem.CORNER_NONE:
                default:
                    return R.drawable.tuichat_bg_member_item_middle;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class HeaderHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            HeaderHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.header_title);
            }
        }

        class MemberHolder extends RecyclerView.ViewHolder {
            ImageView checkView;
            ShadeImageView avatarView;
            TextView nameView;

            MemberHolder(@NonNull View itemView) {
                super(itemView);
                checkView = itemView.findViewById(R.id.check_view);
                avatarView = itemView.findViewById(R.id.avatar_view);
                nameView = itemView.findViewById(R.id.name_view);
            }
        }
    }

    /**
     * Callback type the adapter stores to report which member was picked.
     */
    public interface OnMemberClickListener {
        void onClick(GroupMemberInfo member);
    }
}

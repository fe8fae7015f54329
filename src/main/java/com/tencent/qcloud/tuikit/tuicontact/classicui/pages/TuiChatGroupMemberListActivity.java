/*
 * Shows the members of one group chat as a searchable, paged list. onCreate reads the group id and
 * member count from the intent, then loadMembers(false) asks the app bridge for page 1. Each
 * response is added to allMembers, split by splitMembersByRole into an owner/admin list and an
 * ordinary list, and flattened by buildDisplayItems into the header and member rows that
 * GroupMemberAdapter draws. Typing in the search box resets all lists and reloads page 1 with the
 * keyword, and reaching the bottom of the list appends the next page. Tapping a row turns the
 * member id back into a numeric app user id and asks the app to open that profile.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;
import com.tencent.qcloud.tuikit.timcommon.component.CustomLinearLayoutManager;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.SoftKeyBoardUtil;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TuiChatGroupMemberListActivity extends BaseLightActivity {

    /**
     * Sent as per_page on every app request.
     */
    private static final int PAGE_SIZE = 100;

    private TitleBarLayout titleBarLayout;
    private EditText searchEdit;
    private ImageView clearSearch;
    private TextView cancelSearch;
    private RecyclerView memberListView;
    private TextView emptyView;
    private GroupMemberAdapter adapter;

    private String groupID;
    /**
     * Starts from the intent extra. It is replaced by any positive total from a response and
     * serves as the fallback when a response has no total.
     */
    private int memberCount;

    /**
     * Holds every member fetched for the current keyword, in arrival order across pages. The two
     * role lists below are rebuilt from it after each page.
     */
    private final List<GroupMemberInfo> allMembers = new ArrayList<>();
    private final List<GroupMemberInfo> ownerAndManagers = new ArrayList<>();
    private final List<GroupMemberInfo> normalMembers = new ArrayList<>();
    /**
     * Backing list of the adapter, so every change to it must be followed by notifyDataSetChanged.
     */
    private final List<ListItem> displayItems = new ArrayList<>();

    /**
     * Page number of the next request. It goes back to 1 on reset and advances only when a
     * response reports has_next.
     */
    private int currentPage = 1;
    private boolean hasNext = false;
    /**
     * While a request is in flight, any further append call returns at once. A reset caused by
     * typing starts a new request, and the older response is ignored.
     */
    private boolean loading = false;
    /**
     * Incremented for every request; each callback compares its captured id against it to tell
     * whether it is still the newest.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuichat_activity_group_member_list);

        groupID = getIntent().getStringExtra("groupId");
        memberCount = getIntent().getIntExtra("extra_member_count", 0);
        // A missing or empty group id closes the screen before any view is set up or any request
        // is made.
        if (TextUtils.isEmpty(groupID)) {
            finish();
            return;
        }

        initViews();
        loadMembers(false);
    }

    private void initViews() {
        titleBarLayout = findViewById(R.id.group_member_title_bar);
        searchEdit = findViewById(R.id.search_edit);
        clearSearch = findViewById(R.id.clear_search);
        cancelSearch = findViewById(R.id.search_cancel);
        memberListView = findViewById(R.id.member_list);
        emptyView = findViewById(R.id.empty_view);

        titleBarLayout.getRightGroup().setVisibility(View.GONE);
        titleBarLayout.setOnLeftClickListener(v -> finish());

        adapter = new GroupMemberAdapter();
        memberListView.setLayoutManager(new CustomLinearLayoutManager(this));
        memberListView.setAdapter(adapter);

        SoftKeyBoardUtil.hideOnScroll(memberListView);

        // Clearing the text fires afterTextChanged, which hides both buttons and reloads the
        // unfiltered list from page 1.
        clearSearch.setOnClickListener(v -> searchEdit.setText(""));
        cancelSearch.setOnClickListener(v -> {
            searchEdit.setText("");
            hideKeyboard();
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing, so each keystroke resets the lists and
                // sends a new request.
                boolean hasText = s != null && s.length() > 0;
                clearSearch.setVisibility(hasText ? View.VISIBLE : View.GONE);
                cancelSearch.setVisibility(hasText ? View.VISIBLE : View.GONE);
                loadMembers(false);
            }
        });

        memberListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page only when scrolling has stopped, no request is pending,
                // and the last response reported more pages; canScrollVertically(1) is false once
                // the bottom row is fully shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && hasNext) {
                    if (!recyclerView.canScrollVertically(1)) {
                        loadMembers(true);
                    }
                }
            }
        });
    }

    /**
     * 通过 APP 接口分页加载群成员；append 为 false 时清空列表并从第一页重新加载。
     */
    private void loadMembers(boolean append) {
        // Append calls are dropped while a request is pending, but a reset always goes ahead and
        // supersedes it.
        if (loading && append) {
            return;
        }
        loading = true;
        final int requestId = ++requestSeq;
        // On reset, the old rows are cleared and the adapter is notified before the request goes
        // out, so stale rows are not shown while it loads.
        if (!append) {
            currentPage = 1;
            hasNext = false;
            allMembers.clear();
            ownerAndManagers.clear();
            normalMembers.clear();
            displayItems.clear();
            adapter.notifyDataSetChanged();
        }
        // Read at request time and trimmed, so "  ab " sends "ab"; an empty keyword asks for all
        // members.
        String keyword = searchEdit.getText().toString().trim();
        AppApiBridge.request(new AppApiRequest("group_chat_members")
                        .put("im_group_id", groupID)
                        .put("keyword", keyword)
                        .put("page", currentPage)
                        .put("per_page", PAGE_SIZE),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult data) {
                        // A response whose id is not the latest is ignored entirely, leaving
                        // loading and the lists to the newer request.
                        if (requestId != requestSeq) {
                            return;
                        }
                        loading = false;
                        appendMembersFromApp(data);
                        // A missing has_next counts as false, which stops paging.
                        hasNext = data.getBoolean("has_next", false);
                        if (hasNext) {
                            // For example, page 1 returning has_next true makes the next append
                            // request page 2; page and flag stay unchanged when there is no more
                            // data.
                            currentPage++;
                        }
                        // Falls back to memberCount when total is absent. The title changes only
                        // for a positive value, so total 0 keeps the previous title.
                        int total = data.getInt("total", memberCount);
                        if (total > 0) {
                            memberCount = total;
                            titleBarLayout.setTitle("群聊成员(" + memberCount + ")", ITitleBarLayout.Position.MIDDLE);
                        }
                        // The split reruns over all of allMembers, so members from later pages
                        // merge into the same two sections.
                        splitMembersByRole();
                        buildDisplayItems();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (requestId != requestSeq) {
                            return;
                        }
                        // Clearing loading lets a later scroll retry. currentPage and hasNext are
                        // left as they were, and the list is rebuilt from the members already
                        // held.
                        loading = false;
                        buildDisplayItems();
                    }
                });
    }

    private void appendMembersFromApp(AppApiResult data) {
        Object members = data.get("member_list");
        // Any other value for member_list adds nothing, but the caller still rebuilds the list.
        if (!(members instanceof JSONArray)) {
            return;
        }
        JSONArray memberArray = (JSONArray) members;
        for (int i = 0; i < memberArray.size(); i++) {
            GroupMemberInfo member = convertAppMember(memberArray.getJSONObject(i));
            // Entries that fail conversion or have no user id are skipped.
            if (member != null && !TextUtils.isEmpty(member.getUserId())) {
                allMembers.add(member);
            }
        }
    }

    private GroupMemberInfo convertAppMember(JSONObject item) {
        if (item == null) {
            return null;
        }
        // A missing user_id reads as 0 and, like any non-positive id, drops the entry.
        int userId = item.getIntValue("user_id");
        if (userId <= 0) {
            return null;
        }
        GroupMemberInfo member = new GroupMemberInfo();
        // Prefixed with "u_", so 1024 becomes "u_1024", the form that openMemberProfile strips
        // again.
        member.setUserId("u_" + userId);
        member.setNickName(item.getString("nick_name"));
        member.setFaceUrl(item.getString("avatar"));
        member.setNameCard(item.getString("group_nickname"));
        member.setFriendRemark("");
        member.setRole(convertAppRoleToTimRole(item.getIntValue("role")));
        return member;
    }

    /**
     * 通过 IM SDK 按 nextSeq 逐页拉取全部群成员。
     */
    private void loadMembers(long nextSeq) {
        // Requests members with filter 0 starting at nextSeq. This path writes into the same
        // allMembers but does not touch loading or requestSeq.
        V2TIMManager.getGroupManager().getGroupMemberList(groupID, 0, nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        appendMembers(result.getMemberInfoList());
                        long newNextSeq = result.getNextSeq();
                        // A nonzero seq means more data remains. The recursive call keeps
                        // appending, and sections are built once, after the last batch.
                        if (newNextSeq != 0) {
                            loadMembers(result.getNextSeq());
                            return;
                        }
                        splitMembersByRole();
                        buildDisplayItems();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // On failure, whatever was collected so far is shown.
                        buildDisplayItems();
                    }
                });
    }

    private void appendMembers(List<V2TIMGroupMemberFullInfo> members) {
        if (members == null) {
            return;
        }
        for (V2TIMGroupMemberFullInfo member : members) {
            if (member == null || TextUtils.isEmpty(member.getUserID())) {
                continue;
            }
            GroupMemberInfo info = new GroupMemberInfo();
            // Copies the SDK member's fields into a GroupMemberInfo through its own conversion
            // method.
            info.covertTIMGroupMemberInfo(member);
            allMembers.add(info);
        }
    }

    /**
     * Owners come first, then admins, each in fetch order. For example, [A admin, B owner, C
     * member] gives ownerAndManagers [B, A] and normalMembers [C].
     */
    private void splitMembersByRole() {
        ownerAndManagers.clear();
        normalMembers.clear();

        List<GroupMemberInfo> owner = new ArrayList<>();
        List<GroupMemberInfo> admins = new ArrayList<>();
        for (GroupMemberInfo member : allMembers) {
            if (member == null) {
                continue;
            }
            int role = member.getRole();
            if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
                owner.add(member);
            } else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                admins.add(member);
            } else {
                normalMembers.add(member);
            }
        }
        ownerAndManagers.addAll(owner);
        ownerAndManagers.addAll(admins);
    }

    private void buildDisplayItems() {
        displayItems.clear();
        String keyword = searchEdit.getText().toString().trim();
        // Adds a 12 dp top gap only while a keyword is present.
        updateSearchResultTopSpacing(!TextUtils.isEmpty(keyword));
        // With no keyword, up to two sections are shown, each under a header carrying its count,
        // and an empty section gets no header. With a keyword, allMembers is shown flat with no
        // headers and no local filtering, because the request already carried the keyword.
        if (TextUtils.isEmpty(keyword)) {
            if (!ownerAndManagers.isEmpty()) {
                displayItems.add(ListItem.header("群主/管理员" + ownerAndManagers.size() + "人"));
                addMemberGroupItems(ownerAndManagers);
            }
            if (!normalMembers.isEmpty()) {
                displayItems.add(ListItem.header("群成员" + normalMembers.size() + "人"));
                addMemberGroupItems(normalMembers);
            }
        } else {
            addMemberGroupItems(allMembers);
        }
        adapter.notifyDataSetChanged();
        boolean empty = displayItems.isEmpty();
        // The empty view and the list swap visibility, so exactly one of them is visible after
        // each rebuild.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        memberListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void updateSearchResultTopSpacing(boolean hasKeyword) {
        int topPadding = hasKeyword ? dpToPx(12) : 0;
        // Lets rows scroll through the padded top area instead of being clipped at it.
        memberListView.setClipToPadding(false);
        memberListView.setPadding(0, topPadding, 0, 0);
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel; 12 dp at density 2.75 gives 33 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void addMemberGroupItems(List<GroupMemberInfo> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        // Rounds the outer corners of each section: three members get TOP, NONE and BOTTOM, and a
        // single member gets SINGLE.
        int count = members.size();
        for (int i = 0; i < count; i++) {
            int cornerType = ListItem.CORNER_NONE;
            if (count == 1) {
                cornerType = ListItem.CORNER_SINGLE;
            } else if (i == 0) {
                cornerType = ListItem.CORNER_TOP;
            } else if (i == count - 1) {
                cornerType = ListItem.CORNER_BOTTOM;
            }
            displayItems.add(ListItem.member(members.get(i), cornerType));
        }
    }

    /**
     * True when the keyword appears, ignoring case, in the name card, friend remark, nickname or
     * display name.
     */
    private boolean matchMember(GroupMemberInfo member, String keyword) {
        return contains(member.getNameCard(), keyword)
                || contains(member.getFriendRemark(), keyword)
                || contains(member.getNickName(), keyword)
                || contains(member.getDisplayName(), keyword);
    }

    private boolean contains(String source, String keyword) {
        // Lowercases both strings in the default locale. A null or empty source never matches.
        return !TextUtils.isEmpty(source) && source.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()));
    }

    private void openMemberProfile(GroupMemberInfo member) {
        if (member == null || TextUtils.isEmpty(member.getUserId())) {
            return;
        }
        String imUserId = member.getUserId();
        // Adds the "u_" prefix if it is missing, so the comparison with the logged-in user works
        // for both forms; tapping your own row does nothing.
        if (!imUserId.startsWith("u_")) {
            imUserId = "u_" + imUserId;
        }
        if (TextUtils.equals(imUserId, V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        // After the check above the id always starts with "u_", so this strips it: "u_1024" gives
        // "1024". A non-numeric or non-positive remainder ends the method without a request.
        String appUserIdText = imUserId.startsWith("u_") ? imUserId.substring(2) : imUserId;
        int targetUserId;
        try {
            targetUserId = Integer.parseInt(appUserIdText);
        } catch (NumberFormatException e) {
            return;
        }
        if (targetUserId <= 0) {
            return;
        }
        // Binds this activity in MqAppActivityHolder before asking the app to open the profile.
        // The callback ignores both success and failure.
        MqAppActivityHolder.bind(this);
        AppApiBridge.request(new AppApiRequest("open_user_profile")
                        .put("user_id", targetUserId),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult data) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        // Clears focus as well as hiding the keyboard, so the cursor leaves the search box.
        searchEdit.clearFocus();
    }

    /**
     * Counts UTF-16 chars. A 20-char name becomes its first 14 chars plus "...", while names of 14
     * or fewer are returned unchanged.
     */
    private String truncateDisplayName(String name) {
        int maxLength = 14;
        if (TextUtils.isEmpty(name) || name.length() <= maxLength) {
            return name;
        }
        return name.substring(0, maxLength) + "...";
    }

    /**
     * Highlights every non-overlapping match, resuming each search at the end of the last match.
     * For "aAa" and "aa" this gives one span over positions 0 to 2. Only the truncated text passed
     * in is searched.
     */
    private CharSequence getHighlightText(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int index = indexOfIgnoreCase(text, keyword, 0);
        while (index >= 0) {
            int end = index + keyword.length();
            span.setSpan(new ForegroundColorSpan(0xFFFE3469), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = indexOfIgnoreCase(text, keyword, end);
        }
        return span;
    }

    private static int indexOfIgnoreCase(String text, String keyword, int from) {
        // Stops once fewer chars remain than the keyword has. regionMatches with true ignores
        // case.
        for (int i = from; i + keyword.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * CORNER_NONE and any unknown value use the middle background.
     */
    private int getMemberItemBackground(int cornerType) {
        switch (cornerType) {
            case ListItem.CORNER_TOP:
                return R.drawable.tuichat_bg_member_item_top;
            case ListItem.CORNER_BOTTOM:
                return R.drawable.tuichat_bg_member_item_bottom;
            case ListItem.CORNER_SINGLE:
                return R.drawable.tuichat_bg_member_item_single;
            default:
                return R.drawable.tuichat_bg_member_item_middle;
        }
    }

    /**
     * App role 3 becomes 400 and 2 becomes 300; any other value, including 0 for a missing field,
     * becomes 200.
     */
    private int convertAppRoleToTimRole(int role) {
        if (role == 3) {
            return 400;
        }
        if (role == 2) {
            return 300;
        }
        return 200;
    }

    class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The ListItem type doubles as the RecyclerView view type.
            return displayItems.get(position).type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than TYPE_HEADER gets the member layout.
            if (viewType == ListItem.TYPE_HEADER) {
                View view = getLayoutInflater().inflate(R.layout.tuichat_item_group_member_header, parent, false);
                return new HeaderHolder(view);
            }
            View view = getLayoutInflater().inflate(R.layout.tuichat_item_group_member_list, parent, false);
            return new MemberHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ListItem item = displayItems.get(position);
            if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).titleView.setText(item.title);
                return;
            }

            MemberHolder memberHolder = (MemberHolder) holder;
            GroupMemberInfo member = item.member;
            memberHolder.itemView.setBackgroundResource(getMemberItemBackground(item.cornerType));
            // The keyword is read again at bind time, so the highlight follows the current search
            // text.
            String keyword = searchEdit.getText().toString().trim();
            memberHolder.nameView.setText(getHighlightText(truncateDisplayName(member.getDisplayName()), keyword));
            GlideEngine.loadUserIcon(memberHolder.avatarView, member.getFaceUrl());
            int role = member.getRole();
            // Owners and admins get a visible tag with its own text, color and background. Other
            // roles hide the tag, which is needed because holders are recycled.
            if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
                memberHolder.roleView.setVisibility(View.VISIBLE);
                memberHolder.roleView.setText("群主");
                memberHolder.roleView.setTextColor(0xFFFE3469);
                memberHolder.roleView.setBackgroundResource(R.drawable.tuichat_bg_group_owner_tag);
            } else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                memberHolder.roleView.setVisibility(View.VISIBLE);
                memberHolder.roleView.setText("管理员");
                memberHolder.roleView.setTextColor(0xFF147AFF);
                memberHolder.roleView.setBackgroundResource(R.drawable.tuichat_bg_group_admin_tag);
            } else {
                memberHolder.roleView.setVisibility(View.GONE);
            }
            // Set again on every bind so that a recycled row opens the member now bound to it.
            memberHolder.itemView.setOnClickListener(v -> openMemberProfile(member));
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }
    }

    /**
     * Holds the section title view for header rows.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_title);
        }
    }

    /**
     * Holds the avatar, name and role tag views of a member row.
     */
    static class MemberHolder extends RecyclerView.ViewHolder {
        ShadeImageView avatarView;
        TextView nameView;
        TextView roleView;

        MemberHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            nameView = itemView.findViewById(R.id.name_view);
            roleView = itemView.findViewById(R.id.role_view);
        }
    }

    /**
     * One list row. Headers use title, and members use member and cornerType. type is also the
     * adapter's view type.
     */
    private static class ListItem {
        static final int TYPE_HEADER = 1;
        static final int TYPE_MEMBER = 2;
        static final int CORNER_NONE = 0;
        static final int CORNER_TOP = 1;
        static final int CORNER_BOTTOM = 2;
        static final int CORNER_SINGLE = 3;

        int type;
        int cornerType = CORNER_NONE;
        String title;
        GroupMemberInfo member;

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
}

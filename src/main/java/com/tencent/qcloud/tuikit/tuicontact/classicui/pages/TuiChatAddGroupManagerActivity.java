/*
 * Screen for choosing group members to promote to group manager. On start and on every change to
 * the search box it asks the app backend for the group's members one page at a time, chaining
 * requests until the last page, and drops owners, current managers and excluded users as each
 * entry is converted. The loaded list is filtered by the search text into the rows the adapter
 * shows. Taps toggle entries in an ordered selection, capped by how many manager slots remain. The
 * title-bar button returns the chosen IM user ids as the activity result.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSONArray;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.component.CustomLinearLayoutManager;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.AppApiResultUtil;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TuiChatAddGroupManagerActivity extends BaseLightActivity {
    /**
     * Members requested per backend page; the loader keeps chaining pages, so this limits request
     * size, not list length.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Upper bound on managers in a group; the free slots for this screen are this minus the count
     * passed in by the caller.
     */
    private static final int MAX_MANAGER_COUNT = 10;

    private TitleBarLayout titleBarLayout;
    private EditText searchEdit;
    private ImageView clearSearch;
    private TextView cancelSearch;
    private RecyclerView memberListView;
    private TextView emptyView;
    private AddManagerAdapter adapter;

    private String groupID;
    /**
     * Managers the group already has, taken from the launching intent; defaults to 0, which leaves
     * all MAX_MANAGER_COUNT slots free.
     */
    private int currentManagerCount;
    /**
     * Every member accepted from the backend pages of the current search, before local text
     * filtering.
     */
    private final List<GroupMemberInfo> allMembers = new ArrayList<>();
    /**
     * The filtered subset of allMembers that the adapter binds, one row per entry.
     */
    private final List<GroupMemberInfo> displayMembers = new ArrayList<>();
    /**
     * Selected members keyed by IM user id; insertion order is kept so the result list follows the
     * order of taps.
     */
    private final LinkedHashMap<String, GroupMemberInfo> selectedMap = new LinkedHashMap<>();
    /**
     * Ids the caller wants hidden; checked both raw and with the "u_" prefix, so either form works
     * in the extra.
     */
    private final Set<String> excludeSet = new HashSet<>();
    private final Set<String> alreadyManagerSet = new HashSet<>();

    private int currentPage = 1;
    private boolean hasNext = false;
    private boolean loading = false;
    /**
     * Bumped each time a fresh search starts; a callback compares its captured value against it to
     * tell whether it is stale.
     */
    private int loadGeneration = 0;
    /**
     * Search text fixed at the start of a search so later pages reuse it even if the box has
     * changed since.
     */
    private String loadingKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuichat_activity_add_group_manager);

        // Extras are read before the group id check, so a missing id finishes the screen before
        // any view or request is set up.
        groupID = getIntent().getStringExtra("extra_group_id");
        currentManagerCount = getIntent().getIntExtra("extra_current_manager_count", 0);
        ArrayList<String> exclude = getIntent().getStringArrayListExtra("extra_exclude_list");
        if (exclude != null) {
            excludeSet.addAll(exclude);
        }
        ArrayList<String> selected = getIntent().getStringArrayListExtra("extra_selected_list");
        if (selected != null) {
            alreadyManagerSet.addAll(selected);
        }

        if (TextUtils.isEmpty(groupID)) {
            finish();
            return;
        }

        initViews();
        loadMembers(false);
    }

    private void initViews() {
        titleBarLayout = findViewById(R.id.add_manager_title_bar);
        searchEdit = findViewById(R.id.search_edit);
        clearSearch = findViewById(R.id.clear_search);
        cancelSearch = findViewById(R.id.search_cancel);
        memberListView = findViewById(R.id.member_list);
        emptyView = findViewById(R.id.empty_view);

        // The right icon is hidden because the right title acts as the confirm button, whose label
        // and enabled state updateRightTitle sets up front.
        titleBarLayout.setTitle("添加管理员", ITitleBarLayout.Position.MIDDLE);
        titleBarLayout.getRightIcon().setVisibility(View.GONE);
        titleBarLayout.setOnLeftClickListener(v -> finish());
        titleBarLayout.setOnRightClickListener(v -> finishWithSelected());
        updateRightTitle();

        adapter = new AddManagerAdapter();
        memberListView.setLayoutManager(new CustomLinearLayoutManager(this));
        memberListView.setAdapter(adapter);

        // Setting empty text fires afterTextChanged, which starts a fresh unfiltered load; no
        // separate reload call is needed.
        clearSearch.setOnClickListener(v -> searchEdit.setText(""));
        cancelSearch.setOnClickListener(v -> {
            searchEdit.setText("");
            hideKeyboard();
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, including clearing, hides or shows the buttons and restarts
                // loading from page one.
                boolean hasText = s != null && s.length() > 0;
                clearSearch.setVisibility(hasText ? View.VISIBLE : View.GONE);
                cancelSearch.setVisibility(hasText ? View.VISIBLE : View.GONE);
                loadMembers(false);
            }
        });
    }

    private void loadMembers(boolean nextPage) {
        // A next-page call made while a request is in flight is dropped. A fresh search always
        // starts, and replies to any earlier search are then ignored.
        if (loading && nextPage) {
            return;
        }
        // Any fresh search resets paging and clears the loaded lists and the current selection, so
        // picks made under an earlier search text are dropped.
        loading = true;
        if (!nextPage) {
            loadGeneration++;
            loadingKeyword = searchEdit.getText().toString().trim();
            currentPage = 1;
            hasNext = false;
            allMembers.clear();
            displayMembers.clear();
            selectedMap.clear();
            adapter.notifyDataSetChanged();
            updateRightTitle();
        }
        // The keyword is taken once when a search starts, so every chained page uses the same one.
        final int generation = loadGeneration;
        String keyword = loadingKeyword;
        // 从后台接口拉取成员并过滤，分页每页 100 条；loading 标志防并发重复请求
        AppApiBridge.request(new AppApiRequest("group_chat_members")
                        .put("im_group_id", groupID)
                        .put("keyword", keyword)
                        .put("page", currentPage)
                        .put("per_page", PAGE_SIZE),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult apiResult) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // The flag is cleared before the chained call, otherwise the guard at the
                        // top would reject the next-page request.
                        loading = false;
                        appendMembersFromApp(apiResult);
                        hasNext = apiResult.getBoolean("has_next", false);
                        // Pages are fetched back to back and the list is redrawn only once, after
                        // the final page or an error, so the user sees the complete result in one
                        // step.
                        if (hasNext) {
                            currentPage++;
                            loadMembers(true);
                        } else {
                            refreshList();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // On error the members already gathered from earlier pages are still
                        // shown.
                        loading = false;
                        ToastUtil.toastShortMessage(errMsg);
                        refreshList();
                    }
                });
    }

    /**
     * Accepts member_list as a list whose map entries are converted; non-map entries, entries that
     * convert to null and any other type of value add nothing.
     */
    private void appendMembersFromApp(AppApiResult apiResult) {
        Object rawList = apiResult.get("member_list");
        if (rawList instanceof List) {
            for (Object raw : (List<?>) rawList) {
                if (!(raw instanceof Map)) {
                    continue;
                }
                GroupMemberInfo member = convertAppMember((Map<?, ?>) raw);
                if (member != null && !TextUtils.isEmpty(member.getUserId())) {
                    allMembers.add(member);
                }
            }
        } else if (rawList instanceof JSONArray) {
            JSONArray array = (JSONArray) rawList;
            for (int i = 0; i < array.size(); i++) {
                GroupMemberInfo member = convertAppMember(array.getJSONObject(i));
                if (member != null && !TextUtils.isEmpty(member.getUserId())) {
                    allMembers.add(member);
                }
            }
        }
    }

    /**
     * Returns null for a missing map, a missing user id, an owner, an existing manager or an
     * excluded user, so callers only need a null check.
     */
    private GroupMemberInfo convertAppMember(Map<?, ?> map) {
        if (map == null) {
            return null;
        }
        String uid = AppApiResultUtil.getStringFromMap(map, "user_id");
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // Backend ids are turned into IM ids by adding "u_" once: "123" becomes "u_123" while
        // "u_123" stays as is.
        String imUserId = uid.startsWith("u_") ? uid : "u_" + uid;
        // A missing role reads as 1, which passes the filters and maps to an ordinary member.
        int role = AppApiResultUtil.getIntFromMap(map, "role", 1);
        // 群主不可被设置为管理员，直接排除
        if (role == 3) {
            return null;
        }
        // 已经是管理员的用户也不允许再次加入待选（防御性过滤）
        if (excludeSet.contains(uid)
                || excludeSet.contains(imUserId)
                || alreadyManagerSet.contains(uid)
                || alreadyManagerSet.contains(imUserId)
                || role == 2) {
            return null;
        }
        String groupNickname = AppApiResultUtil.getStringFromMap(map, "group_nickname");
        String nickname = AppApiResultUtil.getStringFromMap(map, "nick_name");
        String avatar = AppApiResultUtil.getStringFromMap(map, "avatar");

        GroupMemberInfo memberInfo = new GroupMemberInfo();
        memberInfo.setUserId(imUserId);
        memberInfo.setNameCard(groupNickname);
        // Without a nickname the IM id is used as the name, so a row never shows blank.
        memberInfo.setNickName(!TextUtils.isEmpty(nickname) ? nickname : imUserId);
        memberInfo.setFaceUrl(avatar);
        // The remark is set empty here, so the remark test in matchMember never matches backend
        // members.
        memberInfo.setFriendRemark("");
        memberInfo.setRole(convertAppRoleToTimRole(role));
        // 后台 joined_at 为 "yyyy-MM-dd HH:mm:ss" 格式字符串，解析成秒级时间戳
        memberInfo.setJoinTime(parseJoinTime(map));
        return memberInfo;
    }

    /**
     * 解析 joined_at 字段（"yyyy-MM-dd HH:mm:ss"），返回 Unix 秒级时间戳；解析失败返回 0
     */
    private long parseJoinTime(Map<?, ?> map) {
        String joinedAt = AppApiResultUtil.getStringFromMap(map, "joined_at");
        if (TextUtils.isEmpty(joinedAt)) {
            return 0L;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = formatter.parse(joinedAt.trim());
            return date == null ? 0L : date.getTime() / 1000L;
        } catch (Exception ignored) {
            return 0L;
        }
    }

    private void loadMembers(long nextSeq) {
        // 4：只拉取普通成员
        V2TIMManager.getGroupManager().getGroupMemberList(groupID,
                4, nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        appendMembers(result.getMemberInfoList());
                        if (result.getNextSeq() != 0) {
                            loadMembers(result.getNextSeq());
                        } else {
                            refreshList();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                        refreshList();
                    }
                });
    }

    private void appendMembers(List<V2TIMGroupMemberFullInfo> fullInfoList) {
        if (fullInfoList == null) {
            return;
        }
        for (V2TIMGroupMemberFullInfo fullInfo : fullInfoList) {
            if (fullInfo == null || TextUtils.isEmpty(fullInfo.getUserID())) {
                continue;
            }
            String userId = fullInfo.getUserID();
            // 过滤：排除列表中的成员，以及已经是管理员的成员
            if (excludeSet.contains(userId) || alreadyManagerSet.contains(userId)) {
                continue;
            }
            GroupMemberInfo info = new GroupMemberInfo();
            info.covertTIMGroupMemberInfo(fullInfo);
            allMembers.add(info);
        }
    }

    /**
     * Filters by the box's current text, not loadingKeyword, applying a local match on top of the
     * backend's keyword search; an empty text shows all loaded members.
     */
    private void refreshList() {
        List<GroupMemberInfo> source = allMembers;
        String keyword = searchEdit.getText().toString().trim();
        displayMembers.clear();
        if (TextUtils.isEmpty(keyword)) {
            displayMembers.addAll(source);
        } else {
            for (GroupMemberInfo memberInfo : source) {
                if (matchMember(memberInfo, keyword)) {
                    displayMembers.add(memberInfo);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Exactly one of the empty notice and the list is visible at a time.
        emptyView.setVisibility(displayMembers.isEmpty() ? View.VISIBLE : View.GONE);
        memberListView.setVisibility(displayMembers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * True if the keyword occurs in any of the five name fields; the first match short-circuits
     * the rest.
     */
    private boolean matchMember(GroupMemberInfo item, String keyword) {
        return contains(item.getUserId(), keyword)
                || contains(item.getNameCard(), keyword)
                || contains(item.getFriendRemark(), keyword)
                || contains(item.getNickName(), keyword)
                || contains(item.getDisplayName(), keyword);
    }

    /**
     * Case-insensitive substring test using default-locale lowercase, so "Ann" matches "joanna";
     * an empty or null source never matches.
     */
    private boolean contains(String source, String keyword) {
        return !TextUtils.isEmpty(source) && source.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()));
    }

    /**
     * Tapping a selected member removes it at once; adding is refused once the selection reaches
     * the free slots.
     */
    private void toggleSelected(GroupMemberInfo item) {
        if (item == null || TextUtils.isEmpty(item.getUserId())) {
            return;
        }
        String userId = item.getUserId();
        if (selectedMap.containsKey(userId)) {
            selectedMap.remove(userId);
        } else {
            // Free slots are clamped at zero: with 8 current managers 2 may be added, with 12 the
            // value is -2, becomes 0, and every add is refused with the toast.
            int maxSelectable = MAX_MANAGER_COUNT - currentManagerCount;
            if (maxSelectable < 0) {
                maxSelectable = 0;
            }
            if (selectedMap.size() >= maxSelectable) {
                ToastUtil.toastShortMessage("最多只能再添加" + maxSelectable + "名管理员");
                return;
            }
            selectedMap.put(userId, item);
        }
        // The title count and every row's check box are redrawn after each change, since any
        // visible row may reflect the selection.
        updateRightTitle();
        adapter.notifyDataSetChanged();
    }

    /**
     * With nothing selected the button is disabled, so finishWithSelected is normally reached only
     * with at least one pick.
     */
    private void updateRightTitle() {
        int count = selectedMap.size();
        if (count == 0) {
            titleBarLayout.setTitle("添加", ITitleBarLayout.Position.RIGHT);
            titleBarLayout.getRightTitle().setTextColor(0xFFFFB6C8);
            titleBarLayout.getRightGroup().setEnabled(false);
        } else {
            titleBarLayout.setTitle("添加(" + count + ")", ITitleBarLayout.Position.RIGHT);
            titleBarLayout.getRightTitle().setTextColor(0xFFFE3469);
            titleBarLayout.getRightGroup().setEnabled(true);
        }
    }

    private void finishWithSelected() {
        if (selectedMap.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        // The result holds the prefixed IM ids in the order they were selected.
        intent.putStringArrayListExtra("result_selected_list", new ArrayList<>(selectedMap.keySet()));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        // Dropping focus as well as hiding the keyboard keeps the box from reopening input on its
        // own.
        searchEdit.clearFocus();
    }

    // 后台角色 3/2/其他 对应 IM 角色 群主(400)/管理员(300)/普通成员(200)
    private int convertAppRoleToTimRole(int role) {
        if (role == 3) {
            return 400;
        }
        if (role == 2) {
            return 300;
        }
        return 200;
    }

    /**
     * Binds displayMembers directly, so any change to that list must be followed by a notify call,
     * as refreshList and loadMembers do.
     */
    class AddManagerAdapter extends RecyclerView.Adapter<AddManagerAdapter.MemberViewHolder> {
        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.tuichat_item_add_group_manager, parent, false);
            return new MemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            GroupMemberInfo info = displayMembers.get(position);
            holder.nameView.setText(info.getDisplayName());
            GlideEngine.loadUserIcon(holder.avatarView, info.getFaceUrl());
            // Checked state is read from selectedMap on each bind, so it stays right when rows are
            // recycled.
            boolean selected = selectedMap.containsKey(info.getUserId());
            holder.checkView.setImageResource(selected
                    ? com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_selected
                    : com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_unselected);
            // Both the row and the check box toggle the same member captured at bind time, so a
            // tap on either acts identically.
            holder.itemView.setOnClickListener(v -> toggleSelected(info));
            holder.checkView.setOnClickListener(v -> toggleSelected(info));
        }

        @Override
        public int getItemCount() {
            return displayMembers.size();
        }

        /**
         * Caches the three child views once per inflated row so binding avoids repeated lookups.
         */
        class MemberViewHolder extends RecyclerView.ViewHolder {
            ImageView checkView;
            ShadeImageView avatarView;
            TextView nameView;

            MemberViewHolder(View itemView) {
                super(itemView);
                checkView = itemView.findViewById(R.id.check_view);
                avatarView = itemView.findViewById(R.id.avatar_view);
                nameView = itemView.findViewById(R.id.name_view);
            }
        }
    }
}

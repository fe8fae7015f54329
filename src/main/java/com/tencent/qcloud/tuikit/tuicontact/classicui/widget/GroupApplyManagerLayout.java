/*
 * Hosts the join applications screen for one group: a title bar with back and clear actions, the
 * application list and an empty view. Applications are fetched page by page through AppApiBridge
 * into applyList, which is then handed whole to AppGroupApplyAdapter; scrolling near the end
 * fetches the next page. currentPage, lastApplyId, hasNext and loading together form the paging
 * state, and loading also blocks a clear while a fetch runs, and a fetch while a clear runs. Each
 * successful fetch marks the group's join notices read and broadcasts an event. A successful clear
 * empties the cache, broadcasts an event and reloads from the first page.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.AppApiResultUtil;
import com.tencent.qcloud.tuikit.timcommon.util.TuiChatGroupJoinApplyNoticeCache;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.AppGroupApplyInfo;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupApplyInfo;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuicontact.interfaces.IGroupApplyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupApplyManagerLayout extends LinearLayout implements IGroupApplyLayout {
    /**
     * Rows requested per page, sent as per_page.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView mApplyMemberList;
    private TitleBarLayout mTitleBar;
    private AppGroupApplyAdapter mAdapter;
    private TextView mEmptyView;
    private String groupID;
    /**
     * Page to request next. It starts at 1 and only advances when the server reports has_next.
     */
    private int currentPage = 1;
    /**
     * Id of the last row held, sent as last_id on load-more requests. A value of 0 means there is
     * no row yet.
     */
    private int lastApplyId = 0;
    private boolean hasNext = false;
    /**
     * Set while a fetch or a clear is in flight. Every entry point returns early while it is true,
     * so at most one request from this screen runs at a time.
     */
    private boolean loading = false;
    /**
     * Rows accumulated across pages. The adapter receives a copy after each fetch.
     */
    private final List<AppGroupApplyInfo> applyList = new ArrayList<>();

    public GroupApplyManagerLayout(Context context) {
        super(context);
        init();
    }

    public GroupApplyManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupApplyManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating into this view must come before the findViewById calls below.
        LayoutInflater.from(getContext()).inflate(R.layout.group_apply_manager_layout, this);
        mApplyMemberList = findViewById(R.id.group_apply_members);
        mEmptyView = findViewById(R.id.group_apply_empty_view);
        mApplyMemberList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AppGroupApplyAdapter();
        mApplyMemberList.setAdapter(mAdapter);

        mTitleBar = findViewById(R.id.group_apply_title_bar);
        mTitleBar.getRightGroup().setVisibility(VISIBLE);
        mTitleBar.setRightIcon(R.drawable.message_clear);
        mTitleBar.setTitle("进群申请", ITitleBarLayout.Position.MIDDLE);
        // Back finishes the screen only when the context is an Activity; otherwise it does
        // nothing.
        mTitleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        mTitleBar.setOnRightClickListener(v -> clearApplications());

        mApplyMemberList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // No request is made while one is running or after the last page.
                if (layoutManager == null || loading || !hasNext) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Prefetch starts when one of the last three rows is visible. With 20 rows,
                // position 17 or later triggers it.
                if (lastVisibleItem >= mAdapter.getItemCount() - 3) {
                    loadApplications(true);
                }
            }
        });
    }

    @Override
    public void onGroupApplyInfoListChanged(List<GroupApplyInfo> data) {
        // 申请列表由 loadApplications 加载，不使用 TUIKit 的系统申请列表。
    }

    @Override
    public void onDataSetChanged() {
        // Rebinds the rows from the adapter's own copy; nothing is fetched again.
        mAdapter.notifyDataSetChanged();
    }

    public void setDataSource(GroupInfo data) {
        // Starts a fresh load for the group's id through setGroupID.
        setGroupID(data.getId());
    }

    public void setGroupID(String groupID) {
        // If a request is already in flight, the loading guard skips this load, but the new id is
        // still kept for later requests.
        this.groupID = groupID;
        loadApplications(false);
    }

    private void clearApplications() {
        // Does nothing when there is no group or while a fetch or clear is running.
        if (loading || TextUtils.isEmpty(groupID)) {
            return;
        }
        loading = true;
        // The clear button stays disabled until a callback turns it back on, which happens on
        // either path.
        mTitleBar.getRightGroup().setEnabled(false);
        AppApiBridge.request(new AppApiRequest("group_chat_join_applications_clear")
                .put("im_group_id", groupID), new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                // loading must be cleared before loadApplications below, or its guard would drop
                // the reload.
                loading = false;
                mTitleBar.getRightGroup().setEnabled(true);
                syncApplicationsCleared();
                ToastUtil.toastShortMessage("清除成功");
                loadApplications(false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loading = false;
                mTitleBar.getRightGroup().setEnabled(true);
                // On failure, the list on screen is left as it was.
                ToastUtil.toastShortMessage("清除失败");
            }
        });
    }

    private void syncApplicationsCleared() {
        // Local state is emptied at once, before the reload, so the screen shows empty
        // immediately.
        TuiChatGroupJoinApplyNoticeCache.clear(groupID);
        applyList.clear();
        mAdapter.setApplyList(applyList);
        updateEmptyState();
        // Other listeners learn of the clear through the group join event. RESULT_OK is set only
        // when the context is an Activity.
        notifyApplicationsChanged("eventSubKeyGroupJoinApplicationsCleared");
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setResult(Activity.RESULT_OK);
        }
    }

    private void notifyApplicationsChanged(String subKey) {
        Map<String, Object> param = new HashMap<>();
        // The key here is group_id, while the adapter's refresh event uses groupId.
        param.put("group_id", groupID);
        TUICore.notifyEvent("eventGroupJoinApply", subKey, param);
    }

    private void loadApplications(final boolean loadMore) {
        if (loading || TextUtils.isEmpty(groupID)) {
            return;
        }
        loading = true;
        // A fresh load resets all paging state and hides both the list and the empty view until
        // the response decides which to show.
        if (!loadMore) {
            currentPage = 1;
            lastApplyId = 0;
            hasNext = false;
            applyList.clear();
            mAdapter.notifyDataSetChanged();
            mApplyMemberList.setVisibility(GONE);
            mEmptyView.setVisibility(GONE);
        }
        AppApiRequest request = new AppApiRequest("group_chat_join_applications")
                .put("im_group_id", groupID)
                .put("page", currentPage)
                .put("per_page", PAGE_SIZE);
        // last_id is sent only on load-more with a known last row, so first-page requests send
        // just the page number.
        if (loadMore && lastApplyId > 0) {
            request.put("last_id", lastApplyId);
        }
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                loading = false;
                Object value = result.get("apply_list");
                // New rows are appended, so each load-more page stacks under the earlier ones.
                appendApplications(value);
                if (!applyList.isEmpty()) {
                    // The last row's id becomes the cursor: if the final row has id 24, the next
                    // load-more sends last_id 24. An empty list leaves the cursor unchanged.
                    lastApplyId = applyList.get(applyList.size() - 1).getId();
                }
                // The reported total, 0 if absent, is stored as read in the notice cache, and then
                // other listeners are told the applications were read.
                TuiChatGroupJoinApplyNoticeCache.markDetailSnapshotRead(groupID, result.getInt("total", 0));
                notifyApplicationsChanged("eventSubKeyGroupJoinApplicationsRead");
                // A missing has_next ends paging. Otherwise the page number advances for the next
                // scroll-triggered fetch.
                hasNext = result.getBoolean("has_next", false);
                if (hasNext) {
                    currentPage++;
                }
                // The adapter copies the whole accumulated list and rebinds every row.
                mAdapter.setApplyList(applyList);
                updateEmptyState();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On failure the flag is reset and the list or the empty view shown again, since a
                // fresh load hid both. The page number is unchanged, so the next scroll retries the
                // same page.
                loading = false;
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // After this, exactly one of the list and the empty view is visible.
        boolean empty = applyList.isEmpty();
        mApplyMemberList.setVisibility(empty ? GONE : VISIBLE);
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    private void appendApplications(Object value) {
        // The value may arrive as a List or a fastjson2 JSONArray. Any other value, including
        // null, adds nothing.
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (Object item : list) {
                // Items that parse to null are skipped, so the row count can be lower than the
                // item count.
                AppGroupApplyInfo info = parseApplyInfo(item);
                if (info != null) {
                    applyList.add(info);
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            for (int i = 0; i < jsonArray.size(); i++) {
                AppGroupApplyInfo info = parseApplyInfo(jsonArray.get(i));
                if (info != null) {
                    applyList.add(info);
                }
            }
        }
    }

    private AppGroupApplyInfo parseApplyInfo(Object value) {
        if (value == null) {
            return null;
        }
        AppGroupApplyInfo info = new AppGroupApplyInfo();
        // Map input reads integers through a helper with default 0. A missing id therefore yields
        // 0, and that row cannot be confirmed later.
        if (value instanceof Map) {
            Map map = (Map) value;
            info.setId(AppApiResultUtil.getIntFromMap(map, "id", 0));
            info.setImGroupId(AppApiResultUtil.getStringFromMap(map, "im_group_id"));
            info.setGroupName(AppApiResultUtil.getStringFromMap(map, "group_name"));
            info.setUserId(AppApiResultUtil.getIntFromMap(map, "user_id", 0));
            info.setNickName(AppApiResultUtil.getStringFromMap(map, "nick_name"));
            info.setAvatar(AppApiResultUtil.getStringFromMap(map, "avatar"));
            info.setUuid(AppApiResultUtil.getStringFromMap(map, "uuid"));
            info.setInviterUserId(AppApiResultUtil.getIntFromMap(map, "inviter_user_id", 0));
            info.setInviterNickName(AppApiResultUtil.getStringFromMap(map, "inviter_nick_name"));
            info.setStatus(AppApiResultUtil.getIntFromMap(map, "status", 0));
            info.setIsHidden(AppApiResultUtil.getIntFromMap(map, "is_hidden", 0));
            info.setExpiredAt(AppApiResultUtil.getStringFromMap(map, "expired_at"));
            info.setCreatedAt(AppApiResultUtil.getStringFromMap(map, "created_at"));
            return info;
        }
        // JSONObject input uses getIntValue, which gives 0 for missing numbers, and getString,
        // which gives null for missing text.
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            info.setId(json.getIntValue("id"));
            info.setImGroupId(json.getString("im_group_id"));
            info.setGroupName(json.getString("group_name"));
            info.setUserId(json.getIntValue("user_id"));
            info.setNickName(json.getString("nick_name"));
            info.setAvatar(json.getString("avatar"));
            info.setUuid(json.getString("uuid"));
            info.setInviterUserId(json.getIntValue("inviter_user_id"));
            info.setInviterNickName(json.getString("inviter_nick_name"));
            info.setStatus(json.getIntValue("status"));
            info.setIsHidden(json.getIntValue("is_hidden"));
            info.setExpiredAt(json.getString("expired_at"));
            info.setCreatedAt(json.getString("created_at"));
            return info;
        }
        // Any other type is not parsed, and the caller drops it.
        return null;
    }
}

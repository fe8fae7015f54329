// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.TuiChatForwardDeletePopup;
import com.tencent.qcloud.tuikit.timcommon.bridge.ForwardFriendBridge;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.LocationMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bridge.ChatLocationDetailBridge;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.component.imagevideobrowse.ImageVideoBrowseForwardHelper;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.welratix.mingqu.tuichat.activity.GroupChatBanDetailActivity;

import java.util.Collections;

/** A chat: a banner for banned groups, the message list, the input line and the panel under it. */
public class ChatView extends LinearLayout implements InputView.MessageHandler {
    private final TextView bannedBanner;
    private final MessageRecyclerView messageRecyclerView;
    private final InputView inputView;
    private final MessageAdapter adapter = new MessageAdapter();
    private ChatInfo chatInfo;
    private ChatPresenter presenter;

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bannedBanner = new TextView(context);
        bannedBanner.setBackgroundColor(Color.parseColor("#FFF3F3"));
        bannedBanner.setTextColor(Color.parseColor("#FE3469"));
        bannedBanner.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dip2px(8);
        bannedBanner.setPadding(padding, padding, padding, padding);
        bannedBanner.setVisibility(GONE);
        // The banner opens the app's page that tells why the group was banned.
        bannedBanner.setOnClickListener(v -> context.startActivity(new Intent(context, GroupChatBanDetailActivity.class)
                .putExtra("group_id", chatInfo.getId())));
        addView(bannedBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageRecyclerView = new MessageRecyclerView(context);
        messageRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onMessageClick(View view, TUIMessageBean messageBean) {
                // A location opens its detail page, the app's route behind the bridge.
                if (messageBean instanceof LocationMessageBean && getContext() instanceof FragmentActivity) {
                    ChatLocationDetailBridge.open((FragmentActivity) getContext(), (LocationMessageBean) messageBean, null);
                }
            }

            @Override
            public void onMessageLongClick(View view, TUIMessageBean messageBean) {
                showMessageMenu(messageBean);
            }
        });
        addView(messageRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputView = new InputView(context);
        inputView.setMessageHandler(this);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout moreGroups = new FrameLayout(context);
        moreGroups.setId(R.id.more_groups);
        moreGroups.setVisibility(GONE);
        addView(moreGroups, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(240)));
        inputView.setMoreGroups(moreGroups);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        inputView.setChatInfo(chatInfo);
        refreshBannedMode();
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
        presenter.setMessageListAdapter(adapter);
        presenter.setMessageRecycleView(messageRecyclerView);
        adapter.setPresenter(presenter);
        messageRecyclerView.setPresenter(presenter);
    }

    /** Shows or hides the ban banner and locks the input of a group the backend banned. */
    public void refreshBannedMode() {
        boolean banned = isGroupBannedMode();
        String banner = banned ? TUIChatService.getInstance().getGroupBanBanner(chatInfo.getId()) : null;
        bannedBanner.setText(TextUtils.isEmpty(banner) ? "该群聊已被封禁" : banner);
        bannedBanner.setVisibility(banned ? VISIBLE : GONE);
        inputView.setInputEnabled(!banned);
    }

    public boolean isGroupBannedMode() {
        return chatInfo != null && chatInfo.getType() == ChatInfo.TYPE_GROUP
                && TUIChatService.getInstance().isGroupBanned(chatInfo.getId());
    }

    /** Group solitaires can be opened in a group chat that is not banned. */
    public boolean canOpenGroupSolitaire() {
        return chatInfo != null && chatInfo.getType() == ChatInfo.TYPE_GROUP && !isGroupBannedMode();
    }

    public InputView getInputLayout() {
        return inputView;
    }

    @Override
    public void sendMessage(TUIMessageBean messageBean) {
        if (presenter != null && messageBean != null) {
            presenter.sendMessage(messageBean, null);
        }
    }

    @Override
    public void scrollToEnd() {
        messageRecyclerView.scrollToEnd();
    }

    /** The long-press menu of a message. */
    private void showMessageMenu(TUIMessageBean message) {
        // The long-press menu in this stub offers only forward and delete, while TUIKit's message
        // menu also has actions such as copy, recall and multi-select.
        Dialog menu = new Dialog(getContext());
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(VERTICAL);
        addMenuItem(menu, items, "转发", () -> forward(message));
        addMenuItem(menu, items, "删除", () -> confirmDelete(message));
        menu.setContentView(items);
        menu.show();
    }

    private void addMenuItem(Dialog menu, LinearLayout items, String word, Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(word);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setMinHeight(ScreenUtil.dip2px(48));
        item.setMinWidth(ScreenUtil.dip2px(160));
        item.setOnClickListener(v -> {
            menu.dismiss();
            action.run();
        });
        items.addView(item);
    }

    /** Hands the message to the app's forward sheet, which sends it to the conversation picked there. */
    private void forward(TUIMessageBean message) {
        ForwardFriendBridge.showForwardSheet(FragmentManager.findFragment(this),
                new ForwardFriendBridge.Request(0, Collections.singletonList(message)), new ForwardFriendBridge.Callback() {
                    @Override
                    public void onForwardToConversation(String conversationId, boolean isGroup,
                                                        ForwardFriendBridge.ResultCallback resultCallback) {
                        ImageVideoBrowseForwardHelper.forwardToConversation(message,
                                isGroup ? "group_" + conversationId : conversationId, false, resultCallback);
                    }

                    @Override
                    public void onCancel() {}
                });
    }

    /** Asks with the app's delete sheet, then deletes the message for this user and takes it off the list. */
    private void confirmDelete(TUIMessageBean message) {
        TuiChatForwardDeletePopup popup = new TuiChatForwardDeletePopup(FragmentManager.findFragment(this).requireActivity());
        popup.setOnPositive(text -> V2TIMManager.getMessageManager().deleteMessages(
                Collections.singletonList(message.getV2TIMMessage()), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        adapter.getDataSource().remove(message);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                    }
                }));
        popup.show(this, Gravity.BOTTOM);
    }
}

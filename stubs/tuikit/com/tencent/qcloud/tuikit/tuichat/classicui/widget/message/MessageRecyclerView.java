// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

/** The chat's message list; reaching the top loads the older page. */
public class MessageRecyclerView extends RecyclerView {
    private static boolean suppressAutoScrollOnNewMessage;
    private ChatPresenter presenter;

    public MessageRecyclerView(Context context) {
        this(context, null);
    }

    public MessageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && presenter != null
                        && getAdapter() instanceof MessageAdapter) {
                    MessageAdapter adapter = (MessageAdapter) getAdapter();
                    if (adapter.getFirstMessageBean() != null) {
                        presenter.loadMessage(0, adapter.getFirstMessageBean());
                    }
                }
            }
        });
    }

    /** While set (e.g. a dialog over the chat is open), new messages do not scroll the list to the end. */
    public static void setSuppressAutoScrollOnNewMessage(boolean suppress) {
        suppressAutoScrollOnNewMessage = suppress;
    }

    public static boolean isSuppressAutoScrollOnNewMessage() {
        return suppressAutoScrollOnNewMessage;
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }
}

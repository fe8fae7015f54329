// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bridge.ChatLocationPickerBridge;
import com.tencent.qcloud.tuikit.tuichat.bridge.GroupSolitaireBridge;
import com.tencent.qcloud.tuikit.tuichat.bridge.MyLikesShareBridge;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.DiamondRedPacketActivity;
import com.tencent.qcloud.tuikit.tuichat.component.album.AlbumPicker;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceView;
import com.tencent.qcloud.tuikit.tuichat.interfaces.AlbumPickerListener;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.List;

/** The chat's input line: a text field, a send button, the extra actions and the emoji panel's button. */
public class InputView extends LinearLayout {
    /** Where built messages go to be sent into the open chat. */
    public interface MessageHandler {
        void sendMessage(TUIMessageBean messageBean);

        default void sendMessages(List<TUIMessageBean> messageBeans) {
            for (TUIMessageBean messageBean : messageBeans) {
                sendMessage(messageBean);
            }
        }

        default void scrollToEnd() {}
    }

    private final EditText textInput;
    private final Button sendButton;
    private final Button moreButton;
    private final Button faceButton;
    private FrameLayout moreGroups;
    private MessageHandler messageHandler;
    private ChatInfo chatInfo;
    private boolean keepWindowOnKeyboard;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dip2px(8);
        setPadding(padding, padding, padding, padding);
        textInput = new EditText(context);
        textInput.setMaxLines(4);
        addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton);
        moreButton = new Button(context);
        moreButton.setText("+");
        addView(moreButton);
        moreButton.setOnClickListener(v -> showMoreActions());
        faceButton = new Button(context);
        faceButton.setText("表情");
        addView(faceButton);
        faceButton.setOnClickListener(v -> toggleFacePanel());
        sendButton.setOnClickListener(v -> {
            String text = textInput.getText().toString();
            if (TextUtils.isEmpty(text.trim()) || messageHandler == null) {
                return;
            }
            messageHandler.sendMessage(ChatMessageBuilder.buildTextMessage(text));
            textInput.setText("");
        });
        textInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !keepWindowOnKeyboard && getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    /** The frame under the input that holds the emoji panel. */
    public void setMoreGroups(FrameLayout moreGroups) {
        this.moreGroups = moreGroups;
    }

    /** Opens or closes the emoji panel; a face tapped goes into the text at the cursor. */
    private void toggleFacePanel() {
        if (moreGroups == null) {
            return;
        }
        if (moreGroups.getChildCount() == 0) {
            FaceView faceView = new FaceView(getContext());
            faceView.showFaces(emoji -> textInput.getText().replace(Math.max(0, textInput.getSelectionStart()),
                    Math.max(0, textInput.getSelectionEnd()), emoji.getFaceKey()));
            moreGroups.addView(faceView);
        }
        moreGroups.setVisibility(moreGroups.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** The input's extra actions: the app's pages behind the chat bridges (group ones in groups only). */
    private void showMoreActions() {
        if (chatInfo == null || messageHandler == null || !(getContext() instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity host = (FragmentActivity) getContext();
        boolean group = chatInfo.getType() == ChatInfo.TYPE_GROUP;
        boolean banned = group && TUIChatService.getInstance().isGroupBanned(chatInfo.getId());
        PopupMenu menu = new PopupMenu(getContext(), moreButton);
        if (group && !banned) {
            menu.getMenu().add("红包").setOnMenuItemClickListener(item -> {
                DiamondRedPacketActivity.start(host, chatInfo.getId());
                return true;
            });
            menu.getMenu().add("接龙").setOnMenuItemClickListener(item -> {
                GroupSolitaireBridge.open(host, chatInfo.getId(), messageHandler, () -> { });
                return true;
            });
        }
        if (!banned) {
            menu.getMenu().add("相册").setOnMenuItemClickListener(item -> {
                AlbumPicker.pickMedia(host, new AlbumPickerListener() {
                    @Override
                    public void onFinished(Uri originalUri, Uri transcodeUri) {
                        String path = "file".equals(originalUri.getScheme()) ? originalUri.getPath() : originalUri.toString();
                        messageHandler.sendMessage(ChatMessageBuilder.buildImageMessage(path));
                    }

                    @Override
                    public void onCancel() { }
                });
                return true;
            });
            menu.getMenu().add("位置").setOnMenuItemClickListener(item -> {
                ChatLocationPickerBridge.open(host, messageHandler, chatInfo.getId(), group, null);
                return true;
            });
            menu.getMenu().add("我的喜欢").setOnMenuItemClickListener(item -> {
                MyLikesShareBridge.open(host, chatInfo.getId(), chatInfo.getType(), messageHandler, null);
                return true;
            });
        }
        menu.show();
    }

    /** When set, showing the keyboard leaves the window's own soft input mode alone. */
    public void setKeepWindowOnKeyboard(boolean keep) {
        keepWindowOnKeyboard = keep;
    }

    public void setInputEnabled(boolean enabled) {
        textInput.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }

    public void setDraft(String draft) {
        if (!TextUtils.isEmpty(draft)) {
            textInput.setText(draft);
        }
    }

    public void requestInputFocus() {
        textInput.requestFocus();
    }
}

// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tuicore.util.ToastUtil;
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
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.List;

/** The chat's input line: a text field, a send button, the extra actions, the emoji panel's button and hold-to-talk. */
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
    private final Button voiceButton;
    private final ClassicPcmVoiceRecorder voiceRecorder = new ClassicPcmVoiceRecorder();
    private final TencentRealtimeAsrManager asrManager = new TencentRealtimeAsrManager();
    private PopupWindow voicePopup;
    private TikTokVoiceWaveView voiceWave;
    private TextView voiceHint;
    private Object asrDataSource;
    private long voiceStartMs;
    private long voiceEndMs;
    private boolean voiceCanceling;
    private FrameLayout moreGroups;
    private MessageHandler messageHandler;
    private ChatInfo chatInfo;
    private boolean keepWindowOnKeyboard;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        // This stub lays out a row of plain Buttons in code, unlike TUIKit's InputView, which
        // inflates its input layout.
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
        voiceButton = new Button(context);
        voiceButton.setText("按住说话");
        addView(voiceButton);
        voiceButton.setOnTouchListener((v, event) -> onVoiceTouch(event));
        // Four buttons beside the text field: each as wide as its word, at least a finger's width.
        for (Button button : new Button[] {sendButton, moreButton, faceButton, voiceButton}) {
            button.setMinWidth(ScreenUtil.dip2px(48));
            button.setMinimumWidth(ScreenUtil.dip2px(48));
        }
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
            // The panel keeps the height its frame gives it; the faces scroll inside it.
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(faceView);
            moreGroups.addView(scroll);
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

    /** Hold to record (the wave and the realtime text show meanwhile), release to send, slide up off the button to cancel. */
    private boolean onVoiceTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startVoice();
                return true;
            case MotionEvent.ACTION_MOVE:
                voiceCanceling = event.getY() < -voiceButton.getHeight();
                showVoiceHint();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (voiceCanceling || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    voiceRecorder.cancelRecord();
                    asrManager.cancel();
                } else {
                    voiceEndMs = System.currentTimeMillis();
                    voiceRecorder.stopRecord();
                    asrManager.stop();
                }
                return true;
            default:
                return false;
        }
    }

    private void startVoice() {
        if (messageHandler == null || voiceRecorder.isBusy()) {
            return;
        }
        voiceCanceling = false;
        voiceStartMs = System.currentTimeMillis();
        showVoicePopup();
        voiceRecorder.startRecord(new ClassicPcmVoiceRecorder.Callback() {
            @Override
            public void onStarted() {
                voiceWave.start();
                // The recorder hands its PCM to the realtime ASR; without the ASR SDK this ends in onError and the
                // voice goes out without text.
                asrDataSource = voiceRecorder.createAsrDataSource();
                asrManager.startWithPcmDataSource(getContext(), asrDataSource, new TencentRealtimeAsrManager.Callback() {
                    @Override
                    public void onTextChanged(String text) {
                        showVoiceHint();
                    }

                    @Override
                    public void onError(String message) {
                        TUIChatLog.w("InputView", "voice sent without realtime text: " + message);
                    }
                });
            }

            @Override
            public void onVoiceDb(double db) {
                voiceWave.addAmplitude(db);
            }

            @Override
            public void onFinished(String filePath) {
                endVoice();
                int seconds = (int) Math.max(1, Math.round((voiceEndMs - voiceStartMs) / 1000.0));
                messageHandler.sendMessage(ChatMessageBuilder.buildAudioMessage(filePath, seconds));
            }

            @Override
            public void onCanceled() {
                endVoice();
            }

            @Override
            public void onReachMaxDuration() {
                voiceEndMs = System.currentTimeMillis();
                asrManager.stop();
            }

            @Override
            public void onFailed(int code, String message) {
                asrManager.cancel();
                endVoice();
                ToastUtil.toastShortMessage(message);
            }
        });
    }

    /** The recording card over the chat: the voice's wave and, under it, its text or what releasing does. */
    private void showVoicePopup() {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(VERTICAL);
        card.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dip2px(16);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ScreenUtil.dip2px(12));
        background.setColor(Color.parseColor("#CC1C1C1C"));
        card.setBackground(background);
        voiceWave = new TikTokVoiceWaveView(getContext());
        card.addView(voiceWave, new LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(48)));
        voiceHint = new TextView(getContext());
        voiceHint.setTextColor(Color.WHITE);
        voiceHint.setMaxWidth(ScreenUtil.dip2px(200));
        card.addView(voiceHint);
        showVoiceHint();
        voicePopup = new PopupWindow(card, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        voicePopup.setTouchable(false);
        voicePopup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    private void showVoiceHint() {
        if (voiceHint == null) {
            return;
        }
        String text = asrManager.getRecognizedText();
        voiceHint.setText(voiceCanceling ? "松开手指，取消发送" : TextUtils.isEmpty(text) ? "松开发送，上滑取消" : text);
    }

    private void endVoice() {
        voiceWave.stop();
        voiceRecorder.releaseAsrDataSource(asrDataSource);
        asrDataSource = null;
        voicePopup.dismiss();
        voiceHint = null;
    }

    /** When set, showing the keyboard leaves the window's own soft input mode alone. */
    public void setKeepWindowOnKeyboard(boolean keep) {
        keepWindowOnKeyboard = keep;
    }

    public void setInputEnabled(boolean enabled) {
        textInput.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        voiceButton.setEnabled(enabled);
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

/*
 * Shows a group's notice and, for profiles whose canManage() is true, lets it be edited, published
 * or cleared. The GroupProfileBean arrives as the "groupInfo" intent extra and fills a read view
 * (text plus an optional publisher header) and an EditText. The right title-bar action first
 * switches to edit mode, then publishes. Publishing and clearing both send a "group_chat_profile"
 * AppApiRequest with the group ID and notification, then finish with RESULT_OK on success.
 * isEditModel and noticeSnapshot are shared by the back handler, the publish-button colour and the
 * publish check.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuicore.util.TuiChatToastTool;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupNoticeActivity extends BaseLightActivity {

    /**
     * Used only in the counter text, so 12 typed characters show "12/500".
     */
    private static final int NOTICE_MAX_LENGTH = 500;

    private TitleBarLayout titleBarLayout;
    private EditText editText;
    private View editContainer;
    private View noticeHeader;
    private View noticeCard;
    private View noticeTopLine;
    private ImageView avatarView;
    private TextView authorView;
    private TextView timeView;

    private TextView countView;
    private TextView contentView;

    private GroupProfileBean profileBean;
    /**
     * Decides which of contentView or editContainer is visible, whether back asks for
     * confirmation, and whether the publish colour is refreshed.
     */
    private boolean isEditModel = false;
    /**
     * Captured when edit mode starts; a blank publish offers to clear the notice only when one
     * existed at that moment, otherwise it does nothing.
     */
    private boolean hadNoticeOnEnter;
    /**
     * Set by bindNoticePublisher when any of nickname, avatar or time is present; drives the
     * header visibility and the content top margin.
     */
    private boolean hasPublisher;
    /**
     * Text of the editor when edit mode began; any difference from it enables publishing and
     * triggers the discard dialog on back.
     */
    private String noticeSnapshot = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        editText = findViewById(R.id.group_notice_text);
        editContainer = findViewById(R.id.group_notice_edit);
        countView = findViewById(R.id.group_notice_count);
        contentView = findViewById(R.id.group_notice_content);
        noticeHeader = findViewById(R.id.group_notice_header);
        noticeCard = findViewById(R.id.group_notice_card);
        noticeTopLine = findViewById(R.id.group_notice_top_line);
        avatarView = findViewById(R.id.group_notice_avatar);
        authorView = findViewById(R.id.group_notice_author);
        timeView = findViewById(R.id.group_notice_time);
        titleBarLayout = findViewById(R.id.group_notice_title_bar);
        titleBarLayout.setBackground(null);
        // Must run after titleBarLayout is found, because it resizes and pads that view.
        applyImmersiveStatusBar();
        profileBean = (GroupProfileBean) getIntent().getSerializableExtra("groupInfo");
        // Without a profile nothing can be shown, so the page closes before any listener is
        // attached.
        if (profileBean == null) {
            finish();
            return;
        }
        // Fills the editor before the watcher is attached, so bindNoticeContent sets the counter
        // itself, and before enterEditMode so the snapshot holds the stored notice.
        bindNoticeContent();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + "/" + NOTICE_MAX_LENGTH);
                // Does nothing outside edit mode, so text loaded while reading leaves the action
                // style alone.
                updatePublishButton();
            }
        });
        titleBarLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBarLayout.setTitle(getString(R.string.group_notice), ITitleBarLayout.Position.MIDDLE);
        titleBarLayout.getRightIcon().setVisibility(View.GONE);
        titleBarLayout.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileBean == null || !profileBean.canManage()) {
                    return;
                }
                // A first tap only switches modes; publishing happens on a later tap and only if
                // the text differs from the snapshot.
                if (!isEditModel) {
                    enterEditMode();
                    return;
                }
                if (canPublish()) {
                    publishNotice();
                }
            }
        });
        // Profiles that cannot manage get a read-only page with the right action hidden.
        if (!profileBean.canManage()) {
            titleBarLayout.getRightGroup().setVisibility(View.GONE);
            bindNoticePublisher();
            updateModeUi();
            return;
        }
        // A manager with no notice starts directly in the editor; bindNoticePublisher is skipped,
        // so hasPublisher stays false.
        if (isNoticeEmpty()) {
            enterEditMode();
            return;
        }
        titleBarLayout.setTitle(getString(R.string.group_edit), ITitleBarLayout.Position.RIGHT);
        applyRightActionStyle(R.color.group_notice_edit_action);
        bindNoticePublisher();
        updateModeUi();
    }

    @Override
    public void onBackPressed() {
        // Back from edit mode closes the page outright when the text equals the snapshot; there is
        // no path back to the read view here.
        if (isEditModel && !TextUtils.equals(editText.getText().toString(), noticeSnapshot)) {
            showExitEditDialog();
            return;
        }
        super.onBackPressed();
    }

    private void showExitEditDialog() {
        hideSoftInput();
        new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.group_notice_exit_edit))
                .setDialogWidth(0.75f)
                .setNegativeButton(getString(R.string.group_notice_exit), v -> finish())
                .setPositiveButton(getString(R.string.group_notice_continue_edit), v -> showSoftInput())
                .show();
    }

    private void enterEditMode() {
        // When re-entered after leaveEditMode, the editor was reset from the stored notice, so the
        // snapshot again equals the stored text.
        hadNoticeOnEnter = !isNoticeEmpty();
        noticeSnapshot = editText.getText().toString();
        isEditModel = true;
        titleBarLayout.setTitle(getString(R.string.edit_group_notice), ITitleBarLayout.Position.MIDDLE);
        titleBarLayout.setTitle(getString(R.string.group_notice_publish), ITitleBarLayout.Position.RIGHT);
        editText.setClickable(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        updateModeUi();
        updatePublishButton();
        // Puts the cursor after the last character so typing appends.
        editText.setSelection(editText.getText().length());
        showSoftInput();
    }

    private void publishNotice() {
        hideSoftInput();
        String notice = editText.getText().toString();
        // Whitespace-only text counts as blank, e.g. "   " with a previous notice asks to clear it
        // rather than publish spaces.
        if (isBlank(notice)) {
            if (hadNoticeOnEnter) {
                showClearNoticeDialog();
            }
            return;
        }
        // Text equal to the stored notice needs no request, so the page just returns to read mode.
        if (TextUtils.equals(notice, currentNotice())) {
            leaveEditMode();
            return;
        }
        // Non-blank text is sent as typed, surrounding spaces included.
        showPublishConfirmDialog(notice);
    }

    /**
     * Cancel reopens the keyboard because publishNotice hid it before this dialog.
     */
    private void showPublishConfirmDialog(String notice) {
        new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.group_notice_publish_confirm))
                .setDialogWidth(0.75f)
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), v -> showSoftInput())
                .setPositiveButton(getString(R.string.group_notice_publish_confirm_action), v -> confirmPublish(notice))
                .show();
    }

    private void confirmPublish(String notice) {
        // Checked again because this runs from a dialog callback after the user confirms.
        if (profileBean == null || TextUtils.isEmpty(profileBean.getGroupID()) || isBlank(notice)) {
            return;
        }
        AppApiRequest request = new AppApiRequest("group_chat_profile")
                .put("im_group_id", profileBean.getGroupID())
                .put("notification", notice);
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                TuiChatToastTool.setCenterToast("发布成功");
                // The caller learns of the change through RESULT_OK; the local bean is not updated
                // before finishing.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // On failure the page stays in edit mode with the text kept, so the user can
                // retry.
                ToastUtil.toastShortMessage("发布失败，请检查网络");
            }
        });
    }

    private void leaveEditMode() {
        isEditModel = false;
        titleBarLayout.setTitle(getString(R.string.group_notice), ITitleBarLayout.Position.MIDDLE);
        // The right action is restored only for managers; others keep it hidden.
        if (profileBean != null && profileBean.canManage()) {
            titleBarLayout.getRightGroup().setVisibility(View.VISIBLE);
            titleBarLayout.setTitle(getString(R.string.group_edit), ITitleBarLayout.Position.RIGHT);
            applyRightActionStyle(R.color.group_notice_edit_action);
        } else {
            titleBarLayout.getRightGroup().setVisibility(View.GONE);
        }
        // Runs after isEditModel is cleared, so the editor is reset from the stored notice as
        // well.
        bindNoticeContent();
        updateModeUi();
    }

    private boolean canPublish() {
        // An exact comparison: adding and removing a space still counts as unchanged, while a
        // trailing space added counts as changed.
        return !TextUtils.equals(editText.getText().toString(), noticeSnapshot);
    }

    private void updatePublishButton() {
        // Guards calls from the text watcher while not editing and any call before the title bar
        // is bound.
        if (!isEditModel || titleBarLayout == null) {
            return;
        }
        applyRightActionStyle(canPublish() ? R.color.group_notice_publish : R.color.group_notice_publish_disabled);
    }

    /**
     * Makes the status bar transparent with dark icons and lets the layout draw under it, then
     * grows the title bar to cover that area.
     */
    private void applyImmersiveStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
        }

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(true);

        // Extend the title bar under the transparent status bar
        int statusBarHeight = 0;
        // The status bar height comes from the platform dimen; if it is missing the title bar is
        // left as laid out.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight > 0 && titleBarLayout != null) {
            ViewGroup.LayoutParams params = titleBarLayout.getLayoutParams();
            // A non-positive height (MATCH_PARENT or WRAP_CONTENT) falls back to
            // page_title_height; e.g. 144px plus a 72px status bar gives 216px with 72px top
            // padding.
            int titleHeight = params.height > 0 ? params.height : getResources().getDimensionPixelSize(R.dimen.page_title_height);
            params.height = titleHeight + statusBarHeight;
            titleBarLayout.setLayoutParams(params);
            titleBarLayout.setPadding(titleBarLayout.getPaddingLeft(), statusBarHeight, titleBarLayout.getPaddingRight(), titleBarLayout.getPaddingBottom());
        }
    }

    /**
     * Re-applied after each setTitle call on the right position so the action keeps 16sp regular
     * text in the requested colour.
     */
    private void applyRightActionStyle(int colorRes) {
        TextView rightTitle = titleBarLayout.getRightTitle();
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTitle.setTypeface(Typeface.create(Typeface.SANS_SERIF, 400, false));
        rightTitle.setTextColor(getResources().getColor(colorRes));
    }

    private void showClearNoticeDialog() {
        new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.group_notice_clear_confirm))
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure), v -> clearNotice())
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), v -> {
                })
                .show();
    }

    /**
     * Sends an empty notification to clear the notice.
     */
    private void clearNotice() {
        if (profileBean == null || TextUtils.isEmpty(profileBean.getGroupID())) {
            return;
        }
        AppApiRequest request = new AppApiRequest("group_chat_profile")
                .put("im_group_id", profileBean.getGroupID())
                .put("notification", "");
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                // The bean is updated locally as well before finishing with RESULT_OK.
                profileBean.setNotification("");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // The server message is preferred; an empty one falls back to a fixed text.
                ToastUtil.toastShortMessage(TextUtils.isEmpty(message) ? "发布失败" : message);
            }
        });
    }

    private boolean isBlank(String value) {
        // True for null, empty and whitespace-only strings.
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim());
    }

    private String currentNotice() {
        // Null-safe stored notice, so the equality check in publishNotice never sees null.
        return profileBean == null || profileBean.getNotification() == null ? "" : profileBean.getNotification();
    }

    private void bindNoticeContent() {
        String notice = profileBean == null ? "" : profileBean.getNotification();
        if (notice == null) {
            notice = "";
        }
        contentView.setText(notice);
        // While editing, the editor is left untouched so typed text is not overwritten.
        if (!isEditModel) {
            editText.setText(notice);
        }
        if (countView != null) {
            // The counter is taken from the editor, which may hold edited text rather than the
            // stored notice.
            countView.setText(editText.getText().length() + "/" + NOTICE_MAX_LENGTH);
        }
    }

    private void updateModeUi() {
        contentView.setVisibility(isEditModel ? View.GONE : View.VISIBLE);
        editContainer.setVisibility(isEditModel ? View.VISIBLE : View.GONE);
        noticeHeader.setVisibility(!isEditModel && hasPublisher ? View.VISIBLE : View.GONE);
        noticeTopLine.setVisibility(isEditModel ? View.GONE : View.VISIBLE);
        // Edit mode uses 16dp card padding and read mode 12dp.
        int padding = dp(isEditModel ? 16 : 12);
        noticeCard.setPadding(padding, padding, padding, padding);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Only the read view with a publisher header gets a 16dp gap; setLayoutParams is called
        // only when the margin actually changes.
        int topMargin = isEditModel || !hasPublisher ? 0 : dp(16);
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            contentView.setLayoutParams(params);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 12dp at density 2.75 gives 33px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void bindNoticePublisher() {
        // No header is shown for an empty notice or a closing page.
        if (isFinishing() || profileBean == null || isNoticeEmpty()) {
            hasPublisher = false;
            return;
        }
        String nickName = profileBean.getNotificationUpdaterNickName();
        String avatar = profileBean.getNotificationUpdaterAvatar();
        String time = formatNoticeTime(profileBean.getNotificationUpdatedAt());
        // Any one of the three fields is enough to show the header, so a notice with only a time
        // still shows it with an empty name.
        hasPublisher = !TextUtils.isEmpty(nickName)
                || !TextUtils.isEmpty(avatar)
                || !TextUtils.isEmpty(time);

        authorView.setText(nickName == null ? "" : nickName);
        timeView.setText(time);
        loadAvatar(avatar);
        // Refreshes the layout here too, since hasPublisher just changed.
        updateModeUi();
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp into a shorter display form; text that does not
     * parse is shown unchanged, and an empty value gives an empty string.
     */
    private String formatNoticeTime(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = parser.parse(value.trim());
            if (date == null) {
                return value;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
            return formatter.format(date);
        } catch (ParseException ignored) {
            return value;
        }
    }

    /**
     * Same test as isBlank, applied to the stored notice.
     */
    private boolean isNoticeEmpty() {
        return profileBean == null
                || TextUtils.isEmpty(profileBean.getNotification())
                || TextUtils.isEmpty(profileBean.getNotification().trim());
    }

    private void loadAvatar(String avatarUrl) {
        int placeholder = TUIThemeManager.getAttrResId(this, com.tencent.qcloud.tuikit.timcommon.R.attr.core_default_user_icon);
        // Without a URL the placeholder resource itself is loaded, so the avatar still shows the
        // default icon, circle-cropped.
        Object source = TextUtils.isEmpty(avatarUrl) ? placeholder : avatarUrl;
        Glide.with(this)
                .load(source)
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(placeholder).error(placeholder))
                .into(avatarView);
    }

    private void showSoftInput() {
        editText.requestFocus();
        // Showing the keyboard is deferred to the editor's message queue so it runs after the
        // focus request has been applied.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Clearing focus after hiding keeps the editor from pulling the keyboard back up.
        editText.clearFocus();
    }
}

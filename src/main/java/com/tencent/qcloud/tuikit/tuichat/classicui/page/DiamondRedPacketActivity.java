/*
 * Lets a user compose and send a coin red packet to a group, either lucky (one total split across
 * a count) or normal (a fixed amount per packet). Two ViewPager2 pages keep their text in
 * PacketPage objects and show it through PacketHolder views; the count and blessing are mirrored
 * between both pages, and the amount is cleared on every tab switch. The server group id comes
 * from group_chat_detail, and limits and balance come from group_red_packet_prepare; updateForm
 * and resolveError check the form against them. Submit opens a bottom cashier dialog that fetches
 * prepare again, then calls group_red_packet_send. The send reuses one request number across
 * retries of the same packet and waits until the group name and avatar URL are ready.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.BottomDialogBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.ImagePickUploadBridge;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.GroupChatDisplayInfoCache;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bridge.DiamondRechargeBridge;
import com.tencent.qcloud.tuikit.tuichat.bridge.GroupRedPacketRecordsBridge;
import com.tencent.qcloud.tuikit.tuichat.util.GroupAvatarSnapshot;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.UUID;

/**
 * All form, limit and cashier state lives in fields of this activity. The AppApiBridge callbacks
 * check isFinishing before they write to those fields.
 */
public class DiamondRedPacketActivity extends BaseLightActivity {
    private static final String TAG = "DiamondRedPacket";

    /**
     * start() puts the group id under this key, and onCreate finishes at once if the value is
     * empty.
     */
    public static final String EXTRA_GROUP_ID = "group_id";
    /**
     * Bundle keys written in onSaveInstanceState and read back in setupPager, so the tab, all six
     * field texts, the pending request number and the detail id survive recreation.
     */
    private static final String STATE_TYPE = "packet_type";
    private static final String STATE_LUCKY_COUNT = "lucky_count";
    private static final String STATE_LUCKY_AMOUNT = "lucky_amount";
    private static final String STATE_LUCKY_MESSAGE = "lucky_message";
    private static final String STATE_NORMAL_COUNT = "normal_count";
    private static final String STATE_NORMAL_AMOUNT = "normal_amount";
    private static final String STATE_NORMAL_MESSAGE = "normal_message";
    private static final String STATE_REQUEST_NO = "request_no";
    private static final String STATE_REQUEST_SIGNATURE = "request_signature";
    private static final String STATE_GROUP_DETAIL_ID = "group_detail_id";

    /**
     * These values serve as pager positions and as indexes into pages and holders. The server
     * packet_type is the index plus one, so lucky is sent as 1 and normal as 2.
     */
    private static final int TYPE_LUCKY = 0;
    private static final int TYPE_NORMAL = 1;
    /**
     * Maximum blessing length in chars. resolveError checks the raw text, while showCashier and
     * sendPacket check the trimmed text.
     */
    private static final int MESSAGE_LIMIT = 25;

    private String groupId = "";
    /**
     * Server-side group id resolved from the IM group id. It stays empty until group_chat_detail
     * succeeds, and both prepare and send return early while it is empty.
     */
    private String groupDetailId = "";
    private int packetType = TYPE_LUCKY;
    /**
     * The request number is tied to a signature of the packet contents, so an identical packet
     * retried after a failure carries the same number.
     */
    private String requestNo = "";
    private String requestSignature = "";
    /**
     * A server error is shown only while formSignature() still equals the signature stored with
     * it; any edit to the form clears it in updateForm.
     */
    private String serverError = "";
    private String serverErrorSignature = "";

    private TitleBarLayout titleBarLayout;
    private TextView errorView;
    private TextView luckyTab;
    private TextView normalTab;
    private View luckyIndicator;
    private View normalIndicator;
    private TextView totalView;
    private TextView submitView;
    private TextView expireView;
    private View keyboardView;

    private ViewPager2 viewPager;
    private PacketPagerAdapter pagerAdapter;
    /**
     * The number field that the custom keypad writes into. While it is null or unfocused, key
     * presses are ignored.
     */
    private EditText keyboardTarget;
    private String defaultBlessing = "";
    /**
     * Values from the prepare response. resolveError skips a limit whose value is 0 or less, so a
     * missing field means that limit is not enforced.
     */
    private int expireHours;
    private long balance;
    private int memberCount;
    private int maxCount;
    private long maxPerCoin;
    private long maxTotalCoin;
    /**
     * Stays false until the first prepare succeeds. Until then the limit and balance checks are
     * skipped, the balance shows "--" and submit stays disabled.
     */
    private boolean prepareLoaded;
    /**
     * Prevents a second group_chat_detail request while one is in flight, for example when
     * onCreate and onResume both ask for it.
     */
    private boolean loadingDetail;
    /**
     * True from the send request until its callback. While true it blocks a second send, closing
     * the cashier and enabling submit.
     */
    private boolean sending;
    /**
     * Incremented each time the cashier opens. A prepare response updates the dialog only if it
     * carries the current value.
     */
    private int cashierSeq;
    /**
     * Snapshot of the form taken when the cashier opens. The cashier check and the send use these
     * values, not the live fields.
     */
    private long cashierTotal;
    private long cashierCount;
    private long cashierAmount;
    private boolean cashierLucky;
    private String cashierBlessing = "";
    private Dialog cashierDialog;
    private TextView cashierAmountView;
    private TextView cashierRemainView;
    private TextView cashierErrorView;
    private TextView cashierSendView;
    /**
     * Set when the server reports the packet as not yet sent, so that closing the cashier
     * afterwards also finishes the activity.
     */
    private boolean cashierFinishOnDismiss;
    private String groupName = "";
    private String groupFaceUrl = "";
    /**
     * avatarReady turns true once the group name and face lookup ends by any path.
     * sendWhenAvatarReady marks a send that was held back until then.
     */
    private boolean avatarReady;
    private boolean sendWhenAvatarReady;

    /**
     * Returns silently on a null context or an empty id. NEW_TASK is added because starting an
     * activity from a non-Activity context requires it.
     */
    public static void start(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = new Intent(context, DiamondRedPacketActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_diamond_red_packet);
        bindViews();
        // Runs after bindViews because it resizes titleBarLayout to make room for the status bar.
        applyImmersiveStatusBar();
        setupTitleBar();
        // Restores the saved tab and field texts before the adapter is attached, so the first bind
        // fills the fields from them.
        setupPager(savedInstanceState);
        setupKeyboard();
        // The label shows 24 hours until prepare returns a positive expire_hours.
        expireView.setText(getString(R.string.diamond_red_packet_expire, 24));
        // On first launch this request is already in flight when onResume calls loadPrepare. That
        // call finds the id empty, asks for the id again and hits the loadingDetail guard; the id
        // callback then calls loadPrepare itself.
        loadGroupDetailId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the limits and balance again on every resume, including after returning from the
        // recharge or records screens.
        loadPrepare();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pagerAdapter is null when onCreate finished early for a missing group id, and then
        // nothing is saved.
        if (pagerAdapter == null) {
            return;
        }
        outState.putInt(STATE_TYPE, viewPager.getCurrentItem());
        outState.putString(STATE_LUCKY_COUNT, pagerAdapter.pages[TYPE_LUCKY].count);
        outState.putString(STATE_LUCKY_AMOUNT, pagerAdapter.pages[TYPE_LUCKY].amount);
        outState.putString(STATE_LUCKY_MESSAGE, pagerAdapter.pages[TYPE_LUCKY].message);
        outState.putString(STATE_NORMAL_COUNT, pagerAdapter.pages[TYPE_NORMAL].count);
        outState.putString(STATE_NORMAL_AMOUNT, pagerAdapter.pages[TYPE_NORMAL].amount);
        outState.putString(STATE_NORMAL_MESSAGE, pagerAdapter.pages[TYPE_NORMAL].message);
        outState.putString(STATE_REQUEST_NO, requestNo);
        outState.putString(STATE_REQUEST_SIGNATURE, requestSignature);
        outState.putString(STATE_GROUP_DETAIL_ID, groupDetailId);
    }

    private void bindViews() {
        titleBarLayout = findViewById(R.id.diamond_red_packet_title_bar);
        errorView = findViewById(R.id.tv_error);
        luckyTab = findViewById(R.id.tab_lucky);
        normalTab = findViewById(R.id.tab_normal);
        luckyIndicator = findViewById(R.id.tab_lucky_indicator);
        normalIndicator = findViewById(R.id.tab_normal_indicator);
        viewPager = findViewById(R.id.diamond_red_packet_pager);
        totalView = findViewById(R.id.tv_total);
        submitView = findViewById(R.id.tv_submit);
        expireView = findViewById(R.id.tv_expire);
        keyboardView = findViewById(R.id.layout_number_keyboard);
        // The keypad starts INVISIBLE rather than GONE, so it keeps its layout space when shown
        // and hidden. The empty click listener takes taps on it so they do not reach the parent's
        // blank-area handler.
        keyboardView.setVisibility(View.INVISIBLE);
        keyboardView.setOnClickListener(v -> {
        });
        // A tap on the title bar's parent counts as a tap on a blank area and closes both
        // keyboards.
        View titleParent = (View) titleBarLayout.getParent();
        titleParent.setOnClickListener(v -> hideKeyboardFromBlank());
        submitView.setOnClickListener(v -> showCashier());
    }

    private void setupTitleBar() {
        titleBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.tuichat_mzhb_page_bg));
        titleBarLayout.setTitle(getString(R.string.diamond_red_packet_send_title), ITitleBarLayout.Position.MIDDLE);
        // The left group closes the page, and the right icon is hidden so that only the right
        // title text remains. That text opens the records screen.
        titleBarLayout.getLeftGroup().setOnClickListener(v -> finish());
        titleBarLayout.getRightIcon().setVisibility(View.GONE);
        titleBarLayout.getRightTitle().setText("红包记录");
        titleBarLayout.getRightTitle().setTextColor(0xFF666666);
        titleBarLayout.getRightTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleBarLayout.getRightTitle().setTypeface(null, Typeface.NORMAL);
        titleBarLayout.setOnRightClickListener(v -> openRecords());
    }

    private void setupPager(Bundle savedInstanceState) {
        pagerAdapter = new PacketPagerAdapter();
        if (savedInstanceState != null) {
            packetType = savedInstanceState.getInt(STATE_TYPE, TYPE_LUCKY);
            pagerAdapter.pages[TYPE_LUCKY].count = savedInstanceState.getString(STATE_LUCKY_COUNT, "");
            pagerAdapter.pages[TYPE_LUCKY].amount = savedInstanceState.getString(STATE_LUCKY_AMOUNT, "");
            pagerAdapter.pages[TYPE_LUCKY].message = savedInstanceState.getString(STATE_LUCKY_MESSAGE, "");
            pagerAdapter.pages[TYPE_NORMAL].count = savedInstanceState.getString(STATE_NORMAL_COUNT, "");
            pagerAdapter.pages[TYPE_NORMAL].amount = savedInstanceState.getString(STATE_NORMAL_AMOUNT, "");
            pagerAdapter.pages[TYPE_NORMAL].message = savedInstanceState.getString(STATE_NORMAL_MESSAGE, "");
            requestNo = savedInstanceState.getString(STATE_REQUEST_NO, "");
            requestSignature = savedInstanceState.getString(STATE_REQUEST_SIGNATURE, "");
            groupDetailId = savedInstanceState.getString(STATE_GROUP_DETAIL_ID, "");
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps the neighbouring page bound, so both holders exist and count and blessing edits
        // can be mirrored into the other page's fields.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The amounts are reset only when the selected position differs from the stored
                // type. Re-selecting the same tab keeps what was typed.
                boolean typeChanged = packetType != position;
                packetType = position;
                styleTab(luckyTab, luckyIndicator, position == TYPE_LUCKY);
                styleTab(normalTab, normalIndicator, position == TYPE_NORMAL);
                View focused = getCurrentFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                keyboardTarget = null;
                hideNumberKeyboard();
                if (typeChanged) {
                    // Copies the count and blessing from the page being left into both pages, then
                    // clears the amount on both. On the lucky page the amount means the total, on
                    // the normal page it means the amount per packet, so one value cannot carry
                    // over.
                    pagerAdapter.syncCountAndMessageFrom(position == TYPE_LUCKY ? TYPE_NORMAL : TYPE_LUCKY);
                    clearPacketAmounts();
                }
                updateForm();
            }
        });
        luckyTab.setOnClickListener(v -> viewPager.setCurrentItem(TYPE_LUCKY, true));
        normalTab.setOnClickListener(v -> viewPager.setCurrentItem(TYPE_NORMAL, true));
        // Jumps to the restored tab without animation. When nothing was restored this is 0, the
        // lucky tab.
        viewPager.setCurrentItem(packetType, false);
    }

    /**
     * Each digit key inserts its own label text, so the key label in the layout must be exactly
     * that digit.
     */
    private void setupKeyboard() {
        int[] keyIds = {
                R.id.kb_1, R.id.kb_2, R.id.kb_3, R.id.kb_4, R.id.kb_5,
                R.id.kb_6, R.id.kb_7, R.id.kb_8, R.id.kb_9, R.id.kb_0
        };
        for (int keyId : keyIds) {
            findViewById(keyId).setOnClickListener(v -> insertDigit(((TextView) v).getText().toString()));
        }
        findViewById(R.id.kb_delete).setOnClickListener(v -> deleteDigit());
        // The confirm key does nothing but close the keypad and clear focus.
        findViewById(R.id.kb_confirm).setOnClickListener(v -> hideKeyboardFromBlank());
    }

    @Override
    protected void onDestroy() {
        // Clears the finish flag and dismisses the cashier with its listener removed, so
        // dismissing it during destroy does not call finish() again.
        cashierFinishOnDismiss = false;
        dismissCashierDialog(false);
        super.onDestroy();
    }

    /**
     * Page-only refresh: seq 0 with onlyCashier false never touches the cashier dialog.
     */
    private void loadPrepare() {
        loadPrepare(0, false);
    }

    private void loadPrepare(int seq, boolean onlyCashier) {
        // Without a detail id the prepare is postponed. When loadGroupDetailId succeeds for the
        // first time it calls back into loadPrepare().
        if (TextUtils.isEmpty(groupDetailId)) {
            loadGroupDetailId();
            return;
        }
        AppApiRequest request = new AppApiRequest("group_red_packet_prepare")
                .put("group_chat_id", groupDetailId);
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                if (isFinishing()) {
                    return;
                }
                prepareLoaded = true;
                memberCount = result.getInt("member_count", 0);
                // max_count is parsed as a long and then clamped to the int range. For example,
                // "3,000,000,000" becomes 3000000000 and then Integer.MAX_VALUE.
                maxCount = (int) Math.min(Integer.MAX_VALUE, parseBalance(result.getString("max_count")));
                balance = parseBalance(result.getString("coin_balance"));
                maxPerCoin = parseBalance(result.getString("max_per_coin"));
                maxTotalCoin = parseBalance(result.getString("max_total_coin"));
                expireHours = result.getInt("expire_hours", 0);
                defaultBlessing = result.getString("default_blessing");
                // A zero or missing expire_hours leaves the current expiry label as it is.
                if (expireHours > 0) {
                    expireView.setText(getString(R.string.diamond_red_packet_expire, expireHours));
                }
                refreshPages();
                // Only the prepare started by the cashier that is open now may update it. If the
                // cashier was opened twice (seq 2), a late reply to seq 1 only refreshes the
                // pages.
                if (onlyCashier && seq == cashierSeq) {
                    bindCashierReady();
                }
            }

            @Override
            public void onError(int code, String message) {
                TUIChatLog.e(TAG, "loadPrepare errorCode:" + code + " message:" + message);
                // A failed page-only prepare is just logged. A failed cashier prepare shows a load
                // error and leaves send disabled.
                if (onlyCashier && seq == cashierSeq) {
                    showCashierError(getString(R.string.diamond_red_packet_cashier_error_load), false);
                }
            }
        });
    }

    /**
     * Does nothing when a lookup is already running or there is no IM group id. The flag is reset
     * in both callbacks before anything else.
     */
    private void loadGroupDetailId() {
        if (loadingDetail || TextUtils.isEmpty(groupId)) {
            return;
        }
        loadingDetail = true;
        AppApiBridge.request(new AppApiRequest("group_chat_detail")
                        .put("im_group_id", groupId)
                        .put("_silent_business_error", true),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        loadingDetail = false;
                        if (isFinishing()) {
                            return;
                        }
                        String id = result.getString("id");
                        // An empty id or "0" counts as not found. The avatar step is still marked
                        // finished so that avatarReady does not stay false.
                        if (TextUtils.isEmpty(id) || "0".equals(id)) {
                            TUIChatLog.e(TAG, "loadGroupDetailId empty id");
                            finishAvatarPrepare();
                            return;
                        }
                        // prepare is triggered only on the first id found. Later lookups just
                        // update the id and the group snapshot.
                        boolean idChanged = TextUtils.isEmpty(groupDetailId);
                        groupDetailId = id;
                        bindGroupSnapshot(result);
                        if (idChanged) {
                            loadPrepare();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        loadingDetail = false;
                        TUIChatLog.e(TAG, "loadGroupDetailId errorCode:" + code + " message:" + message);
                        finishAvatarPrepare();
                    }
                });
    }

    /**
     * Prefers display_title for the group name and otherwise formats one from group_name and
     * is_name_set. For the face URL it uses a remote URL from the response, else keeps one it
     * already has, else captures a local avatar snapshot and uploads it. Each outcome of capture
     * and upload, except a finishing activity, ends in finishAvatarPrepare.
     */
    private void bindGroupSnapshot(AppApiResult result) {
        String title = result.getString("display_title");
        String name = result.getString("group_name");
        boolean nameSet = result.getInt("is_name_set", 0) == 1;
        groupName = TextUtils.isEmpty(title)
                ? GroupChatDisplayInfoCache.formatGroupTitle(name, nameSet, 0)
                : title;
        String faceUrl = result.getString("face_url");
        if (isRemoteUrl(faceUrl)) {
            groupFaceUrl = faceUrl;
            finishAvatarPrepare();
            return;
        }
        // Once a face URL is known, or the avatar step has already finished, later lookups do not
        // capture or upload again.
        if (avatarReady || !TextUtils.isEmpty(groupFaceUrl)) {
            finishAvatarPrepare();
            return;
        }
        GroupAvatarSnapshot.capture(this, groupId, localFaceUrl -> {
            if (isFinishing()) {
                return;
            }
            // The snapshot may already be a remote URL, which is then used without an upload. An
            // empty result means there is no avatar, and send goes ahead without group_face_url.
            if (isRemoteUrl(localFaceUrl)) {
                groupFaceUrl = localFaceUrl;
                finishAvatarPrepare();
                return;
            }
            if (TextUtils.isEmpty(localFaceUrl)) {
                finishAvatarPrepare();
                return;
            }
            ImagePickUploadBridge.uploadLocal("3119", localFaceUrl,
                    new ImagePickUploadBridge.Callback() {
                        @Override
                        public void onSuccess(String url) {
                            if (!isFinishing()) {
                                // A null upload result is stored as empty, and sendPacket then
                                // leaves out group_face_url.
                                groupFaceUrl = url == null ? "" : url;
                            }
                            finishAvatarPrepare();
                        }

                        @Override
                        public void onError(String message) {
                            TUIChatLog.e(TAG, "upload group avatar: " + message);
                            finishAvatarPrepare();
                        }

                        @Override
                        public void onCancel() {
                            finishAvatarPrepare();
                        }
                    });
        });
    }

    /**
     * Marks the avatar step as finished. If a send was held back for it, the send resumes only
     * while the cashier is still showing; otherwise the held-back send is dropped. The pending
     * flag is cleared on both paths.
     */
    private void finishAvatarPrepare() {
        avatarReady = true;
        if (sendWhenAvatarReady && !isFinishing()) {
            sendWhenAvatarReady = false;
            if (cashierDialog != null && cashierDialog.isShowing()) {
                sendPacket();
            }
            return;
        }
        sendWhenAvatarReady = false;
    }

    private boolean isRemoteUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String url = value.trim();
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Repeats the submit checks on the live fields, then freezes them into the cashier fields. The
     * total for a lucky packet is the amount itself. For a normal packet it is count times amount,
     * capped by safeMultiply, so 5 packets of 20 give 100, while lucky 5 with 20 gives 20.
     */
    private void showCashier() {
        if (sending || (cashierDialog != null && cashierDialog.isShowing())
                || !submitView.isEnabled()) {
            return;
        }
        PacketHolder holder = currentPage();
        if (holder == null || TextUtils.isEmpty(groupDetailId)) {
            return;
        }
        long count = readLong(holder.countEdit.getText().toString().trim());
        long perOrTotal = readLong(holder.amountEdit.getText().toString().trim());
        String blessing = holder.messageEdit.getText().toString().trim();
        if (count < 1 || perOrTotal < 1 || blessing.length() > MESSAGE_LIMIT) {
            return;
        }
        cashierCount = count;
        cashierAmount = perOrTotal;
        cashierBlessing = blessing;
        cashierLucky = holder.lucky;
        cashierTotal = cashierLucky ? perOrTotal : safeMultiply(count, perOrTotal);
        // Both the custom keypad and the system keyboard are closed before the dialog covers the
        // page.
        keyboardTarget = null;
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        hideNumberKeyboard();
        hideSoftInput();
        // A new cashier starts without the finish-on-close behaviour that a previous pending send
        // may have set.
        cashierFinishOnDismiss = false;

        // The layout is inflated through the dialog's theme so that its views get the
        // BottomDialog_Full attributes.
        Context themeContext = new ContextThemeWrapper(this, R.style.BottomDialog_Full);
        View view = LayoutInflater.from(themeContext).inflate(R.layout.dialog_diamond_red_packet_cashier, null);
        Dialog dialog = BottomDialogBridge.createWindow(this, R.style.BottomDialog_Full, view, ViewGroup.LayoutParams.MATCH_PARENT);
        configureCashierWindow(dialog);
        cashierAmountView = dialog.findViewById(R.id.tv_cashier_amount);
        cashierRemainView = dialog.findViewById(R.id.tv_cashier_remain);
        cashierErrorView = dialog.findViewById(R.id.tv_cashier_error);
        cashierSendView = dialog.findViewById(R.id.tv_cashier_send);
        // The remaining balance shows "--" and send stays disabled until bindCashierReady checks
        // the snapshot against a fresh prepare.
        bindCashierCoin(cashierAmountView, String.valueOf(cashierTotal), true);
        bindCashierCoin(cashierRemainView, "--", false);
        cashierErrorView.setVisibility(View.INVISIBLE);
        updateCashierSendTopMargin(false);
        cashierSendView.setEnabled(false);
        cashierSendView.setOnClickListener(v -> confirmCashier());
        View containerView = dialog.findViewById(R.id.layout_cashier_container);
        View sheetView = dialog.findViewById(R.id.layout_cashier_sheet);
        if (containerView != null) {
            // A tap on the dim area outside the sheet closes the dialog unless a send is running.
            // The sheet's empty listener takes its own taps so they never reach the container.
            containerView.setOnClickListener(v -> {
                if (!sending) {
                    dialog.dismiss();
                }
            });
        }
        if (sheetView != null) {
            sheetView.setOnClickListener(v -> {
            });
        }
        dialog.findViewById(R.id.tv_cashier_close).setOnClickListener(v -> {
            if (!sending) {
                dialog.dismiss();
            }
        });
        // Runs only for dismissals that keep the listener. It drops the reference, cancels any
        // held-back send and finishes the page after a pending send result.
        dialog.setOnDismissListener(d -> {
            cashierDialog = null;
            sendWhenAvatarReady = false;
            if (cashierFinishOnDismiss && !isFinishing()) {
                finish();
            }
        });
        cashierDialog = dialog;
        dialog.show();
        // After show(), insets are requested again so that the listener set in
        // configureCashierWindow sizes the nav fill with the real window insets.
        View navFill = dialog.findViewById(R.id.cashier_nav_fill);
        if (navFill != null) {
            navFill.post(() -> ViewCompat.requestApplyInsets(navFill));
        }
        // Ties this dialog to its own prepare request, which then refreshes both the pages and the
        // cashier.
        int seq = ++cashierSeq;
        loadPrepare(seq, true);
    }

    /**
     * Makes the dialog window full-screen, transparent and dimmed at 0.45, drawn under the system
     * bars. The nav fill view and the root bottom padding follow the insets so the sheet clears
     * the navigation bar.
     */
    private void configureCashierWindow(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setDimAmount(0.45f);
            View rootView = dialog.findViewById(R.id.layout_cashier_root);
            View navFill = dialog.findViewById(R.id.cashier_nav_fill);
            if (navFill != null) {
                ViewCompat.setOnApplyWindowInsetsListener(navFill, (view, insets) -> {
                    updateCashierNavFillHeight(view, insets);
                    updateCashierRootBottomPadding(rootView, insets);
                    // The insets are returned unchanged, so child views still receive them.
                    return insets;
                });
            }
        }
    }

    /**
     * The fill height is the larger of the navigation bar and tappable element bottom insets. For
     * example, nav 48 px with tappable 0 gives 48 px. A height of 0 hides the view entirely.
     */
    private void updateCashierNavFillHeight(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        Insets tappableInsets = insets.getInsets(WindowInsetsCompat.Type.tappableElement());
        int bottom = Math.max(navInsets.bottom, tappableInsets.bottom);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.height != bottom) {
            params.height = bottom;
            view.setLayoutParams(params);
        }
        view.setVisibility(bottom > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The bottom padding is 24dp, plus 12dp when the tappable bottom inset is 0. That gives 36dp
     * in that case and 24dp otherwise, and setPadding runs only when the value changes.
     */
    private void updateCashierRootBottomPadding(@Nullable View rootView,
                                                @NonNull WindowInsetsCompat insets) {
        if (rootView == null) {
            return;
        }
        Insets tappableInsets = insets.getInsets(WindowInsetsCompat.Type.tappableElement());
        float extra = tappableInsets.bottom == 0 ? 12f : 0f;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24f + extra, getResources().getDisplayMetrics());
        if (rootView.getPaddingBottom() != padding) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(),
                    rootView.getPaddingRight(), padding);
        }
    }

    /**
     * The listener is removed before dismissing so its finish logic cannot run. Finishing happens
     * here only when the caller asks for it and a pending result set the flag; both callers shown
     * pass false.
     */
    private void dismissCashierDialog(boolean finishIfNeeded) {
        if (cashierDialog != null) {
            cashierDialog.setOnDismissListener(null);
            cashierDialog.dismiss();
            cashierDialog = null;
        }
        if (finishIfNeeded && cashierFinishOnDismiss && !isFinishing()) {
            finish();
        }
    }

    /**
     * showCashierSending keeps send enabled but unclickable, so the isClickable check is what
     * stops a second tap during a send. The dialog also cannot be cancelled until the result
     * arrives.
     */
    private void confirmCashier() {
        if (sending || cashierSendView == null || !cashierSendView.isEnabled()
                || !cashierSendView.isClickable()) {
            return;
        }
        if (cashierDialog != null) {
            cashierDialog.setCancelable(false);
            cashierDialog.setCanceledOnTouchOutside(false);
        }
        showCashierSending();
        sendPacket();
    }

    /**
     * Clears any old error and shows the sending label. The button keeps its enabled look while
     * clickable false blocks taps.
     */
    private void showCashierSending() {
        if (cashierErrorView != null) {
            cashierErrorView.setText("");
            cashierErrorView.setVisibility(View.INVISIBLE);
        }
        updateCashierSendTopMargin(false);
        if (cashierSendView == null) {
            return;
        }
        cashierSendView.setText(R.string.diamond_red_packet_cashier_sending);
        cashierSendView.setEnabled(true);
        cashierSendView.setClickable(false);
    }

    /**
     * The remaining balance is clamped at 0; for example, balance 50 and total 80 show 0. The
     * snapshot is checked with the empty flags false. A balance error is shown as is, and any
     * other rule failure is replaced by a generic changed-conditions message. Send stays disabled
     * in both error cases.
     */
    private void bindCashierReady() {
        if (cashierDialog == null || !cashierDialog.isShowing() || sending) {
            return;
        }
        long remain = balance - cashierTotal;
        if (remain < 0) {
            remain = 0;
        }
        bindCashierCoin(cashierRemainView, String.valueOf(remain), false);
        String error = resolveError(cashierCount, false, cashierAmount, false,
                cashierBlessing, cashierLucky, cashierTotal);
        if (TextUtils.isEmpty(error)) {
            cashierErrorView.setText("");
            cashierErrorView.setVisibility(View.INVISIBLE);
            updateCashierSendTopMargin(false);
            cashierSendView.setEnabled(true);
        } else if (getString(R.string.diamond_red_packet_error_balance).equals(error)) {
            showCashierError(error, false);
        } else {
            showCashierError(getString(R.string.diamond_red_packet_cashier_error_changed), false);
        }
    }

    /**
     * Restores the normal send label and clickability whatever the outcome. canSend decides
     * whether the user may try again, and an empty message hides the error line.
     */
    private void showCashierError(String message, boolean canSend) {
        if (cashierErrorView == null) {
            return;
        }
        boolean hasError = !TextUtils.isEmpty(message);
        cashierErrorView.setText(message);
        cashierErrorView.setVisibility(hasError ? View.VISIBLE : View.INVISIBLE);
        updateCashierSendTopMargin(hasError);
        if (cashierSendView != null) {
            cashierSendView.setText(R.string.diamond_red_packet_cashier_send);
            cashierSendView.setEnabled(canSend);
            cashierSendView.setClickable(true);
        }
    }

    /**
     * The top margin is 16dp when an error line is shown and -4dp otherwise, and it is applied
     * only when it changes.
     */
    private void updateCashierSendTopMargin(boolean hasError) {
        if (cashierSendView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cashierSendView.getLayoutParams();
        if (params == null) {
            return;
        }
        int topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                hasError ? 16 : -4,
                getResources().getDisplayMetrics()
        );
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            cashierSendView.setLayoutParams(params);
        }
    }

    /**
     * The amount being paid is shown in the highlight colour, and the remaining balance in the
     * normal text colour.
     */
    private void bindCashierCoin(TextView view, String value, boolean highlight) {
        if (view == null) {
            return;
        }
        view.setText(value);
        view.setTextColor(ContextCompat.getColor(this,
                highlight ? R.color.tuichat_mzhb_recharge : R.color.tuichat_mzhb_text));
    }

    /**
     * Called from confirmCashier and again from finishAvatarPrepare when it was held back. It
     * rechecks the snapshot, builds the request from the cashier fields, and blocks further sends
     * until the callback arrives.
     */
    private void sendPacket() {
        if (sending || TextUtils.isEmpty(groupDetailId)) {
            return;
        }
        if (!avatarReady) {
            sendWhenAvatarReady = true;
            return;
        }
        if (cashierCount < 1 || cashierAmount < 1 || cashierBlessing.length() > MESSAGE_LIMIT) {
            return;
        }
        // For example, a lucky packet in group 77 with 5 packets, 100 coins and the blessing "hi"
        // gives the signature "77|1|5|100|hi".
        int packet = cashierLucky ? TYPE_LUCKY + 1 : TYPE_NORMAL + 1;
        String signature = groupDetailId + "|" + packet + "|"
                + cashierCount + "|" + cashierAmount + "|" + cashierBlessing;
        // The same request number is reused while the identical packet is retried.
        if (!signature.equals(requestSignature) || TextUtils.isEmpty(requestNo)) {
            requestSignature = signature;
            requestNo = UUID.randomUUID().toString().replace("-", "");
        }
        sending = true;
        // Submit on the page stays disabled until a callback resets sending and calls updateForm.
        submitView.setEnabled(false);
        AppApiRequest request = new AppApiRequest("group_red_packet_send")
                .put("request_no", requestNo)
                .put("group_chat_id", groupDetailId)
                .put("packet_type", packet)
                .put("packet_count", cashierCount);
        long coinValue = cashierAmount;
        // The single amount is sent as total_coin for a lucky packet and as per_coin for a normal
        // one, matching what the amount field meant on that tab.
        if (packet == TYPE_LUCKY + 1) {
            request.put("total_coin", coinValue);
        } else {
            request.put("per_coin", coinValue);
        }

        // An empty blessing, group name or face URL is left out of the request.
        if (!TextUtils.isEmpty(cashierBlessing)) {
            request.put("blessing", cashierBlessing);
        }
        if (!TextUtils.isEmpty(groupName)) {
            request.put("group_name", groupName);
        }
        if (!TextUtils.isEmpty(groupFaceUrl)) {
            request.put("group_face_url", groupFaceUrl);
        }
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                if (isFinishing()) {
                    return;
                }
                sending = false;
                // Any success clears the request number, so the next packet gets a new one.
                requestNo = "";
                requestSignature = "";
                // A "sent" value of "0" keeps the cashier open with a confirming message and send
                // disabled. The dialog becomes closable again, and closing it finishes the page.
                // Any other value closes the dialog and finishes the page at once.
                if ("0".equals(result.getString("sent"))) {
                    cashierFinishOnDismiss = true;
                    if (cashierDialog != null) {
                        cashierDialog.setCancelable(true);
                        cashierDialog.setCanceledOnTouchOutside(true);
                    }
                    showCashierError(getString(R.string.diamond_red_packet_cashier_confirming), false);
                    return;
                }
                dismissCashierDialog(false);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                sending = false;
                // Enables submit again now that sending is false.
                updateForm();
                if (cashierDialog != null) {
                    cashierDialog.setCancelable(true);
                    cashierDialog.setCanceledOnTouchOutside(true);
                }
                // These four codes show a generic send error with send enabled, and they return
                // before the request number is cleared, so a retry reuses it.
                if (code == 401
                        || code == 402
                        || code == 4006
                        || code == 20020) {
                    showCashierError(
                            getString(R.string.diamond_red_packet_cashier_error_send),
                            true);
                    return;
                }
                // Any other server code clears the number, so the next try creates a new one. Code
                // -1 keeps it, and a retry of the same packet sends the same number.
                if (code != -1) {
                    requestNo = "";
                    requestSignature = "";
                }
                String displayMessage = message == null ? "" : message;
                if (code == -1) {
                    displayMessage = getString(
                            R.string.diamond_red_packet_cashier_error_network);
                }
                showCashierError(displayMessage, true);
            }
        });
    }

    /**
     * Rebinds the member hint and balance on every bound page, then checks the visible page again.
     */
    private void refreshPages() {
        if (pagerAdapter == null) {
            return;
        }
        for (PacketHolder holder : pagerAdapter.holders) {
            if (holder != null) {
                bindMember(holder);
                bindBalance(holder);
            }
        }
        updateForm();
    }

    /**
     * A negative member count is shown as 0, and the hint is visible only while the count field is
     * empty.
     */
    private void bindMember(PacketHolder holder) {
        holder.memberView.setText(getString(R.string.diamond_red_packet_member, Math.max(memberCount, 0)));
        boolean countEmpty = TextUtils.isEmpty(holder.countEdit.getText().toString().trim());
        holder.memberView.setVisibility(countEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * After a prepare with a zero balance, the balance line is hidden and the recharge link shows
     * the no-coins text. Before any prepare the balance shows "--". A default blessing replaces
     * the hint only when the server sent one.
     */
    private void bindBalance(PacketHolder holder) {
        if (prepareLoaded && balance <= 0) {
            holder.balanceView.setVisibility(View.GONE);
            holder.rechargeView.setText(R.string.diamond_red_packet_no_diamond);
        } else {
            holder.balanceView.setVisibility(View.VISIBLE);
            String balanceText = prepareLoaded ? String.valueOf(balance) : "--";
            holder.balanceView.setText(getString(R.string.diamond_red_packet_balance, balanceText));
            holder.rechargeView.setText(R.string.diamond_red_packet_recharge);
        }
        if (!TextUtils.isEmpty(defaultBlessing)) {
            holder.messageEdit.setHint(defaultBlessing);
        }
    }

    /**
     * The selected tab uses a medium 18sp font with its indicator shown. The other tab uses a
     * normal 15sp font with its indicator INVISIBLE.
     */
    private void styleTab(TextView textView, View indicator, boolean selected) {
        textView.setTextColor(ContextCompat.getColor(this, selected ? R.color.tuichat_mzhb_text : R.color.tuichat_mzhb_tab));
        textView.setTypeface(Typeface.create(selected ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 15);
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clears both the stored and the shown amount on every page. setText fires the amount watcher,
     * which stores "" again and refreshes the form for the current page.
     */
    private void clearPacketAmounts() {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.pages.length; i++) {
            pagerAdapter.pages[i].amount = "";
            PacketHolder holder = pagerAdapter.holderAt(i);
            if (holder != null) {
                pagerAdapter.setText(holder.amountEdit, "");
            }
        }
    }

    /**
     * Recomputes the total, shows the first validation error, and enables submit only when count
     * and amount are both positive, there is no error, prepare has loaded and nothing is sending.
     */
    private void updateForm() {
        PacketHolder holder = currentPage();
        if (holder == null) {
            return;
        }
        String count = holder.countEdit.getText().toString().trim();
        String amount = holder.amountEdit.getText().toString().trim();
        boolean countEmpty = TextUtils.isEmpty(count);
        boolean amountEmpty = TextUtils.isEmpty(amount);
        long countValue = readLong(count);
        long amountValue = readLong(amount);
        String message = holder.messageEdit.getText().toString();
        // For example, lucky with count 3 and amount 30 gives a total of 30, while normal 3 × 30
        // gives 90. An empty or invalid field reads as 0, and so does the product.
        long total = holder.lucky ? amountValue : safeMultiply(countValue, amountValue);
        String totalText = String.valueOf(total);
        totalView.setText(totalText);
        // Totals longer than six digits shrink the font: 1234567 is shown at 32sp, 999999 at 40sp.
        totalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, totalText.length() > 6 ? 32 : 40);
        holder.memberView.setVisibility(countEmpty ? View.VISIBLE : View.GONE);
        String error = resolveError(countValue, countEmpty, amountValue, amountEmpty, message, holder.lucky, total);
        if (!formSignature().equals(serverErrorSignature)) {
            serverError = "";
        }
        if (TextUtils.isEmpty(error) && !TextUtils.isEmpty(serverError)) {
            error = serverError;
        }
        if (TextUtils.isEmpty(error)) {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        }
        boolean validBase = countValue > 0 && amountValue > 0;
        submitView.setEnabled(validBase && error == null && prepareLoaded && !sending);
    }

    /**
     * The lucky flag is part of the string, so the same numbers on the other tab give a different
     * signature.
     */
    private String formSignature() {
        PacketHolder holder = currentPage();
        if (holder == null) {
            return "";
        }
        return holder.lucky + "|" + holder.countEdit.getText().toString().trim() + "|"
                + holder.amountEdit.getText().toString().trim() + "|"
                + holder.messageEdit.getText().toString().trim();
    }

    /**
     * The first rule that fails sets the message, so the order matters. The count checks come
     * first, then the amount limits, then the lucky total against the count, then the blessing
     * length, and the balance last. A limit or member count of 0 is not enforced, and null means
     * the form is valid.
     */
    private String resolveError(long countValue, boolean countEmpty, long amountValue,
                                boolean amountEmpty, String message, boolean lucky, long total) {
        // readLong gives 0 for text it cannot parse, so a non-empty count of "0", or one that
        // cannot be parsed, reports the count error.
        if (!countEmpty && countValue <= 0) {
            return getString(R.string.diamond_red_packet_error_count);
        }
        if (prepareLoaded && memberCount > 0 && countValue > memberCount) {
            return getString(R.string.diamond_red_packet_error_count_limit, memberCount);
        }
        if (prepareLoaded && maxCount > 0 && countValue > maxCount) {
            return getString(R.string.diamond_red_packet_error_max_count, maxCount);
        }
        if (!amountEmpty && amountValue < 1) {
            return getString(R.string.diamond_red_packet_error_amount);
        }
        if (lucky) {
            // For a lucky packet the amount is the total. It must not exceed maxTotalCoin, nor
            // count times maxPerCoin; for example, 3 packets with maxPerCoin 100 allow at most
            // 300.
            if (prepareLoaded && maxTotalCoin > 0 && amountValue > maxTotalCoin) {
                return getString(R.string.diamond_red_packet_error_amount_limit_once, maxTotalCoin);
            }
            long maxTotal = safeMultiply(countValue, maxPerCoin);
            if (prepareLoaded && maxPerCoin > 0 && countValue > 0 && amountValue > maxTotal) {
                return getString(R.string.diamond_red_packet_error_amount_limit_each, maxPerCoin);
            }
        } else {
            // For a normal packet, when both limits are equal and positive, exceeding either one
            // reports the single-send limit message, not the per-packet one.
            if (prepareLoaded && maxPerCoin > 0 && maxPerCoin == maxTotalCoin
                    && (amountValue > maxPerCoin || total > maxTotalCoin)) {
                return getString(R.string.diamond_red_packet_error_amount_limit_once, maxTotalCoin);
            }
            if (prepareLoaded && maxTotalCoin > 0 && (total > maxTotalCoin || amountValue > maxTotalCoin)) {
                return getString(R.string.diamond_red_packet_error_amount_limit_once, maxTotalCoin);
            }
            if (prepareLoaded && maxPerCoin > 0 && amountValue > maxPerCoin) {
                return getString(R.string.diamond_red_packet_error_amount_limit_each, maxPerCoin);
            }
        }
        // Each lucky packet needs at least one coin, so 3 packets with a total of 2 fail.
        if (lucky && countValue > 0 && amountValue > 0 && amountValue < countValue) {
            return getString(R.string.diamond_red_packet_error_total_less_than_count);
        }
        if (message != null && message.length() > MESSAGE_LIMIT) {
            return getString(R.string.diamond_red_packet_error_message);
        }
        // The balance check comes last, so a limit message takes priority over insufficient funds.
        if (prepareLoaded && total > 0 && total > balance) {
            return getString(R.string.diamond_red_packet_error_balance);
        }
        return null;
    }

    /**
     * Returns null before the current page has been bound. Callers then skip their work.
     */
    private PacketHolder currentPage() {
        if (pagerAdapter == null || viewPager == null) {
            return null;
        }
        return pagerAdapter.holderAt(viewPager.getCurrentItem());
    }

    /**
     * The keypad takes the place of the expiry label, and the system keyboard is closed first so
     * only one input shows.
     */
    private void showNumberKeyboard() {
        hideSoftInput();
        expireView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
    }

    private void hideNumberKeyboard() {
        keyboardView.setVisibility(View.INVISIBLE);
        expireView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboardFromBlank() {
        keyboardTarget = null;
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        hideNumberKeyboard();
        hideSoftInput();
    }

    /**
     * Writes into the focused number field only. The selection is normalised so start ≤ end, and
     * the count field allows 6 digits while the amount field allows 9.
     */
    private void insertDigit(String key) {
        if (keyboardTarget == null || !keyboardTarget.hasFocus()) {
            return;
        }
        int start = Math.max(keyboardTarget.getSelectionStart(), 0);
        int end = Math.max(keyboardTarget.getSelectionEnd(), 0);
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        String current = keyboardTarget.getText().toString();
        int limit = keyboardTarget.getId() == R.id.et_count ? 6 : 9;
        // A lone "0" with the caret at its end is replaced by the next non-zero digit, so "0" then
        // "5" gives "5", and a second 0 is ignored, so "0" then "0" stays "0". This keeps a
        // leading zero from growing.
        if ("0".equals(current) && start == current.length() && end == current.length()) {
            if (!"0".equals(key)) {
                keyboardTarget.setText(key);
                keyboardTarget.setSelection(1);
            }
            return;
        }
        // The length check counts the selected text as removed. For example, "12345" with "34"
        // selected has room, since 5 − 2 + 1 = 4.
        if (current.length() - (end - start) + key.length() <= limit) {
            keyboardTarget.getText().replace(start, end, key);
            keyboardTarget.setSelection(Math.min(start + key.length(), keyboardTarget.getText().length()));
        }
    }

    /**
     * With no selection it deletes the char before the caret, and does nothing at position 0. With
     * a selection it deletes the whole range and puts the caret at its start.
     */
    private void deleteDigit() {
        if (keyboardTarget == null || !keyboardTarget.hasFocus()) {
            return;
        }
        int start = Math.max(keyboardTarget.getSelectionStart(), 0);
        int end = Math.max(keyboardTarget.getSelectionEnd(), 0);
        if (start == end) {
            if (start > 0) {
                keyboardTarget.getText().delete(start - 1, start);
                keyboardTarget.setSelection(start - 1);
            }
            return;
        }
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        keyboardTarget.getText().delete(from, to);
        keyboardTarget.setSelection(from);
    }

    /**
     * Closes both keyboards before leaving for the records screen, so neither is showing when the
     * user comes back.
     */
    private void openRecords() {
        keyboardTarget = null;
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        hideNumberKeyboard();
        hideSoftInput();
        GroupRedPacketRecordsBridge.open(this);
    }

    /**
     * Closes both keyboards the same way before opening the recharge screen. onResume then fetches
     * the balance again on return.
     */
    private void openRecharge() {
        keyboardTarget = null;
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        hideNumberKeyboard();
        hideSoftInput();
        DiamondRechargeBridge.open(this);
    }

    /**
     * A zero or negative factor gives 0, and an overflowing product gives Long.MAX_VALUE. For
     * example, 3 × 4 = 12, while Long.MAX_VALUE × 2 gives Long.MAX_VALUE.
     */
    private long safeMultiply(long first, long second) {
        if (first <= 0 || second <= 0) {
            return 0;
        }
        if (first > Long.MAX_VALUE / second) {
            return Long.MAX_VALUE;
        }
        return first * second;
    }

    /**
     * Empty text, text that is not a number, or a number out of range all give 0.
     */
    private long readLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Removes ASCII and full-width commas and drops everything from the first '.' onwards.
     * Negative results become 0. For example, "1,234.56" gives 1234, while ".5" and "-" both give
     * 0.
     */
    private long parseBalance(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String normalized = value.replace(",", "").replace("，", "").trim();
        int index = normalized.indexOf('.');
        if (index >= 0) {
            normalized = normalized.substring(0, index);
        }
        if (TextUtils.isEmpty(normalized) || "-".equals(normalized)) {
            return 0;
        }
        try {
            return Math.max(0, Long.parseLong(normalized));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Draws the page under a transparent status bar with dark icons. The title bar grows by the
     * status bar height and pads its top by the same amount, so 48 px plus a 24 px status bar
     * gives 72 px with 24 px of top padding.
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
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
        controller.setAppearanceLightStatusBars(true);
        int statusBarHeight = 0;
        // The platform's status_bar_height dimen is looked up by name. If it is missing, the
        // height stays 0 and the title bar is left as it is.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight > 0 && titleBarLayout != null) {
            ViewGroup.LayoutParams params = titleBarLayout.getLayoutParams();
            int titleHeight = params.height > 0
                    ? params.height
                    : getResources().getDimensionPixelSize(R.dimen.page_title_height);
            params.height = titleHeight + statusBarHeight;
            titleBarLayout.setLayoutParams(params);
            titleBarLayout.setPadding(titleBarLayout.getPaddingLeft(), statusBarHeight,
                    titleBarLayout.getPaddingRight(), titleBarLayout.getPaddingBottom());
        }
    }

    /**
     * Text of one tab kept outside the views. It survives holder rebinding and is the source for
     * saved state.
     */
    private static class PacketPage {
        private final boolean lucky;
        private String count = "";
        private String amount = "";
        private String message = "";

        private PacketPage(boolean lucky) {
            this.lucky = lucky;
        }
    }

    /**
     * lucky is copied from the page in onBindViewHolder, so it is only valid once the holder has
     * been bound.
     */
    private static class PacketHolder extends RecyclerView.ViewHolder {
        private final TextView memberView;
        private final ImageView luckyMark;
        private final TextView amountLabel;
        private final TextView amountUnit;
        private final TextView balanceView;
        private final TextView rechargeView;
        private final EditText countEdit;
        private final EditText amountEdit;
        private final EditText messageEdit;
        private boolean lucky;

        private PacketHolder(@NonNull View itemView) {
            super(itemView);
            memberView = itemView.findViewById(R.id.tv_member_count);
            luckyMark = itemView.findViewById(R.id.tv_lucky_mark);
            amountLabel = itemView.findViewById(R.id.tv_amount_label);
            amountUnit = itemView.findViewById(R.id.tv_amount_unit);
            balanceView = itemView.findViewById(R.id.tv_balance);
            rechargeView = itemView.findViewById(R.id.tv_recharge);
            countEdit = itemView.findViewById(R.id.et_count);
            amountEdit = itemView.findViewById(R.id.et_amount);
            messageEdit = itemView.findViewById(R.id.et_message);
        }
    }

    /**
     * Both holders are recorded by position when bound. That lets edits on one page reach the
     * fields of the other page and lets currentPage find the visible page.
     */
    private class PacketPagerAdapter extends RecyclerView.Adapter<PacketHolder> {
        private final PacketPage[] pages = {new PacketPage(true), new PacketPage(false)};
        private final PacketHolder[] holders = new PacketHolder[2];

        @NonNull
        @Override
        public PacketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diamond_red_packet_page, parent, false);
            PacketHolder holder = new PacketHolder(view);
            // The system keyboard is turned off for the number fields, which use the custom keypad
            // instead.
            holder.countEdit.setShowSoftInputOnFocus(false);
            holder.amountEdit.setShowSoftInputOnFocus(false);
            watchNumber(holder.countEdit, true);
            watchNumber(holder.amountEdit, false);
            watchMessage(holder.messageEdit);
            holder.countEdit.setOnFocusChangeListener((v, hasFocus) -> onNumberFocus(holder.countEdit, hasFocus));
            holder.amountEdit.setOnFocusChangeListener((v, hasFocus) -> onNumberFocus(holder.amountEdit, hasFocus));
            holder.messageEdit.setOnFocusChangeListener((v, hasFocus) -> onMessageFocus(holder.messageEdit, hasFocus));
            // A tap anywhere on a field's card moves focus into that field, which opens the
            // matching keyboard.
            view.findViewById(R.id.count_card).setOnClickListener(v -> holder.countEdit.requestFocus());
            view.findViewById(R.id.amount_card).setOnClickListener(v -> holder.amountEdit.requestFocus());
            view.findViewById(R.id.message_card).setOnClickListener(v -> holder.messageEdit.requestFocus());
            // Taps on the page root, or on its first child, count as blank-area taps and close
            // both keyboards.
            view.setOnClickListener(v -> hideKeyboardFromBlank());
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                ((ViewGroup) view).getChildAt(0).setOnClickListener(v -> hideKeyboardFromBlank());
            }
            holder.rechargeView.setOnClickListener(v -> openRecharge());
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PacketHolder holder, int position) {
            holders[position] = holder;
            PacketPage page = pages[position];
            holder.lucky = page.lucky;
            holder.luckyMark.setVisibility(page.lucky ? View.VISIBLE : View.GONE);
            holder.amountLabel.setText(page.lucky ? R.string.diamond_red_packet_total_amount : R.string.diamond_red_packet_single_amount);
            setText(holder.countEdit, page.count);
            setText(holder.amountEdit, page.amount);
            setText(holder.messageEdit, page.message);
            bindMember(holder);
            bindBalance(holder);
            // Only the visible page recomputes the total, the error and the submit state.
            if (position == viewPager.getCurrentItem()) {
                updateForm();
            }
        }

        @Override
        public int getItemCount() {
            return pages.length;
        }

        private PacketHolder holderAt(int position) {
            return position >= 0 && position < holders.length ? holders[position] : null;
        }

        /**
         * Writes only when the text differs, which stops the mirrored watchers from calling each
         * other forever and leaves the caret alone on no-op writes. A null value becomes empty,
         * and a real write puts the caret at the end.
         */
        private void setText(EditText editText, String value) {
            String safeValue = value == null ? "" : value;
            if (!TextUtils.equals(editText.getText().toString(), safeValue)) {
                editText.setText(safeValue);
                editText.setSelection(editText.getText().length());
            }
        }

        /**
         * A count edit is mirrored into both pages. An amount edit is stored only for its own
         * page, since the two pages read the amount differently.
         */
        private void watchNumber(EditText editText, boolean count) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = holderPosition(editText);
                    // -1 means the field's holder has not been recorded by a bind yet, and the
                    // edit is then dropped.
                    if (position == -1) {
                        return;
                    }
                    if (count) {
                        syncCount(s.toString(), position);
                    } else {
                        pages[position].amount = s.toString();
                    }
                    if (position == viewPager.getCurrentItem()) {
                        updateForm();
                    }
                }
            });
        }

        private void watchMessage(EditText editText) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = holderPosition(editText);
                    if (position == -1) {
                        return;
                    }
                    syncMessage(s.toString(), position);
                    if (position == viewPager.getCurrentItem()) {
                        updateForm();
                    }
                }
            });
        }

        /**
         * Takes the text from the live field when the source page is bound, otherwise from its
         * stored page, and mirrors both values across every page.
         */
        private void syncCountAndMessageFrom(int position) {
            if (position < 0 || position >= pages.length) {
                return;
            }
            PacketHolder holder = holders[position];
            String count = holder != null ? holder.countEdit.getText().toString() : pages[position].count;
            String message = holder != null ? holder.messageEdit.getText().toString() : pages[position].message;
            syncCount(count, position);
            syncMessage(message, position);
        }

        /**
         * Stores the value on every page but writes it into other pages' fields only, never the
         * field being typed in. The other field's watcher calls back here with the same value, and
         * setText's equality check ends the loop.
         */
        private void syncCount(String value, int source) {
            String next = value == null ? "" : value;
            for (int i = 0; i < pages.length; i++) {
                pages[i].count = next;
                if (i != source) {
                    PacketHolder other = holders[i];
                    if (other != null) {
                        setText(other.countEdit, next);
                    }
                }
            }
        }

        private void syncMessage(String value, int source) {
            String next = value == null ? "" : value;
            for (int i = 0; i < pages.length; i++) {
                pages[i].message = next;
                if (i != source) {
                    PacketHolder other = holders[i];
                    if (other != null) {
                        setText(other.messageEdit, next);
                    }
                }
            }
        }

        /**
         * Matches by identity against the three fields of each recorded holder.
         */
        private int holderPosition(EditText editText) {
            for (int i = 0; i < holders.length; i++) {
                PacketHolder holder = holders[i];
                if (holder != null && (holder.countEdit == editText
                        || holder.amountEdit == editText
                        || holder.messageEdit == editText)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * On gaining focus the field becomes the keypad target, the caret moves to the end, and the
     * keypad is shown. On losing focus the check is posted: if focus has moved to the other number
     * field, its own focus callback has already set the target, so the keypad stays open.
     */
    private void onNumberFocus(EditText editText, boolean hasFocus) {
        if (hasFocus) {
            keyboardTarget = editText;
            editText.setSelection(editText.getText().length());
            showNumberKeyboard();
            return;
        }
        editText.post(() -> {
            if (keyboardTarget != null && keyboardTarget.hasFocus()) {
                return;
            }
            keyboardTarget = null;
            hideNumberKeyboard();
        });
    }

    /**
     * The keypad is closed for the blessing field. The system keyboard is requested in a post,
     * after the focus change has been handled.
     */
    private void onMessageFocus(EditText editText, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        keyboardTarget = null;
        hideNumberKeyboard();
        editText.post(() -> {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}

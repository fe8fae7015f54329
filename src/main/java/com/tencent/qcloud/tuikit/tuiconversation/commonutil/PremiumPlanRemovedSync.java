package com.tencent.qcloud.tuikit.tuiconversation.commonutil;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Follows the premium-plan account's "premium_plan_removed" notices: remembers the removed plan ids
 * (plan_id or plan_ids) and asks the message tab to refresh the account's preview without them.
 */
public final class PremiumPlanRemovedSync {
    private static final String SENDER = "s_premium";
    private static final String TYPE_REMOVED = "premium_plan_removed";
    private static final Set<String> REMOVED_PLAN_IDS = ConcurrentHashMap.newKeySet();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Function0<Unit> previewRefresher;
    private static boolean listening;

    private PremiumPlanRemovedSync() {
    }

    /** The refresher runs on the main thread after a removal; null stops the refreshes. */
    public static synchronized void setPreviewRefresher(Function0<Unit> refresher) {
        previewRefresher = refresher;
        if (refresher != null && !listening) {
            listening = true;
            V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
                @Override
                public void onRecvNewMessage(V2TIMMessage msg) {
                    onMessage(msg);
                }
            });
        }
    }

    public static boolean isRemovedPlan(String planId) {
        return !TextUtils.isEmpty(planId) && REMOVED_PLAN_IDS.contains(planId);
    }

    private static void onMessage(V2TIMMessage msg) {
        if (msg == null || !SENDER.equals(msg.getSender()) || msg.getCustomElem() == null
                || msg.getCustomElem().getData() == null) {
            return;
        }
        boolean added = false;
        try {
            JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
            if (!TYPE_REMOVED.equals(data.optString("type"))) {
                return;
            }
            added = addId(data.optString("plan_id"));
            JSONArray ids = data.optJSONArray("plan_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                added |= addId(ids.optString(i));
            }
        } catch (Exception ignored) {
            return;
        }
        Function0<Unit> refresher = previewRefresher;
        if (added && refresher != null) {
            MAIN.post(() -> {
                Function0<Unit> current = previewRefresher;
                if (current != null) {
                    current.invoke();
                }
            });
        }
    }

    private static boolean addId(String planId) {
        return !TextUtils.isEmpty(planId) && !"0".equals(planId) && REMOVED_PLAN_IDS.add(planId);
    }
}

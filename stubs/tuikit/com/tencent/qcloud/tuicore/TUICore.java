// Stand-in for TUIKit (TUICore), written from the app's calls.
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuicore.interfaces.ITUIExtension;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Routing by activity name, in-process events, extensions and the chat service call. */
public class TUICore {
    private static final String TAG = "TUICore";
    private static final Map<String, List<ITUINotification>> EVENTS = new HashMap<>();
    private static final Map<String, List<ITUIExtension>> EXTENSIONS = new HashMap<>();
    private static final AtomicInteger RESULT_KEYS = new AtomicInteger();

    static {
        // TUIKit starts with its host, before any log-in: from then on TUIConfig keeps the self profile the IM reports.
        TUIConfig.getSelfNickName();
    }

    // ---- activities ----

    /** Resolves a simple activity name among the activities that the app's manifest declares. */
    private static String findActivity(Context context, String activityName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.name.equals(activityName) || activity.name.endsWith("." + activityName)) {
                        return activity.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found", e);
        }
        Log.e(TAG, "no activity named " + activityName);
        return null;
    }

    public static void startActivity(String activityName, Bundle param) {
        Context context = TUIConfig.getAppContext();
        String className = context == null ? null : findActivity(context, activityName);
        if (className == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        if (param != null) {
            intent.putExtras(param);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityForResult(ActivityResultCaller caller, String activityName, Bundle param,
                                              ActivityResultCallback<ActivityResult> resultCallback) {
        Context context = TUIConfig.getAppContext();
        String className = context == null ? null : findActivity(context, activityName);
        if (className == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        if (param != null) {
            intent.putExtras(param);
        }
        startActivityForResult(caller, intent, resultCallback);
    }

    public static void startActivityForResult(ActivityResultCaller caller, Class<? extends Activity> activityClazz,
                                              Bundle param, ActivityResultCallback<ActivityResult> resultCallback) {
        Intent intent = new Intent(TUIConfig.getAppContext(), activityClazz);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivityForResult(caller, intent, resultCallback);
    }

    /** Launches through the caller's activity result registry; the one-time registration ends with the result. */
    public static void startActivityForResult(ActivityResultCaller caller, Intent intent,
                                              ActivityResultCallback<ActivityResult> resultCallback) {
        ActivityResultRegistry registry;
        if (caller instanceof ComponentActivity) {
            registry = ((ComponentActivity) caller).getActivityResultRegistry();
        } else if (caller instanceof Fragment) {
            registry = ((Fragment) caller).requireActivity().getActivityResultRegistry();
        } else {
            Log.e(TAG, "unsupported result caller " + caller);
            return;
        }
        String key = "TUICore_result_" + RESULT_KEYS.incrementAndGet();
        ActivityResultLauncher<Intent>[] holder = new ActivityResultLauncher[1];
        holder[0] = registry.register(key, new ActivityResultContracts.StartActivityForResult(), result -> {
            holder[0].unregister();
            if (resultCallback != null) {
                resultCallback.onActivityResult(result);
            }
        });
        holder[0].launch(intent);
    }

    // ---- events ----

    public static void registerEvent(String key, String subKey, ITUINotification notification) {
        if (notification == null) {
            return;
        }
        synchronized (EVENTS) {
            List<ITUINotification> list = EVENTS.computeIfAbsent(key + "|" + subKey, k -> new CopyOnWriteArrayList<>());
            if (!list.contains(notification)) {
                list.add(notification);
            }
        }
    }

    public static void unRegisterEvent(String key, String subKey, ITUINotification notification) {
        synchronized (EVENTS) {
            List<ITUINotification> list = EVENTS.get(key + "|" + subKey);
            if (list != null) {
                list.remove(notification);
            }
        }
    }

    public static void unRegisterEvent(ITUINotification notification) {
        synchronized (EVENTS) {
            for (List<ITUINotification> list : EVENTS.values()) {
                list.remove(notification);
            }
        }
    }

    public static void notifyEvent(String key, String subKey, Map<String, Object> param) {
        List<ITUINotification> list;
        synchronized (EVENTS) {
            list = EVENTS.get(key + "|" + subKey);
        }
        if (list != null) {
            for (ITUINotification notification : list) {
                notification.onNotifyEvent(key, subKey, param);
            }
        }
    }

    // ---- extensions ----

    public static void registerExtension(String extensionID, ITUIExtension extension) {
        if (extension == null) {
            return;
        }
        synchronized (EXTENSIONS) {
            List<ITUIExtension> list = EXTENSIONS.computeIfAbsent(extensionID, k -> new CopyOnWriteArrayList<>());
            if (!list.contains(extension)) {
                list.add(extension);
            }
        }
    }

    /** Every extension registered for the id, highest weight first. */
    public static List<TUIExtensionInfo> getExtensionList(String extensionID, Map<String, Object> param) {
        List<TUIExtensionInfo> result = new ArrayList<>();
        List<ITUIExtension> list;
        synchronized (EXTENSIONS) {
            list = EXTENSIONS.get(extensionID);
        }
        if (list != null) {
            for (ITUIExtension extension : list) {
                List<TUIExtensionInfo> infos = extension.onGetExtension(extensionID, param);
                if (infos != null) {
                    result.addAll(infos);
                }
            }
        }
        result.sort((a, b) -> Integer.compare(b.getWeight(), a.getWeight()));
        return result;
    }

    // ---- services ----

    public static Object callService(String serviceName, String method, Map<String, Object> param) {
        // Only the chat service answers in this stub. The library instead dispatches to whatever
        // service was registered under the name through registerService.
        if ("TUIChatService".equals(serviceName)) {
            return TUIChatService.getInstance().onCall(method, param);
        }
        Log.e(TAG, "no service named " + serviceName);
        return null;
    }
}

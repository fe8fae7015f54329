// Stand-in for the Flutter engine's PlatformPlugin: applies the system UI style sent on the platform channel
// to the Activity's window (bar colours and icon brightness).
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    public interface PlatformPluginDelegate {
    }

    private final Activity activity;
    private PlatformChannel.SystemChromeStyle currentTheme;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel, PlatformPluginDelegate delegate) {
        this.activity = activity;
        // Only the system chrome style arrives here; the Flutter handler also serves clipboard,
        // haptics, orientation and more.
        platformChannel.setPlatformMessageHandler(style -> {
            currentTheme = style;
            updateSystemUiOverlays();
        });
    }

    /**
     * The Flutter class also reapplies the enabled system UI overlays here.
     */
    public void updateSystemUiOverlays() {
        PlatformChannel.SystemChromeStyle theme = currentTheme;
        Window window = activity.getWindow();
        if (theme == null || window == null) return;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (theme.statusBarColor != null) window.setStatusBarColor(theme.statusBarColor);
        if (theme.statusBarIconBrightness != null) {
            controller.setAppearanceLightStatusBars(theme.statusBarIconBrightness == PlatformChannel.Brightness.DARK);
        }
        if (theme.systemNavigationBarColor != null) window.setNavigationBarColor(theme.systemNavigationBarColor);
        if (theme.systemNavigationBarIconBrightness != null) {
            controller.setAppearanceLightNavigationBars(
                    theme.systemNavigationBarIconBrightness == PlatformChannel.Brightness.DARK);
        }
    }
}

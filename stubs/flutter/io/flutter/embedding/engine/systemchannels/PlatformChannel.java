// Stand-in for the Flutter engine's PlatformChannel: takes "SystemChrome.setSystemUIOverlayStyle" calls on
// "flutter/platform" (arguments as a Map) and hands the style to the platform message handler.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class PlatformChannel {
    public enum Brightness {
        LIGHT, DARK
    }

    public interface PlatformMessageHandler {
        void setSystemUiOverlayStyle(SystemChromeStyle systemUiOverlayStyle);
    }

    public static class SystemChromeStyle {
        public final Integer statusBarColor;
        public final Brightness statusBarIconBrightness;
        public final Boolean systemStatusBarContrastEnforced;
        public final Integer systemNavigationBarColor;
        public final Brightness systemNavigationBarIconBrightness;
        public final Integer systemNavigationBarDividerColor;
        public final Boolean systemNavigationBarContrastEnforced;

        public SystemChromeStyle(Integer statusBarColor, Brightness statusBarIconBrightness,
                Boolean systemStatusBarContrastEnforced, Integer systemNavigationBarColor,
                Brightness systemNavigationBarIconBrightness, Integer systemNavigationBarDividerColor,
                Boolean systemNavigationBarContrastEnforced) {
            this.statusBarColor = statusBarColor;
            this.statusBarIconBrightness = statusBarIconBrightness;
            this.systemStatusBarContrastEnforced = systemStatusBarContrastEnforced;
            this.systemNavigationBarColor = systemNavigationBarColor;
            this.systemNavigationBarIconBrightness = systemNavigationBarIconBrightness;
            this.systemNavigationBarDividerColor = systemNavigationBarDividerColor;
            this.systemNavigationBarContrastEnforced = systemNavigationBarContrastEnforced;
        }
    }

    private PlatformMessageHandler platformMessageHandler;

    public PlatformChannel(DartExecutor dartExecutor) {
        new MethodChannel(dartExecutor, "flutter/platform").setMethodCallHandler((call, result) -> {
            PlatformMessageHandler handler = platformMessageHandler;
            // Only this one method is served; Flutter's platform channel also handles others, such
            // as Clipboard and HapticFeedback calls, which get notImplemented here.
            if (handler == null || !"SystemChrome.setSystemUIOverlayStyle".equals(call.method)) {
                result.notImplemented();
                return;
            }
            Map<?, ?> a = (Map<?, ?>) call.arguments;
            handler.setSystemUiOverlayStyle(new SystemChromeStyle((Integer) a.get("statusBarColor"),
                    brightness(a.get("statusBarIconBrightness")), (Boolean) a.get("systemStatusBarContrastEnforced"),
                    (Integer) a.get("systemNavigationBarColor"), brightness(a.get("systemNavigationBarIconBrightness")),
                    (Integer) a.get("systemNavigationBarDividerColor"),
                    (Boolean) a.get("systemNavigationBarContrastEnforced")));
            result.success(null);
        });
    }

    public void setPlatformMessageHandler(PlatformMessageHandler platformMessageHandler) {
        this.platformMessageHandler = platformMessageHandler;
    }

    /**
     * An unknown value gives null here; Flutter's channel maps only a missing value to null and
     * answers an unknown brightness name with an error.
     */
    private static Brightness brightness(Object value) {
        if ("Brightness.light".equals(value)) return Brightness.LIGHT;
        return "Brightness.dark".equals(value) ? Brightness.DARK : null;
    }
}

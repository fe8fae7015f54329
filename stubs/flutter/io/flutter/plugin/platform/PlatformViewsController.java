// Stand-in for the Flutter engine's PlatformViewsController: no platform views are shown; attach records its host.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.TextureRegistry;

public class PlatformViewsController {
    private Context context;
    private TextureRegistry textureRegistry;
    private DartExecutor dartExecutor;

    public void attach(Context context, TextureRegistry textureRegistry, DartExecutor dartExecutor) {
        this.context = context;
        this.textureRegistry = textureRegistry;
        this.dartExecutor = dartExecutor;
    }
}

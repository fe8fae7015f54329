// Stand-in for Flutter's generated plugin registrant: the Dart module and its plugins are not in this build,
// so there is no plugin to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}

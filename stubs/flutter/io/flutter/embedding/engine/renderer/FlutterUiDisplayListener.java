// Stand-in for the Flutter engine's FlutterUiDisplayListener (first frame shown / no longer shown).
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}

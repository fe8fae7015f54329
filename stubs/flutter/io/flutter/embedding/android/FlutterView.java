// Stand-in for the Flutter embedding's FlutterView: a plain, empty view; nothing renders.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    // Kept for the first frame; no frame is ever rendered here, so none is called.
    private final List<FlutterUiDisplayListener> firstFrameListeners = new ArrayList<>();

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        firstFrameListeners.add(listener);
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }
}

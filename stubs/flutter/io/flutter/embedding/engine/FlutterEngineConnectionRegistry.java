// Stand-in for the Flutter engine's ActivityControlSurface implementation: keeps the attached Activity.
package io.flutter.embedding.engine;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;

public class FlutterEngineConnectionRegistry implements ActivityControlSurface {
    private Activity activity;
    private Lifecycle lifecycle;

    /**
     * Only keeps both here; Flutter also attaches every ActivityAware plugin.
     */
    @Override
    public void attachToActivity(Activity activity, Lifecycle lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    @Override
    public void detachFromActivity() {
        activity = null;
        lifecycle = null;
    }
}

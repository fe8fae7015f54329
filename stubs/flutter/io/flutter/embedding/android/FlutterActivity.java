// Stand-in for the Flutter embedding's FlutterActivity: an Activity showing a plain FlutterView on its own engine;
// the initial route is pushed on the navigation channel. No Dart runs.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private static final String EXTRA_INITIAL_ROUTE = "route";

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = "/";

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
        }
    }

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(FlutterActivity.class);
    }

    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine(this);
        FlutterView view = new FlutterView(this);
        view.attachToFlutterEngine(engine);
        setContentView(view);
        String route = getIntent().getStringExtra(EXTRA_INITIAL_ROUTE);
        // Sends the route as a pushRoute call and starts no entrypoint, so isExecutingDart() stays
        // false; Flutter's own activity sets the route with setInitialRoute before it runs Dart.
        engine.getNavigationChannel().pushRoute(route == null ? "/" : route);
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}

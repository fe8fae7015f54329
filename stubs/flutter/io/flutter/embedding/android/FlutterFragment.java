// Stand-in for the Flutter embedding's FlutterFragment: an androidx Fragment showing a plain FlutterView for a
// cached engine; it attaches the engine to its Activity, sets up the platform plugin and reports lifecycle.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.platform.PlatformPlugin;

public class FlutterFragment extends Fragment implements PlatformPlugin.PlatformPluginDelegate {
    private static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    private static final String ARG_ATTACH_TO_ACTIVITY = "should_attach_engine_to_activity";

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private final String engineId;
        private boolean shouldAttachEngineToActivity = true;

        public CachedEngineFragmentBuilder(Class<? extends FlutterFragment> subclass, String engineId) {
            this.fragmentClass = subclass;
            this.engineId = engineId;
        }

        // Nothing is drawn here, so the render and transparency modes change nothing.
        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            return this;
        }

        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            this.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_CACHED_ENGINE_ID, engineId);
                args.putBoolean(ARG_ATTACH_TO_ACTIVITY, shouldAttachEngineToActivity);
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate " + fragmentClass.getName(), e);
            }
        }
    }

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(FlutterFragment.class, engineId);
    }

    private FlutterEngine engine;
    private FlutterView flutterView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String engineId = requireArguments().getString(ARG_CACHED_ENGINE_ID);
        engine = FlutterEngineCache.getInstance().get(engineId);
        if (engine == null) {
            throw new IllegalStateException("No FlutterEngine in FlutterEngineCache for id '" + engineId + "'");
        }
        if (requireArguments().getBoolean(ARG_ATTACH_TO_ACTIVITY)) {
            engine.getActivityControlSurface().attachToActivity(requireActivity(), getLifecycle());
        }
        // The plugin returned here is not kept; Flutter's own fragment holds its plugin and
        // destroys it on detach.
        providePlatformPlugin(getActivity(), engine);
    }

    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        // Builds a new PlatformChannel on the engine's Dart executor on each call, where Flutter's
        // own fragment hands the plugin the engine's single platform channel.
        return activity == null ? null
                : new PlatformPlugin(activity, new PlatformChannel(flutterEngine.getDartExecutor()), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(requireContext());
        flutterView.attachToFlutterEngine(engine);
        return flutterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        engine.getLifecycleChannel().appIsResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        engine.getLifecycleChannel().appIsInactive();
    }

    @Override
    public void onStop() {
        super.onStop();
        engine.getLifecycleChannel().appIsPaused();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        flutterView.detachFromFlutterEngine();
        flutterView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (requireArguments().getBoolean(ARG_ATTACH_TO_ACTIVITY)) {
            engine.getActivityControlSurface().detachFromActivity();
        }
        engine = null;
    }
}

// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/** A built-in effect on a clip (e.g. "Transform 2D"): it keeps the parameter values it is given. */
public class NvsVideoFx {
    final String name;
    final Map<String, Double> floatValues = new HashMap<>();

    NvsVideoFx(String name) {
        this.name = name;
    }

    public void setFloatVal(String key, double value) {
        floatValues.put(key, value);
    }
}

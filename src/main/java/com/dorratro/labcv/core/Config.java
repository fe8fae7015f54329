/*
 * Holds constants shared by the core package, plus one mutable static flag. Static final
 * primitives and Strings are inlined into callers when compiled, so changing them means
 * recompiling the code that uses them.
 */
package com.dorratro.labcv.core;

public class Config {
    public static final boolean IS_ONLINE_MODEL              = false;
    public static final boolean ENABLE_ASSETS_SYNC           = true;
    public static       boolean ALGORITHM_MEMORY_SWITCH      = false;

    public static final String  PANEL_KEY                    = "v480";

    public static final String  ASSESS_KEY                   = "YOUR_ASSESS_KEY";

    public static final String  LICENSE_NAME                 = "";

    public static final String  CHECK_RESULT_BROADCAST_ACTION = "com.dorratro.labcv.core.check_result:action";
}

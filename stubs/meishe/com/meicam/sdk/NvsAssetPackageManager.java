// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NvsAssetPackageManager {
    private static final int INSTALLED = 0;
    private static final int NOT_FOUND = 1;
    private static final int ALREADY_INSTALLED = 2;
    /** A package that comes with a licence file is refused: no licence can be verified here. */
    private static final int LICENCE_NOT_VERIFIED = 3;

    private final Map<String, String> installed = new HashMap<>();

    /** Writes the package id (the file name without its extension) to packageId on success. */
    public int installAssetPackage(String packagePath, String licensePath, int type, boolean synchronous,
            StringBuilder packageId) {
        File file = new File(packagePath);
        if (!file.isFile()) return NOT_FOUND;
        if (licensePath != null) return LICENCE_NOT_VERIFIED;
        String name = file.getName();
        String id = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
        packageId.setLength(0);
        packageId.append(id);
        return installed.put(type + "/" + id, packagePath) == null ? INSTALLED : ALREADY_INSTALLED;
    }
}

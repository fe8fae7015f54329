// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the "upload" copies the
// local file into a folder under the app cache dir and reports through the task listeners. Written from the callers.
package com.tencent.cos.xml;

import android.content.Context;

import java.io.File;

public class CosXmlSimpleService {
    private final Context context;
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    /** Local folder that holds the uploaded objects of a bucket. */
    public File bucketDir(String bucket) {
        File base = context.getCacheDir() != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(new File(base, "cos"), bucket);
    }
}

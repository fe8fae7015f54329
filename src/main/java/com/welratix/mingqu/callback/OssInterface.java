/*
 * Callback contract with a success method taking an int and a string, and a failure method with no
 * arguments.
 */
package com.welratix.mingqu.callback;

public interface OssInterface {

    void onOssSuccess(int height, String str);

    void onOssFailure();
}

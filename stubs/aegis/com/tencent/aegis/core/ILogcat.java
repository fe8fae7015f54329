// Stand-in for the Aegis reporting SDK's log sink.
package com.tencent.aegis.core;

public interface ILogcat {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);
}

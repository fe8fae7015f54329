// Stand-in for the Aegis reporting SDK's upload interceptor.
package com.tencent.aegis.core;

import java.util.List;

public interface IUploadInterceptor<T> {
    List<T> process(List<T> request);
}

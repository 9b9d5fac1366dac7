/* Stand-in for com.yanzhenjie.nohttp (NoHttp, not served): response headers of a download. */
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {
    private final Map<String, List<String>> headers;

    public Headers(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return String.valueOf(headers);
    }
}

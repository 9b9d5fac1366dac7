// Stand-in for the Baidu speech SDK (not served): the small helpers EventManagerFactory calls
// (logging wrapper, join, a plain HTTP request).
package com.baidu.speech;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

class EventContext {

    EventContext(Context context) {
    }

    /**
     * Returns the object itself; no logging proxy is made.
     */
    Object loggerIt(Object target, String name) {
        return target;
    }

    String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Sends the request (POST with the data when post is true) and returns the response body.
     */
    String httpRequest(String url, Map<String, String> header, byte[] data, boolean post) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("utf-8");
        } finally {
            connection.disconnect();
        }
    }
}

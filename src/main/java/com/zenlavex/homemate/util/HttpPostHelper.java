/*
 * Posts a form to a URL and reduces the outcome to a numeric status. It returns 1 when the server
 * answers 200 and the first line is 0, 2 for 200 with any other first line, and 3 for a non-200
 * status. It returns 4 when connecting to the host fails and 5 for any other exception, timeouts
 * included. No constants name these numbers, so callers compare against the literals.
 */
package com.zenlavex.homemate.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpPostHelper {

    private static String TAG = "HttpUtil";

    /**
     * HttpClient发送post请求
     */
    public static int postFormForResultCode(Map<String, String> params,
                                              String getURL) {
        try {
            // Each call builds a new client with a 5000 ms limit for connecting and for each
            // socket read.
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);

            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            HttpPost httpPost = new HttpPost(getURL);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Entries become form fields in the map's iteration order. A null map throws inside
            // the try block and ends as code 5.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            // Fields are URL-encoded in GBK, so non-ASCII values are sent in that charset rather
            // than in UTF-8.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "gbk"));
            HttpResponse response = httpClient.execute(httpPost);
            //若状态码为200 ok
            if (response.getStatusLine().getStatusCode() == 200) {
                AppLogger.getCommDebugLogger().debug("HttpClientDoPost返回了数据（但不确定数据是否正确）");
                InputStream stream = response.getEntity().getContent();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
                // Only the first line of the body is read, and surrounding whitespace is trimmed.
                // So " 0 " counts as success, while "00" or an empty body gives 2.
                String data = buffer.readLine();
                if (data != null && data.trim().equals("0")) {
                    AppLogger.getCommDebugLogger().debug("HttpClientDoPost返回正确数据0");
                    return 1;
                } else {
                    AppLogger.getCommDebugLogger().debug("HttpClientDoPost返回错误数据非0");
                    return 2;
                }
            } else {                      //状态码错误
                AppLogger.getCommDebugLogger().debug("返回状态码错误，不是正确状态码200");
                return 3;
            }
        } catch (HttpHostConnectException e) {
            AppLogger.getCommDebugLogger().error("连接域名服务异常"+e.toString());
            return 4;
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().debug("超时异常" + e.toString());
            return 5;
        }
    }

}

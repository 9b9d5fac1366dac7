/*
 * Runs HTTP requests synchronously over HttpURLConnection and reports failures inside the returned
 * Response instead of throwing them. execute wraps connect in a retry loop: a client exception
 * ends the loop at once, network exceptions are classified and retried until the request's retry
 * limit is reached or it is aborted, and a non-2xx status is stored as a server exception with no
 * retry. connect opens the connection and registers it on the request while in flight, writes any
 * POST body, gathers the status and headers, then hands the body stream to the request's data
 * parser.
 */
package com.velravik.video.sdk.http;

import android.content.Context;

import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.exception.HttpServerException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.HttpBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.utils.DanaLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步执行Http请求的客户端，异常不抛出而是放进Response
 */
public class VelravikHttpClient {

    /**
     * Used for both the connect timeout and the read timeout: 15 * 1000 = 15000 ms each.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Returns a new client on every call; the client has no instance fields, so all instances
     * behave the same.
     */
    public static VelravikHttpClient newApacheHttpClient(Context context) {
        return new VelravikHttpClient();
    }

    public Response execute(Request request) {
        Response response = new Response(request);
        // Counts retries already made. For example, with getRetryMaxTimes() = 2, failures are
        // checked as 0>=2, 1>=2, then 2>=2, so connect runs at most 3 times; with 0 it runs once.
        int tries = 0;
        while (true) {
            try {
                // Clears the previous attempt's exception so that a later success is not reported
                // with a stale network error; a server error set inside connect survives, because
                // connect returns normally.
                response.setException(null);
                connect(request, response);
                return response;
            } catch (HttpClientException e) {
                response.setException(e);
                return response;
            } catch (UnknownHostException | ConnectException | NoRouteToHostException | SocketTimeoutException e) {
                response.setException(new HttpNetException(HttpNetException.NetException.UnReachable, e));
            } catch (IOException e) {
                response.setException(new HttpNetException(HttpNetException.NetException.NetworkError, e));
            }
            // An aborted request stops even if attempts remain. The post-increment compares the
            // count from before this retry is added.
            if (request.isAborted() || tries++ >= request.getRetryMaxTimes()) {
                return response;
            }
            DanaLog.d("VelravikHttpClient", "retry " + tries + ": " + response.getException());
        }
    }

    /**
     * I/O errors are thrown to execute for classification. A non-2xx status is not thrown; it is
     * stored on the response, which execute then returns as it is.
     */
    private void connect(Request request, Response response) throws HttpClientException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The connection is set on the request for the length of the call and cleared in the outer
        // finally, even when a step fails.
        request.setConnection(conn);
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            HttpMethod method = request.getMethod();
            // Every method other than Post is sent as GET.
            conn.setRequestMethod(method == HttpMethod.Post ? "POST" : "GET");
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            HttpBody body = request.getHttpBody();
            // A body is written only for POST; a body attached to a GET request is ignored.
            if (body != null && method == HttpMethod.Post) {
                byte[] bytes = body.getBytes();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType());
                // Fixed-length streaming sends Content-Length up front and stops HttpURLConnection
                // from buffering the whole body. The length matches because this same array is
                // written once.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            // Sends the request if it has not gone out yet and reads the status line. A connection
            // failure here throws IOException, which execute retries.
            int code = conn.getResponseCode();
            HttpStatus status = new HttpStatus(code, conn.getResponseMessage());
            response.setHttpStatus(status);
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, so skipping null keeps
                // only real headers. Each value becomes its own pair, so a repeated header name
                // yields several entries.
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        headers.add(new NameValuePair(header.getKey(), value));
                    }
                }
            }
            response.setHeaders(headers.toArray(new NameValuePair[headers.size()]));
            // For a status outside 200–299 the body is never read. For example, a 404 leaves the
            // parser untouched, and the response holds a ServerError carrying that status.
            if (!status.isSuccess()) {
                response.setException(new HttpServerException(HttpServerException.ServerException.ServerError, status));
                return;
            }
            // Reached only for a 2xx status, where getInputStream returns the response body.
            InputStream in = conn.getInputStream();
            try {
                // The request's parser reads the body as UTF-8. Anything it throws reaches execute
                // like any other failure, after both finally blocks have run.
                request.getDataParser().readFromStream(in, "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Always disconnects, then clears the request's reference so it never holds a finished
            // connection.
            conn.disconnect();
            request.setConnection(null);
        }
    }
}

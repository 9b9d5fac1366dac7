/*
 * Finds the address of the server a user should use and reports it through the abstract
 * connectServer. A start call stores its inputs, arms two timeouts on a main-looper Handler, and
 * asks a host service over HTTP, either through Volley or on a plain thread. A good reply is
 * cached and reported; a bad reply, an error or the 5 s host timeout falls back to a DNS lookup.
 * The 10 s IP timeout bounds the whole search. Each reply first checks that its timeout message is
 * still queued, so whichever of reply and timeout comes first wins.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.core.HostUrlBuilder;
import com.zenlavex.homemate.core.NetworkPortHelper;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.dns.DnsResolver;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器IP(HOST)
 */
public abstract class ServerHostResolver implements DnsResolver.DnsCallback {

    /**
     * These are Handler message codes; a code that is still queued means that stage is still
     * waiting.
     */
    private static final int MSG_OBTAIN_SERVER_IP_TIMEOUT = 0X01;
    private static final int MSG_OBTAIN_SERVER_HOST_TIMEOUT = 0X02;
    /**
     * Both timeouts are in milliseconds and count from the same start. At 5000 the host service is
     * given up in favour of DNS, and at 10000 (OBTAIN_SERVER_IP_TIMEOUT) the whole search fails.
     */
    private static final int OBTAIN_SERVER_HOST_TIMEOUT = 5000;
    private static final int OBTAIN_SERVER_IP_TIMEOUT = 1000 * 10;// 获取服务器IP超时时长
    /**
     * Each start call overwrites these fields. The timeout handler and the DNS result read uid
     * from here, so they use the uid of the most recent start.
     */
    private Context context;
    private String uid;
    private int idc;
    private String country;
    private String state;
    private String city;

    private RequestQueue requestQueue;
    /**
     * Created on the main looper, so timeout handling always runs on the main thread, whichever
     * thread started the search.
     */
    private Handler timeoutHandler;

    /**
     * 返回获取服务器地址的结果
     *
     * @param uid
     * @param host
     * @param result
     */
    public abstract void connectServer(String uid, String host, int result);

    /**
     * Reuses the idc and location stored for a known account; an empty or unknown account starts
     * with 0 and nulls. This method always takes the plain HTTP path, not Volley.
     */
    public void obtainServerHostForUser(final Context context, final String account) {
        if (!TextUtils.isEmpty(account)) {
            Account user = AccountDao.getInstance().findByAccount(account);
            if (user == null) {
                startObtainServerHost(context, account, 0, null, null, null, false);
            } else {
                int lastIdc = user.getIdc();
                String country = user.getCountry();
                String state = user.getState();
                String city = user.getCity();

                startObtainServerHost(context, account, lastIdc, country, state, city, false);
            }
        } else {
            startObtainServerHost(context, account, 0, null, null, null, false);
        }
    }

    public void startObtainServerHost(Context context, String uid, int idc, String country, String state, String city, boolean useVolley) {
        this.context = context;
        // Must run before the timeouts are armed, since startHostTimeout and startIpTimeout use
        // the handler without a null check.
        initTimeoutHandler();
        this.uid = uid;
        this.idc = idc;
        this.country = country;
        this.state = state;
        this.city = city;
        // The setting homemate.server.host names the server to use (e.g. this machine) instead of
        // asking the host service.
        String configuredHost = System.getProperty("homemate.server.host");
        if (!TextUtils.isEmpty(configuredHost)) {
            saveServerIp(configuredHost);
            connectServer(uid, configuredHost, 0);
            return;
        }
        String url = HostUrlBuilder.buildHostUrl(AppUtils.getChannelId(context), idc, country, state, city, uid);
        if (!TextUtils.isEmpty(url)) {
            // The builder has encoded the location values and the user already ("New York" comes
            // as "New%20York"); this escapes a space left elsewhere in the address.
            url = url.replaceAll(" ", "%20");
        }
        AppLogger.getCommDebugLogger().debug("Start to obtain server ip from url:" + url);
        // Both timeouts are armed before the request starts, so a fast reply cannot find its
        // timeout message absent merely because it was not yet queued.
        startHostTimeout();
        startIpTimeout();
        if (useVolley) {
            requestHostFromServer(uid, url);
        } else {
            fetchHostOverHttp(uid, url);
        }
    }

    private JsonObjectRequest hostRequest;

    /**
     * Volley delivers both listeners on the main thread, the same thread the timeout handler uses.
     */
    private void requestHostFromServer(final String uid, String url) {
        try {
            hostRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsObject) {
                            // When the host-timeout message is no longer queued, the timeout has
                            // already fired and DNS is under way, so this late reply is dropped.
                            if (!hasPendingMessage(MSG_OBTAIN_SERVER_HOST_TIMEOUT)) {
                                AppLogger.getCommDebugLogger().error("Has been timout.");
                                return;
                            }
                            // Cancelled before any branch so the host timeout cannot start a
                            // second DNS query; the IP timeout stays armed unless an address is
                            // found.
                            cancelHostTimeout();
                            if (jsObject != null) {
                                try {
                                    AppLogger.getCommDebugLogger().info("jsObject:" + jsObject);
                                    int errorCode = jsObject.getInt("errorCode");
                                    // An ip is used only with errorCode 0. A reply without
                                    // errorCode makes getInt throw JSONException, which falls back
                                    // to DNS like any bad reply.
                                    String ip = errorCode == 0 ? jsObject.optString("ip") : null;
                                    if (errorCode == 0 && !TextUtils.isEmpty(ip)) {
                                        cancelIpTimeout();
                                        saveServerIp(ip);
                                        connectServer(uid, ip, 0);
                                    } else {
                                        queryDnsHost("server.cloud.example");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppLogger.getCommDebugLogger().logException(e);
                                    queryDnsHost("server.cloud.example");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppLogger.getCommDebugLogger().logException(e);
                                    queryDnsHost("server.cloud.example");
                                }
                            } else {
                                queryDnsHost("server.cloud.example");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppLogger.getCommDebugLogger().error("errorCode:" + error);
                            if (!hasPendingMessage(MSG_OBTAIN_SERVER_HOST_TIMEOUT)) {
                                AppLogger.getCommDebugLogger().error("Has been timout.");
                                return;
                            }
                            cancelHostTimeout();
                            queryDnsHost("server.cloud.example");
                        }
                    });
            // No retries are allowed: there is one attempt, bounded by the timeout the helper
            // returns for the 5000 ms base.
            hostRequest.setRetryPolicy(new DefaultRetryPolicy(NetworkPortHelper.offsetPortForNetwork(context, OBTAIN_SERVER_HOST_TIMEOUT), 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            hostRequest.setTag("ObtainServerHost");
            hostRequest.setShouldCache(true);
            hostRequest.setSequence(0);

            // The queue is made on first use and kept. Later calls first cancel any earlier
            // request with the same tag, so only the newest reply is delivered.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            } else {
                requestQueue.cancelAll("ObtainServerHost");
            }
            requestQueue.add(hostRequest);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
            cancelHostTimeout();
            queryDnsHost("server.cloud.example");
        }
    }

    /**
     * Runs on a new thread, so on this path connectServer may be called off the main thread.
     */
    private void fetchHostOverHttp(final String uid, final String url) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream responseStream = null;
                BufferedReader reader = null;
                StringBuilder result = new StringBuilder();
                // Connect and read each get 5000 ms. A failure is only logged, leaving the body
                // empty or partial for the finally block.
                try {
                    URL queryUrl = new URL(url);
                    connection = (HttpURLConnection) queryUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    responseStream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(responseStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    }
                    AppLogger.getCommLogger().debug("Finish to get server host." + result.toString());
                    // All handling sits in finally, so even a failed fetch reaches the timeout
                    // check and then DNS.
                    if (!hasPendingMessage(MSG_OBTAIN_SERVER_HOST_TIMEOUT)) {
                        AppLogger.getCommDebugLogger().error("Has been timout.");
                        return;
                    }
                    cancelHostTimeout();

                    // errorCode starts at 1, so a body that JSONObject rejects (such as an empty
                    // one) or a body without errorCode counts as a failure. For example,
                    // {"errorCode":0,"ip":""} still goes to DNS because the ip is empty.
                    int errorCode = 1;
                    String ip = null;
                    try {
                        JSONObject jsObject = new JSONObject(result.toString());
                        errorCode = jsObject.optInt("errorCode", 1);
                        if (errorCode == 0) {
                            ip = jsObject.optString("ip");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }
                    if (errorCode == 0 && !TextUtils.isEmpty(ip)) {
                        saveServerIp(ip);
                        connectServer(uid, ip, 0);
                        cancelIpTimeout();
                    } else {
                        queryDnsHost("server.cloud.example");
                    }
                }
            }
        }).start();
    }

    /**
     * 初始化超时Handler
     */
    private void initTimeoutHandler() {
        // Built once and reused across start calls.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // On host timeout, queued Volley requests and any earlier DNS callback
                    // registration are cancelled before DNS is tried; a late reply from the plain
                    // HTTP thread is dropped by its pending-message check.
                    if (msg.what == MSG_OBTAIN_SERVER_HOST_TIMEOUT) {
                        AppLogger.getCommDebugLogger().error("Obtain server host timeout,try dns.");
                        if (requestQueue != null) {
                            requestQueue.cancelAll("ObtainServerHost");
                        }
                        DnsResolver.getInstance().removeCallback(ServerHostResolver.this);
                        queryDnsHost("server.cloud.example");
                    } else if (msg.what == MSG_OBTAIN_SERVER_IP_TIMEOUT) {
                        AppLogger.getCommDebugLogger().error("Obtain server ip timeout.");
                        // Ends the search; any later DNS or host reply finds this message gone and
                        // is dropped.
                        connectServer(uid, null, 322);
                    }
                }
            };
        }
    }

    private void queryDnsHost(String host) {
        // Without a network the search ends at once: both timeouts are cleared so neither fires
        // later, and result 1 is reported.
        if (NetworkUtils.isNetworkAvailable(context)) {
            DnsResolver resolver = DnsResolver.getInstance();
            resolver.addCallback(this);
            // The DNS lookup gets 5000 ms, and the still-armed IP timeout is the outer limit.
            resolver.resolve(host, 5000L);
        } else {
            cancelIpTimeout();
            cancelHostTimeout();
            connectServer(uid, null, 1);
        }
    }

    @Override
    public void onResult(String[] hosts, String[] ips) {
        // This checks the IP timeout, not the host one, because by the time DNS runs the host
        // timeout has already been removed or has fired.
        if (!hasPendingMessage(MSG_OBTAIN_SERVER_IP_TIMEOUT)) {
            AppLogger.getCommDebugLogger().error("Has been timout.");
            return;
        }
        cancelIpTimeout();
        DnsResolver.getInstance().removeCallback(this);
        String ip = null;
        // The hosts array is preferred, and ips is read only when hosts is null or empty; if
        // neither yields a value, result 1 is reported.
        if (hosts != null && hosts.length > 0) {
            ip = hosts[0];
        } else if (ips != null && ips.length > 0) {
            ip = ips[0];
        }
        if (TextUtils.isEmpty(ip)) {
            connectServer(uid, null, 1);
        } else {
            AppLogger.getCommLogger().info("Obtain server ip[" + ip + "] by DNS");
            saveServerIp(ip);
            connectServer(uid, ip, 0);
        }
    }

    /**
     * 保存服务器IP
     *
     * @param serverHost
     */
    private void saveServerIp(String serverHost) {
        // Empty values are ignored; otherwise the host is stored for this uid and made the current
        // one.
        if (!TextUtils.isEmpty(serverHost)) {
            HostCache.saveHost2(context, uid, serverHost);
            HostCache.setCurrentHost(serverHost);
        }
    }

    /**
     * With no handler yet this returns false, which callers treat as timed out.
     */
    private boolean hasPendingMessage(int what) {
        if (timeoutHandler != null) {
            return timeoutHandler.hasMessages(what);
        }
        return false;
    }

    private void cancelIpTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_OBTAIN_SERVER_IP_TIMEOUT);
        }
    }

    private void cancelHostTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_OBTAIN_SERVER_HOST_TIMEOUT);
        }
    }

    private void startHostTimeout() {
        cancelHostTimeout();
        timeoutHandler.sendEmptyMessageDelayed(MSG_OBTAIN_SERVER_HOST_TIMEOUT, OBTAIN_SERVER_HOST_TIMEOUT);
    }

    private void startIpTimeout() {
        cancelIpTimeout();
        timeoutHandler.sendEmptyMessageDelayed(MSG_OBTAIN_SERVER_IP_TIMEOUT, OBTAIN_SERVER_IP_TIMEOUT);
    }
}

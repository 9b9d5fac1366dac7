/*
 * Resolves host names to IP address strings in three ways: an HTTP lookup against a fixed public
 * resolver endpoint, the platform resolver through InetAddress, and a batch query posted as JSON
 * to a server described by VelravikDnsServer. Two helpers pull the host and the port out of a URL
 * string. The resolvers share no state, but each HTTP-based call builds its own client from
 * Velravik.getContext(), so the SDK context must be set first. The single-domain server query
 * sends a one-element list through the batch query and reads its own domain back out of the map.
 */
package com.velravik.video.sdk.utils;

import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.parser.StringParser;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.VelravikDnsServer;
import com.velravik.video.sdk.platform.request.QueryARequest;
import com.velravik.video.sdk.platform.response.QueryAResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析域名
 */
public class DnsAnalysisUtil {

    private static final String DNS_114_SERVER = "http://114.114.114.114/d?dn=";

    /**
     * 提取端口号，未指定时返回"8080"
     */
    public static String getPort(String strUrl) {
        String strPort = "8080";
        // 先去掉后缀"/"
        if (strUrl.endsWith("/")) {
            int lastIndex = strUrl.lastIndexOf('/');
            if (lastIndex != -1) {
                strUrl = strUrl.substring(0, lastIndex);
            }
        }
        // 去掉协议头"https://"或"http://"
        if (strUrl.startsWith("https://")) {
            strUrl = strUrl.substring("https://".length());
        } else if (strUrl.startsWith("http://")) {
            strUrl = strUrl.substring("http://".length());
        }
        // 去掉"/"后的path路径
        int pathIndex = strUrl.indexOf('/');
        if (pathIndex != -1) {
            strUrl = strUrl.substring(0, pathIndex);
        }
        // 冒号之后为端口号
        int maoHaoIndex = strUrl.indexOf(':');
        if (maoHaoIndex != -1) {
            try {
                strPort = strUrl.substring(maoHaoIndex + 1);
            } catch (Exception e) {
            }
        }
        return strPort;
    }

    /**
     * 提取域名
     */
    public static String getHost(String strUrl) {
        // 先去掉后缀"/"
        if (strUrl.endsWith("/")) {
            int lastIndex = strUrl.lastIndexOf('/');
            if (lastIndex != -1) {
                strUrl = strUrl.substring(0, lastIndex);
            }
        }
        // 去掉协议头"https://"或"http://"
        if (strUrl.startsWith("https://")) {
            strUrl = strUrl.substring("https://".length());
        } else if (strUrl.startsWith("http://")) {
            strUrl = strUrl.substring("http://".length());
        }
        // 去掉"/"后的path路径
        int pathIndex = strUrl.indexOf('/');
        if (pathIndex != -1) {
            strUrl = strUrl.substring(0, pathIndex);
        }
        // 去掉冒号及之后的端口号
        int maoHaoIndex = strUrl.indexOf(':');
        if (maoHaoIndex != -1) {
            try {
                String port = strUrl.substring(maoHaoIndex + 1);
                if (TextUtils.isDigitsOnly(port)) {
                    Integer.parseInt(port);
                }
            } catch (Exception e) {
            }
            // Everything from the colon on is dropped whether or not the port parsed, so
            // "host:8443" and "host:abc" both give "host".
            strUrl = strUrl.substring(0, maoHaoIndex);
        }
        return strUrl;
    }


    /**
     * 域名解析
     */
    public static String dnsAnalysisBy114(String domain) {
        String ip = null;
        // A new client is built on every call, and the lookup is a plain GET with the domain
        // appended unencoded to the fixed query URL.
        VelravikHttpClient httpClient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Request request = new Request(DNS_114_SERVER + domain);
        DanaLog.d("url:" + DNS_114_SERVER + domain);
        request.setDataParser(new StringParser());
        try {
            Response response = httpClient.execute(request);
            if (response.isSuccess()) {
                StringParser dataParser = (StringParser) response.getDataParser();
                String ipString = dataParser.getData();
                if (!TextUtils.isEmpty(ipString)) {
                    // The reply may list several addresses separated by ';' and only the first is
                    // returned, so "a;b" yields "a". Every failure, network errors included, is
                    // swallowed and the method returns null.
                    String[] split = ipString.split(";");
                    if (split != null && split.length > 0) {
                        ip = split[0];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DanaLog.d("dnsAnalysisBy114:" + domain + "->" + ip);
        return ip;
    }

    /**
     * 使用java原生域名解析
     */
    public static String dnsAnalysisByNative(String domain) {
        String ip = null;
        InetAddress add = null;
        try {
            // This is a blocking lookup through the platform resolver. Only UnknownHostException
            // is caught, so other runtime failures reach the caller. getHostAddress returns the
            // resolved address in text form.
            add = InetAddress.getByName(domain);
            ip = add.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        DanaLog.d("dnsAnalysisByNative:" + domain + "->" + ip);
        return ip;
    }

    public static String dnsAnalysisByVelravik(VelravikDnsServer dnsServer, String domain) {
        String ip = null;
        List<String> domainList = new ArrayList<>();
        domainList.add(domain);
        // The value is found by exact key match on the domain_name the server echoes back. It is
        // null if the request failed, the server omitted the domain, or it spelled the domain
        // differently.
        Map<String, String> results = DnsAnalysisUtil.dnsAnalysisByVelravik(dnsServer, domainList);
        if (results != null && !results.isEmpty()) {
            ip = results.get(domain);
        }
        DanaLog.d("dnsAnalysisByVelravik:" + domain + "->" + ip);
        return ip;
    }

    /**
     * 根据自建DNS服务器
     */
    public static Map<String, String> dnsAnalysisByVelravik(VelravikDnsServer dnsServer, List<String> domains) {
        DanaLog.d("dnsAnalysisByVelravik:start");
        Map<String, String> retDomainMap = new HashMap<>();
        Request request = new Request(dnsServer.getServer());
        // The domain list is posted as a JSON QueryARequest and the client may retry up to three
        // times. execute is not wrapped in a try, so its exceptions propagate, unlike the other
        // resolvers.
        request.setHttpBody(new JsonBody(new QueryARequest(0, domains)));
        request.setRetryMaxTimes(3);
        VelravikHttpClient httpClient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response response = httpClient.execute(request);
        if (response != null && response.isSuccess()) {
            BaseResponse baseResponse = response.getObject(BaseResponse.class);
            if (baseResponse != null) {
                List<QueryAResponse> bodyAsList = baseResponse.getBodyAsList(QueryAResponse.class);
                if (bodyAsList != null) {
                    // Only the first address of each answer is kept. Answers with no addresses are
                    // skipped, and a repeated domain_name overwrites the earlier entry.
                    for (QueryAResponse queryAResponse : bodyAsList) {
                        if (queryAResponse.ip_addr != null && !queryAResponse.ip_addr.isEmpty()) {
                            retDomainMap.put(queryAResponse.domain_name, queryAResponse.ip_addr.get(0));
                        }
                    }
                    DanaLog.d("dnsAnalysisByVelravik:" + domains + "->" + retDomainMap);
                    return retDomainMap;
                }
            }
        }
        // null means the request failed or the body could not be read as a list. An empty map
        // means the server answered but resolved nothing.
        return null;
    }

}

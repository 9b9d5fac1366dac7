/*
 * Port constants for the platform servers. The CMS port is read once from a system property when
 * the class loads, defaulting to 8443, and that value seeds the CMS port lists.
 */
package com.velravik.video.sdk.platform.base;

/**
 * 平台服务器端口。CMS端口可用系统属性velravik.cms.port指定
 */
public class ServerPorts {

    public static String CMS_SERVER_PORT = System.getProperty("velravik.cms.port", "8443");

    /** 端口不可达时依次切换的端口 */
    public static final String[] CMS_SERVER_PORTS_ARRAY = {CMS_SERVER_PORT, "443", "8080"};

    /**
     * These arrays copy CMS_SERVER_PORT's value when the class loads; assigning that public field
     * later leaves them unchanged. With no property set, the HTTPS list is {"8443", "443"}.
     */
    public static final String[] CMS_SERVER_PORTS_ARRAY_HTTPS = {CMS_SERVER_PORT, "443"};

    public static final String[] CMS_SERVER_PORTS_ARRAY_HTTP = {"8080", "80"};

    public static final String CLOUD_SERVER_PORT = "8083";

    public static final String LOG_PUT_HTTPS_PORT = "443";

    /** true: 端口不可达时先做端口检测再重发; false: 直接切换到下一个端口重发 */
    public static boolean isPortsUnreachV2 = true;
}

/*
 * Builds a PutLogs request that carries one log entry. The constructor stamps the request time in
 * seconds and signs it with an MD5 hash from getSignature. It then fills one Body through
 * genereBaseLogBody with user, app, device and network details, and adds the caller's level, type,
 * device id, command, code and detail. Body holds the per-entry fields.
 */
package com.velravik.video.sdk.platform.logput;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velravik.video.jni.DanaLogSave;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.DeviceUtil;
import com.velravik.video.sdk.utils.MD5Util;
import com.velravik.video.sdk.utils.NetWorkUtil;
import com.velravik.video.sdk.utils.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;

public class PutLogsRequest {
    private int request_id;
    private int dana_time;
    private String signature;
    private String signature_method;
    private String access_key;
    private List<Body> body = new ArrayList<Body>();
    /**
     * This field is initialised before the constructor body runs, so the signature computed there
     * already includes "PutLogs".
     */
    public String cmd = "PutLogs";

    /**
     * @param request_id
     * @param level 日志级别
     * @param type  日志类型
     * @param deviceId 日志对应的设备的device id
     * @param logCmd 对应命令的命令字
     * @param code 命令结果
     * @param detail 详细信息
     */
    public PutLogsRequest(int request_id, DanaLogSave.LogLevel level, DanaLogSave.LogType type,
                          String deviceId, String logCmd, int code, String detail){
        this.request_id = request_id;
        // Seconds since the epoch, truncated to int; this same value goes into the signature.
        this.dana_time = (int)(System.currentTimeMillis()/1000);
        // The signed text joins cmd, request id, time and secret in that order: request id 7 and
        // time 100 give "PutLogs7100" followed by the secret, which is then hashed.
        this.signature =  getSignature("md5",cmd + this.request_id + this.dana_time + ACCESS_SECRET);
        this.signature_method = "md5";
        this.access_key = ACCESS_KEY;
        Body oneBody = genereBaseLogBody();
        oneBody.device_id = deviceId;
        oneBody.cmd = logCmd;
        oneBody.code = code;
        oneBody.detail = detail;
        // The enums supply the stored values: the level as a string and the type as an int.
        oneBody.log_level = level.getLevel();
        oneBody.log_type = type.getType();
        oneBody.intranet_ip = NetWorkUtil.getPhoneIp();
        // body holds exactly this one entry once construction ends.
        body.add(oneBody);
    }

    private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    private static final String ACCESS_SECRET = "YOUR_ACCESS_SECRET";
    private static final String SIGNATURE_METHOD_MD5 = "md5";
    /**
     * Only the method name "md5" yields a hash; any other name yields an empty signature.
     */
    private String getSignature(String method,String text){
        if("md5".equals(method)){
            return MD5Util.MD5Hash(text);
        }else{
            return "";
        }
    }

    /**
     * Fills the fields common to each log entry. Every field gets a value on every path, with
     * empty strings or zero where the session, context or package info is missing.
     */
    private Body genereBaseLogBody(){
        Body body = new Body();
        // This is taken separately from dana_time, so the two can differ if the clock crosses a
        // second boundary between the calls.
        body.log_time = (int) (System.currentTimeMillis()/1000);
        // A missing session or username leaves an empty user name.
        if(Session.getSession() != null && Session.getSession().getUsername() != null){
            body.user_name = Session.getSession().getUsername();
        }else{
            body.user_name = "";
        }
        Context context = Velravik.getContext();
        if(context != null){
            PackageManager manager = context.getPackageManager();
            body.app_name = (String) manager.getApplicationLabel(context.getApplicationInfo());
            // The app type is 3 when DeviceUtil.isPad is true and 2 otherwise.
            if(DeviceUtil.isPad(context)){
                body.app_type = 3;
            }else{
                body.app_type = 2;
            }

            PackageInfo info = null;
            try {
                // Looking up its own package can throw NameNotFoundException. The catch then
                // blanks the version and network fields, leaving the app name and type as already
                // set.
                info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                body.app_ver_id = info.versionCode;
                body.app_ver =info.versionName;
                body.net_operator = TelephonyUtil.getSimOperatorName(context);
                body.net_type = NetWorkUtil.getConnectedNetInfo(context);

                // Network quality is only measured when the connection type string is "WIFI";
                // other types leave it empty.
                if("WIFI".equals(body.net_type)){
                    body.net_quality = NetWorkUtil.getWifiNetQuality(context);
                }else{
                    body.net_quality = "";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                body.app_ver_id=0;
                body.app_ver="";
                body.net_operator = "";
                body.net_type = "";
                body.net_quality = "";
            }
        }else{
            body.app_name = "";
            body.app_type = 0;
            body.app_ver_id = 0;
            body.app_ver = "";
            body.net_operator = "";
            body.net_type = "";
            body.net_quality = "";
        }
        // Device fields come from android.os.Build and are filled whether or not a context exists;
        // the OS type and byte are fixed at 3 and 0.
        body.client_band = Build.BRAND;
        body.client_model = Build.MODEL;
        body.client_os_type =  3;
        body.client_os_byte = 0;
        body.client_os_ver = Build.VERSION.RELEASE;
        return body;
    }


    /**
     * One log entry: the constructor fills device_id, cmd, code, detail, level, type and
     * intranet_ip, and genereBaseLogBody fills the rest.
     */
    public class Body{
        private int log_time;
        private String user_name;
        private String app_name;
        private int app_type;
        private int app_ver_id;
        private String app_ver;
        private String client_band;
        private String client_model;
        private int client_os_type;
        private int client_os_byte;
        private String client_os_ver;
        private String net_operator;
        private String net_type;
        private String net_quality;
        private String intranet_ip;
        private String log_level;
        private int log_type;
        private String device_id;
        private String cmd;
        private int code;
        private String detail;
    }

    public class LogBody{
    }
}

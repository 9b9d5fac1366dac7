/*
 * Downloads device descriptions, device language rows and QR code records, stores them through
 * three DAOs, and reports the outcome to the subclass's onResult. startGetDeviceDescs2 builds the
 * URL and sends a Volley request. A non-null response is saved by saveDeviceDescs on a
 * ThreadPoolManager thread, which then posts message 1 to a main-looper Handler; handleMessage
 * turns that into onResult. A null response or a Volley error calls onResult(1, "") directly from
 * the Volley callback, not through the handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.DataParser2;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载设备描述请求
 */
public abstract class DeviceDescRequest implements Handler.Callback {
    private Context context;
    private DeviceDescDao deviceDescDao;
    private DeviceLanguageDao deviceLanguageDao;
    /**
     * Tied to the main looper, so onResult after saving runs on the main thread whichever thread
     * built this object.
     */
    private Handler handler;

    private QRCodeDao qrCodeDao;

    public DeviceDescRequest(Context context) {
        this.context = context;
        deviceDescDao = new DeviceDescDao();
        deviceLanguageDao = new DeviceLanguageDao();
        qrCodeDao = new QRCodeDao();
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 使用volley请求设备描述
     *
     * @param source         数据来源
     * @param lastUpdateTime 最新更新请求时间
     */
    public void startGetDeviceDescs2(String source, long lastUpdateTime) {
        String url = "https://app.vendor.example/getDeviceDesc?source=" + source + "&lastUpdateTime=" + lastUpdateTime;
        AppLogger.getCommDebugLogger().info("startGetDeviceDescs() - source=" + source + " lastUpdateTime=" + lastUpdateTime);
        requestDeviceDescs(url);
    }

    private void requestDeviceDescs(String strUrl) {
        JsonObjectRequest request = new JsonObjectRequest(strUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            ThreadPoolManager.getInstance().submitOnOneThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveDeviceDescs(response);
                                }
                            });
                        } else {
                            onResult(1, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResult(1, "");
            }
        });

        // 10000 ms timeout with 0 retries, so there is a single attempt; the backoff multiplier
        // never applies.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ViHomeApplication.getInstance().addToRequestQueue(request);
    }

    private void saveDeviceDescs(JSONObject jObj) {
        List list;
        // Defaults report code 1 with a null message if "errorCode" cannot be read.
        int errorCode = 1;
        String error = null;
        try {
            errorCode = jObj.getInt("errorCode");
            // If errorMessage is missing after a readable errorCode, the exception skips all
            // saving but the server's code is still reported, with a null message.
            error = jObj.getString("errorMessage");
            // Only code 0 stores data; a non-zero code still goes through the handler to onResult
            // unchanged.
            if (errorCode == 0) {
                // Each list is optional; a missing or null key skips just that list.
                if (!jObj.isNull("deviceDescList")) {
                    list = DataParser2.parseDeviceDescs(jObj.getJSONArray("deviceDescList"));
                    deviceDescDao.saveDeviceDescs(list);
                }
                if (!jObj.isNull("deviceLanguageList")) {
                    list = DataParser2.parseDeviceLanguages(jObj.getJSONArray("deviceLanguageList"));
                    deviceLanguageDao.saveLanguages(list);
                }
                if (!jObj.isNull("qrCodeList")) {
                    list = DataParser2.parseQRCodes(jObj.getJSONArray("qrCodeList"));
                    qrCodeDao.saveQRCodes(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }

        // Posted whether parsing succeeded or not, so every non-null response ends in exactly one
        // onResult call.
        Message message = handler.obtainMessage(1);
        message.arg1 = errorCode;
        message.obj = error;
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            onResult(msg.arg1, (String) msg.obj);
        }
        return false;
    }


    /**
     * 加载设备描述结果返回
     *
     * @param errorCode    结果码
     * @param errorMessage 错误信息
     */
    public abstract void onResult(int errorCode, String errorMessage);
}

/*
 * Runs the cloud-service order screen: it builds a JSON order body from the launch intent, asks
 * the platform for a pay web server, and posts that body into a WebView. Page navigations to the
 * ACTION_INFO address are caught and turned into native WeChat or PayPal payments, screen exits,
 * or a change to how the back key behaves. Payment outcomes come back through the WeChat broadcast
 * receiver, onResume and onActivityResult, and each one posts an order query or the original order
 * body to the server. Most of the handlers share WEB_URI, mPostData and the order fields that were
 * parsed from the last action URL.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.OrderCloudInfo;
import com.velravik.cloud.pay.paypal.AESUtils;
import com.velravik.cloud.pay.paypal.PayPalManager;
import com.velravik.cloud.pay.paypal.PayPalOrder;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.velravik.cloud.utils.AppCheck;
import com.velravik.cloud.utils.ErrorCode;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.utils.WebAction;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetPayWebServersResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Implements PlatformResultHandler so that the GetPayWebServers call in requestPayWebServer
 * reports back here. It also listens to its own title bar, and a left-image click is handled as a
 * back press.
 */
public class OrderDetailWebViewActivity extends BaseActivity implements VelravikCloudTitleBar.OnTitleViewClickListener
        , PlatformResultHandler {
    public static final int ORDER_TYPE_ADD_SERVICE = 2;//新增云服务
    public static final int ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO = 1;//续费
    /**
     * Set only by the startActivityForAddService overload that also takes a device id; initDatas
     * then builds the add body with that id.
     */
    public static final int ORDER_TYPE_ADD_SERVICE_CONVENIENT = 3;
    public static final int ORDER_TYPE_UPDATE_SERVICE_BY_USER_CLOUD_INFO = 4;//通过UserCloudInfo来升级
    public static final String EXTRA_ORDER_TYPE = "ORDER_TYPE";
    public static final String EXTRA_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRA_DEVICE_ID = "DEVICE_ID";
    /**
     * Appended to the first returned pay web server in onSuccess to form the order page address.
     */
    private static final String PATH = "/Danacloud/Cloudorder/view_V5_2_1_2";
    /**
     * Passed to PayPalManager.callPayPal and checked again in onActivityResult to match the PayPal
     * result.
     */
    private static final int PAYPAL_REQUEST_CODE = 0;
    /**
     * Static, so it outlives this activity and is shared by all its instances. It is written only
     * in onSuccess and only when the server list is non-empty; otherwise it keeps whatever an
     * earlier instance stored.
     */
    private static String WEB_URI;
    /**
     * Any navigation whose URL contains this prefix is handled natively by
     * shouldOverrideUrlLoading and is never loaded. The text after it, up to the next '&', is read
     * as the WebAction.
     */
    private static String ACTION_INFO = "http://velravik_pay_wap/?action_status=";
    /**
     * Lets the three PlatformResultHandler callbacks tell this request apart from other
     * getPayWebServers results.
     */
    public static final int REQUEST_ID_GET_PAY_WEB = 1;

    private WebView mOrderWebView;
    private ProgressBarDeterminate mProgress;
    private VelravikCloudTitleBar mTitleBar;

    private OrderCloudInfo mOrderInfo;
    private CloudBindInfo mBindInfo;
    private ServiceType mServiceType;
    private UserCloudInfo mUserCloudInfo;
    /**
     * Set when the page sends MODIFY_BACK_BUTTON_TO_BACK_APP; from then on, back leaves the screen
     * instead of stepping back through the WebView history.
     */
    private boolean mIsPaymentOver = false;
    /**
     * Defaults to 2, which is ORDER_TYPE_ADD_SERVICE, the same fallback that initDatas uses when
     * the intent has no order type.
     */
    private int mOrderType = 2;
    private String mDeviceName;
    private String mDeviceId;
    /**
     * JSON order body built once in initDatas. It is posted to WEB_URI on first load and again
     * whenever a payment is cancelled, fails to start or has to restart.
     */
    private String mPostData;
    private String[] mClassCodes;
    /**
     * Registered in onCreate and released in onDestroy, so it can still receive WeChat results
     * while another app is in front.
     */
    private WXPayRespReceiver mWXPayRespReceiver;

    private ExclusionStrategy mExclusionStrategy = new WeiXinExclusionStrategy();

    /**
     * Gson strategy shared by the order body builders and buildPayPalPostData. It drops the
     * wxpay_appid field unless the running package name equals the literal checked below; every
     * other field and class is kept.
     */
    private class WeiXinExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            boolean skip = false;
            // Compares the package name against a fixed literal and the field name without regard
            // to case, so only the field called wxpay_appid can be skipped.
            if (!getPackageName().equals("com.velravik.video")
                    && f.getName().equalsIgnoreCase("wxpay_appid")) {
                skip = true;
            }
            return skip;
        }

    }

    /**
     * Factory for a new service with no device id. It stores ORDER_TYPE_ADD_SERVICE, and initDatas
     * branches on that value to choose the body builder. classCodes is stored even if it is null.
     */
    public static void startActivityForAddService(Activity activity, ServiceType serviceType,
                                                  String deviceName, String[] classCodes) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_ADD_SERVICE);
        intent.putExtra(Constants.EXTRA_SERVICE_TYPE, serviceType);
        if (deviceName != null) {
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        intent.putExtra(Constants.EXTRA_DEVICE_CLASS_CODE, classCodes);
        activity.startActivity(intent);
    }

    /**
     * Factory for renewing an existing binding. The whole CloudBindInfo goes into the intent, and
     * builderPostEntityByUpdateType later reads its id, order id, expiry and device id from it.
     */
    public static void startActivityForUpdateService(Activity activity, CloudBindInfo bindInfo,
                                                     String deviceName, String[] classCodes) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO);
        intent.putExtra(Constants.EXTRA_CLOUD_BIND_INFO, bindInfo);
        if (deviceName != null) {
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        intent.putExtra(Constants.EXTRA_DEVICE_CLASS_CODE, classCodes);
        activity.startActivity(intent);
    }

    /**
     * Overload that adds a device id. It stores ORDER_TYPE_ADD_SERVICE_CONVENIENT, so the add body
     * carries that id instead of an empty string.
     */
    public static void startActivityForAddService(Activity activity, String deviceId, ServiceType
            serviceType, String deviceName, String[] classCodes) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_ADD_SERVICE_CONVENIENT);
        intent.putExtra(Constants.EXTRA_SERVICE_TYPE, serviceType);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        if (deviceName != null) {
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        intent.putExtra(Constants.EXTRA_DEVICE_CLASS_CODE, classCodes);
        activity.startActivity(intent);
    }

    /**
     * Factory for an upgrade driven by a UserCloudInfo. It stores
     * ORDER_TYPE_UPDATE_SERVICE_BY_USER_CLOUD_INFO, which makes initDatas use the UserCloudInfo
     * overload of the update builder.
     */
    public static void startActivityForUpdateService(Activity activity, UserCloudInfo
            userCloudInfo, String deviceName, String[] classCodes) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_UPDATE_SERVICE_BY_USER_CLOUD_INFO);
        intent.putExtra(Constants.EXTRA_USER_CLOUD_INFO, userCloudInfo);
        if (deviceName != null) {
            intent.putExtra(Constants.EXTRA_DEVICE_NAME, deviceName);
        }
        intent.putExtra(Constants.EXTRA_DEVICE_CLASS_CODE, classCodes);
        activity.startActivity(intent);
    }

    /**
     * Bean that Gson serializes into the order, order query and payment query bodies. Gson uses
     * the field names as JSON keys, so the snake_case names are the wire names. The static OS_TYPE
     * constants are left out by Gson's default rule for static fields, and fields that are still
     * null are omitted.
     */
    class OrderInfoPostEntity {
        public static final int OS_TYPE_ANDROID = 0;//安卓
        public static final int OS_TYPE_IOS = 1;//IOS
        public String user_name;
        public String user_pass;
        public int app_core;
        public String app_did;
        public String core_code;
        public String country;
        public String language;
        public int service_type;
        public String cloud_info_id;
        public String p_order_id;
        public String expire_time;//-1，表示新增，否则表示是过期时间点
        public String device_id;
        public int os;//0安卓，1IOS
        public String[] class_code;
        /**
         * Starts with a fixed value on every entity. The exclusion strategy can remove it from the
         * JSON, but buildWXPostData uses no strategy, so it is always sent there.
         */
        public String wxpay_appid = "YOUR_WECHAT_APP_ID";
        public String order_id;
        public String pay_method;
        public String version;
        public String device_name;//设备名字
        public String service_name;
        public String time_len;//时长
        public String price;//价格

        public String payment_id;

        //设备型号与系统版本
        public String model = Build.MODEL;
        /**
         * Both values are filled in when the entity is created, from the device's Build data. In
         * JSON the key is sdkVersion, while getUriParamsString writes it as sdk_version.
         */
        public int sdkVersion = Build.VERSION.SDK_INT;

        public String getPaymentID() {
            return payment_id;
        }

        public void setPaymentID(String paymentID) {
            payment_id = paymentID;
        }


        public void setOrderID(String orderID) {
            order_id = orderID;
        }

        public String getOrderID() {
            return order_id;
        }

        public void setPayMethod(String payMethod) {
            pay_method = payMethod;
        }

        public String getPayMethod() {
            return pay_method;
        }

        public void setWxAppID(String wxa) {
            wxpay_appid = wxa;
        }

        public String getWxAppID() {
            return wxpay_appid;
        }

        public void setUserName(String userName) {
            this.user_name = userName;
        }

        public void setUserPass(String userPass) {
            this.user_pass = userPass;
        }

        public void setAppCore(int appCore) {
            this.app_core = appCore;
        }

        public void setAppDid(String appDid) {
            this.app_did = appDid;
        }

        public void setCoreCode(String coreCode) {
            this.core_code = coreCode;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setServiceType(int serviceType) {
            this.service_type = serviceType;
        }

        public void setCloudInfoId(String cloudInfoId) {
            this.cloud_info_id = cloudInfoId;
        }

        public void setPOrderId(String pOrderId) {
            this.p_order_id = pOrderId;
        }

        public void setExpireTime(String expireTime) {
            this.expire_time = expireTime;
        }

        public void setDeviceId(String deviceId) {
            this.device_id = deviceId;
        }

        public void setOsId(int id) {
            this.os = id;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        public void setClassCode(String[] classCode) {
            this.class_code = classCode;
        }

        public String[] getClassCode() {
            return class_code;
        }

        public void setDeviceName(String deviceName) {
            this.device_name = deviceName;
        }

        public String getDeviceName() {
            return device_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTime_len() {
            return time_len;
        }

        public void setTime_len(String time_len) {
            this.time_len = time_len;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        /**
         * Joins a fixed subset of the fields into a query string, starting with '?', in a set
         * order. Values are inserted as they are, and a null field shows up as the text null.
         */
        public String getUriParamsString() {
            return "?user_name=" + user_name +
                    "&user_pass=" + user_pass +
                    "&app_core=" + app_core +
                    "&app_did=" + app_did +
                    "&core_code=" + core_code +
                    "&country=" + country +
                    "&language=" + language +
                    "&service_type=" + service_type +
                    "&cloud_info_id=" + cloud_info_id +
                    "&p_order_id=" + p_order_id +
                    "&expire_time=" + expire_time +
                    "&device_id=" + device_id +
                    "&os=" + os +
                    "&model=" + model +
                    "&sdk_version=" + sdkVersion;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_order_detail_webview);
        // The order matters. initWebviewSettings needs the WebView found by initViews, and the
        // onSuccess callback of requestPayWebServer posts the mPostData that initDatas built.
        initViews();
        initDatas();
        initWebviewSettings();
        requestPayWebServer();

        // The WeChat API handle is created and registered here and unregistered in onDestroy;
        // handleWXPay sends pay requests through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);     // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        registerWXReceiver();

        // PayPal is configured and its service started for this activity; onDestroy stops the
        // service again.
        PayPalManager.getInstance().initPayPalConfig("live",
                "YOUR_PAYPAL_CLIENT_ID");
        PayPalManager.getInstance().startPayPalService(OrderDetailWebViewActivity.this);
    }

    private void initViews() {
        mOrderWebView = (WebView) findViewById(R.id.velravik_cloud_order_detail_webview);
        mProgress = (ProgressBarDeterminate) findViewById(R.id.velravik_cloud_loading_progress);
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_transport_main_titlebar);
        mTitleBar.setOnTitleViewClickListener(this);
    }

    private void initDatas() {
        // The order type picks which intent extras are read and which of the four body builders
        // runs. An unknown value leaves mPostData null.
        mOrderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_ADD_SERVICE);
        mDeviceName = getIntent().getStringExtra(Constants.EXTRA_DEVICE_NAME);
        mClassCodes = getIntent().getStringArrayExtra(Constants.EXTRA_DEVICE_CLASS_CODE);
        // Types 2 and 3 read a ServiceType, type 1 reads a CloudBindInfo and type 4 reads a
        // UserCloudInfo. The matching field stays set so that the query bodies can later take the
        // service type from it.
        if (mOrderType == ORDER_TYPE_ADD_SERVICE) {
            mServiceType = (ServiceType) getIntent().getSerializableExtra(Constants.EXTRA_SERVICE_TYPE);
            mPostData = builderPostEntityByAddType(mServiceType, mClassCodes);
        } else if (mOrderType == ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO) {
            mBindInfo = (CloudBindInfo) getIntent().getSerializableExtra(Constants.EXTRA_CLOUD_BIND_INFO);
            mPostData = builderPostEntityByUpdateType(mBindInfo, mClassCodes);
        } else if (mOrderType == ORDER_TYPE_ADD_SERVICE_CONVENIENT) {
            mDeviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
            mServiceType = (ServiceType) getIntent().getSerializableExtra(Constants.EXTRA_SERVICE_TYPE);
            mPostData = builderPostEntityByAddType(mDeviceId, mServiceType, mClassCodes);
        } else if (mOrderType == ORDER_TYPE_UPDATE_SERVICE_BY_USER_CLOUD_INFO) {
            mUserCloudInfo = (UserCloudInfo) getIntent().getSerializableExtra(Constants.EXTRA_USER_CLOUD_INFO);
            mPostData = builderPostEntityByUpdateType(mUserCloudInfo, mClassCodes);
        }
    }

    private void requestPayWebServer(){
        // The progress dialog stays up until one of the three platform callbacks dismisses it.
        showProgDialog(getString(R.string.velravik_cloud_waiting));
        VelravikCloud.getVelravikCloud().GetPayWebServers(REQUEST_ID_GET_PAY_WEB, this);
    }


    /**
     * Builds the renewal body from a CloudBindInfo. The id, order id, expiry and device id come
     * from that binding, and the account, app and locale fields come from the shared cloud
     * singletons.
     */
    private String builderPostEntityByUpdateType(CloudBindInfo bindInfo, String classCode[]) {
        OrderInfoPostEntity entity = new OrderInfoPostEntity();
        entity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        // The stored password is passed through MD5Util.MD5Hash before it goes into the body.
        entity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));
        entity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        entity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        entity.setCloudInfoId(bindInfo.id);
        entity.setPOrderId(bindInfo.orderId);
        entity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        entity.setLanguage(getSystemLanguage());
        entity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        entity.setServiceType(bindInfo.serviceType.getNum());
        // Integer division by 1000 drops the last three digits, for example 1700000000123 becomes
        // "1700000000".
        entity.setExpireTime(String.valueOf(bindInfo.expireTime / 1000));
        entity.setDeviceId(bindInfo.deviceId);
        entity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        entity.setClassCode(classCode);
        if (mDeviceName != null) {
            entity.setDeviceName(mDeviceName);
        }
        // The version string has the form label_versionName_versionCode, so label X, versionName
        // a.b and versionCode n give "X_a.b_n". If the package lookup throws, version stays null
        // and Gson leaves it out.
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            entity.setVersion(getApplicationInfo().loadLabel(getPackageManager())
                    + "_" + packInfo.versionName + "_" + packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setExclusionStrategies(mExclusionStrategy);
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        return gson.toJson(entity);
    }

    /**
     * Same body as the CloudBindInfo overload, but the record fields are read through the
     * UserCloudInfo getters, including the service type.
     */
    private String builderPostEntityByUpdateType(UserCloudInfo userCloudInfo, String classCode[]) {
        OrderInfoPostEntity entity = new OrderInfoPostEntity();
        entity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        entity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));
        entity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        entity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        entity.setCloudInfoId(userCloudInfo.getId());
        entity.setPOrderId(userCloudInfo.getOrderId());
        entity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        entity.setLanguage(getSystemLanguage());
        entity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        entity.setServiceType(userCloudInfo.getServiceType().getNum());
        entity.setExpireTime(String.valueOf(userCloudInfo.getExpireTime() / 1000));
        entity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        entity.setDeviceId(userCloudInfo.getDeviceId());
        entity.setClassCode(classCode);
        if (mDeviceName != null) {
            entity.setDeviceName(mDeviceName);
        }
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            entity.setVersion(getApplicationInfo().loadLabel(getPackageManager())
                    + "_" + packInfo.versionName + "_" + packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setExclusionStrategies(mExclusionStrategy);
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        return gson.toJson(entity);
    }

    /**
     * Add body for a known device. The cloud info and parent order ids are empty, the expiry is
     * "-1", and the device id is taken from the caller.
     */
    private String builderPostEntityByAddType(String deviceId, ServiceType serviceType, String classCode[]) {
        OrderInfoPostEntity entity = new OrderInfoPostEntity();
        entity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        entity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));
        entity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        entity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        // Empty strings rather than nulls, so these keys are still present in the JSON.
        entity.setCloudInfoId("");
        entity.setPOrderId("");
        entity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        entity.setLanguage(getSystemLanguage());
        entity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        entity.setServiceType(serviceType.getNum());
        // The "-1" expiry is what separates an add body from the update bodies, which send a real
        // expiry in seconds.
        entity.setExpireTime(String.valueOf(-1));
        entity.setDeviceId(deviceId);
        entity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        entity.setClassCode(classCode);
        if (mDeviceName != null) {
            entity.setDeviceName(mDeviceName);
        }
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            entity.setVersion(getApplicationInfo().loadLabel(getPackageManager())
                    + "_" + packInfo.versionName + "_" + packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setExclusionStrategies(mExclusionStrategy);
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        return gson.toJson(entity);
    }

    /**
     * Same as the device-id overload except that device_id is an empty string. initDatas uses it
     * for ORDER_TYPE_ADD_SERVICE.
     */
    private String builderPostEntityByAddType(ServiceType serviceType, String classCode[]) {
        OrderInfoPostEntity entity = new OrderInfoPostEntity();
        entity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        entity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));
        entity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        entity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        entity.setCloudInfoId("");
        entity.setPOrderId("");
        entity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        entity.setLanguage(getSystemLanguage());
        entity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
        entity.setServiceType(serviceType.getNum());
        entity.setExpireTime(String.valueOf(-1));
        entity.setDeviceId("");
        entity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        entity.setClassCode(classCode);
        if (mDeviceName != null) {
            entity.setDeviceName(mDeviceName);
        }
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            entity.setVersion(getApplicationInfo().loadLabel(getPackageManager())
                    + "_" + packInfo.versionName + "_" + packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setExclusionStrategies(mExclusionStrategy);
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        return gson.toJson(entity);
    }

    public String getSystemLanguage() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        // Any locale language that ends in "zh" gives "CN" and every other language gives "EN", so
        // "zh" becomes CN and "en", "fr" or an empty string become EN.
        return lang.endsWith("zh") ? "CN" : "EN";
    }

    private void initWebviewSettings() {
        WebSettings webSettings = mOrderWebView.getSettings();
        // The order pages need JavaScript, and with LOAD_NO_CACHE every load goes to the network
        // instead of the cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mOrderWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks the trade status before the action, so a payment can start and the same
                // URL can still carry an action for the steps below.
                if (url.contains(ACTION_INFO)) {
                    if (url.contains("pay_method=wxpay") &&
                            url.contains("trade_status=3")) {
                        handleWXPay(url);
                    } else if (url.contains("pay_method=paypal") &&
                            url.contains("trade_status=3")) {
                        handlePayPal(url);
                    }
                    // A URL with no action text after the prefix, or with text that getWebAction
                    // does not map, is treated as NO_ACTION.
                    WebAction webAction = parseWebAction(url);
                    if (webAction == WebAction.NO_ACTION) {
                        doNothing();
                    } else if (webAction == WebAction.RETURN_APP_IMMEDIATELY) {
                        // When a payment app was started, the screen stays open so that the
                        // receiver, onResume or onActivityResult can post the order query.
                        if (url.contains("pay_method=wxpay") ||
                                url.contains("pay_method=paypal")){
                            //do nothing => wait for the WeChat or PayPal payment result
                            doNothing();
                        } else {
                            // Types 1 and 2 return through MainActivity; the convenient add and
                            // the UserCloudInfo upgrade just close this screen.
                            if (mOrderType == ORDER_TYPE_ADD_SERVICE ||
                                    mOrderType == ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO) {
                                goToMainActivity();
                            } else {
                                finish();
                            }
                        }
                    } else if (webAction == WebAction.MODIFY_BACK_BUTTON_TO_BACK_APP) {
                        // Only sets the flag here. onBackPressed applies it the next time back is
                        // pressed.
                        mIsPaymentOver = true;
                    }
                } else {
                    // Ordinary links load in this WebView instead of an outside browser, because
                    // returning true below stops the default handling.
                    mOrderWebView.loadUrl(url);
                }
                // Returns true on every path, so the WebView never loads a URL by itself; every
                // load starts from the branches above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page load shows the bar; onPageFinished hides it again, and
                // onProgressChanged moves it in between.
                if (mProgress.getVisibility() == View.GONE) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgress.getVisibility() == View.VISIBLE) {
                    mProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError
                    error) {
                // Cancelling stops the load when the certificate fails, and the page stays blank.
                handler.cancel();//默认的处理方式，WebView变成空白页
            }
        });

        mOrderWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView mWV, int progress) {
                mProgress.setProgress(progress);
            }
        });

    }

    private void doNothing() {

    }

    private void handleWXPay(String url) {
        // The check looks for the WeChat package by name. When it is missing, the order body is
        // posted again so the user is back on the order page.
        if (!AppCheck.isInstalled(getApplicationContext(), "com.tencent.mm")) {
            Toast.makeText(this, R.string.not_install_this_app, Toast.LENGTH_SHORT).show();
            mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));
        } else {
            PayReq req = buildPayReq(url);
            if (null != req) {
                // Set before sendReq so that onResume, when the user returns from WeChat, posts an
                // order query unless the receiver has already cleared it.
                mGotoWeiXin = true;
                api.sendReq(req);
            }
        }
    }

    //weixin
    private String device_name;
    private String time_len;
    private String price;
    private String service_name;
    /**
     * Reads the WeChat pay parameters from the action URL into a PayReq and stores the order
     * details in fields for buildWXPostData. It returns null unless trade_status is "3".
     */
    private PayReq buildPayReq(String url){
        Map<String, String> map = new HashMap<String, String>();
        String[] array = url.split("&");
        for (String str : array) {
            String[] temp = str.split("=");
            // A pair with anything other than one '=' is stored as an empty string. "price="
            // splits to one piece because String.split drops trailing empty strings, and "a=b=c"
            // splits to three pieces.
            if (temp.length == 2) {
                map.put(temp[0], urlDecode(temp[1]));
            } else {
                map.put(temp[0], "");
            }
        }

        // A repeated key keeps its last value, because later puts replace earlier ones in the
        // HashMap.
        mTradeStatus = map.get("trade_status");
        if ("3".equals(mTradeStatus)) {
            PayReq request = new PayReq();
            request.appId = map.get("appid");
            request.nonceStr = map.get("noncestr");
            request.packageValue = map.get("package");
            request.partnerId = map.get("partnerid");
            request.prepayId = map.get("prepayid");
            request.timeStamp = map.get("timestamp");
            mOrderId = map.get("order_id");
            mPayMethod = map.get("pay_method");
            request.sign = map.get("sign");
            device_name = map.get("device_name");
            service_name = map.get("service_name");
            time_len = map.get("time_len");
            price = map.get("price");
            return request;
        }
        return null;
    }

    private IWXAPI api;
    private String encryptPpsdk;
    private String mTradeStatus;
    private String mOrderId;
    private String mPayMethod;
    private boolean mGotoWeiXin = false;
    /**
     * -100 means no WeChat result yet. It is also the default read in WXPayRespReceiver when the
     * broadcast has no error code.
     */
    private int mWXErrorCode = -100;

    private String urlDecode(String content) {
        String decoded = null;
        // UTF-8 is a charset every Java platform must support, so the catch branch, which would
        // return null, is not expected to run.
        try {
            decoded = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    //===================paypal====================
    private void handlePayPal(String url){
        // Splits the action URL the same way buildPayReq does and stores the order fields that
        // buildPayPalPostData later sends.
        Map<String, String> map = new HashMap<String, String>();
        String[] array = url.split("&");
        for (String str : array) {
            String[] temp = str.split("=");
            if (temp.length == 2) {
                map.put(temp[0], urlDecode(temp[1]));
            } else {
                map.put(temp[0], "");
            }
        }

        mTradeStatus = map.get("trade_status");
        if ("3".equals(mTradeStatus)) {
            // The ppsdk value is AES-decrypted with the fixed key and IV below. PayPalManager then
            // parses the plain text into a PayPalOrder.
            encryptPpsdk = map.get("ppsdk");
            device_name = map.get("device_name");
            service_name = map.get("service_name");
            time_len = map.get("time_len");
            price = map.get("price");

            mOrderId = map.get("order_id");
            mPayMethod = map.get("pay_method");

            PayPalOrder payPalOrder =
                    PayPalManager.parseJson(AESUtils.decrypt(encryptPpsdk,
                            "YOUR_AES_KEY", "YOUR_AES_IV"));

            // Starts PayPal with request code 0, and the result returns through onActivityResult.
            PayPalManager.getInstance().callPayPal(payPalOrder, PAYPAL_REQUEST_CODE);
        }

    }

    @Override
    public void onBackPressed() {
        // Before the payment is over, back steps through the WebView history. Once the history is
        // empty, it falls through to the default back behaviour.
        if (mOrderWebView.canGoBack() && !mIsPaymentOver) {//如果没有订购结束
            mOrderWebView.goBack();
        } else {
            // After the payment is over, back leaves this screen the same way
            // RETURN_APP_IMMEDIATELY does: types 1 and 2 open MainActivity and the other types
            // finish.
            if (mIsPaymentOver) {
                if (mOrderType == ORDER_TYPE_ADD_SERVICE ||
                        mOrderType == ORDER_TYPE_UPDATE_SERVICE_BY_BIND_INFO) {
                    goToMainActivity();
                } else {
                    finish();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        // Only the left image reacts; other title bar views are ignored.
        if (view == VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
            onBackPressed();
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        PlatformCmd cmd = result.getRequestCommand();
        int requestId = result.getRequestId();
        switch (cmd){
            case getPayWebServers:
                // Requests with another id are ignored, so the dialog stays up for them.
                if (requestId == REQUEST_ID_GET_PAY_WEB){
                    dismissProgDialog();
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                    // The screen cannot work without a pay server, so it closes after the error
                    // toast.
                    finish();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        PlatformCmd cmd = result.getRequestCommand();
        int requestId = result.getRequestId();
        switch (cmd){
            case getPayWebServers:
                if (requestId == REQUEST_ID_GET_PAY_WEB){
                    dismissProgDialog();
                    // Closes the screen like the command failure path, but without a toast.
                    finish();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        int requestId = result.getRequestId();
        switch (cmd){
            case getPayWebServers:
                if (requestId == REQUEST_ID_GET_PAY_WEB){
                    dismissProgDialog();
                    GetPayWebServersResult getPayWebServersResult = (GetPayWebServersResult)result;
                    List<PayWebServer> payWebServersList = getPayWebServersResult.getPayWebServersList();
                    // When the list is null or empty, WEB_URI keeps its static value from an
                    // earlier instance, or stays null.
                    if (payWebServersList != null && payWebServersList.size() > 0){
                        // Only the first server in the list is used.
                        WEB_URI = payWebServersList.get(0).getUrlStringWithPath(PATH);
                    }
                    // The order body is sent as a UTF-8 POST; this is the first page load of the
                    // screen.
                    mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));

                }
                break;
            default:break;
        }
    }

    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives this extra as a flag that the screen was left from an order.
        intent.putExtra("ORDER_SELL", "ORDER_SELL");
        startActivity(intent);
        finish();
    }

    /**
     * 匹配是否是支付成功、失败、取消本地处理的逻辑
     */
    private WebAction parseWebAction(String url) {
        // For example, ACTION_INFO followed by "x&pay_method=paypal" gives actionPart
        // "x&pay_method=paypal", and the text before the first '&' gives action "x". With no '&',
        // the whole remaining text is used.
        WebAction webAction = WebAction.NO_ACTION;
        if (url != null) {
            if (url.contains(ACTION_INFO)) {
                int startIndex = url.indexOf(ACTION_INFO);
                if (startIndex > -1) {
                    int actionStart = startIndex + ACTION_INFO.length();
                    String actionPart = url.substring(actionStart);
                    int actionEndIdx = actionPart.indexOf("&");
                    if (actionEndIdx > -1) {
                        String action = actionPart.substring(0, actionEndIdx);
                        webAction = WebAction.getWebAction(action);
                    } else {
                        webAction = WebAction.getWebAction(actionPart);
                    }
                }
            }
        }
        return webAction;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is still true only if WXPayRespReceiver has not run since handleWXPay set it.
        if(mGotoWeiXin) {
            // Starting the search for '/' at index 10 skips the two slashes after the scheme, so
            // the cut keeps only the scheme and host. The fixed order query path is then appended
            // to them.
            String orderQueryUri = WEB_URI.substring(0, WEB_URI.indexOf("/", 10)) + "/Danacloud/Cloudorder/orderQuery";
            mOrderWebView.postUrl(orderQueryUri, EncodingUtils.getBytes(
                    buildWXPostData(), "utf-8"));
        }
    }

    private void registerWXReceiver(){
        mWXPayRespReceiver = new WXPayRespReceiver();
        IntentFilter filter = new IntentFilter();
        // Matches the action name broadcast with the WeChat pay result. The error code extra read
        // in onReceive has to arrive with it.
        filter.addAction("WXPayonRespAction");
        registerReceiver(mWXPayRespReceiver, filter);
    }

    private void unRegisterWXReceiver(){
        // The null check and reset make a second call do nothing.
        if (mWXPayRespReceiver != null) {
            unregisterReceiver(mWXPayRespReceiver);
            mWXPayRespReceiver = null;
        }
    }
    @Override
    protected void onDestroy() {
        removeCookie(this);
        super.onDestroy();
        unRegisterWXReceiver();
        // Undoes the registration that onCreate did on the WeChat API handle.
        api.unregisterApp();

        PayPalManager.getInstance().stopPayPalService();
    }

    private String buildWXPostData() {
        OrderInfoPostEntity entity = new OrderInfoPostEntity();
        entity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        entity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));
        entity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        entity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        entity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        entity.setLanguage(getSystemLanguage());
        // The service type comes from mServiceType if it is set, otherwise from mUserCloudInfo,
        // and 0 if neither is set. For type 1 the CloudBindInfo is not consulted.
        entity.setServiceType(mServiceType != null ? mServiceType.getNum() :
                mUserCloudInfo != null ? mUserCloudInfo.getServiceType().getNum() : 0);
        entity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        entity.setOrderID(mOrderId);
        entity.setPayMethod(mPayMethod);
        // These values come from the last action URL that buildPayReq parsed; any that were absent
        // stay null and are omitted from the JSON.
        entity.setDeviceName(device_name);
        entity.setService_name(service_name);
        entity.setTime_len(time_len);
        entity.setPrice(price);

        // No exclusion strategy is set here, so wxpay_appid is always part of the WeChat query
        // body.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();

        Gson gson = gsonBuilder.create();
        return gson.toJson(entity);
    }

    private String buildPayPalPostData(String paymentID){
        OrderInfoPostEntity entity = new OrderInfoPostEntity();
        entity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
        entity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));
        entity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
        entity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
        entity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
        entity.setLanguage(getSystemLanguage());
        entity.setServiceType(mServiceType != null ? mServiceType.getNum() :
                mUserCloudInfo != null ? mUserCloudInfo.getServiceType().getNum() : 0);
        entity.setOsId(OrderInfoPostEntity.OS_TYPE_ANDROID);
        entity.setOrderID(mOrderId);
        entity.setPayMethod(mPayMethod);
        // Adds PayPal's payment id to the query body so the server can check it; the remaining
        // fields come from handlePayPal's parse.
        entity.setPaymentID(paymentID);
        entity.setDeviceName(device_name);
        entity.setService_name(service_name);
        entity.setTime_len(time_len);
        entity.setPrice(price);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Unlike buildWXPostData, this body uses the strategy, so wxpay_appid may be dropped.
        gsonBuilder.setExclusionStrategies(mExclusionStrategy);
        gsonBuilder.disableHtmlEscaping();

        Gson gson = gsonBuilder.create();
        return gson.toJson(entity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAYPAL_REQUEST_CODE) {
            // Only the PayPal request code is handled; other result codes outside the three
            // branches do nothing.
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        (PaymentConfirmation) data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    String paymentID = confirm.getProofOfPayment().getPaymentId();

                    // Same host cut as in onResume, with the order query path appended.
                    String orderQueryUri = WEB_URI.substring(0, WEB_URI.indexOf("/", 10)) + "/Danacloud/Cloudorder/orderQuery";
                    mOrderWebView.postUrl(orderQueryUri, EncodingUtils.getBytes(
                            buildPayPalPostData(paymentID), "utf-8"));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                LogUtil.d("PayPalResult", "The user canceled.");

                // A cancelled payment reloads the original order page with the unchanged
                // mPostData.
                mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));

            } else if (resultCode == 2) {
                // Result code 2 also reloads the order page, so the user can pick again.
                LogUtil.d("PayPalResult", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");

                mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));
            }
        }
    }

    class WXPayRespReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag first stops onResume from posting a second query for the same
            // payment.
            mGotoWeiXin = false;
            String orderQueryUri;
            // When the extra is missing, the error code falls back to -100, which goes down the
            // order query branch.
            mWXErrorCode = intent.getIntExtra("WXPayonRespErrCode", -100);
            // -2: the user canceled the WeChat payment
            if (mWXErrorCode == -2){
                // A cancel reloads the order page from the original body instead of asking the
                // server about the order.
                mOrderWebView.postUrl(WEB_URI, EncodingUtils.getBytes(mPostData, "utf-8"));
            } else {
                // Every other code, whether success, failure or the -100 default, asks the server
                // for the order's state with the WeChat query body.
                orderQueryUri = WEB_URI.substring(0, WEB_URI.indexOf("/", 10)) + "/Danacloud/Cloudorder/orderQuery";
                mOrderWebView.postUrl(orderQueryUri, EncodingUtils.getBytes(
                        buildWXPostData(), "utf-8"));
            }
        }
    }

    private void removeCookie(Context context) {
    }
}

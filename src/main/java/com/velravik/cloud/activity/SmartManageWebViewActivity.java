/*
 * Shows a web-based device management page in a WebView, reached through a chain of asynchronous
 * platform requests. onCreate asks for the pay web servers, and onSuccess takes the first server's
 * URL with the fixed path. initDatas then either builds the POST body and loads the page at once,
 * or first fetches the country code, whose success callback repeats the same build-and-load step.
 * The body is a JSON object of account, app and locale fields posted to mUrl. Navigations carrying
 * the action marker are parsed into a WebAction instead of being loaded, and a failure of either
 * request closes the activity.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.velravik.cloud.utils.ErrorCode;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.utils.WebAction;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.cloud.storage.result.GetPayWebServersResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * 打开智能管家页面
 */
public class SmartManageWebViewActivity extends BaseActivity implements VelravikCloudTitleBar.OnTitleViewClickListener, PlatformResultHandler {

	/** 智能管家页面的Path */
	private static String CLOUD_MANAGER_WEB_VIEW_PATH = "/Danacloud/Devicelist/view";

	private static String RESULT_INFO = "http://velravik_pay_wap/?trade_status=";
	/**
	 * Marks in-page navigations as app commands; the text after it, up to the first "&", names the
	 * WebAction.
	 */
	private static String ACTION_INFO = "http://velravik_pay_wap/?action_status=";

	private WebView mManagerWebView;
	/**
	 * Assigned only in onSuccess from the first pay server, so it stays null when the server list
	 * is null or empty.
	 */
	private String mUrl;
	/**
	 * JSON body built by builderManagerPostEntity; it must be set before initWebviewSettings runs,
	 * because that method posts it.
	 */
	private String mPostData;

	private VelravikCloudTitleBar mTitleBar;
	private ProgressBarDeterminate mProgress;

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity,SmartManageWebViewActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velravik_cloud_activity_manager_webview);
		initViews();
		// The rest of the setup waits for the server-list callback, and every getPayWebServers
		// callback dismisses the dialog shown here.
		requestPayWebServer();
	}

	private void initViews() {
		mManagerWebView = (WebView) findViewById(R.id.velravik_cloud_manager_webview);
		mProgress = (ProgressBarDeterminate) findViewById(R.id.velravik_cloud_loading_progress);
		mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_transport_main_titlebar);
		mTitleBar.setOnTitleViewClickListener(this);
	}

	/**
	 * 请求获取paywebserver
	 */
	private void requestPayWebServer() {
		showProgDialog(getString(R.string.velravik_cloud_waiting));
		VelravikCloud.getVelravikCloud().GetPayWebServers(0, SmartManageWebViewActivity.this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// The country is part of the post body, so when it is missing it is fetched first, and the
		// getCurrentCountryCode success branch does the build-and-load instead.
		if (checkHasCountry()) {
			mPostData = builderManagerPostEntity();
			initWebviewSettings();
		} else {
			requestCountry();
		}
	}

	/**
	 * 检测是否已经有Country了
	 * @return
	 */
	private boolean checkHasCountry() {
		return VelravikCloud.getVelravikCloud().getCountry() != null;
	}

	/**
	 * 请求获取Country
	 */
	private void requestCountry() {
		// Without a session the country cannot be requested, so the page is closed rather than
		// loaded without it.
		if (Session.getSession() != null) {
			Session.getCurrentCountryCodes(0, SmartManageWebViewActivity.this);
		} else {
			finish();
		}
	}

	/**
	 * 初始化Webview
	 */
	private void initWebviewSettings() {
		WebSettings settings = mManagerWebView.getSettings();
		// The page reports back only through ACTION_INFO navigations, because no script interface
		// is registered here.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		mManagerWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String uri) {
				if (uri.contains(ACTION_INFO)) {
					LogUtil.d("postdata", "uri" + uri);

					WebAction webAction = parseWebAction(uri);
					LogUtil.d("postdata", "action:" + webAction);
					switch (webAction) {
					case RETURN_APP_IMMEDIATELY:
						LogUtil.d("postdata", "299");
						// Closes the page and returns to the previous screen.
						finish();
						break;
					case MODIFY_BACK_BUTTON_TO_BACK_APP:
						// Only logged; the back button keeps its normal behaviour.
						LogUtil.d("postdata", "modify_back_button");
						break;
					default:
						break;
					}
				} else {
					mManagerWebView.loadUrl(uri);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress bar is shown when a page starts and hidden when it finishes; the
				// checks skip the call when the bar is already in that state.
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

			/**
			 * SSL证书错误时取消加载
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// On any certificate error the load is cancelled, so nothing from that page is
				// shown.
				handler.cancel();
			}
		});
		mManagerWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Feeds the bar the WebView's 0–100 progress value.
				mProgress.setProgress(newProgress);
			}
		});
		// The JSON is encoded as UTF-8 bytes so that non-ASCII field values survive, and it is
		// sent as the body of a POST to mUrl.
		mManagerWebView.postUrl(mUrl, EncodingUtils.getBytes(mPostData, "utf-8"));
	}

	/**
	 * 解析action
	 * @param payResult
	 * @return
	 */
	private WebAction parseWebAction(String payResult) {
		// A null URL, or one without the marker, gives NO_ACTION; otherwise the value after the
		// marker is handed to WebAction.getWebAction.
		WebAction webAction = null;
		if (payResult == null) {
			webAction = WebAction.NO_ACTION;
		} else {
			if (payResult.contains(ACTION_INFO)) {
				int resultIndex = payResult.indexOf(ACTION_INFO);
				if (resultIndex > -1) {
					String actionStatus = payResult.substring(resultIndex + ACTION_INFO.length());
					int andIndex = actionStatus.indexOf("&");
					if (andIndex > -1) {
						webAction = WebAction.getWebAction(actionStatus.substring(0, andIndex));
					} else {
						webAction = WebAction.getWebAction(actionStatus);
					}

				} else {
					webAction = WebAction.NO_ACTION;
				}
			} else {
				webAction = WebAction.NO_ACTION;
			}
		}
		return webAction;
	}

	/**
	 * 智能管家的postData拼装
	 * @return
	 */
	private String builderManagerPostEntity() {
		ManagerPostEntity builderEntity = new ManagerPostEntity();
		builderEntity.setUserName(VelravikCloud.getVelravikCloud().getUserName());
		// The stored password is sent as its MD5 hash, not as plain text.
		builderEntity.setUserPass(MD5Util.MD5Hash(VelravikCloud.getVelravikCloud().getPassWord()));
		builderEntity.setAppCore(VelravikCloudModule.getInstance().getApiType().getNum());
		builderEntity.setAppDid(VelravikCloud.getVelravikCloud().getAppDid());
		builderEntity.setCountry(VelravikCloud.getVelravikCloud().getCountry());
		builderEntity.setLanguage(getSystemLanguage());
		builderEntity.setCoreCode(VelravikCloudModule.getInstance().getCoreCode());
		builderEntity.setOsId(ManagerPostEntity.OS_TYPE_ANDROID);
		builderEntity.setUserGuid(VelravikCloud.getVelravikCloud().getUserGuid());

		PackageInfo mInfo = null;
		try {
			PackageManager mPackageManager = getPackageManager();
			String pkgName = this.getPackageName();
			mInfo = mPackageManager.getPackageInfo(pkgName, 0);
			// Builds "<app label>_<versionName>_<versionCode>", for example "App_1.2.0_12". If the
			// package lookup throws, version stays null, and Gson's default settings leave null
			// fields out of the JSON.
			String version = getApplicationInfo().loadLabel(getPackageManager()) + "_" + mInfo.versionName + "_" + mInfo.versionCode;
			builderEntity.setVersion(version);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		GsonBuilder builder = new GsonBuilder();
		// 解决特殊符号不转码的问题
		builder.disableHtmlEscaping();
		Gson gson = builder.create();
		// Gson uses the field names as keys, so the body has keys such as user_name and app_core.
		// Static fields, including the OS constants, are not serialized.
		String jsonStr = gson.toJson(builderEntity).toString();

		return jsonStr;
	}

	/**
	 * 获取系统语言
	 * @return
	 */
	private String getSystemLanguage() {
		// Decided by the region, not the language: only CN and TW give "CN", so en_CN gives "CN"
		// while zh_HK gives "EN".
		if (Locale.getDefault().getCountry().equals("CN") || Locale.getDefault().getCountry().equals("TW")) {
			return "CN";
		} else {
			return "EN";
		}
	}


	@Override
	public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView which) {
		switch (which) {
		case LEFT_IMAGE_VIEW:
			// Goes through onBackPressed so that the title-bar back button also walks the web
			// history first.
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Pops the WebView history one page at a time, and closes the activity only when no
		// history is left.
		if (mManagerWebView.canGoBack()) {
			mManagerWebView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		// Either failure closes the screen. Only the server request dismisses a dialog and shows a
		// toast, because the country request opens no dialog.
		PlatformCmd cmdType = result.getRequestCommand();

		switch (cmdType) {
		case getPayWebServers:
			dismissProgDialog();
			ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
			finish();
			break;
		case getCurrentCountryCode:
			finish();
			break;
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException e) {
		PlatformCmd cmdType = result.getRequestCommand();

		switch (cmdType) {
		case getPayWebServers:
			dismissProgDialog();
			finish();
			break;
		case getCurrentCountryCode:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmdType = result.getRequestCommand();

		switch (cmdType) {
		case getPayWebServers:
			dismissProgDialog();
			// Only the first server is used, and initDatas runs even when no URL was obtained.
			List<PayWebServer> payServerList = ((GetPayWebServersResult) result).getPayWebServersList();
			if ((payServerList != null) && (payServerList.size() > 0)) {
				mUrl = payServerList.get(0).getUrlStringWithPath(CLOUD_MANAGER_WEB_VIEW_PATH);
			}
			initDatas();
			break;
		case getCurrentCountryCode:
			// Copies the session country into VelravikCloud so that checkHasCountry passes later,
			// then does the same build-and-post as initDatas.
			VelravikCloud.getVelravikCloud().setCountry(Session.getSession().getCountry());
			mPostData = builderManagerPostEntity();
			initWebviewSettings();
			break;
		}
	}

	/**
	 * 智能管家post参数
	 */
	class ManagerPostEntity {
		public static final int OS_TYPE_ANDROID = 0;
		public static final int OS_TYPE_IOS = 1;

		public String user_name;
		public String user_pass;
		public int app_core;
		public String app_did;
		public String country;
		public String language;
		public String core_code;
		public int os;
		public String user_guid;
		public String version;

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

		public void setUserGuid(String userGuid) {
			this.user_guid = userGuid;
		}

		public String getUserGuid() {
			return user_guid;
		}

		public void setOsId(int os) {
			this.os = os;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getVersion() {
			return version;
		}

		public String getUriParamsString() {
			return null;
		}
	}
}

/*
 * Hosts a WebView inside an activity. On each resume it builds a WebViewController once, attaches
 * the view to the container the subclass returns, and registers itself as both the page-client and
 * the browser-chrome listener. Subclasses tune the build through the wide-viewport, JavaScript and
 * settings hooks. They drive the page through loadUrl, goBack, canGoBack and stopLoading, which do
 * nothing or report false until the controller exists. By default every link loads in the same
 * view, alerts are confirmed silently, and confirm and prompt dialogs fall back to the WebView's
 * own handling.
 */
package com.zenlavex.homemate.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.AppLogger;

public abstract class BaseWebViewActivity extends BaseActivity implements
        WebChromeCallback, WebViewClientCallback {

    /**
     * Built lazily on the first resume and nulled on destroy; null means no WebView is attached.
     */
    private WebViewController controller;

    @Override
    protected void onResume() {
        // Built before super.onResume, so a subclass that calls loadUrl after super.onResume finds
        // the controller ready; later resumes reuse the same controller.
        initWebView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        super.onDestroy();
    }

    private void initWebView() {
        if (controller == null) {
            controller = new WebViewController.Builder()
                    .setContext(getApplicationContext())
                    .setParent(getWebContainer())
                    .setClientListener(this)
                    .setChromeListener(this)
                    .setUseWideViewPort(isUseWideViewPort())
                    .setJavaScriptEnabled(isJavaScriptEnabled())
                    .build();
            // configWebSettings runs after the controller's own settings, so a subclass's values win.
            configWebSettings(controller.getSettings());
        }
    }

    /**
     * 返回包裹 webView 的 ViewGroup
     */
    public abstract ViewGroup getWebContainer();

    //是否设置支持屏幕自适应
    public boolean isUseWideViewPort() {
        // Read only once, when the controller is built, so changing the result later has no effect
        // on an existing WebView.
        return false;
    }

    //是否启用JavaScript
    protected boolean isJavaScriptEnabled() {
        // JavaScript is on by default. When this returns false, the controller also skips its
        // cache, storage and database setup, because those are applied only with JavaScript
        // enabled.
        return true;
    }

    //辅助其它配置
    protected void configWebSettings(WebSettings settings) {
    }


    protected boolean canGoBack() {
        return controller != null && controller.canGoBack();
    }

    protected void goBack() {
        if (controller != null) {
            controller.goBack();
        }
    }

    protected void stopLoading() {
        if (controller != null) {
            controller.stopLoading();
        }
    }

    protected void loadUrl(String url) {
        if (controller != null) {
            controller.loadUrl(url);
        } else {
            // Reached when called before the first onResume or after onDestroy, since the
            // controller is null at those times.
            AppLogger.getDevLoggerK().error("you should load the url after super.onResume()");
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every navigation in this same WebView and reports it handled; because
        // isUrlLoadingOverridden returns true, the controller passes this true on.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public boolean isUrlLoadingOverridden() {
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning false leaves the WebView to show its default confirm dialog.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirms at once, so the page's alert() returns without any dialog being shown.
        result.confirm();
        return true;
    }

    @Override
    public boolean isJsDialogOverridden() {
        // True makes the controller return these listener results as they are, rather than its own
        // defaults.
        return true;
    }
}

/*
 * Creates one WebView, attaches it full size to a given parent, and configures it from options
 * gathered by the nested Builder. The constructor does the whole setup, so build() returns a ready
 * view. Page and chrome events pass through adapter clients to two optional callback interfaces,
 * whose isUrlLoadingOverridden and isJsDialogOverridden answers decide whether the callback's
 * return value or a default is used. After destroy releases the view, the navigation methods
 * become no-ops and getSettings exposes nothing.
 */
package com.zenlavex.homemate.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkConnectionUtils;

public class WebViewController {

    private Context context;
    private WebView webView;
    private ViewGroup parent;
    private WebViewClientCallback clientListener;
    private WebChromeCallback chromeListener;
    private String cachePath;
    private boolean useWideViewPort;
    private boolean javaScriptEnabled;

    private WebViewController() {
    }

    /**
     * The fields must be copied before setupWebView, which checks context and parent and hands
     * both listeners to the clients; applySettings then relies on the view that setupWebView
     * created.
     */
    private WebViewController(Builder builder) {
        context = builder.context;
        parent = builder.parent;
        cachePath = builder.cachePath;
        useWideViewPort = builder.useWideViewPort;
        clientListener = builder.clientListener;
        chromeListener = builder.chromeListener;
        javaScriptEnabled = builder.javaScriptEnabled;

        setupWebView();
        applySettings();
    }


    /**
     * Reapplies the three wide-viewport settings on every call. When JavaScript is disabled,
     * applySettings skips them, but they still take effect once a caller reads the settings.
     * Returns null after destroy.
     */
    public WebSettings getSettings() {
        if (webView != null) {
            if (useWideViewPort) {
                webView.getSettings().setUseWideViewPort(true);  //将图片调整到适合WebView的大小
                webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
            return webView.getSettings();
        }
        return null;
    }

    private void setupWebView() {
        checkRequiredFields();  // 检查 context != null && parent != null

        // Created from the stored context, which the builder reduced to the application context.
        webView = new WebView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        // Added to the parent before the clients are set; MATCH_PARENT in both directions makes
        // the view fill the parent.
        parent.addView(webView);

        webView.setWebViewClient(createWebViewClient(clientListener));
        webView.setWebChromeClient(createWebChromeClient(chromeListener));
    }

    private void applySettings() {
        // Everything in this block, including cache, storage and wide-viewport setup, is applied
        // only when JavaScript is enabled.
        if (webView != null && javaScriptEnabled) {
            // Enable javascript
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

            // The mode is chosen once, at construction. When online the cache is bypassed; when
            // offline cached pages are used and the network only for misses.
            if (NetworkConnectionUtils.isAnyNetworkConnected(context)) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            String appCachePath = context.getFilesDir().getAbsolutePath();
            String dataBasePath;
            // cachePath is appended directly, so it needs a leading slash. With a files dir of
            // /data/x/files, the value /web gives /data/x/files/web, while an empty or null value
            // gives /data/x/files/webcache.
            if (TextUtils.isEmpty(cachePath)) {
                dataBasePath = appCachePath + "/webcache";
            } else {
                dataBasePath = appCachePath + cachePath;
            }
            // The same directory serves both the database and the application cache.
            webView.getSettings().setDatabasePath(dataBasePath);
            webView.getSettings().setAppCachePath(dataBasePath);
            webView.getSettings().setAppCacheEnabled(true);

            if (useWideViewPort) {
                webView.getSettings().setUseWideViewPort(true);  //将图片调整到适合WebView的大小
                webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }

        }
    }


    private void checkRequiredFields() {
        if (context == null) {
            // Thrown from the constructor before any WebView is created, so build() fails without
            // touching the parent.
            throw new IllegalArgumentException("you have to init the context before use...");
        }
        if (parent == null) {
            throw new IllegalArgumentException("you have to give a parent to the webview before ues...");
        }
    }

    private WebViewClient createWebViewClient(final WebViewClientCallback listener) {
        return new WebViewClient() {

            @Override
            public void onLoadResource(final WebView view, final String url) {
                super.onLoadResource(view, url);
                if (listener != null) {
                    listener.onLoadResource(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // With no listener, false lets the WebView load the url itself.
                boolean flag = false;
                if (listener != null) {
                    flag = listener.shouldOverrideUrlLoading(view, url);
                    // The listener is asked first either way, so its side effects, such as loading
                    // the url itself, still happen when its answer is then forced to false.
                    if (!listener.isUrlLoadingOverridden()) {
                        flag = false;
                    }
                }
                return flag;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (listener != null) {
                    listener.onReceivedSslError(view, handler, error);
                }
            }
        };
    }


    private WebChromeClient createWebChromeClient(final WebChromeCallback listener) {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The listener is called first. If there is no listener, or it does not claim
                // dialogs, the alert is confirmed here and reported handled, so no dialog appears.
                if (listener != null) {
                    boolean flag = listener.onJsAlert(view, url, message, result);
                    if (listener.isJsDialogOverridden()) {
                        return flag;
                    }
                }
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                boolean flag;
                if (listener != null) {
                    flag = listener.onJsConfirm(view, url, message, result);
                    if (!listener.isJsDialogOverridden()) {
                        // The listener has already run, but its answer is replaced by
                        // WebChromeClient's default of false, which leaves the dialog to the
                        // WebView.
                        flag = super.onJsConfirm(view, url, message, result);
                    }
                } else {
                    flag = super.onJsConfirm(view, url, message, result);
                }
                return flag;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                boolean flag;
                if (listener != null) {
                    flag = listener.onJsPrompt(view, url, message, defaultValue, result);
                    if (!listener.isJsDialogOverridden()) {
                        // Same rule as onJsConfirm: the default answer replaces the listener's
                        // when the listener does not claim dialogs.
                        flag = super.onJsPrompt(view, url, message, defaultValue, result);
                    }
                } else {
                    flag = super.onJsPrompt(view, url, message, defaultValue, result);
                }
                return flag;
            }
        };
    }

    /**
     * 设置页面的链接
     *
     * @param url
     */
    public void loadUrl(String url) {
        // An empty or null url is logged as an error and ignored; any other url is logged at debug
        // level before loading.
        if (!TextUtils.isEmpty(url)) {
            AppLogger.getCommLogger().debug("url:" + url);
            webView.loadUrl(url);
        } else {
            AppLogger.getCommLogger().error("the url is null");
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void destroy() {
        if (webView != null) {
            AppLogger.getDevLoggerK().debug("destroy the webiew");
            // Replaces the shown page with an empty document and clears the history before the
            // view is detached and destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            // Destroyed only after it is removed from its parent. Nulling the field then makes
            // canGoBack return false, getSettings return null, and goBack and stopLoading do
            // nothing.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Collects options for the controller. JavaScript defaults to on and wide viewport to off;
     * context and parent must be set before build.
     */
    public static final class Builder {

        private ViewGroup parent;
        private WebViewClientCallback clientListener;
        private WebChromeCallback chromeListener;
        private Context context;
        private String cachePath; // 缓存路径
        private boolean useWideViewPort;  // 是否支持屏幕自适应
        private boolean javaScriptEnabled = true; // 是否使用javaScript

        public Builder() {

        }

        public Builder setContext(Context val) {
            // Keeps only the application context of the given one.
            context = val.getApplicationContext();
            return this;
        }

        public Builder setParent(ViewGroup val) {
            parent = val;
            return this;
        }

        public Builder setClientListener(WebViewClientCallback val) {
            clientListener = val;
            return this;
        }

        public Builder setChromeListener(WebChromeCallback val) {
            chromeListener = val;
            return this;
        }

        public Builder setJavaScriptEnabled(boolean val) {
            javaScriptEnabled = val;
            return this;
        }

        public Builder setUseWideViewPort(boolean val) {
            useWideViewPort = val;
            return this;
        }

        public WebViewController build() {
            // Creates the WebView and applies the settings immediately; throws
            // IllegalArgumentException if context or parent is missing.
            return new WebViewController(this);
        }
    }
}

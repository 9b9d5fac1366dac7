/*
 * Holds the single OkHttp client shared by every request in the library, built lazily on first use
 * from the context given to init. The client carries 30-second timeouts, a 20 MiB response cache
 * under the app's cache directory and a cookie jar backed by memory and preferences. It also logs
 * request and response bodies when debug was on at build time.
 */
package com.lib.smartlib.http;

import android.content.Context;
import android.os.Environment;

import com.lib.smartlib.http.cookie.PersistentCookieJar;
import com.lib.smartlib.http.cookie.cache.MemoryCookieStore;
import com.lib.smartlib.http.cookie.persistence.PrefsCookieStore;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {
    private OkHttpClient client;
    private static Context appContext;
    private static boolean debug = false;
    private static class ClientHolder {
        private static HttpClientManager instance = new HttpClientManager();
    }

    public static HttpClientManager getInstance() {
        return ClientHolder.instance;
    }

    private HttpClientManager() {

    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void setDebug(boolean debugOption) {
        debug = debugOption;
    }

    /**
     * External storage is preferred when mounted, falling back to the storage root if the app's
     * external cache dir is unavailable; otherwise the internal cache dir is used.
     */
    public String getCachePath(Context ctx) {
        String cachePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = ctx.getExternalCacheDir() == null ? Environment.getExternalStorageDirectory()
                                                                       .getPath() : ctx
                .getExternalCacheDir().getPath();
        } else {
            cachePath = ctx.getCacheDir().getPath();
        }
        return cachePath;
    }


    public OkHttpClient getClient() {
        if (appContext == null) {
            throw new IllegalStateException("context is null,please use NetFacade.init() first");
        }
        // Built once and reused; later setDebug calls do not rebuild the client, so logging is
        // fixed by the debug value at first use.
        if (client == null) {
            File cacheFile = new File(getCachePath(appContext), "Http_Cache");
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // This installs a process-wide default CookieHandler; the OkHttp client itself keeps
            // cookies through the PersistentCookieJar below.
            CookieHandler.setDefault(cookieManager);
            PersistentCookieJar cookieJar = new PersistentCookieJar(
                new MemoryCookieStore(), new PrefsCookieStore(appContext));

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .cache(new Cache(cacheFile, 20 * 1024 * 1024)) // 20 MiB
                    .cookieJar(cookieJar);

            if(debug) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }
}

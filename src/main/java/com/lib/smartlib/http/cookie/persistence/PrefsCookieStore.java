/*
 * Saves each cookie in private SharedPreferences as a URL line followed by the cookie's text, and
 * parses both back on load. Keys combine scheme, domain, path and name, so a newer cookie with the
 * same key overwrites the saved one.
 */
package com.lib.smartlib.http.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化的Cookie，保存在SharedPreferences中，每个Cookie以Set-Cookie格式保存
 */
public class PrefsCookieStore {
    private final SharedPreferences prefs;

    public PrefsCookieStore(Context context) {
        prefs = context.getSharedPreferences("Smartlib_Cookies", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            String[] parts = ((String) value).split("\n", 2);
            HttpUrl url = HttpUrl.parse(parts[0]);
            // Entries whose URL or cookie text fails to parse are skipped rather than reported.
            Cookie cookie = url == null ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // The URL is rebuilt from the cookie's own secure flag, domain and path, so
            // Cookie.parse on load gets a URL that the cookie's domain fits.
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            editor.putString(key(cookie), url + "\n" + cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    /**
     * saveAll and removeAll must build the same key, or removals miss the saved entries.
     */
    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}

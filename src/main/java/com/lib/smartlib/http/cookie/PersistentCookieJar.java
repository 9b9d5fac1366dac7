/*
 * Bridges OkHttp's cookie handling to two stores. Every received cookie goes into the in-memory
 * MemoryCookieStore, and only cookies with an expiry also go to PrefsCookieStore. The constructor
 * seeds memory from the saved cookies, so cookies survive a restart. Requests read only from
 * memory, and expired cookies are purged from both stores at request time, not at the moment they
 * lapse.
 */
package com.lib.smartlib.http.cookie;

import com.lib.smartlib.http.cookie.cache.MemoryCookieStore;
import com.lib.smartlib.http.cookie.persistence.PrefsCookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 在内存中使用Cookie，并把持久Cookie（有过期时间的）保存下来，下次启动时恢复
 */
public class PersistentCookieJar implements CookieJar {
    private final MemoryCookieStore cache;
    private final PrefsCookieStore persistor;

    public PersistentCookieJar(MemoryCookieStore cache, PrefsCookieStore persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Saved cookies are loaded before any request, including expired ones, which the first
        // loadForRequest then drops from both stores.
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cache.getAll()) {
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        cache.removeAll(expired);
        persistor.removeAll(expired);
        return valid;
    }
}

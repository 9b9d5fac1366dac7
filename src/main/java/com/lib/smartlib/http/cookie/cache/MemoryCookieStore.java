/*
 * Keeps the session's cookies in one list guarded by the object's lock, and replaces any cookie
 * that has the same name, domain and path.
 */
package com.lib.smartlib.http.cookie.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

/**
 * 内存中的Cookie，同名、同域、同路径的Cookie只保留最新的一个
 */
public class MemoryCookieStore {
    private final List<Cookie> cookies = new ArrayList<>();

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    // Within one batch, a later cookie with the same name, domain and path also
                    // removes an earlier one, so the last one wins.
                    iterator.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    /**
     * 取出所有Cookie（副本）
     */
    public synchronized List<Cookie> getAll() {
        // The copy lets callers iterate while removeAll changes the list.
        return new ArrayList<>(cookies);
    }

    public synchronized void removeAll(Collection<Cookie> oldCookies) {
        cookies.removeAll(oldCookies);
    }
}

/*
 * Checks that PersistentCookieJar keeps only unexpired cookies with an expiry date across jar
 * instances. Each jar stands for a new client and shares the application's preferences. Cookies
 * for another host are never sent, and a cookie saved with a past expiry removes the stored one
 * both in the live jar and in later jars.
 */
package com.lib.smartlib.http.cookie;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lib.smartlib.http.cookie.cache.MemoryCookieStore;
import com.lib.smartlib.http.cookie.persistence.PrefsCookieStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The HTTP client's cookies: persistent ones outlive the client, session ones do not, expired ones
 * are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentCookieJarTest {

    /**
     * Each call gets an empty MemoryCookieStore but a PrefsCookieStore over the same application.
     * A new jar can therefore see only what was written to preferences, which is how the test
     * models a later client.
     */
    private static PersistentCookieJar newJar() {
        return new PersistentCookieJar(new MemoryCookieStore(), new PrefsCookieStore(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void persistentCookiesAreKeptForTheNextClient() {
        HttpUrl url = HttpUrl.parse("http://open.vendor.example/hopeApi/member/login");
        long now = System.currentTimeMillis();
        Cookie kept = new Cookie.Builder().name("token").value("t1").domain("open.vendor.example")
                .path("/").expiresAt(now + 3600000).build();
        Cookie session = new Cookie.Builder().name("sid").value("s1").domain("open.vendor.example").path("/").build();
        Cookie other = new Cookie.Builder().name("x").value("1").domain("other.example").path("/")
                .expiresAt(now + 3600000).build();
        // The three cookies cover three cases: one with an expiry an hour ahead, one with no
        // expiry date (a session cookie), and one for a host that does not match the URL.
        newJar().saveFromResponse(url, Arrays.asList(kept, session, other));

        List<Cookie> cookies = newJar().loadForRequest(url);
        // Of the three, only the hour-long cookie reaches a new jar. The session cookie does not
        // outlive its jar, and other.example does not match the request host.
        assertEquals(1, cookies.size());
        assertEquals("t1", cookies.get(0).value());

        // a later response replaces the value; an expired cookie is no longer sent
        PersistentCookieJar jar = newJar();
        jar.saveFromResponse(url, Arrays.asList(new Cookie.Builder().name("token").value("t2")
                .domain("open.vendor.example").path("/").expiresAt(now + 3600000).build()));
        assertEquals("t2", jar.loadForRequest(url).get(0).value());
        // The same name, domain and path with an expiry one second in the past replaces the stored
        // cookie with a dead one.
        jar.saveFromResponse(url, Arrays.asList(new Cookie.Builder().name("token").value("t3")
                .domain("open.vendor.example").path("/").expiresAt(now - 1000).build()));
        assertEquals(0, jar.loadForRequest(url).size());
        // A fresh jar also gets nothing, so the expired save removed the copy in preferences as
        // well as in memory.
        assertEquals(0, newJar().loadForRequest(url).size());
    }
}

/*
 * Tests server host resolution under Robolectric. With the system property homemate.server.host
 * set to this machine's address, a resolver whose connectServer only records its arguments must be
 * called exactly once, with result 0, and HostCache must hold that host both as current and for
 * the user. A second test parses the host-lookup URL from HostUrlBuilder and checks that every
 * query value decodes back unchanged.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.zenlavex.homemate.core.HostUrlBuilder;
import com.zenlavex.homemate.data.HostCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The server host comes from the setting when it names one (here this machine): no lookup is made. */
@RunWith(RobolectricTestRunner.class)
public class ServerHostResolverTest {

    /**
     * Read when the test instance is built, before any test changes the property, so
     * restoreSetting can put back the earlier value.
     */
    private final String setting = System.getProperty("homemate.server.host");

    @After
    public void restoreSetting() {
        // An absent property is cleared rather than set, since System.setProperty throws
        // NullPointerException on a null value.
        if (setting == null) {
            System.clearProperty("homemate.server.host");
        } else {
            System.setProperty("homemate.server.host", setting);
        }
    }

    @Test
    public void configuredHostIsUsedAndRememberedForTheUser() {
        System.setProperty("homemate.server.host", "127.0.0.1");
        Context context = RuntimeEnvironment.getApplication();
        final List<String> connected = new ArrayList<>();
        ServerHostResolver resolver = new ServerHostResolver() {
            @Override
            public void connectServer(String uid, String host, int result) {
                connected.add(uid + "@" + host + ":" + result);
            }
        };

        resolver.obtainServerHostForUser(context, "alice");

        assertEquals(1, connected.size());
        assertEquals("alice@127.0.0.1:0", connected.get(0));
        assertEquals("127.0.0.1", HostCache.getCurrentHost());
        assertEquals("127.0.0.1", HostCache.getHost2(context, "alice"));
    }

    /** The address that asks the host service keeps each location value and the user whole. */
    @Test
    public void hostLookupKeepsEachLocationValueWhole() {
        // The values contain characters that break a query unless they are escaped. An unescaped &
        // would split "Trinidad & Tobago" into two parameters, an unescaped + would decode as a
        // space in "al+ice", and the accented letters must survive encoding and decoding.
        Uri url = Uri.parse(HostUrlBuilder.buildHostUrl("vihome", 1, "Trinidad & Tobago", "Île-de-France", "São Paulo", "al+ice@example.com"));

        assertEquals("Trinidad & Tobago", url.getQueryParameter("country"));
        assertEquals("Île-de-France", url.getQueryParameter("state"));
        assertEquals("São Paulo", url.getQueryParameter("city"));
        assertEquals("al+ice@example.com", url.getQueryParameter("userName"));
    }
}

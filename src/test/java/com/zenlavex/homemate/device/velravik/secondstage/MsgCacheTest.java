/*
 * Puts a day list into the MsgCache singleton of Robolectric's application and reads it back by
 * the same key. It then swaps in a longer list and removes the key, after which get returns null.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The alarm message cache keeps each day's list under "account-device-date" until it is
 * replaced or removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgCacheTest {

    @Test
    public void dayListIsStoredReplacedAndRemoved() {
        MsgCache cache = MsgCache.getInstance(RuntimeEnvironment.getApplication());
        String key = "user-dev1-2026-12-12";
        ArrayList<String> first = new ArrayList<String>();
        first.add("msg1");
        cache.put(key, first);
        assertEquals(first, cache.get(key));

        ArrayList<String> second = new ArrayList<String>(first);
        second.add("msg2");
        // The old entry is removed before the longer list is put, so the assertion that follows
        // covers only this remove-then-put order.
        cache.remove(key);
        cache.put(key, second);
        assertEquals(second, cache.get(key));

        cache.remove(key);
        assertNull(cache.get(key));
    }
}

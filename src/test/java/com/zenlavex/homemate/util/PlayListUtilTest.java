/*
 * Checks that PlayListUtil.nextItemId gives out distinct ids when two threads call it at the same
 * moment.
 */
package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayListUtilTest {

    @Test
    public void idsTakenFromTwoThreadsAtOnceAreAllDifferent() throws Exception {
        Set<Integer> ids = ConcurrentHashMap.newKeySet();
        Runnable take = () -> {
            for (int i = 0; i < 100000; i++) {
                ids.add(PlayListUtil.nextItemId());
            }
        };
        Thread other = new Thread(take);
        other.start();
        take.run();
        other.join();
        // Each thread takes 100000 ids, and the set drops duplicates, so the size is 200000 only
        // if no id came out twice.
        assertEquals(200000, ids.size());
    }
}

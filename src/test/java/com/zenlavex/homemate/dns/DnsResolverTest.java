package com.zenlavex.homemate.dns;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The server host lookup, as the host resolver asks for it: a callback, then resolve. */
@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {

    @Test
    public void anAnswerThatComesAtOnceReachesTheCallbackBeforeTheTimeout() throws Exception {
        // No name server is reachable here, so each lookup fails; after the first, the failure
        // comes from the lookup cache at once. The looper's clock stands still, so the timeout
        // never answers in place of the lookup.
        for (int i = 0; i < 200; i++) {
            final CountDownLatch answered = new CountDownLatch(1);
            DnsResolver.getInstance().addCallback((ips, ips6) -> answered.countDown());
            DnsResolver.getInstance().resolve("server.cloud.example", 5000L);
            assertTrue("lookup " + i, answered.await(3, TimeUnit.SECONDS));
        }
    }
}

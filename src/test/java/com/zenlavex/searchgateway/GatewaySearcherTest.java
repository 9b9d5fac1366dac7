/*
 * Drives GatewaySearcher's UDP and mDNS callbacks by hand through an anonymous subclass that
 * records each newly found gateway's uid and keeps the final result list. The sequence marks UDP
 * as unfinished, reports A from both sources and B from mDNS, finishes mDNS first, and only then
 * delivers the UDP list.
 */
package com.zenlavex.searchgateway;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlavex.searchgateway.bo.GatewayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * UDP and mDNS results are merged by uid and reported once, when the second search finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewaySearcherTest {

    private final List<String> announced = new ArrayList<>();
    /**
     * Stays null until onSearchResult runs, which is how the test tells whether a result has been
     * reported.
     */
    private List<GatewayInfo> result;

    private final GatewaySearcher searcher = new GatewaySearcher(RuntimeEnvironment.getApplication()) {
        @Override
        protected void onNewGatewayFound(GatewayInfo gatewayInfo) {
            announced.add(gatewayInfo.uid);
        }

        @Override
        public void onSearchResult(List<GatewayInfo> gateways) {
            result = gateways;
        }
    };

    @Test
    public void resultsOfBothSearchesAreMergedByUid() {
        // Marking UDP as unfinished means mDNS finishing alone is not enough for a result.
        searcher.setUdpSearchFinished(false);
        GatewayInfo udpA = new GatewayInfo("A", null, "10.0.0.2", 8088);
        searcher.onUdpGatewayFound(udpA);
        searcher.onGatewayFound(new GatewayInfo("A", "m1", "10.0.0.2", 8088));
        GatewayInfo mdnsB = new GatewayInfo("B", "m2", "10.0.0.3", 8088);
        searcher.onGatewayFound(mdnsB);

        // mDNS done first: waits for UDP
        searcher.onSearchFinished(Arrays.asList(new GatewayInfo("A", "m1", "10.0.0.2", 8088), mdnsB));
        assertNull(result);
        searcher.onGatewayListFound(Collections.singletonList(udpA));

        // A is announced once even though UDP and mDNS both found it.
        assertEquals(Arrays.asList("A", "B"), announced);
        assertEquals(2, result.size());
        for (GatewayInfo info : result) {
            // the entry with a model wins over the one without
            assertEquals("A".equals(info.uid) ? "m1" : "m2", info.model);
        }
    }
}

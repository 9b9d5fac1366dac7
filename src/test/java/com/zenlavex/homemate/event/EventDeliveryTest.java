/*
 * Checks that posting a DistributionBoxUpdateEvent on a new EventBus reaches a subscriber whose
 * only handler takes RefreshEvent. The single delivery relies on greenrobot EventBus passing an
 * event to handlers of its supertypes.
 */
package com.zenlavex.homemate.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Events reach the subscribers that the screens register with EventBus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDeliveryTest {

    public static class Subscriber {
        final List<Object> received = new ArrayList<>();

        /**
         * EventBus 2 finds handlers by the onEvent method name, so renaming this method leaves the
         * received list empty.
         */
        public void onEvent(RefreshEvent event) {
            received.add(event);
        }
    }

    @Test
    public void distributionBoxUpdateRefreshesTheViewsThatListenForRefresh() {
        EventBus bus = new EventBus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);

        bus.post(new DistributionBoxUpdateEvent());

        assertEquals(1, subscriber.received.size());
    }
}

/*
 * Checks the singleton BusManager end to end with EventBus. A Receiver registers, and a named post
 * hands the very same event object to its subscriber method. After unregistering, a further post
 * no longer reaches it. A second test expects postNamed to throw IllegalArgumentException when
 * given an empty name.
 */
package com.dradenix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dradenix.bus.event.BusEvents;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusManagerTest {

    public static class Receiver {
        final List<BusEvents.MessageEvent> received = new ArrayList<>();

        @Subscribe
        public void onMessage(BusEvents.MessageEvent event) {
            received.add(event);
        }
    }

    @Test
    public void postedEventReachesRegisteredSubscriberUntilUnregistered() {
        Receiver receiver = new Receiver();
        BusManager.getInstance().register(receiver);
        BusEvents.MessageEvent event = new BusEvents.MessageEvent("hello");
        BusManager.getInstance().postNamed("eventMessage", event);
        // The count is read right after the post returns, so delivery has to happen on the posting
        // thread before postNamed returns.
        assertEquals(1, receiver.received.size());
        assertSame(event, receiver.received.get(0));

        BusManager.getInstance().unregister(receiver);
        BusManager.getInstance().post(new BusEvents.MessageEvent("again"));
        // Still one entry: the event posted after unregistering must not be added.
        assertEquals(1, receiver.received.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void postNamedRejectsAnEmptyName() {
        BusManager.getInstance().postNamed("", new BusEvents.MessageEvent("x"));
    }
}

package com.dradenix.mjweather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.util.Map;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The index the default EventBus is built with names methods that exist with those event types. */
@RunWith(RobolectricTestRunner.class)
public class MojiSubscriberIndexTest {

    @Test
    public void everyEntryResolvesToItsSubscriberMethod() throws Exception {
        Field map = MojiSubscriberIndex.class.getDeclaredField("subscriberInfoMap");
        map.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Class<?>, SubscriberInfo> infos = (Map<Class<?>, SubscriberInfo>) map.get(null);
        assertFalse(infos.isEmpty());
        for (SubscriberInfo info : infos.values()) {
            // SimpleSubscriberInfo looks each method up by name and event type, throwing when one is missing
            assertNotNull(info.getSubscriberMethods());
        }
    }
}

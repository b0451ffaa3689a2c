package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The index the default EventBus is built with: EventBus registers a class it indexes only through its entries,
 * so each indexed class's entries are its @Subscribe methods, with their event types and thread modes.
 */
@RunWith(RobolectricTestRunner.class)
public class MojiSubscriberIndexTest {

    @Test
    public void everyIndexedClassListsExactlyItsSubscriberMethods() throws Exception {
        Field map = MojiSubscriberIndex.class.getDeclaredField("subscriberInfoMap");
        map.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Class<?>, SubscriberInfo> infos = (Map<Class<?>, SubscriberInfo>) map.get(null);
        assertFalse(infos.isEmpty());
        for (Map.Entry<Class<?>, SubscriberInfo> e : infos.entrySet()) {
            TreeSet<String> declared = new TreeSet<>();
            for (Method m : e.getKey().getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s != null) declared.add(m.getName() + "(" + m.getParameterTypes()[0].getName() + ") " + s.threadMode() + " " + s.sticky() + " " + s.priority());
            }
            TreeSet<String> indexed = new TreeSet<>();
            // SimpleSubscriberInfo looks each method up by name and event type, throwing when one is missing
            for (SubscriberMethod m : e.getValue().getSubscriberMethods()) {
                indexed.add(((Method) of(m, "method")).getName() + "(" + ((Class<?>) of(m, "eventType")).getName() + ") "
                        + of(m, "threadMode") + " " + of(m, "sticky") + " " + of(m, "priority"));
            }
            assertEquals(e.getKey().getName(), declared, indexed);
        }
    }

    private static Object of(SubscriberMethod m, String field) throws Exception {
        Field f = SubscriberMethod.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(m);
    }
}

/*
 * Wraps greenrobot's default EventBus behind one lazily created instance, so subscribers are
 * registered, unregistered and events posted through a single place. The named posts add argument
 * checks before delegating, while post forwards anything unchanged.
 */
package com.dradenix.bus;

import android.text.TextUtils;

import com.dradenix.bus.event.EventHolder;

import org.greenrobot.eventbus.EventBus;

public class BusManager {
    EventBus eventBus;

    private BusManager() {
        eventBus = EventBus.getDefault();
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the single
     * BusManager is created lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static BusManager instance = new BusManager();
    }

    public static BusManager getInstance() {
        return InstanceHolder.instance;
    }

    public void register(Object object) {
        eventBus.register(object);
    }

    public void unregister(Object object) {
        eventBus.unregister(object);
    }

    /**
     * The name must be non-empty but is not passed on with the event; subscribers are matched by
     * the event's type. A null or empty name, or a null event, throws IllegalArgumentException.
     */
    public <T> void postNamed(String name, T bus) {
        if(!TextUtils.isEmpty(name)){
            if(bus != null) {
                eventBus.post(bus);
            }else{
                throw new IllegalArgumentException("data must not be null.");
            }
        }else{
            throw new IllegalArgumentException("BusEvent Name must not be null.");
        }
    }

    /**
     * This overload erases to a different signature, so it can coexist with the one above; an
     * EventHolder argument selects this more specific version, whose checks are identical.
     */
    public <T extends EventHolder> void postNamed(String name, T bus) {
        if(!TextUtils.isEmpty(name)){
            if(bus != null) {
                eventBus.post(bus);
            }else{
                throw new IllegalArgumentException("data must not be null.");
            }
        }else{
            throw new IllegalArgumentException("BusEvent Name must not be null.");
        }
    }

    public <T> void post(T bus) {
        eventBus.post(bus);
    }
}

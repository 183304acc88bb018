package com.belrefen.bus;

import c.a.e_2;
import c.a.j.b_2;
import c.a.j.d_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {

    /**
     * Created lazily on first getInstance call; volatile so the double-checked lock publishes a
     * fully built instance.
     */
    private static volatile EventBus instance = null;

    private final d_2<Object> bus;

    private final Map<Class<?>, Object> stickyEvents;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public EventBus() {
        this.bus = b_2.k().l();
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    /**
     * Subscribers receive only posted events that are instances of eventType.
     */
    public <T> e_2<T> observe(Class<T> eventType) {
        return bus.b(eventType);
    }

    public void post(Object e) {
        bus.b_(e);
    }
}

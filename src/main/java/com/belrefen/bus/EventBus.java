/*
 * Passes objects from posters to subscribers through one RxJava subject: post pushes in, observe
 * returns the stream narrowed to one class, and getInstance lazily builds a shared bus.
 */
package com.belrefen.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {

    private static volatile EventBus instance = null;

    private final Subject<Object> bus;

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
        // Serializing lets several threads call post at once; a PublishSubject replays nothing, so
        // subscribers see only later posts.
        this.bus = PublishSubject.create().toSerialized();
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public void post(Object e) {
        bus.onNext(e);
    }
}

/*
 * Lifecycle provider backed by a BehaviorSubject of activity events. Streams composed with its
 * transformers end when a matching event is pushed into the subject.
 */
package com.belrefen.http.lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class SubjectLifecycleProvider implements LifecycleProvider {
    private final BehaviorSubject<ActivityEvent> subject = BehaviorSubject.create();


    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // hide exposes the events read-only, so callers cannot push into the subject.
        return subject.hide();
    }

    public final <T> LifecycleTransformer<T> bindEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(this.subject, event);
    }

    @Override
    public final LifecycleTransformer bindToLifecycle() {
        // Ends the stream at the event paired with the last one seen, for example STOP after START
        // or DESTROY after CREATE.
        return RxLifecycleAndroid.bindActivity(this.subject);
    }

    @Override
    public LifecycleTransformer bindUntilEvent(Object event) {
        return bindEvent((ActivityEvent) event);
    }
}

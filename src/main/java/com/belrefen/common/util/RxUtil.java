/*
 * Builds reusable Observable chains. They subscribe on the io scheduler, deliver results on the
 * Android main thread, and end with the activity lifecycle.
 */
package com.belrefen.common.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.belrefen.base.BaseActivity;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {
    /**
     * 统一线程处理
     */
    public static <T> Observable<T> ioMainBind(Observable<T> observable,LifecycleProvider<ActivityEvent> lifecycle) {
        // unsubscribeOn moves disposal work to io. bindToLifecycle ends the stream at the
        // lifecycle event paired with the one current at subscription, and observeOn runs
        // downstream observers on the main thread.
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(lifecycle.<T>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T,T> bindProviderUntilDestroy(final LifecycleProvider<ActivityEvent> provider)
    {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Meant for compose. The stream ends at DESTROY, whatever the lifecycle state at
                // subscription.
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(provider.<T>bindUntilEvent(ActivityEvent.DESTROY));
            }

        };
    }

    public static <T> ObservableTransformer<T,T> bindActivityUntilDestroy(final BaseActivity activity)
    {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Works like bindProviderUntilDestroy, but ties the stream to the activity through
                // its bindLifecycle with DESTROY.
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.<T>bindLifecycle(ActivityEvent.DESTROY));
            }

        };
    }
}

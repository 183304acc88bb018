package com.belrefen.common.util;

import c.a.e_2;
import c.a.f_2;
import c.a.g_2;

import com.belrefen.base.BaseActivity;

public class RxUtil {
    /**
     * 统一线程处理
     */
    public static <T> e_2<T> ioMainBind(e_2<T> observable,com.c.a.b_2<com.c.a.a.a_2> lifecycle) {
        // Order matters here: the subscribe and observe scheduler calls come first, the lifecycle
        // binding next, and the main-thread scheduler last, so downstream callbacks run on the
        // main thread.
        return observable
                .b(c.a.i.a_2.b())
                .c(c.a.i.a_2.b())
                .a(lifecycle.<T>bindToLifecycle())
                .a(c.a.a.b.a_2.a());
    }

    /**
     * Unlike ioMainBind, this ends the stream at DESTROY instead of the provider's default
     * lifecycle event.
     */
    public static <T> g_2<T,T> bindProviderUntilDestroy(final com.c.a.b_2<com.c.a.a.a_2> provider)
    {
        return new g_2<T, T>() {
            @Override
            public f_2<T> a(e_2<T> observable) {
                return observable
                        .b(c.a.i.a_2.b())
                        .a(c.a.a.b.a_2.a())
                        .a(provider.<T>bindUntilEvent(com.c.a.a.a_2.DESTROY));
            }

        };
    }

    public static <T> g_2<T,T> bindActivityUntilDestroy(final BaseActivity activity)
    {
        return new g_2<T, T>() {
            @Override
            public f_2<T> a(e_2<T> observable) {
                return observable
                        .b(c.a.i.a_2.b())
                        .a(c.a.a.b.a_2.a())
                        .a(activity.<T>bindLifecycle(com.c.a.a.a_2.DESTROY));
            }

        };
    }
}

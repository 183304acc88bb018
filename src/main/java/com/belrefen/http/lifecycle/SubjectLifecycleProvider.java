package com.belrefen.http.lifecycle;

import com.c.a.b_2;
import com.c.a.c_2;
import com.c.a.e_2;

public class SubjectLifecycleProvider implements b_2 {
    private final c.a.j.a_2<com.c.a.a.a_2> subject = c.a.j.a_2.k();


    public final <T> c_2<T> bindEvent(com.c.a.a.a_2 event) {
        return e_2.a(this.subject, event);
    }

    @Override
    public final c_2 bindToLifecycle() {
        return com.c.a.a.c_2.a(this.subject);
    }

    @Override
    public c_2 bindUntilEvent(Object event) {
        return bindEvent((com.c.a.a.a_2) event);
    }
}

/*
 * A page implements both methods; the flag of onLoadingChanged is true while loading runs and
 * false once it ends.
 */
package com.belrefen.tiku.callback;

/**
 * What a loader tells its page besides its data: that loading starts or stops; onReserved is a spare callback.
 */
public interface TikuCallback {

    void onLoadingChanged(boolean loading);

    void onReserved();
}

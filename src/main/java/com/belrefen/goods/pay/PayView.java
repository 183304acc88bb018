/*
 * Receives loading changes and final pay results from PayPresenter.
 */
package com.belrefen.goods.pay;

public interface PayView {
    void showPayResult(String message, int resultCode);

    void setLoading(boolean loading);
}

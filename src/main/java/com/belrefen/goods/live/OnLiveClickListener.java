/*
 * Receives a live entry that LivePresenter hands off instead of playing it itself.
 */
package com.belrefen.goods.live;

import com.belrefen.goods.model.SaasLive;

public interface OnLiveClickListener {
    void onLiveClick(SaasLive live);
}

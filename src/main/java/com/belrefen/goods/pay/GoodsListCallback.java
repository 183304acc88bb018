/*
 * Receives the loaded goods, or null when loading failed.
 */
package com.belrefen.goods.pay;

import com.belrefen.goods.model.Goods;

import java.util.List;

public interface GoodsListCallback {
    void onGoodsLoaded(List<Goods> goods);
}

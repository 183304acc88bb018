/*
 * Receives either the column with its goods or an error message.
 */
package com.belrefen.goods.presenter;

import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;

import java.util.List;

public interface GoodsListView {
    void showError(String error);

    void showGoods(SpecialColumn column, List<Goods> goods);
}

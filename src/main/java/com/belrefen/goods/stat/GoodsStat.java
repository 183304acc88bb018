package com.belrefen.goods.stat;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.util.UmengTracker;
import com.belrefen.goods.model.Goods;

import java.util.Map;

public class GoodsStat extends UmengTracker {

    /**
     * Sends an analytics event tagged with the goods id and title; null goods sends nothing, and a
     * null map is replaced by a new one.
     */
    public static final void reportGoodsEvent(Context context, String event, Map<String, String> param, Goods goods) {
        if (null == goods) return;
        if (null == param) param = new ArrayMap<>();
        // These keys overwrite any same-named entries the caller put in param.
        param.put("goods_id", "" + goods.getGoodsId());
        param.put("goods_name", goods.getTitle());
        onEvent(context, event, param);
    }
}

package com.belrefen.home.ad.model;

import java.util.List;

/**
 * 广告交互
 */
public interface AdActionListener {

    /**
     * Receives the loader's message when the request flags a failure.
     */
    void showError(String message);

    /**
     * 广告数据已加载
     * @param adItem 加载到的广告
     * @param type 广告类型id，一个页面可有多个广告类别
     */
    void onAdsLoaded(List<AdItem> adItem, String type);
}

package com.belrefen.service.share;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <p>
 * Description: 分享
 * </p>
 */
public interface ShareIService extends IProvider {

    /**
     * 常规分享
     *
     * @param imageUrl 分享图标链接
     */
    void share(final Context context, String title, final String content, final String shareUrl, String imageUrl);

    /**
     * 试卷列表分享
     */
    void shareHistory(ShareContent shareContent);

    /**
     * 显示分享
     */
    void showShare();
}

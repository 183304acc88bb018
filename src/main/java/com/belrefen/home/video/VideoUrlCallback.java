package com.belrefen.home.video;

/**
 * 功能：加载视频配置文件
 */

public interface VideoUrlCallback {

    /**
     * 回调视频链接
     *
     * @param urls         视频链接
     * @param responseJson json 请求结果
     */
    void onVideoUrlResult(VideoUrls urls, String responseJson);
}

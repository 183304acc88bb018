/*
 * Holds home-page settings for the whole process: one shared instance, created on the first
 * getInstance call, keeps the last AppSystemConfig set and a UMessage in a public field.
 */
package com.belrefen.home.adapter;

import com.belrefen.home.model.AppSystemConfig;
import com.umeng.message.entity.UMessage;

/**
 * 存储home页配置信息
 */

public class HomeConfigHolder {
    private static HomeConfigHolder instance;

    private AppSystemConfig config;

    /**
     * Creates the instance on the first call.
     */
    public static final HomeConfigHolder getInstance() {
        if (instance == null) {
            instance = new HomeConfigHolder();
        }
        return instance;
    }

    public void setConfig(AppSystemConfig config) {
        this.config = config;
    }

    public AppSystemConfig getConfig() {
        return config;
    }

    /**
     * Public field; set and read directly.
     */
    public UMessage message;

}

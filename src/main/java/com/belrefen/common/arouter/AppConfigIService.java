/*
 * ARouter provider contract that returns the app's configuration as a string map.
 */
package com.belrefen.common.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface AppConfigIService extends IProvider {
    Map<String,String> getAppConfigs();
}

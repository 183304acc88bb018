/*
 * ARouter provider contract with no methods, found by class through RouteNavigator.getService.
 */
package com.belrefen.common.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AuthBindAccountIService extends IProvider{
    
}

/*
 * Provider contract for sending an event action together with any number of extra arguments.
 */
package com.belrefen.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <p>
 * Description: 事件服务
 * </p>
 */
public interface EventIService extends IProvider {

    void sendEvent(String eventAction, Object...objects);

}

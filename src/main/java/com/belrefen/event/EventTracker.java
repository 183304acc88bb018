/*
 * Static helpers, each building an EventData for a fixed event name and starting an EventRequest
 * with no callback.
 */
package com.belrefen.event;

import android.content.Context;

/**
 * 事件监测管理
 * */
public class EventTracker {

    /**
     * 注册功能 - 成功
     * */
    public final static void sendRegisterSuccess(Context context){
        EventData eventData = new EventData("app_register_success");
        new EventRequest(null, eventData, context).start();
    }

    /**
     * 微信授权成功
     */
    public final static void sendWxOauthSuccess(EventData eventData,Context context){
        // A null argument falls back to a plain WeChat-authorization event without custom user
        // JSON.
        if( eventData == null ){
            eventData = new EventData("app_wx_oauth_success");
        }
        new EventRequest(null, eventData, context).start();
    }


    /**
     * 绑定手机成功
     */
    public final static void sendBindPhoneSuccess(Context context){
        EventData eventData = new EventData("app_bind_phone_success");
        new EventRequest(null, eventData, context).start();
    }

}

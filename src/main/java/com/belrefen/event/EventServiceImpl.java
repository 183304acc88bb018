/*
 * Routed service at "/event/add" that turns named events into EventTracker sends, using the
 * context stored by init. Only the bind-phone and WeChat-authorization event names trigger a send;
 * any other name does nothing.
 */
package com.belrefen.event;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.service.EventIService;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/event/add")
public class EventServiceImpl implements EventIService {

    private Context context;


    /**
     *
     * @param unionid 微信unionid
     * @param nickname 微信昵称
     */
    private String buildWxJson(String unionid,String nickname){
        // JSONObject.put with a null value removes the key, so a null nickname or unionid is
        // simply left out.
        JSONObject jo = new JSONObject();
        try {
            jo.put("nickname",nickname);
            jo.put("wechat_unionid",unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * 发送事件
     */
    @Override
    public void sendEvent(String eventName, Object... objects) {
        if( "app_bind_phone_success".equals(eventName) ){//绑定手机成功

            EventTracker.sendBindPhoneSuccess(context);

        } else if( "app_wx_oauth_success".equals(eventName) ){//微信授权成功

            EventData eventData = new EventData(eventName);
            // objects[0] is read as the unionid and objects[1] as the nickname, both cast to
            // String. With fewer than two arguments, EventData's default user JSON built from the
            // current User is sent instead.
            if( objects.length > 1 ){
                eventData.setUserExtendJson(buildWxJson((String)objects[0],(String)objects[1]));
            }
            EventTracker.sendWxOauthSuccess(eventData,context);
        }

    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

}

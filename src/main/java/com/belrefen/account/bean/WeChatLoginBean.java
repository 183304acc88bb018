/*
 * Parses a WeChat login or bind response from its "data" object. It builds a User from
 * app_user_info, or falls back to the shared User.me(), then copies the bind status, student id,
 * first-login flag and unionid from user_info. On a first login it reads the nickname from the
 * WeChat profile JSON and sends a tracking event. It then dispatches on loginMode: BIND_WECHAT
 * copies the student id to User.me() and calls onBindWeChat, and any other mode calls
 * onWeChatLoginSuccess. IO and JSON errors are printed and swallowed.
 */
package com.belrefen.account.bean;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.service.EventIService;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginBean {
    /**
     * Compared against loginMode. The same value 1 as BIND_PHONE is also compared against the
     * server's is_bind value.
     */
    private static final int BIND_WECHAT = 0;//微信绑定
    private static final int BIND_PHONE = 1;//手机绑定，微信登录

    /**
     * Kept as a field, so a nickname read during an earlier first login is reused by later calls
     * on the same instance.
     */
    private String mNickname = "";


    public void setLoginData(ResponseBody response, String wechatUserInfo, int loginMode) {
        try {
            String string = response.string();
            // getJSONObject throws when "data" is missing, so no listener is called in that case.
            JSONObject json = new JSONObject(string).getJSONObject("data");

            JSONObject appUserInfo = json.optJSONObject("app_user_info");
            User userInfo;
            if (appUserInfo != null) {
                userInfo = new User(appUserInfo);
            } else {
                // In the fallback, the setters below write straight into the shared current user.
                userInfo = User.me();
            }

            //获取微信用户信息，是否绑定
            JSONObject user_info = json.optJSONObject("user_info");
            // Without user_info nothing is applied and neither listener method runs.
            if (user_info != null) {
                userInfo.setBindStatus(user_info.optInt("is_bind"));
                userInfo.setSheQunStudentId(user_info.optString("student_id"));
                // Only the exact string "y" marks a first login. Any other value, or a missing
                // key, gives false.
                userInfo.weChatFirstLogin = "y".equals(user_info.optString("is_new"));
                //设置微信的unionid
                userInfo.weChatUnionid = user_info.optString("unionid");
                //如果是第一次微信登陆,发送数据
                if (userInfo.weChatFirstLogin) {
                    EventIService service = RouteNavigator.getService(EventIService.class);
                    // The event is only sent when the event service is available; the listener
                    // callbacks below run either way.
                    // mNickname stays empty unless wechatUserInfo is given; a missing "nickname"
                    // key throws and aborts parsing.
                    if (wechatUserInfo != null)
                        mNickname = new JSONObject(wechatUserInfo).getString("nickname");
                    if (service != null)
                        service.sendEvent("app_wx_oauth_success",userInfo.weChatUnionid,mNickname);
                }
                // Any mode other than 0 counts as a login. Mode 0 falls through to the bind path
                // below.
                if(loginMode != BIND_WECHAT){
                    if(userInfo.getBindStatus() == BIND_PHONE){
                        //微信登录
                        if(mOnBindWeChatListener == null)   return;
                        mOnBindWeChatListener.onWeChatLoginSuccess(userInfo);
                    }else {
                        //手机绑定
                        User.me().setNickname(mNickname);
                        User.me().setSheQunStudentId(userInfo.getSheQunStudentId());
                        if(mOnBindWeChatListener == null)   return;
                        mOnBindWeChatListener.onWeChatLoginSuccess(userInfo);
                    }
                    return;
                }
                // The bind path updates only the student id of the current user before notifying.
                User.me().setSheQunStudentId(userInfo.getSheQunStudentId());
                if(mOnBindWeChatListener == null)   return;
                mOnBindWeChatListener.onBindWeChat(userInfo);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnBindWeChatListener(OnBindWeChatListener onBindWeChatListener) {
        this.mOnBindWeChatListener = onBindWeChatListener;
    }

    /**
     * Declared after its use; a null listener makes every branch return without a callback.
     */
    private OnBindWeChatListener mOnBindWeChatListener;

    public interface OnBindWeChatListener{

        void onBindWeChat(User userInfo);

        void onWeChatLoginSuccess(User userInfo);

    }


}

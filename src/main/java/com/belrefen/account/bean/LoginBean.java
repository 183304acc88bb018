/*
 * Parses a login response and branches on its numeric "code". Code 109 opens a device-unbind page
 * for the account, and any code other than 11999999 shows the server's "message" as a toast. On
 * success it builds a User from data.apidea_student_info, adds the community token, gateway access
 * token and subject, and passes it to the registered listener. The listener must be set before
 * setLoginData runs, or a successful result is dropped. Parse and I/O errors are printed and
 * swallowed.
 */
package com.belrefen.account.bean;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LoginBean {

    private OnDataParseFinishedListener mOnDataParseFinishedListener;

    /**
     * Returns silently if the config service, the "unbind_url" value or the account is missing, or
     * if the URL lacks the placeholder. Example: "/unbind/:account:" with account "abc" becomes
     * "/unbind/abc" before it is opened.
     */
    private void unlockDevice(String account){
        final AppConfigIService service = RouteNavigator.getService(AppConfigIService.class);
        if(service == null){
            return;
        }

        Map<?, ?> appConfigs = service.getAppConfigs();
        // The cast throws ClassCastException if the config value is not a String. The catch in
        // setLoginData then absorbs it.
        String url = (String) appConfigs.get("unbind_url");

        if(AppUtils.isBlankOrNull(url) || AppUtils.isBlankOrNull(account)){
            return;
        }

        if(!url.contains(":account:")) return;

        url = url.replace(":account:", account);

        RouteNavigator.openH5Page(url);
    }

    public void setLoginData(ResponseBody response, String account, Context context) {
        try {
            // OkHttp's string() consumes the body, so the same ResponseBody cannot be parsed
            // twice.
            String string = response.string();
            JSONObject json = new JSONObject(string);

            // optInt yields 0 when "code" is missing, so that case falls into the error-toast
            // branch.
            int loginCode = json.optInt("code");
            if (loginCode == 109) {
                unlockDevice(account);
                return;
            }

            // Only 11999999 counts as success. getString throws when "message" is absent, and the
            // catch below handles it.
            if (loginCode != 11999999) {
                new ToastUtil(context).showToastText(json.getString("message"));
                return;
            }

            JSONObject data = json.optJSONObject("data");
            if (data == null) return;
            JSONObject info = data.optJSONObject("apidea_student_info");

            // Without apidea_student_info the method ends with no toast and no callback.
            if (info != null) {
                User user = new User(info);
                //添加社区的sign
                user.setSheQunStudentId(data.optString("m_token"));

                JSONObject token_info = info.optJSONObject("gateway_token_info");
                if (token_info != null)
                    user.accessToken = token_info.optString("accesstoken");

                JSONObject other_data = info.optJSONObject("user_other_data");
                if (other_data != null)
                    user.doSubject = other_data.optString("do_subject");
                if (mOnDataParseFinishedListener != null){
                    mOnDataParseFinishedListener.onFinished(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnDataParseFinishedListener(OnDataParseFinishedListener onDataParseFinishedListener) {
        mOnDataParseFinishedListener = onDataParseFinishedListener;
    }
    /**
     * Receives the parsed User on a successful login only. Error codes never reach it.
     */
    public interface OnDataParseFinishedListener {

        void onFinished(User user);
    }
}

/*
 * Carries the fields of one tracking event and supplies the values EventRequest sends. Several
 * getters compute their value at call time from the current User rather than from stored fields.
 * The extend and user-extend JSON fall back to defaults built on each call when no value has been
 * stored.
 */
package com.belrefen.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监测数据
 */
public class EventData {
    private String eventName;
    private String pageUrl;
    private String browType;
    private int extendId;
    private String extendJson;
    private String userExtendJson;

    public EventData(String eventName){
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAppId(){
        // The app id is a fixed string.
        return "100";
    }

    public String getStudentId3(){

        // Users who still need to bind a phone are identified by their community student id. All
        // others are identified by their numeric student id as a decimal string.
        if (User.me().needBindPhone()){
            return User.me().getSheQunStudentId();
        }
        return String.valueOf(User.me().getStudentId());
    }

    public String getAppName(Context context) {

        // With a context, returns the app's label resource text; with a null context, returns a
        // fixed built-in string.
        if(context!=null){
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int labelRes = packageInfo.applicationInfo.labelRes;
            Log.i("appName","appName = "+context.getResources().getString(labelRes));
            return context.getResources().getString(labelRes);
        }else {
            return "\u521d\u7ea7\u4f1a\u8bb0\u804c\u79f0";
        }

    }

    public String getPageUrl() {
        return pageUrl;
    }


    public String getBrowType() {
        return browType;
    }

    public int getExtendId() {
        return extendId;
    }

    public String getExtendJson() {

        // A blank value is replaced by an object holding only the channel, such as
        // {"channel":"<Dimens.channel>"}.
        if( AppUtils.isBlankOrNull(extendJson) ){
            JSONObject jo = new JSONObject();
            try {
                jo.put("channel", Dimens.channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        }
        return extendJson;
    }

    public String getUserExtendJson() {

        // A blank value is replaced by nickname, phone, studentId and project_id from the current
        // User. wechat_unionid is added only when it is not blank, and a stored value replaces
        // this default entirely.
        if( AppUtils.isBlankOrNull(userExtendJson)){
            JSONObject jo = new JSONObject();
            try {
                jo.put("nickname",User.me().getNickname());
                jo.put("phone",User.me().getPhone());
                jo.put("studentId",User.me().getStudentId());
                jo.put("project_id",User.me().getProjectId());

                if( !AppUtils.isBlankOrNull(User.me().weChatUnionid) ){
                    jo.put("wechat_unionid",User.me().weChatUnionid);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();

        }
        return userExtendJson;
    }


    public void setUserExtendJson(String json){
        userExtendJson = json;
    }
}

/*
 * Sends analytics events through the SensorsDataAPI library. initSensors creates the shared
 * instance with the server and config addresses and a debug mode taken from DebugFlags. The track
 * methods and identifyUser then reach that instance through sharedInstance(cxt). Most events carry
 * userId, appName and platformType from fillCommonProps; the install event sets its own properties
 * instead. The track methods catch and print any failure, so callers never see it.
 */
package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

public class SensorsTracker {
    public static final void initSensors(Context cxt){
        String SA_SERVER_URL = "http://tracking.example:8006/sa?project=default&token=SA_TOKEN_PLACEHOLDER";//神策服务器地址
        String SA_CONFIGS_URL = "http://tracking.example:8006/config/?project=default";//枚举变量请求地址
        // DebugFlags is read only here. debugMode false gives DEBUG_OFF whatever trackEnabled is.
        // debugMode true gives DEBUG_AND_TRACK when trackEnabled is set and DEBUG_ONLY otherwise.
        SensorsDataAPI.DebugMode debugMode = DebugFlags.debugMode ?
                (DebugFlags.trackEnabled ? SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : SensorsDataAPI.DebugMode.DEBUG_ONLY)
                : SensorsDataAPI.DebugMode.DEBUG_OFF;
        SensorsDataAPI.sharedInstance(cxt, SA_SERVER_URL, SA_CONFIGS_URL, debugMode);
    }

    /**
     * 咨询点击统计
     * @param position 0:首页
     */
    public static final void trackConsultClick(Context cxt,int position){
        try {
            JSONObject properties = new JSONObject();
            fillCommonProps(cxt,properties);
            String currentScreen="home";//当前页面
            String appbuttonPosition="home_top_xiaoneng";//按钮位置

            // Each position selects a screen and a button label. A position outside 0 to 10 keeps
            // the home and home_top_xiaoneng defaults, so it is reported the same as position 0.
            switch (position){
                case 0:
                    currentScreen="home";
                    appbuttonPosition="home_top_xiaoneng";
                    break;
                case 1:
                    currentScreen="kaodian";
                    appbuttonPosition="kaodian_ask_xiaoneng";
                    break;
                case 2:
                    currentScreen="doQuestion";
                    appbuttonPosition="zuoti_result_xiaoneng";
                    break;
                case 3:
                    currentScreen="report";
                    appbuttonPosition="shijuan_report_xiaoneng";
                    break;
                case 4:
                    currentScreen="home";
                    appbuttonPosition="home_ads_xiaoneng";
                    break;
                case 5:
                    currentScreen="liveDetails";
                    appbuttonPosition="live_ask_xiaoneng";
                    break;
                case 6:
                    currentScreen="LivingRoom";
                    appbuttonPosition="living_gensee_xiaoneng";
                    break;
                case 7:
                    currentScreen="courseDetails";
                    appbuttonPosition="course_price_xiaoneng";
                    break;
                case 8:
                    currentScreen="mainActivity";
                    appbuttonPosition="home_tabbar_xiaoneng";
                    break;
                case 9:
                    currentScreen="ability";
                    appbuttonPosition="chief_report_xiaoneng";
                    break;
                case 10:
                    currentScreen="home";
                    appbuttonPosition="home_context_subscribe";
                    break;
            }

            properties.put("currentScreen", currentScreen);
            properties.put("appbuttonPosition", appbuttonPosition);
            SensorsDataAPI.sharedInstance(cxt).track("clickAppConsult", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void trackAdvClick(Context cxt,String advPosition, String advContent, String advUrl,
                                           String currentScreen) {
        try {
            JSONObject properties = new JSONObject();
            fillCommonProps(cxt,properties);
            properties.put("advPosition", advPosition);
            properties.put("advContent", advContent);
            properties.put("advUrl", advUrl);
            properties.put("currentScreen", currentScreen);
            SensorsDataAPI.sharedInstance(cxt).track("appadvclick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds userId, appName and platformType to the given object; a studentId of 0 is sent as an
     * empty userId. A JSONException from put propagates to the calling track method.
     */
    private static final void fillCommonProps(Context cxt,JSONObject properties) throws JSONException{
        if(properties==null){
            properties = new JSONObject();
        }
        int studentId = User.me().getStudentId();
        properties.put("userId", studentId == 0 ? "" : String.valueOf(studentId));
        properties.put("appName", cxt.getResources().getString(R.string.gd_app_name));
        properties.put("platformType", "android");
    }

    /**
     * 关联已登录用户
     */
    public static final void identifyUser(Context context){
        // Only a logged-in user is linked, by the student id as a string, so later events are
        // attributed to that id.
        if (User.me().isLogin()) {
            try {
                SensorsDataAPI.sharedInstance(context).login(String.valueOf(User.me().getStudentId()));
            } catch (InvalidDataException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 首次安装埋点
     */
    public static final void trackAppInstall(Context cxt){
        try {
            JSONObject properties=new JSONObject();
            // The install event carries FirstUseTime, appName and platformType but no userId,
            // because fillCommonProps is not called.
            properties.put("FirstUseTime", new Date());
            properties.put("appName", cxt.getResources().getString(R.string.gd_app_name));
            properties.put("platformType", "android");
            SensorsDataAPI.sharedInstance(cxt).trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void trackRegister(Context cxt) {
        try {
            JSONObject properties=new JSONObject();
            fillCommonProps(cxt,properties);
            // Registration events add the fixed values app and phoneNum to the common properties.
            properties.put("regPlatform", "app");// 注册途径
            properties.put("regMedium", "phoneNum");// 注册方式
            SensorsDataAPI.sharedInstance(cxt).track("register", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

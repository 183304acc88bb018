/*
 * Builds the server addresses the app calls and fills request parameter maps with identity,
 * version and token fields. Each base-URL getter picks one of three hosts from two DebugFlags
 * values: with debugMode off it returns the production host, with debugMode and trackEnabled both
 * on it returns one test host, and otherwise it returns another. The public constants join a base
 * URL with a path only once, when the class is first initialised, so the flags must already hold
 * their final values by then. The getters themselves reread the flags on every call. The put*
 * methods read the signed-in state from User.me() and call generateToken to sign any request that
 * carries an act.
 */
package com.belrefen.common.api;

import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DebugFlags;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.Md5Util;

import java.util.Map;

public class ApiUrls {

    /**
     * Static initialisers run on first use of ApiUrls, so a flag change after that leaves every
     * constant here on the old host while the getters already return the new one.
     */
    public static final String GALAXY_POST_URL = getGalaxyBaseUrl() + "v1/common/post";

    public static final String GALAXY_GET_URL = getGalaxyBaseUrl() + "v1/common/get";

    public static final String BIND_GD_STUDENT_URL = getApiBaseUrl() + "api/member/bindGdStudent";

    public static final String BONUS_POINTS_URL = getApiBaseUrl() + "api/bonuspoints/";

    public static final String APPLAYING_URL = getZhiboBaseUrl() + "index/applaying/";


    public static final String MEMBER_URL = getApiBaseUrl() + "api/member/";

    /**
     * Every constant from here down is built on getApideaBaseUrl, so switching that host's
     * environment moves all of them together.
     */
    public static final String ALIPAY_NOTIFY_URL = getApideaBaseUrl() + "Pay/alipayNotifyUrl";

    public static final String MEMBERS_URL = getApideaBaseUrl() + "Members";

    public static final String SET_URL = getApideaBaseUrl() + "Set";

    public static final String PAY_URL = getApideaBaseUrl() + "Pay";

    /**
     * The empty suffix adds nothing, so this equals getApideaBaseUrl() as read at class
     * initialisation.
     */
    public static final String API_BASE_URL = getApideaBaseUrl() + "";

    public static final String OTHER_URL = getApideaBaseUrl() + "Other";

    public static final String PROJECT_URL = getApideaBaseUrl() + "Project";

    public static final String SIGN_URL = getApideaBaseUrl() + "Sign";

    public static final String ONE_WORD_URL = getApideaBaseUrl() + "OneWord";

    public static final String GLIVE_URL = getApideaBaseUrl() + "GLive";

    public static final String BACKED_DATA_URL = getApideaBaseUrl() + "ke/getBackedData";

    public static final String DAY_LIVE_URL = getApideaBaseUrl() + "ke/getDayLive";

    public static final String VERSION_URL = getApideaBaseUrl() + "Version/index";

    public static final String TK_ZHIBO_URL = getApideaBaseUrl() + "TkZhibo";

    public static final String ORDER_URL = getApideaBaseUrl() + "Order";

    public static final String COURSE_LEARNING_URL = getApideaBaseUrl() + "CourseLearning";

    public static final String ACTIVITY_URL = getApideaBaseUrl() + "activity";

    public static final String CHAPTER_POINT_URL = getApideaBaseUrl() + "ChapterPoint";

    public static final String TK_COURSE_URL = getApideaBaseUrl() + "TkCourse/";

    public static final String COURSE_URL = getApideaBaseUrl() + "Course";

    public static final String DO_TIME_URL = getApideaBaseUrl() + "DoTime";

    public static final String SHARE_REG_URL = getApideaBaseUrl() + "ShareReg";

    public static final String GIFT_URL = getApideaBaseUrl() + "Gift";


    /**
     * Same three-way choice as the other base-URL getters: production unless debugMode is set, and
     * then trackEnabled picks between the two test hosts.
     */
    public static final String getZhiboBaseUrl() {
        String baseUrl;
        if(DebugFlags.debugMode) {
            if (DebugFlags.trackEnabled) {
                baseUrl = "http://yun.zhibo.eduapp.example/";
            } else {
                baseUrl = "http://t.zhibo.eduapp.example/";
            }
        } else {
            baseUrl = "http://zhibo.eduapp.example/";
        }
        return baseUrl;
    }

    /**
     * Only delegates, so changing the default host means changing getGatewayBaseUrl.
     */
    public static final String getDefaultBaseUrl() {
        return getGatewayBaseUrl();
    }

    public static final String getApideaBaseUrl() {
        String baseUrl;
        if(DebugFlags.debugMode) {
            if (DebugFlags.trackEnabled) {
                baseUrl = "http://pre.apidea.eduapp.example/";
            } else {
                baseUrl = "http://t.apidea.eduapp.example/";
            }
        } else {
            baseUrl = "http://apidea.eduapp.example/";
        }
        return baseUrl;
    }

    /**
     * 获取CDN视频地址
     */
    public static final String getVideoCdnUrl(String video_id) {
        // video_id is trimmed, so surrounding whitespace in server data is dropped; a null id
        // throws NullPointerException at trim().
        return "http://video1-cdn.eduapp.example/pub/" + video_id.trim() + "";
    }

    /**
     * Builds the file URL on a fixed external host path, trimming video_id the same way as
     * getVideoCdnUrl.
     */
    public static final String getBokeccVideoUrl(String video_id) {
        return "http://union.bokecc.com/file/YOUR_CC_USER_ID/" + video_id.trim() + "";
    }

    public static final String getApiBaseUrl(){
        String baseUrl;
        if (DebugFlags.debugMode){
            if (DebugFlags.trackEnabled) {
                baseUrl = "";
            } else {
                baseUrl = "";
            }
        }else{
            baseUrl = "http://api.eduapp.example/";
        }
        return baseUrl;
    }

    public static final String getVideoBaseUrl(){
        String baseUrl;
        if (DebugFlags.debugMode){
            if (DebugFlags.trackEnabled) {
                baseUrl = "";
            } else {
                baseUrl = "http://t.v.eduapp.example/";
            }
        }else{
            baseUrl = "http://v.eduapp.example/";
        }
        return baseUrl;
    }

    public static final String getEduBaseUrl(){
        String baseUrl;
        if (DebugFlags.debugMode){
            if (DebugFlags.trackEnabled) {
                baseUrl = "";
            } else {
                baseUrl = "http://t.e.eduapp.example/";
            }
        }else{
            baseUrl = "http://e.eduapp.example/";
        }
        return baseUrl;
    }

    /**
     * This host also backs getDefaultBaseUrl.
     */
    public static final String getGatewayBaseUrl(){
        String baseUrl;
        if (DebugFlags.debugMode){
            if (DebugFlags.trackEnabled) {
                baseUrl = "http://pre-apigateway.eduapp.example/";
            } else {
                baseUrl = "http://t-apigateway.eduapp.example/";
            }
        }else{
            baseUrl = "http://apigateway.eduapp.example/";
        }
        return baseUrl;
    }

    /**
     * Same three-way choice written as a nested conditional; GALAXY_POST_URL and GALAXY_GET_URL
     * are built from it.
     */
    public static final String getGalaxyBaseUrl() {
        return DebugFlags.debugMode ?  (DebugFlags.trackEnabled ? "http://pre-galaxy.eduapp.example/" : "http://t-galaxy.eduapp.example/")
                : "http://galaxy.eduapp.example/";
    }

    /**
     *  生成请求token
     */
    public static final String generateToken(String studentId, String sessionId, String act) {
        // The MD5 input is the fixed salt followed by sessionId, then act, then studentId, with
        // empty values replaced. An empty sessionId or act contributes nothing, and an empty
        // studentId contributes "0". The order of the three parts matters: a token the server
        // checks must be built the same way.
        return Md5Util.md5("YOUR_TOKEN_SALT" + (TextUtils.isEmpty(sessionId) ? "" : sessionId) + (TextUtils.isEmpty(act) ? "" : act)
                + (TextUtils.isEmpty(studentId) ? "0" : studentId));
    }

    /**
     * Adds identity and version fields but no act or token. A signed-out user is sent as
     * student_id "0" with an empty apidea_session_id. Existing keys in argsMap are overwritten.
     */
    public static final void putCommonParams(Map<String, String> argsMap) {
        int studentId = 0;
        String sessionId = "";
        if(User.me().isLogin()){
            studentId = User.me().getStudentId();
            sessionId = User.me().getSessionId();
        }
        argsMap.put("student_id", String.valueOf(studentId));
        argsMap.put("apidea_session_id", sessionId);
        // The same fixed source value "100" is sent by every put method here and by
        // AppUtils.appendSourceParams.
        argsMap.put("source", "100");
        argsMap.put("version", Dimens.versionName);
        argsMap.put("versionCode", "" +Dimens.versionCode);
    }

    /**
     * Unlike the other put methods, a signed-out user gets an empty student_id here, or the SheQun
     * id when User holds a non-blank one. The session key is also session_id rather than
     * apidea_session_id.
     */
    public static final void putLoginParams(Map<String, String> argsMap, String act) {
        String studentId = "";
        String sessionId = "";
        if(User.me().isLogin()){
            studentId = User.me().getStudentId() + "";
            sessionId = User.me().getSessionId();
        }else{
            // isBlankOrNull also treats the text "null" as blank, so that literal is never sent as
            // an id.
            if(!AppUtils.isBlankOrNull(User.me().getSheQunStudentId())) {
                studentId = User.me().getSheQunStudentId();
            }
        }
        argsMap.put("source", "100");
        argsMap.put("student_id", studentId);
        argsMap.put("session_id", sessionId);
        argsMap.put("version", Dimens.versionName);
        argsMap.put("versionCode", "" +Dimens.versionCode);
        // clear_cache=1 is added only when debugMode is off.
        if(!DebugFlags.debugMode){
            argsMap.put("clear_cache", "1");
        }
        // With a null act the map gets no act or token. Otherwise the token is signed over the
        // same studentId and sessionId strings just put in the map, so the two stay in step.
        if(act != null){
            argsMap.put("act", act);
            String token = generateToken(studentId, sessionId, act);
            argsMap.put("token", token);
        }
    }

    /**
     *  请求从这里塞token.
     */
    public static final void putActTokenParams(Map<String, String> argsMap, String act) {
        // A null act leaves the map untouched, whereas putLoginParams still adds the identity
        // fields.
        if(act == null)return;
        int studentId = 0;
        String sessionId = "";
        if(User.me().isLogin()){
            studentId = User.me().getStudentId();
            sessionId = User.me().getSessionId();
        }
        argsMap.put("student_id", studentId + "");
        argsMap.put("session_id", sessionId);
        argsMap.put("source", "100");
        argsMap.put("act", act);
        argsMap.put("version", Dimens.versionName);
        argsMap.put("versionCode", "" +Dimens.versionCode);
        // studentId becomes text the same way as the student_id field, so a signed-out user signs
        // with "0".
        String token = generateToken(studentId+"", sessionId, act);
        argsMap.put("token", token);
    }

    /**
     * 不登录Guest请求从这里塞token.
     */
    public static final void putGuestActParams(Map<String, String> map, String act) {
        // Always sends the guest identity, whoever is signed in: student_id "0" and an empty
        // session.
        if(act == null)return;
        String studentId = 0 + "";
        String sessionId = "";
        map.put("student_id", studentId);
        map.put("session_id", sessionId);
        map.put("source", "100");
        map.put("act", act);
        map.put("version", Dimens.versionName);
        map.put("versionCode", "" +Dimens.versionCode);
        // Passing "" here hashes the same string as passing "0", because generateToken maps an
        // empty studentId to "0". The token therefore matches the student_id "0" put above.
        String token = generateToken("", sessionId, act);
        map.put("token", token);
    }

}

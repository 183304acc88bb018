/*
 * Fetches the decryption key for an encrypted video from the resource API and stores the
 * AES-decrypted result in key. Both constructors run buildParams, which fills the form with the
 * source id, course id, a fixed type and a token derived from the current user. buildParams also
 * keeps that token for parseData, which splits it into key and IV. getKeyNames and getCodeMap tell
 * the base task which response fields hold message, status and payload, and how status values map.
 * splitKeyAndIv is a standalone static helper; this class never calls it.
 */
package com.belrefen.media.keyrequest;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.CryptoUtil;
import com.belrefen.media.VideoItem;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 获取加密视频的解密key
 * @see CryptoUtil
 */
public class SewiseKeyRequest extends CodeMessageTask {

    /**
     * 解密后的key，可用于解密视频
     * @see CryptoUtil
     */
    public String key;

    /**
     * 生成身份认证信息
     * @see ApiUrls#generateToken(String, String, String)
     */
    protected String token;//身份认证信息

    /**
     * Recorded by buildParams so that sendPost can return it later.
     */
    private String sourceId;//视频ID

    /**
     * Form fields for the request; getParams hands back this same map on every call.
     */
    private Map<String, String> params8;
    private String apiPath = "getsewisekey";

    public SewiseKeyRequest(TaskCallback callback, VideoItem item) {
        super(callback);
        setRequestType(1);
        url = ApiUrls.getDefaultBaseUrl() + "resource-api/" + apiPath;
        buildParams(item);
    }

    public SewiseKeyRequest(TaskCallback callback, short taskkind, VideoItem item) {
        super(callback, taskkind);
        setRequestType(1);
        url = ApiUrls.getDefaultBaseUrl() + "resource-api/" + apiPath;
        buildParams(item);
    }

    private void buildParams(VideoItem item) {
        params8 = new ArrayMap<>();
        sourceId = item.getEncryptedUrl();
        if (sourceId != null && sourceId.length() > 0) {
            params8.put("source_id", sourceId);
        }
        // The item's lastWatched value is sent as course_id, and only when it is positive.
        long courseId = item.lastWatched;
        if (courseId > 0) {
            params8.put("course_id", String.valueOf(courseId));
        }
        params8.put("type", "app");
        // Unlike MediaKeyRequest, the token is sent as a form field as well as being kept for
        // parseData.
        token = ApiUrls.generateToken(User.me().getStudentId() + "", User.me().getSessionId(),
                apiPath);
        params8.put("token", token);
        params8.put("student_id", String.valueOf(User.me().getStudentId()));

    }

    /**
     * 从服务器返回的key和iv中进行拆分
     * @param mKeyandIv 服务器返回给我们的key与"|"符号与iv合在一起
     * @return 字符串长度为2的数组，其中第一个元素是key，第二个元素是iv
     */
    public static final String[] splitKeyAndIv(String mKeyandIv) {
        String[] keyandiv = new String[2];
        // The input must contain '|' followed by at least 32 characters, or substring throws. For
        // "abc|" followed by 40 characters, the key is "abc" and the IV is the first 32 characters
        // after the bar; the rest is dropped.
        int index = mKeyandIv.indexOf("|");
        keyandiv[0] = mKeyandIv.substring(0, index);
        keyandiv[1] = mKeyandIv.substring(index + 1, index + 1 + 32);
        return keyandiv;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        // Sets the Authentication header as a side effect of building the parameters. The header
        // is rebuilt from the user's current access token on each call.
        params.put("Authentication", "Basic " + User.me().accessToken);
        setHeaders(params);
        return params8;
    }

    @Override
    protected void parseData(String data) {
        // Blank data or a blank token leaves key null instead of throwing.
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }
        // do nothing if token is empty
        if (AppUtils.isBlankOrNull(token)) {
            return;
        }

        // Here the data is Base64-decoded directly; unlike MediaKeyRequest, no JSON wrapper is
        // parsed.
        byte[] bytes = CryptoUtil.base64Decode(data);
        // 将token分成两部分，一部分作为密钥，第二部分作为初始向量(iv)，这样就可以用来解密sewise返回的密文
        String rawKey = token.substring(0, token.length() / 2), ivstr = token.substring(token
                .length() / 2);
        key = CryptoUtil.decryptAes(bytes, rawKey, ivstr);
    }

    public String sendPost() {
        return sourceId;
    }

    @Override
    protected Map<String, String> getKeyNames() {
        // Maps the base task's logical names to this API's JSON fields: the code is read from
        // status and the data from result.
        Map<String, String> mKeyNames = new ArrayMap<String, String>();
        mKeyNames.put("message", "message");
        mKeyNames.put("code", "status");
        mKeyNames.put("data", "result");
        return mKeyNames;
    }

    @Override
    protected SparseIntArray getCodeMap() {
        // Builds a fresh map instead of extending super.getCodeMap, so only statuses 0 and 104 are
        // mapped, with 104 going to 8192.
        SparseIntArray mStatusMap = new SparseIntArray();
        mStatusMap.put(0, 0);
        mStatusMap.put(104, 8192);
        return mStatusMap;
    }

}

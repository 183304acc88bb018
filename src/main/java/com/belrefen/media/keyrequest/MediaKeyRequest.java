/*
 * Requests the decryption key for an encrypted video from the course-learning endpoint and stores
 * the decrypted result in key. The constructor builds the form parameters from a VideoItem. It
 * also derives a token from the current user's student id, session id and the api path. parseData
 * later splits that token into the AES key and IV, so it depends on buildParams having run in the
 * constructor.
 */
package com.belrefen.media.keyrequest;

import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.CryptoUtil;
import com.belrefen.media.VideoItem;
import com.belrefen.util.callback2.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取加密视频的解密key
 *
 * @see CryptoUtil
 */
public class MediaKeyRequest extends StatusRetTask {

    /**
     * 解密后的key，可用于解密视频
     *
     * @see CryptoUtil
     */
    public String key;

    /**
     * 生成身份认证信息
     *
     * @see ApiUrls#generateToken(String, String, String)
     */
    private String token;

    /**
     * Built once in the constructor; getParams returns this same map on every call.
     */
    private HashMap<String, String> params9;
    /**
     * Passed to both generateToken and putLoginParams, so the token and the login parameters are
     * derived from this one name.
     */
    private String apiPath = "getSewiseKey";

    public MediaKeyRequest(TaskCallback cb, short taskkind, VideoItem item) {
        super(cb, taskkind);
        url = ApiUrls.COURSE_LEARNING_URL;
        buildParams(item);
    }

    private void buildParams(VideoItem item) {
        params9 = new HashMap<>();
        String sourceId = item.getEncryptedUrl();
        // Null or empty ids are left out rather than sent blank. Likewise, the numeric ids below
        // are sent only when greater than zero.
        if (sourceId != null && sourceId.length() > 0) {
            params9.put("sourceid", sourceId);
        }
        // The item's getQuality value is what goes out as course_id.
        int courseId = item.getQuality();
        if (courseId > 0) {
            params9.put("course_id", String.valueOf(courseId));
        }
        int liveId = item.getSectionId();
        if (liveId > 0) {
            params9.put("live_id", String.valueOf(liveId));
        }
        // subject_id, taken from the chapter id, is added only for items whose type is 2.
        if (item.getType() == 2) {
            int subjectId = item.getChapterId();
            if (subjectId > 0) {
                params9.put("subject_id", String.valueOf(subjectId));
            }
        }
        // Kept for parseData, where its two halves become the AES key and IV.
        token = ApiUrls.generateToken(User.me().getStudentId() + "", User.me().getSessionId(),
                apiPath);
        ApiUrls.putLoginParams(params9, apiPath);

    }

    @Override
    protected Map<String, String> getParams() {
        return params9;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // Throws JSONException if the response has no sewise object or no key_iv string in it.
        String keyandiv = json.getJSONObject("sewise").getString("key_iv");

        byte[] bytes = CryptoUtil.base64Decode(keyandiv);
        // Splits the token at its midpoint. A 32-character token gives a 16-character key and a
        // 16-character IV; with an odd length such as 33, the IV gets the extra character.
        String rawKey = token.substring(0, token.length() / 2), ivstr = token.substring(token
                .length() / 2);
        key = CryptoUtil.decryptAes(bytes, rawKey, ivstr);
    }

    @Override
    protected SparseIntArray getCodeMap() {
        // Adds to the base status map so that server status 2100 is also mapped to 0.
        SparseIntArray statusMap = super.getCodeMap();
        statusMap.put(2100, 0);
        return statusMap;
    }
}

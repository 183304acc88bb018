/*
 * Requests a video decryption key for a subscribed part, decrypts it, and stores it in the
 * matching download record when given a DAO. getParams builds the parameters from the
 * SubscribeBean and the current user and keeps the generated token. parseData decrypts the
 * response's key_iv with the two halves of that token and leaves the result in key. It then writes
 * the key's Base64 form into the record found through makeAltKey.
 */
package com.belrefen.course.request;

import android.util.Base64;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.CryptoUtil;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeSewiseKeyRequest extends StatusRetTask {

    /**
     * key holds the decrypted key after parseData, and sourceId is copied from the bean in
     * getParams.
     */
    public String key, sourceId;
    private SubscribeBean subscribeBean;
    private String token;
    private GDownloadInfoDao downloadInfoDao;

    // splits "key|iv" into the key and the 32-character iv
    public static final String[] splitKeyAndIv(String keyStr) {
        // For example, "k1|" followed by 40 characters gives "k1" and the first 32 of those
        // characters.
        String[] tmp = new String[2];
        // Precondition: keyStr holds a "|" followed by at least 32 characters. With no "|" indexOf
        // gives -1 and substring throws; a shorter tail also throws.
        int pos = keyStr.indexOf("|");
        tmp[0] = keyStr.substring(0, pos);
        // Only the 32 characters right after "|" are kept; anything past them is dropped.
        tmp[1] = keyStr.substring(pos + 1, pos + 1 + 32);
        return tmp;
    }

    public SubscribeSewiseKeyRequest(TaskCallback callback, short tag, SubscribeBean bean) {
        super(callback, tag);
        subscribeBean = bean;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.TK_COURSE_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("project_id", String.valueOf(subscribeBean.getProjectId()));
        map.put("sourceid", subscribeBean.getSourceId());
        sourceId = subscribeBean.getSourceId();
        map.put("part_id", String.valueOf(subscribeBean.getPartId()));

        String student_id = "" + User.me().getStudentId();
        String session_id = User.me().getSessionId();
        // The token is kept in a field because parseData splits it into the two decrypt arguments,
        // so getParams must run before parseData.
        token = ApiPaths.generateToken(student_id, session_id, "getSewiseKey");

        map.put("token", token);
        map.put("student_id", student_id);
        map.put("session_id", session_id);

        map.put("source", "100");
        map.put("act", "getSewiseKey");
        return map;
    }

    public void setDownloadInfoDao(GDownloadInfoDao dao) {
        downloadInfoDao = dao;
    }

    @Override
    protected void parseData(String response) throws JSONException {
        // getString throws a JSONException when key_iv is missing, which leaves key as it was.
        JSONObject json = new JSONObject(response);
        // The first half of the token is passed as the first decrypt argument and the second half
        // as the second; with an odd length the extra character goes to the second half.
        key = CryptoUtil.decryptAes(CryptoUtil.base64Decode(json.getString("key_iv")), token.substring(0, token.length() / 2),
                token.substring(token.length() / 2));
        // The key is only written back when a DAO was supplied, the part id is positive and the
        // decrypted key is not blank; otherwise it stays in the public field only.
        if (downloadInfoDao == null || subscribeBean.getPartId() <= 0 || AppUtils.isBlankOrNull(key)) {
            return;
        }
        // unique() expects at most one record for this vid; greenDAO throws when more than one
        // matches.
        GDownloadInfo info = downloadInfoDao.queryBuilder()
                .where(GDownloadInfoDao.Properties.Vid.eq(
                        PlayerKeys.makeAltKey(subscribeBean.getSourceId(), subscribeBean.getCCVid())))
                .unique();
        if (info != null) {
            // The stored key is the Base64 of the decrypted key's bytes, not the raw key.
            info.setKey(encodeKey(key));
            // The record is written back whole with the new key, and ClassHourNavigator later
            // copies this stored value into a VideoItem's coverUrl once the download has finished.
            downloadInfoDao.insertOrReplace(info);
        }
    }

    /**
     * NO_WRAP keeps the Base64 on one line with no trailing newline, so the bytes of "abc" encode
     * to "YWJj".
     */
    public final String encodeKey(String key) {
        // Blank or null input gives null, so nothing is stored for an empty key.
        return AppUtils.isBlankOrNull(key) ? null : Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
    }
}

/*
 * Requests the playback key for a class hour or a live session, decrypts it, and stores it on the
 * matching download record. The constructor picks the url and builds the parameters through
 * buildParams, which also generates the token that parseString later reuses as decryption
 * material. On a successful reply key_iv is read from data or data.sewise, decrypted into
 * sewiseKey, and saved Base64-encoded on the GDownloadInfo row whose vid equals the alternate key
 * built from the source id and vid.
 */
package com.belrefen.course.request;

import android.util.Base64;
import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.model.Zhibo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SewiseKeyRequest extends SecureRequest {

    public String sewiseKey;
    /**
     * Set by buildParams and needed by parseString, where decrypt splits it in half for the AES
     * parameters, so a reply must be parsed by the same instance that built the params.
     */
    private String token;
    public ClassHour classHour;
    public Zhibo zhibo;
    private String actionName = "getSewiseKey";
    private Context context;
    private GDownloadInfoDao downloadDao;

    public SewiseKeyRequest(TaskCallback mCallback, short tag, Context context, ClassHour classHour, Zhibo zhibo) {
        super(mCallback, tag);
        this.classHour = classHour;
        this.zhibo = zhibo;
        this.context = context;
        downloadDao = GreenDaoUtils.getDownloadDao(context);
        // With isTkSpecific 1 the request goes to the base API url and carries the hour's project
        // and subject; otherwise it goes to the course learning url. Class hours send course id
        // and part id but no live id.
        if (classHour != null) {
        	if(classHour.isTkSpecific == 1){
        		this.url = ApiPaths.API_BASE_URL;
        		params.put("project_id", "" + classHour.getProjectId());
            	params.put("subject_id", "" + classHour.getSubjectId());
        	} else {
        		this.url = ApiPaths.COURSE_LEARNING_URL;
        	}
            buildParams(classHour.getSourceId(), String.valueOf(classHour.getCourseId()), "", String.valueOf(classHour.getId()));
        }
        // Live sessions send the live id without a course id or part id; if both objects are
        // given, the live values are added after the class hour ones and sewise_token is rebuilt
        // from them.
        if (zhibo != null) {
            buildParams(zhibo.getSourceId(), "", zhibo.id + "", null);
        }
    }

    /**
     * Blank or null ids are left out of params.
     */
    private void buildParams(String sourceId, String courseId, String liveId, String classId) {
        if (!AppUtils.isBlankOrNull(sourceId)) {
            params.put("sourceid", sourceId);
        }
        if (!AppUtils.isBlankOrNull(courseId)) {
            params.put("course_id", courseId);
        }
        if (!AppUtils.isBlankOrNull(classId)) {
            params.put("part_id", classId);
        }
        if (!AppUtils.isBlankOrNull(liveId)) {
            params.put("live_id", liveId);
        }
        String studentId = User.me().getStudentId() + "";
        String sessionId = User.me().getSessionId();
        token = ApiPaths.generateToken(studentId, sessionId, actionName);
        // The MD5 input is courseId, liveId, student id and source id joined as strings; a class
        // hour with course "12", student 7 and source "s" hashes "127s", since liveId is empty.
        String sewiseToken = AppUtils.getMd5(courseId + liveId + User.me().getStudentId()
                + sourceId);
        params.put("sewise_token", sewiseToken);
        params.put("token", token);
        params.put("student_id", studentId);
        params.put("session_id", sessionId);
        params.put("source", "100");
        params.put("act", actionName);
    }

    /**
     * 以 | 拆分, 取其前的部分和其后的 32 位
     * 
     * @param _input
     * @return
     */
    public final static String[] splitKeyIv(String _input) {
        // For "abc|" followed by at least 32 characters it returns "abc" and the next 32
        // characters; input without "|" or with fewer than 32 characters after it throws
        // StringIndexOutOfBoundsException.
        String result[] = new String[2];
        int index = _input.indexOf("|");
        result[0] = _input.substring(0, index);
        index += 1;
        result[1] = _input.substring(index, index + 32);
        return result;
    }

    @Override
    protected boolean parseString(String s) throws JSONException {
        // Malformed JSON throws JSONException; retMsg is set whatever the status.
        JSONObject object = new JSONObject(s);

        setStateFromCode(object.optInt("status"));
        retMsg = object.optString("ret");

        if (isSuccess()) {
            JSONObject obj = object.getJSONObject("data");
            String keyIv = null;
            // key_iv is looked up inside a nested sewise object first, then directly in data.
            if (obj.has("sewise")) {
                obj = obj.getJSONObject("sewise");
                keyIv = obj.getString("key_iv");
            } else if (obj.has("key_iv")) {
                keyIv = obj.getString("key_iv");
            }
            // The token sent with the request is the decryption input, with key_iv as the Base64
            // data.
            sewiseKey = decrypt(token, keyIv);
            long dbId = 0;
            String vid = null;
            // Live values are taken first and overwritten by the class hour's when both exist;
            // dbId only gates the lookup, which matches on vid alone.
            if (zhibo != null) {
                dbId = zhibo.seriesId;
                vid = PlayerKeys.makeAltKey(zhibo.getSourceId(), zhibo.vid);
            }
            if (classHour != null) {
                dbId = classHour.getId();
                vid = PlayerKeys.makeAltKey(classHour.getSourceId(), classHour.getVid());
            }
            if (dbId != 0 || !AppUtils.isBlankOrNull(vid)) {
                GDownloadInfo downloadInfo = downloadDao.queryBuilder()
                        .where(GDownloadInfoDao.Properties.Vid.eq(vid)).unique();
                if (downloadInfo != null) {
                    // The decrypted key is stored Base64-encoded and the row is written back.
                    downloadInfo.setKey(encodeKey(sewiseKey));
                    downloadDao.insertOrReplace(downloadInfo);
                }
            }
        }

        // The result is whatever the base parseString returns for the same text.
        return super.parseString(s);
    }

    /**
     * Returns null for a blank or null key, otherwise its bytes Base64-encoded without line
     * breaks.
     */
    public final String encodeKey(String keystr) {
        if (!AppUtils.isBlankOrNull(keystr)) {
            return Base64.encodeToString(keystr.getBytes(), Base64.NO_WRAP);
        }
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        // The url is set in the constructor, not here.
        return params;
    }
}

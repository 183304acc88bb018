/*
 * Posts a sign-in request to the bonus-points endpoint with the current user's project and student
 * identifiers, then keeps the points, hint text and sign flag from the response. The caller reads
 * these through the three accessors, and only after the task has reported completion.
 */
package com.belrefen.integral.sign;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTask extends CodeMessageTask {

    private int bonusPoints;
    private String hintMessage;
    private int signStatus;

    public SignTask(TaskCallback callback) {
        super(callback);
    }

    @Override
    protected Map<String, String> getParams() {
        // The url field is set here, inside getParams, so the base task picks up the endpoint when
        // it asks for the parameters.
        url = ApiUrls.BONUS_POINTS_URL + "sign";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("project_id", User.me().getProjectId());
        map.put("student_flag", User.me().getSheQunStudentId());
        ApiUrls.putCommonParams(map);
        return map;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject jo = new JSONObject(data);
        // optInt and optString fall back to 0 and an empty string when a key is absent, so a
        // partial response still parses.
        this.bonusPoints = jo.optInt("bonus_points_number");
        this.hintMessage = jo.optString("hint_message");
        this.signStatus = jo.optInt("sign");
    }

    /**
     * Returns the parsed bonus points count; it stays 0 until parseData runs or when the key was
     * missing.
     */
    public int sendPost() {
        return bonusPoints;
    }

    public String sendGet() {
        return hintMessage;
    }

    /**
     * Returns the parsed sign flag read from the sign key.
     */
    public int newRequestBuilder() {
        return signStatus;
    }
}

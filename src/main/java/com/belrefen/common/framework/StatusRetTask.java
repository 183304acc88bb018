/*
 * Base for requests whose JSON reply holds status, ret and data keys, working like
 * CodeMessageTask. onStringResponse maps the status through getCodeMap to a flag in bits 12 to 14,
 * ORs it into taskId and calls parseData only when the flag is 0. Callbacks such as
 * QuestionnaireIndexFragment.onTaskBack split the id again with extractCode and extractFlags. Byte
 * responses are accepted and ignored.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.util.callback2.TaskCallback;

public abstract class StatusRetTask extends ThreadRequest {

    public String retMessage;
    public int statusCode;

    /**
     * The flag is 0 for success, 4096 for an unlisted status, 8192 for statuses mapped like token
     * failures, or 16384 for an empty or non-JSON body.
     */
    private short resultFlags = 0x0000;

    public StatusRetTask(TaskCallback callback, short taskId) {
        super(callback, taskId);
        // Ids above 4095 (0x0FFF) would collide with the flag bits.
        if (taskId > 0x0FFF) {
            throw new IllegalArgumentException(
                    "The code cannot be greater than 4095");
        }
    }

    /**
     * 在访问返回数据的时候调用<br>
     * 1.解析status和ret<br>
     * 2.按status取得错误标志并合并到taskId中<br>
     * 3.没有错误时调用{@link #parseData(String)}方法
     */
    @Override
    protected final void onStringResponse(String body) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            resultFlags = 16384;
        }
        JSONObject result = null;
        try {
            // An empty body fails parsing as well, so result stays null, flag 16384 survives and
            // parseData is not called.
            result = new JSONObject(body);
        } catch (JSONException e) {
            resultFlags = 16384;
        }
        Map<String, String> keys = getKeyNames();
        if (result != null) {
            // Status 0 is listed as success, so a reply with no status key (optInt gives 0) is
            // still treated as a success and its data parsed.
            statusCode = result.optInt(keys.get("status"));
            retMessage = result.optString(keys.get("ret"));
            resultFlags = (short) getCodeMap().get(statusCode,
                    4096);
            if (resultFlags == 0) {
                // 正确标志
                parseData(result.optString(keys.get("data")));
            }
        }
        // For example, task 532 with status 105 gives 532 | 8192 = 8724. extractCode returns 532
        // and extractFlags 8192, so the questionnaire fragment's case 532 breaks without updating.
        taskId |= resultFlags;
    }

    /**
     * 不处理
     */
    @Override
    protected final void onBytesResponse(byte[] bytes) {

    }

    public static final short extractCode(short taskId) {
        return (short) (taskId & 0x0FFF);
    }

    public static final short extractFlags(short taskId) {
        // The mask 0x7000 keeps only the three flag bits, so the sign bit never appears in the
        // flags.
        return (short) (taskId & 0x7000);
    }

    /**
     * 自动提取data数据的其内容，继承完成数据对接
     */
    protected abstract void parseData(String data) throws JSONException;

    /**
     * 获取data,ret等的键名<br>
     * ret ：ret<br>
     * status ：status<br>
     * data ：data
     */
    protected Map<String, String> getKeyNames() {
        Map<String, String> keys = new ArrayMap<>();
        keys.put("ret", "ret");
        keys.put("status", "status");
        keys.put("data", "data");
        return keys;
    }

    /**
     * status对应的错误标志，0为正确，未列出的status为4096<br>
     * 104为token授权失败
     */
    protected SparseIntArray getCodeMap() {
        // The table is built anew per response. Several operation statuses from 2100 to 3500 count
        // as success, and 105 and 999 share flag 8192 with 104. An override must list every
        // success status, since anything unlisted becomes 4096.
        SparseIntArray infos = new SparseIntArray();
        infos.put(100, 0); // 正常
        infos.put(0, 0); // 正常
        infos.put(200, 0); // 正常

        infos.put(2100, 0); // 提交试卷成功

        infos.put(2200, 0); // 提交试卷成功

        infos.put(2300, 0); // 已收藏该题

        infos.put(3500, 0); // 收藏题目成功

        infos.put(11999999, 0); // 正常
        infos.put(104, 8192); // token授权失败
        infos.put(105, 8192); // 签名有误
        infos.put(999, 8192); // 500 errors
        return infos;
    }
}

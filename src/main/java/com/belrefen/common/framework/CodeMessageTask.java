/*
 * Base for requests whose JSON reply holds a code, a message and a data payload. onStringResponse
 * parses the reply, maps the code to an error flag through getCodeMap and ORs that flag into
 * taskId. The callback can then split the id with extractCode and extractFlags. parseData sees the
 * data string only when the flag is 0. Subclasses may rename the three keys through getKeyNames or
 * replace the code table.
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

/**
 * code/message模式的请求类，<br>
 * 注意：只支持添加错误类型，不得支持添加反馈类型
 */
public abstract class CodeMessageTask extends ThreadRequest {

    public String message;
    public int resultCode;
    /**
     * The flag is 0 for success, 4096 for a code not in the table, 8192 for a code mapped as a
     * token failure, or 16384 for an empty or non-JSON body. Each sits in bits 12 to 14, above the
     * 12-bit task code.
     */
    private short resultFlags = 0x0000;

    public CodeMessageTask(TaskCallback callback) {
        super(callback);
    }

    public CodeMessageTask(TaskCallback callback, short taskId) {
        super(callback, taskId);
        // Codes above 4095 would overlap the flag bits that onStringResponse ORs in.
        if (taskId > 0x0FFF) {
            throw new IllegalArgumentException(
                    "The code cannot be greater than 4095");
        }
    }

    /**
     * 在访问返回数据的时候调用<br>
     * 1.解析code和message<br>
     * 2.按code取得错误标志并合并到taskId中<br>
     * 3.没有错误时调用{@link #parseData(String)}方法
     */
    @Override
    protected final void onStringResponse(String body) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            resultFlags = 16384;
        }
        JSONObject result = null;
        try {
            // An empty body fails parsing too, so both cases end with result null and flag 16384,
            // and parseData is skipped.
            result = new JSONObject(body);
        } catch (JSONException e) {
            resultFlags = 16384;
        }
        Map<String, String> keys = getKeyNames();
        if (result != null) {
            // A missing code key gives optInt's default 0, which the table does not list, so such
            // a reply gets flag 4096.
            resultCode = result.optInt(keys.get("code"));
            message = result.optString(keys.get("message"));
            resultFlags = (short) getCodeMap().get(resultCode,
                    4096);
            if (resultFlags == 0) {
                // 正确标志
                parseData(result.optString(keys.get("data")));
            }
        }
        // For example, task 532 answered with code 104 becomes 532 | 8192 = 8724; extractCode then
        // returns 532 and extractFlags returns 8192.
        taskId |= resultFlags;
    }

    public static final short extractCode(short taskId) {
        return (short) (taskId & 0x0FFF);
    }

    public static final short extractFlags(short taskId) {
        // The mask 0x7000 keeps bits 12 to 14 and drops the sign bit.
        return (short) (taskId & 0x7000);
    }

    /**
     * 自动提取data数据的其内容，继承完成数据对接
     */
    protected abstract void parseData(String data) throws JSONException;

    /**
     * 获取data,code等的键名<br>
     * message ：message<br>
     * code ：code<br>
     * data ：data
     */
    protected Map<String, String> getKeyNames() {
        Map<String, String> keys = new ArrayMap<>();
        keys.put("message", "message");
        keys.put("code", "code");
        keys.put("data", "data");
        return keys;
    }

    /**
     * code对应的错误标志，0为正确，未列出的code为4096<br>
     * 100和11999999为正确码，104为token授权失败
     */
    protected SparseIntArray getCodeMap() {
        // The table is built anew on each response. An override must list every success code,
        // since any unlisted code becomes 4096.
        SparseIntArray infos = new SparseIntArray();
        infos.put(100, 0); // 正常
        infos.put(11999999, 0); // 正常
        infos.put(104, 8192); // token授权失败
        return infos;
    }

}

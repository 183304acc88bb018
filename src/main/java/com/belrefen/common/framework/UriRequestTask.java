/*
 * Request base that sends everything as POST parameters. getParams merges the subclass's sendPost
 * map with a "uri" entry from sendGet and a "service" entry, and may replace the request url
 * first. Replies go through CodeMessageTask's code/message parsing.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import com.belrefen.util.callback2.TaskCallback;

public abstract class UriRequestTask extends CodeMessageTask {

    public UriRequestTask(TaskCallback callback) {
        super(callback);
    }

    public UriRequestTask(TaskCallback callback, short taskId) {
        super(callback, taskId);
    }

    @Override
    protected Map<String, String> getParams() {

        // newRequestBuilder is called twice, once to test and once to assign. A non-null result
        // replaces url; null keeps the existing one.
        if (newRequestBuilder() != null) {
            url = newRequestBuilder();
        }

        Map<String, String> params = sendPost();

        if (params == null) {
            params = new ArrayMap<>();
        }

        // These puts overwrite any uri or service key that sendPost supplied; a null getService
        // falls back to "sparta".
        params.put("uri", sendGet());

        params.put("service", getService() == null ? "sparta" : getService());

        return params;
    }

    /**
     * 发送post参数
     */
    protected abstract Map<String, String> sendPost();

    /**
     * 发送get请求参数
     */
    protected abstract String sendGet();

    /**
     * 可自定义地址
     */
    protected abstract String newRequestBuilder();

    /**
     * 获取sparta服务
     */
    protected abstract String getService();

}

/*
 * Parses a live-session entry whose "url" value is either JSON text for a sewise source or a plain
 * link. It fills sewiseSourceId and sewiseEncryptType in the first case and url in the second;
 * title, liveId and nowStatus are plain key reads.
 */
package com.belrefen.goods.model;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SaasLive {

    private String title;
    private long liveId;
    private int nowStatus;

    private String url;
    private String sewiseSourceId;
    private int sewiseEncryptType;

    public SaasLive( JSONObject json ) {
        title = json.optString("title");
        liveId = json.optLong("live_id");
        nowStatus = json.optInt("nowStatus");
        try {
            // "url" holds either a sewise source object or a plain link
            Object obj = new JSONTokener(json.optString("url")).nextValue();
            if (obj instanceof JSONObject) {
                sewiseSourceId = ((JSONObject) obj).optString("sewise_source_id");
                sewiseEncryptType = ((JSONObject) obj).optInt("sewise_encrypt_type");
            } else if (obj instanceof String) {
                url = json.optString("url");
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public long getLiveId() {
        return liveId;
    }

    public int getNowStatus() {
        return nowStatus;
    }

    public int getSewiseEncryptType() {
        return sewiseEncryptType;
    }

    public String getSewiseSourceId() {
        return sewiseSourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

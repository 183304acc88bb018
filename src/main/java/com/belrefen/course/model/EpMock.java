/*
 * A mock exam entry, filled by parse from a JSON object; the getters only read what parse stored.
 */
package com.belrefen.course.model;

import org.json.JSONObject;

public class EpMock {
    public static final int COMPLETED = 2;
    private long itemsNum;
    private long id;
    private String title;
    private long paperId;
    private long zbId;
    private boolean locked;
    private int type = 0;
    private int progress;

    public long getId() {
        return id;
    }

    public long getItemsNum() {
        return itemsNum;
    }

    public long getPaperId() {
        return paperId;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getZbId() {
        return zbId;
    }

    /**
     * A progress value of 3 means in progress.
     */
    public final boolean isDoing() {
        return progress == 3;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * 解析
     *
     * @param data
     */
    public void parse(JSONObject data) {
        paperId = data.optLong("paper_id");
        zbId = data.optLong("zhibo_id");
        itemsNum = data.optLong("items_num");
        id = data.optLong("mock_id");
        title = data.optString("mock_title");
        String lockStr = data.optString("locked");
        // Only the string "1" locks; a missing key gives "" and so unlocked.
        locked = lockStr.equals("1");
        progress = data.optInt("progress");
        // Overwrites the field's 0 default; a missing key also gives 0.
        type = data.optInt("type");
    }
}

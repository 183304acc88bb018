/*
 * Plain data record for one video entry, made of public fields plus getters and setters.
 * VideoControlPanel reads its title, position, type, protection, token, encrypted flag and
 * matching URL to decide how to play it.
 */
package com.belrefen.media;

/**
 * 视频 item
 */
public class VideoItem {
    private String title;
    private int position;
    private String subtitle;
    private boolean encrypted;
    /**
     * plainUrl is used when encrypted is false and encryptedUrl when it is true. The panel rejects
     * the item if the chosen URL is null or blank.
     */
    private String plainUrl;
    public String fileName;
    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 视频text
     */
    public String remark;

    /**
     * 不同类型视频
     */
    private int type;
    public String name = "";
    public String label = "";
    /**
     * 是否被选择
     */
    public boolean selected = false;
    /**
     * 是否显示分组标题
     */
    public boolean titleVisible;
    public int sectionId;
    private String encryptedUrl;
    public int rank;
    /**
     * A value above 0 makes the item protected. A value of 0 or less plays its URL directly.
     */
    private int protection;
    public String fileHash;
    /**
     * For type 2, holds a prefix, then '|', then a 32-character video id, which the panel splits
     * apart.
     */
    private String token;
    private boolean enabled = true;
    private boolean completed = false;
    public long updateTime;
    public int chapterId;
    public int quality;
    public long endTime;
    public long startTime;
    public int downloadState;
    public String category;
    public long bitrate;
    public int playCount;
    public String coverUrl;

    public int lastPosition;
    public long lastWatched;
    public long totalSeconds;
    public long timestamp;

    public long expireTime;

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getPlainUrl() {
        return plainUrl;
    }

    /**
     * For protected items, type 2 plays from its token, type 8 fetches a key through
     * SewiseKeyRequest and other types fetch one through MediaKeyRequest.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Compared with the requested index in togglePlay to decide between resuming and restarting.
     */
    public int getPosition() {
        return position;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setPlainUrl(String plainUrl) {
        this.plainUrl = plainUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setEncryptedUrl(String encryptedUrl) {
        this.encryptedUrl = encryptedUrl;
    }

    public int getQuality() {
        return quality;
    }

    public void setProtection(int protection) {
        this.protection = protection;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getEncryptedUrl() {
        return encryptedUrl;
    }

    public int getProtection() {
        return protection;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getToken() {
        return token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Returns an empty string, so printing or logging an item shows nothing about it.
        return "";
    }

    public final boolean isProtected() {
        return protection > 0;
    }
}

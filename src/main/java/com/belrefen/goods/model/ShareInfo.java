/*
 * Carries the share link, title and text for a share action, read from the JSON keys share_url,
 * share_title and share_content or restored from a Parcel. No setters exist, so the three values
 * are fixed once the object is built.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 分享信息
 */
public class ShareInfo implements Parcelable {

    /**
     * 分享链接
     */
    private String shareUrl;

    /**
     * 分享标题
     */
    private String shareTitle;

    /**
     * 分享内容
     */
    private String shareContent;

    /**
     * Reads in the order writeToParcel writes: url, title, content.
     */
    protected ShareInfo(Parcel in) {
        shareUrl = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Missing keys become empty strings, not null, so a partly filled response still yields
     * non-null fields.
     */
    public ShareInfo(JSONObject json) {
        shareUrl = json.optString("share_url");
        shareTitle = json.optString("share_title");
        shareContent = json.optString("share_content");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
    }
}

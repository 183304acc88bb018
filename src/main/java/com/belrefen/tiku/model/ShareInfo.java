/*
 * Carries share URL, title and text, built either from a JSON object or from an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the three strings in the same order, url,
 * title, content, or the fields are restored into the wrong places. CREATOR is what Android uses
 * to rebuild instances.
 */
package com.belrefen.tiku.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ShareInfo implements Parcelable {
    private String shareUrl;
    private String shareTitle;
    private String shareContent;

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

    /**
     * Missing JSON keys leave the field as "" since optString is used.
     */
    public ShareInfo(JSONObject jo) {
        shareUrl = jo.optString("share_url");
        shareTitle = jo.optString("share_title");
        shareContent = jo.optString("share_content");
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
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

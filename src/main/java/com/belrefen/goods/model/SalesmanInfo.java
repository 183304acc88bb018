/*
 * Holds a salesperson's WeChat account and QR code, read from the JSON keys wechat_code and
 * wechat_qcode or restored from a Parcel. isIntact decides whether both are present.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 销售人员信息
 */
public class SalesmanInfo implements Parcelable {

    /**
     * 微信账号
     */
    private String wechatCode;

    /**
     * 微信二维码
     */
    private String wechatQcode;

    /**
     * Reads the two strings in the same order writeToParcel writes them.
     */
    protected SalesmanInfo( Parcel in ) {
        wechatCode = in.readString();
        wechatQcode = in.readString();
    }

    public static final Creator<SalesmanInfo> CREATOR = new Creator<SalesmanInfo>() {
        @Override
        public SalesmanInfo createFromParcel( Parcel in ) {
            return new SalesmanInfo(in);
        }

        @Override
        public SalesmanInfo[] newArray( int size ) {
            return new SalesmanInfo[size];
        }
    };

    public String getWechatCode() {
        return wechatCode;
    }

    public String getWechatQcode() {
        return wechatQcode;
    }

    /**
     * 信息是否完整
     * @return 微信账号和微信二维码都存在，才算完整，否则不完整
     */
    public boolean isIntact() {
        // TextUtils.isEmpty treats null and "" alike. Since optString gives "" for a missing key,
        // a response lacking either key makes this return false.
        return !TextUtils.isEmpty(wechatCode) && !TextUtils.isEmpty(wechatQcode);
    }

    public void setWechatCode( String wechatCode ) {
        this.wechatCode = wechatCode;
    }

    public void setWechatQcode( String wechatQcode ) {
        this.wechatQcode = wechatQcode;
    }

    /**
     * There is no no-argument constructor, so instances come only from JSON or a Parcel.
     */
    public SalesmanInfo( JSONObject json ) {
        wechatCode = json.optString("wechat_code");
        wechatQcode = json.optString("wechat_qcode");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString(wechatCode);
        dest.writeString(wechatQcode);
    }
}

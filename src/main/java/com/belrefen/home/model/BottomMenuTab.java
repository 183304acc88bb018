/*
 * Holds one bottom-bar tab built from a JSON object: a name, the normal and selected icon values,
 * a key and a type. It can be sent through a Parcel with its fields in a fixed order.
 */
package com.belrefen.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BottomMenuTab implements Parcelable {
	private String iconName;
	private String iconNormal;
	private String iconSelected;
	private String iconKey;
	private int type;

	/**
	 * A null object leaves every string null and type 0. Note that the normal icon comes from the
	 * pic_url key, not an icon_ key.
	 */
	public BottomMenuTab(JSONObject obj) {
		if (obj == null) {
			return;
		}

		iconName = obj.optString("icon_name");
		iconNormal = obj.optString("pic_url");
		iconSelected = obj.optString("icon_selected");
		iconKey = obj.optString("icon_key");
		// optInt yields 0 when type is absent or not numeric.
		type = obj.optInt("type");
	}

	/**
	 * Must read in exactly the order writeToParcel writes: four strings, then the int.
	 */
	protected BottomMenuTab(Parcel in) {
		iconName = in.readString();
		iconNormal = in.readString();
		iconSelected = in.readString();
		iconKey = in.readString();
		type = in.readInt();
	}

	public static final Creator<BottomMenuTab> CREATOR = new Creator<BottomMenuTab>() {
		@Override
		public BottomMenuTab createFromParcel(Parcel in) {
			return new BottomMenuTab(in);
		}

		@Override
		public BottomMenuTab[] newArray(int size) {
			return new BottomMenuTab[size];
		}
	};

	public String getIconKey() {
		return iconKey;
	}

	public String getIconName() {
		return iconName;
	}

	public String getIconNormal() {
		return iconNormal;
	}

	public String getIconSelected() {
		return iconSelected;
	}

	public int getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iconName);
		dest.writeString(iconNormal);
		dest.writeString(iconSelected);
		dest.writeString(iconKey);
		dest.writeInt(type);
	}

}

/*
 * Turns a JSON array of tab objects into a list of BottomMenuTab and carries that list across a
 * Parcel.
 */
package com.belrefen.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomMenu implements Parcelable {


	/**
	 * Stays null when the array is null or empty, so getTabs callers must handle null.
	 */
	private List<BottomMenuTab> tabs;

	public BottomMenu(JSONArray array) {

		if (array == null) {
			return;
		}
		int length = array.length();
		if (length == 0) {
			return;
		}
		tabs = new ArrayList<>();
		JSONObject item;
		for (int i = 0; i < length; i++) {
			item = array.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the list can be shorter than the
			// array.
			if (item == null) {
				continue;
			}
			tabs.add(new BottomMenuTab(item));
		}
	}

	protected BottomMenu(Parcel in) {
		// Reads the list back with the same CREATOR that writeToParcel's typed list expects.
		tabs = in.createTypedArrayList(BottomMenuTab.CREATOR);
	}

	public static final Creator<BottomMenu> CREATOR = new Creator<BottomMenu>() {
		@Override
		public BottomMenu createFromParcel(Parcel in) {
			return new BottomMenu(in);
		}

		@Override
		public BottomMenu[] newArray(int size) {
			return new BottomMenu[size];
		}
	};

	public List<BottomMenuTab> getTabs() {
		return tabs;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(tabs);
	}
}

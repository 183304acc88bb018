/*
 * Checks the server for a newer app version and writes the answer into the shared AppState
 * singleton instead of returning it. getParams reads the installed version code, then sends it
 * with the device, system and channel details. parseData compares the server's version against
 * that stored code. For this reason getParams must run before parseData.
 */
package com.belrefen.home.task;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：版本检测
 */

public class VersionCheckTask extends StatusRetTask {

	public VersionCheckTask(TaskCallback callback, short taskId, Context context) {
		super(callback, taskId);
		this.context = context;
	}

	private int appVersionCode;
	private Context context;
	private final String apiMethod = "getVersion";

	@Override
	protected Map<String, String> getParams() {
		// The code is kept in a field because parseData compares the server version against it.
		appVersionCode = AppUtils.getVersionCode(context);
		String deviceVersion = AppUtils.getDeviceId(context);

		Map<String, String> params = new ArrayMap<>();
		params.put("phoneModel", "1");
		params.put("appVersion", "" + appVersionCode);
		params.put("phoneVersion", "" + Build.VERSION.SDK_INT);
		params.put("deviceVersion", deviceVersion);
		params.put("channel", Dimens.channel);

		ApiUrls.putActTokenParams(params, apiMethod);
		url = ApiUrls.VERSION_URL;
		return params;
	}

	@Override
	protected void
	parseData(String json) throws JSONException {
		JSONObject jb = new JSONObject(json);
		// A missing or null "listReturn" leaves every AppState field unchanged.
		if (!jb.isNull("listReturn")) {
			JSONObject data = jb.optJSONObject("listReturn");
			AppState.getInstance().pendingCount = data.optInt("vtype");
			AppState.getInstance().textA = data.optString("vtitle");
			AppState.getInstance().textB = data.optString("vinfo");
			// optString gives an empty string for a missing field, so trim never sees null here.
			AppState.getInstance().lastTag = data.optString("vpath").trim();
			AppState.getInstance().requestCode = data.optInt("appVersion");
			// The version flags change only when vtype is above 0. For example, vtype 1, server
			// version 120 and local version 118 set both isVisible and isFirstLaunch to true,
			// while server version 118 sets both to false.
			if (AppState.getInstance().pendingCount > 0) {
				AppState.getInstance().isVisible = AppState.getInstance
						().requestCode > appVersionCode;
				AppState.getInstance().isFirstLaunch = AppState.getInstance
						().isVisible;
			}
		}
	}

}

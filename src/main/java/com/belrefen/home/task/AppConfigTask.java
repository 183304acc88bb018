/*
 * Fetches an app configuration entry by key from the general endpoint as a guest request. It then
 * parses the response into one of two shapes. For the two icon-route keys the body becomes a list
 * of HomeFuncEntra. For any other key it becomes an AppSystemConfig, which is also stored in
 * HomeConfigHolder for other code such as SurveyController, plus a list of HomeMenu. The raw
 * response is kept for sendGet, and the parsed results are only filled in after parseData runs.
 */
package com.belrefen.home.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.common.util.Logger;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.model.HomeFuncEntra;
import com.belrefen.home.model.HomeMenu;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：应用配置信息
 */

public class AppConfigTask extends CodeMessageTask {

	public AppConfigTask(TaskCallback callback) {
		this(callback, "CONFIG_FOR_APP_KJZC");
	}

	public AppConfigTask(TaskCallback callback, String configKey) {
		super(callback);
		setRequestType(1);
		this.configKey = configKey;
	}

	/** app配置 */
	private AppSystemConfig appConfig;
	/** 请求结果 json */
	protected String responseJson;
	/** 首页菜单配置 */
	private List<HomeMenu> menus;
	/** 首页功能入口配置 */
	private List<HomeFuncEntra> funcEntries;
	// 配置键，默认 CONFIG_FOR_APP_KJZC
	private String configKey;

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.OTHER_URL;
		Map<String, String> params = new ArrayMap<>();
		// 项目
		params.put("project_id", User.me().getProjectId());
		// 请求参数
		params.put("app_config", configKey);
		// 游客的请求方式
		ApiUrls.putGuestActParams(params, "getAppSystemConfig");
		Logger.warnWithParams(url, params);
		return params;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (AppUtils.isBlankOrNull(json)) {
			return;
		}
		responseJson = json;
		// These two keys return a JSON list instead of an object, so parsing stops after the list
		// and neither appConfig nor the holder is updated.
		if ((configKey != null && configKey.equals("CONFIG_FOR_PRIMARY_ICON_ROUTE")) ||
				(configKey != null && configKey.equals("CONFIG_FOR_PRIMARY_APP_ICON_ROUT"))) {
			funcEntries = JsonUtil.fromJsonList(json, HomeFuncEntra.class);
			return;
		}
		JSONObject jb = new JSONObject(json);
		appConfig = new AppSystemConfig(jb);
		// The shared holder is overwritten on every successful object parse, so later readers see
		// the newest config.
		HomeConfigHolder.getInstance().setConfig(appConfig);
		JSONArray ja = jb.optJSONArray("menu");
		// menus stays null when the "menu" array is missing or empty; null array items are
		// skipped.
		if (ja != null && ja.length() > 0) {
			menus = new ArrayList<>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject menuJb = ja.optJSONObject(i);
				if (menuJb != null) {
					HomeMenu menu = new HomeMenu(menuJb);
					menus.add(menu);
				}
			}
		}
	}

	/**
	 * Returns the raw body last passed to parseData, or null before any non-blank response.
	 */
	public String sendGet() {
		return responseJson;
	}

	/**
	 * Returns the parsed config, or null for the icon-route keys, a blank body or before parsing.
	 */
	public AppSystemConfig newRequestBuilder() {
		return appConfig;
	}

	public List<HomeFuncEntra> getFuncEntries() {
		return funcEntries;
	}

	/**
	 * Maps the framework's message, code and data names onto this endpoint's "ret", "status" and
	 * "data" fields.
	 */
	@Override
	protected Map<String, String> getKeyNames() {
		Map<String, String> map = new ArrayMap<>();
		map.put("message", "ret");
		map.put("code", "status");
		map.put("data", "data");
		return map;
	}

}

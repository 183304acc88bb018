/*
 * Gives addresses equal to ApiUrls.API_BASE_URL under several names.
 */
package com.belrefen.tiku.request2;

import com.belrefen.common.api.ApiUrls;

import java.util.Map;

/**
 * Addresses of the question-bank calls that go to the apidea root with the login parameters.
 */
public final class TikuUrls {
	public static final String API_BASE_URL = ApiUrls.API_BASE_URL;
	public static final String NOTE_URL = ApiUrls.API_BASE_URL;
	public static final String COLLECTION_URL = ApiUrls.API_BASE_URL;

	private TikuUrls() {
	}

	/**
	 * Delegates to ApiUrls.putLoginParams, the same call TikuApi.putCommonParams makes.
	 */
	public static void putLoginParams(Map<String, String> params, String act) {
		ApiUrls.putLoginParams(params, act);
	}
}

/*
 * Gives the tiku address built from the apidea base URL; the other constants are the same address
 * under other names.
 */
package com.belrefen.tiku.request2;

import com.belrefen.common.api.ApiUrls;

import java.util.Map;

/**
 * Addresses of the question-bank calls on apidea's tiku path.
 */
public final class TikuApi {
	public static final String TIKU_URL = ApiUrls.getApideaBaseUrl() + "tiku";
	public static final String ITEM_CHECK_URL = TIKU_URL;
	public static final String NOTE_URL = TIKU_URL;
	public static final String PROXY_URL = TIKU_URL;

	private TikuApi() {
	}

	/**
	 * Adds the login parameters and the act name through ApiUrls.putLoginParams.
	 */
	public static void putCommonParams(Map<String, String> params, String act) {
		ApiUrls.putLoginParams(params, act);
	}
}

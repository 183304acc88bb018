/*
 * Holds the base address of question pages, taken from ApiUrls.API_BASE_URL; it cannot be
 * instantiated.
 */
package com.belrefen.tiku.request2;

import com.belrefen.common.api.ApiUrls;

/**
 * The address question pages are loaded from.
 */
public final class ApiConfig {
	public static final String BASE_URL = ApiUrls.API_BASE_URL;

	private ApiConfig() {
	}
}

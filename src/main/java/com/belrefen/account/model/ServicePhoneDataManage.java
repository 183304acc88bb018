/*
 * Looks up the service phone number from the cached "systemConfig" response, and falls back to a
 * default constant when the context is null, the cache is blank or the JSON fails to parse.
 */
package com.belrefen.account.model;

import android.content.Context;

import com.belrefen.base.BaseApplication;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RequestCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePhoneDataManage {

	private final static String DEFAULT_SERVICE_PHONE = "4000000000";
	
	public static String getServicePhone() {
		
		Context context = BaseApplication.getInstance().getApplicationContext();
		
		if(context == null) { 
			return DEFAULT_SERVICE_PHONE;
		}
		
		String result = RequestCache.readRequest(context, "systemConfig");
		
		try {
			if(AppUtils.isBlankOrNull(result)) {
				return DEFAULT_SERVICE_PHONE;
			}
			
			JSONObject job = new JSONObject(result);
			
			// Valid JSON without a "servicePhone" key returns optString's empty string, not the
			// default.
			return job.optString("servicePhone");
		} catch (JSONException e) {
			
			// A parse failure falls through to the default number below.
			e.printStackTrace();
		}
		
		return DEFAULT_SERVICE_PHONE;
	}
}

/*
 * Static helpers for the Apache HTTP client: a HEAD request for the content length, a GET that
 * carries cookies, a form POST and a connectivity check. Each request builds its own client
 * through createClient with 30-second connect and socket timeouts, and isSuccess accepts only
 * status 200 or 206. Errors are swallowed, so callers get null, or 0 for the length, instead of an
 * exception; the string variants decode the bytes as UTF-8.
 */
package com.belrefen.util.callback2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpClientUtil {
	/**
	 * Sent as User-Agent only by getBytesWithCookies, and only when non-null; the value is shared
	 * by all callers.
	 */
	public static String userAgent;

	/**
	 * Returns 0 on any failure, a non-success status, or a missing header, so 0 cannot be told
	 * apart from an empty resource.
	 */
	public static final long getContentLength(String url) {
		// HEAD downloads no body; the first header named Content-Length, matched in any case, is
		// parsed.
		HttpHead hh = new HttpHead(url);
		DefaultHttpClient dhc = createClient();
		try {
			HttpResponse hr = dhc.execute(hh);
			if (isSuccess(hr)) {
				Header[] his = hr.getAllHeaders();
				for (int i = 0; i < his.length; i++) {
					String name = his[i].getName();
					String value = his[i].getValue();
					if (name.equalsIgnoreCase("Content-Length")) {
						return Long.parseLong(value);
					}
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	private static final HttpGet buildGet(String url, HashMap<String, String> headers) {
		HttpGet hg = new HttpGet(url);
		if (headers != null) {
			for (String key : headers.keySet()) {
				hg.addHeader(key, headers.get(key));
			}
		}
		return hg;
	}

	public static final DefaultHttpClient createClient() {
		DefaultHttpClient dhc = new DefaultHttpClient();
		HttpParams hp = dhc.getParams();
		HttpConnectionParams.setConnectionTimeout(hp, 30 * 1000);
		HttpConnectionParams.setSoTimeout(hp, 30 * 1000);
		// Sets the verifier on the shared default SSLSocketFactory, so the change also reaches
		// other clients that use that factory.
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		return dhc;
	}

	public static final boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Checks only the active network and returns false when there is none.
		return (ni != null) && (ni.isConnected());
	}

	public static final boolean isSuccess(HttpResponse response) {
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			// 206 counts as success, so partial-content responses are accepted.
			return statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL;
		}
		return false;
	}

	/**
	 * 携带cookie发起GET请求，并把响应中的cookie追加到cookieList
	 */
	public static final byte[] getBytesWithCookies(String url, List<Cookie> cookieList) {
		HttpGet temp = buildGet(url, null);
		if (userAgent != null) {
			temp.addHeader("User-Agent", userAgent);
		}
		// All cookies go into one header; e.g. [a=1, b=2] gives "a=1;b=2;".
		if ((cookieList != null) && (cookieList.size() > 0)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < cookieList.size(); i++) {
				sb.append(cookieList.get(i).getName());
				sb.append('=');
				sb.append(cookieList.get(i).getValue());
				sb.append(';');
			}
			temp.addHeader("cookie", sb.toString());
		}
		DefaultHttpClient dhc = createClient();
		try {
			HttpResponse response = dhc.execute(temp);
			if (isSuccess(response)) {
				byte[] bytes = EntityUtils.toByteArray(response.getEntity());
				if (cookieList != null) {
					try {
						// The client is new, so its store holds only cookies set during this
						// request; they are appended to the caller's list without removing
						// duplicates.
						List<Cookie> cookieTemp = dhc.getCookieStore().getCookies();
						if ((cookieTemp != null) && (cookieTemp.size() > 0)) {
							cookieList.addAll(cookieTemp);
						}
					} catch (Exception e) {
					}
				}
				return bytes;
			}
			// Non-success statuses and exceptions both return null.
			return null;
		} catch (Exception e) {
		}
		return null;
	}

	public static final byte[] postBytes(String url, Map<String, String> paramsMapValue) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// This loop runs before the try, so a null map throws NullPointerException instead of
		// returning null.
		for (String key : paramsMapValue.keySet()) {
			params.add(new BasicNameValuePair(key, paramsMapValue.get(key)));
		}
		byte[] result = null;
		try {
			DefaultHttpClient httpClient = createClient();
			HttpPost httpPost = new HttpPost(url);
			// Values are form-encoded as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (isSuccess(httpResponse)) {
				result = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static final String getStringWithCookies(String url, List<Cookie> cookieList) {
		byte[] result = getBytesWithCookies(url, cookieList);
		if (result != null) {
			try {
				// Returns null when the request failed.
				return new String(result, 0, result.length, "utf-8");
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static final String postString(String url, Map<String, String> params) {
		byte[] result = postBytes(url, params);
		if (result != null) {
			try {
				return new String(result, 0, result.length, "utf-8");
			} catch (Exception e) {
			}
		}
		return null;
	}
}

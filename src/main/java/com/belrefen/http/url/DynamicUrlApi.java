/*
 * Retrofit GET to a URL chosen per call, with map entries sent as query parameters and the raw
 * body returned.
 */
package com.belrefen.http.url;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface DynamicUrlApi {
    @GET
    Observable<ResponseBody> getByUrl(@Url String url, @QueryMap Map<String, String> params);
}

/*
 * Retrofit endpoint whose full URL is passed on each call through @Url, with query parameters from
 * the map.
 */
package com.belrefen.home.api;

import io.reactivex.Observable;

import com.belrefen.home.model.MineDataBean;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public interface MineApi {
    @GET
    Observable<MineDataBean> loadMineData(@Url String url, @QueryMap Map<String, String> params);
}

/*
 * Declares a single Retrofit GET to v1/common/get that sends five values as query parameters and
 * emits the raw, unparsed response body through an RxJava Observable, leaving parsing to the
 * caller.
 */
package com.belrefen.learn.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface CommonApi {

    @GET("v1/common/get")
    Observable<ResponseBody> fetchCommon(@Query("uri") String uri,
                                          @Query("service") String service,
                                          @Query("column_id") String columnId,
                                          @Query("project_id") String projectId,
                                          @Query("goods_ids") String goodsIds);
}

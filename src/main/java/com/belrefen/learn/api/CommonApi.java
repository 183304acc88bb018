package com.belrefen.learn.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface CommonApi {

    /**
     * Every query value is passed as given; the endpoint and its five query parameter names are
     * fixed here.
     */
    @GET(a = "v1/common/get")
    Observable<ResponseBody> fetchCommon(@Query(a = "uri") String uri,
                                          @Query(a = "service") String service,
                                          @Query(a = "column_id") String columnId,
                                          @Query(a = "project_id") String projectId,
                                          @Query(a = "goods_ids") String goodsIds);
}

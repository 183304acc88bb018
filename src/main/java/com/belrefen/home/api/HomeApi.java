/*
 * Retrofit endpoint declarations for the home module, each returning an RxJava Observable. Query
 * maps become URL query parameters on the GETs, and field maps become form-encoded bodies on the
 * POSTs. The GETs share one path, and so do the POSTs.
 */
package com.belrefen.home.api;

import io.reactivex.Observable;

import com.belrefen.home.model.MessageNotificationBean;
import com.belrefen.home.widget.banner.BannerBean;

import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;
import retrofit2.http.FormUrlEncoded;

public interface HomeApi {

    /**
     * 请求banner数据
     */
    @GET("api/ad/adverts")
    Observable<BannerBean> loadBanner(@QueryMap Map<String, String> params);

    /**
     * 请求消息通知数据
     */
    @GET("v1/common/get")
    Observable<MessageNotificationBean> loadMessageNotification(@QueryMap Map<String, Object> params);

    /**
     * Same path as loadMessageNotification, but takes String-valued params and converts the
     * response to an Integer instead of a bean.
     */
    @GET("v1/common/get")
    Observable<Integer> loadCount(@QueryMap Map<String, String> params);

    /**
     * Post通用请求
     */
    @FormUrlEncoded
    @POST("v1/common/post")
    Observable<Integer> postCommon(@FieldMap Map<String, Object> params);

    /**
     * Post通用请求
     */
    @FormUrlEncoded
    @POST("v1/common/post")
    Observable<Integer> postCommonRetry(@FieldMap Map<String, Object> params);
}

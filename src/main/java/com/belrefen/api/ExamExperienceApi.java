package com.belrefen.api;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface ExamExperienceApi {
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Observable<ResponseBody> getExperience(@Url String url, @QueryMap Map<String, String> params);
}

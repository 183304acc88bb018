/*
 * Declares the Retrofit endpoints for the account screens. Every method is a form-encoded POST
 * whose full target comes from the url argument at call time, with the map entries sent as form
 * fields. Each call returns the raw ResponseBody wrapped in an RxJava Observable, so subscribing
 * runs the request and the caller parses the body. The methods differ only in name, except
 * postWithUserAgent, which adds a fixed header.
 */
package com.belrefen.account.api;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;
import io.reactivex.Observable;

/**
 * Retrofit builds the implementation, so a method name does not choose an endpoint. Two methods
 * given the same url and params send identical requests.
 */
public interface AccountApi {

    /**
     * Only this method sends a fixed desktop-browser User-Agent string. No other method here
     * declares headers.
     */
    @FormUrlEncoded
    @Headers("User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36")
    @POST
    Observable<ResponseBody> postWithUserAgent(@Url String url, @FieldMap Map<String, String> params);

    /**
     * This and every later method has the same annotations and signature, so only the url argument
     * tells their requests apart.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm2(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm3(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm4(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm5(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm6(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm7(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm8(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm9(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> msgSend(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> msgLogin(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> apideaRegister(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> changePassword(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> bindGdStudent(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> otherLogin(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> bindWeChat(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postThirdPartyLogin(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postBindWeChat(@Url String url, @FieldMap Map<String, String> params);

}

/*
 * Declares the Retrofit GET calls for goods data, each returned as an RxJava Observable. Three
 * share the v1/common/get endpoint and are told apart by their uri and service query values;
 * fetchCourseInfo returns the raw body, leaving parsing to the caller.
 */
package com.belrefen.goods.api;

import io.reactivex.Observable;

import com.belrefen.course.model.CourseListBean;
import com.belrefen.goods.model.SaleManBean;
import com.belrefen.goods.model.TestPaperStatusBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

import okhttp3.ResponseBody;

public interface GoodsApi {

    @GET("v1/common/get")
    Observable<SaleManBean> fetchSaleMan(@Query("uri") String uri,
                                       @Query("service") String service,
                                       @Query("sid_to") String sidTo,
                                       @Query("student_id") String studentId);


    @GET("v1/common/get")
    Observable<ResponseBody> fetchCourseInfo(@Query("uri") String uri,
                                      @Query("course_id") String course_id,
                                      @Query("service") String service,
                                      @Query("sid_to") String sidTo,
                                      @Query("student_id") String studentId);


    /**
     * Every map entry becomes a query parameter on the tiku path.
     */
    @GET("tiku")
    Observable<TestPaperStatusBean> fetchTestPaperStatus(@QueryMap Map<String, String> params);


    @GET("v1/common/get")
    Observable<CourseListBean> fetchCourseList(@QueryMap Map<String, Object> params);
}

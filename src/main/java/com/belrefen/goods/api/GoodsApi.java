package com.belrefen.goods.api;

import c.a.e_2;

import com.belrefen.course.model.CourseListBean;
import com.belrefen.goods.model.SaleManBean;
import com.belrefen.goods.model.TestPaperStatusBean;

import f.c.f_2;
import f.c.t;
import f.c.u;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Retrofit-style service; every call goes to a shared gateway path, with the target chosen by the
 * uri and service query parameters.
 */
public interface GoodsApi {

    @f_2(a = "v1/common/get")
    e_2<SaleManBean> fetchSaleMan(@t(a = "uri") String uri,
                                       @t(a = "service") String service,
                                       @t(a = "sid_to") String sidTo,
                                       @t(a = "student_id") String studentId);


    @f_2(a = "v1/common/get")
    e_2<ResponseBody> fetchCourseInfo(@t(a = "uri") String uri,
                                      @t(a = "course_id") String course_id,
                                      @t(a = "service") String service,
                                      @t(a = "sid_to") String sidTo,
                                      @t(a = "student_id") String studentId);


    /**
     * Question-bank status is the only call on its own path; its parameters come in as a free-form
     * query map.
     */
    @f_2(a = "tiku")
    e_2<TestPaperStatusBean> fetchTestPaperStatus(@u Map<String, String> params);


    @f_2(a = "v1/common/get")
    e_2<CourseListBean> fetchCourseList(@u Map<String, Object> params);
}

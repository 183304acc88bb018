package com.belrefen.learn.api;

import c.a.e_2;

import f.c.f_2;
import f.c.t;

import okhttp3.ResponseBody;

public interface CommonApi {

    /**
     * Every query value is passed as given; the endpoint and its five query parameter names are
     * fixed here.
     */
    @f_2(a = "v1/common/get")
    e_2<ResponseBody> fetchCommon(@t(a = "uri") String uri,
                                          @t(a = "service") String service,
                                          @t(a = "column_id") String columnId,
                                          @t(a = "project_id") String projectId,
                                          @t(a = "goods_ids") String goodsIds);
}

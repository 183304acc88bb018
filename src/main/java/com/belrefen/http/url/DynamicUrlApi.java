package com.belrefen.http.url;

import c.a.e_2;

import f.c.f_2;
import f.c.u;
import f.c.x;

import java.util.Map;

import okhttp3.ResponseBody;

public interface DynamicUrlApi {
    @f_2
    e_2<ResponseBody> getByUrl(@x String url, @u Map<String, String> params);
}

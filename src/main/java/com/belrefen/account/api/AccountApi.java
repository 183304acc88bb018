package com.belrefen.account.api;

import f.c.d_2;
import f.c.e_2;
import f.c.k;
import f.c.o;
import f.c.x;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Every method posts form fields to a full URL supplied at call time; the postForm variants share
 * one signature and differ only by name.
 */
public interface AccountApi {

    /**
     * Same form post, but sends a fixed desktop-browser User-Agent header in place of the client
     * default.
     */
    @e_2
    @k(a = "User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36")
    @o
    c.a.e_2<ResponseBody> postWithUserAgent(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm2(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm3(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm4(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm5(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm6(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm7(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm8(@x String url, @d_2 Map<String, String> params);

    @e_2
    @o
    c.a.e_2<ResponseBody> postForm9(@x String url, @d_2 Map<String, String> params);

}

package com.belrefen.home.api;

import c.a.e_2;

import com.belrefen.home.model.MessageNotificationBean;
import com.belrefen.home.widget.banner.BannerBean;

import f.c.d_2;
import f.c.f_2;
import f.c.o;
import f.c.u;

import java.util.Map;

public interface HomeApi {

    /**
     * 请求banner数据
     */
    @f_2(a = "api/ad/adverts")
    e_2<BannerBean> loadBanner(@u Map<String, String> params);

    /**
     * 请求消息通知数据
     */
    @f_2(a = "v1/common/get")
    e_2<MessageNotificationBean> loadMessageNotification(@u Map<String, Object> params);

    @f_2(a = "v1/common/get")
    e_2<Integer> loadCount(@u Map<String, String> params);

    /**
     * Post通用请求
     */
    @f.c.e_2
    @o(a = "v1/common/post")
    e_2<Integer> postCommon(@d_2 Map<String, Object> params);

    /**
     * Post通用请求
     */
    @f.c.e_2
    @o(a = "v1/common/post")
    e_2<Integer> postCommonRetry(@d_2 Map<String, Object> params);
}

package com.belrefen.home.api;

import c.a.e_2;

import com.belrefen.home.model.MineDataBean;

import f.c.f_2;
import f.c.u;
import f.c.x;

import java.util.Map;

public interface MineApi {
    @f_2
    e_2<MineDataBean> loadMineData(@x String url, @u Map<String, String> params);
}

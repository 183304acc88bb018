/*
 * Registers an ARouter service at the points-convert path; its init hook is empty, so whoever
 * looks it up gets an instance that needs no setup.
 */
package com.belrefen.integral.convert;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.arouter.BounsPointsConvertIService;

/**
 * 积分兑换服务
 */
@Route(path = "/service/points/convert")
public class PointsConvertService implements BounsPointsConvertIService {

    @Override
    public void init(Context context) {

    }
}

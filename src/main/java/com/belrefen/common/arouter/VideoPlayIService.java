package com.belrefen.common.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface VideoPlayIService extends IProvider {
     void playVideo(Map<String, Object> videoInfo, Context packageContext);
}

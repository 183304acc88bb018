/*
 * Provider contract for handing a video object to an implementation, optionally with a type and
 * playing flag, or a refresh flag and an index.
 */
package com.belrefen.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <p>
 * Description: 更新video数据
 * </p>
 */
public interface VideoSetIService extends IProvider {

    void updateVideo(Object video, int type, boolean playing);

    void updateVideo(Object video, boolean refresh, int index);

    void updateVideo(Object video);

}

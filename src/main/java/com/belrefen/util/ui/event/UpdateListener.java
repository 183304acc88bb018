/*
 * Receives UI update requests identified by a short key with arguments.
 */
package com.belrefen.util.ui.event;

/**
 * <p>Title:UpdateListener.java</p>
 * <p>
 * <p>Description:UI更新接口</p>
 */
public interface UpdateListener {
    void update(short key, Object... args);
}

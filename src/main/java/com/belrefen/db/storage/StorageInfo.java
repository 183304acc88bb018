package com.belrefen.db.storage;

/**
 * 可用于保存下载视频的存储位置
 */
public class StorageInfo {
    /** 存储根路径 */
    public String path;

    public StorageInfo(String path) {
        this.path = path;
    }
}

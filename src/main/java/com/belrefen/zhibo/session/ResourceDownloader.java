/*
 * Downloads a presentation file from its thumbnail URL to pptPath, skipping the fetch when that
 * file already exists, then reports event 0x23.
 */
package com.belrefen.zhibo.session;

import com.belrefen.common.util.FileUtils;
import com.belrefen.util.callback2.HttpClientUtil;
import com.belrefen.util.task.BackgroundTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.bbb.meeting.Presentation;

import java.io.File;
import java.util.List;

/**
 * 下载资源文件
 */
public final class ResourceDownloader extends BackgroundTask {

    private Presentation info;

    public ResourceDownloader(TaskCallback callback, Presentation info) {
        super(callback, (short) 0x54);
        this.info = info;
    }

    /*
     * (non-Javadoc)
     * @see com.belrefen.util.task.BackgroundTask#onDoing()
     */
    @Override
    public final void onDoing() {
        // URL不为空且本地文件不存在时才去下载
        if (null != info.thumbnailUrl) {
            File f = new File(info.pptPath);
            if (!f.exists()) {
                byte[] data = HttpClientUtil.getBytesWithCookies(info.thumbnailUrl, null);
                // A null download writes nothing, but event 0x23 is still sent below, just as when
                // the URL is null or the file exists.
                if (null != data)
                    FileUtils.writeBytesToPath(info.pptPath, data);
            }
        }
        sendEvent((short) 0x23);
        info = null;
    }
}

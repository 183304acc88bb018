/*
 * Finds the local file path of the configured opening video and relays the video config result to
 * a VideoUrlCallback. getVideoFilePath works synchronously. It reads the cached "systemConfig"
 * file, parses it with a VideoConfigParser, and picks the tablet or phone url. It then looks for a
 * file of that url's last path segment in the "video" disk directory. onTaskBack handles code 1
 * results from the parser task and passes on the urls and raw body. release and onTaskBack both
 * clear the shared parser and callback fields.
 */
package com.belrefen.home.video;

import android.content.Context;

import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.util.app.ScreenUtil;
import com.belrefen.common.util.RequestCache;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.CjzcApplication;

import java.io.File;

/**
 * 功能：加载视频本地地址
 */

public class VideoCacheLoader implements TaskCallback {

    /**
     * Created lazily by getVideoFilePath and cleared after a result is delivered, so release only
     * stops a parser that is still in use.
     */
    private VideoConfigParser videoParser;

    private VideoUrlCallback callback;

    public void release() {
        callback = null;
        AppUtils.stopControlledTask(videoParser);
    }

    /** 同步获取本地视频文件路径 */
    public final String getVideoFilePath() {
        try {
            // 如果文件不存在则不获取
            Context context = CjzcApplication.getInstance().getApplicationContext();
            File file = new File(RequestCache.requestDir(context), "systemConfig");
            if (file.exists()) {
                if (videoParser == null) {
                    videoParser = new VideoConfigParser(this);
                }
                String json = FileUtils.readFileToString(file);
                videoParser.parseData(json);
                VideoUrls urls = videoParser.sendPost();
                String url;
                // Tablets use the "iponex" url; every other device uses the "normal" url.
                if (ScreenUtil.isTablet(context)) {
                    url = urls.getIponexUrl();
                } else {
                    url = urls.getNormalUrl();
                }
                if (!AppUtils.isBlankOrNull(url) && url.contains("/")) {
                    String filename = url.substring(url.lastIndexOf("/") + 1);
                    File video = new File(FileUtils.getDiskFilesDir(context, "video"), filename);
                    if (video.exists()) {
                        return video.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onTaskBack(short taskId) {
        // Only code 1 is handled; results with other codes are ignored.
        short requestCode = CodeMessageTask.extractCode(taskId);
        short ret = CodeMessageTask.extractFlags(taskId);
        switch (requestCode) {
            case 1:
                // 参数不存在，直接停止任务
                if (videoParser == null) {
                    return;
                }
                // 请求失败
                if (ret != 0) {
                    if (callback != null) {
                        // On failure the callback gets null urls and the parser's message in place
                        // of the response body.
                        callback.onVideoUrlResult(null, videoParser.message);
                    }
                } else {
                    if (callback != null) {
                        VideoUrls urls = videoParser.sendPost();
                        String body = videoParser.sendGet();
                        callback.onVideoUrlResult(urls, body);
                    }
                }
                // 使之变成null，避免被停止
                videoParser = null;
                callback = null;
                break;
            default:
                break;
        }
    }
}

/*
 * Callbacks for a file download: byte progress against a total, the finished File, or a failure
 * message.
 */
package com.jalvabex.android.http.myokhttp.response;

import java.io.File;

/**
 * Description: 下载文件，进度监听
 */
public abstract class DownloadResponseHandler {
    public abstract void onFinish(File downloadFile);

    public abstract void onProgress(long progdess,long total);

    public abstract void onFailure(String error_msg);
}

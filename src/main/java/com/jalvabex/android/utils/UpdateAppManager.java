/*
 * Downloads a new app package through the system DownloadManager and opens the package installer
 * on it once that download finishes. downloadApk enqueues the request and shows a toast. It then
 * registers a receiver on the application context that acts only for its own download id.
 */
package com.jalvabex.android.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * 版本更新：用系统DownloadManager下载新版apk，下载完成后打开安装
 */
public class UpdateAppManager {

    public static void downloadApk(Context context, String url, String title, String fileName) {
        // The application context is used for the service, the toasts and the receiver, so none of
        // them is tied to the calling screen.
        final Context appContext = context.getApplicationContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(fileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in the public Downloads directory under fileName.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);
        ToastUtils.showShort(appContext, "正在下载新版本");

        // 下载完成后打开安装界面
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // DOWNLOAD_COMPLETE is broadcast for every download, so other ids are ignored and
                // the receiver stays registered for this one.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // The receiver unregisters before anything else, so it runs once for this download
                // even when the steps below return early.
                appContext.unregisterReceiver(this);
                // Null means the download did not end with a file, which is reported to the user
                // as a failure.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk == null) {
                    ToastUtils.showShort(appContext, "下载失败");
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                // NEW_TASK is needed to start an activity from a non-activity context, and the
                // read grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                appContext.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}

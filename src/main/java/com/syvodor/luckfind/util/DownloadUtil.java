/*
 * Queues a download with the system DownloadManager, saving it as app.apk in the public Downloads
 * folder with a notification that remains after completion.
 */
package com.syvodor.luckfind.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtil {

    public void enqueue(String url,Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //设置文件存放目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app.apk");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context
                .DOWNLOAD_SERVICE);
        // Enqueuing returns at once while the system service downloads, and the returned download
        // id is discarded.
        downloadManager.enqueue(request);
    }
}

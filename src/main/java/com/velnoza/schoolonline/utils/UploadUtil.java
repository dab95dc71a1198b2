/*
 * Posts a single download-progress notification that is replaced on every update, and hands a
 * downloaded package to the system installer.
 */
package com.velnoza.schoolonline.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.velnoza.schoolonline.R;

import java.io.File;

/**
 * Download progress notification and installation of the downloaded update package.
 */
public class UploadUtil {
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFY_ID = 1;

    public static void notifyChange(String title, int percent, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need the channel before notifying. Creating a channel with the
            // same id again leaves the existing one in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // Below 100 the text shows the percent and the notification is ongoing, so it cannot be
        // swiped away. At 100 it reads "下载完成" and can be dismissed. setOnlyAlertOnce keeps each
        // update from sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(percent < 100 ? "正在下载 " + percent + "%" : "下载完成")
                .setProgress(100, percent, false)
                .setOnlyAlertOnce(true)
                .setOngoing(percent < 100)
                .setAutoCancel(true);
        // The fixed id 1 makes each call replace the previous notification instead of adding one.
        manager.notify(NOTIFY_ID, builder.build());
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

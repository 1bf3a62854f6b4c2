/*
 * Downloads the new version's installer on a background thread, posts toasts to the main thread,
 * and stops the service. A start without a versionName extra stops right away. The file goes to
 * the app's external downloads folder, or to internal storage when that folder is unavailable. A
 * failed or non-200 download leaves no file and shows a failure toast.
 */
package com.selnelix.basis.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.selnelix.basis.utils.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载: fetches the installer of the version the server named ("versionName" extra) from the
 * server's upload area, apk/&lt;versionName&gt;.apk, into the app's downloads folder, then stops.
 */
public class DownLoadTaskService extends Service {

    /**
     * Toasts must be shown on the main thread, while download runs on a worker thread, so messages
     * are posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent can be null when the system restarts the service, so that case is treated as
        // having no versionName.
        final String versionName = intent == null ? null : intent.getStringExtra("versionName");
        if (versionName == null || "".equals(versionName)) {
            // Stops using this start's id, so a start that came in later keeps the service
            // running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        showToast("正在下载新版本");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For versionName "v" the file is fetched from
                // ServerUrls.btpUrl("upload/apk/v.apk") and saved as "v.apk".
                File apk = download(ServerUrls.btpUrl("upload/apk/" + versionName + ".apk"), versionName + ".apk");
                showToast(apk != null ? "新版本下载完成" : "新版本下载失败");
                // stopSelf(startId) stops the service only if no later start has arrived since
                // this one.
                stopSelf(startId);
            }
        }).start();
        // Not sticky: if the process dies, the download is not restarted.
        return START_NOT_STICKY;
    }

    /** Returns the downloaded file, or null when the server does not answer 200 or the copy fails. */
    private File download(String url, String fileName) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the file falls
        // back to internal storage.
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 10 s to connect and 30 s between reads before throwing, which ends in
            // the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200, including redirects, counts as a failure with no file
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even when a write fails midway.
                out.close();
                in.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes any partial file so a failed download never leaves a truncated installer
            // behind.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void showToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DownLoadTaskService.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on its own thread, continuing a partial file, with a progress notification
 * that opens the content intent when tapped.
 */
public class DownloadTask {
    private static final String CHANNEL_ID = "downloads";
    private static final int NOTIFICATION_ID = 0x0d0a;

    private final Context context;
    private final String title;
    private final File target;
    private final String url;
    private final String description;
    private final ResumeRequestFactory requestFactory;
    private final DownloadListener listener;
    private Intent contentIntent;

    /**
     * description: second line of the notification, none when null.
     */
    public DownloadTask(Context context, String title, File target, String url, String description,
            ResumeRequestFactory requestFactory, DownloadListener listener) {
        this.context = context.getApplicationContext();
        this.title = title;
        this.target = target;
        this.url = url;
        this.description = description;
        this.requestFactory = requestFactory;
        this.listener = listener;
    }

    public void setContentIntent(Intent intent) {
        this.contentIntent = intent;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask").start();
    }

    private void download() {
        listener.onStart();
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long have = target.exists() ? target.length() : 0;
            connection = requestFactory.open(new URL(url), target);
            int code = connection.getResponseCode();
            if (code == 416 && have > 0) {
                // Nothing left to fetch: the file is already complete.
                cancelNotification();
                listener.onFinish();
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                cancelNotification();
                listener.onError(code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? have : 0;
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : done + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int lastPercent = -1;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(percent, total <= 0);
                    }
                }
            } finally {
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(in);
            }
            cancelNotification();
            listener.onFinish();
        } catch (IOException e) {
            cancelNotification();
            listener.onError(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void showProgress(int percent, boolean indeterminate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(100, percent, indeterminate);
        if (description != null) {
            builder.setContentText(description);
        }
        if (contentIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}

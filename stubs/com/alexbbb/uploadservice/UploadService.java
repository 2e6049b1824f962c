// Small working replacement for android-upload-service 1.x's UploadService: sends each request as a multipart/form-data POST (HttpURLConnection) on a background thread, shows the notification and reports progress, completion or error to the receivers (UploadServiceBroadcastReceiver).
package com.alexbbb.uploadservice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService {

    /** The prefix of the status broadcasts' action; the app sets its package name. */
    public static String NAMESPACE = "com.alexbbb";

    static final String STATUS = "status";
    static final String ID = "id";
    static final String PROGRESS = "progress";
    static final String ERROR_EXCEPTION = "errorException";
    static final String RESPONSE_CODE = "serverResponseCode";
    static final String RESPONSE_MESSAGE = "serverResponseMessage";
    static final int STATUS_IN_PROGRESS = 1;
    static final int STATUS_COMPLETED = 2;
    static final int STATUS_ERROR = 3;

    private static final String NEW_LINE = "\r\n";
    private static final Charset US_ASCII = Charset.forName("US-ASCII");
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private UploadService() {
    }

    static String getActionBroadcast() {
        return NAMESPACE + ".uploadservice.broadcast.status";
    }

    /**
     * Queues the request on one in-process thread, so uploads run one at a time in call order and
     * nothing is checked first, unlike the library, whose startUpload throws on a null request or
     * a malformed URL and hands the work to its IntentService.
     */
    public static void startUpload(final UploadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(request);
            }
        });
    }

    private static void upload(UploadRequest request) {
        NotificationManager notificationManager =
                (NotificationManager) request.context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = request.uploadId.hashCode();
        NotificationCompat.Builder notification = new NotificationCompat.Builder(request.context)
                .setSmallIcon(request.notificationIcon)
                .setContentTitle(request.notificationTitle)
                .setContentText(request.notificationMessage)
                .setOngoing(true)
                .setProgress(100, 0, true);
        notificationManager.notify(notificationId, notification.build());

        HttpURLConnection connection = null;
        try {
            String boundary = "-------AndroidUploadService" + System.currentTimeMillis();
            List<byte[]> partHeaders = new ArrayList<byte[]>();
            long totalBytes = 0;
            for (UploadRequest.FileToUpload file : request.files) {
                byte[] header = ("--" + boundary + NEW_LINE
                        + "Content-Disposition: form-data; name=\"" + file.parameterName
                        + "\"; filename=\"" + file.fileName + "\"" + NEW_LINE
                        + "Content-Type: " + file.contentType + NEW_LINE + NEW_LINE).getBytes(US_ASCII);
                partHeaders.add(header);
                totalBytes += header.length + new File(file.path).length() + NEW_LINE.length();
            }
            byte[] trailer = ("--" + boundary + "--" + NEW_LINE).getBytes(US_ASCII);
            totalBytes += trailer.length;

            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(totalBytes);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = connection.getOutputStream();
            long sentBytes = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[4096];
            for (int i = 0; i < request.files.size(); i++) {
                out.write(partHeaders.get(i));
                sentBytes += partHeaders.get(i).length;
                InputStream in = new FileInputStream(request.files.get(i).path);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        sentBytes += read;
                        int progress = (int) (sentBytes * 100 / totalBytes);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            // This stub only broadcasts the percent and leaves the notification's
                            // bar indeterminate, unlike the library, which also moves the
                            // notification's progress bar.
                            broadcastProgress(request, progress);
                        }
                    }
                } finally {
                    in.close();
                }
                out.write(NEW_LINE.getBytes(US_ASCII));
                sentBytes += NEW_LINE.length();
            }
            out.write(trailer);
            out.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            if (request.autoClearOnSuccess) {
                notificationManager.cancel(notificationId);
            } else {
                notificationManager.notify(notificationId, notification.setContentText(request.notificationCompleted)
                        .setOngoing(false).setProgress(0, 0, false).build());
            }
            Intent intent = new Intent(getActionBroadcast())
                    .putExtra(ID, request.uploadId)
                    .putExtra(STATUS, STATUS_COMPLETED)
                    .putExtra(RESPONSE_CODE, responseCode)
                    .putExtra(RESPONSE_MESSAGE, responseMessage);
            LocalBroadcastManager.getInstance(request.context).sendBroadcast(intent);
        } catch (Exception e) {
            notificationManager.notify(notificationId, notification.setContentText(request.notificationError)
                    .setOngoing(false).setProgress(0, 0, false).build());
            Intent intent = new Intent(getActionBroadcast())
                    .putExtra(ID, request.uploadId)
                    .putExtra(STATUS, STATUS_ERROR)
                    .putExtra(ERROR_EXCEPTION, e);
            LocalBroadcastManager.getInstance(request.context).sendBroadcast(intent);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void broadcastProgress(UploadRequest request, int progress) {
        Intent intent = new Intent(getActionBroadcast())
                .putExtra(ID, request.uploadId)
                .putExtra(STATUS, STATUS_IN_PROGRESS)
                .putExtra(PROGRESS, progress);
        LocalBroadcastManager.getInstance(request.context).sendBroadcast(intent);
    }
}

// Small working replacement for android-upload-service 1.x's UploadRequest: the URL, headers, files and notification texts of one multipart upload.
package com.alexbbb.uploadservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadRequest {

    final Context context;
    final String uploadId;
    final String url;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    final List<FileToUpload> files = new ArrayList<FileToUpload>();
    int notificationIcon;
    String notificationTitle;
    String notificationMessage;
    String notificationCompleted;
    String notificationError;
    boolean autoClearOnSuccess;

    public UploadRequest(Context context, String uploadId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.uploadId = uploadId;
        this.url = serverUrl;
    }

    public void addHeader(String name, String value) {
        // A repeated name overwrites the earlier value here, while the library's header list keeps
        // both entries.
        headers.put(name, value);
    }

    public void addFileToUpload(String path, String parameterName, String fileName, String contentType) {
        files.add(new FileToUpload(path, parameterName, fileName, contentType));
    }

    public void setNotificationConfig(int iconResourceId, String title, String message, String completed,
                                      String error, boolean autoClearOnSuccess) {
        this.notificationIcon = iconResourceId;
        this.notificationTitle = title;
        this.notificationMessage = message;
        this.notificationCompleted = completed;
        this.notificationError = error;
        this.autoClearOnSuccess = autoClearOnSuccess;
    }

    static class FileToUpload {
        final String path;
        final String parameterName;
        final String fileName;
        final String contentType;

        FileToUpload(String path, String parameterName, String fileName, String contentType) {
            this.path = path;
            this.parameterName = parameterName;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}

// Small working replacement for android-upload-service 1.x's UploadServiceBroadcastReceiver under its obfuscated name: once registered, hands the uploads' progress, completion and errors to its three callbacks on the main thread.
package com.alexbbb.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class a_2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String uploadId = intent.getStringExtra(UploadService.ID);
        switch (intent.getIntExtra(UploadService.STATUS, 0)) {
            case UploadService.STATUS_IN_PROGRESS:
                a(uploadId, intent.getIntExtra(UploadService.PROGRESS, 0));
                break;
            case UploadService.STATUS_COMPLETED:
                a(uploadId, intent.getIntExtra(UploadService.RESPONSE_CODE, 0),
                        intent.getStringExtra(UploadService.RESPONSE_MESSAGE));
                break;
            case UploadService.STATUS_ERROR:
                a(uploadId, (Exception) intent.getSerializableExtra(UploadService.ERROR_EXCEPTION));
                break;
        }
    }

    /** register */
    public void a(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(UploadService.getActionBroadcast()));
    }

    /** unregister */
    public void b(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    /** onProgress, 0 to 100 */
    public abstract void a(String uploadId, int progress);

    /** onCompleted */
    public abstract void a(String uploadId, int serverResponseCode, String serverResponseMessage);

    /** onError */
    public abstract void a(String uploadId, Exception exception);
}

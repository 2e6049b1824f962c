/*
 * Collects photos, taken with the camera fragment or picked from the gallery, and returns their
 * absolute paths in a "file_paths" extra with RESULT_OK. On capture, the camera host records each
 * file it hands out in capturedFiles and posts a 250 by 250 thumbnail to the fragment. Tapping a
 * thumbnail opens a picker whose request code is the slot index; the picked image's path is looked
 * up through MediaStore, then a task writes a JPEG copy, stores that copy at the slot and shows
 * its thumbnail. onDoneClicked refuses an empty list.
 */
package com.talvafen.trove.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraHostProvider;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.talvafen.trove.R;
import com.talvafen.trove.common.BoundedList;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.imaging.BitmapUtils;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.fragment.camera.CameraFragment;
import com.talvafen.trove.task.AsyncDataTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the camera fragment, supplies its camera host, and receives capture, done and
 * thumbnail-tap actions from it.
 */
public class CameraActivity
    extends BaseActivity
    implements CameraHostProvider, CameraFragment.CameraActionListener {

    private CameraFragment photoFragment;

    /**
     * Holds the same 8 as the fragment built in onCreate. Files enter through the host's getPhotoPath() on
     * capture and through setOrAppend on a pick.
     */
    private BoundedList<File> capturedFiles = BoundedList.withMaxSize(8);
    /**
     * Keeps the no-camera dialog to one showing per activity instance, even if the host reports
     * several failures.
     */
    private boolean cameraDialogShown = false;
    private String className = CameraActivity.class.getName();

    @Override
    public String getLogTag() {
        return className;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Only a fresh start creates the fragment; after recreation the fragment manager has
        // restored it, so it is looked up in the container instead.
        if (savedInstanceState == null) {
            photoFragment = CameraFragment.newInstance(8);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, photoFragment)
                    .commit();
        } else {
            photoFragment = (CameraFragment) getFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public CameraHost getCameraHost() {
        // A new host is built on every call; all of them share capturedFiles and photoFragment.
        return new SimpleCameraHost(this) {
            @Override
            public Camera.Size getPictureSize(PictureTransaction cameraController, Camera.Parameters parameters) {
                // Picks width 1200 if offered, else the widest size under 1200, else the last size
                // over 1200 in list order. Example: widths 1600, 960, 640 give 960; widths 1600,
                // 1280 give 1280; an empty list gives null.
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                Camera.Size largest = null;
                Camera.Size below = null;

                for (Camera.Size size : sizes) {
                    if (size.width == 1200) {
                        return size;
                    } else if (size.width < 1200) {
                        if (below == null || size.width > below.width) {
                            below = size;
                        }
                    } else if (size.width > 1200) {
                        largest = size;
                    }
                }
                return below != null ? below : largest;
            }

            @Override
            public String getPhotoFilename() {
                // Prefixes the library's default file name with "trove_".
                return "trove_" + super.getPhotoFilename();
            }

            @Override
            public File getPhotoPath() {
                // Every file the host hands out is recorded so onDoneClicked can return it.
                File file = super.getPhotoPath();
                capturedFiles.add(file);
                return file;
            }

            @Override
            public boolean useFullBleedPreview() {
                return true;
            }

            @Override
            public CameraHost.RecordingHint getRecordingHint() {
                return CameraHost.RecordingHint.STILL_ONLY;
            }

            @Override
            public void saveImage(PictureTransaction camera, byte[] data) {
                super.saveImage(camera, data);
                // super.saveImage writes the file first; the bytes are decoded again here only to
                // make the thumbnail.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                final Bitmap thumbnail = scaleToThumbnail(bitmap);
                // The fragment update is posted to the UI thread, where views must be changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoFragment.addThumbnail(thumbnail);
                    }
                });
            }

            @Override
            public boolean useSingleShotMode() {
                return false;
            }

            @Override
            public void onCameraFail(CameraHost.FailureReason msg) {
                if (!cameraDialogShown) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
                    builder.setMessage(getString(R.string.camera_dialog_no_camera_present))
                            .setCancelable(false)
                            .setTitle(getString(R.string.camera_dialog_title))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    cameraDialogShown = true;
                }
            }
        };
    }

    @Override
    public void onCaptureClicked() {
    }

    @Override
    public void onDoneClicked() {

        // With nothing captured or picked, a dialog says so and the activity stays open.
        if (capturedFiles.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
            builder.setMessage(getString(R.string.camera_dialog_no_photos_message))
                    .setCancelable(false)
                    .setTitle(getString(R.string.camera_dialog_title))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        Intent intent = new Intent();
        List<String> filesList = new ArrayList<>();

        if (capturedFiles.size() == 0) {
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        // Paths are returned in capturedFiles order.
        for (File file : capturedFiles) {
            filesList.add(file.getAbsolutePath());
        }

        // Analytics failures are swallowed so they cannot stop the result from being returned.
        try {
            EventProperties event = new EventProperties();
            event.put("photos", Integer.toString(capturedFiles.size()));
            AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventNewListingCamera", event);
        } catch (Exception ex) {
            // NO OP REQUIRED
        }

        // The caller reads the absolute paths from the "file_paths" extra.
        intent.putStringArrayListExtra("file_paths", (ArrayList<String>)filesList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onThumbnailSelected(int index) {
        // The slot index travels as the request code so onActivityResult knows which thumbnail the
        // pick replaces.
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.camera_chooser_select_picture)), index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK with data is handled; a cancelled pick changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    try {
                        String photoPath = getPathFromUri(data.getData());
                        File photoFile = new File(photoPath);

                        // Failures inside the task are not caught here; only the path lookup and
                        // starting the task can reach the dialog below.
                        processPickedImage(requestCode, photoFile, this);
                    } catch (Exception ex) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
                        builder.setMessage(getString(R.string.camera_dialog_picker_error))
                                .setCancelable(false)
                                .setTitle(getString(R.string.camera_dialog_title))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * index is the thumbnail slot taken from the request code.
     */
    private static void processPickedImage(Integer index, File photoFile, CameraActivity cameraActivity) {
        AsyncDataTask<CameraActivity, Object> thumbnailLoadTask = new AsyncDataTask<CameraActivity, Object>(cameraActivity) {

            protected Bitmap decodeThumbnail() {
                CameraActivity cameraActivity = (CameraActivity) getOwner();

                // Decoded with 1200 by 1200 limits before the owner is checked.
                Bitmap bitmap = BitmapUtils.decodeSampled(photoFile, 1200, 1200);

                if (cameraActivity == null) {
                    return null;
                }

                if (bitmap == null) {
                    Logger.info("Bitmap is NULL");
                    return null;
                }

                // Save bitmap to file and get the file
                File bitmapFile = cameraActivity.saveBitmapToFile(bitmap, photoFile);
                if (bitmapFile == null) {
                    Logger.info("Bitmap File is NULL");
                    return null;
                }

                // The saved copy, not the picked original, is what onDoneClicked later returns.
                cameraActivity.capturedFiles.setOrAppend(index, bitmapFile);
                return getOwner().scaleToThumbnail(bitmap);
            }

            protected void showThumbnail(Bitmap thumbnail) {
                // A null thumbnail means decoding or saving failed; the slot then keeps its
                // previous image.
                if (getOwner().photoFragment != null && thumbnail != null) {
                    getOwner().photoFragment.setThumbnail(index, thumbnail);
                }
            }

            @Override
            protected void onResult(Object result) {
                showThumbnail((Bitmap) result);
            }

            @Override
            protected Object loadInBackground() {
                return decodeThumbnail();
            }
        };
        thumbnailLoadTask.execute();
    }

    /**
     * Two lookups: the first column of the picked URI's row holds an id whose text after the last
     * ':' is used as the image _ID, then MediaStore gives that image's file path. Example:
     * "image:57" yields "57"; a value without ':' is used whole because lastIndexOf returns -1.
     */
    public String getPathFromUri(Uri contentUri) {
        Uri imageUri = contentUri;
        Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
        // If a query returns null or no rows, these calls throw and onActivityResult shows the
        // picker error dialog.
        cursor.moveToFirst();
        String wholeImageId = cursor.getString(0);
        String image_id = wholeImageId.substring(wholeImageId.lastIndexOf(":") + 1);
        cursor.close();

        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ",
                new String[] {image_id}, null);
        cursor.moveToFirst();
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        return filePath;
    }

    public Bitmap scaleToThumbnail(Bitmap bitmap) {
        // Scales to a fixed 250 by 250 without keeping the aspect ratio and without filtering.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 250, 250, false);

        // createScaledBitmap can return the source itself, so the source is recycled only when a
        // new bitmap was made; callers must not use the source afterwards.
        if (thumbnail != bitmap) {
            bitmap.recycle();
        }

        return thumbnail;
    }

    private File saveBitmapToFile(Bitmap bitmap, File original) {
        File file;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // Writes to the external storage root as the original name plus ".jpg", so photo.jpg
        // becomes photo.jpg.jpg.
        file = new File(extStorageDirectory, original.getName() + ".jpg");
        try {
            OutputStream outStream = null;
            outStream = new FileOutputStream(file);
            // JPEG at quality 85.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
            outStream.flush();
            outStream.close();

            // Also registers the written file with the media store so it appears among gallery
            // images.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
        } catch (Exception ex) {
            // Any failure returns null, which decodeThumbnail treats as no image.
            Logger.logException(ex, "Error Saving File");
            file = null;
        }

        return file;
    }
}

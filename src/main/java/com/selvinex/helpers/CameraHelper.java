/*
 * Launches the camera app to write a full-size photo into a new file, named with a timestamp, in
 * the app's external Pictures folder. The file is shared with the camera through a FileProvider
 * URI. Once the caller has the capture result, handleBigCameraPhoto stores the file URI in the
 * static uriString and has the media scanner index the file. Both calls must go to the same
 * instance, since output links them.
 */
package com.selvinex.helpers;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the system camera to take a photo into a new file of the app's.
 */
public class CameraHelper {
    /** The last photo's URI, set once it is taken. */
    public static String uriString;

    private final Activity activity;
    /** The file the camera writes to. */
    public File output;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public void dispatchTakePictureIntent(int requestCode) {
        // The millisecond timestamp keeps successive photos from overwriting each other.
        output = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority must match the FileProvider declared for this package with the
        // .fileprovider suffix.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public void handleBigCameraPhoto() {
        uriString = Uri.fromFile(output).toString();
        MediaScannerConnection.scanFile(activity, new String[]{output.getAbsolutePath()}, null, null);
    }
}

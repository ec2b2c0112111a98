/*
 * Keeps one shared instance that shares a bitmap. initShareManager must run first to set the
 * activity, picture and texts. shareViaSocialNetworks then compresses the picture on a background
 * thread into share.jpg in the cache folder, exposes it through the FileProvider and opens the
 * chooser on the UI thread. The activity must pass its onResume here. The first resume after the
 * chooser opens reports success, and a failure while writing reports false with the exception's
 * message.
 */
package com.selvinex.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares a picture with a message and a link through the system chooser. The activity, which
 * implements IShareTaskStatus, hears when the share failed or the user came back from it.
 */
public class ShareManager {
    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean success, String message);
    }

    private static ShareManager instance;

    private Activity activity;
    private Bitmap bitmap;
    private String link, message, title;
    /**
     * Set only on the UI thread just before the chooser starts, and cleared by onResume, so each
     * share gives one success report.
     */
    private boolean shareOpened = false;

    public static ShareManager getInstance() {
        if (instance == null) instance = new ShareManager();
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    /** Writes the picture to a file off the UI thread, then opens the chooser. */
    public void shareViaSocialNetworks() {
        new Thread(() -> {
            try {
                // The file name is fixed, so each share overwrites the file from the previous one.
                File file = new File(activity.getCacheDir(), "share.jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .putExtra(Intent.EXTRA_TEXT, message + " " + link)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Both the flag and the chooser are set on the UI thread, so onResume, which also
                // runs there, sees the flag before the activity resumes.
                activity.runOnUiThread(() -> {
                    shareOpened = true;
                    activity.startActivity(Intent.createChooser(send, title));
                });
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                activity.runOnUiThread(() -> ((IShareTaskStatus) activity).onShareTaskFinished(false, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /** The user is back from the chooser: the share is over. */
    public void onResume() {
        if (shareOpened) {
            shareOpened = false;
            ((IShareTaskStatus) activity).onShareTaskFinished(true, "");
        }
    }
}

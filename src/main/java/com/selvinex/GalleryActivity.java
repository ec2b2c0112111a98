/*
 * Passes a picture pick straight through. On first creation it launches the system image picker.
 * Whatever comes back, OK or cancelled, with or without data, becomes this activity's own result
 * before it closes.
 */
package com.selvinex;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Lets the user pick a picture with the system's picker and hands its URI back as the result data.
 */
public class GalleryActivity extends MasterActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so a rotation does not open a second picker
        // while the first one is still pending.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}

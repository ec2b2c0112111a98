/*
 * Runs the launch flow as a chain of callbacks. onCreate shows the splash. When the splash or its
 * ad goes away, the storage permission is checked or requested. Once it is granted,
 * GalleryActivity picks a picture, and a valid pick is stored in pictureUri before an interstitial
 * is offered. When the interstitial manager reports back, the editor starts with the URI as the
 * uriToFile extra and this activity finishes. A refused permission, or an empty or cancelled pick,
 * finishes the activity instead.
 */
package com.selvinex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritelix.LoadingScreen;
import com.pritelix.ShowInterstitialManager;
import com.selvinex.aplication.template.R;

/**
 * The launcher: the splash, the storage permission, a picked picture, then the editor on it.
 */
public class StartActivity extends MasterActivity implements
        LoadingScreen.LoadingScreenListener,
        ShowInterstitialManager.ShowInterstitialManagerListener {
    private static final String TAG = "StartActivity";
    private static final int REQUEST_STORAGE = 101;
    /**
     * onActivityResult does not compare request codes, so any result reaching this activity is
     * read as the picture pick.
     */
    private static final int REQUEST_PICTURE = 1;

    private ShowInterstitialManager interstitialManager;
    /**
     * Holds the pick between onActivityResult and the interstitial callback, which reads it to
     * open the editor.
     */
    private String pictureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        interstitialManager = new ShowInterstitialManager(this, getString(R.string.adMob_editor_activity_interstitial),
                getResources().getInteger(R.integer.interstitial_frequency_change_picture));
        // The splash calls back through onLoadingScreenOrADRemoved, which starts the permission
        // step.
        new LoadingScreen(this, R.layout.splash_screen, findViewById(R.id.loadingScreenContainer)).startLoadingScreen();
        Log.i(TAG, "splash shown");
    }

    @Override
    public void onLoadingScreenOrADRemoved() {
        Log.i(TAG, "splash removed");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        else
            openGallery();
    }

    private void openGallery() {
        Log.i(TAG, "picture picker asked for");
        startActivityForResult(new Intent(this, GalleryActivity.class), REQUEST_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android returns when the request is cancelled, counts
        // as a refusal just like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openGallery();
        else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing Intent or a missing URI counts as a cancelled pick and closes the app's start
        // screen.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            pictureUri = data.getData().toString();
            // The editor is not started here; it waits for onActivityFinishShowInterstitial, which
            // reads pictureUri.
            interstitialManager.showInterstitialAd();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityFinishShowInterstitial() {
        Log.i(TAG, "editor opened on " + pictureUri);
        startActivity(new Intent(this, EditorActivity.class).putExtra("uriToFile", pictureUri));
        // Finishing removes this screen, so pressing back in the editor does not return to the
        // splash.
        finish();
    }
}

/*
 * A landscape photo editor screen: it shows a picture in an ImageArea, lays a chosen frame
 * drawable over it, and applies one of 21 bitmap filters on a background task. Frames and filters
 * are offered in two horizontal lists, only one open at a time, with native ads put in at fixed
 * positions. Pictures come from the camera or from GalleryActivity through onActivityResult. The
 * composed picture container is captured as a bitmap to save or share. Interstitials are shown at
 * chance levels set in resources, and a pending toast waits in textForToastShow until an
 * interstitial closes.
 */
package com.selvinex;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.Ragnarok.BitmapFilter;

import com.pritelix.ShowInterstitialManager;
import com.selvinex.adapters.AdapterWithNative;
import com.selvinex.adapters.FilterAdapter;
import com.selvinex.adapters.FrameAdapter;
import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.ImageArea;
import com.selvinex.helpers.CameraHelper;
import com.selvinex.helpers.Constants;
import com.selvinex.helpers.filters.ImageFilters;
import com.selvinex.helpers.share.ShareManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.photoStudio.helpers.SavePictureHelper;

import java.util.ArrayList;
import java.util.Random;

public class EditorActivity extends MasterActivity implements
        View.OnClickListener,
        ShareManager.IShareTaskStatus,
        FrameAdapter.FrameAdapterInterface,
        FilterAdapter.FilterAdapterInterface,
        ShowInterstitialManager.ShowInterstitialManagerListener {
    /**
     * Holds the editable pictures; filters act on its last image, and it is captured together with
     * the picture container.
     */
    private ImageArea image;
    /**
     * Overlay whose background is set to the frame drawable picked in the frames list.
     */
    private ImageView Frame;

    //Handling frames list
    boolean frame_on = false;
    /**
     * filter_on and frame_on track which list is showing; onClick clears the other flag and closes
     * its list before opening one, so at most one of them is true.
     */
    boolean filter_on = false;
    /**
     * galleryOpen and isCameraOn block a second picker launch while one is pending;
     * onActivityResult clears them.
     */
    boolean galleryOpen = false;
    /**
     * Stops repeated save or share taps; cleared in onShareTaskFinished and in InitTask's
     * onPostExecute and onCancelled.
     */
    boolean clickOnSaveOrShare = false;
    private Button camera_btn;
    private Button gallery_btn;
    private Button save_btn;
    private Button share;
    private Button okvir;
    private Button filters;
    private RecyclerView framesList;
    private RecyclerView filtersList;
    private RelativeLayout container, picture;

    FrameAdapter frameAdapter;
    FilterAdapter filterAdapter;
    AdLoader adLoaderFrames;
    AdLoader adLoaderFilters;
    CameraHelper cameraHelper;

    /**
     * Mixed item lists: frame entries or filter indices, EmptyItem placeholders at ad positions,
     * later replaced by loaded UnifiedNativeAd objects.
     */
    private ArrayList<Object> frameListItems = new ArrayList<>();
    private ArrayList<Object> filterListItems = new ArrayList<>();
    /**
     * Indices in the final item lists where ads sit; the i-th loaded ad goes to the i-th position.
     */
    ArrayList<Integer> nativePositionsForFrames = new ArrayList<>();
    ArrayList<Integer> nativePositionsForFilters = new ArrayList<>();
    /**
     * Loaded ads in arrival order, without duplicates.
     */
    ArrayList<UnifiedNativeAd> adsFrames = new ArrayList<>();
    ArrayList<UnifiedNativeAd> adsFilters = new ArrayList<>();

    /**
     * Message waiting to be toasted; shown when an interstitial closes, or at once when none is
     * shown, then reset to empty.
     */
    private String textForToastShow = "";
    /**
     * Set only when back press shows an interstitial, so onAdClosed finishes the activity instead
     * of loading a new ad.
     */
    private boolean editorExit = false;

    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    /**
     * Set on camera launch and cleared on any REQUEST_TAKE_PHOTO result.
     */
    public boolean isCameraOn = false;

    /**
     * True while a FilteringImage task runs; onClickFilter ignores taps until onPostExecute or
     * onCancelled clears it.
     */
    boolean filterInProgress = false;

    private InterstitialAd interstitialAd;

    /**
     * Banner shown only when the adMob_banner_editor_activity string is "ON", using the container
     * with id adView.
     */
    private void initAdMob() {
        RelativeLayout adContainer = findViewById(R.id.adView);
        String bannerIdAdMob = getString(R.string.adMob_banner);
        setBanner(adContainer, bannerIdAdMob);
    }

    //Ivize pogleda od layout-a
    private void findViews() {
        // Every button listens through this activity's onClick(View), which tells them apart by
        // reference.
        container = findViewById(R.id.container);
        picture = findViewById(R.id.picture);
        image = findViewById(me.gallery.R.id.image);
        Frame = findViewById(R.id.Frame);
        framesList = findViewById(R.id.framesList);
        filtersList = findViewById(R.id.filtersList);
        //<!-- Buttons -->
        filters = findViewById(R.id.filters);
        camera_btn = findViewById(R.id.camera);
        gallery_btn = findViewById(R.id.gallery);
        save_btn = findViewById(R.id.save);
        share = findViewById(R.id.share);
        okvir = findViewById(R.id.okvir);

        //onClick
        filters.setOnClickListener(this);
        camera_btn.setOnClickListener(this);
        gallery_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        share.setOnClickListener(this);
        okvir.setOnClickListener(this);
    }

    //onClick
    @Override
    public void onClick(View v) {
        // The filters button toggles the filters list, closing the frames list first when it is
        // open.
        if (v == filters) {
            if (!filter_on) {//filter on
                // Drawables are looked up by name at runtime; getIdentifier returns 0 for a
                // missing name, which clears the background.
                filters.setBackgroundResource(getResources().getIdentifier("button_filters_click", "drawable", getPackageName()));
                filter_on = true;
                if (frame_on) {
                    closeList(framesList);
                    okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select", "drawable", getPackageName()));
                    frame_on = false;
                }
                openList(filtersList);
            } else {//filter off
                filters.setBackgroundResource(getResources().getIdentifier("button_filters", "drawable", getPackageName()));
                filter_on = false;
                closeList(filtersList);
                // Chance gate: nextInt(100) gives 0 to 99, so a resource value of 30 shows the ad
                // for draws 0 to 29, about 30 percent; 0 never shows it and 100 always does, if
                // one is loaded.
                if (getResources().getInteger(R.integer.interstitial_frequency_change_filter) > new Random().nextInt(100) && interstitialAd.isLoaded())
                    interstitialAd.show();
            }
        } else if (v == camera_btn) {//Kamera
            // Ignored while a camera or gallery request is still pending.
            if (!isCameraOn && !galleryOpen) {
                isCameraOn = true;
                Log.i("TAG", "kamera");
                // The result comes back in onActivityResult with REQUEST_TAKE_PHOTO.
                cameraHelper.dispatchTakePictureIntent(REQUEST_TAKE_PHOTO);
            }
        } else if (v == gallery_btn) {//Galerija
            if (!galleryOpen && !isCameraOn) {
                galleryOpen = true;
                Log.i("TAG", "galerija");
                // Opens GalleryActivity once the write permission is granted.
                checkPermissionGalleryAndRun();
            }
        } else if (v == save_btn) {//Cuva sliku
            if (!clickOnSaveOrShare) {
                clickOnSaveOrShare = true;
                Log.i("TAG", "Cuva sliku");
                // Saves through InitTask once the write permission is granted.
                checkPermissionAndRun();
            }
        } else if (v == share) {//Dijeli
            if (!clickOnSaveOrShare) {
                clickOnSaveOrShare = true;
                Log.i("TAG", "share");

                // Shares the captured picture container with a store address built from the
                // package name and the message and title strings; onShareTaskFinished reports the
                // result.
                ShareManager.getInstance().initShareManager(this,
                        getBitmapForShare(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message),
                        getString(R.string.title));
                ShareManager.getInstance().shareViaSocialNetworks();
            }
        } else if (v == okvir) {
            // The okvir button mirrors the filters toggle for the frames list.
            if (!frame_on) {//frame on
                okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select_click", "drawable", getPackageName()));
                frame_on = true;
                if (filter_on) {
                    closeList(filtersList);
                    filter_on = false;
                    filters.setBackgroundResource(getResources().getIdentifier("button_filters", "drawable", getPackageName()));
                }
                openList(framesList);
            } else {//frame off
                okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select", "drawable", getPackageName()));
                frame_on = false;
                closeList(framesList);
                if (getResources().getInteger(R.integer.interstitial_frequency_change_frame) > new Random().nextInt(100) && interstitialAd.isLoaded())
                    interstitialAd.show();
            }
        }
    }

    //Otvara listu
    private void openList(final RecyclerView list) {
        // Slides the list in from the right, from its own width to 0, over 500 ms, making it
        // visible as the slide starts.
        int width = list.getWidth();
        final ObjectAnimator anim =
                ObjectAnimator.ofFloat(list,
                        "translationX", width, 0F);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                list.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    //Zatvara listu
    private void closeList(final RecyclerView list) {
        // Slides the list out to the right over 500 ms and sets it GONE only when the slide ends,
        // so it stays visible while moving.
        int width = list.getWidth();
        final ObjectAnimator anim =
                ObjectAnimator.ofFloat(list,
                        "translationX", 0f, width);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                list.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout chosen by the singleColumnDesign string, case-insensitive "YES"; both layouts
        // must hold the same view ids.
        if (getString(R.string.singleColumnDesign).equalsIgnoreCase("YES"))
            setContentView(R.layout.editor_second);
        else
            setContentView(R.layout.activity_editor);
        // Locks the screen to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        findViews();

        // Drawing caches back getViewBitmap's capture for save and share.
        picture.setDrawingCacheEnabled(true);
        image.setDrawingCacheEnabled(true);

        //parsiranje imena drawable-a
        Constants.getInstance().listRaw("frame_", getApplicationContext());
        // Filled from Constants.getInstance().frames after listRaw runs with the "frame_" prefix.
        frameListItems.clear();
        frameListItems.addAll(Constants.getInstance().frames);

        //akopuniti listu za native add i dodati ih
        if (getResources().getBoolean(R.bool.nativesFrames)) {
            // Ad positions are 2, then every sixth index from 8 while below size minus 1; with 20
            // frames: j is 6 at i 8 and 12 at i 14, giving 2, 8 and 14.
            nativePositionsForFrames.add(2);
            for (int i = 3, j = 1; i < Constants.getInstance().frames.size() - 1; i++, j++) {
                if (j % 6 == 0)
                    nativePositionsForFrames.add(i);
            }

            // Inserting in ascending order shifts later items, so each stored index is the item's
            // place in the final list; positions beyond the current size are skipped.
            for (int i = 0; i < nativePositionsForFrames.size(); i++) {
                if (nativePositionsForFrames.get(i) < frameListItems.size())
                    frameListItems.add(nativePositionsForFrames.get(i), new AdapterWithNative.EmptyItem());
            }


            // The frames ad loader fills adsFrames; placeholders stay until a batch finishes.
            adLoaderFrames = new AdLoader.Builder(this, getString(R.string.nativeAdId))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Each ad object is kept only once.
                            if (!adsFrames.contains(unifiedNativeAd))
                                adsFrames.add(unifiedNativeAd);
                            // Ads are placed only after the whole batch stops loading; a position
                            // without an ad keeps its EmptyItem.
                            if (!adLoaderFrames.isLoading()) {
                                for (int i = 0; i < nativePositionsForFrames.size(); i++) {
                                    if (i < adsFrames.size()) {
                                        frameListItems.set(nativePositionsForFrames.get(i), adsFrames.get(i));
                                        frameAdapter.notifyItemChanged(nativePositionsForFrames.get(i));
                                    }
                                }
                            }
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            // Asks for one ad per position but never more than 5.
            adLoaderFrames.loadAds(new AdRequest.Builder().build(), Math.min(nativePositionsForFrames.size(), 5));
        }
        filterListItems.clear();
        // Filter items 0 to 20 match setFilter's cases.
        for (int i = 0; i < 21; i++)
            filterListItems.add(i);
        if (getResources().getBoolean(R.bool.nativesFilters)) {
            // Three fixed slots; after insertion the filters list holds 24 items.
            nativePositionsForFilters.add(2);
            nativePositionsForFilters.add(9);
            nativePositionsForFilters.add(16);

            for (int i = 0; i < nativePositionsForFilters.size(); i++) {
                if (nativePositionsForFilters.get(i) < filterListItems.size())
                    filterListItems.add(nativePositionsForFilters.get(i), new AdapterWithNative.EmptyItem());
            }

            adLoaderFilters = new AdLoader.Builder(this, getString(R.string.nativeAdId))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            if (!adsFilters.contains(unifiedNativeAd))
                                adsFilters.add(unifiedNativeAd);
                            if (!adLoaderFilters.isLoading()) {
                                for (int i = 0; i < nativePositionsForFilters.size(); i++) {
                                    if (i < adsFilters.size()) {
                                        filterListItems.set(nativePositionsForFilters.get(i), adsFilters.get(i));
                                        filterAdapter.notifyItemChanged(nativePositionsForFilters.get(i));
                                    }
                                }
                            }
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            // Requests one ad for each of the three slots.
            adLoaderFilters.loadAds(new AdRequest.Builder().build(), nativePositionsForFilters.size());
        }

        // CameraHelper builds the capture intent and keeps the output file and uri used in
        // onActivityResult.
        cameraHelper = new CameraHelper(this);

        // The banner is optional, but the interstitial is always created.
        if (getString(R.string.adMob_banner_editor_activity).equalsIgnoreCase("ON")) {
            initAdMob();
        }
        initInterstitial();
    }

    /**
     * Loads one interstitial; after each close it reloads unless the user is leaving, then shows
     * the pending toast.
     */
    private void initInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adMob_editor_activity_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // On exit the closed ad ends the activity; otherwise a new ad is loaded for the
                // next chance gate.
                if (editorExit)
                    finish();
                else
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                // Pending messages from saving are shown after the ad, so they are not hidden
                // behind it.
                if (textForToastShow != null && !textForToastShow.equals("")) {
                    Toast.makeText(EditorActivity.this, textForToastShow, Toast.LENGTH_SHORT).show();
                    textForToastShow = "";
                }
            }
        });
    }

    /**
     * Saves at once when write permission is already granted; otherwise the request result comes
     * back in onRequestPermissionsResult.
     */
    public void checkPermissionAndRun() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            saveAs();
        }
    }

    /**
     * Only the first grant result is read, and only REQUEST_EXTERNAL_STORAGE_CODE is handled; an
     * empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE)
                    saveAs();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    // When a rationale is due, the dialog's positive button asks for the
                    // permission again with the same code.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(getString(R.string.permission_denied));
                        alertDialog.setMessage(getString(R.string.permission_storage_gallery));

                        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(EditorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });

                        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        alertDialog.show();
                    } else {
                        // When no rationale is due, the dialog sends the user to this app's system
                        // settings page instead.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(getString(R.string.permission_denied));
                        alertDialog.setMessage(getString(R.string.permission_storage_gallery_settings));

                        alertDialog.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });

                        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        alertDialog.show();
                    }
                }
            }
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets the save run beside other AsyncTasks instead of waiting in the
     * default serial queue.
     */
    private void saveAs() {
        InitTask initTask = new InitTask();
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Captures the whole picture container, frame overlay included.
     */
    private Bitmap getBitmapForShare() {
        return getViewBitmap(picture);
    }

    /**
     * Prepares both the given view and image so that their caches are rebuilt without focus,
     * pressed state or background color, then puts back their earlier cache settings. Returns null
     * when the view's cache cannot be built.
     */
    @SuppressLint("NewApi")
    private Bitmap getViewBitmap(View view) {
        // 1. Clear focus to hide the cursor
        // 3. Set the pressed state to false
        view.clearFocus();
        view.setPressed(false);
        image.clearFocus();
        image.setPressed(false);

        // 2. get the initial state of the View regarding useless cache information
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        boolean willNotCacheImageArea = image.willNotCacheDrawing();
        image.setWillNotCacheDrawing(false);

        // 4. Temporarily clear the drawing cache background color
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        int colorImageArea = image.getDrawingCacheBackgroundColor();
        image.setDrawingCacheBackgroundColor(0);

        // 5. Clear the existing View's drawing cache
        if (color != 0)
            view.destroyDrawingCache();
        if (colorImageArea != 0)
            image.destroyDrawingCache();

        // 6. Construct the View's drawing cache
        view.buildDrawingCache();
        image.buildDrawingCache();

        // 7. Get a copy of the View's drawing cache
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // 8. Create a "copy" of the bitmap, so we can return
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // 9. Reset the View's drawing cached state, bringing initial state
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        image.destroyDrawingCache();
        image.setWillNotCacheDrawing(willNotCacheImageArea);
        image.setDrawingCacheBackgroundColor(colorImageArea);

        return bitmap;
    }

    /**
     * Sizes the layout from the measured container, loads the starting picture and attaches both
     * list adapters.
     */
    @Override
    protected void onFirstInit() {
        View centerView = findViewById(R.id.centerContainer);
        // The center area gets 83 percent of the container width, for example 1000 px gives 830
        // px, and full height.
        centerView.setLayoutParams(new RelativeLayout.LayoutParams((int) (container.getWidth() * 0.83), RelativeLayout.LayoutParams.MATCH_PARENT));
        image.setWidth(image.getWidth());
        image.setHeight(image.getHeight());

        // The starting picture's uri comes from the "uriToFile" intent extra.
        String uri = getIntent().getStringExtra("uriToFile");
        image.addImage(Uri.parse(uri), 1);

        // Ad colors, corner radius and stroke settings from resources, shared by both adapters.
        AdapterWithNative.NativeAdSettingsHelper helper = new AdapterWithNative.NativeAdSettingsHelper();
        helper.setBgdColor(ContextCompat.getColor(this, R.color.adEditorBgdColor));
        helper.setTitleColor(ContextCompat.getColor(this, R.color.adEditorTitleColor));
        helper.setCtaTextColor(ContextCompat.getColor(this, R.color.adEditorCtaTextColor));
        helper.setCtaBgdColor(ContextCompat.getColor(this, R.color.adEditorCtaBgdColor));
        helper.setCtaStrokeColor(ContextCompat.getColor(this, R.color.adEditorCtaStrokeColor));
        helper.setRadius(getResources().getBoolean(R.bool.nativeEditorCtaRadius));
        helper.setStroke(getResources().getBoolean(R.bool.nativeEditorCtaStroke));

        framesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // List items are sized at a quarter of the container height, for example 600 px gives 150
        // px.
        frameAdapter = new FrameAdapter(this, (int) (container.getHeight() * 0.25f), frameListItems, helper);
        frameAdapter.setFrameAdapterInterface(this);
        framesList.setAdapter(frameAdapter);

        filtersList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this, (int) (container.getHeight() * 0.25f), filterListItems, helper);
        filterAdapter.setFiterInterface(this);
        filtersList.setAdapter(filterAdapter);
    }

    /**
     * Request codes that onActivityResult uses to tell camera and gallery results apart.
     */
    private static final int REQUEST_TAKE_PHOTO = 1313;

    private static final int REQUEST_TAKE_GALLERY_PHOTO = 1;

    /**
     * The chosen picture returns in onActivityResult with REQUEST_TAKE_GALLERY_PHOTO.
     */
    public void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivityForResult(intent, REQUEST_TAKE_GALLERY_PHOTO);
    }

    /**
     * Gallery access uses the same write-permission check and request code as saving.
     */
    public void checkPermissionGalleryAndRun() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            openGallery();
        }
    }

    /**
     * Camera results replace the last image; gallery results replace all images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Cleared on every camera result, so the camera button works again after success or
            // cancel.
            isCameraOn = false;
            if (resultCode == RESULT_OK) {
                cameraHelper.handleBigCameraPhoto();
                // The new photo, at CameraHelper.uriString, takes the place of the last image
                // only.
                image.removeLastImage();
                image.addImage(Uri.parse(CameraHelper.uriString), 1);

                if (getResources().getInteger(R.integer.interstitial_frequency_change_picture) > new Random().nextInt(100) && interstitialAd.isLoaded())
                    interstitialAd.show();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled capture deletes the prepared output file, if one exists.
                if (cameraHelper.output != null)
                    cameraHelper.output.delete();
            }
        }

        if (requestCode == REQUEST_TAKE_GALLERY_PHOTO) {
            if (resultCode == RESULT_OK) {
                // A result without a uri leaves the current pictures in place.
                Uri returnUri = data.getData();
                if (returnUri != null) {
                    image.removeAllImages();
                    image.addImage(returnUri, 1);
                    image.invalidate();
                    picture.invalidate();

                    if (getResources().getInteger(R.integer.interstitial_frequency_change_picture) > new Random().nextInt(100) && interstitialAd.isLoaded())
                        interstitialAd.show();
                }
            }
            // Cleared for every gallery result, including cancel.
            galleryOpen = false;
        }
    }

    /**
     * Kada se zavrsi deljenje, prikazi poruku ako nije uspjesno;
     */
    @Override
    public void onShareTaskFinished(boolean success, String message) {
        // Only failures are toasted; the save/share guard is cleared before the chance gate for an
        // interstitial.
        if (!success)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        clickOnSaveOrShare = false;
        if (getResources().getInteger(R.integer.interstitial_frequency_share) > new Random().nextInt(100) && interstitialAd.isLoaded())
            interstitialAd.show();
    }

    //Snima sliku u folder u mobilnom
    public void saveImage(Bitmap imgBmp) {
        // The picture is named after the current time in milliseconds and stored under the app
        // name through SavePictureHelper.
        SavePictureHelper.INSTANCE.saveImage(this, String.valueOf(System.currentTimeMillis()), getString(R.string.app_name), imgBmp);
    }

    //Kada odaberem okvir onda se on primeni preko slike
    @Override
    public void onClick(String name) {
        // Frame picked in the list: its drawable name sets the overlay background.
        Frame.setBackgroundResource(getResources().getIdentifier(name, "drawable", getPackageName()));
    }

    @Override
    public void onClickFilter(int position) {
        // A tap while a filter is running is dropped.
        if (!filterInProgress)
            new FilteringImage(this).execute(position);
    }

    /**
     * Kada se zavri Interstitial tada prikazi mess;
     */
    @Override
    public void onActivityFinishShowInterstitial() {
        // Shows and clears the pending toast when an interstitial finishes or when none was shown
        // after a save.
        if (!textForToastShow.equals("")) {
            Toast.makeText(getApplicationContext(), textForToastShow, Toast.LENGTH_SHORT).show();
            textForToastShow = "";
        }
    }

    /**
     * Saves the captured picture off the UI thread, then reports back on the UI thread.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Message handed to textForToastShow in onPostExecute.
         */
        String textForToast = "";
        // Captured in onPreExecute, since views may only be touched on the UI thread.
        Bitmap bitmapToSave;

        @Override
        protected Boolean doInBackground(Void... params) {
            System.gc();
            saveImage(bitmapToSave);
            textForToast = getString(R.string.messageSaved);
            return true;
        }

        @Override
        protected void onPreExecute() {
            // The progress bar is optional in the layouts, hence the null checks.
            if (findViewById(R.id.progressBar) != null) findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            bitmapToSave = getBitmapForShare();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean task) {
            if (findViewById(R.id.progressBar) != null) findViewById(R.id.progressBar).setVisibility(View.GONE);
            // The message is toasted in onAdClosed if the ad is shown, otherwise at once through
            // onActivityFinishShowInterstitial.
            textForToastShow = textForToast;
            clickOnSaveOrShare = false;
            // Same 0-to-99 chance gate as the other interstitials.
            if (getResources().getInteger(R.integer.interstitial_frequency_save) > new Random().nextInt(100) && interstitialAd.isLoaded())
                interstitialAd.show();
            else
                onActivityFinishShowInterstitial();
        }

        @Override
        protected void onCancelled() {
            // Clears the guard so save and share can be tapped again.
            if (findViewById(R.id.progressBar) != null) findViewById(R.id.progressBar).setVisibility(View.GONE);
            clickOnSaveOrShare = false;
        }
    }

    @Override
    public void onBackPressed() {
        // When the exit ad is shown, editorExit makes its close end the activity; otherwise back
        // works as usual.
        if (getResources().getInteger(R.integer.interstitial_frequency_editor_exit) > new Random().nextInt(100) && interstitialAd.isLoaded()) {
            editorExit = true;
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The editor closes itself whenever it resumes without the write permission.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            ShareManager.getInstance().onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Applies one filter to the last image on a background thread and swaps the result in on the
     * UI thread.
     */
    private class FilteringImage extends AsyncTask<Integer, Void, String> {
        ImageArea.Img currImage;
        Context context;
        Bitmap filteredBitmap;
        Bitmap nativeBitmap;

        FilteringImage(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            filterInProgress = true;
            currImage = image.getLastImage();
            // The unfiltered original is kept in nativeBitmap on first use, so each later filter
            // starts from the original instead of stacking on the last result.
            if (currImage.nativeBitmap == null) currImage.nativeBitmap = currImage.b.copy(currImage.b.getConfig(), true);
            // Working copy passed to the filter, so the kept original stays untouched.
            nativeBitmap = currImage.nativeBitmap.copy(currImage.nativeBitmap.getConfig(), true);
            if (findViewById(R.id.progressBar) != null) findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result becomes the shown bitmap and drawable of the current image.
            currImage.b = filteredBitmap.copy(filteredBitmap.getConfig(), true);
            currImage.drawable = new BitmapDrawable(getResources(), currImage.b);
            image.invalidate();
            if (findViewById(R.id.progressBar) != null) findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (filteredBitmap != null)
                filteredBitmap.recycle();
            filteredBitmap = null;
            if (nativeBitmap != null)
                nativeBitmap.recycle();
            nativeBitmap = null;
            // Clearing the flag last lets the next filter tap run only after the swap is done.
            filterInProgress = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (filteredBitmap != null)
                filteredBitmap.recycle();
            filteredBitmap = null;
            if (nativeBitmap != null)
                nativeBitmap.recycle();
            nativeBitmap = null;
            filterInProgress = false;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Runs off the UI thread; the result is kept in a field for onPostExecute.
            filteredBitmap = setFilter(params[0]);
            return null;
        }

        /**
         * Maps a filter number to an effect on the working copy; cases 9 to 13 shade with
         * different resource colors, and the parameters are fixed per case.
         */
        public Bitmap setFilter(int number) {
            Bitmap temp;
            switch (number) {
                // Case 0 returns the unfiltered original.
                case 0:
                    temp = nativeBitmap;
                    break;
                case 1:
                    temp = ImageFilters.changeToGray(nativeBitmap);
                    break;
                case 2:
                    temp = ImageFilters.createContrast(nativeBitmap, 80.0);
                    break;
                case 3:
                    temp = BitmapFilter.changeStyle(nativeBitmap, 17);
                    break;
                case 4:
                    temp = ImageFilters.blurWithFilter(nativeBitmap);
                    break;
                case 5:
                    temp = ImageFilters.changeToOld(nativeBitmap);
                    break;
                case 6:
                    temp = ImageFilters.doColorFilter(nativeBitmap, 0.5, 0.5, 0.5);
                    break;
                case 7:
                    temp = ImageFilters.doGamma(nativeBitmap, 0.6, 0.6, 0.6);
                    break;
                case 8:
                    temp = ImageFilters.fastblur(nativeBitmap, 5);
                    break;
                case 9:
                    temp = ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.Beige));
                    break;
                case 10:
                    temp = ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.Bisque));
                    break;
                case 11:
                    temp = ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.DarkSeaGreen));
                    break;
                case 12:
                    temp = ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.BurlyWood));
                    break;
                case 13:
                    temp = ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.DarkKhaki));
                    break;
                case 14:
                    temp = ImageFilters.boost(nativeBitmap, 2, 0.5f);
                    break;
                case 15:
                    temp = ImageFilters.tintImage(nativeBitmap, 50);
                    break;
                case 16:
                    temp = ImageFilters.boost(nativeBitmap, 3, 6.7f);
                    break;
                case 17:
                    temp = ImageFilters.createSepiaToningEffect(nativeBitmap, 1, 100.0, 80.0, 200.0);
                    break;
                case 18:
                    temp = ImageFilters.applySnowEffect(nativeBitmap);
                    break;
                case 19:
                    temp = ImageFilters.applyBlackFilter(nativeBitmap);
                    break;
                case 20:
                    temp = BitmapFilter.changeStyle(nativeBitmap, 7);
                    break;
                // Numbers outside 0 to 20 also return the original.
                default:
                    temp = nativeBitmap;
                    break;
            }
            return temp;
        }
    }
}

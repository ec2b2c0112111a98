/*
 * Robolectric tests that drive the editor screen through its views: they open it on a generated
 * picture, then click its buttons and list cells. They read back its private lists, its pixels,
 * and the intents, toasts and dialogs it produces. Most tests start from openEditor, which has
 * already run the main looper long enough for the stub ads to arrive. After that, time moves only
 * through runFor and runUntil. NATIVE graphics mode gives bitmaps real pixels, so filter results
 * and saved files can be compared pixel by pixel.
 */
package com.selvinex

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.selvinex.adapters.AdapterWithNative
import com.selvinex.aplication.template.R
import com.selvinex.customComponents.ImageArea
import com.selvinex.helpers.filters.ImageFilters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {

  /**
   * Reads a private list field of the editor by name through reflection; a misspelt name makes the
   * test throw rather than see an empty list.
   */
  private fun items(editor: EditorActivity, name: String) = ReflectionHelpers.getField<ArrayList<Any>>(editor, name)

  private fun image(editor: EditorActivity) = editor.findViewById<ImageArea>(R.id.image)

  /**
   * Copies every pixel, row by row, into one array of width times height ints so that two bitmaps
   * can be compared with contentEquals; a 40x30 picture gives 1200 values.
   */
  private fun pixels(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }

  /** The cell that the list's adapter draws for position, bound as the list binds it. */
  private fun cell(editor: EditorActivity, listId: Int, position: Int): View {
    val list = editor.findViewById<RecyclerView>(listId)
    val adapter = list.adapter!!
    // The adapter's getItemViewType picks the holder type, so a slot position comes back as an ad
    // cell and any other position as an item cell, without scrolling the list to it.
    return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
  }

  /**
   * Two getDrawable calls give different objects, but drawables loaded from the same resource
   * share one constant state, so comparing the states tells whether the background came from
   * drawableId.
   */
  private fun sameDrawable(view: View, drawableId: Int) =
    assertEquals(view.context.getDrawable(drawableId)!!.constantState, view.background.constantState)

  @Test
  fun opensOnPictureWithFramesFiltersAndAdSlots() {
    // Storage permission is granted first; without it the editor closes itself on resume, as the
    // last test shows.
    grantStorage()
    val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
      .putExtra("uriToFile", Uri.fromFile(pictureFile()).toString())
    val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    // Only 50 ms pass, less than the 200 ms the stub ads wait, so the slots below still hold
    // EmptyItem rather than ads.
    runFor(50)
    assertEquals(40, image(editor).lastImage.b.width)
    val frames = items(editor, "frameListItems")
    // 20 frames plus three ad slots give 23 items, and the slots sit six apart, at 2, 8 and 14.
    assertEquals(23, frames.size)
    assertEquals(listOf(2, 8, 14), frames.indices.filter { frames[it] is AdapterWithNative.EmptyItem })
    // The first four items are frame_1, frame_2, the slot and frame_3, so past the first slot a
    // frame's position equals its number until the next slot.
    assertEquals(listOf("frame_1", "frame_2", "frame_3"), frames.take(4).filterIsInstance<String>())
    assertEquals("frame_20", frames.last())
    val filters = items(editor, "filterListItems")
    // Filters 0 to 20 make 21 items, and three slots seven apart, at 2, 9 and 16, bring the list
    // to 24.
    assertEquals(24, filters.size)
    assertEquals(listOf(2, 9, 16), filters.indices.filter { filters[it] is AdapterWithNative.EmptyItem })
    assertEquals((0..20).toList(), filters.filterIsInstance<Int>())
    // The banner is the only child placed in the adView container.
    assertEquals(1, editor.findViewById<ViewGroup>(R.id.adView).childCount)
    // The same intent, opened with the filter-ads setting turned off, gives a filter list of the
    // 21 numbers with no slots at all.
    val withoutFilterAds = Robolectric.buildActivity(EditorWithoutFilterAds::class.java, intent).setup().get()
    assertEquals((0..20).toList(), items(withoutFilterAds, "filterListItems"))
  }

  /** The editor of an app whose settings turn the filter list's ads off. */
  class EditorWithoutFilterAds : EditorActivity() {
    /**
     * The value is lazy so that the base resources are read on first use, after the activity has
     * its context, rather than when the object is constructed.
     */
    private val settings by lazy {
      val base = super.getResources()
      object : Resources(base.assets, base.displayMetrics, base.configuration) {
        // Only nativesFilters answers false; every other boolean still comes from the app's real
        // resources.
        override fun getBoolean(id: Int) = id != R.bool.nativesFilters && super.getBoolean(id)
      }
    }

    override fun getResources(): Resources = settings
  }

  @Test
  fun loadedNativeAdsFillTheSlotsInTheAdColours() {
    // openEditor has run the looper for 1000 ms, well past the stub loaders' 200 ms, so every slot
    // now holds a loaded ad.
    val editor = openEditor().get()
    val frames = items(editor, "frameListItems")
    assertTrue(listOf(2, 8, 14).all { frames[it] is UnifiedNativeAd })
    assertTrue(listOf(2, 9, 16).all { items(editor, "filterListItems")[it] is UnifiedNativeAd })
    // Position 9 is the filter list's second ad slot; its cell is a group with the headline first
    // and the call to action second.
    val ad = cell(editor, R.id.filtersList, 9) as ViewGroup
    val resources = editor.resources
    assertEquals(resources.getColor(R.color.adEditorTitleColor, null), (ad.getChildAt(0) as TextView).currentTextColor)
    val callToAction = ad.getChildAt(1) as TextView
    assertEquals(resources.getColor(R.color.adEditorCtaTextColor, null), callToAction.currentTextColor)
    val background = callToAction.background as GradientDrawable
    assertEquals(resources.getColor(R.color.adEditorCtaBgdColor, null), background.color!!.defaultColor)
    // A positive radius shows that the call to action got rounded corners, not just a fill colour.
    assertTrue(background.cornerRadius > 0)
  }

  @Test
  fun listTogglesKeepOneListOpenAndSwapBackgrounds() {
    val editor = openEditor().get()
    val okvir = editor.findViewById<View>(R.id.okvir)
    val filters = editor.findViewById<View>(R.id.filters)
    okvir.performClick()
    runFor(600)
    assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.framesList).visibility)
    sameDrawable(okvir, R.drawable.button_frame_select_click)
    // Opening filters while frames are open closes the frames list and gives okvir back its plain
    // background, so only one list is open at a time.
    filters.performClick()
    runFor(600)
    assertTrue(editor.filter_on && !editor.frame_on)
    assertEquals(View.GONE, editor.findViewById<View>(R.id.framesList).visibility)
    assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.filtersList).visibility)
    sameDrawable(okvir, R.drawable.button_frame_select)
    sameDrawable(filters, R.drawable.button_filters_click)
    // A second click on filters closes its list and restores its plain background.
    filters.performClick()
    runFor(600)
    assertEquals(View.GONE, editor.findViewById<View>(R.id.filtersList).visibility)
    sameDrawable(filters, R.drawable.button_filters)
  }

  @Test
  fun pickingAFrameLaysItOverThePicture() {
    val editor = openEditor().get()
    // Position 3 follows the ad slot at 2, so it holds frame_3.
    cell(editor, R.id.framesList, 3).performClick()
    sameDrawable(editor.findViewById(R.id.Frame), R.drawable.frame_3)
  }

  @Test
  fun filtersRunOnTheOriginalPixelsAndFilterZeroRestoresThem() {
    val editor = openEditor().get()
    val img = image(editor).lastImage
    val original = pixels(img.b)
    // Position 3 comes after the ad slot at 2, so it holds filter 2, the contrast.
    cell(editor, R.id.filtersList, 3).performClick()
    // filterInProgress is already true when the click returns, so the work finishes later and
    // runUntil waits for the flag to drop.
    assertTrue(editor.filterInProgress)
    runUntil { !editor.filterInProgress }
    // The result must equal contrast 80 applied straight to nativeBitmap. nativeBitmap must also
    // still hold the earlier pixels, so each filter starts from the untouched picture, not from
    // the previous result.
    assertTrue(pixels(img.b).contentEquals(pixels(ImageFilters.createContrast(img.nativeBitmap, 80.0))))
    assertTrue(pixels(img.nativeBitmap).contentEquals(original))
    val filters = items(editor, "filterListItems")
    // This skips the slots and clicks filters 1 to 20 in turn; each must change the picture, and a
    // failure message names the filter.
    for (position in filters.indices.filter { filters[it] is Int && filters[it] != 0 }) {
      cell(editor, R.id.filtersList, position).performClick()
      runUntil { !editor.filterInProgress }
      assertFalse("filter " + filters[position], pixels(img.b).contentEquals(original))
    }
    // While a filter is flagged as running, a click on filter 0 does not restore the picture, so
    // filter 20's result stays.
    editor.filterInProgress = true
    cell(editor, R.id.filtersList, 0).performClick()
    assertFalse(pixels(img.b).contentEquals(original))
    editor.filterInProgress = false
    // Once the flag is cleared, the same click brings back the original pixels.
    cell(editor, R.id.filtersList, 0).performClick()
    runUntil { !editor.filterInProgress }
    assertTrue(pixels(img.b).contentEquals(original))
  }

  @Test
  fun cameraPhotoReplacesThePictureAndACancelDeletesTheFile() {
    val editor = openEditor().get()
    editor.findViewById<View>(R.id.camera).performClick()
    val capture = shadowOf(editor).nextStartedActivityForResult
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
    // The capture gets a content URI as its output, not a file path.
    assertEquals("content", (capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) as Uri?)!!.scheme)
    val before = image(editor).lastImage
    // The photo is written straight into the editor's output file, as the camera app would write
    // it.
    pictureFile("photo.png").copyTo(editor.cameraHelper.output)
    shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null)
    // After the result, lastImage is a new object, and the width of 40 matches the file that
    // pictureFile writes.
    assertNotEquals(before, image(editor).lastImage)
    assertEquals(40, image(editor).lastImage.b.width)

    runFor(100)
    editor.findViewById<View>(R.id.camera).performClick()
    val output: File = editor.cameraHelper.output
    // Something is written before the cancel; the cancelled capture must still delete the output
    // file and clear isCameraOn.
    output.writeText("partial")
    shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
    assertFalse(output.exists())
    assertFalse(editor.isCameraOn)
  }

  @Test
  fun galleryPickReplacesThePicture() {
    val editor = openEditor().get()
    val before = image(editor).lastImage
    editor.findViewById<View>(R.id.gallery).performClick()
    val pick = shadowOf(editor).nextStartedActivityForResult
    // The gallery button opens the app's own GalleryActivity rather than a system picker, and the
    // picked file comes back as the result's data.
    assertEquals(GalleryActivity::class.java.name, pick.intent.component!!.className)
    shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pictureFile("other.png"))))
    assertNotEquals(before, image(editor).lastImage)
    assertFalse(editor.galleryOpen)
  }

  @Test
  fun saveWritesTheDrawnPictureUnderTheAppFolder() {
    val editor = openEditor().get()
    // No interstitial comes, so the message must not wait for one.
    ReflectionHelpers.setField(editor, "interstitialAd", InterstitialAd(editor))
    val worker = PausedExecutorService()
    // AsyncTask work waits in this executor until runAll, so the frame click below happens while
    // the file is still pending.
    ShadowPausedAsyncTask.overrideExecutor(worker)
    cell(editor, R.id.framesList, 0).performClick()
    editor.findViewById<View>(R.id.save).performClick()
    // A frame picked while the file is written is not in it.
    cell(editor, R.id.framesList, 1).performClick()
    worker.runAll()
    runUntil { !editor.clickOnSaveOrShare }
    runFor(100)
    val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), editor.getString(R.string.app_name))
    // single() fails unless the save wrote exactly one file into the folder.
    val saved = BitmapFactory.decodeFile(folder.listFiles()!!.single().path)
    val picture = editor.findViewById<View>(R.id.picture)
    // The saved file has the size of the picture view, not that of the 40x30 source.
    assertEquals(picture.width, saved.width)
    assertEquals(picture.height, saved.height)
    assertEquals(0x2d.toFloat(), Color.green(saved.getPixel(1, 1)).toFloat(), 12f)
    assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun shareOpensTheChooserAndBlocksSaveUntilTheUserIsBack() {
    val controller = openEditor()
    val editor = controller.get()
    editor.findViewById<View>(R.id.share).performClick()
    // The chooser is not started by the click itself, so the test polls until it appears.
    runUntil { shadowOf(editor).peekNextStartedActivity() != null }
    val chooser = shadowOf(editor).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    // The stream URI must open through the content resolver and decode to a picture.
    assertTrue(editor.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use { BitmapFactory.decodeStream(it) } != null)
    // The shared text must end with the store address built from the package name.
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=" + editor.packageName))
    // A save click while the user is away in the chooser leaves clickOnSaveOrShare set; pausing
    // and resuming, as when the user comes back, clears it.
    editor.findViewById<View>(R.id.save).performClick()
    assertTrue(editor.clickOnSaveOrShare)
    controller.pause().resume()
    assertFalse(editor.clickOnSaveOrShare)
  }

  @Test
  fun deniedPermissionAsksAgainOrOpensTheSettings() {
    val editor = openEditor().get()
    val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // When a rationale should be shown, the dialog's positive button asks for the permission
    // again.
    shadowOf(editor.packageManager).setShouldShowRequestPermissionRationale(permission[0], true)
    editor.onRequestPermissionsResult(EditorActivity.REQUEST_EXTERNAL_STORAGE_CODE, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    // runFor(0) runs what the click posted without moving the clock on.
    runFor(0)
    assertEquals(permission[0], shadowOf(editor).lastRequestedPermission.requestedPermissions[0])

    // Without a rationale, as after the user chose not to be asked again, the same button opens
    // the app's details screen for its package.
    shadowOf(editor.packageManager).setShouldShowRequestPermissionRationale(permission[0], false)
    editor.onRequestPermissionsResult(EditorActivity.REQUEST_EXTERNAL_STORAGE_CODE, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    runFor(0)
    val settings = shadowOf(editor).nextStartedActivityForResult.intent
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
    assertEquals("package:" + editor.packageName, settings.dataString)
  }

  @Test
  fun backFinishesTheEditor() {
    val editor = openEditor().get()
    editor.onBackPressed()
    runFor(100)
    assertTrue(editor.isFinishing)
  }

  @Test
  fun resumeWithoutStoragePermissionClosesTheEditor() {
    val controller = openEditor()
    // Permission is taken away while the editor is paused, so it must finish when resumed.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    controller.pause().resume()
    assertTrue(controller.get().isFinishing)
  }
}

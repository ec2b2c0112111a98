/*
 * An end-to-end run of the launch flow. StartActivity, after its splash time, starts
 * GalleryActivity for a result; the gallery starts the system picker, and the picked URI reaches
 * EditorActivity as the uriToFile extra. Each activity is built separately, so the test carries
 * every intent and result from one to the next by hand.
 */
package com.selvinex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

  /** The app as a user starts it: splash, picture picker, then the editor on the picked picture. */
  @Test
  fun launchRunsFromSplashThroughPickedPictureToEditor() {
    // Android log output goes to the console, so the whole run can be followed in the test output.
    ShadowLog.stream = System.out
    grantStorage()
    val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    runFor(5000)
    val pick = shadowOf(start).nextStartedActivityForResult
    assertEquals(GalleryActivity::class.java.name, pick.intent.component!!.className)

    val gallery = Robolectric.buildActivity(GalleryActivity::class.java, pick.intent).setup().get()
    val system = shadowOf(gallery).nextStartedActivityForResult
    assertEquals(Intent.ACTION_PICK, system.intent.action)
    val uri = Uri.fromFile(pictureFile()).toString()
    shadowOf(gallery).receiveResult(system.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
    assertTrue(gallery.isFinishing)
    // Robolectric does not route results between separately built activities, so the gallery's
    // result code and intent are delivered to start by hand.
    shadowOf(start).receiveResult(pick.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
    runFor(1000)
    val editorIntent = shadowOf(start).nextStartedActivity
    assertEquals(uri, editorIntent.getStringExtra("uriToFile"))

    val editor = Robolectric.buildActivity(EditorActivity::class.java, editorIntent).setup().get()
    runFor(1000)
    assertFalse(editor.isFinishing)
    println("editor shows " + editor.findViewById<com.selvinex.customComponents.ImageArea>(me.gallery.R.id.image).lastImage.b)
  }
}

/*
 * Shared helpers for the Robolectric tests: a picture file on disk, storage permission, an editor
 * opened on that picture, and two ways to move the paused main looper on. Time passes only when
 * runFor or runUntil is called, so each test decides how far timers and the stub ads' 200 ms loads
 * get.
 */
package com.selvinex

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** Runs the main looper on for the given time, as the app's timers and ads would see it. */
fun runFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until done holds, for work that a background thread hands back to it. */
fun runUntil(done: () -> Boolean) {
  // The limit is 10 seconds of wall-clock time; past it, check throws IllegalStateException with
  // the message "timed out".
  val end = System.currentTimeMillis() + 10000
  while (!done()) {
    check(System.currentTimeMillis() < end) { "timed out" }
    // The real sleep gives the background thread time to work, and runFor then advances the looper
    // 10 ms to run what it posted.
    Thread.sleep(10)
    runFor(10)
  }
}

fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
  .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** A 40x30 picture file with a different mid-tone colour in each quarter. */
fun pictureFile(name: String = "picture.png"): File {
  val colours = intArrayOf(Color.rgb(200, 150, 100), Color.rgb(50, 100, 150), Color.rgb(120, 120, 120), Color.rgb(230, 230, 230))
  // Column over 20 picks left or right and row over 15 picks top or bottom; for example, i = 625
  // is column 25 in row 15, giving 1 + 2 = 3, the light grey quarter.
  val pixels = IntArray(40 * 30) { i -> colours[(i % 40) / 20 + 2 * (i / 600)] }
  val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
  // PNG is lossless, so the quality of 100 has no effect and decoding gives back these exact
  // colours.
  file.outputStream().use { Bitmap.createBitmap(pixels, 40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
  return file
}

/** The editor opened as the launcher opens it, laid out, with its ads loaded. */
fun openEditor(): ActivityController<EditorActivity> {
  // Permission comes first, since an editor without it finishes itself on resume.
  grantStorage()
  // FileProvider keeps its roots across tests, but each test has its own app folders.
  ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
  val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
    .putExtra("uriToFile", Uri.fromFile(pictureFile()).toString())
  val controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
  // 1000 ms is well past the stubs' 200 ms delay, so every ad has arrived.
  runFor(1000)
  return controller
}

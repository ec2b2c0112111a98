package com.selvinex

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Runs the main looper on for the given time, as the app's timers and ads would see it. */
fun runFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
  .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** A 40x30 picture file with a different colour in each quarter. */
fun pictureFile(name: String = "picture.png"): File {
  val pixels = IntArray(40 * 30) { i -> if (i % 40 < 20) (if (i < 600) Color.RED else Color.BLUE) else (if (i < 600) Color.GREEN else Color.WHITE) }
  val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
  file.outputStream().use { Bitmap.createBitmap(pixels, 40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
  return file
}

/** The editor opened as the launcher opens it, laid out, with its ads loaded. */
fun openEditor(): ActivityController<EditorActivity> {
  grantStorage()
  val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
    .putExtra("uriToFile", Uri.fromFile(pictureFile()).toString())
  val controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
  runFor(1000)
  return controller
}

/*
 * Saves a bitmap as a JPEG at quality 95 in a named subfolder of the shared Pictures directory. It
 * then asks the media scanner to index the file so gallery apps list it.
 */
package com.photoStudio.helpers

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/**
 * Writes pictures into the public Pictures folder, where the gallery finds them.
 */
object SavePictureHelper {

  fun saveImage(activity: Activity, fileName: String, folderName: String, bitmap: Bitmap) {
    val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
    folder.mkdirs()
    // Writing through outputStream truncates any existing file of the same name, so saving the
    // same name twice replaces the earlier picture.
    val file = File(folder, "$fileName.jpg")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    MediaScannerConnection.scanFile(activity, arrayOf(file.absolutePath), null, null)
  }
}

package com.filter.camerafilter.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore.Images.Media
import java.io.File

object QFileUtil {
    /** The MediaStore content URI of the image file at [path]: its row when there is one, else a new row. */
    fun getImageContentUri(context: Context, path: String): Uri? {
        context.contentResolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media._ID), Media.DATA + "=?", arrayOf(path), null)
            ?.use { if (it.moveToFirst()) return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, it.getLong(0)) }
        val values = ContentValues()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(Media.DATA, path)
            return context.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)
        }
        // From Android 10 a new row cannot name a file: it takes the file's name and a copy of its bytes.
        values.put(Media.DISPLAY_NAME, File(path).name)
        return context.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
            context.contentResolver.openOutputStream(uri)?.use { File(path).inputStream().copyTo(it) }
        }
    }
}

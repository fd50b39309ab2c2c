package com.filter.camerafilter.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore.Images.Media
import java.io.File

object QFileUtil {
    /** The MediaStore content URI of the image file at [path]: its row, or else a new row with a copy of the file. */
    fun getImageContentUri(context: Context, path: String): Uri? {
        val resolver = context.contentResolver
        resolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media._ID), Media.DATA + "=?", arrayOf(path), null)?.use {
            if (it.moveToFirst()) return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, it.getLong(0))
        }
        // A new row cannot name a file from Android 10 on: MediaStore makes the file, and the image is copied in.
        val values = ContentValues()
        values.put(Media.DISPLAY_NAME, File(path).name)
        return resolver.insert(Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
            resolver.openOutputStream(uri)?.use { File(path).inputStream().copyTo(it) }
        }
    }
}

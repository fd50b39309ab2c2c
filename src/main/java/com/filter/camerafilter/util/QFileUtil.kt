package com.filter.camerafilter.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore.Images.Media
import java.io.File

object QFileUtil {
    fun getImageContentUri(context: Context, path: String): Uri? {
        val resolver = context.contentResolver
        resolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media._ID), Media.DATA + "=?", arrayOf(path), null)?.use {
            if (it.moveToFirst()) return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, it.getLong(0))
        }
        // From Android 10 a new row cannot name a file: the image is copied into the one it gets.
        val values = ContentValues()
        values.put(Media.DISPLAY_NAME, File(path).name)
        return resolver.insert(Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
            resolver.openOutputStream(uri)?.use { File(path).inputStream().copyTo(it) }
        }
    }
}

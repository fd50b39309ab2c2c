/*
 * Permission helpers: missingPermissions lists the given permissions still needed, and
 * requestPermission asks only for those and calls back once all of them are granted.
 */
package com.evraria.module_permission

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.ContextCompat

/** The permissions not held yet, less one that this Android version does not grant. */
fun Context.missingPermissions(permissions: List<String>) = permissions.filter {
    // From API 33 WRITE_EXTERNAL_STORAGE is skipped, and below it READ_MEDIA_IMAGES is skipped; on
    // API 33 the list [READ_MEDIA_IMAGES, WRITE_EXTERNAL_STORAGE] checks only READ_MEDIA_IMAGES.
    it != (if (Build.VERSION.SDK_INT >= 33) WRITE_EXTERNAL_STORAGE else READ_MEDIA_IMAGES) &&
        ContextCompat.checkSelfPermission(this, it) != PERMISSION_GRANTED
}

fun ComponentActivity.requestPermission(permissions: List<String>, onGranted: () -> Unit) {
    val missing = missingPermissions(permissions)
    if (missing.isEmpty()) return onGranted()
    // lateinit lets the callback refer to its own launcher, and unregistering there frees the
    // fixed key after one answer.
    lateinit var launcher: ActivityResultLauncher<Array<String>>
    launcher = activityResultRegistry.register("requestPermission", RequestMultiplePermissions()) {
        launcher.unregister()
        // onGranted runs only if every permission asked for came back granted; otherwise nothing
        // happens.
        if (!it.containsValue(false)) onGranted()
    }
    launcher.launch(missing.toTypedArray())
}

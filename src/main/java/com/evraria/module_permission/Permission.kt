package com.evraria.module_permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** The permissions that the running Android version grants and this context does not hold yet. */
fun Context.missingPermissions(permissions: List<String>) = permissions.filter {
    when (it) {
        Manifest.permission.READ_MEDIA_IMAGES -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        else -> true
    } && ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
}

/** Requests the missing permissions and runs [onGranted] once all are granted; a denial runs nothing. */
fun ComponentActivity.requestPermission(permissions: List<String>, onGranted: () -> Unit) {
    val missing = missingPermissions(permissions)
    if (missing.isEmpty()) return onGranted()
    // Registered at the call, after the screen has started, so it is unregistered by hand.
    lateinit var launcher: ActivityResultLauncher<Array<String>>
    launcher = activityResultRegistry.register("requestPermission", ActivityResultContracts.RequestMultiplePermissions()) {
        launcher.unregister()
        if (it.values.all { granted -> granted }) onGranted()
    }
    launcher.launch(missing.toTypedArray())
}

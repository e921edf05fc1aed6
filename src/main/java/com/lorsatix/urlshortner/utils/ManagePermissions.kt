/*
 * Runs the runtime-permission round trip for one fixed list and request code. checkPermissions
 * asks only for what is still denied, and processPermissionsResult judges the answer the system
 * returns under that code.
 */
package com.lorsatix.urlshortner.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the given runtime permissions under requestCode and takes the user's answer.
 */
class ManagePermissions(val activity: Activity, val list: List<String>, val code: Int) {

    fun checkPermissions() {
        val denied = list.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // When every permission is already granted, no request is made and so no result comes
        // back.
        if (denied.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toTypedArray(), code)
        }
    }

    /**
     * True when every permission asked for under code was granted; the answer is shown as a toast.
     */
    fun processPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        // A different requestCode or an empty grantResults counts as denied, even if the
        // permissions were granted earlier.
        val granted = requestCode == code && grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        Toast.makeText(activity, if (granted) "Permissions granted." else "Permissions denied.", Toast.LENGTH_SHORT).show()
        return granted
    }
}

/*
 * Makes sure storage permission is held before the user reaches the Lock screen. onCreate checks
 * WRITE_EXTERNAL_STORAGE. If it is already granted, it opens Lock and finishes. Otherwise it shows
 * a toast and calls reqPermissions, which asks for read and write storage under
 * WRITE_STORAGE_CODE. onRequestPermissionsResult then opens Lock on a grant or finishes on a
 * denial, so this activity never stays on screen once the permission step is over.
 */
package com.norbelix.uxplayer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norbelix.uxplayer.activity.Lock
import com.norbelix.uxplayer.utils.Support

class MainActivity : AppCompatActivity() {
    lateinit var support: Support
    /**
     * Request code that links the request made in reqPermissions to the check in
     * onRequestPermissionsResult; both must use the same value or the result is ignored.
     */
    val WRITE_STORAGE_CODE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        support = Support(this)
        var isGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (isGranted != PackageManager.PERMISSION_GRANTED) {
            support.writeToast("Storage Permission Needed!")
            reqPermissions()
        } else {
            startActivity(Intent(this, Lock::class.java))

            finish()
        }

    }

    fun reqPermissions() {

        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),WRITE_STORAGE_CODE)

        } else {
           support.writeToast("Permission Already Granted")

            startActivity(Intent(this, Lock::class.java))

            finish()

        }

    }

    /**
     * grantResults[0] is the answer for the first requested entry, READ_EXTERNAL_STORAGE. An empty
     * array, which the platform delivers when the request is interrupted, is treated as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Checking the request code of our request.
        if (requestCode == WRITE_STORAGE_CODE) {
            // If permission is granted
            if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                support.writeToast("permission is granted!")
                startActivity(Intent(this, Lock::class.java))
                finish()
            } else {
                support.writeToast("Permission is denied!")
                // On denial the activity just finishes without opening Lock; the next launch goes
                // through onCreate and asks again.
                finish()
            }
        }
    }
}

/*
 * Checks MainActivity's storage permission step. Without the two storage permissions, setup shows
 * a toast and requests both. answer feeds back one result for both, checks that the activity
 * finishes, and returns every activity it started, which the tests then search for Lock. With the
 * permissions granted in advance, no request is made and Lock is started at once.
 */
package com.norbelix.uxplayer

import android.Manifest
import android.content.pm.PackageManager
import com.norbelix.uxplayer.activity.Lock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // what the activity started, the permission request among them
    private fun answer(result: Int): List<String?> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The toast comes from setup itself, before any answer is given.
        assertEquals("Storage Permission Needed!", ShadowToast.getTextOfLatestToast())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(storage.toList(), request.requestedPermissions.toList())
        // The request code is echoed from the recorded request, and both permissions get the same
        // result.
        activity.onRequestPermissionsResult(request.requestCode, storage, intArrayOf(result, result))
        assertTrue(activity.isFinishing)
        // Each nextStartedActivity call removes one intent, so the sequence ends at null after
        // listing all started activities in order. An intent with no component gives a null entry.
        return generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
    }

    @Test
    fun grantedStorageStartsLock() {
        val started = answer(PackageManager.PERMISSION_GRANTED)
        assertEquals("permission is granted!", ShadowToast.getTextOfLatestToast())
        assertTrue(Lock::class.java.name in started)
    }

    @Test
    fun deniedStorageFinishesWithoutLock() {
        val started = answer(PackageManager.PERMISSION_DENIED)
        assertEquals("Permission is denied!", ShadowToast.getTextOfLatestToast())
        assertFalse(Lock::class.java.name in started)
    }

    @Test
    fun alreadyGrantedGoesStraightToLock() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
        assertEquals(Lock::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

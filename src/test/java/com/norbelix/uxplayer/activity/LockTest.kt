/*
 * Exercises LockSetup and Lock together. Both use the password and lock status that LockSetup
 * saves, so a password saved through one activity changes what a later Lock or LockSetup does
 * within the same test. Lock checks the password as it is typed, with no button press, and opens
 * Home when it matches. With the lock off, Lock forwards to Home and finishes straight away.
 */
package com.norbelix.uxplayer.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.norbelix.uxplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LockTest {
    private fun lockSetup() = Robolectric.buildActivity(LockSetup::class.java).setup().get()
    private fun lock() = Robolectric.buildActivity(Lock::class.java).setup().get()
    /**
     * Gives null when the activity started nothing.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className
    private fun Activity.button(id: Int) = findViewById<Button>(id)

    /**
     * Types a password into the setup field and presses save, which is how every test here stores
     * one.
     */
    private fun LockSetup.save(password: String) {
        findViewById<EditText>(R.id.setPassword).setText(password)
        button(R.id.btSavePassword).performClick()
    }

    @Test
    fun savedPasswordLocksTheAppAndUnlocksIt() {
        lockSetup().save("1234")
        assertEquals("Password Saved!!", ShadowToast.getTextOfLatestToast())
        // A fresh LockSetup must reflect the stored state: the disable button shown, save disabled
        // and the saved password filled in.
        val again = lockSetup()
        assertEquals(View.VISIBLE, again.button(R.id.btDisavble).visibility)
        assertFalse(again.button(R.id.btSavePassword).isEnabled)
        assertEquals("1234", again.findViewById<EditText>(R.id.setPassword).text.toString())

        val lock = lock()
        // With the lock on, Lock waits for input instead of moving on.
        assertEquals(null, started(lock))
        lock.findViewById<EditText>(R.id.etLockPassword).setText("1234")
        assertEquals("Login Successful !!", ShadowToast.getTextOfLatestToast())
        assertEquals(Home::class.java.name, started(lock))
    }

    @Test
    fun disableTurnsTheLockOff() {
        val setup = lockSetup()
        setup.save("1234")
        // Disabling hides the disable button and re-enables save on the same screen.
        setup.button(R.id.btDisavble).performClick()
        assertEquals(View.GONE, setup.button(R.id.btDisavble).visibility)
        assertTrue(setup.button(R.id.btSavePassword).isEnabled)
        val lock = lock()
        assertEquals(Home::class.java.name, started(lock))
        assertTrue(lock.isFinishing)
    }

    @Test
    fun emptyShortAndWrongPasswordsAreRefused() {
        val setup = lockSetup()
        setup.save("")
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast())
        // "123" has three characters, one short of the four needed.
        setup.save("123")
        assertEquals("Password Must be at least 4 Digit", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, setup.button(R.id.btDisavble).visibility)
        // Neither refused save turned the lock on, so Lock goes straight to Home.
        assertEquals(Home::class.java.name, started(lock()))

        setup.save("1234")
        val lock = lock()
        // A wrong password starts nothing and leaves Lock open.
        lock.findViewById<EditText>(R.id.etLockPassword).setText("4321")
        assertEquals(null, started(lock))
        assertFalse(lock.isFinishing)
    }
}

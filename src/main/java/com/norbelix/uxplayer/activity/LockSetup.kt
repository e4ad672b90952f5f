/*
 * Lets the user set or clear the app-lock password kept through SaveData. Button states follow
 * lockStatus. With status 1 the disable button is visible, save is disabled and the field shows
 * the stored password; with 0 it is the other way round. Saving validates the input, stores the
 * password and sets status 1. Disabling only resets the status to 0.
 */
package com.norbelix.uxplayer.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.utils.SaveData
import com.norbelix.uxplayer.utils.Support

class LockSetup : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_setup)

        supportActionBar!!.title="Setup App Lock"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (SaveData(this).lockStatus == 1) {
            findViewById<Button>(R.id.btDisavble).visibility = View.VISIBLE
            findViewById<Button>(R.id.btSavePassword).isEnabled = false
            findViewById<EditText>(R.id.setPassword).setText(SaveData(this).password)
        } else {
            findViewById<Button>(R.id.btDisavble).visibility = View.GONE
            findViewById<Button>(R.id.btSavePassword).isEnabled = true

        }

        findViewById<Button>(R.id.btSavePassword).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var password = findViewById<EditText>(R.id.setPassword).text.toString().trim()
                // Validation works on the trimmed text, so "   " is rejected as empty and "abc"
                // (length 3) as too short, while "abcd" is accepted. The length check counts any
                // characters, not only digits.
                if (password.length == 0) {
                    Support(this@LockSetup).writeToast("Please Enter Password")
                    return
                }
                if (password.length < 4) {
                    Support(this@LockSetup).writeToast("Password Must be at least 4 Digit")
                    return
                }
                // The password is stored before the status is set to 1, so when Lock sees status 1
                // a password is already in place.
                SaveData(this@LockSetup).savePassword(password)
                Support(this@LockSetup).writeToast("Password Saved!!")
                SaveData(this@LockSetup).saveLockStatus(1)
                findViewById<Button>(R.id.btDisavble).visibility = View.VISIBLE
                findViewById<Button>(R.id.btSavePassword).isEnabled = false

            }

        })

        findViewById<Button>(R.id.btDisavble).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabling leaves the stored password untouched; the next save overwrites it.
                SaveData(this@LockSetup).saveLockStatus(0)
                findViewById<Button>(R.id.btDisavble).visibility = View.GONE
                findViewById<Button>(R.id.btSavePassword).isEnabled = true

            }

        })

    }

    /**
     * onBackPressed finishes this screen and returns to whatever launched it, Home in the drawer
     * flow; the super result is returned only to satisfy the override.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}

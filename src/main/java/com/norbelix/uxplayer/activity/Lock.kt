/*
 * Gates entry to Home behind the stored app-lock password. When SaveData reports lockStatus 0, it
 * opens Home and finishes right away. Otherwise it loads a banner ad and checks the password field
 * against the stored password on every keystroke. Home opens the moment the two match, so there is
 * no submit button.
 */
package com.norbelix.uxplayer.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.google.android.material.textfield.TextInputEditText
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.utils.SaveData
import com.norbelix.uxplayer.utils.Support

class Lock : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)

        if (SaveData(this).lockStatus == 0) {
            startActivity(Intent(this, Home::class.java))
            finish()
        }

        var support:Support= Support(this)

        var adView = findViewById<AdView>(R.id.adView2)
        support.loadBannerAds(adView)

        findViewById<TextInputEditText>(R.id.etLockPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The check runs on each edit and reads the stored password afresh each time. Input is
            // trimmed first, so typing "1234 " unlocks a stored "1234"; any non-matching prefix
            // simply waits for more input.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var passwd = findViewById<TextInputEditText>(R.id.etLockPassword).text.toString().trim()
                if (passwd == SaveData(this@Lock).password) {
                    Support(this@Lock).writeToast("Login Successful !!")
                    startActivity(Intent(this@Lock, Home::class.java))
                    finish()

                }

            }

        })

    }
}

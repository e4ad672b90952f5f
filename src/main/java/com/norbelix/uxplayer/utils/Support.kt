/*
 * Wraps a Context to show short toasts, write debug log lines and load a banner ad with a default
 * AdRequest.
 */
package com.norbelix.uxplayer.utils

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class Support(val context: Context) {

    fun writeToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun writeLog(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun loadBannerAds(adView: AdView) {
        adView.loadAd(AdRequest.Builder().build())
    }
}

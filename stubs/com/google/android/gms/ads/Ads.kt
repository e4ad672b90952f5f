// Stand-in for the Google Mobile Ads SDK (AdView, AdRequest): there is no ad service here, so a banner slot
// is an empty view and loading an ad into it does nothing.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Unlike the real SDK, this loads and shows no ad.
     */
    fun loadAd(request: AdRequest) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

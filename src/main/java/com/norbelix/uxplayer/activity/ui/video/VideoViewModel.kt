/*
 * Exposes one fixed string as read-only LiveData, keeping the mutable source private so only this
 * class can set it.
 */
package com.norbelix.uxplayer.activity.ui.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VideoViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is gallery Fragment"
    }
    val text: LiveData<String> = _text
}

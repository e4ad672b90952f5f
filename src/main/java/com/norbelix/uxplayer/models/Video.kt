/*
 * Immutable record of one video; its id is used as the MediaStore _ID on delete.
 */
package com.norbelix.uxplayer.models

import android.net.Uri

data class Video(
    val id: Long,
    val uri: Uri,
    val name: String,
    val duration: Int,
    val size: Int
)

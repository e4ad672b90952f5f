/*
 * Immutable record of one music track: ids, artist, album, track name, data, duration and an
 * optional bitmap.
 */
package com.norbelix.uxplayer.models

import android.graphics.Bitmap

data class Music(val id: Long,
                 val artists: String,
                 val album: String,
                 val track: String,
                 val data: String,
                 val albumId: Long,
                 val duration: Long,
                 val bm: Bitmap?
)

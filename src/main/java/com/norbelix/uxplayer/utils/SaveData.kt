/*
 * Keeps the app lock settings and the song list in the private SharedPreferences file "uxplayer".
 * Each getter reads the stored value on every access. Each save uses apply, which updates the
 * in-memory preferences at once and writes to disk in the background. Songs are stored as one JSON
 * array string, so saveSongList replaces the whole list each time and readSongsList rebuilds Music
 * objects from it.
 */
package com.norbelix.uxplayer.utils

import android.content.Context
import com.norbelix.uxplayer.models.Music
import org.json.JSONArray
import org.json.JSONObject

class SaveData(context: Context) {
    private val prefs = context.getSharedPreferences("uxplayer", Context.MODE_PRIVATE)

    // 0 off, 1 on
    val lockStatus: Int
        get() = prefs.getInt("lockStatus", 0)

    /**
     * A missing key yields the default, so the non-null assertion holds because savePassword only
     * ever stores non-null strings.
     */
    val password: String
        get() = prefs.getString("password", "")!!

    fun savePassword(password: String) {
        prefs.edit().putString("password", password).apply()
    }

    fun saveLockStatus(status: Int) {
        prefs.edit().putInt("lockStatus", status).apply()
    }

    // every field but the cover bitmap, which can't be stored
    fun saveSongList(list: ArrayList<Music>) {
        val songs = JSONArray()
        for (song in list) {
            songs.put(
                JSONObject().put("id", song.id).put("artists", song.artists).put("album", song.album)
                    .put("track", song.track).put("data", song.data).put("albumId", song.albumId)
                    .put("duration", song.duration)
            )
        }
        // The whole array goes under one key, so a later save overwrites the earlier list instead
        // of adding to it.
        prefs.edit().putString("songs", songs.toString()).apply()
    }

    fun readSongsList(): ArrayList<Music> {
        // The "[]" default makes a list that was never saved read back as empty. getLong and
        // getString below throw JSONException if an entry lacks one of the keys.
        val songs = JSONArray(prefs.getString("songs", "[]"))
        val list = ArrayList<Music>()
        for (i in 0 until songs.length()) {
            val song = songs.getJSONObject(i)
            // The cover is passed as null, so every song read back here has no bitmap.
            list.add(
                Music(
                    song.getLong("id"), song.getString("artists"), song.getString("album"), song.getString("track"),
                    song.getString("data"), song.getLong("albumId"), song.getLong("duration"), null
                )
            )
        }
        return list
    }
}

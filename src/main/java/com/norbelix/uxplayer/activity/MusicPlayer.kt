/*
 * Plays songs from the list read through SaveData, using one MediaPlayer kept in the companion
 * object so that a later screen can find and release a player an earlier one left running.
 * onCreate takes the starting index from the "pos" extra and starts that song. It wires up the
 * play, next, back and seek-bar controls, and starts a thread that copies the playback position
 * into the seek bar every half second. playNextSong and playPreviousSong each stop and release the
 * shared player, step pos around the list with wrap-around, build a new player and refresh the
 * title, cover art and duration. showNextSong then fills the panel describing the song after pos.
 */
package com.norbelix.uxplayer.activity

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.models.Music
import com.norbelix.uxplayer.utils.SaveData
import com.norbelix.uxplayer.utils.Support

import java.util.ArrayList

class MusicPlayer : AppCompatActivity() {

    /**
     * Index into musicList of the song now loaded; both skip methods and showNextSong read it, so
     * it must stay between 0 and musicList.size minus one.
     */
    var pos = 0
    lateinit var musicList: ArrayList<Music>
    lateinit var currentSong: Music
    lateinit var nextSong: Music

    /**
     * Kept in the companion so it outlives a single activity instance; onCreate releases whatever
     * player is left here before making its own.
     */
    companion object {
        var mediaPlayer = MediaPlayer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "Now Playing"

        musicList = SaveData(this).readSongsList()
        Support(this).writeLog("mplayer", "list : $musicList")
        Support(this).loadBannerAds(findViewById<AdView>(R.id.adView1))

        // keeps the seek bar in step with the playback position
        val seekBarUpdater = Thread(Runnable {
            // Reads the companion player on every tick, so after a skip it follows the newly
            // created player; the loop ends once the position reaches the duration read on the
            // latest tick.
            var currentPosition = 0
            var totalTime = mediaPlayer.duration
            while (currentPosition < totalTime) {
                try {
                    Thread.sleep(500)
                    currentPosition = mediaPlayer.currentPosition
                    totalTime = mediaPlayer.duration
                    var seekbar = findViewById<SeekBar>(R.id.seekbar)
                    // Writing the position into the bar is what lets onProgressChanged notice when
                    // a track has reached its end.
                    seekbar.progress = currentPosition
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        })

        // The starting index comes from the launching intent, and 0 is used when the extra is
        // absent.
        pos = intent.getIntExtra("pos", 0)
        currentSong = musicList[pos]
        findViewById<TextView>(R.id.tvSongTitle).text =
            currentSong.track + "(" + currentSong.artists + ")"
        var uri = Uri.parse(currentSong.data)

        // Both blocks tear down the shared player, and the second test holds for any non-null
        // player, so every onCreate ends up with a newly created one.
        if (mediaPlayer.isPlaying) {
            Support(this).writeLog("mPlayer", "is playing")
            mediaPlayer.reset()
            mediaPlayer.release()
            mediaPlayer = MediaPlayer()
        }
        if (null != mediaPlayer) {
            mediaPlayer.reset()
            mediaPlayer.release()
            mediaPlayer = MediaPlayer()
        }
        // Preparation is synchronous; if the source cannot be opened, the error is only logged and
        // the screen still loads.
        try {
            mediaPlayer.setDataSource(this, uri)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            Support(this).writeLog("error", "e : ${e.message}")
        }
        // The bar's range is in milliseconds, the same unit that the updater thread writes and
        // that seekTo reads.
        findViewById<SeekBar>(R.id.seekbar).max = mediaPlayer.duration
        findViewById<TextView>(R.id.tvDuration).setText(longToDuration(currentSong.duration))
        // The stop icon marks the playing state, and the click handler swaps it with the play icon
        // on each toggle.
        findViewById<ImageView>(R.id.ivplayButton).setImageDrawable(getDrawable(R.drawable.ic_stop))
        findViewById<ImageView>(R.id.ivCoverArt).setImageBitmap(currentSong.bm)
        seekBarUpdater.start()

        findViewById<ImageView>(R.id.ivplayButton).setOnClickListener {

            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                findViewById<ImageView>(R.id.ivplayButton)
                    .setImageDrawable(getDrawable(R.drawable.ic_play_button))
            } else {
                mediaPlayer.start()
                findViewById<ImageView>(R.id.ivplayButton)
                    .setImageDrawable(getDrawable(R.drawable.ic_stop))
            }
        }

        findViewById<ImageView>(R.id.ivNext).setOnClickListener {
            playNextSong()
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            playPreviousSong()
        }

        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress equal to the bar's maximum, which is the track length, moves on to the
                // next song, so playback continues through the list.
                if (progress == mediaPlayer.duration) {
                    playNextSong()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Seeking happens only when the finger lifts, so dragging the thumb alone does not
            // move playback.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mediaPlayer.seekTo(seekBar.progress)
            }
        })
        showNextSong()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    fun showNextSong() {
        // Looks one song ahead with wrap-around: with five songs and pos 4, it shows index 0.
        val nextSong = musicList[(pos + 1) % musicList.size]
        findViewById<TextView>(R.id.tvMusicTitle).text = nextSong.track
        findViewById<TextView>(R.id.tvMusicArtist).text = nextSong.artists
        findViewById<TextView>(R.id.tvMusicTime).text = longToDuration(nextSong.duration)
    }

    fun playNextSong() {
        mediaPlayer.stop()
        mediaPlayer.release()
        // A released player cannot be reused, so a fresh instance replaces it before the new
        // source is set.
        mediaPlayer = MediaPlayer()

        pos = (pos + 1) % musicList.size
        nextSong = musicList[pos]
        val uri = Uri.parse(nextSong.data)
        try {
            mediaPlayer.setDataSource(this, uri)
            mediaPlayer.prepare()
        } catch (e: Exception) {
            Support(this).writeLog("error", "e : ${e.message}")
        }

        findViewById<TextView>(R.id.tvSongTitle).text =
            nextSong.track + "(" + nextSong.artists + ")"
        findViewById<ImageView>(R.id.ivCoverArt).setImageBitmap(nextSong.bm)
        findViewById<TextView>(R.id.tvDuration).text = longToDuration(nextSong.duration)
        findViewById<SeekBar>(R.id.seekbar).max = mediaPlayer.duration

        try {
            mediaPlayer.start()
            findViewById<SeekBar>(R.id.seekbar).progress = 0
        } catch (e: Exception) {
            Support(this).writeLog("error", "e : ${e.message}")
        }
        showNextSong()
    }

    fun playPreviousSong() {
        mediaPlayer.stop()
        mediaPlayer.release()
        // Wraps backward: at pos 0 it becomes musicList.size and the decrement then gives the last
        // index, while at pos 3 the result is 2.
        pos = if (pos - 1 < 0) musicList.size else pos
        pos--
        val song = musicList[pos]
        val uri = Uri.parse(song.data)

        findViewById<TextView>(R.id.tvDuration).text = longToDuration(song.duration)
        findViewById<TextView>(R.id.tvSongTitle).text = "${song.track}(${song.artists})"
        findViewById<ImageView>(R.id.ivCoverArt).setImageBitmap(song.bm)

        mediaPlayer = MediaPlayer()

        try {
            mediaPlayer.setDataSource(this, uri)
            mediaPlayer.prepare()
        } catch (e: Exception) {
            Support(this).writeLog("error", "e : ${e.message}")
        }
        findViewById<SeekBar>(R.id.seekbar).max = mediaPlayer.duration
        try {
            mediaPlayer.start()
            findViewById<SeekBar>(R.id.seekbar).progress = 0
        } catch (e: Exception) {
            Support(this).writeLog("error", "e : ${e.message}")
        }
        showNextSong()
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, padding only the seconds: 3725000 gives
     * 1:2:05, and 65000 gives 1:05 because the hour part is left out below one hour.
     */
    fun longToDuration(millisecond: Long): String {
        val hour = millisecond / (60 * 60 * 1000)
        val remainder = millisecond % (60 * 60 * 1000)
        val min = remainder / (60 * 1000)
        val sec = remainder % (60 * 1000) / 1000
        return (if (hour > 0) "$hour:" else "") +
                "$min:${if (sec < 10) "0$sec" else "$sec"}"
    }
}

/*
 * Plays songs from a fake MediaStore through the Songs page and MusicPlayer. Before each test the
 * provider gets three songs and ShadowMediaPlayer gets each file's duration; Home is then built
 * and reads the list. openPlayer taps a row and builds MusicPlayer from the intent that tap
 * started. The checks read the player through MusicPlayer.mediaPlayer, reached through the class
 * rather than an instance. Controllers are kept so every opened player is shut down after the
 * test.
 */
package com.norbelix.uxplayer.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.provider.MediaStore.Audio.Media
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norbelix.uxplayer.MediaProvider
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.adapters.MusicAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicTest {
    /**
     * Columns match the projection set in phone: id, artist, album, title, path, album id, and
     * duration in ms. 185_000 ms shows as "3:05", 3_725_000 as "1:2:05" and 59_000 as "0:59".
     */
    private val songs = listOf(
        arrayOf<Any>(1L, "Ann", "First", "Alpha", "/music/alpha.mp3", 11L, 185_000L),
        arrayOf<Any>(2L, "Ben", "Second", "Beta", "/music/beta.mp3", 12L, 3_725_000L),
        arrayOf<Any>(3L, "Cat", "Third", "Gamma", "/music/gamma.mp3", 13L, 59_000L)
    )
    private lateinit var home: Home
    private val players = mutableListOf<ActivityController<MusicPlayer>>()

    @Before
    fun phone() {
        // Registered under the "media" authority, the fake answers MediaStore URIs such as the
        // external audio one.
        val media = Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        media.tables[Media.EXTERNAL_CONTENT_URI] = arrayOf(
            Media._ID, Media.ARTIST, Media.ALBUM, Media.TITLE, Media.DATA, Media.ALBUM_ID, Media.DURATION
        ) to songs
        for (song in songs) {
            // MediaInfo takes the duration as an Int and a preparation delay of 0, so a player
            // prepares without delay and reports the song's length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[4] as String), ShadowMediaPlayer.MediaInfo((song[6] as Long).toInt(), 0))
        }
        home = Robolectric.buildActivity(Home::class.java).setup().get()
    }

    private fun songRows(): RecyclerView {
        // Page 1 of the home pager is the Songs tab. Idling creates its fragment and lays out the
        // rows.
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        return home.findViewById(R.id.rvMusic)
    }

    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun openPlayer(row: Int): MusicPlayer {
        songRows().getChildAt(row).performClick()
        val intent: Intent = shadowOf(home).nextStartedActivity
        assertEquals(MusicPlayer::class.java.name, intent.component!!.className)
        // Keeping the controller lets closePlayers pause, stop and destroy the player later.
        return Robolectric.buildActivity(MusicPlayer::class.java, intent).setup().also { players += it }.get()
    }

    @After
    fun closePlayers() {
        // a closed player's seek bar thread no longer posts to the main looper of the tests that follow
        players.forEach { it.pause().stop().destroy() }
    }

    /**
     * Checks the screen and the player together. The title reads like "Beta(Ben)", and the
     * duration text and the next song's title must match. The data source path is built from the
     * lower-cased track, so "Beta" gives "/music/beta.mp3". Playback must be running, with the
     * seek bar's max equal to the duration.
     */
    private fun MusicPlayer.plays(track: String, artist: String, time: String, next: String) {
        assertEquals("$track($artist)", findViewById<TextView>(R.id.tvSongTitle).text.toString())
        assertEquals(time, findViewById<TextView>(R.id.tvDuration).text.toString())
        assertEquals(next, findViewById<TextView>(R.id.tvMusicTitle).text.toString())
        assertEquals(DataSource.toDataSource("/music/${track.lowercase()}.mp3"), shadowOf(MusicPlayer.mediaPlayer).dataSource)
        assertTrue(MusicPlayer.mediaPlayer.isPlaying)
        assertEquals(MusicPlayer.mediaPlayer.duration, findViewById<SeekBar>(R.id.seekbar).max)
    }

    private fun SeekBar.follows(position: Int) {
        // The shadow player's position moves with the main looper clock, so idling for the gap to
        // the target brings it there. From 0, follows(10_000) idles 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(position - MusicPlayer.mediaPlayer.currentPosition.toLong()))
        val end = System.currentTimeMillis() + 5_000
        // The seek bar is updated from another thread, so the progress is polled for up to 5
        // seconds before the check.
        while (progress != position && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(position, progress)
    }

    @Test
    fun songsPageShowsTitleArtistTimeAndCover() {
        val rows = songRows()
        // All three songs fit on screen, so each has a laid-out child row.
        assertEquals(3, rows.childCount)
        assertEquals(listOf("Alpha", "Beta", "Gamma"), (0..2).map { rows.text(it, R.id.tvTitle) })
        assertEquals(listOf("Ann", "Ben", "Cat"), (0..2).map { rows.text(it, R.id.tvArtist) })
        // Durations are shown as hours:minutes:seconds, with only the seconds padded, and the
        // hours are left out when zero.
        assertEquals(listOf("3:05", "1:2:05", "0:59"), (0..2).map { rows.text(it, R.id.tvTime) })
        val covers = (0..2).map { (rows.getChildAt(it).findViewById<ImageView>(R.id.ivMusic).drawable as BitmapDrawable).bitmap }
        // the album art, scaled (Robolectric's MediaStore always has one, so the fallback icon isn't reached)
        assertEquals(listOf(30, 30, 30), covers.map { it.width })

        // a row recycled for a song without a cover shows the fallback icon, not the last song's cover
        val adapter = rows.adapter as MusicAdapter
        // Appends a fourth entry, at index 3, copied from the first but with no bitmap.
        adapter.list.add(adapter.list[0].copy(bm = null))
        val holder = adapter.createViewHolder(rows, 0)
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 3)
        // Icons are compared by the resource id each drawable was created from.
        assertEquals(shadowOf(home.getDrawable(R.drawable.ic_music_player)).createdFromResId, shadowOf(holder.image.drawable).createdFromResId)
    }

    @Test
    fun tappedSongPlaysFromTheShownList() {
        // Row 1 is Beta, so the next song shown is Gamma by Cat.
        val player = openPlayer(1)
        assertEquals("Now Playing", player.supportActionBar!!.title)
        // The player gets the same list, in the order shown on the page.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), player.musicList.map { it.track })
        player.plays("Beta", "Ben", "1:2:05", "Gamma")
        assertEquals("Cat", player.findViewById<TextView>(R.id.tvMusicArtist).text.toString())
        assertEquals("0:59", player.findViewById<TextView>(R.id.tvMusicTime).text.toString())

        val seekbar = player.findViewById<SeekBar>(R.id.seekbar)
        seekbar.progress = 60_000
        // Setting progress alone does not seek; the player seeks only when the drag is reported
        // finished.
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60_000, MusicPlayer.mediaPlayer.currentPosition)
    }

    @Test
    fun nextAndPreviousWrapAndPlayPauses() {
        val player = openPlayer(0)
        // Back from the first song wraps to the last, and next from the last wraps to the first.
        player.findViewById<ImageView>(R.id.ivBack).performClick()
        player.plays("Gamma", "Cat", "0:59", "Alpha")
        player.findViewById<ImageView>(R.id.ivNext).performClick()
        player.plays("Alpha", "Ann", "3:05", "Beta")

        val play = player.findViewById<ImageView>(R.id.ivplayButton)
        // The first tap pauses and shows the play icon; the second resumes and shows the stop
        // icon.
        play.performClick()
        assertFalse(MusicPlayer.mediaPlayer.isPlaying)
        assertEquals(shadowOf(player.getDrawable(R.drawable.ic_play_button)).createdFromResId, shadowOf(play.drawable).createdFromResId)
        play.performClick()
        assertTrue(MusicPlayer.mediaPlayer.isPlaying)
        assertEquals(shadowOf(player.getDrawable(R.drawable.ic_stop)).createdFromResId, shadowOf(play.drawable).createdFromResId)
    }

    @Test
    fun seekBarFollowsALongerNextSong() {
        val player = openPlayer(0)
        val seekbar = player.findViewById<SeekBar>(R.id.seekbar)
        // Positions 200_000 and 260_000 are past Alpha's 185_000 ms. They can only be reached once
        // the seek bar follows Beta, which runs 3_725_000 ms.
        seekbar.follows(10_000)
        player.findViewById<ImageView>(R.id.ivNext).performClick()
        seekbar.follows(200_000)
        seekbar.follows(260_000)
    }

    /** A player whose source failed answers with errors, as on the platform, where Robolectric's shadow throws or starts. */
    @Implements(MediaPlayer::class)
    class PlatformPlayer : ShadowMediaPlayer() {
        /**
         * With EMULATE, the shadow imitates the platform's reaction to calls made in a wrong
         * state.
         */
        init { invalidStateBehavior = InvalidStateBehavior.EMULATE }

        @Implementation
        override fun getDuration() = if (mediaInfo == null) 0 else super.getDuration()
    }

    @Test
    @Config(shadows = [PlatformPlayer::class])
    fun missingSongFilesDoNotStopThePlayer() {
        for (missing in listOf("/music/alpha.mp3", "/music/gamma.mp3")) {
            // Setting either path fails with an IOException, which leaves Beta as the only
            // playable song.
            ShadowMediaPlayer.addException(DataSource.toDataSource(missing), IOException("missing"))
        }
        val player = openPlayer(0)
        // The first song fails, yet the player opens and simply does not play.
        assertFalse(MusicPlayer.mediaPlayer.isPlaying)
        player.findViewById<ImageView>(R.id.ivNext).performClick()
        // Next still moves on, and Beta plays normally.
        player.plays("Beta", "Ben", "1:2:05", "Gamma")
        player.findViewById<ImageView>(R.id.ivNext).performClick()
        // After Gamma fails the player is stopped, and going back afterwards does not restart
        // playback.
        assertFalse(MusicPlayer.mediaPlayer.isPlaying)
        player.findViewById<ImageView>(R.id.ivBack).performClick()
        assertFalse(MusicPlayer.mediaPlayer.isPlaying)
    }
}

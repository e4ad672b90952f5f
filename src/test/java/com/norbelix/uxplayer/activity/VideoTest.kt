/*
 * Feeds a fake MediaStore two videos and checks the Videos page and VideoPlayer. phone registers
 * the provider, builds Home and idles so the first page lists the rows; each test then reads the
 * rows straight from Home. Deleting goes through a confirm dialog, whose buttons answerDelete
 * presses. The provider records each delete as "uri selection args" for comparison.
 */
package com.norbelix.uxplayer.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore.Video.Media
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jarvanmo.exoplayerview.ui.ExoVideoView
import com.norbelix.uxplayer.MediaProvider
import com.norbelix.uxplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private lateinit var media: MediaProvider
    private lateinit var home: Home

    @Before
    fun phone() {
        media = Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        // Columns are id, name, duration in ms and size. 65_000 shows as "1:05" and 3_661_000 as
        // "1:1:01".
        media.tables[Media.EXTERNAL_CONTENT_URI] = arrayOf(Media._ID, Media.DISPLAY_NAME, Media.DURATION, Media.SIZE) to
            listOf(arrayOf<Any>(5L, "trip.mp4", 65_000, 1000), arrayOf<Any>(6L, "talk.mp4", 3_661_000, 2000))
        home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Idling lets the video list load and lay out its rows.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The Videos list is on the page shown first, so no tab switch is needed.
     */
    private fun rows() = home.findViewById<RecyclerView>(R.id.rvVideos)
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    @Test
    fun videosPageListsAndOpensEachVideo() {
        val rows = rows()
        assertEquals(listOf("trip.mp4", "talk.mp4"), (0..1).map { rows.text(it, R.id.tvVideoTitle) })
        assertEquals(listOf("1:05", "1:1:01"), (0..1).map { rows.text(it, R.id.tvVideoDuration) })
        // Glide's placeholder while the thumbnail loads (the layout has none of its own)
        assertNotNull(rows.getChildAt(0).findViewById<ImageView>(R.id.ivVideoThumbnail).drawable)

        rows.getChildAt(1).performClick()
        val intent: Intent = shadowOf(home).nextStartedActivity
        assertEquals(VideoPlayer::class.java.name, intent.component!!.className)
        // The player gets the external video URI with the row's id, 6, appended.
        assertEquals("content://media/external/video/media/6", intent.getStringExtra("uri"))
        assertEquals("talk.mp4", intent.getStringExtra("title"))
    }

    private fun answerDelete(button: Int) {
        // Row 0 is trip.mp4, with id 5.
        rows().getChildAt(0).findViewById<View>(R.id.trash_video).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Idling lets the list reload after the dialog closes.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun binDeletesOnlyWhenConfirmed() {
        // Cancelling deletes nothing, and both rows stay.
        answerDelete(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(emptyList<String>(), media.deleted)
        assertEquals(2, rows().childCount)

        answerDelete(DialogInterface.BUTTON_POSITIVE)
        // Confirming deletes by id through the "_id=?" selection with argument 5, and only
        // talk.mp4 is left.
        assertEquals(listOf("${Media.EXTERNAL_CONTENT_URI} _id=? [5]"), media.deleted)
        assertEquals(listOf("talk.mp4"), listOf(rows().text(0, R.id.tvVideoTitle)))
    }

    @Test
    fun videoPlayerPlaysTheUriAndBackFinishes() {
        val intent = Intent(home, VideoPlayer::class.java).putExtra("uri", "content://media/external/video/media/6")
        val controller = Robolectric.buildActivity(VideoPlayer::class.java, intent).setup()
        val player = controller.get()
        // The ExoVideoView wraps a platform VideoView, whose shadow records the URI and the
        // playback state.
        val video = shadowOf(player.findViewById<ExoVideoView>(R.id.videoView).videoView)
        assertEquals("content://media/external/video/media/6", video.videoURIString)
        // The video is started as soon as the player is set up.
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        // Changing the qualifiers and then reporting a configuration change simulates a rotation.
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()
        assertTrue(player.supportActionBar!!.isShowing)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        // In landscape the action bar is hidden; in portrait it shows.
        assertFalse(player.supportActionBar!!.isShowing)

        // The player's back control finishes the activity.
        player.findViewById<View>(R.id.exo_player_controller_back).performClick()
        assertTrue(player.isFinishing)
    }
}

/*
 * Fills a statuses folder on Robolectric's external storage, opens Home on its third page, and
 * checks the listed rows, playing, saving and sharing. StatusFragment reads the folder when its
 * view is made, so open writes the files before building Home.
 */
package com.norbelix.uxplayer.activity

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norbelix.uxplayer.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatusTest {
    /**
     * This is the same path StatusFragment reads.
     */
    private val statuses = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")
    private lateinit var home: Home
    private lateinit var rows: RecyclerView

    private fun open(vararg names: String) {
        // Each file holds "status <name>", which the share test reads back. With no names, the
        // folder is never created.
        for (name in names) File(statuses.apply { mkdirs() }, name).writeText("status $name")
        home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Page 2 is the Status tab. Idling creates its fragment and rows.
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        rows = home.findViewById(R.id.rvStatus)
    }

    private fun row(position: Int): View {
        // Scrolling first makes the RecyclerView bind and lay out the row, so its holder can be
        // found.
        rows.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(position: Int, id: Int): Intent {
        row(position).findViewById<View>(id).performClick()
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun listsPlaysAndSavesStatuses() {
        // ".nomedia" has none of the listed extensions and is left out, leaving three rows.
        open("a.jpg", "b.gif", "c.mp4", ".nomedia")
        assertEquals(3, rows.adapter!!.itemCount)
        // Each row shows its 1-based position out of the total.
        assertEquals(listOf("1 / 3", "2 / 3", "3 / 3"), (0..2).map { row(it).findViewById<TextView>(R.id.tvpostion).text.toString() })
        // Only the video row shows a play button.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), (0..2).map { row(it).findViewById<View>(R.id.btnPlay).visibility })

        val play = tap(2, R.id.btnPlay)
        assertEquals(VideoPlayer::class.java.name, play.component!!.className)
        // The player gets the file path as "uri" and the file name as "title".
        assertEquals(File(statuses, "c.mp4").path, play.getStringExtra("uri"))
        assertEquals("c.mp4", play.getStringExtra("title"))

        row(0).findViewById<View>(R.id.ivSave).performClick()
        assertEquals("Status saved into AllStatus directory", ShadowToast.getTextOfLatestToast())
        val saved = File(Environment.getExternalStorageDirectory(), "AllStatus/a.jpg")
        // The saved copy must match the original byte for byte.
        assertArrayEquals(File(statuses, "a.jpg").readBytes(), saved.readBytes())
    }

    @Test
    fun saveWithoutAnAllStatusFolderSavesNothing() {
        open("a.jpg")
        // A plain file named AllStatus stands where the folder would go. The save cannot use it,
        // and no toast may appear.
        File(Environment.getExternalStorageDirectory(), "AllStatus").writeText("not a folder")
        row(0).findViewById<View>(R.id.ivSave).performClick()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSendsEachFileWithItsType() {
        open("a.jpg", "b.gif", "c.mp4")
        val types = listOf("a.jpg" to "image/jpeg", "b.gif" to "image/gif", "c.mp4" to "video/mp4")
        for ((position, file) in types.withIndex()) {
            // Each file is shared through a chooser wrapping a send intent whose MIME type matches
            // the extension.
            val chooser = tap(position, R.id.ivShare)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(file.second, send.type)
            val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            // The stream is a content URI, and reading it through the resolver gives back the
            // file's text.
            assertEquals("content", stream.scheme)
            assertEquals("status ${file.first}", home.contentResolver.openInputStream(stream)!!.reader().readText())
        }
    }

    @Test
    fun missingStatusesFolderShowsAnEmptyList() {
        // With no files the folder does not exist, so the list is empty rather than failing.
        open()
        assertEquals(0, rows.adapter!!.itemCount)
    }
}

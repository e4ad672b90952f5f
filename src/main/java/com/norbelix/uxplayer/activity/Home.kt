/*
 * Runs the main drawer-and-toolbar screen and loads the device's audio and video catalogues from
 * MediaStore before wiring up navigation. onCreate fills musicList and videoList synchronously. It
 * then declares three top-level destinations and binds the action bar and NavigationView to the
 * nav controller. Finally it replaces the drawer's item listener so that the lock setup, privacy,
 * rate and share entries launch intents, while every other item falls through to NavigationUI.
 * appBarConfiguration is set in onCreate and read again by onSupportNavigateUp, so up-navigation
 * relies on onCreate having run.
 */
package com.norbelix.uxplayer.activity

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.models.Music
import com.norbelix.uxplayer.models.Video
import com.norbelix.uxplayer.utils.Support
import java.io.FileNotFoundException
import java.io.IOException

class Home : AppCompatActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Assigned this activity in onCreate; musicList and videoList are public and only hold data
     * after getMusic and getVideos have run there.
     */
    lateinit var home: Home
    var musicList = ArrayList<Music>()
    var videoList = ArrayList<Video>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        home = this
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // getMusic clears musicList before filling it, but getVideos only appends, so calling
        // getVideos a second time would duplicate every video.
        getMusic()
        getVideos()
        Support(this).writeLog("home", "music list = ${musicList}")
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home, R.id.nav_video, R.id.nav_music
            ), drawerLayout
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Setting this listener replaces the one installed by setupWithNavController just above,
        // which is why the else branch must call onNavDestinationSelected itself to keep ordinary
        // destinations working.
        navView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(it: MenuItem): Boolean {
                when (it.itemId) {
                    R.id.nav_loc_screen -> {
                        startActivity(Intent(this@Home, LockSetup::class.java))
                        drawerLayout.closeDrawers()
                    }
                    R.id.nav_privacy -> {
                        val browserIntent = Intent(
                            Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/2020/04/privacy-policy.html")
                        )
                        startActivity(browserIntent)
                        drawerLayout.closeDrawers()
                    }

                    R.id.nav_rate_us -> {
                        // The market: scheme needs an installed store app to handle it; if none
                        // does, startActivity throws ActivityNotFoundException and the catch opens
                        // the same details page over http instead.
                        val uri = Uri.parse("market://details?id=" + getPackageName())
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        // NO_HISTORY keeps the store screen out of the back stack once the user
                        // leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its
                        // own rather than on top of this one.
                        goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        )
                        try {
                            startActivity(goToMarket)
                        } catch (e: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())
                                )
                            )
                        }
                    }
                    // Any exception while building or starting the share chooser is caught and
                    // dropped, so the tap then has no visible effect; this branch does not close
                    // the drawer.
                    R.id.nav_share -> try {
                        val intent =
                            Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            "My application name"
                        )
                        var shareMessage =
                            "\nLet me recommend you this application\n\n"
                        shareMessage =
                            "${shareMessage}https://play.google.com/store/apps/details?id=com.norbelix.uxplayer"
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                        startActivity(Intent.createChooser(intent, "choose one"))
                    } catch (e: Exception) {
                    }
                    else -> {
                        NavigationUI.onNavDestinationSelected(it, navController)
                        drawerLayout.closeDrawers()
                    }

                }
                // Returning true reports every item as handled, including rate and share, which
                // leave the drawer open.
                return true
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home, menu)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // On a top-level destination, navigateUp with appBarConfiguration opens the drawer;
        // elsewhere it pops the back stack, and super is the fallback when the controller cannot
        // go up.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    fun getVideos() {

        val contentResolver: ContentResolver = getContentResolver()
        val videoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor? = contentResolver.query(videoUri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once before the loop, since they are the same for every
            // row of the cursor.
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)

            do {
                val thisId: Long = cursor.getLong(idColumn)
                val thisTitle: String = cursor.getString(titleColumn)
                val thisDuration: Int = cursor.getInt(durationColumn)
                val thisSize: Int = cursor.getInt(sizeColumn)
                val trackUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thisId)
                val video =
                    Video(thisId, trackUri, thisTitle, thisDuration, thisSize)
                videoList.add(video)
            } while (cursor.moveToNext())

            Support(this).writeLog("videoList", videoList.toString())
        }
    }

    fun getMusic() {
        Support(this).writeLog("home", " getting music")
        val contentResolver: ContentResolver = getContentResolver()
        val audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor? = contentResolver.query(audioUri, null, null, null, null)

        // Clearing first means repeated calls rebuild the list instead of appending to it.
        musicList.clear()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val musId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                val musArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                val musAlbum = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM))
                val musTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                val musData = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                val musAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))
                val musDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                val albumArtUri: Uri = Uri.parse("content://media/external/audio/albumart")
                val musAlbumUri = ContentUris.withAppendedId(albumArtUri, musAlbumId)

                var bitmap: Bitmap? = null
                var coverArt: Bitmap? = null
                try {
                    // The full image is decoded and then scaled to a 30x30 thumbnail with
                    // filtering. FileNotFoundException, raised when the album has no art,
                    // substitutes the ic_music_player drawable. Any other IOException leaves
                    // coverArt null, so a Music entry can carry a null cover.
                    bitmap = MediaStore.Images.Media.getBitmap(contentResolver, musAlbumUri)
                    coverArt = Bitmap.createScaledBitmap(bitmap, 30, 30, true)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    coverArt = BitmapFactory.decodeResource(resources, R.drawable.ic_music_player)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                musicList.add(
                    Music(
                        musId,
                        musArtist,
                        musAlbum,
                        musTitle,
                        musData,
                        musAlbumId,
                        musDuration,
                        coverArt
                    )
                )

            } while (cursor.moveToNext())
        }
    }
}

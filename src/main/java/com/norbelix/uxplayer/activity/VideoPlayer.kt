/*
 * Plays one video, passed as a URI string in the "uri" intent extra, in an ExoVideoView kept full
 * screen with the action bar hidden. onCreate starts playback and attaches listeners: an
 * orientation change of type 0 reapplies the full-screen flag, and the player's back button
 * finishes the activity. The player is released in onDestroy, and also before going back through
 * the home item. onConfigurationChanged shows the action bar in any orientation other than
 * landscape.
 */
package com.norbelix.uxplayer.activity

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.jarvanmo.exoplayerview.media.SimpleMediaSource
import com.jarvanmo.exoplayerview.ui.ExoVideoPlaybackControlView
import com.norbelix.uxplayer.R
import com.jarvanmo.exoplayerview.ui.ExoVideoView

class VideoPlayer : AppCompatActivity() {
    /**
     * Looks the view up on every access rather than caching it, so it is usable only after
     * setContentView.
     */
    private val videoView get() = findViewById<ExoVideoView>(R.id.videoView)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)// hide the action bar in landscape
            supportActionBar!!.hide()
        else
            supportActionBar!!.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        supportActionBar!!.hide()
        var uri = Uri.parse(intent.getStringExtra("uri"))
        var mediaSource = SimpleMediaSource(uri)
        // Makes the player's own back control visible, because the action bar and its up button
        // are hidden.
        videoView.changeWidgetVisibility(R.id.exo_player_controller_back, View.VISIBLE)
        videoView.play(mediaSource)

        videoView.setOrientationListener(object : ExoVideoPlaybackControlView.OrientationListener {
            override fun onOrientationChanged(type: Int) {
                if (type == 0) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                    supportActionBar!!.hide()
                }
            }
        })
        // Returns true after finishing the activity, which reports the back press as handled.
        videoView.setBackListener { v, checked ->
            finish()
            true
        }
    }

    override fun onDestroy() {
        // Frees the player's resources when the activity is destroyed, before the superclass
        // teardown runs.
        videoView.releasePlayer()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            videoView.releasePlayer()
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
